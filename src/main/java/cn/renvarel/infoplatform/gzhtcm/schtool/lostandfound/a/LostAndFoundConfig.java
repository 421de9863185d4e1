/*
 * Constants for the lost-and-found feature: category labels and four folders under external
 * storage. Each path ends in '/', so a file name can be appended directly.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.lostandfound.a;

import android.os.Environment;

/**
 * The directory strings are built once, when the class is initialized, so they reflect the
 * external storage path at that moment.
 */
public final class LostAndFoundConfig {
	public static final String[] categories = { "一卡通", "其它" };
	// 待发送缩图保存的文件夹
	public static final String imageTempDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/infoplatform/gzhtcm/laf/imageTEMP/";
	// 待发送图片保存的文件夹
	public static final String imageSendTempDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/infoplatform/gzhtcm/laf/imageSendTemp/";
	// 缩略图保存的文件夹
    public static final String thumbTitleDir = Environment.getExternalStorageDirectory()
	        .getAbsolutePath() + "/infoplatform/gzhtcm/laf/thumb_title/";
    // 正文中图片所保存的文件夹
    public static final String contentImageDir = Environment.getExternalStorageDirectory()
    		.getAbsolutePath() + "/infoplatform/gzhtcm/laf/content_img/";
}
