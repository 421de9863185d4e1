// Stand-in for the HTML parser's document class under its shortened name; hands on to jsoup's Document.
package org.a.b;

import org.jsoup.nodes.Document;

public class e extends i {
	public e(Document document) {
		super(document);
	}
}
