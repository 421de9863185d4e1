/*
 * Entry screen for library searches. The user types a keyword and picks a search type from a
 * spinner, and the search button opens LibrarySearch with both values. The spinner shows
 * SearchTypes.displayNames, and its listener copies the SearchTypes.searchKeys entry at the same
 * index into searchType, so the two arrays are used in step. The title-bar buttons either close
 * this screen or open the local favorites.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.constants.SearchTypes;

public class LibraryHome extends Activity implements View.OnClickListener{

    private ImageButton backButton, favoriteButton;
    private Button searchButton;
    private EditText searchEditText;
    private Spinner searchTypeSpinner;
    ArrayAdapter spinnerAdapter;
    /**
     * Starts as the first key, so a search sent before any spinner event still carries a valid
     * type.
     */
    String searchType = SearchTypes.searchKeys[0];
    
    @Override
    public void onClick(View v) {
	switch (v.getId()){
	case R.id.library_home_title_left_back_layout:
	    finish();
	    break;
	case R.id.library_home_title_right_favorite_layout:
	    Intent mIntent = new Intent(LibraryHome.this, LibraryLocalFavorite.class);
	    this.startActivity(mIntent);
	    break;
	case R.id.library_search_btn:
	    // Leading and trailing spaces are dropped. A keyword made only of spaces becomes empty, so
	    // it is rejected with a prompt and no search screen opens.
	    String keyword = searchEditText.getText().toString().trim();
	    if (TextUtils.isEmpty(keyword)){
		Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
		break;
	    }
	    
	    Intent i = new Intent(this, LibrarySearch.class);
	    // LibrarySearch reads these two extras under the same names in its onCreate.
	    i.putExtra("keyword", keyword);
	    i.putExtra("searchType", searchType);
	    startActivity(i);
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.library_home);
        
        backButton = (ImageButton) findViewById(R.id.library_home_title_left_back_layout);
        backButton.setOnClickListener(this);
        
        searchEditText = (EditText) findViewById(R.id.library_search_et);
        
        searchTypeSpinner = (Spinner) findViewById(R.id.spin_library_search_type);
        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SearchTypes.displayNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        searchTypeSpinner.setAdapter(spinnerAdapter);
        searchTypeSpinner.setOnItemSelectedListener(new SearchTypeSelectedListener(this));
        
        searchButton = (Button) findViewById(R.id.library_search_btn);
        searchButton.setOnClickListener(this);
        
        favoriteButton = (ImageButton) findViewById(R.id.library_home_title_right_favorite_layout);
        favoriteButton.setOnClickListener(this);
        
        
    }

}
