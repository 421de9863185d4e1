/*
 * Click handler that closes the TeachManageExamtime screen passed to its constructor by calling
 * finish on it.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.view.View;

final class ExamTimeBackListener implements View.OnClickListener {

	final TeachManageExamtime activity;

	ExamTimeBackListener(TeachManageExamtime examtime) {
		activity = examtime;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
