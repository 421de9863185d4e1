/*
 * Robolectric tests of the timetable: the switched-class list and its upload, EduPortalClient's
 * uploads, importing a term into the timetable SharedPreferences, and the home-screen widget that
 * reads them. Each period is stored under the key made of the day and then the period index, with
 * day 0 shown as Monday and periods 0 to 11. Its value is the course text, "merge" for a period
 * that a course runs on into, or an empty string. The widget is placed and clicked through
 * Robolectric's ShadowAppWidgetManager and read back after every click.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import static cn.renvarel.infoplatform.gzhtcm.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.main.activity.WelcomeAty;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
	@Before
	public void stubs() throws Exception {
		startStubs();
	}

	private static SharedPreferences timetable() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("timetable", Context.MODE_PRIVATE);
	}

	/**
	 * The number of rows with this student number in the list appServer keeps for that upload, or
	 * 0 when nothing was uploaded.
	 */
	private static int stored(String upload, String student) {
		return Collections.frequency(appServer.stored.getOrDefault(upload, Collections.emptyList()), student);
	}

	private static TeachManageSwitchCourse switchCourses(String student) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachManageSwitchCourse.class);
		intent.putExtra("stu_no", student);
		TeachManageSwitchCourse screen = Robolectric.buildActivity(TeachManageSwitchCourse.class, intent).setup().get();
		waitUntil(() -> !screen.progressDialog.isShowing());
		return screen;
	}

	@Test
	public void switchedClassesAreShownAndUploadedOnce() throws Exception {
		login("20210001", "zhang123");
		TeachManageSwitchCourse screen = switchCourses("20210001");
		assertTrue(screen.contentView.isShown());
		assertEquals(2, screen.listView.getAdapter().getCount());
		assertTrue(screen(screen), screen(screen).contains("TK2025001\n中医外科学\n周一第1,2节 教学楼A201\n周二第3,4节 教学楼A203\n2025-10-08\n"));
		// The upload happens on its own once the list loads; running SwitchCourseSaveRunnable
		// again must not add the 2 rows twice.
		waitUntil(() -> stored("insertSwitchCourse", "20210001") == 2);
		new SwitchCourseSaveRunnable(screen).run();
		assertEquals(2, stored("insertSwitchCourse", "20210001"));

		login("20210002", "li456");
		TeachManageSwitchCourse none = switchCourses("20210002");
		assertTrue(none.emptyView.isShown());
		assertEquals(0, none.listView.getAdapter().getCount());
	}

	@Test
	public void uploadsCoursesSwitchedClassesOrBoth() throws Exception {
		login("20210001", "zhang123");
		String page = EduPortalClient.fetchTimetable();
		// Counts are taken first, so only each call's own rows are measured: with 1 the call adds
		// the 7 courses only, and with 2 it adds the 2 switched classes only.
		int courses = stored("insertCurriculum", "20210001"), switched = stored("insertSwitchCourse", "20210001");
		assertEquals("ok", EduPortalClient.uploadParsedResult(page, 1));
		assertEquals(courses + 7, stored("insertCurriculum", "20210001"));
		assertEquals(switched, stored("insertSwitchCourse", "20210001"));
		assertEquals("ok", EduPortalClient.uploadParsedResult(page, 2));
		assertEquals(switched + 2, stored("insertSwitchCourse", "20210001"));

		login("20210002", "li456");
		page = EduPortalClient.fetchTimetable();
		// With no switched classes, argument 2 answers ERROR, while 0 still answers ok.
		assertEquals("ERROR", EduPortalClient.uploadParsedResult(page, 2));
		assertEquals("ok", EduPortalClient.uploadParsedResult(page, 0));
	}

	private static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	private static int placeWidget() {
		return widgets().createWidget(TeachManageTimeTableWidgetProvider.class, R.layout.teachmanage_timetable_widget_layout);
	}

	/** The weekday and the two slots' period and course text, or the message shown instead. */
	private static String widget(int id) {
		View view = widgets().getViewFor(id);
		String weekday = ((TextView) view.findViewById(R.id.tv_widget_weekday)).getText() + " ";
		if (view.findViewById(R.id.rlyt_widget_content_no_courses).getVisibility() == View.VISIBLE) {
			return weekday + ((TextView) view.findViewById(R.id.tv_widget_content_no_courses)).getText();
		}
		// Only the first content line of each slot is kept.
		return weekday + ((TextView) view.findViewById(R.id.tv_widget_course_num_1)).getText() + " "
				+ ((TextView) view.findViewById(R.id.tv_widget_course_content_1)).getText().toString().split("\n")[0] + " / "
				+ ((TextView) view.findViewById(R.id.tv_widget_course_num_2)).getText() + " "
				+ ((TextView) view.findViewById(R.id.tv_widget_course_content_2)).getText().toString().split("\n")[0];
	}

	private static void click(int widget, int view) {
		widgets().getViewFor(widget).findViewById(view).performClick();
		// Idling the main looper lets what the click posted there run before the widget is read
		// again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importStoresTheWeekAndRedrawsTheWidget() throws Exception {
		login("20210001", "zhang123");
		// Day 0 is shown as 星期一; before any import the widget shows the import prompt.
		timetable().edit().putInt("currentDay", 0).commit();
		int widget = placeWidget();
		assertEquals("星期一 先导入一下课表吧\nฅ(´・ω・´)ฅ", widget(widget));

		TeachManageTimeTable screen = Robolectric.buildActivity(TeachManageTimeTable.class).setup().get();
		tap(screen, R.id.teachmanage_timetable_import_btn);
		waitUntil(() -> !screen.progressDialog.isShowing());
		assertEquals("课表导入成功", toast());
		// Monday has a course over periods 1-2 and one over 5-7, written as C followed by m for
		// each further period; day 4 (Friday) has one over 8-9, and Tuesday has nothing.
		assertEquals("Cm--Cmm-----", stored(0));
		assertEquals("-------Cm---", stored(4));
		assertEquals("------------", stored(1));
		assertTrue(timetable().getString("00", null).startsWith("中医外科学<br />"));
		// After an import, saved_info holds the student number and the term.
		assertEquals("20210001 2025-2026-1", timetable().getString("saved_info", null));
		assertTrue(screen(screen), screen(screen).contains("星期一\n  1-2节 中医外科学 周一第1,2节{第1-16周} 陈明 教学楼A201\n"
				+ "  5-7节 针灸学"));
		// Slots show the first and last period of each run, so indexes 4 to 6 read as 5-7.
		assertEquals("星期一 1-2 中医外科学 / 5-7 针灸学", widget(widget));

		click(widget, R.id.rlyt_widget_course_content_1);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeachManageTimeTable.class.getName(), opened.getComponent().getClassName());
		assertEquals("widget", opened.getStringExtra("from"));
	}

	/** A day's periods as stored: C a course's first period, m "merge", - none. */
	private static String stored(int day) {
		StringBuilder periods = new StringBuilder();
		for (int p = 0; p < 12; p++) {
			String period = timetable().getString(day + "" + p, null);
			periods.append(period.equals("merge") ? "m" : period.isEmpty() ? "-" : "C");
		}
		return periods.toString();
	}

	private static void saveWeek(int day, String... periods) {
		// Writes only the periods given for one day, plus saved_info and currentDay; periods not
		// given stay unwritten.
		SharedPreferences.Editor editor = timetable().edit().putString("saved_info", "20210001").putInt("currentDay", day);
		for (int p = 0; p < periods.length; p++) {
			editor.putString(day + "" + p, periods[p]);
		}
		editor.commit();
	}

	@Test
	public void widgetWrapsDaysAndStepsCoursesWithinTheDay() {
		// 11 periods: 甲 at indexes 0-1, 乙 at 4-6 and 丙 at 9-10, which the widget shows as 1-2, 5-7
		// and 10-11.
		saveWeek(0, "甲课程的内容", "merge", "", "", "乙课程的内容", "merge", "merge", "", "", "丙课程的内容", "merge");
		// A home screen builds the view anew from each full update.
		widgets().setAlwaysRecreateViewsDuringUpdate(true);
		int widget = placeWidget();
		assertEquals("星期一 1-2 甲课程的内容 / 5-7 乙课程的内容", widget(widget));
		// Stepping back from the first pair changes nothing.
		click(widget, R.id.iv_widget_prev_verse);
		assertEquals("星期一 1-2 甲课程的内容 / 5-7 乙课程的内容", widget(widget));
		click(widget, R.id.iv_widget_next_verse);
		assertEquals("星期一 5-7 乙课程的内容 / 10-11 丙课程的内容", widget(widget));
		// With three courses a pair can start only at item 0 or 1, so a further step keeps
		// currentItem at 1.
		click(widget, R.id.iv_widget_next_verse);
		assertEquals(1, timetable().getInt("currentItem", -1));
		assertEquals("星期一 5-7 乙课程的内容 / 10-11 丙课程的内容", widget(widget));
		click(widget, R.id.iv_widget_prev_verse);
		assertEquals("星期一 1-2 甲课程的内容 / 5-7 乙课程的内容", widget(widget));

		// Days wrap both ways: back from Monday gives Sunday, which has no data here, and forward
		// from day 6 gives Monday again.
		click(widget, R.id.iv_widget_prev_day);
		assertEquals("星期日 今天好像没课ฅ(´・ω・´)ฅ", widget(widget));
		click(widget, R.id.iv_widget_next_day);
		click(widget, R.id.iv_widget_next_day);
		assertEquals(1, timetable().getInt("currentDay", -1));
		timetable().edit().putInt("currentDay", 6).commit();
		click(widget, R.id.iv_widget_next_day);
		assertEquals("星期一 1-2 甲课程的内容 / 5-7 乙课程的内容", widget(widget));
	}

	@Test
	public void widgetWithoutATimetableOpensTheApp() {
		int widget = placeWidget();
		assertTrue(widget(widget), widget(widget).endsWith("先导入一下课表吧\nฅ(´・ω・´)ฅ"));
		// Without an import, the prompt opens WelcomeAty instead of the timetable.
		click(widget, R.id.tv_widget_content_no_courses);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelcomeAty.class.getName(), opened.getComponent().getClassName());
	}
}
