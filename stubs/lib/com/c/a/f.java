// Plain stand-in for the usage-analytics library (page and session calls); it records nothing.
package com.c.a;

import android.content.Context;

public final class f {
	/** page start */
	public static void a(String page) {
	}

	/** page end */
	public static void b(String page) {
	}

	/** session pause */
	public static void a(Context context) {
	}

	/** session resume */
	public static void b(Context context) {
	}
}
