// Stand-in for the HTML parser's element class under its shortened name; hands on to jsoup's Element.
package org.a.b;

import org.a.d.f;
import org.jsoup.nodes.Element;

public class i {
	final Element element;

	public i(Element element) {
		this.element = element;
	}

	/** getElementById; null when no element has the id. */
	public i c(String id) {
		Element found = element.getElementById(id);
		return found == null ? null : new i(found);
	}

	/** select */
	public f a(String css) {
		return new f(element.select(css));
	}

	/** getElementsByTag */
	public f b(String tag) {
		return new f(element.getElementsByTag(tag));
	}

	/** getElementsByAttributeValue */
	public f b(String key, String value) {
		return new f(element.getElementsByAttributeValue(key, value));
	}

	/** text */
	public String n() {
		return element.text();
	}

	/** val */
	public String r() {
		return element.val();
	}

	/** inner html */
	public String s() {
		return element.html();
	}

	/** attr */
	public String f(String key) {
		return element.attr(key);
	}

	/** hasText */
	public boolean q() {
		return element.hasText();
	}
}
