/*
 * Keeps LibraryHome.searchType in step with the spinner: the selected position indexes
 * SearchTypes.searchKeys, which must line up with the displayNames the spinner shows. When the
 * selection is cleared, the last chosen type is kept.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.renvarel.infoplatform.gzhtcm.schtool.library.constants.SearchTypes;

final class SearchTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private final LibraryHome home;

    SearchTypeSelectedListener(LibraryHome libraryHome) {
	this.home = libraryHome;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
	    int position, long id) {
	home.searchType = SearchTypes.searchKeys[position];
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
