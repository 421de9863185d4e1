/*
 * Loads exam times from EduPortalClient off the UI thread and shows them in the
 * TeachManageExamtime screen's adapter. The activity's progress dialog is shown in onPreExecute
 * and dismissed in onPostExecute whatever the result. The returned list then replaces the
 * adapter's items, or a toast reports that there is no data or that the request failed.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

final class ExamTimeLoadTask extends AsyncTask {

	final TeachManageExamtime activity;

	ExamTimeLoadTask(TeachManageExamtime examtime) {
		activity = examtime;
	}

	protected final Object doInBackground(Object[] args) {
		return EduPortalClient.queryExamTimes();
	}

	protected final void onPostExecute(Object result) {
		// If query success from EduPortal then add them to ListView
		List examTimeList = (List) result;
		super.onPostExecute(examTimeList);
		activity.progressDialog.dismiss();
		if (examTimeList != null && examTimeList.size() > 0) {
			// 清空原来的数据项
			if (!activity.adapter.isEmpty()) {
				activity.adapter.clearItems();
			}
			// Add exam time results
			activity.adapter.addItems(examTimeList);
			activity.adapter.notifyDataSetChanged();
		} else {
			// An empty list means nothing is published yet and null means the query failed, each
			// with its own toast.
			if (result != null) {
				Toast.makeText(activity, "暂没有考试时间发布！", Toast.LENGTH_SHORT)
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
