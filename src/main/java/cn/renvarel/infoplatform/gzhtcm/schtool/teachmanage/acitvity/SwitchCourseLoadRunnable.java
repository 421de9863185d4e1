/*
 * Runs on a worker thread and always sends exactly one message, so the handler hears back even on
 * failure.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/**
 * Fetches the timetable page and sends its switched-class rows to SwitchCourseHandler: 1 with
 * "switchCourseList", 2 when there are none, 3 when the page could not be fetched or read.
 */
final class SwitchCourseLoadRunnable implements Runnable {

	final TeachManageSwitchCourse activity;

	SwitchCourseLoadRunnable(TeachManageSwitchCourse teachManageSwitchCourse) {
		activity = teachManageSwitchCourse;
	}

	@Override
	public final void run() {
		// what starts as 3; only a good fetch and parse change it.
		Message message = activity.handler.obtainMessage(3);
		String timetable = EduPortalClient.fetchTimetable();
		// "ERROR" is the fetch's failure answer; in that case the message goes out as 3.
		if (!"ERROR".equals(timetable)) {
			try {
				ArrayList switchCourseList = (ArrayList) EduPortalClient.parseTimetablePage(timetable)
						.get("switchArrayList");
				if (switchCourseList != null) {
					Bundle data = new Bundle();
					data.putSerializable("switchCourseList", switchCourseList);
					message.setData(data);
					message.what = 1;
				} else {
					message.what = 2;
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		activity.handler.sendMessage(message);
	}
}
