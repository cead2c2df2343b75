// Stand-in for the maker's analytics engine threat analytics utilities
// (com.zoho.za.dae.threat.util.analytics): state of the threat analytics server row.
package com.zoho.za.dae.threat.util.analytics;

import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.threat.constants.ThreatServerStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreatAnalyticsUtils {
	private static final Logger LOGGER = Logger.getLogger(ThreatAnalyticsUtils.class.getName());

	/** True when the threat analytics server row exists and is not DISABLED. */
	public static boolean isServerEnabled() {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("ANALYTICS_SERVER_ID", 1L);
		try {
			Object status = DBManager.getSingleResult("ThreatAnalyticsServers", new String[]{"ANALYTICS_SERVER_ID", "ANALYTICS_SERVER_STATUS"},
					DBManager.formCriteriaMap(criteria), null, "ANALYTICS_SERVER_STATUS");
			return status != null && ((Number) status).intValue() != ThreatServerStatus.DISABLED.ordinal();
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Threat analytics server not read", e);
			return false;
		}
	}
}
