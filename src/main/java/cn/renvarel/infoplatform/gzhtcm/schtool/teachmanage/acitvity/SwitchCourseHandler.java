/*
 * Handles messages on the TeachManageSwitchCourse screen. It first dismisses the progress dialog
 * if it is open. Then, depending on msg.what, it shows a list taken from the message, or an empty
 * list with the empty view, or a toast for failure or any other code.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.SwitchCourseAdapter;

final class SwitchCourseHandler extends Handler {
	
	final TeachManageSwitchCourse activity;

	SwitchCourseHandler(TeachManageSwitchCourse teachManageSwitchCourse) {
		activity = teachManageSwitchCourse;
	}

	@Override
	public final void handleMessage(Message msg) {

		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		ArrayList switchCourseList = null;
		switch (msg.what) {
		case 1:
			activity.contentView.setVisibility(View.VISIBLE);
			// Code 1 expects an ArrayList under "switchCourseList" in the message Bundle; a fresh
			// SwitchCourseAdapter replaces the old one rather than updating it.
			switchCourseList = (ArrayList) msg.getData().get(
					"switchCourseList");
			activity.adapter = new SwitchCourseAdapter(activity, switchCourseList);
			activity.listView.setAdapter(activity.adapter);
			break;
		case 2:
			// Code 2 still installs an adapter, over an empty list, so no stale rows remain behind
			// the empty view.
			switchCourseList = new ArrayList();
			activity.adapter = new SwitchCourseAdapter(activity, switchCourseList);
			activity.listView.setAdapter(activity.adapter);
			activity.emptyView.setVisibility(View.VISIBLE);
			break;
		case 3:
			Toast.makeText(activity, "暂时获取不到数据,请稍后再试", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
