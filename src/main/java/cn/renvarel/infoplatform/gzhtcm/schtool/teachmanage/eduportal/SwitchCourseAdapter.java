/*
 * Binds a list of row maps to the switched-class item layout; each of the five keys fills the view
 * id at the same index, and the caller's list becomes the adapter's data.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;

import cn.renvarel.infoplatform.gzhtcm.R;

/**
 * Rows of switched classes, as the timetable page's parse gives them.
 */
public class SwitchCourseAdapter extends SimpleAdapter {
	public SwitchCourseAdapter(Context context, ArrayList switchCourseList) {
		super(context, switchCourseList, R.layout.teachmanage_switchcourse_item,
				new String[] { "switchcourse_seq", "course_name", "old_addr", "new_addr", "apply_time" },
				new int[] { R.id.tv_switchcourse_seq, R.id.tv_switchcourse_course_name,
						R.id.tv_switchcourse_old_addr, R.id.tv_switchcourse_new_addr,
						R.id.tv_switchcourse_apply_time });
	}
}
