/*
 * Opens the detail screen for one favorite. It passes the stored id, name, author and publisher
 * from the row's map as intent extras and starts the screen from the adapter's context.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.b;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibraryDetail;

import java.util.Map;

/**
 * Opens LibraryDetail for a saved favorite. publishDate and isbn are always passed empty rather
 * than read from the map.
 */
final class OpenDetailListener implements View.OnClickListener {
	final FavoriteAdapter adapter;
	private final Map bookMap;

	OpenDetailListener(FavoriteAdapter owner, Map bookMap2) {
		adapter = owner;
		bookMap = bookMap2;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, LibraryDetail.class);

		// Each value is cast to String, so a map entry of another type throws ClassCastException
		// on click. A missing key puts a null extra.
		intent.putExtra("id", (String) bookMap.get("bookID"));
		intent.putExtra("name", (String) bookMap.get("bookName"));
		intent.putExtra("author", (String) bookMap.get("author"));
		intent.putExtra("publisher", (String) bookMap.get("publisher"));
		intent.putExtra("publishDate", "");
		intent.putExtra("isbn", "");
		adapter.context.startActivity(intent);
	}

}
