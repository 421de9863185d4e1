/*
 * SimpleAdapter binds rows from the data list passed to super, while clearBooks and addBooks edit
 * the list passed as the last argument. Neither method calls notifyDataSetChanged, so callers must
 * refresh the view themselves.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public final class BookListAdapter extends SimpleAdapter  {

	private List books;

	public BookListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to,List<Map<String, Object>> list) {
		super(context, data, resource, from, to);
		this.books = list;
	}

	/**
	 * 清除数据
	 */
	public final void clearBooks() {
		this.books.clear();
	}

	/**
	 * 追加数据
	 * 
	 * @param books
	 *            追加的数据
	 */
	public final void addBooks(List<Map<String, Object>> books) {
		// Null entries in the incoming list are skipped. The books argument itself must not be
		// null, or the loop throws.
		for (Map<String, Object> item : books) {
			if (item != null) {
				this.books.add(item);
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		return view;
	}
}
