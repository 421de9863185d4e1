// Stand-in for the HTML parser's element list under its shortened name; hands on to jsoup's Elements.
package org.a.d;

import java.util.Iterator;

import org.a.b.i;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class f implements Iterable<i> {
	private final Elements elements;

	public f(Elements elements) {
		this.elements = elements;
	}

	public int size() {
		return elements.size();
	}

	/** get */
	public i a(int index) {
		return new i(elements.get(index));
	}

	/** first; null when empty */
	public i b() {
		Element first = elements.first();
		return first == null ? null : new i(first);
	}

	/** remove */
	public i b(int index) {
		return new i(elements.remove(index));
	}

	@Override
	public Iterator<i> iterator() {
		final Iterator<Element> it = elements.iterator();
		return new Iterator<i>() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public i next() {
				return new i(it.next());
			}
		};
	}
}
