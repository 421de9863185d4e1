/*
 * Removes one favorite in two steps. It first cuts the record out of the BookList string in the
 * LIBRARY_FAVORITE preferences, where records are joined by '^'. It then drops the entry from the
 * adapter's list and refreshes the view.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.Toast;

import java.util.Map;

final class FavoriteRemoveListener implements View.OnClickListener {
	private final String bookId;
	final FavoriteAdapter adapter;

	FavoriteRemoveListener(FavoriteAdapter owner, String id) {
		adapter = owner;
		bookId = id;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences sharePreferences = adapter.context.getSharedPreferences(
				"LIBRARY_FAVORITE", Context.MODE_PRIVATE);
		Editor editor = sharePreferences.edit();
		String bookList = sharePreferences.getString("BookList", "");
		String front = "";
		String back = "";
		// The record whose id field is bookId: it starts the list or follows a '^', and a '|' ends
		// the id. An id no longer stored leaves the list as it is.
		int index = ("^" + bookList).indexOf("^" + bookId + "|");
		if (index != -1) {
			// Example: BookList "A|x^B|y^C|z", removing B. The index is 4, B's position in the
			// list. front becomes "A|x", dropping the '^' before B. back starts as "B|y^C|z" and
			// is cut at its '^' to "^C|z", giving "A|x^C|z".
			if (index != 0) {
				front = bookList.substring(0, index - 1);
			}
			back = bookList.substring(index);
			int index2 = back.indexOf("^");
			if (index2 != -1) {
				// For the first record, front is empty, so the '^' after the record is dropped
				// too. Removing A from the same list leaves "B|y^C|z".
				if (index == 0) {
					back = back.substring(index2 + 1);
				} else {
					back = back.substring(index2);
				}
			} else {
				back = "";
			}
			editor.putString("BookList", front + back);
			editor.commit();
		}
		// The toast is shown even when the id was not found in the stored string.
		Toast.makeText(adapter.context, "删除成功!", Toast.LENGTH_SHORT).show();

		for (int i = 0; i < adapter.books.size(); i++) {
			String checkBookID = (String) ((Map<String, Object>) adapter.books.get(i)).get("bookID");
			if (bookId == checkBookID) {
				adapter.books.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	}
}
