/*
 * Logs in to a teaching-portal web site, scrapes grade, exam, level-exam and timetable pages, and
 * forwards some of the results as JSON to a separate server. All state is static and shared by
 * every caller: one HTTP client with one cookie store carries the portal session, and viewState
 * holds the latest __VIEWSTATE hidden field, which each page fetch refreshes and each form post
 * sends back. The expected order is isServerReachable (which fetches the first viewState), then
 * login with a caller-supplied captcha value, then the query methods. The query methods build
 * their URLs from studentId and the studentName that login fills in, and send the refererUrl that
 * login sets. Pages are parsed with Jsoup by table id and fixed cell positions, and the upload
 * methods turn the parsed maps into JSON arrays posted through HttpRequestHelper.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.eduportal;

import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.methods.RequestBuilder;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import cn.renvarel.infoplatform.gzhtcm.common.http.HttpRequestHelper;
import cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.config.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EduPortalClient 
{
	private static final String logTag = EduPortalClient.class.getSimpleName() + "--";
	/** The teaching portal's address; every portal URL starts with it. */
	public static String portalUrl = "http://210.38.111.227/";
	/**
	 * Shared by httpClient, so cookies the portal sets during login are sent on every later
	 * request made through this class.
	 */
	private static BasicCookieStore cookieStore = new BasicCookieStore();
	/**
	 * A single client is used for every request, so the session lasts as long as these static
	 * fields do.
	 */
	private static CloseableHttpClient httpClient = HttpClients.custom()
			.setDefaultCookieStore(cookieStore).build();
	/**
	 * Empty until a page holding a __VIEWSTATE field is fetched; every form post sends the most
	 * recent value back.
	 */
	public static String viewState = "";
	/**
	 * In this class only a successful login sets it, to true.
	 */
	public static boolean loggedIn = false;
	/**
	 * Set by login to the main page URL after the portal accepts the credentials; the GET queries
	 * send it as their Referer header, so it is empty before login.
	 */
	private static String refererUrl = "";
	public static byte[] captchaImage = new byte[0];
	/**
	 * The caller must set studentId and password before calling login; the query URLs insert
	 * studentId unencoded.
	 */
	public static String studentId = "";
	public static String password = "";
	/**
	 * Filled by login from the main page's name label, then URL-encoded as UTF-8 into every query
	 * URL.
	 */
	public static String studentName = "";
	/** The keys of a day's twelve periods in the timetable page's parse. */
	public static final String[] periodMapKey = {
			"period_first", "period_second","period_third",
			"period_fourth", "period_fifth","period_sixth",
			"period_seventh", "period_eightth","period_nineth",
			"period_tenth", "period_eleventh","period_twelfth" };
	/**
	 * Parses a timetable page and uploads part of it: type 0 uploads the timetable and the course
	 * changes, 1 only the timetable, 2 only the changes; any other type returns "ERROR". The
	 * result is "ok" only when each upload that was required returned "ok". For example, type 0 on
	 * a page with no course-change rows leaves switchArrayList absent, so a successful timetable
	 * upload alone gives "ok". Type 2 on that same page gives "ERROR" because nothing was
	 * uploaded.
	 */
	public static String uploadParsedResult(String htmlString , int type){
		Map parsedMap = new HashMap();
		String flag = "ERROR";
		// Any exception while parsing, such as a missing selected term option, returns "ERROR"
		// before anything is posted.
		try {
			parsedMap = parseTimetablePage(htmlString);
		} catch (Exception exc) {
			return flag;
		}
		if (type == 0){
			String cur_currFlag = "",cur_swicthFlag ="";
			if (parsedMap.get("currArrayList") != null){
				cur_currFlag = uploadCurriculum((List) parsedMap.get("currArrayList"));
			}
			if (parsedMap.get("switchArrayList") != null){
				cur_swicthFlag = uploadSwitchCourses((List) parsedMap.get("switchArrayList"));
			}
			// When a change list exists but its upload fails, the result is "ERROR" even though
			// the timetable has already been posted.
			if("ok".equals(cur_currFlag) && "ok".equals(cur_swicthFlag)){
				flag = "ok";
			}
			else if("ok".equals(cur_currFlag) && parsedMap.get("switchArrayList") == null){
				flag = "ok";
			}
			else{
				flag = "ERROR";
			}
		}else if (type == 1){
			String cur_currFlag = "";
			if (parsedMap.get("currArrayList") != null){
				cur_currFlag = uploadCurriculum((List) parsedMap.get("currArrayList"));
			}
			if("ok".equals(cur_currFlag)){
				flag = "ok";
			}
			else{
				flag = "ERROR";
			}
		}else if (type == 2){
			String cur_swicthFlag = "";
			if (parsedMap.get("switchArrayList") != null){
				cur_swicthFlag = uploadSwitchCourses((List) parsedMap.get("switchArrayList"));
			}
			if("ok".equals(cur_swicthFlag)){
				flag = "ok";
			}
			else{
				flag = "ERROR";
			}
		}else{
			flag = "ERROR";
		}
		return flag;
	}
	/**
	 * Parses the fragment and returns the value attribute (Jsoup val()) of the first element whose
	 * attribute parentId equals selectId, or null when there is none. It is called with ("name",
	 * "__VIEWSTATE") to read the hidden input, and with ("selected", "selected") to read the
	 * chosen option of a select.
	 */
	private static String selectValue(String htmlString, String parentId,
			String selectId) {
		String selValue = null;
		Document doc = Jsoup.parse(htmlString, "");
		if (doc != null) {
			Elements selects = doc.getElementsByAttributeValue(parentId,
					selectId);
			if (selects.size() > 0) {
				Element sel = selects.first();
				selValue = sel.val();
			}
		}
		return selValue;
	}
	/**
	 * Always returns null, not an empty list.
	 */
	public static List getEmptyList(){
		return null;
	}
	/**
	 * Builds one JSON object per day map. Each object carries exactly the 17 keys below, with
	 * missing or null values sent as "" and every value converted to a string, so time_week 3 is
	 * sent as "3". The whole array is posted to insertCurriculum, and the server's reply is
	 * returned for the caller to compare with "ok". Unlike uploadSwitchCourses, an empty list is
	 * still posted, as "[]".
	 */
	private static String uploadCurriculum(List arrayList)
	{
		JSONArray myJsonArray = new JSONArray();
		String flag = "";
		// 遍历List数组
		String[] currMapKey = {"stu_no","stu_name","term","term_num","time_week",
				"period_first","period_second","period_third","period_fourth","period_fifth","period_sixth","period_seventh","period_eightth","period_nineth","period_tenth","period_eleventh","period_twelfth"};
		for (int l = 0; l < arrayList.size(); l++) {
			JSONObject obj = new JSONObject();
			for (int m = 0; m < currMapKey.length; m++) {
				try {
					Object obj_ = ((Map) arrayList.get(l)).get(currMapKey[m]);
					if (obj_ != null) {
						obj.put(currMapKey[m], obj_.toString());
					} else {
						obj.put(currMapKey[m], "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			myJsonArray.put(obj);
		}
		flag = HttpRequestHelper.postJson(ServerUrls.BASE_URL + "teachmanage_c/insertCurriculum",
						myJsonArray.toString());
		Log.e("json", myJsonArray.toString());
		return flag;
	}
	//这个函数是用来处理成绩的,recordRadioType=0:学期学分信息;其他:成绩信息
	public static List queryTermRecords(String radioButton, String radioValue, String xnd,
			String xqd,int recordRadioType) {
		// The result is never null: any failure returns the rows parsed so far, usually none.
		List itemList = new ArrayList();
		try {
			// This posts back the grade-page form, so the __VIEWSTATE sent must come from that
			// page; openScorePage fetches the same URL and stores its viewState for this purpose.
			String queryUrl = portalUrl + "xscj_gc.aspx"
					+ "?xh=USERNO&xm=USERNAME&gnmkdm=N121605";
			queryUrl = queryUrl.replace("USERNO", studentId).replace("USERNAME",URLEncoder.encode(studentName,"utf-8"));
			// The form carries the stored viewState, the year and term selections, and one
			// submit-button field named by radioButton with radioValue as its value; that button
			// picks which report the portal returns.
			HttpUriRequest queryRequest = RequestBuilder.post()
					.setUri(new URI(queryUrl))
					.addParameter("__VIEWSTATE", viewState)
					.addParameter("ddlXN", xnd)
					.addParameter("ddlXQ", xqd)
					.addParameter(radioButton, URLEncoder.encode(radioValue,"utf-8")).addHeader("Referer", queryUrl).build();
			CloseableHttpResponse queryResponse = httpClient
					.execute(queryRequest);
			if (queryResponse != null) {
				try {
					if (queryResponse.getStatusLine().getStatusCode() == 200) {
						String queryCSResponseString = EntityUtils.toString(
								queryResponse.getEntity(),
								Charset.forName("utf-8"));
						// 预先进行view state的更新
						updateViewState(queryCSResponseString);
						Document doc = Jsoup.parse(queryCSResponseString, "");
						if (doc != null) {
							if (recordRadioType == 0){
								parseCreditSummary(itemList, doc);
							}
							else{
								parseScoreTable(itemList, doc);
							}
						}
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					if (queryResponse != null) {
						queryResponse.close();
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return itemList;
	}
	/**
	 * Adds nothing unless the Datagrid1 table and all three summary labels exist. The first map
	 * added holds the three label texts, and every later map is one course row. Course values come
	 * from fixed cell positions 3, 4, 12, 8, 10, 7, 6 and 13, and most are prefixed with a Chinese
	 * caption. For example, a row whose cell 12 reads 85 gives ts_courseScore "成绩85". Rows with
	 * fewer than 14 cells throw, and the exception is caught in queryTermRecords.
	 */
	private static void parseCreditSummary(List itemList, Document doc)
	{
		Element dataTable = doc.getElementById("Datagrid1");
		if (dataTable != null) {
			Element majorNumsLabel = doc.getElementById("zyzrs");
			Element avgGradePointLabel = doc.getElementById("pjxfjd");
			Element sumCreditPointLabel = doc.getElementById("xfjdzh");
			if (majorNumsLabel != null && avgGradePointLabel != null && sumCreditPointLabel != null) {
				String majorNums = majorNumsLabel.text();
				String aveCradePoint = avgGradePointLabel.text();
				String sumCreditPoint = sumCreditPointLabel.text();
				Map creditSummaryMap = new HashMap();
				creditSummaryMap.put("majorNums", majorNums);
				creditSummaryMap.put("aveCradePoint", aveCradePoint);
				creditSummaryMap.put("sumCreditPoint", sumCreditPoint);
				itemList.add(creditSummaryMap);
				Elements trElements = dataTable.getElementsByTag("tr");
				if (trElements != null) {
					// The first row is the table's header.
					trElements.remove(0);
					for (Element trElement : trElements) {
						Elements tdElements = trElement.getElementsByTag("td");
						Map itemMap = new HashMap();
						itemMap.put("ts_courseName", tdElements.get(3).text());
						itemMap.put("ts_courseType", tdElements.get(4).text());
						itemMap.put("ts_courseScore",
								"成绩" + tdElements.get(12).text());
						itemMap.put("ts_courseUsualScore",
								"平时成绩" + tdElements.get(8).text());
						itemMap.put("ts_courseFinalScore",
								"期末" + tdElements.get(10).text());
						itemMap.put("ts_coursePointGrade", "绩点"
								+ tdElements.get(7).text());
						itemMap.put("ts_courseCredit", "学分"
								+ tdElements.get(6).text());
						itemMap.put("ts_courseMinor", "辅修"
								+ tdElements.get(13).text());
						itemList.add(itemMap);
					}
				}
			}
		}
	}

	/**
	 * Sends a GET to the portal root with a 5000 ms connection-request timeout and a 15000 ms
	 * connect timeout. Only a 200 response whose body can be read returns true. Reading that body
	 * also stores its __VIEWSTATE, which gives login the value it must post. Any other status or
	 * any exception returns false.
	 */
	public static boolean isServerReachable() {
		try {
			HttpGet firstFetch = new HttpGet(portalUrl);
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(5000)
					.setConnectTimeout(15000).build();
			firstFetch.setConfig(requestConfig);
			CloseableHttpResponse firstResponse = httpClient
					.execute(firstFetch);
			if (firstResponse != null
					&& firstResponse.getStatusLine().getStatusCode() == 200) {
				try {
					HttpEntity entity = firstResponse.getEntity();
					String htmlString = EntityUtils.toString(entity, Charset.forName("UTF-8"));
					// 获得初始的viewState值
					updateViewState(htmlString);
					return true;
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					firstResponse.close();
				}
			} else if (firstResponse != null) {
				firstResponse.close();
			}
		} catch (Exception excSO) {
			excSO.printStackTrace();
		}
		return false;
	}
	/**
	 * Fetches any URL through the shared client, so session cookies are sent, and copies the body
	 * in 1024-byte chunks. The status code is not checked, so an error page's body is returned as
	 * well. A failure before or during the read returns whatever was copied so far, which is an
	 * empty array if nothing was read.
	 */
	public static byte[] downloadBytes(String urlString) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			HttpGet httpget = new HttpGet(urlString);
			CloseableHttpResponse response = httpClient.execute(httpget);
			try {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream in = entity.getContent();
					byte[] buffer = new byte[1024];
					int bytesRead = -1;  
		               while((bytesRead = in.read(buffer)) != -1)  
		  	                 os.write(buffer, 0, bytesRead);  
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			} 
		} catch (Exception exc2) {
			exc2.printStackTrace();
		}
		return os.toByteArray();
	}
	/*
	 * 登录函数：返回SUCCESS、WRONG、CODEERROR或ERROR
	 */
	public static String login(String captchaValue) {
		// Posts the login form with the stored viewState, so isServerReachable must have run
		// first. A 200 reply means the portal showed the login page again: a script focusing
		// txtUserName gives "WRONG", and one focusing TextBox2 gives "CODEERROR", checked in that
		// order. Any other 200 reply gives "ERROR". A 302 reply means the credentials were
		// accepted, and the main page is then fetched to confirm the login and read the student's
		// name.
		try {
			HttpUriRequest loginRequest = RequestBuilder
					.post()
					.setUri(new URI(
							portalUrl + "default2.aspx"))
					.addParameter("__VIEWSTATE", viewState)
					.addParameter("txtUserName", studentId)
					.addParameter("TextBox2", password)
					.addParameter("txtSecretCode", captchaValue)
					.addParameter("RadioButtonList1",
							URLEncoder.encode("学生",
									Charset.forName("UTF-8").name()))
					.addParameter("Button1", "").addParameter("lbLanguage", "")
					.addParameter("hidPdrs", "").addParameter("hidsc", "")
					.addHeader("Referer", portalUrl).build();
			CloseableHttpResponse loginResponse = httpClient
					.execute(loginRequest);
			if (loginResponse != null) {
				try {
					if (loginResponse.getStatusLine().getStatusCode() == 200) {
						String loginRespString = EntityUtils.toString(
								loginResponse.getEntity(),
								Charset.forName("UTF-8"));
						if (loginRespString.indexOf("document.getElementById('txtUserName').focus()") > 0) {
							return "WRONG";
						} else if (loginRespString
								.indexOf("document.getElementById('TextBox2').focus()") > 0) {
							return "CODEERROR";
						}
					}
					// HttpClient's default redirect handling does not follow a 302 answer to a
					// POST, so the redirect status reaches this check.
					if (loginResponse != null
							&& loginResponse.getStatusLine().getStatusCode() == 302) {
						// 开始真正访问系统
						refererUrl = portalUrl + "xs_main.aspx?xh=USERNO";
						refererUrl = refererUrl.replace("USERNO", studentId);
						HttpGet firstEnter = new HttpGet(refererUrl);
						RequestConfig requestConfig = RequestConfig.custom()
								.setConnectionRequestTimeout(5000)
								.setConnectTimeout(15000).build();
						firstEnter.setConfig(requestConfig);
						firstEnter.addHeader("Referer",
								portalUrl);
						CloseableHttpResponse firstResponse = httpClient
								.execute(firstEnter);
						if (firstResponse != null) {
							try {
								if (firstResponse.getStatusLine()
										.getStatusCode() == 200) {
									HttpEntity firstEntity = firstResponse
											.getEntity();
									String loginHtmlString = EntityUtils
											.toString(firstEntity,
													Charset.forName("UTF-8"));
									// The main page counts as logged in only if it contains the 退出
									// text; otherwise the result is "ERROR".
									if (loginHtmlString != null
											&& loginHtmlString.indexOf("退出") > 0) {
										// 获得初始的viewState值
										updateViewState(loginHtmlString);
										String userName = null;
										Document doc = Jsoup
												.parse(loginHtmlString, "");
										if (doc != null) {
											Element nameLabel = doc
													.getElementById("xhxm");
											if (nameLabel != null) {
												String tempName = nameLabel
														.text();
												// The xhxm label must contain 同学 after its first
												// character; removing it and trimming gives the
												// name, so a label "Name同学 " yields "Name".
												if (tempName.indexOf("同学") > 0) {
													// 去掉姓名后面可能带来麻烦的字符
													userName = tempName
															.replace("同学", "")
															.trim();
												}
											}
										}
										if (userName != null) {
											studentName = userName;
											loggedIn = true;
											return "SUCCESS";
										} else {
											return "ERROR";
										}
									} else {
										return "ERROR";
									}
								}
							} catch (Exception exc) {
								exc.printStackTrace();
								// Any exception while reading the main page gives "ERROR", and the
								// finally block still closes that response.
								return "ERROR";
							} finally {
								if (firstResponse != null) {
									firstResponse.close();
								}
							}
						}
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					if (loginResponse != null) {
						loginResponse.close();
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// Reached on every other outcome: an exception, a status other than 200 or 302, or a 302
		// whose main-page fetch did not return 200.
		return "ERROR";
	}
	/**
	 * Converts rows to JSON exactly as uploadCurriculum does, but with the nine course-change
	 * keys. An empty list returns "EMPTY" without posting anything; parseTimetablePage only stores
	 * a change list that has rows.
	 */
	private static String uploadSwitchCourses(List currArrayList) 
	{
		String[] currMapKey = { "stu_no", "stu_name", "term", "term_num",
				"switchcourse_seq", "course_name", "old_addr", "new_addr",
				"apply_time" };
		JSONArray myJsonArray = new JSONArray();
		String flag = "";
		for (int l = 0; l < currArrayList.size(); l++) {
			JSONObject obj = new JSONObject();
			for (int m = 0; m < currMapKey.length; m++) {
				try {
					Object obj_ = ((Map) currArrayList.get(l)).get(currMapKey[m]);
					if (obj_ != null) {
						obj.put(currMapKey[m], obj_.toString());
					} else {
						obj.put(currMapKey[m], "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			myJsonArray.put(obj);
		}
		if (currArrayList.size() > 0) {
			flag = HttpRequestHelper.postJson(
					ServerUrls.BASE_URL + "teachmanage_c/insertSwitchCourse",
					myJsonArray.toString());
			Log.e("json", myJsonArray.toString());
		} else {
			flag = "EMPTY";
		}
		return flag;
	}
	/**
	 * Reads course rows from the Datagrid1 table, skipping the header row. Values come from cells
	 * 0 to 4 and 12, 8, 10, 7, 6, 13 and 16, so every row needs at least 17 cells or the exception
	 * is caught in queryTermRecords. Unlike parseCreditSummary, the usual-score value here has no
	 * caption prefix, and the year, term, course id and college are added.
	 */
	private static void parseScoreTable(List itemList, Document doc) {
		Element dataTable = doc.getElementById("Datagrid1");
		if (dataTable != null) {
			Elements trElements = dataTable.getElementsByTag("tr");
			if (trElements != null) {
				// 删除标题
				trElements.remove(0);
				for (Element trElement : trElements) {
					Elements tdElements = trElement.getElementsByTag("td");
					Map itemMap = new HashMap();
					// 学年
					itemMap.put("ts_term", tdElements.get(0).text());
					// 学期
					itemMap.put("ts_termnum", tdElements.get(1).text());
					// 课程编号
					itemMap.put("ts_courseID", tdElements.get(2).text());
					// 课程名称
					itemMap.put("ts_courseName", tdElements.get(3).text());
					// 课程性质
					itemMap.put("ts_courseType", tdElements.get(4).text());
					// 总成绩
					itemMap.put("ts_courseScore", "成绩"
							+ tdElements.get(12).text());
					// 平时成绩
					itemMap.put("ts_courseUsualScore", tdElements.get(8)
							.text());
					// 期末
					itemMap.put("ts_courseFinalScore",
							"期末" + tdElements.get(10).text());
					// 绩点
					itemMap.put("ts_coursePointGrade", "绩点"
							+ tdElements.get(7).text());
					// 学分
					itemMap.put("ts_courseCredit", "学分"
							+ tdElements.get(6).text());
					// 辅修
					itemMap.put("ts_courseMinor", "辅修"
							+ tdElements.get(13).text());
					// 学院
					itemMap.put("ts_courseInstitute", tdElements.get(16)
							.text());
					itemList.add(itemMap);
				}
			}
		}
	}
	/**
	 * Fetches the grade page with a GET only to store its __VIEWSTATE, which a later
	 * queryTermRecords post sends back. It returns true on a 200 status and false on anything else
	 * or on an exception.
	 */
	public static boolean openScorePage() {
		try {
			String queryUrl = portalUrl + "xscj_gc.aspx"
					+ "?xh=USERNO&xm=USERNAME&gnmkdm=N121605";
			queryUrl = queryUrl.replace("USERNO", studentId).replace("USERNAME",URLEncoder.encode(studentName,"utf-8"));
			HttpGet queryRequest = new HttpGet(new URI(queryUrl));
			queryRequest.addHeader("Referer", refererUrl);
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(5000)
					.setConnectTimeout(15000).build();
			queryRequest.setConfig(requestConfig);
			CloseableHttpResponse queryResponse = httpClient
					.execute(queryRequest);
			if (queryResponse != null) {
				try {
					if (queryResponse.getStatusLine().getStatusCode() == 200) {
						String queryCSResponseString = EntityUtils.toString(
								queryResponse.getEntity(),
								Charset.forName("UTF-8"));
						// 预先进行view state的更新
						updateViewState(queryCSResponseString);
						return true;
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					if (queryResponse != null) {
						queryResponse.close();
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return false;
	}
	public static String uploadScores(String stuNo) {
		// Empty year and term values are posted together with the Button2 field, and type 1
		// selects the per-course parse.
		List itemList = queryTermRecords("Button2", "在校学习成绩查询", "", "",1);
		String[] scoreMapKey = { "stu_no", "ts_term", "ts_termnum",
				"ts_courseID", "ts_courseName", "ts_courseType",
				"ts_courseScore", "ts_courseUsualScore",
				"ts_courseFinalScore", "ts_coursePointGrade", "ts_courseCredit",
				"ts_courseMinor", "ts_courseInstitute" };
		JSONArray jArray = null;
		String resString = "ERROR";
		// queryTermRecords never returns null, so this always posts; an empty result posts "[]"
		// and returns the server's reply.
		if (itemList != null) {
			jArray = new JSONArray();
			// 遍历List数组
			for (int i = 0; i < itemList.size(); i++) {
				JSONObject jObj = new JSONObject();
				try {
					// stu_no comes from the argument, not from studentId; the other twelve keys
					// are read from each row map, starting at index 1.
					jObj.put(scoreMapKey[0], stuNo);
					for (int j = 1; j < scoreMapKey.length; j++) {
						Object scoreObj = ((Map) itemList.get(i))
								.get(scoreMapKey[j]);
						if (scoreObj != null) {
							jObj.put(scoreMapKey[j], scoreObj.toString());
						} else {
							jObj.put(scoreMapKey[j], "");
						}
					}
				} catch (JSONException jsonExcept) {
					jsonExcept.printStackTrace();
				}
				// 将每行数据的JSON对象存入JSONArray数组
				jArray.put(jObj);
			}
			resString = HttpRequestHelper
					.postJson(ServerUrls.BASE_URL + "teachmanage_c/insertScore",
							jArray.toString());
			Log.e("json", jArray.toString());
		}
		return resString;
	}
	/**
	 * Fetches the level-exam page with a GET and reads its DataGrid1 table (capital G, unlike the
	 * grade page's Datagrid1). After the header row, cells 0 to 9 of each row become one map, with
	 * Chinese captions prefixed to most values. Any failure returns the rows collected so far,
	 * which is usually an empty list.
	 */
	public static List queryLevelExams() 
	{
		List itemList = new ArrayList();
		try {
			String queryUrl = portalUrl + "xsdjkscx.aspx"
					+ "?xh=USERNO&xm=USERNAME&gnmkdm=N121606";
			queryUrl = queryUrl.replace("USERNO", studentId).replace("USERNAME",URLEncoder.encode(studentName,"utf-8"));
			HttpGet queryRequest = new HttpGet(new URI(queryUrl));
			queryRequest.addHeader("Referer", refererUrl);
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(5000)
					.setConnectTimeout(15000).build();
			queryRequest.setConfig(requestConfig);
			CloseableHttpResponse queryResponse = httpClient
					.execute(queryRequest);
			if (queryResponse != null) {
				try {
					if (queryResponse.getStatusLine().getStatusCode() == 200) {
						String queryCSResponseString = EntityUtils.toString(
								queryResponse.getEntity(),
								Charset.forName("UTF-8"));
						updateViewState(queryCSResponseString);
						Document doc = Jsoup.parse(queryCSResponseString, "");
						if (doc != null) {
							Element dataTable = doc
									.getElementById("DataGrid1");
							if (dataTable != null) {
								Elements trElements = dataTable
										.getElementsByTag("tr");
								trElements.remove(0);
								for (Element trElement : trElements) {
									Elements tdElements = trElement
											.getElementsByTag("td");
									Map itemMap = new HashMap();
									itemMap.put("levelTime", "学年："
											+ tdElements.get(0).text());
									itemMap.put("levelSeq",
											"学期:" + tdElements.get(1).text());
									itemMap.put("levelType", tdElements.get(2)
											.text());
									itemMap.put("levelID", "准考证:"
											+ tdElements.get(3).text());
									itemMap.put("levelScoretime", "考试日期:"
											+ tdElements.get(4).text());
									itemMap.put("levelScoresum", "总:"
											+ tdElements.get(5).text());
									itemMap.put("levelScoreListen", "听:"
											+ tdElements.get(6).text());
									itemMap.put("levelScoreRead", "阅:"
											+ tdElements.get(7).text());
									itemMap.put("levelScorewrite", "写:"
											+ tdElements.get(8).text());
									itemMap.put("levelScoreall", "综:"
											+ tdElements.get(9).text());
									itemList.add(itemMap);
								}
							}
						}
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					if (queryResponse != null) {
						queryResponse.close();
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return itemList;
	}

	/*
	 * 考试时间：返回考试安排各行；取不到考试安排表时返回null
	 */
	public static List queryExamTimes() {
		// Stays null unless the DataGrid1 table is found, so null means failure or no table, while
		// an empty list means a table with only its header row.
		List itemList = null;
		try {
			String queryUrl = portalUrl + "xskscx.aspx"
					+ "?xh=USERNO&xm=USERNAME&gnmkdm=N121604";
			queryUrl = queryUrl.replace("USERNO", studentId).replace("USERNAME",URLEncoder.encode(studentName,"utf-8"));
			HttpGet queryRequest = new HttpGet(new URI(queryUrl));
			queryRequest.addHeader("Referer", refererUrl);
			CloseableHttpResponse queryResponse = httpClient
					.execute(queryRequest);
			try {
				if (queryResponse.getStatusLine().getStatusCode() == 200) {
					String queryResponseString = EntityUtils.toString(
							queryResponse.getEntity(), Charset.forName("UTF-8"));
					updateViewState(queryResponseString);
					Element dataTable = Jsoup.parse(queryResponseString, "").getElementById("DataGrid1");
					if (dataTable != null) {
						itemList = new ArrayList();
						Elements trElements = dataTable.getElementsByTag("tr");
						trElements.remove(0);
						for (Element trElement : trElements) {
							// Only cells 1, 3, 4 and 6 are read, so every row needs at least seven
							// cells.
							Elements tdElements = trElement.getElementsByTag("td");
							Map itemMap = new HashMap();
							itemMap.put("examCourse", tdElements.get(1).text());
							itemMap.put("examTime", "时间:" + tdElements.get(3).text());
							itemMap.put("examPlace", "地点:" + tdElements.get(4).text());
							itemMap.put("examSeat", "座位号:" + tdElements.get(6).text());
							itemList.add(itemMap);
						}
					}
				}
			} finally {
				queryResponse.close();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return itemList;
	}

	/**
	 * Returns a map with "currArrayList", which holds seven per-day maps, and "switchArrayList",
	 * which holds course-change rows and is present only when that table has rows. Student details
	 * come from Table2: the term and term number come from the selected options of the xnd and xqd
	 * selects, and the number and name come from Label5 and Label6 with their captions stripped.
	 * The timetable grid in Table1 is read row by row into per-period maps keyed week1 to week7,
	 * then turned into one map per day keyed by period.
	 */
	public static Map parseTimetablePage(String htmlString) {
		Map allItems = new HashMap();
		List currArrayList = new ArrayList();
		List curriculumList = new ArrayList();
		List switchArrayList = new ArrayList();
		Document doc = Jsoup.parse(htmlString, "");
		// Written in full (selected="selected"), as selectValue looks for it in a select's HTML.
		doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
		if (doc != null) {
			String term = "";
			String term_num = "";
			String stu_no = "";
			String stu_name = "";
			Element Table2 = doc.getElementById("Table2");
			Element termElement, termElement_num, xs_noElement, xs_nameElement;
			//学生信息
			if (Table2 != null) {
				if (Table2.hasText()){
					termElement = doc.getElementById("xnd");
					if (termElement != null) {
						String term_html = termElement.html();
						// selectValue gets the select's inner HTML, so it finds the selected
						// option; with none it returns null and trim throws, and
						// uploadParsedResult catches that.
						term = selectValue(term_html, "selected", "selected")
								.trim();
					}
					termElement_num = doc.getElementById("xqd");
					if (termElement_num != null) {
						String term_num_html = termElement_num.html();
						term_num = selectValue(term_num_html, "selected",
								"selected").trim();
					}
					xs_noElement = doc.getElementById("Label5");
					if (xs_noElement != null) {
						stu_no = xs_noElement.text().trim().replace("学号：", "").trim();
					}
					xs_nameElement = doc.getElementById("Label6");
					if (xs_nameElement != null) {
						stu_name = xs_nameElement.text().trim().replace("姓名：", "")
								.trim();
					}
				}
			}
			
			Element currTable = doc.getElementById("Table1");
			if (currTable != null) {
				// The timetable is read only when Table2 has text.
				if (Table2.hasText()){
					//课表
					String[] dayMapKey = { "week1", "week2", "week3", "week4","week5", "week6", "week7"};
					Elements trElements = currTable.getElementsByTag("tr");
					// Removes the header row; the first remaining row is then skipped by the
					// itemNum == -1 check, so the period rows start from the third tr.
					trElements.remove(0);
					Log.i("tds_lenght",trElements.size()+"::R::");
					int rowspanList[] = { 0, 0, 0, 0, 0, 0, 0 };
					int itemNum = -1;
					for (Element trElement : trElements) {
						if (itemNum == -1) {
							itemNum = 0;
							continue;
						}
						Elements tdElements = trElement.getElementsByTag("td");
						Log.i("tds_lenght",tdElements.size()+"::::");
						// Rows 0, 4 and 7 carry one extra leading cell, which is dropped before
						// the leading cell that every row has.
						if (itemNum == 0 || itemNum == 4 || itemNum == 7) {
							tdElements.remove(0);
						}
						tdElements.remove(0);
						// Counts the days in this row that are covered by a rowspan from above.
						// Each covered day has no cell of its own, so later days must read one
						// position earlier.
						int countRowMinus = 0;
						Map perRowMap = new HashMap();
						for (int i = 0; i < 7; i++) {
							if (rowspanList[i] > 0) {
								// A day still covered by a rowspan copies the previous row's
								// value. For example, if Monday's cell in row 0 has rowspan="2",
								// rowspanList[0] becomes 1. Row 1 then copies Monday from row 0
								// and sets countRowMinus to 1, so Tuesday reads tdElements.get(0).
								// Longer spans carry on, because the previous row already holds
								// the copied value.
								perRowMap.put(dayMapKey[i], ((Map) currArrayList.get(itemNum-1)).get(dayMapKey[i]));
								rowspanList[i]--;
								countRowMinus++;
							} 
							else {
								String dayPeriodHtml = tdElements.get(i-countRowMinus).html();
								// HTML shorter than 10 characters, such as a cell holding only a
								// space entity, is stored as "".
								if (dayPeriodHtml.length() < 10) {
									dayPeriodHtml = "";
								}
								perRowMap.put(dayMapKey[i],dayPeriodHtml);
								Log.e("test",dayPeriodHtml);
								// Jsoup returns "" for a missing attribute, so only cells with an
								// explicit rowspan start a span; rowspan="3" marks the next two
								// rows as covered.
								String attr_ = tdElements.get(i-countRowMinus).attr("rowspan");
								Log.e("attr",attr_);
								if (attr_ != null && !attr_.equals("")) {
									// 寻找那些需要计数的rowspan大于1的项目
									//跨行记录rowspaen属性个数
									rowspanList[i] = Integer.parseInt(attr_) - 1;
								}
							}
						}
						currArrayList.add(perRowMap);
						itemNum++;
					}
					// Turns the grid into one map per day, with time_week 1 to 7. Period row m
					// fills periodMapKey[m], so row 0 becomes period_first and row 11 becomes
					// period_twelfth.
					for (int n = 0; n < dayMapKey.length; n++) {
						Map curriculumMap = new HashMap();
						curriculumMap.put("stu_no", stu_no);
						curriculumMap.put("stu_name", stu_name);
						curriculumMap.put("term", term);
						curriculumMap.put("term_num", term_num);
						curriculumMap.put("time_week", n + 1);
						for (int m = 0; m < currArrayList.size(); m++) {
							curriculumMap.put(periodMapKey[m],((Map) currArrayList.get(m)).get(dayMapKey[n]));
						}
						curriculumList.add(curriculumMap);
					}
					// The key is currArrayList, but the value is the per-day curriculumList, which
					// is what uploadParsedResult sends to uploadCurriculum.
					allItems.put("currArrayList", curriculumList);
					//调课
					Element switchCourseElement = doc.getElementById("DBGrid");
					if (switchCourseElement != null) {
						if (switchCourseElement.hasText()){
							// After the header row, each course-change row gives its first five
							// cell texts, in switchMapKey order, plus the student and term fields.
							Elements switchTrElements = switchCourseElement.getElementsByTag("tr");
							switchTrElements.remove(0);
							int len = switchTrElements.size();
							if(len > 0){
								String[] switchMapKey = { "switchcourse_seq", "course_name","old_addr", "new_addr", "apply_time" };
								for (Element trElement : switchTrElements) {
									Map itemMap = new HashMap();
									itemMap.put("stu_no", stu_no);
									itemMap.put("stu_name", stu_name);
									itemMap.put("term", term);
									itemMap.put("term_num", term_num);
									Elements tdElements = trElement.getElementsByTag("td");
									for (int i = 0; i < switchMapKey.length; i++) {
										itemMap.put(switchMapKey[i], tdElements.get(i).text());
									}
									switchArrayList.add(itemMap);
								}
								allItems.put("switchArrayList", switchArrayList);
							}
						}
					}
				}
			}
		}
		return allItems;
	}
	
	/*
	 * 获得课程表
	 */
	public static String fetchTimetable() {
		// Fetches the timetable page with a GET and stores its __VIEWSTATE. It returns the raw
		// HTML for uploadParsedResult to parse, or the string "ERROR" on a status other than 200
		// or on an exception.
		try {
			String timetableUrl = portalUrl + "xskbcx.aspx?xh=USERNO&xm=USERNAME&gnmkdm=N121603";
			timetableUrl = timetableUrl.replace("USERNO", studentId).replace("USERNAME" , URLEncoder.encode(studentName,"utf-8"));
			HttpGet tabeLoad = new HttpGet(new URI(timetableUrl));
			tabeLoad.addHeader("Referer", refererUrl);
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(5000)
					.setConnectTimeout(15000).build();
			tabeLoad.setConfig(requestConfig);
			CloseableHttpResponse tableResponse = httpClient
					.execute(tabeLoad);
			if (tableResponse != null) {
				try {
					if (tableResponse.getStatusLine().getStatusCode() == 200) {
						String timetableStr = EntityUtils.toString(
								tableResponse.getEntity(),
								Charset.forName("UTF-8"));
						updateViewState(timetableStr);
						return timetableStr;
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					if (tableResponse != null) {
						tableResponse.close();
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return "ERROR";
	}

	/*
	 * 更新ViewState
	 */
	private static void updateViewState(String htmlString) {
		// A page without the hidden field leaves the previous value in place, so a page with no
		// form does not erase the stored state.
		String newViewState = selectValue(htmlString, "name", "__VIEWSTATE");
		if (newViewState != null) {
			viewState = newViewState;
		}
	}
	

}
