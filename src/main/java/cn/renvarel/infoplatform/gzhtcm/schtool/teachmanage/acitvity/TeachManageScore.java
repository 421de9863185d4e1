/*
 * Sets up the score screen: year and term spinners filled from string-array resources, three
 * summary text views, and a QueryResultAdapter for the course rows. Its five buttons share one
 * ScoreClickListener. A ScoreExistRunnable thread starts once every field is set. The fields are
 * package-visible so that the helpers built with this activity can reach them.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;

/**
 * Scores by term, by school year or all, with the credit summary above the course rows.
 */
public class TeachManageScore extends Activity {

    Spinner yearSpinner, termSpinner;
    String selectedYear, selectedTerm;
    String stuNo;
    Dialog progressDialog;
    QueryResultAdapter adapter;
    TextView majorNumsText, avgGradePointText, sumCreditPointText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage_score);
	// Null when the starting intent carries no "stu_no" extra.
	stuNo = getIntent().getStringExtra("stu_no");
	progressDialog = LoadingDialogs.create(this);

	yearSpinner = (Spinner) findViewById(R.id.teachmanage_score_year_spinner);
	yearSpinner.setAdapter(spinnerAdapter(R.array.teachmanage_score_years));
	termSpinner = (Spinner) findViewById(R.id.teachmanage_score_term_spinner);
	termSpinner.setAdapter(spinnerAdapter(R.array.teachmanage_score_terms));

	majorNumsText = (TextView) findViewById(R.id.teachmanage_score_major_nums);
	avgGradePointText = (TextView) findViewById(R.id.teachmanage_score_avg_grade_point);
	sumCreditPointText = (TextView) findViewById(R.id.teachmanage_score_sum_credit_point);

	// Eight keys fill eight view ids by index; a key missing from a row map leaves that view
	// empty.
	adapter = new QueryResultAdapter(this, R.layout.teachmanage_score_item,
		new String[] { "ts_courseName", "ts_courseType", "ts_courseScore", "ts_courseUsualScore",
			"ts_courseFinalScore", "ts_coursePointGrade", "ts_courseCredit", "ts_courseMinor" },
		new int[] { R.id.tv_score_course_name, R.id.tv_score_course_type, R.id.tv_score_course_score,
			R.id.tv_score_usual_score, R.id.tv_score_final_score, R.id.tv_score_point_grade,
			R.id.tv_score_credit, R.id.tv_score_minor });
	((ListView) findViewById(R.id.teachmanage_score_lv)).setAdapter(adapter);

	View.OnClickListener listener = new ScoreClickListener(this);
	int[] buttons = { R.id.teachmanage_score_title_left_button_layout,
		R.id.teachmanage_score_title_right_button_layout, R.id.teachmanage_score_term_button,
		R.id.teachmanage_score_session_button, R.id.teachmanage_score_all_button };
	for (int id : buttons) {
	    findViewById(id).setOnClickListener(listener);
	}

	// Started last, so the thread finds every view and the adapter already set.
	new Thread(new ScoreExistRunnable(this)).start();
    }

    /**
     * Builds a spinner adapter from a string-array resource, using the platform's one-line item
     * layout and dropdown layout.
     */
    private ArrayAdapter<CharSequence> spinnerAdapter(int arrayId) {
	ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, arrayId,
		android.R.layout.simple_spinner_item);
	// The closed spinner uses the item layout; the open list uses this dropdown layout.
	spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	return spinnerAdapter;
    }
}
