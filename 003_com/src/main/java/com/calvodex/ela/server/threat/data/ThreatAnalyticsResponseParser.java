/*
 * Normalises a threat-analytics popup response in place before it is returned. It rejects failed
 * responses and turns millisecond date attributes in the INFO and WHOIS_INFO sections into dates
 * formatted in the client's time zone. It also appends a category attribute looked up for IP or
 * URL feeds, and builds a navTabs array from the SHOW flags of the sections in TAB_KEYS.
 */
package com.calvodex.ela.server.threat.data;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.ember.transformer.config.TransformerUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.util.IPtoCIDR;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreatAnalyticsResponseParser {
	
    private static ProductBundle i18n = ProductBundle.getInstance();
    /**
     * The position of each key, from 1 to 4, becomes its tab id. Each key also forms the i18n key
     * "ember_report_" + key.
     */
    private static final List<String> TAB_KEYS = Arrays.asList("INFO", "GEO_INFO", "PHISHING_INFO", "WHOIS_INFO");

	public static void parsePopupData(JSONObject jsonObject, JSONObject data, TimeZone timeZone) throws JSONException, BaseStatusCode {
		if(jsonObject.has("THREAT_ANALYTICS_POPUP_DATA")) {
			// A missing STATUS_MSG counts as SUCCESS, so only an explicit FAILED or
			// INVALID_PARAMETERS aborts with INVALID_RESPONSE, and it does so before anything is
			// modified.
			String status = jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").optString("STATUS_MSG", "SUCCESS");
			if(status.equals("FAILED") || status.equals("INVALID_PARAMETERS")) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_RESPONSE);
			}
			Map<Object, Object> additionalArgs = new HashMap<Object, Object>();
			// Passed to every date conversion below so formatted dates use the caller's time zone.
			additionalArgs.put("clienttimezone", timeZone);
			if(jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").has("INFO")) {
				// Starts empty so a category can still be added when INFO has no ATTRIBUTES; the
				// array is written back into INFO at the end of this block.
				JSONArray attributes = new JSONArray();
				if(jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject("INFO").has("ATTRIBUTES")) {
					attributes = jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject("INFO").getJSONArray("ATTRIBUTES");
					for(int i = 0; i < attributes.length(); i++) {
						JSONObject dateObject = attributes.getJSONObject(i);
						if(dateObject.optString("name", null).equals("ember_threat_analytics_popup_flaggedDate") || dateObject.optString("name", null).equals("ember_threat_analytics_popup_lastOccurenceDate")) {
							// The value is read as epoch milliseconds and replaced by the
							// formatted date string.
							dateObject.put("value", TransformerUtil.getDateFromMilliSec(dateObject.getLong("value"), additionalArgs));
							attributes.put(i, dateObject);
						}
					}
				}

				// The category lookup is keyed on the request data, not the response. An IP value
				// is converted to its numeric form before the query, a URL is queried as text, and
				// a null result is shown as "-".
				if(ThreatFeedType.IP.name().equals(data.optString("feed_type", null)) && data.optString("data", null) != null) {
					JSONArray ipCat = ThreatManagementAPI.getCategoriesForIP(IPtoCIDR.ip2long(data.optString("data",null)));
					JSONObject jObj = new JSONObject().put("name", "ember_threat_analytics_popup_category").put("value", ipCat != null ? (Object)ipCat : "-");
					attributes.put(jObj);
				} else if(ThreatFeedType.URL.name().equals(data.optString("feed_type", null)) && data.optString("data", null) != null) {
					JSONArray urlCat = ThreatManagementAPI.getCategoriesForURL(data.optString("data", null));
					JSONObject jObj = new JSONObject().put("name", "ember_threat_analytics_popup_category").put("value", urlCat != null ? (Object)urlCat : "-");
					attributes.put(jObj);
				}
				jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject("INFO").put("ATTRIBUTES", attributes);
			}
			// WHOIS created, updated and expiry dates are converted the same way, in place, using
			// optLong so a missing value reads as 0.
			JSONObject whois_info = jsonObject.optJSONObject("THREAT_ANALYTICS_POPUP_DATA").optJSONObject("WHOIS_INFO");
			if (whois_info != null) {
				JSONArray attributes = whois_info.optJSONArray("ATTRIBUTES");
				if (attributes != null) {
					for (int i = 0; i < attributes.length(); i++) {
						JSONObject attribute = attributes.optJSONObject(i);
						switch (attribute.optString("name")) {
							case "ember_threat_analytics_popup_createddate":
							case "ember_threat_analytics_popup_updateddate":
							case "ember_threat_analytics_popup_expiredate": {
								attribute.put("value", TransformerUtil.getDateFromMilliSec(attribute.optLong("value"), additionalArgs));
								break;
							}
                        }
                    }
                }
			}
			final JSONArray navTabs = new JSONArray();
			int order = 1;
			// Every key in TAB_KEYS must be present with a SHOW boolean, or getJSONObject or
			// getBoolean throws JSONException.
			for(String key: TAB_KEYS) {
				if(jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject(key).getBoolean("SHOW")){
					final JSONObject tab = new JSONObject();
					tab.put("id", order);
					tab.put("title", i18n.getString("ember_report_" + key));
					tab.put("tooltip_text", i18n.getString("ember_report_" + key));
					navTabs.put(tab);
				}
				// order advances even for hidden sections, so ids stay tied to list position; with
				// GEO_INFO hidden the tabs get ids 1, 3 and 4.
				order++;
			}
			jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").put("navTabs", navTabs);
		}
	}
}
