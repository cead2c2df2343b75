package com.adventnet.la;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Look-ups of the compliance report pages.
 */
public class ReportUtil {

	private static final Logger LOGGER = Logger.getLogger(ReportUtil.class.getName());

	/**
	 * "12,15" (compliance report ids, COMPONENT_ID of ComplianceReportDetails) to the names of those
	 * reports, "Logons,Logoffs"; an id with no report (or not a number) is kept as it is.
	 */
	public static String convertSelectedCompIdsToEvents(String selectedIds) {
		StringBuilder events = new StringBuilder();
		for (String id : selectedIds.split(",")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			String name = id;
			try {
				Criteria criteria = new Criteria(new Column("ComplianceReportDetails", "COMPONENT_ID"), Long.valueOf(id), QueryConstants.EQUAL);
				DataObject dobj = PersistenceDBUtil.getPersistence().get("ComplianceReportDetails", criteria);
				if (!dobj.isEmpty()) {
					Row row = dobj.getFirstRow("ComplianceReportDetails");
					if (row.get("REPORT_NAME") != null) {
						name = (String) row.get("REPORT_NAME");
					}
				}
			} catch (NumberFormatException e) {
				LOGGER.log(Level.FINE, "Not a report id: {0}", id);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to read compliance report " + id, e);
			}
			if (events.length() > 0) {
				events.append(',');
			}
			events.append(name);
		}
		return events.toString();
	}
}
