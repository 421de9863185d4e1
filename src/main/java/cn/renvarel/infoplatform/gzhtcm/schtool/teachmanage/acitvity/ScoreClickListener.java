/*
 * Dispatches clicks on the TeachManageScore screen. The back button closes it and the right title
 * button opens the help screen. Three query buttons each start a ScoreQueryTask with the mode
 * "term", "session" or "all".
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.gzhtcm.R;

final class ScoreClickListener implements View.OnClickListener {

	final TeachManageScore activity;

	ScoreClickListener(TeachManageScore score) {
		activity = score;
	}

	@Override
	public final void onClick(View view) {
		/* 获取选中年份 */
		String s1 = activity.yearSpinner.getSelectedItem().toString();
		/* 获取选中学期 */
		String s2 = activity.termSpinner.getSelectedItem().toString();
		// The spinner choices are copied into the activity before any branch runs, because
		// ScoreQueryTask reads selectedYear and selectedTerm from there in the background.
		activity.selectedYear = s1;
		activity.selectedTerm = s2;
		switch (view.getId()) {
		case R.id.teachmanage_score_title_left_button_layout:
			activity.finish();
			break;
		case R.id.teachmanage_score_title_right_button_layout:
			Intent intent = new Intent(activity, TeachManageScore_help.class);
			activity.startActivity(intent);
			break;
		case R.id.teachmanage_score_term_button:
			new ScoreQueryTask(activity)
					.execute(new String[] { "term" });
			break;
		case R.id.teachmanage_score_session_button:
			new ScoreQueryTask(activity)
					.execute(new String[] { "session" });
			break;

		case R.id.teachmanage_score_all_button:
			new ScoreQueryTask(activity)
					.execute(new String[] { "all" });
			break;
		}
	}

}
