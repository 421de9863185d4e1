/*
 * Click handler that closes the TeachManageScore_help screen passed to its constructor by calling
 * finish on it.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.view.View;

final class ScoreHelpBackListener implements View.OnClickListener {

	final TeachManageScore_help activity;

	ScoreHelpBackListener(TeachManageScore_help score_help) {
		activity = score_help;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
