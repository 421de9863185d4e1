/*
 * Lists the books that LibraryDetail saved in SharedPreferences. The list is rebuilt in each
 * onResume, synchronously on the UI thread. The string under BookList is split into "^"-separated
 * records and each record into "|"-separated fields, and the resulting maps go to the adapter that
 * was built over favoriteList. The loading dialog is shown and dismissed within that same call.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.b.FavoriteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 图书馆本地收藏夹界面
 */

public class LibraryLocalFavorite extends Activity {

    static final String TAG = LibraryLocalFavorite.class.getSimpleName()+"--";
    
    FavoriteAdapter favoriteAdapter;
    List favoriteBooks; 
    Dialog progressDialog;
    
    private ImageButton backButton;
    private ListView listView;

    private List favoriteList = new ArrayList();

    private int bookCount = 0;

    private final int loadedWhat = 1;

    private final int emptyWhat = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new FavoriteHandler(this);

    /**
     * 当创建图书馆收藏夹的时候调用
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.library_favority);

	backButton = (ImageButton) findViewById(R.id.library_title_left_button_layout);
	listView = (ListView) findViewById(R.id.lv_library_favority);

	backButton.setOnClickListener(backClickListener);

	// The keys bookName, publisher, author and date map in order onto the four text views of each
	// row.
	favoriteAdapter = new FavoriteAdapter(this,favoriteList,
		new String[]{"bookName","publisher","author","date"},
		new int[] { R.id.library_localfavorite_listview_item_book_name, R.id.library_localfavorite_listview_item_publisher, R.id.library_localfavorite_listview_item_author, R.id.library_localfavorite_listview_item_collecttime }, favoriteList);
	listView.setAdapter(favoriteAdapter);

	progressDialog = LoadingDialogs.create(this);
    }
    
    @Override
    public void onPause(){
	super.onPause();
	com.c.a.f.b("SplashScreen");
	com.c.a.f.a(this);
    }
    
    @Override
    public void onResume(){
	super.onResume();
	com.c.a.f.a("SplashScreen");
	com.c.a.f.b(this);
	if (favoriteList != null && favoriteList.size() > 0) {
	    favoriteList.clear();//防止重复添加(每次返回该页面都会重新加载)
	}
	
	bookCount = 0;
	progressDialog.show();
	
	List<Map<String,String>> results = new ArrayList<Map<String,String>>();
	SharedPreferences settings = getSharedPreferences("LIBRARY_FAVORITE", Context.MODE_PRIVATE);
	String books = settings.getString("BookList", "");
	Log.i("dxr", TAG + "local favority--" + books);
	String[] bookTmp = books.split("\\^");

	// An empty store splits into one empty string, and the length test on that first element keeps
	// it from becoming a record.
	if (bookTmp != null && bookTmp.length > 0 && bookTmp[0].length() > 0) {
	    for (int i = 0; i < bookTmp.length; i++) {
		bookCount = bookTmp.length;
		String[] bookInfos = bookTmp[i].split("\\|");
		for (int j = 0; j < bookInfos.length; j++) {
		    Log.i("dxr", TAG + "books" + j + "--" + bookInfos[j]);
		}
		// Fields are read by position: 0 is the id, 1 the name, 2 the author, 3 the publisher and
		// 5 the date. Position 4, the floor text written by LibraryDetail, is not shown.
		if (bookInfos != null && bookInfos.length > 0 && bookInfos[0].length() > 0) {
		    Map<String, String> bookMap = new HashMap<String, String>();
		    bookMap.put("bookID", bookInfos[0]);
		    bookMap.put("bookName", bookInfos[1]);
		    bookMap.put("author", bookInfos[2]);
		    bookMap.put("publisher", bookInfos[3]);
		    bookMap.put("date", bookInfos[5]);
		    results.add(bookMap);
		}
	    }
	}

	favoriteBooks = results;

	if (progressDialog.isShowing()) {
	    progressDialog.dismiss();
	}

	// If every stored record fails the id check, results is empty and the screen reports an empty
	// favorites list.
	if (favoriteAdapter != null && favoriteBooks.size() > 0) {
	    favoriteAdapter.addBooks(favoriteBooks);
	    favoriteAdapter.notifyDataSetChanged();
	    Toast.makeText(LibraryLocalFavorite.this, "加载完毕!", Toast.LENGTH_SHORT).show();
	} else {
	    Toast.makeText(LibraryLocalFavorite.this, "收藏夹为空", Toast.LENGTH_SHORT).show();
	}
    }

    View.OnClickListener backClickListener = new BackClickListener(this);
    
}
