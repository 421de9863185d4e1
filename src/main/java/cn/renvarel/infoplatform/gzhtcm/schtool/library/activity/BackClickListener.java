/*
 * Closes the favorites screen when its title-bar back button is clicked; clicks from any other
 * view id are ignored.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.view.View;

import cn.renvarel.infoplatform.gzhtcm.R;

final class BackClickListener implements View.OnClickListener {
	private final LibraryLocalFavorite favorite;

	BackClickListener(LibraryLocalFavorite favority) {
		this.favorite = favority;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.library_title_left_button_layout:
			favorite.finish();
			break;
		}
	}
}
