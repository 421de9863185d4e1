/*
 * Fetches pages from the library catalogue site and scrapes them with Jsoup into maps. searchBooks
 * and getBookDetail each build a URL by replacing placeholders and send a GET through one shared
 * client and cookie store. On status 200 they decode the body as gb2312 and pass it to the
 * matching private parser. Exceptions are printed and swallowed, so both public methods return an
 * empty or partly filled map instead of throwing. Callers must check for missing keys.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.c;

import android.util.Log;

import cn.renvarel.infoplatform.gzhtcm.schtool.library.model.BookItem;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OpacClient {
	/** The catalogue's address; every request URL starts with it. */
	public static String baseUrl = "http://203.0.113.10:81/opac/";
	private static final String TAG = OpacClient.class.getSimpleName() + "--";
	/**
	 * One static store is shared by all requests, so cookies set by one page are sent with later
	 * ones for the life of the process.
	 */
	private static BasicCookieStore cookieStore = new BasicCookieStore();
	private static CloseableHttpClient httpClient = HttpClients
			.custom()
			.setUserAgent(
					"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:31.0) Gecko/20100101 Firefox/31.0")
			.setDefaultCookieStore(cookieStore).build();

	/**
	 * 搜索图书
	 * 
	 * @param pageNum
	 *            页数
	 * @param keyWord
	 *            关键字
	 * @param searchType
	 *            搜索类型
	 * 
	 * @return 一个map集合。list为搜索结果（列表），totalNum为总记录数。
	 */
	public static Map searchBooks(int pageNum, String keyWord, String searchType) {
		Map map = new HashMap();
		try {
			// Placeholders are swapped by plain text replace. Only the keyword is URL-encoded, as
			// gb2312 to match the page decoding. searchType and pageNum go in raw, so pageNum 2
			// yields "&page=2".
			String url = baseUrl + "searchresult.aspx?SEARCHTYPE=KEYWORD&dt=ALL&cl=ALL&dp=20&sf=M_PUB_YEAR&ob=DESC&sm=table&dept=ALL&page=PAGENUM";
			url = url.replace("SEARCHTYPE", searchType);
			url = url.replace("KEYWORD",
					URLEncoder.encode(keyWord, "gb2312"));
			url = url.replace("PAGENUM", pageNum + "");

			HttpGet getMethod = new HttpGet(url);
			getMethod.addHeader("Accept-Language",
					"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			// 设置超时
			getMethod.setConfig(RequestConfig.custom()
					.setConnectionRequestTimeout(5000).setConnectTimeout(15000)
					.build());

			CloseableHttpResponse getResp = null;

			getResp = httpClient.execute(getMethod);
			if (getResp != null) {
				try {
					// A status other than 200 leaves map empty. The finally block closes the
					// response either way.
					if (getResp.getStatusLine().getStatusCode() == 200) {
						String html = EntityUtils.toString(getResp.getEntity(),
								Charset.forName("gb2312"));
						map = parseSearchResults(html);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					getResp.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获得图书详细信息
	 */
	public static Map getBookDetail(String bookID) {
		Map map = new HashMap();
		try {
			// bookID is inserted into the query string as is, without URL encoding.
			String url = baseUrl + "bookinfo.aspx?ctrlno=BOOKID";
			url = url.replace("BOOKID", bookID);

			HttpGet getMethod = new HttpGet(url);
			getMethod.addHeader("Accept-Language",
					"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			// 设置超时
			getMethod.setConfig(RequestConfig.custom()
					.setConnectionRequestTimeout(5000).setConnectTimeout(15000)
					.build());

			CloseableHttpResponse getResp = null;

			getResp = httpClient.execute(getMethod);
			try {
				// 输出返回的响应代码
				String status = getResp.getStatusLine().toString();
				Log.i("dxr", TAG + status);
				if (getResp != null) {
					if (getResp.getStatusLine().getStatusCode() == 200) {
						String html = EntityUtils.toString(getResp.getEntity(),
								Charset.forName("gb2312"));
						map = parseBookDetail(html);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (getResp != null) {
					getResp.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 解析搜索结果页<br>
	 * list 的item为BookItem，totalNum为总记录数
	 */
	private static Map parseSearchResults(String html) {
		Map map = new HashMap();
		List<BookItem> list = new ArrayList<BookItem>();
		try {
			// Jsoup.parse's second argument is the base URI for resolving links, not a charset.
			// The html string is already decoded.
			Document doc = Jsoup.parse(html, "gb2312");
			// 总记录数
			Element totalNumElement = doc
					.getElementById("ctl00_ContentPlaceHolder1_countlbl");
			// 如果Element存在
			if (totalNumElement != null) {
				String s = totalNumElement.text().trim();
				// totalNum is stored as raw text before parsing. A non-numeric count therefore
				// still leaves totalNum in the map, but parseInt throws into the catch and no list
				// is added. A count of 0 also yields totalNum without a list.
				map.put("totalNum", s);
				int n = Integer.parseInt(s);// string转int
				// 有纪录的话,就解析它
				if (n > 0) {
					// Cells are read by fixed position 0–7 into id, name, author, publisher,
					// publishDate, index, holdingCount and availableCount. A row with fewer
					// cells, such as a header row, is skipped.
					Elements trtdEles = doc.select("table tbody tr");
					for (int i = 0; i < trtdEles.size(); i++) {
						Element ele = trtdEles.get(i);
						Elements tdEles = ele.select("td");
						if (tdEles.size() < 8) {
							continue;
						}
						BookItem item = new BookItem();
						// 从checkBox中得到bookId
						String s_checkBox = tdEles.get(0).select("input").first()
								.val();
						item.id = s_checkBox;
						item.name = tdEles.get(1).select("a").first()
								.text();
						item.author = tdEles.get(2).text();// 作者
						item.publisher = tdEles.get(3).text();
						item.publishDate = tdEles.get(4).text();

						// 索取号
						item.index = tdEles.get(5).text();
						// 馆藏
						item.holdingCount = tdEles.get(6).text();
						// 可借
						item.availableCount = tdEles.get(7).text();

						list.add(item);
					}
					map.put("list", list);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * <br>
	 * list 的item格式如下<br>
	 * { subLibrary // 分馆<br>
	 * index // 索引 <br>
	 * state // 状态 <br>
	 * }
	 */
	private static Map parseBookDetail(String html) {
		Map map = new HashMap();
		List<Map> list = new ArrayList<Map>();
		try {
			Document doc = Jsoup.parse(html, "");

			Element bookDetail = doc
					.getElementById("ctl00_ContentPlaceHolder1_bookcardinfolbl");
			// 取得isbn
			String siCardInfo = bookDetail.text();
			int index2 = siCardInfo.lastIndexOf("ISBN");
			String isbn = "";
			if (index2 >= 0) {
				// This reads up to 21 characters after the last "ISBN" and keeps those before the
				// full-width colon, or all of them when none follows. If ISBN starts at 100,
				// characters 104–124 are examined.
				String s = siCardInfo.substring(index2 + 4, Math.min(index2 + 25, siCardInfo.length()));
				isbn = s.split("：")[0];
			}
			map.put("isbn", isbn);

			// brief runs from "本书" up to the last ISBN, or to the end of the card when no ISBN
			// follows it.
			int index = siCardInfo.indexOf("本书");

			map.put("brief",
					index >= 0 ? siCardInfo.substring(index, index2 >= index ? index2 : siCardInfo.length()) : "");

			Elements table = doc.getElementsByAttributeValue("class", "tb");

			// first() is null when no element has class tb. The parse then ends in the catch with
			// isbn and brief already set but no list key.
			Elements tbody_trs = table.first().select(
					"tbody tr");

			for (Element item : tbody_trs) {
				// Each row needs at least six td cells. A row with fewer, such as a header made
				// only of th cells, throws and the list is lost.
				Elements tds = item.select("td");
				Map bookItem = new HashMap();
				bookItem.put("subLibrary", tds.get(0).text()); // 分馆
				bookItem.put("index", tds.get(1).text());
				bookItem.put("state", tds.get(5).text()); // 图书状态
				list.add(bookItem);
			}
			map.put("list", list);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
