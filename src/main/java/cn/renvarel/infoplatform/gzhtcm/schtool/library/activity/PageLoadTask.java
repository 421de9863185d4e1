/*
 * Fetches the page after the search results already loaded and tells the search's handler whether
 * it got rows (what 3) or nothing (what 4).
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.os.Message;

// 刷新页面task
final class PageLoadTask implements Runnable {

	final SearchScrollListener owner;

	PageLoadTask(final SearchScrollListener scrollListener) {
		owner = scrollListener;

	}

	/**
	 * Integer division picks the page: 40 loaded with pageSize 20 gives page 3, and 45 loaded also
	 * gives 3, so a partly filled last page is requested again.
	 */
	@Override
	public final void run() {
		// 根据已加载的记录数算出下次要加载的页数
		owner.search.pageIndex = (owner.search.searchResults.size() / owner.search.pageSize) + 1;
		owner.search.pageResults = owner.search.loadPage(owner.search.pageIndex);
		Message message = owner.search.handler.obtainMessage();
		if (owner.search.pageResults != null && owner.search.pageResults.size() > 0) {// 如果有数据
			message.what = 3;
		} else {// 没数据
			message.what = 4;
		}
		owner.search.handler.sendMessage(message);
	}

}
