/*
 * Decides whether a log entry needs a remote audit check. Only an entry whose FORMATID equals the
 * cached format id, while a remote URL is configured and the category is one of six report types,
 * is passed on to ADMPIntegUtil with the URL added. All other entries give false.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.la.LaUtil;
import com.zoho.za.ela.logsearch.criteria.JSONCriteriaHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AlertProfileADMP {

	private static final List WIN_SEVERITY = JSONCriteriaHandler.WIN_SEVERITY;
	private static final List SYS_SEVERITY = JSONCriteriaHandler.SYS_SEVERITY;
	/**
	 * Fetched on the first call and kept for the process; a null lookup is retried on the next
	 * call.
	 */
	private static Long formatID = null;
	
	private static final ArrayList ALLOWEDCATEGLIST = new ArrayList(Arrays.asList(
		"ObjectCreationReports",
		"UserMgmtReports",
		"GroupMgmtReports",
		"ComputerMgmtReports",
		"OUMgmtReports",
		"GPOMgmtReports"
	));

	public static boolean checkAlertCriteria(Map log) throws Exception {
		String admpURL = null;
		if (formatID == null) {
			formatID = LaUtil.getappHostFormatId("ADAP");
		}
		if (JSONCriteriaHandler.admpURL != null && !JSONCriteriaHandler.admpURL.isEmpty()) {
			admpURL = (String)JSONCriteriaHandler.admpURL.get("ADMP_URL");
	    }
		if (log.containsKey("FORMATID") && log.get("FORMATID").equals(formatID)) {
			if (admpURL != null) {
				if (!log.containsKey("ADAP_CATEGORY") || !ALLOWEDCATEGLIST.contains(String.valueOf(log.get("ADAP_CATEGORY")))) {
					return false;
				}
				log.put("ADMP_URL", admpURL);
				return ADMPIntegUtil.validateAuditAction(log);
			}
		}
		return false;
	}
}
