/*
 * Holds the app server's base address; it is not final, so tests repoint it at a stub.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.config;

/**
 * The app's own server; every request to it starts with BASE_URL.
 */
public final class ServerUrls {
	public static String BASE_URL = "http://gzhtcm.sinaapp.com/index.php/";
}
