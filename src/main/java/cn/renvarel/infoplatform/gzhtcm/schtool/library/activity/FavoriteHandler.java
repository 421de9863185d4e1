/*
 * Turns load result codes into UI updates for the local favorites screen. Code 1 pushes
 * favoriteBooks into the adapter and refreshes it, 2 reports an empty list, and any other code
 * reports an unknown error.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FavoriteHandler extends Handler {
	private final LibraryLocalFavorite favorite;

	FavoriteHandler(LibraryLocalFavorite favority) {
		this.favorite = favority;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			favorite.favoriteAdapter.addBooks(favorite.favoriteBooks);
			favorite.favoriteAdapter.notifyDataSetChanged();
			Toast.makeText(favorite, "加载完毕!", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(favorite, "收藏夹为空", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(favorite, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
