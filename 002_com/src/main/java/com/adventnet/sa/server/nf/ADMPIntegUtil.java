/*
 * Asks a remote service whether an audit action is allowed, and returns false only when the
 * service answers with JSON whose status is "1". Each map entry, including the base URL itself, is
 * sent as a query parameter beside a fixed product name on a POST request. A category outside six
 * report types, or any error on the way, gives true.
 */
package com.adventnet.sa.server.nf;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URIBuilder;
import org.json.JSONObject;

public class ADMPIntegUtil {

	public static boolean validateAuditAction(Map paramMap) {

		ArrayList allowedCategList = new ArrayList(Arrays.asList("ObjectCreationReports","UserMgmtReports","GroupMgmtReports", "ComputerMgmtReports", "OUMgmtReports", "GPOMgmtReports"));
		String category = String.valueOf(paramMap.get("ADAP_CATEGORY"));
		// String.valueOf turns a missing category into the text "null", which the list check then
		// answers with true.
		if (category == null) {
			return true;
		} else if (!allowedCategList.contains(category)) {
			return true;
		}

		URL url = null;
		HttpURLConnection urlConnection = null;

		try {
			String validateAuditURL = String.valueOf(paramMap.get("ADMP_URL")) + "/servlet/ValidateAuditAction";
				URIBuilder uriBuilder = new URIBuilder(validateAuditURL);
				uriBuilder.addParameter("PRODUCT_NAME", "EVENTLOG_ANALYZER");

				Set keySet = paramMap.keySet();
				Iterator iterator = keySet.iterator();
				while(iterator.hasNext()){
					// A key that is not a String throws here and, through the outer catch, yields
					// true.
					String param = (String) iterator.next();
					String value = String.valueOf(paramMap.get(param));
					uriBuilder.addParameter(param, value);
				}
				try {
					url = uriBuilder.build().toURL();
				} catch (Exception e) {
					// A malformed URL also ends in the outer catch, so the method returns true.
					throw new Exception("INVALID_URL");
				}
	
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(60000); // 60 Seconds
			urlConnection.setReadTimeout(75000); // 75 Seconds
			urlConnection.setDoInput(true);
			urlConnection.setDefaultUseCaches(true);

			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();

			String responseString = "";
			if (responseCode == 200 || responseCode == 201) {
				InputStream is = urlConnection.getInputStream();
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String eachLine = null;
			   	while ((eachLine = br.readLine()) != null) {
			   		sb.append(eachLine);
			    }
			   	responseString = sb.toString();
			   	br.close();
			   	is.close();
			}
			// A reply other than 200 or 201 leaves the text empty, and parsing empty text throws,
			// so the method returns true.
			JSONObject responseJSON = new JSONObject(responseString);
			if(responseJSON.has("status") && "1".equals(responseJSON.getString("status"))){
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return true;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

	}
}
