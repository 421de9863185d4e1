/*
 * Applies loader results to LibrarySearch after dismissing the loading dialog. Code 1 reveals the
 * list, shows totalNum in the title and adds pageResults. Code 2 swaps in the no-result layout,
 * code 3 appends a further page, and code 4 reports a failed page. Any other code reports an
 * unknown error.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class SearchHandler extends Handler {
	private final LibrarySearch search;

	SearchHandler(LibrarySearch librarySearch) {
		this.search = librarySearch;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (search.progressDialog.isShowing()) {
			search.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 1:// 加载成功
			search.resultList.setVisibility(View.VISIBLE);
			search.warnLayout.setVisibility(View.GONE);
			search.resultCountText.setText("共搜到图书" + search.totalNum
					+ "本");
			search.resultAdapter.addBooks(search.pageResults);
			search.resultAdapter.notifyDataSetChanged();
			break;
		case 2:// 无搜索结果
			search.warnLayout.setVisibility(View.VISIBLE);
			search.resultList.setVisibility(View.GONE);
			break;
		case 3:// 分页加载
			search.resultAdapter.addBooks(search.pageResults);
			search.resultAdapter.notifyDataSetChanged();
			break;
		case 4:
			Toast.makeText(search, "加载分页失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(search, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
