/*
 * Draws the saved week as text and imports a new week from the portal on request. showWeek reads
 * the preference keys day by day and joins each course with its "merge" periods into one range
 * line. The import runs in TimetableImportRunnable, which calls importDone on the main thread. A
 * saved import redraws the week and tells the widget provider to refresh.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;

/**
 * The saved week from the "timetable" preferences, and its import from the portal. Each day d
 * (0 Monday) and period p (0 to 11) is stored under d+""+p: the course's HTML at its first
 * period, "merge" at each further period, "" where there is none.
 */
public class TeachManageTimeTable extends Activity implements View.OnClickListener {

    private static final String[] weekdayNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

    Dialog progressDialog;
    private TextView weekText;

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.teachmanage_timetable_title_left_button_layout:
	    finish();
	    break;
	case R.id.teachmanage_timetable_import_btn:
	    progressDialog.show();
	    new Thread(new TimetableImportRunnable(this)).start();
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage_timetable);
	progressDialog = LoadingDialogs.create(this);
	weekText = (TextView) findViewById(R.id.teachmanage_timetable_week);
	findViewById(R.id.teachmanage_timetable_title_left_button_layout).setOnClickListener(this);
	findViewById(R.id.teachmanage_timetable_import_btn).setOnClickListener(this);
	showWeek();
    }

    private void showWeek() {
	SharedPreferences prefs = getSharedPreferences("timetable", Context.MODE_PRIVATE);
	// Nothing has been imported yet, so the text view keeps what the layout gave it.
	if ("".equals(prefs.getString("saved_info", ""))) {
	    return;
	}
	StringBuilder week = new StringBuilder();
	for (int d = 0; d < 7; d++) {
	    week.append(weekdayNames[d]).append('\n');
	    int courses = 0;
	    for (int p = 0; p < 12; p++) {
		// Keys are unique because d is one digit: day 1 period 11 is "111", and day 0 period 11 is
		// "011".
		String course = prefs.getString(d + "" + p, "");
		if (course.equals("") || course.equals("merge")) {
		    continue;
		}
		int last = p;
		// Walks over the following "merge" periods. For example, a course in "00" with "01" and
		// "02" both "merge" gives last 2 and the line "1-3节".
		while (last < 11 && prefs.getString(d + "" + (last + 1), "").equals("merge")) {
		    last++;
		}
		week.append("  ").append(p + 1).append(last > p ? "-" + (last + 1) : "").append("节 ")
			.append(Html.fromHtml(course).toString().replace('\n', ' ')).append('\n');
		courses++;
	    }
	    // A day with no course gets a single no-class line.
	    if (courses == 0) {
		week.append("  没有课\n");
	    }
	}
	weekText.setText(week);
    }

    /** Called on the main thread when an import has ended. */
    final void importDone(boolean saved) {
	if (progressDialog.isShowing()) {
	    progressDialog.dismiss();
	}
	if (saved) {
	    showWeek();
	    // An explicit broadcast to the widget provider, so its widgets can be redrawn from the new
	    // preferences.
	    Intent update = new Intent(this, TeachManageTimeTableWidgetProvider.class);
	    update.setAction("cn.renvarel.infoplatform.gzhtcm.action.justupdate");
	    sendBroadcast(update);
	    Toast.makeText(this, "课表导入成功", Toast.LENGTH_SHORT).show();
	} else {
	    Toast.makeText(this, "课表导入失败,请先登录教务系统", Toast.LENGTH_SHORT).show();
	}
    }
}
