/*
 * Reacts to status messages for the TeachManage screen. It dismisses an open progress dialog
 * first, then shows a toast for codes 5 and 104 or opens TeachManageScore for 103.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TeachManageHandler extends Handler {

	final TeachManage activity;

	TeachManageHandler(TeachManage teachManage) {
		activity = teachManage;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (message.what) {
		case 5:// 未评测
			Toast.makeText(activity, "你还没有进行本学期的教学质量评价", Toast.LENGTH_SHORT)
					.show();
			break;
		case 104:
			Toast.makeText(activity, "获取失败,请重新打开", Toast.LENGTH_SHORT).show();
			break;
		case 103:

			// The student number goes along as the "stu_no" extra; any code not listed only closes
			// the dialog.
			Intent intent = new Intent(activity, TeachManageScore.class);
			intent.putExtra("stu_no", activity.stuNo);
			activity.startActivity(intent);
			break;
		}

	}

}
