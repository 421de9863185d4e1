// Stand-in for the HTML parser's entry point under its shortened name; hands on to jsoup.
package org.a.c;

import org.a.b.e;
import org.jsoup.Jsoup;

public final class c {
	/** Jsoup.parse(html, baseUri) */
	public static e a(String html, String baseUri) {
		return new e(Jsoup.parse(html, baseUri));
	}
}
