// Stand-in for the maker's shared framework: calls another product's REST API (ADSProductAPIs) at
// the server of its ADSProductDetails row, posting the parameters with this server's handshake key.
package com.calvodex.ads.fw.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONObject;

public class RestAPI {

	private String responseText;

	public void execute(Long apiId, Properties params) throws Exception {
		DataObject api = DataAccess.get("ADSProductAPIs", new Criteria(Column.getColumn("ADSProductAPIs", "API_ID"), apiId, QueryConstants.EQUAL));
		if (api.isEmpty()) {
			throw new Exception("No REST API with id " + apiId);
		}
		Row apiRow = api.getFirstRow("ADSProductAPIs");
		DataObject product = DataAccess.get("ADSProductDetails", new Criteria(Column.getColumn("ADSProductDetails", "PRODUCT_ID"), apiRow.get("PRODUCT_ID"), QueryConstants.EQUAL));
		if (product.isEmpty()) {
			throw new Exception("The product of API " + apiId + " is not configured");
		}
		Row server = product.getFirstRow("ADSProductDetails");
		URL url = new URL(server.get("PROTOCOL") + "://" + server.get("HOST") + ":" + server.get("PORT") + apiRow.get("API_URL"));

		StringBuilder body = new StringBuilder("HANDSHAKE_KEY=").append(URLEncoder.encode(RestAPIKey.getKey(), "UTF-8"));
		for (String name : params.stringPropertyNames()) {
			body.append('&').append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(params.getProperty(name), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setConnectTimeout(30000);
		con.setReadTimeout(120000);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			responseText = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			con.disconnect();
		}
	}

	public String getResponseText() {
		return responseText;
	}

	/** The response as JSON; null when it is none. */
	public JSONObject getResponseJSON() {
		try {
			return responseText == null ? null : new JSONObject(responseText);
		} catch (Exception e) {
			return null;
		}
	}
}
