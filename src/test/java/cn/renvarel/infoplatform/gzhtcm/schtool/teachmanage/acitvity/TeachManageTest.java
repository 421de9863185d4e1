/*
 * Robolectric tests of the teaching-portal screens: login with a captcha, score queries by term,
 * by year and for all terms, score upload, CET grades and exam times. Each screen's work is
 * awaited by waiting for its progressDialog to close. Results are read from fields this package
 * can reach, such as stuNo, adapter and the summary TextViews. portal.lastCaptcha gives the code
 * last issued, so a test can log in with the right one.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import static cn.renvarel.infoplatform.gzhtcm.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renvarel.infoplatform.gzhtcm.R;

@RunWith(RobolectricTestRunner.class)
public class TeachManageTest {

	@Before
	public void stubs() throws Exception {
		startStubs();
	}

	/**
	 * Always uses student 20210001, and returns the latest toast, which reports how the login
	 * went.
	 */
	private static String loginOnScreen(TeachManage teachManage, String password, String captcha) throws Exception {
		((EditText) teachManage.findViewById(R.id.teachmanage_stu_no_et)).setText("20210001");
		((EditText) teachManage.findViewById(R.id.teachmanage_password_et)).setText(password);
		((EditText) teachManage.findViewById(R.id.teachmanage_captcha_et)).setText(captcha);
		tap(teachManage, R.id.teachmanage_login_btn);
		waitUntil(() -> !teachManage.progressDialog.isShowing());
		return toast();
	}

	@Test
	public void loginFetchesTheCaptchaAndSaysHowItWent() throws Exception {
		// Cleared first so that the value read after the image appears belongs to this screen's
		// request.
		portal.lastCaptcha = null;
		TeachManage teachManage = Robolectric.buildActivity(TeachManage.class).setup().get();
		ImageView captchaView = (ImageView) teachManage.findViewById(R.id.teachmanage_captcha_iv);
		waitUntil(() -> captchaView.getDrawable() != null);
		String captcha = portal.lastCaptcha;

		assertEquals("学号或密码错误", loginOnScreen(teachManage, "wrong", captcha));
		// A right password with a wrong code gives the captcha error; after a failure a new code
		// must be fetched, and stuNo stays empty.
		assertEquals("验证码错误", loginOnScreen(teachManage, "zhang123", "0000"));
		waitUntil(() -> !captcha.equals(portal.lastCaptcha));
		assertEquals("", teachManage.stuNo);

		String tapped = portal.lastCaptcha;
		// Tapping the image also fetches a fresh code, which the successful login then uses.
		tap(teachManage, R.id.teachmanage_captcha_iv);
		waitUntil(() -> !tapped.equals(portal.lastCaptcha));
		assertEquals("登录成功,张三同学", loginOnScreen(teachManage, "zhang123", portal.lastCaptcha));
		assertEquals("20210001", teachManage.stuNo);
	}

	private static TeachManageScore scoreScreen() throws Exception {
		login("20210001", "zhang123");
		TeachManage teachManage = Robolectric.buildActivity(TeachManage.class).setup().get();
		// Assigned by hand because this screen was not logged in through its form.
		teachManage.stuNo = "20210001";
		tap(teachManage, R.id.teachmanage_score_btn);
		// peek leaves the intent queued, so next can still take it.
		waitUntil(() -> shadowOf(teachManage).peekNextStartedActivity() != null);
		assertEquals("20210001", shadowOf(teachManage).peekNextStartedActivity().getStringExtra("stu_no"));
		return next(teachManage, TeachManageScore.class);
	}

	private static String query(TeachManageScore score, int button, int year, int term) throws Exception {
		((Spinner) score.findViewById(R.id.teachmanage_score_year_spinner)).setSelection(year);
		((Spinner) score.findViewById(R.id.teachmanage_score_term_spinner)).setSelection(term);
		// Clearing the adapter first keeps rows of the previous query out of the result; the
		// string is the major count, average grade point, credit-point sum and then the course
		// names.
		score.adapter.clearItems();
		tap(score, button);
		waitUntil(() -> !score.progressDialog.isShowing());
		StringBuilder text = new StringBuilder(score.majorNumsText.getText() + " " + score.avgGradePointText.getText()
				+ " " + score.sumCreditPointText.getText());
		for (int i = 0; i < score.adapter.getCount(); i++) {
			text.append(" ").append(((java.util.Map) score.adapter.getItem(i)).get("ts_courseName"));
		}
		return text.toString();
	}

	@Test
	public void scoresByTermYearAndAll() throws Exception {
		TeachManageScore score = scoreScreen();
		// The figures agree with average = credit points / credits: 23.80 / 3.40 is 7 credits, and
		// all terms give 71.80 / 22 ≈ 3.26. The year query returns both terms even with term index
		// 1, so the term spinner does not restrict it.
		assertEquals("120 3.40 23.80 中医基础理论 正常人体解剖学", query(score, R.id.teachmanage_score_term_button, 2, 0));
		assertEquals("120 3.46 45.00 中医基础理论 正常人体解剖学 中医诊断学 大学英语",
				query(score, R.id.teachmanage_score_session_button, 2, 1));
		assertEquals("120 3.00 15.00 中医内科学", query(score, R.id.teachmanage_score_term_button, 1, 1));
		assertEquals("120 3.26 71.80 中医基础理论 正常人体解剖学 中医诊断学 大学英语 方剂学 中医养生学 中医内科学",
				query(score, R.id.teachmanage_score_all_button, 0, 0));

		tap(score, R.id.teachmanage_score_title_right_button_layout);
		TeachManageScore_help help = next(score, TeachManageScore_help.class);
		assertTrue(screen(help).contains("按学年：查询该学年两个学期的成绩"));
		tap(help, R.id.teachmanage_score_help_title_left_button_layout);
		assertTrue(help.isFinishing());
	}

	@Test
	public void scoresAreUploadedOnlyWhileTheServerHasNone() throws Exception {
		TeachManageScore score = scoreScreen();
		// Opening the score screen uploads its 7 courses; running ScoreExistRunnable again must
		// add nothing once rows exist for this student.
		waitUntil(() -> Collections.frequency(appServer.stored.getOrDefault("insertScore", Collections.emptyList()), "20210001") == 7);
		new ScoreExistRunnable(score).run();
		assertEquals(7, Collections.frequency(appServer.stored.get("insertScore"), "20210001"));
	}

	@Test
	public void cetGradesFromOneRecordOn() throws Exception {
		login("20210001", "zhang123");
		TeachManageCET cet = Robolectric.buildActivity(TeachManageCET.class).setup().get();
		waitUntil(() -> !cet.progressDialog.isShowing());
		assertEquals(2, cet.adapter.getCount());
		assertTrue(screen(cet), screen(cet).contains("大学英语四级\n学年：2023-2024\n学期:1\n准考证:440010231000101\n"
				+ "考试日期:2023-12-16\n总:512\n听:170\n阅:182\n写:160\n综:0\n"));

		login("20210002", "li456");
		TeachManageCET single = Robolectric.buildActivity(TeachManageCET.class).setup().get();
		waitUntil(() -> !single.progressDialog.isShowing());
		// Student 20210002 has a single record, which must still show as one row with no toast.
		assertEquals(1, single.adapter.getCount());
		assertNull(toast());
	}

	@Test
	public void examTimesOrNoneYet() throws Exception {
		login("20210001", "zhang123");
		TeachManageExamtime exams = Robolectric.buildActivity(TeachManageExamtime.class).setup().get();
		waitUntil(() -> !exams.progressDialog.isShowing());
		assertTrue(screen(exams), screen(exams).contains("考试时间\n中医外科学\n时间:2026年01月12日(08:30-10:30)\n"
				+ "地点:教学楼A201\n座位号:18\n针灸学\n"));

		login("20210002", "li456");
		TeachManageExamtime none = Robolectric.buildActivity(TeachManageExamtime.class).setup().get();
		waitUntil(() -> !none.progressDialog.isShowing());
		// No exam rows gives an empty list and the toast saying none are published yet.
		assertEquals(0, none.adapter.getCount());
		assertEquals("暂没有考试时间发布！", toast());
	}
}
