/*
 * Turns one parsed log map into the set of IP, URL and domain values to check against threat
 * feeds, reading only the keys named in the constant key arrays.
 */
package com.calvodex.ela.server.threat.util;

import com.calvodex.ela.server.threat.constants.ThreatManagementConstants;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThreatManagementLogParser {

	public static Set<ThreatSourceValue> getThreatSourcesFromLog(Map log) {
		HashSet<ThreatSourceValue> threatSourceValues = new HashSet<>();
		// Each IP key present adds its trimmed value unless it is the placeholder '-'; a key
		// mapped to null throws NullPointerException at toString.
		for(String IP_KEY_NAME : ThreatManagementConstants.IP_KEYS){
			if( log.containsKey(IP_KEY_NAME) ){
				String threatValue = log.get(IP_KEY_NAME).toString().trim();
				if( !"-".equals(threatValue) ) {
					threatSourceValues.add(new ThreatSourceValue(ThreatFeedType.IP,threatValue));
				}
			}
		}
		for(String URL_KEY_NAME : ThreatManagementConstants.URL_KEYS){
			if (log.containsKey(URL_KEY_NAME))
			{
				// The URL is joined as scheme, '://', key value, then '/' and URL_ARG, with
				// SERVICENAME taking precedence over PROTOCOL_APP as scheme; with neither scheme
				// key nor URL_ARG and an empty key value, the string stays empty and is skipped.
				String url = "";
				if(log.containsKey("SERVICENAME"))
				{
					url = log.get("SERVICENAME").toString();
					url += "://";
				}
				else if(log.containsKey("PROTOCOL_APP"))
				{
					url = log.get("PROTOCOL_APP").toString();
					url += "://";
				}
				if(log.containsKey(URL_KEY_NAME))
				{
					url += log.get(URL_KEY_NAME).toString();
				}
				if (log.containsKey("URL_ARG"))
				{
					String urlArg = (log.get("URL_ARG").toString());
					// A leading '/' is added only when URL_ARG lacks one, so the arg a and the arg
					// /a give the same URL.
					url += urlArg.startsWith("/") ? urlArg : "/" + urlArg;
				}
				if (!"".equals(url))
				{
					threatSourceValues.add(new ThreatSourceValue(ThreatFeedType.URL,url.trim()));
				}
			}
		}
		for(String DOMAIN_KEY_NAME : ThreatManagementConstants.DOMAIN_KEYS){
			if (log.containsKey(DOMAIN_KEY_NAME))
			{
				// Domains are trimmed and lower-cased, with no '-' check.
				threatSourceValues.add(new ThreatSourceValue(ThreatFeedType.DOMAIN, log.get(DOMAIN_KEY_NAME).toString().trim().toLowerCase()));
			}
		}
		return threatSourceValues;
	}
}
