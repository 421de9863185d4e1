/*
 * Shows paged search results for the keyword and type passed from LibraryHome. onResume starts a
 * SearchLoader thread for page 0 when no results are held and no load is running. The loader calls
 * loadPage and posts a code to handler, which shows either the list or the no-result layout. Later
 * pages are started by SearchScrollListener when the list comes to rest at its end. pageResults
 * and totalNum are written on loader threads and read on the UI thread after the handler message.
 * Clicking a row opens LibraryDetail with that book's fields.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.b.BookListAdapter;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.constants.SearchTypes;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.model.BookItem;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.c.OpacClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 图书馆搜索界面
 */
public class LibrarySearch extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = LibrarySearch.class.getSimpleName()+"--";
    
    private ImageButton backButton;
    
    Handler handler = new SearchHandler(this);
    
    /**
     * searchResults is given to the adapter and is read by row clicks and the scroll checks;
     * pageResults holds only the page fetched most recently.
     */
    List searchResults = new ArrayList();
    List pageResults = new ArrayList();
    
    BookListAdapter resultAdapter;
    
    int totalNum;//搜索结果总数
    
    View footerView;//结果列表底部view
    
    ListView resultList;
    RelativeLayout warnLayout;
    TextView resultCountText;
    
    Dialog progressDialog;//加载对话框
    
    private String keyword = "";
    private String searchType = SearchTypes.searchKeys[0];
    
    Thread loadThread;
    int pageIndex = 0;
    int pageSize = 20;
    
    @Override
    public void onClick(View v) {
	switch (v.getId()){
	case R.id.library_search_title_left_button_layout:
	    finish();
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_search);
        
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        searchType = intent.getStringExtra("searchType");
        
        progressDialog = LoadingDialogs.create(this);
        
        backButton = (ImageButton) findViewById(R.id.library_search_title_left_button_layout);
        backButton.setOnClickListener(this);
        
        //底部footerview
        footerView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        // The footer stays under the list until SearchScrollListener removes it, once the loaded
        // count equals totalNum.
        footerView.setMinimumHeight(60);
        
        resultList = getListView();
        resultAdapter = new BookListAdapter(this,searchResults,R.layout.library_search_listview_item,
    		new String[]{"name","author","publisher","publishDate","index","collection"},
    		new int[]{R.id.library_search_listview_item_book_name, R.id.library_search_listview_item_author, R.id.library_search_listview_item_publisher, R.id.library_search_listview_item_publishtime, R.id.library_search_listview_item_searchnum, R.id.library_search_listview_item_collection },
    		searchResults);
        resultList.addFooterView(footerView);//先添加底部footerview再设置给ListView
        resultList.setAdapter(resultAdapter);
        
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(new SearchScrollListener(this));
        
        warnLayout = (RelativeLayout) findViewById(R.id.library_search_warn_layout);
        resultCountText = (TextView) findViewById(R.id.library_search_title_search_result_tv);
    }
    
    /**
     * Fetches one page through OpacClient and turns each BookItem into a map with an id plus the
     * adapter's column keys. It returns an empty list when the response has no list. It returns
     * null when anything throws, including a missing or non-numeric totalNum, because
     * Integer.parseInt throws on both.
     */
    final List loadPage(int pageIndex){
	@SuppressWarnings({ "unchecked" })
	Map<String,String> itemMap = new HashMap<String,String>();
	List returnList = new ArrayList();
	try {
	    Map map = OpacClient.searchBooks(pageIndex, keyword, searchType);
	    // totalNum is set before the list is read and is updated on every page, so the title count
	    // and the end-of-list check use the newest server total.
	    this.totalNum = Integer.parseInt((String) map.get("totalNum"));
	    
	    Object bookListObj = map.get("list");
	    List items = new ArrayList();
	    if (bookListObj instanceof List){
		items = (List)bookListObj;
		if (items != null && items.size() > 0){
		    for (int i = 0; i < items.size(); i++) {
			BookItem tmap = (BookItem) items.get(i);
			itemMap = new HashMap<String,String>();
			itemMap.put("id", tmap.id);
			itemMap.put("name", tmap.name);
			itemMap.put("author", tmap.author);
			itemMap.put("publisher", tmap.publisher);
			itemMap.put("publishDate", tmap.publishDate);
			itemMap.put("index", tmap.index);
			// Example: holdingCount 3 and availableCount 1 give "馆藏3，可借1".
			itemMap.put("collection", "馆藏"+tmap.holdingCount+"，可借"+tmap.availableCount);
			returnList.add(itemMap);
		    }
		}
	    }
	} catch (Exception e) {
	    returnList = null;
	} 	
	
	return returnList;
	
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// The size check ignores positions at or past the data, such as the footer row, whose position
	// equals the number of results.
	if (searchResults != null && searchResults.size() > position){
	    @SuppressWarnings("unchecked")
	    Map<String,String> item = (Map<String,String>)searchResults.get(position);
	    Intent intent = new Intent(LibrarySearch.this, LibraryDetail.class);
	    intent.putExtra("id", (String) item.get("id"));
	    intent.putExtra("name", (String) item.get("name"));
	    intent.putExtra("author", (String) item.get("author"));
	    intent.putExtra("publisher", (String) item.get("publisher"));
	    intent.putExtra("publishDate", (String) item.get("publishDate"));
	    startActivity(intent);
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Page 0 is loaded only while no results are held and no thread is running, so resuming with
	// results already present does not fetch again.
	if ((searchResults == null || searchResults.size() == 0) && (loadThread == null || !loadThread.isAlive())){
	    progressDialog.show();
	    loadThread = new Thread(new SearchLoader(this));
	    loadThread.start();
	}
    }

}
