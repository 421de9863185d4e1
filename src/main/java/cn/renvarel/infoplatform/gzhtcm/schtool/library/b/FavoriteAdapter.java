/*
 * Shows saved favorite books with the library_localfavorite item layout and wires up each row. The
 * cancel button gets a FavoriteRemoveListener for the row's bookID, and the whole row layout gets
 * an OpenDetailListener for the row's map. Both listeners read context and books from this
 * adapter, so books must hold the same rows, in the same order, as the bound data.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.renvarel.infoplatform.gzhtcm.R;

import java.util.List;
import java.util.Map;

public final class FavoriteAdapter extends SimpleAdapter {

	List books;
	Context context;

	public FavoriteAdapter(Context context, List<? extends Map<String, ?>> data, String[] from,
			int[] to, List<Map<String, Object>> list) {
		super(context, data, R.layout.library_localfavorite_listview_item, from, to);
		this.context = context;
		this.books = list;
	}

	public final void addBooks(List<Map<String, Object>> books) {
		for (Map<String, Object> item : books) {
			if (item != null) {
				this.books.add(item);
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.library_localfavorite_listview_layout);
		Button remove = (Button) view.findViewById(R.id.library_localfavorite_listview_item_cancel_btn);

		// Both listeners are rebuilt on every getView call, so a recycled convertView is always
		// tied to the current position's book.
		Map<String, Object> book = (Map<String, Object>) books.get(position);
		String id = (String) ((Map<String, Object>) books.get(position)).get("bookID");

		remove.setOnClickListener(new FavoriteRemoveListener(this, id));
		layout.setOnClickListener(new OpenDetailListener(this, book));

		return view;
	}

}
