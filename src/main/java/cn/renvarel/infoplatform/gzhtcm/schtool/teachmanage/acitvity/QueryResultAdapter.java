/*
 * A SimpleAdapter that keeps a handle on its own backing list, so rows can be swapped after the
 * adapter is created.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list adapter of the score, CET and exam time screens. clearItems and addItems change only
 * the rows; callers refresh the view.
 */
final class QueryResultAdapter extends SimpleAdapter {

	private final List items;

	QueryResultAdapter(Context context, int resource, String[] from, int[] to) {
		this(context, new ArrayList<Map<String, ?>>(), resource, from, to);
	}

	/**
	 * The public constructor creates the list and passes it down here, so the same object reaches
	 * both super and items; a field cannot be set before super runs.
	 */
	private QueryResultAdapter(Context context, List<Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		items = data;
	}

	final void clearItems() {
		items.clear();
	}

	final void addItems(List newItems) {
		items.addAll(newItems);
	}
}
