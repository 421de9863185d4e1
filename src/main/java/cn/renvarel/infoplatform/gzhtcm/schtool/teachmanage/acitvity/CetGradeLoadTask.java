package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/**
 * Queries level-exam grades and replaces the activity's list with them.
 */
final class CetGradeLoadTask extends AsyncTask {

	final TeachManageCET activity;

	CetGradeLoadTask(TeachManageCET cet) {
		activity = cet;
	}

	protected final Object doInBackground(Object[] args) {
		return EduPortalClient.queryLevelExams();
	}

	protected final void onPostExecute(Object result) {
		// If query success from EduPortal then add them to ListView
		List cetGrades = (List) result;
		super.onPostExecute(cetGrades);
		activity.progressDialog.dismiss();
		// An empty list is treated as "no grades yet", and null as a failed request.
		if (cetGrades != null && cetGrades.size() > 0) {
			// Clear the ListView
			if (!activity.adapter.isEmpty()) {
				activity.adapter.clearItems();
			}
			// Add cet grade results
			activity.adapter.addItems(cetGrades);
			activity.adapter.notifyDataSetChanged();
		} else {
			if (cetGrades != null) {
				Toast.makeText(activity, "还没有四六级成绩！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	protected final void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}

}
