package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import java.util.List;
import java.util.Map;

import cn.renvarel.infoplatform.gzhtcm.schtool.library.c.OpacClient;

/**
 * Runs off the main thread, hands results over through activity fields, then signals the handler.
 */
final class DetailLoader implements Runnable {
	private final LibraryDetail detail;

	DetailLoader(LibraryDetail aDetail) {
		this.detail = aDetail;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		try {
			Map<String, Object> map = OpacClient
					.getBookDetail(detail.bookId);
			detail.isbn = (String) map.get("isbn");
			detail.brief = (String) map.get("brief");
			detail.bookItems = (List<Map<String, String>>) map
					.get("list");
			// The holdings list is there once the page is parsed, even when empty; a missing list is
			// reported with code 4.
			if (detail.bookItems != null)
				detail.handler.sendEmptyMessage(1);
			else
				detail.handler.sendEmptyMessage(4);
		} catch (Exception e) {
			e.printStackTrace();
			detail.handler.sendEmptyMessage(4);
		}
	}
}
