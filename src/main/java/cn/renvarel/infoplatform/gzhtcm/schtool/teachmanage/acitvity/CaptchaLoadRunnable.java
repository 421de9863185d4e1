/*
 * Runs on a worker thread, stores the captcha bytes in a static field, then calls back to the
 * activity on the main thread.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/**
 * Fetches a new captcha into EduPortalClient.captchaImage. On open it first reaches the portal,
 * which starts the session and gives the first view state.
 */
final class CaptchaLoadRunnable implements Runnable {

	final TeachManage activity;
	private final boolean firstFetch;

	CaptchaLoadRunnable(TeachManage teachManage, boolean checkServer) {
		activity = teachManage;
		firstFetch = checkServer;
	}

	@Override
	public final void run() {
		// A refresh (firstFetch false) skips the check and counts as reachable.
		final boolean reachable = !firstFetch || EduPortalClient.isServerReachable();
		if (reachable) {
			EduPortalClient.captchaImage = EduPortalClient
					.downloadBytes(EduPortalClient.portalUrl + "CheckCode.aspx");
		}
		// showCaptcha touches views, so it is posted to the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showCaptcha(reachable);
			}
		});
	}
}
