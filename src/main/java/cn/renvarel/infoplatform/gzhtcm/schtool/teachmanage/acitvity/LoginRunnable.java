/*
 * Blocks a worker thread on the portal login, which reads the student number and password that
 * TeachManage stored in EduPortalClient beforehand, then posts the answer string to the activity.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/**
 * Logs in to the portal with the typed captcha and hands the answer to the main thread.
 */
final class LoginRunnable implements Runnable {

	final TeachManage activity;
	private final String captcha;

	LoginRunnable(TeachManage teachManage, String captchaValue) {
		activity = teachManage;
		captcha = captchaValue;
	}

	@Override
	public final void run() {
		final String result = EduPortalClient.login(captcha);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showLoginResult(result);
			}
		});
	}
}
