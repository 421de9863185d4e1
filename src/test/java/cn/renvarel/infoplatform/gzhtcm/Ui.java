/*
 * Test helpers shared by the screen tests. startStubs must run first: it starts the three stubs
 * once per process and points the clients' static base addresses at them. The other helpers act
 * like a user on a Robolectric activity and read back the screen, draining the main looper so
 * posted work runs.
 */
package cn.renvarel.infoplatform.gzhtcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.renvarel.infoplatform.gzhtcm.schtool.library.c.OpacClient;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.config.ServerUrls;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;
import stubs.AppServerStub;
import stubs.OpacStub;
import stubs.PortalStub;

/** The stub servers with the app's settings pointed at them, and what a person does on a screen. */
public final class Ui {
	public static OpacStub opac;
	public static PortalStub portal;
	public static AppServerStub appServer;

	public static synchronized void startStubs() throws IOException {
		// The null check turns repeat calls from later tests into a no-op, so each stub starts
		// only once.
		if (opac == null) {
			opac = new OpacStub();
			OpacClient.baseUrl = opac.start() + "opac/";
			portal = new PortalStub();
			EduPortalClient.portalUrl = portal.start();
			appServer = new AppServerStub();
			ServerUrls.BASE_URL = appServer.start() + "index.php/";
		}
	}

	/** Logs the portal client in as a student, reading the captcha the portal stub printed. */
	public static void login(String number, String password) {
		EduPortalClient.isServerReachable();
		// Downloads a captcha so the portal stub records one in lastCaptcha; the call before it
		// starts the session, as the app does on open.
		EduPortalClient.downloadBytes(EduPortalClient.portalUrl + "CheckCode.aspx");
		EduPortalClient.studentId = number;
		EduPortalClient.password = password;
		assertEquals("SUCCESS", EduPortalClient.login(portal.lastCaptcha));
	}

	/** Runs the main looper until done holds, while background work goes on. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds with a 20 ms sleep, about ten seconds plus the time the idles take.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idling lets messages the click posted to the main thread run before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that from started last, and checks its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// This consumes the intent, so each started activity is matched by one call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the same intent, so extras such as "stu_no" reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of every view shown, one a line. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// GONE and INVISIBLE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view.getContentDescription() != null) {
			text.append('[').append(view.getContentDescription()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
