/*
 * Shows the CET grade list. onCreate attaches an empty QueryResultAdapter to the list view, then
 * starts CetGradeLoadTask with this activity. The activity's adapter and progressDialog fields are
 * package-visible, so the task can reach them.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;

/**
 * The student's CET (level exam) grades, loaded on open.
 */
public class TeachManageCET extends Activity {

    Dialog progressDialog;
    QueryResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage_cet);
	progressDialog = LoadingDialogs.create(this);
	findViewById(R.id.teachmanage_cet_title_left_button_layout).setOnClickListener(new CetBackListener(this));
	// Each key in the first array fills the view id at the same index in the second, so the two
	// arrays must keep the same length and order.
	adapter = new QueryResultAdapter(this, R.layout.teachmanage_cet_item,
		new String[] { "levelType", "levelTime", "levelSeq", "levelID", "levelScoretime", "levelScoresum",
			"levelScoreListen", "levelScoreRead", "levelScorewrite", "levelScoreall" },
		new int[] { R.id.tv_cet_type, R.id.tv_cet_time, R.id.tv_cet_seq, R.id.tv_cet_id, R.id.tv_cet_scoretime,
			R.id.tv_cet_scoresum, R.id.tv_cet_listen, R.id.tv_cet_read, R.id.tv_cet_write, R.id.tv_cet_all });
	((ListView) findViewById(R.id.teachmanage_cet_lv)).setAdapter(adapter);
	new CetGradeLoadTask(this).execute();
    }
}
