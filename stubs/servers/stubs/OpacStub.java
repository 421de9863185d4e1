// Stub of the library catalogue (OPAC): searchresult.aspx and bookinfo.aspx in gb2312, rendered
// from stubs/data/opac-catalogue.tsv the way OpacClient reads them.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OpacStub extends StubServer {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final int ID = 0, NAME = 1, AUTHOR = 2, PUBLISHER = 3, DATE = 4, CALL_NO = 5, ISBN = 6,
			SUMMARY = 7, HOLDINGS = 8;
	private final List<String[]> books;

	public OpacStub() throws IOException {
		books = rows("opac-catalogue.tsv");
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange, "GB2312");
		String html;
		if (path.endsWith("/searchresult.aspx")) {
			html = searchResult(query);
		} else if (path.endsWith("/bookinfo.aspx")) {
			html = bookInfo(query.get("ctrlno"));
		} else {
			reply(exchange, 404, "text/html", new byte[0]);
			return;
		}
		reply(exchange, 200, "text/html; charset=gb2312", html.getBytes(GB2312));
	}

	/** Books whose field for the search key holds the keyword, newest first, one page of dp rows. */
	private String searchResult(Map<String, String> query) {
		List<String[]> hits = new ArrayList<String[]>();
		for (String[] book : books) {
			if (matches(book, query)) {
				hits.add(book);
			}
		}
		hits.sort(Comparator.comparing((String[] book) -> book[DATE]).reversed());
		int pageSize = Integer.parseInt(query.getOrDefault("dp", "20"));
		int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
		StringBuilder html = new StringBuilder("<html><body><span id=\"ctl00_ContentPlaceHolder1_countlbl\">")
				.append(hits.size()).append("</span>");
		if (!hits.isEmpty()) {
			html.append("<table><thead><tr><th></th><th>题名</th><th>责任者</th><th>出版者</th><th>出版日期</th>"
					+ "<th>索书号</th><th>馆藏</th><th>可借</th></tr></thead><tbody>");
			for (int i = (page - 1) * pageSize; i < Math.min(hits.size(), page * pageSize); i++) {
				String[] book = hits.get(i);
				String[] holdings = book[HOLDINGS].split("\\|");
				html.append("<tr><td><input type=\"checkbox\" value=\"").append(book[ID]).append("\"></td>")
						.append("<td><a href=\"bookinfo.aspx?ctrlno=").append(book[ID]).append("\">")
						.append(esc(book[NAME])).append("</a></td>");
				for (int cell : new int[] { AUTHOR, PUBLISHER, DATE, CALL_NO }) {
					html.append("<td>").append(esc(book[cell])).append("</td>");
				}
				html.append("<td>").append(holdings.length).append("</td><td>").append(available(holdings))
						.append("</td></tr>");
			}
			html.append("</tbody></table>");
		}
		return html.append("</body></html>").toString();
	}

	private static boolean matches(String[] book, Map<String, String> query) {
		if (query.containsKey("isbn_f")) {
			return book[ISBN].replace("-", "").contains(query.get("isbn_f").replace("-", ""));
		}
		if (query.containsKey("author")) {
			return book[AUTHOR].contains(query.get("author"));
		}
		String words = query.get("anywords");
		return words != null && (book[NAME].contains(words) || book[AUTHOR].contains(words));
	}

	private static int available(String[] holdings) {
		int count = 0;
		for (String holding : holdings) {
			if (holding.endsWith(":在架")) {
				count++;
			}
		}
		return count;
	}

	/** The catalogue card (with its summary, and its ISBN where it has one) and one holdings row per copy. */
	private String bookInfo(String id) {
		StringBuilder html = new StringBuilder("<html><body>");
		for (String[] book : books) {
			if (book[ID].equals(id)) {
				html.append("<span id=\"ctl00_ContentPlaceHolder1_bookcardinfolbl\">").append(esc(book[NAME]))
						.append(" / ").append(esc(book[AUTHOR])).append(".—").append(esc(book[PUBLISHER]))
						.append(", ").append(book[DATE]).append(" ").append(book[CALL_NO]).append(" 本书")
						.append(esc(book[SUMMARY])).append(book[ISBN].isEmpty() ? "" : " ISBN" + book[ISBN]).append("</span>")
						.append("<table class=\"tb\"><thead><tr><th>馆藏地</th><th>索书号</th><th>条码号</th>"
								+ "<th>年卷期</th><th>馆藏类型</th><th>状态</th></tr></thead><tbody>");
				String[] holdings = book[HOLDINGS].split("\\|");
				for (int i = 0; i < holdings.length; i++) {
					String[] place = holdings[i].split(":");
					html.append("<tr><td>").append(place[0]).append("</td><td>").append(book[CALL_NO])
							.append("</td><td>").append(book[ID]).append(i + 1).append("</td><td></td><td>中文图书</td><td>")
							.append(place[1]).append("</td></tr>");
				}
				html.append("</tbody></table>");
			}
		}
		return html.append("</body></html>").toString();
	}
}
