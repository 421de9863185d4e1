/*
 * A test that starts the stub servers, prints the base addresses the app's clients now use, and
 * builds WelcomeAty through create, start and resume to print its screen text.
 */
package cn.renvarel.infoplatform.gzhtcm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renvarel.infoplatform.gzhtcm.main.activity.WelcomeAty;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.c.OpacClient;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.config.ServerUrls;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal.EduPortalClient;

/** The README's start: the stub servers, then WelcomeAty, printing what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Ui.startStubs();
		System.out.println("Stub servers: OPAC " + OpacClient.baseUrl + ", portal " + EduPortalClient.portalUrl
				+ ", app server " + ServerUrls.BASE_URL);
		// setup brings the activity up to resumed and visible, so screen reads the real view tree.
		System.out.println("---- WelcomeAty ----\n" + Ui.screen(Robolectric.buildActivity(WelcomeAty.class).setup().get()));
	}
}
