/*
 * Builds a plain Dialog with no title bar whose content is the shared loading layout; callers show
 * and dismiss it.
 */
package cn.renvarel.infoplatform.gzhtcm.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.renvarel.infoplatform.gzhtcm.R;

/**
 * The progress dialog every screen shows while it loads: the loading layout without a title.
 */
public final class LoadingDialogs {
	public static Dialog create(Context context) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, because Android refuses window features once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading);
		return dialog;
	}
}
