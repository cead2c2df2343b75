// Stand-in for the maker's shared framework: sends SMS through the HTTP gateway of the program's
// SMS settings, ADSSMSProvider (HTTP_URL with %MOBILE_NO% and %MESSAGE% in it, HTTP_METHOD GET or POST).
package com.calvodex.ads.fw.sms;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSHandler {

	private static final Logger LOGGER = Logger.getLogger(SMSHandler.class.getName());
	private static final String TABLE = "ADSSMSProvider";

	private static Row getProvider() throws DataAccessException {
		DataObject dobj = DataAccess.get(TABLE, (Criteria) null);
		return dobj.isEmpty() ? null : dobj.getFirstRow(TABLE);
	}

	public static boolean isSMSConfigured() {
		try {
			Row row = getProvider();
			return row != null && row.get("HTTP_URL") != null;
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the SMS settings", e);
			return false;
		}
	}

	/**
	 * Sends MESSAGE to each of MOBILE_NOS. The result holds SUCCESS_COUNT, STATUS_CODE (0 when
	 * every message went) and SMS_STATUS, one RECIPIENT / STATUS_CODE entry a number.
	 */
	public static JSONObject sendBulkSMS(JSONObject smsSettings) throws Exception {
		Row provider = getProvider();
		if (provider == null) {
			throw new Exception("No SMS gateway is configured");
		}
		String template = (String) provider.get("HTTP_URL");
		boolean isPost = "POST".equalsIgnoreCase((String) provider.get("HTTP_METHOD"));
		String message = URLEncoder.encode(smsSettings.getString("MESSAGE"), "UTF-8");
		JSONArray numbers = smsSettings.getJSONArray("MOBILE_NOS");
		JSONArray statuses = new JSONArray();
		int success = 0;
		for (int i = 0; i < numbers.length(); i++) {
			String number = numbers.getString(i);
			int code = 1;
			try {
				String url = template.replace("%MOBILE_NO%", URLEncoder.encode(number, "UTF-8")).replace("%MESSAGE%", message);
				HttpURLConnection con;
				if (isPost) {
					int query = url.indexOf('?');
					con = (HttpURLConnection) new URL(query < 0 ? url : url.substring(0, query)).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = con.getOutputStream()) {
						out.write((query < 0 ? "" : url.substring(query + 1)).getBytes(StandardCharsets.UTF_8));
					}
				} else {
					con = (HttpURLConnection) new URL(url).openConnection();
				}
				int httpCode = con.getResponseCode();
				con.disconnect();
				if (httpCode >= 200 && httpCode < 300) {
					code = 0;
					success++;
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to send the SMS to " + number, e);
			}
			statuses.put(new JSONObject().put("RECIPIENT", number).put("STATUS_CODE", code));
		}
		return new JSONObject().put("SUCCESS_COUNT", success).put("STATUS_CODE", success == numbers.length() ? 0 : 1).put("SMS_STATUS", statuses);
	}
}
