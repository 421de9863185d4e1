/*
 * Click handler that closes the TeachManageCET screen it was built with by calling finish on it.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.view.View;

final class CetBackListener implements View.OnClickListener {

	final TeachManageCET activity;

	CetBackListener(TeachManageCET cet) {
		activity = cet;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
