/*
 * Fetches page 0 on a background thread and stores it in pageResults, then posts code 1 if it has
 * rows and code 2 otherwise. A failed fetch returns null, so it also posts 2.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.os.Message;

final class SearchLoader implements Runnable {
	private final LibrarySearch search;

	SearchLoader(LibrarySearch librarySearch) {
		this.search = librarySearch;
	}

	@Override
	public final void run() {
		search.pageResults = search.loadPage(0);// 加载第一页
		Message msg = search.handler.obtainMessage();
		if (search.pageResults != null && search.pageResults.size() > 0) {
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		search.handler.sendMessage(msg);
	}
}
