/*
 * Logs a student in to the teaching-affairs portal and opens the pages that use that session.
 * Input passes through static fields of EduPortalClient. onClick stores the typed number and
 * password there, a LoginRunnable thread logs in, and showLoginResult receives the answer on the
 * main thread and dismisses the progress dialog. Captchas follow the same route through
 * CaptchaLoadRunnable and showCaptcha.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.common.ui.LoadingDialogs;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/**
 * Portal login and the teaching-affairs menu. The captcha is fetched on open and on a tap on it;
 * the login and the score page run off the main thread.
 */
public class TeachManage extends Activity implements View.OnClickListener {

    Dialog progressDialog;
    Handler handler = new TeachManageHandler(this);
    /** The student number of the last successful login. */
    String stuNo = "";

    private EditText stuNoText, passwordText, captchaText;
    private ImageView captchaView;

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.teachmanage_title_left_button_layout:
	    finish();
	    break;
	case R.id.teachmanage_captcha_iv:
	    new Thread(new CaptchaLoadRunnable(this, false)).start();
	    break;
	case R.id.teachmanage_login_btn:
	    // The number is trimmed but the password is kept as typed. Both must be set before the
	    // login thread starts, because it reads them.
	    EduPortalClient.studentId = stuNoText.getText().toString().trim();
	    EduPortalClient.password = passwordText.getText().toString();
	    // The dialog is shown before the thread starts, so it is already up when showLoginResult
	    // dismisses it.
	    progressDialog.show();
	    new Thread(new LoginRunnable(this, captchaText.getText().toString().trim())).start();
	    break;
	case R.id.teachmanage_score_btn:
	    progressDialog.show();
	    new Thread(new TeachManageQueryRunnable(this)).start();
	    break;
	case R.id.teachmanage_cet_btn:
	    startActivity(new Intent(this, TeachManageCET.class));
	    break;
	case R.id.teachmanage_examtime_btn:
	    startActivity(new Intent(this, TeachManageExamtime.class));
	    break;
	case R.id.teachmanage_switchcourse_btn:
	    Intent intent = new Intent(this, TeachManageSwitchCourse.class);
	    // stuNo stays "" until a login succeeds, so before then this extra is "".
	    intent.putExtra("stu_no", stuNo);
	    startActivity(intent);
	    break;
	case R.id.teachmanage_timetable_btn:
	    startActivity(new Intent(this, TeachManageTimeTable.class));
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teachmanage);
	progressDialog = LoadingDialogs.create(this);
	stuNoText = (EditText) findViewById(R.id.teachmanage_stu_no_et);
	passwordText = (EditText) findViewById(R.id.teachmanage_password_et);
	captchaText = (EditText) findViewById(R.id.teachmanage_captcha_et);
	captchaView = (ImageView) findViewById(R.id.teachmanage_captcha_iv);
	int[] buttons = { R.id.teachmanage_title_left_button_layout, R.id.teachmanage_captcha_iv,
		R.id.teachmanage_login_btn, R.id.teachmanage_score_btn, R.id.teachmanage_cet_btn,
		R.id.teachmanage_examtime_btn, R.id.teachmanage_switchcourse_btn,
		R.id.teachmanage_timetable_btn };
	for (int id : buttons) {
	    findViewById(id).setOnClickListener(this);
	}
	// Started last, after captchaView is found, so showCaptcha never meets a null view; true makes
	// it check the portal first.
	new Thread(new CaptchaLoadRunnable(this, true)).start();
    }

    /** Called on the main thread once captchaImage holds a new captcha, or the portal is out of reach. */
    final void showCaptcha(boolean reachable) {
	if (reachable) {
	    byte[] image = EduPortalClient.captchaImage;
	    captchaView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	} else {
	    Toast.makeText(this, "无法连接教务系统,请稍后再试", Toast.LENGTH_SHORT).show();
	}
    }

    /** Called on the main thread with EduPortalClient.login's answer. */
    final void showLoginResult(String result) {
	// Dismissed only when showing, so an answer arriving after the dialog is gone does no harm.
	if (progressDialog.isShowing()) {
	    progressDialog.dismiss();
	}
	if ("SUCCESS".equals(result)) {
	    // Copied only on success, so a failed attempt keeps the number of the last good login.
	    stuNo = EduPortalClient.studentId;
	    Toast.makeText(this, "登录成功," + EduPortalClient.studentName + "同学", Toast.LENGTH_SHORT).show();
	} else if ("WRONG".equals(result)) {
	    Toast.makeText(this, "学号或密码错误", Toast.LENGTH_SHORT).show();
	} else if ("CODEERROR".equals(result)) {
	    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
	    // A new captcha is fetched at once, skipping the reachability check.
	    new Thread(new CaptchaLoadRunnable(this, false)).start();
	} else {
	    Toast.makeText(this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
	}
    }
}
