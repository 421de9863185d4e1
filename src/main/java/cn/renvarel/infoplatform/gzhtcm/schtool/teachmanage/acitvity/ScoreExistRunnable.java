/*
 * Background job that asks the server whether scores are already recorded for the activity's
 * student number. Only when the reply's is_exist_score is "0" does it upload them through
 * EduPortalClient, and the upload reply is just logged.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.gzhtcm.common.http.HttpRequestHelper;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.config.ServerUrls;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

final class ScoreExistRunnable implements Runnable {

	final TeachManageScore activity;

	ScoreExistRunnable(TeachManageScore score) {
		activity = score;
	}

	@Override
	public final void run() {
		// 判断是否已经向服务器端记录过
		HttpRequestHelper helper = new HttpRequestHelper();
		String response = helper
				.request(new String[] { "stu_no" },
						new String[] { activity.stuNo },
						ServerUrls.BASE_URL + "teachmanage_c/countTeachmanage");

		try {
			// If the reply isn't valid JSON or lacks is_exist_score, a JSONException skips the
			// upload and is only printed.
			JSONObject jsonObject = new JSONObject(response);
			boolean noScoresStored = "0".equals(jsonObject
					.getString("is_exist_score"));
			if (noScoresStored) {
				String reStr = EduPortalClient.uploadScores(activity.stuNo);
				Log.i("reStr", "reStr" + reStr);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

}
