/*
 * Runs on a worker thread. It fetches and parses the timetable page, writes every day and period
 * through one preferences editor, and reports to the activity's importDone on the main thread.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/**
 * Fetches the timetable page and stores its week in the "timetable" preferences in the format
 * TeachManageTimeTableWidgetProvider reads. A period that repeats the period above it continues
 * that course (the page's rowspan), so it is stored as "merge".
 */
final class TimetableImportRunnable implements Runnable {

	final TeachManageTimeTable activity;

	TimetableImportRunnable(TeachManageTimeTable timeTable) {
		activity = timeTable;
	}

	@Override
	public final void run() {
		boolean saved = false;
		String timetable = EduPortalClient.fetchTimetable();
		if (!"ERROR".equals(timetable)) {
			try {
				List days = (List) EduPortalClient.parseTimetablePage(timetable).get("currArrayList");
				if (days != null) {
					// Nothing is written until commit, so a parse or index error partway through
					// leaves the old week intact.
					SharedPreferences.Editor editor = activity
							.getSharedPreferences("timetable", Context.MODE_PRIVATE).edit();
					for (int d = 0; d < 7; d++) {
						// days must hold at least seven maps; fewer throws, and the exception is
						// caught below.
						Map day = (Map) days.get(d);
						String above = "";
						for (int p = 0; p < 12; p++) {
							Object cell = day.get(EduPortalClient.periodMapKey[p]);
							String course = cell == null ? "" : cell.toString();
							// Only non-empty repeats merge: "A","A","A","" is stored as
							// "A","merge","merge","". above keeps the course text rather than
							// "merge", so a run of any length merges.
							editor.putString(d + "" + p, course.length() > 0 && course.equals(above) ? "merge" : course);
							above = course;
						}
					}
					Map monday = (Map) days.get(0);
					// showWeek only checks that this value is non-empty.
					editor.putString("saved_info", monday.get("stu_no") + " " + monday.get("term") + "-" + monday.get("term_num"));
					saved = editor.commit();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		final boolean done = saved;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.importDone(done);
			}
		});
	}
}
