/*
 * Opens the welcome screen against the stubs, checks its texts, and checks that each button starts
 * the expected activity.
 */
package cn.renvarel.infoplatform.gzhtcm.main.activity;

import static cn.renvarel.infoplatform.gzhtcm.Ui.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibraryHome;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity.TeachManage;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAtyTest {
	@Test
	public void opensTheLibraryAndTeachingAffairs() throws Exception {
		startStubs();
		WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
		// The title and both button labels, in view-tree order.
		assertEquals("广中医信息平台\n图书馆\n教务管理\n", screen(welcome));
		tap(welcome, R.id.welcome_library_btn);
		next(welcome, LibraryHome.class);
		// The first next call consumed the first intent, so this one is matched against the second
		// start only.
		tap(welcome, R.id.welcome_teachmanage_btn);
		next(welcome, TeachManage.class);
	}
}
