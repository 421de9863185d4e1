// Stand-in for the HTML parser's entry point under its shortened name; hands on to jsoup.
package org.a.c;

import org.a.b.e;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class c {
	/**
	 * Jsoup.parse(html, baseUri). The parser the code was written for writes attributes in full
	 * (selected="selected", which EduPortalClient looks up again in an element's inner HTML), as
	 * jsoup does with its xml output syntax.
	 */
	public static e a(String html, String baseUri) {
		Document document = Jsoup.parse(html, baseUri);
		document.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
		return new e(document);
	}
}
