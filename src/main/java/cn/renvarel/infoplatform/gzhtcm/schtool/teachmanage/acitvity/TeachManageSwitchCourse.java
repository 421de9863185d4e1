/*
 * Shows the switched-class list. onCreate shows the progress dialog and starts two threads at
 * once: SwitchCourseLoadRunnable, which answers through handler, and SwitchCourseSaveRunnable. The
 * views, list and adapter are package-visible fields for the code the threads report to.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.SwitchCourseAdapter;

/**
 * Switched classes from the timetable page. On open it loads them and, in parallel, uploads them
 * to the app server when the server has none for this student.
 */
public class TeachManageSwitchCourse extends Activity {

    Dialog progressDialog;
    View contentView, emptyView;
    ListView listView;
    SwitchCourseAdapter adapter;
    String stuNo;
    /**
     * Created along with the activity's fields, so it exists before either thread can post to it.
     */
    Handler handler = new SwitchCourseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage_switchcourse);
	// The student number TeachManage passes: "" before any login there, and null if the extra is
	// absent.
	stuNo = getIntent().getStringExtra("stu_no");
	progressDialog = LoadingDialogs.create(this);
	contentView = findViewById(R.id.teachmanage_switchcourse_content);
	emptyView = findViewById(R.id.teachmanage_switchcourse_empty);
	listView = (ListView) findViewById(R.id.teachmanage_switchcourse_lv);
	findViewById(R.id.teachmanage_switchcourse_title_left_button_layout).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	// Shown before the threads start, so no answer can arrive before the dialog is up.
	progressDialog.show();
	new Thread(new SwitchCourseLoadRunnable(this)).start();
	new Thread(new SwitchCourseSaveRunnable(this)).start();
    }
}
