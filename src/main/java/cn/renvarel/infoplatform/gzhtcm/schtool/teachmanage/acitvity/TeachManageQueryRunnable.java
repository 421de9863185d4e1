/*
 * Background job that tries to open the score page through EduPortalClient and reports the outcome
 * to the activity's handler as code 103 on success or 104 on failure.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.os.Message;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

final class TeachManageQueryRunnable implements Runnable {

	final TeachManage activity;

	TeachManageQueryRunnable(TeachManage teachManage) {
		activity = teachManage;
	}

	@Override
	public final void run() {
		Message message = new Message();
		if (EduPortalClient.openScorePage()) {
			message.what = 103;
			// handler继续处理
		} else {
			message.what = 104;
		}
		// send 情况
		activity.handler.sendMessage(message);
	}

}
