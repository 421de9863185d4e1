/*
 * Runs a score query in the background for the TeachManageScore screen and fills its summary texts
 * and list from the result. The single String argument picks the mode: "term" and "session" send
 * different button names and labels to EduPortalClient.queryTermRecords, and any other value
 * queries all records. Year and term come from activity fields that the click listener sets before
 * starting the task.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

final class ScoreQueryTask extends AsyncTask {

	final TeachManageScore activity;

	ScoreQueryTask(TeachManageScore score) {
		activity = score;
	}

	protected final Object doInBackground(Object[] args) {
		// execute is expected to pass a one-element String array, and args[0] chooses the branch.
		String[] queryTypes = (String[]) args;
		if (queryTypes[0].equals("term")) {
			return EduPortalClient.queryTermRecords("Button1",
					"按学期查询", activity.selectedYear, activity.selectedTerm, 0);
		} else if (queryTypes[0].equals("session")) {
			return EduPortalClient.queryTermRecords("Button5",
					"按学年查询", activity.selectedYear, activity.selectedTerm, 0);
		} else {
			return EduPortalClient.queryTermRecords("Button2",
					"在校学习成绩查询", activity.selectedYear, activity.selectedTerm, 0);
		}

	}

	protected final void onPostExecute(Object result) {
		List records = (List) result;
		super.onPostExecute(records);
		activity.progressDialog.dismiss();

		if (records != null && records.size() > 0) {
			if (records.size() > 0) {
				// The first map holds the summary values majorNums, aveCradePoint and
				// sumCreditPoint. It is removed before the rest go to the adapter, so the list
				// shows only course rows. If that map has no majorNums, the screen is left
				// unchanged and no toast is shown.
				if (((Map) records.get(0)).get("majorNums") != null) {

					// 先清空上一次的数据
					if (!activity.adapter.isEmpty()) {
						activity.adapter.clearItems();
					}
					activity.majorNumsText.setText(((Map) records.get(0))
							.get("majorNums").toString());
					activity.avgGradePointText.setText(((Map) records.get(0))
							.get("aveCradePoint").toString());
					activity.sumCreditPointText
							.setText(((Map) records.get(0))
									.get("sumCreditPoint").toString());
					records.remove(0);
					activity.adapter.addItems(records);
					activity.adapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}

}
