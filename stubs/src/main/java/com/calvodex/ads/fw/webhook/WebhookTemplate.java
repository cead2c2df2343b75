// Stand-in for the maker's shared framework: a webhook, its ADSWebhooks row (WEBHOOK_ID, NAME, URL,
// METHOD, CONTENT_TYPE, PAYLOAD) with its ADSWebhookParams (PARAM_ID, WEBHOOK_ID, PARAM_NAME,
// PARAM_VALUE), and the sending of it.
package com.calvodex.ads.fw.webhook;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebhookTemplate {

	/** What may not stand in a URL as it is: a % that starts no escape, blanks, controls, non-ASCII and a few marks. */
	private static final Pattern NOT_IN_URL = Pattern.compile("%(?![0-9A-Fa-f]{2})|[^\\x21-\\x7e]|[\"<>\\\\^`{|}]");

	private final Long webhookId;
	private String name;
	private String url;
	private String method;
	private String contentType;
	private String payload;
	private JSONArray params = new JSONArray();

	public WebhookTemplate(Long webhookId) throws Exception {
		this.webhookId = webhookId;
		DataObject dobj = DataAccess.get("ADSWebhooks", new Criteria(Column.getColumn("ADSWebhooks", "WEBHOOK_ID"), webhookId, QueryConstants.EQUAL));
		if (dobj.isEmpty()) {
			throw new Exception("No webhook " + webhookId);
		}
		Row row = dobj.getFirstRow("ADSWebhooks");
		name = (String) row.get("NAME");
		url = (String) row.get("URL");
		method = row.get("METHOD") == null ? "POST" : (String) row.get("METHOD");
		contentType = (String) row.get("CONTENT_TYPE");
		payload = (String) row.get("PAYLOAD");
		Iterator<?> it = DataAccess.get("ADSWebhookParams", new Criteria(Column.getColumn("ADSWebhookParams", "WEBHOOK_ID"), webhookId, QueryConstants.EQUAL)).getRows("ADSWebhookParams");
		while (it.hasNext()) {
			Row param = (Row) it.next();
			params.put(new JSONObject().put("PARAM_ID", param.get("PARAM_ID")).put("NAME", param.get("PARAM_NAME")).put("VALUE", param.get("PARAM_VALUE")));
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONArray getParams() {
		return params;
	}

	public void setParams(JSONArray params) {
		this.params = params;
	}

	public JSONObject serializeToJson() {
		return new JSONObject().put("WEBHOOK_ID", webhookId).put("NAME", name).put("URL", url).put("METHOD", method)
				.put("CONTENT_TYPE", contentType == null ? JSONObject.NULL : contentType).put("PAYLOAD", payload == null ? JSONObject.NULL : payload).put("PARAMS", params);
	}

	/**
	 * Sends a serialized webhook: its params go in the query (GET) or as a form body, or the
	 * PAYLOAD as the body when there is one. True for a 2xx answer.
	 */
	public static boolean send(JSONObject webhook) throws Exception {
		StringBuilder query = new StringBuilder();
		JSONArray params = webhook.optJSONArray("PARAMS");
		for (int i = 0; params != null && i < params.length(); i++) {
			JSONObject param = params.getJSONObject(i);
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.optString("NAME"), "UTF-8")).append('=').append(URLEncoder.encode(param.optString("VALUE"), "UTF-8"));
		}
		String method = webhook.optString("METHOD", "POST").toUpperCase();
		String target = encodeUrl(webhook.getString("URL"));
		String payload = webhook.optString("PAYLOAD", null);
		boolean queryInUrl = "GET".equals(method) || payload != null;
		if (queryInUrl && query.length() > 0) {
			target += (target.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
		con.setRequestMethod(method);
		con.setConnectTimeout(30000);
		con.setReadTimeout(60000);
		if (!"GET".equals(method)) {
			con.setDoOutput(true);
			String body = payload != null ? payload : query.toString();
			con.setRequestProperty("Content-Type", payload != null ? webhook.optString("CONTENT_TYPE", "application/json") : "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = con.getResponseCode();
		con.disconnect();
		return code >= 200 && code < 300;
	}

	/** The URL with what may not stand in it (as a macro's value leaves it) percent-encoded in UTF-8; escapes already in it are kept. */
	static String encodeUrl(String url) {
		Matcher m = NOT_IN_URL.matcher(url);
		StringBuffer encoded = new StringBuffer();
		while (m.find()) {
			StringBuilder escape = new StringBuilder();
			for (byte b : m.group().getBytes(StandardCharsets.UTF_8)) {
				escape.append(String.format("%%%02X", b & 0xff));
			}
			m.appendReplacement(encoded, Matcher.quoteReplacement(escape.toString()));
		}
		m.appendTail(encoded);
		return encoded.toString();
	}
}
