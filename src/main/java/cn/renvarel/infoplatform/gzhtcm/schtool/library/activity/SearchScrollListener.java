/*
 * Loads further search pages when the result list comes to rest at its last row. Nothing happens
 * until the first page has given rows. After that, an idle list whose last visible position is the
 * final row (the footer, while it is attached) starts a PageLoadTask thread if fewer than totalNum
 * rows are loaded and no load thread is alive. Once the count equals totalNum, it reports that
 * everything is loaded and removes the footer.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.widget.AbsListView;
import android.widget.Toast;

final class SearchScrollListener implements AbsListView.OnScrollListener {
    
    final LibrarySearch search;

    SearchScrollListener(LibrarySearch librarySearch) {
	this.search = librarySearch;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
	if (search.searchResults != null && search.searchResults.size() != 0) {// 如果第一页无数据则不加载分页
	    switch (scrollState) {

	    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		if (view.getLastVisiblePosition() == view.getCount() - 1) {// 当前可见页面末尾的Item位置索引如果等于数据集总条数
		    if (search.searchResults.size() < search.totalNum) {// 已加载的实际条数小于总条数
			if (search.loadThread == null || !search.loadThread.isAlive()) {
			    search.loadThread = new Thread(new PageLoadTask(this));
			    search.loadThread.start();
			}
		    } else if (search.searchResults.size() == search.totalNum) {// 已加载的实际条数等于总条数
			Toast.makeText(search, "已加载完所有数据", Toast.LENGTH_SHORT).show();
			if (search.resultList.getFooterViewsCount() > 0) {// 判断当前ListView是否还有底部footerview,如果有则移除
			    search.resultList.removeFooterView(search.footerView);
			}
		    }
		}
		break;
	    }
	}
    }

}
