/*
 * Shows a fixed help layout; its only wiring is the back area, whose listener is given this
 * activity.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.os.Bundle;

import cn.renvarel.infoplatform.gzhtcm.R;

/**
 * How the score queries work.
 */
public class TeachManageScore_help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage_score_help);
	findViewById(R.id.teachmanage_score_help_title_left_button_layout)
		.setOnClickListener(new ScoreHelpBackListener(this));
    }
}
