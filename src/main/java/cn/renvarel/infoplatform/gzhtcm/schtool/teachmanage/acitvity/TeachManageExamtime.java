/*
 * Shows exam times. An empty QueryResultAdapter is attached to the list first, then
 * ExamTimeLoadTask starts with this activity, whose adapter and progressDialog fields are
 * package-visible.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;

/**
 * The student's published exam times, loaded on open.
 */
public class TeachManageExamtime extends Activity {

    Dialog progressDialog;
    QueryResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage_examtime);
	progressDialog = LoadingDialogs.create(this);
	findViewById(R.id.teachmanage_examtime_title_left_button_layout)
		.setOnClickListener(new ExamTimeBackListener(this));
	// A row map's value under each key fills the view id at the same index; a key missing from a
	// row leaves that view empty.
	adapter = new QueryResultAdapter(this, R.layout.teachmanage_examtime_item,
		new String[] { "examCourse", "examTime", "examPlace", "examSeat" },
		new int[] { R.id.tv_examtime_course, R.id.tv_examtime_time, R.id.tv_examtime_place,
			R.id.tv_examtime_seat });
	((ListView) findViewById(R.id.teachmanage_examtime_lv)).setAdapter(adapter);
	new ExamTimeLoadTask(this).execute();
    }
}
