/*
 * Shows the welcome layout and sends taps on its two buttons to the library home screen or the
 * teaching-affairs screen. The activity is its own click listener. onCreate registers it on both
 * buttons, and onClick picks the screen to start by the id of the tapped view.
 */
package cn.renvarel.infoplatform.gzhtcm.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibraryHome;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity.TeachManage;

/**
 * The launcher screen: opens the library and teaching affairs.
 */
public class WelcomeAty extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
	// Any other view id falls through and does nothing.
	switch (v.getId()) {
	case R.id.welcome_library_btn:
	    startActivity(new Intent(this, LibraryHome.class));
	    break;
	case R.id.welcome_teachmanage_btn:
	    startActivity(new Intent(this, TeachManage.class));
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.welcome);
	findViewById(R.id.welcome_library_btn).setOnClickListener(this);
	findViewById(R.id.welcome_teachmanage_btn).setOnClickListener(this);
    }
}
