/*
 * Sends form or JSON POST requests through one shared HTTP client and returns the response text.
 * Both public methods build an HttpPost and pass it to post. post gives the UTF-8 body of a 200
 * answer, and null for any other status or any exception. Each caller then replaces null with its
 * own failure text: "" for request and "ERROR" for postJson.
 */
package cn.renvarel.infoplatform.gzhtcm.common.http;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * Posts to the app's own server and hands back the response body.
 */
public class HttpRequestHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * One client serves the whole process, so every request from every instance goes through it.
	 */
	private static CloseableHttpClient httpClient = HttpClients.createDefault();

	/**
	 * Posts keys[i]=values[i] as a form; the body, or "" on any failure.
	 */
	public String request(String[] keys, String[] values, String url) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// values must hold at least keys.length entries, or this loop throws before any request is
		// sent.
		for (int i = 0; i < keys.length; i++) {
			pairs.add(new BasicNameValuePair(keys[i], values[i]));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, UTF8));
		String body = post(post);
		return body == null ? "" : body;
	}

	/**
	 * Posts the JSON text; the body ("ok" once stored), or "ERROR" on any failure.
	 */
	public static String postJson(String url, String json) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		String body = post(post);
		return body == null ? "ERROR" : body;
	}

	private static String post(HttpPost post) {
		try {
			CloseableHttpResponse response = httpClient.execute(post);
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					// The body is read into a string here, before the finally closes the response.
					return EntityUtils.toString(response.getEntity(), UTF8);
				}
			} finally {
				response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a non-200 status or on any exception, such as a refused connection.
		return null;
	}
}
