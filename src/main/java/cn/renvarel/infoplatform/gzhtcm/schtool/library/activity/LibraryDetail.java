/*
 * Shows one book picked from the search list and lets the user save it to a local favorites list.
 * onCreate fills the title fields from Intent extras, shows the loading dialog and starts a
 * DetailLoader thread. That thread writes isbn, brief and bookItems onto this activity and posts a
 * code to handler, which fills the remaining views and closes the dialog. The favorite button
 * appends a record to a SharedPreferences string that LibraryLocalFavorite parses on its next
 * onResume.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LibraryDetail extends Activity implements View.OnClickListener{
    static final String TAG = LibraryDetail.class.getSimpleName()+"--";
    LinearLayout bookListLayout;
    ImageButton favoriteButton, backButton;
 
    TextView nameText, authorText, publisherText, publishTimeText, isbnText, floorText, summaryText;
    /**
     * Filled from the Intent extras id, name, author, publisher and publishDate that the search
     * list passes.
     */
    String bookId, bookName, author, publisher, publishDate;
    /**
     * Written by the loader thread before it posts code 1, and read by DetailHandler only after
     * that message arrives.
     */
    List<Map<String,String>> bookItems;
    String isbn, brief;
    Dialog progressDialog;
    
    Thread loadThread;
    
    Handler handler = new DetailHandler(this);
    
    @Override
    public void onClick(View v) {
	switch (v.getId()){
	case R.id.library_detail_title_right_favorite_layout:
	    // All favorites live in one string under the key BookList. Records are joined by "^", and
	    // each record holds the fields id|name|author|publisher|floor|date.
	    SharedPreferences settings = getSharedPreferences("LIBRARY_FAVORITE", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    String books = settings.getString("BookList", "");
	    
	    String[] bookTmp = books.split("\\^");
	    // An empty store splits into one empty element, so it counts as length 1. The add is
	    // refused only once the split yields more than 20 elements.
	    if (bookTmp != null && bookTmp.length > 20) {
		Toast.makeText(this, "收藏夹已满!", Toast.LENGTH_SHORT).show();
		break;
	    }
	    
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
	    String date = df.format(new Date());// new Date()为获取当前系统时间
	    // The duplicate test looks for a record whose id field is bookId: it starts the list or
	    // follows a "^", and a "|" ends it.
	    if (books != null && ("^" + books).indexOf("^" + bookId + "|") == -1){
		// The first record is stored without a leading "^". Example: with "5|..." stored, adding
		// id 15 searches "^5|..." for "^15|", finds nothing, and appends "^15|...".
		books += (books.equals("")) ? (bookId+"|"+bookName+"|"+author+"|"+publisher+"|"+floorText.getText()+"|"+date) : ("^"+bookId+"|"+bookName+"|"+author+"|"+publisher+"|"+floorText.getText()+"|"+date); 
		editor.putString("BookList", books);
		// commit() writes the change before returning, so the favorites screen reads the new
		// record the next time it resumes.
		editor.commit();
		Toast.makeText(this, "收藏成功!", Toast.LENGTH_SHORT).show();
	    }else{
		Toast.makeText(this, "该书已收藏!", Toast.LENGTH_SHORT).show();
	    }
	    break;
	case R.id.library_detail_title_left_button_layout:
	    finish();
	    break;
	}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_detail);
        floorText = (TextView) findViewById(R.id.library_detail_floor);
        summaryText = (TextView) findViewById(R.id.library_detail_book_summary);
        bookListLayout = (LinearLayout) findViewById(R.id.library_detail_book_list_layout);
        favoriteButton = (ImageButton) findViewById(R.id.library_detail_title_right_favorite_layout);
        backButton = (ImageButton) findViewById(R.id.library_detail_title_left_button_layout);
        
        progressDialog = LoadingDialogs.create(this);
        
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        bookName = intent.getStringExtra("name");
        author = intent.getStringExtra("author");
        publisher = intent.getStringExtra("publisher");
        publishDate = intent.getStringExtra("publishDate");
        
        nameText = (TextView) findViewById(R.id.library_detail_book_name);
        authorText = (TextView) findViewById(R.id.library_detail_author);
        publisherText = (TextView) findViewById(R.id.library_detail_publisher);
        publishTimeText = (TextView) findViewById(R.id.library_detail_publishtime);
        isbnText = (TextView) findViewById(R.id.library_detail_isbn);
        
        nameText.setText(bookName);
        authorText.setText(author);
        publisherText.setText(publisher);
        publishTimeText.setText(publishDate);
        
        favoriteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        // The dialog stays up until the handler receives code 1 or 4, and the loader always posts
        // one of these.
        progressDialog.show();
		
	// A new loader is started only when none is running.
	if(loadThread == null || !loadThread.isAlive()){
	    loadThread = new Thread(new DetailLoader(this));
	    loadThread.start();
	}
        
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
    }

}
