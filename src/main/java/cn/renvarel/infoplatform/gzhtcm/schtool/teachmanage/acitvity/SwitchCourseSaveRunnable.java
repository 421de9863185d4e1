/*
 * Background job that uploads the student's timetable only if the server reports none stored yet.
 * It queries countTeachmanage with the student number. When is_exist_switch is "0", it fetches the
 * timetable through EduPortalClient and passes it to uploadParsedResult with the argument 2.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.gzhtcm.common.http.HttpRequestHelper;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.config.ServerUrls;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

final class SwitchCourseSaveRunnable implements Runnable {

	final TeachManageSwitchCourse activity;

	SwitchCourseSaveRunnable(TeachManageSwitchCourse teachManageSwitchCourse) {
		activity = teachManageSwitchCourse;
	}

	@Override
	public final void run() {
		// 首先判断exist_switch是否为0，如果为0才上传
		HttpRequestHelper helper = new HttpRequestHelper();
		String response = helper.request(new String[] { "stu_no" },
				new String[] { activity.stuNo },
				ServerUrls.BASE_URL + "teachmanage_c/countTeachmanage");

		try {
			// Invalid JSON or a missing is_exist_switch key throws JSONException, which skips the
			// upload.
			JSONObject jsonObject = new JSONObject(response);
			boolean noSwitchStored = "0".equals(jsonObject
					.getString("is_exist_switch"));
			if (noSwitchStored) {
				String resultTable = EduPortalClient
						.fetchTimetable();
				// A fetch result of "ERROR" or an empty string is not uploaded.
				if (!"ERROR".equals(resultTable)) {
					if (resultTable.length() > 0) {
						EduPortalClient.uploadParsedResult(resultTable, 2);
					}
				}
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

}
