/*
 * Rewrites a threat-analytics popup response in place before it reaches the client, and returns
 * nothing. If the popup block is absent, nothing changes. If its status is FAILED or
 * INVALID_PARAMETERS, an invalid-response status code is thrown. Otherwise, dates among the INFO
 * attributes are reformatted for the client's time zone. For IP or URL feeds, a category attribute
 * looked up through the threat management API is appended. Finally, a navTabs array is built from
 * the SHOW flags of three sections.
 */
package com.calvodex.ela.server.threat.data;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.ember.transformer.config.TransformerUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatFeedType;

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
	 * Fixed tab order: a tab's id is its position in this list counting from 1, so ids stay the
	 * same when other tabs are hidden.
	 */
	private static final List<String> TAB_KEYS = Arrays.asList("INFO", "GEO_INFO", "PHISHING_INFO");

	public static void parsePopupData(JSONObject jsonObject, JSONObject data, TimeZone timeZone) throws JSONException, BaseStatusCode {
		
		if(jsonObject.has("THREAT_ANALYTICS_POPUP_DATA")) {
			
			// A missing STATUS_MSG counts as SUCCESS, so only an explicit failure value aborts the
			// parse.
			String status = jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").optString("STATUS_MSG", "SUCCESS");
			
			if(status.equals("FAILED") || status.equals("INVALID_PARAMETERS")) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_RESPONSE);	
			}
	
			if(jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").has("INFO")) {
				
				// Starts empty so the category attribute can still be added when INFO has no
				// ATTRIBUTES; the array is written back under INFO afterwards.
				JSONArray attributes = new JSONArray();
				
				if(jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject("INFO").has("ATTRIBUTES")) {
				
					attributes = jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject("INFO").getJSONArray("ATTRIBUTES");
					
					// Convert date attributes from milliseconds to the client's time zone
					for(int i = 0; i < attributes.length(); i++) {
						
						JSONObject dateObject = attributes.getJSONObject(i);
						if(dateObject.getString("name").equals("ember_threat_analytics_popup_flaggedDate") || dateObject.getString("name").equals("ember_threat_analytics_popup_lastOccurenceDate")) {
							Map<Object, Object> additionalArgs = new HashMap<Object, Object>();
							additionalArgs.put("clienttimezone", timeZone);
							// The stored value must read as a long of epoch milliseconds, or
							// getLong throws JSONException; it is replaced by the date formatted
							// for the given time zone.
							dateObject.put("value", TransformerUtil.getDateFromMilliSec(dateObject.getLong("value"), additionalArgs));
							attributes.put(i, dateObject);
						}
					}
				}
				// feed_type must equal the enum name exactly; the category value falls back to "-"
				// when the lookup returns null.
				if(ThreatFeedType.IP.name().equals(data.optString("feed_type")) && data.getString("data")!= null) {
					JSONArray ipCat = ThreatManagementAPI.getCategoriesForIP(data.getString("data"));
					JSONObject jObj =new JSONObject().put("name", "ember_threat_analytics_popup_category").put("value", (ipCat!=null)?ipCat:"-");
					attributes.put(jObj);
				}else if(ThreatFeedType.URL.name().equals(data.optString("feed_type")) && data.getString("data")!= null) {
					// For URL feeds the data value is passed to the lookup by URL hash.
					JSONArray urlCat = ThreatManagementAPI.getCategoriesForURLHash(data.getString("data"));
					JSONObject jObj =new JSONObject().put("name", "ember_threat_analytics_popup_category").put("value", (urlCat!=null)?urlCat:"-");
					attributes.put(jObj);
				}
				
				jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject("INFO").put("ATTRIBUTES", attributes);
			}
			
			JSONArray navTabs = new JSONArray();
			int order = 1;
			for(String key : TAB_KEYS) {
				
				// Each of the three sections must exist with a boolean SHOW, or getJSONObject or
				// getBoolean throws JSONException.
				if(jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").getJSONObject(key).getBoolean("SHOW")) {
					JSONObject tab = new JSONObject();
					tab.put("id", order);
					tab.put("title", i18n.getString("ember_report_" + key));
					tab.put("tooltip_text", i18n.getString("ember_report_" + key));
					navTabs.put(tab);
				}
				// Incremented for hidden tabs too, so with GEO_INFO hidden the remaining tabs get
				// ids 1 and 3.
				order++;
			}
			jsonObject.getJSONObject("THREAT_ANALYTICS_POPUP_DATA").put("navTabs", navTabs);
			
		}
	
	}
	
	
}
