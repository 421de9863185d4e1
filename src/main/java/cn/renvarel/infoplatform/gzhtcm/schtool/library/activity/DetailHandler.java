/*
 * Moves loaded book details into the LibraryDetail screen on the thread whose looper the handler
 * was created with. The loader sends only a code: 1 means isbn, brief and bookItems were set on
 * the activity before the message was sent, so they can be read here; 4 means the fetch failed or
 * returned no holdings list.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.gzhtcm.R;

import java.util.Map;

final class DetailHandler extends Handler {
    private final LibraryDetail detail;

    DetailHandler(LibraryDetail aDetail) {
	this.detail = aDetail;
    }

    @Override
    public final void handleMessage(Message msg) {
	// The dialog is dismissed for either code, because each loader run posts exactly one message.
	if (detail.progressDialog.isShowing()) {
	    detail.progressDialog.dismiss();
	}
	switch (msg.what) {
	case 1:
	    detail.isbnText.setText(detail.isbn);
	    detail.summaryText.setText(detail.brief);
	    for (int i = 0; i < detail.bookItems.size(); i++) {
		@SuppressWarnings("unchecked")
		Map<String, String> item = (Map<String, String>) detail.bookItems.get(i);
		// Each holding map fills one inflated row from its keys subLibrary, index and state, and
		// the row is appended to bookListLayout.
		View list_item = LayoutInflater.from(detail).inflate(R.layout.library_search_detail_listview_item, null);
		TextView subLibraryText = (TextView) list_item.findViewById(R.id.library_detail_listview_item_sublibary);
		subLibraryText.setText(item.get("subLibrary"));
		TextView indexText = (TextView) list_item.findViewById(R.id.library_detail_listview_item_index_no);
		indexText.setText(item.get("index"));
		TextView statusText = (TextView) list_item.findViewById(R.id.library_detail_listview_item_book_status);
		statusText.setText(item.get("state"));
		detail.bookListLayout.addView(list_item);
	    }

	    break;
	// The toast is the only feedback; the title fields set in onCreate stay on screen.
	case 4:
	    Toast.makeText(detail, "网络异常,请检查网络设置或稍后再试", Toast.LENGTH_SHORT).show();
	    break;
	}
    }
}
