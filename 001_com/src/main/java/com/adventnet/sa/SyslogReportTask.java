package com.adventnet.sa;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The settings of a saved report (ReportConfig) for a run of it.
 */
public class SyslogReportTask {

	private static final Logger LOGGER = Logger.getLogger(SyslogReportTask.class.getName());

	/**
	 * Puts the report's settings in reportParams (type: REPORTTYPE, profileName, reportFormat,
	 * mailId, subject) and its id and name in params (reportID, reportName); null when there is no
	 * report with this id.
	 */
	public Map getSyslogReportParams(HashMap params, HashMap reportParams, Long reportId) throws DataAccessException {
		Criteria criteria = new Criteria(new Column("ReportConfig", "REPORTID"), reportId, QueryConstants.EQUAL);
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ReportConfig", criteria);
		if (dobj.isEmpty()) {
			LOGGER.log(Level.INFO, "No report with id {0}", reportId);
			return null;
		}
		Row row = dobj.getFirstRow("ReportConfig");
		put(reportParams, "type", row.get("REPORTTYPE"));
		put(reportParams, "profileName", row.get("PROFILENAME"));
		put(reportParams, "reportFormat", row.get("REPORTFORMAT"));
		put(reportParams, "mailId", row.get("MAILID"));
		put(reportParams, "subject", row.get("SUBJECT"));
		params.put("reportID", reportId.toString());
		put(params, "reportName", row.get("PROFILENAME"));
		return reportParams;
	}

	private static void put(HashMap map, String key, Object value) {
		if (value != null) {
			map.put(key, value.toString());
		}
	}
}
