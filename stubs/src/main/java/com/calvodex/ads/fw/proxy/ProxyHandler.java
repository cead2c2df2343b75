// Stand-in for the maker's shared framework: the program's proxy server settings (SERVER_NAME, PORT,
// USER_NAME, PASSWORD), kept in ADSProxySettings.
package com.calvodex.ads.fw.proxy;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ProxyHandler {

	private static final Logger LOGGER = Logger.getLogger(ProxyHandler.class.getName());

	/** The settings; empty when no proxy is set. */
	public static JSONObject getProxySettings() {
		JSONObject settings = new JSONObject();
		try {
			DataObject dobj = DataAccess.get("ADSProxySettings", (Criteria) null);
			if (!dobj.isEmpty()) {
				Row row = dobj.getFirstRow("ADSProxySettings");
				for (String col : new String[] {"SERVER_NAME", "PORT", "USER_NAME", "PASSWORD"}) {
					if (row.get(col) != null) {
						settings.put(col, String.valueOf(row.get(col)));
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the proxy settings", e);
		}
		return settings;
	}
}
