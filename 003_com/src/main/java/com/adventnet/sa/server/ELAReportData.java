package com.adventnet.sa.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * How often each report is viewed, exported and scheduled (ELAReportUsage: REPORT_ID,
 * VIEW_COUNT, EXPORT_COUNT, SCHEDULE_COUNT).
 */
public class ELAReportData {

	private static final Logger LOGGER = Logger.getLogger(ELAReportData.class.getName());
	private static final ELAReportData INSTANCE = new ELAReportData();

	public static ELAReportData getInstance() {
		return INSTANCE;
	}

	public void updateReportViewCount(Long reportId) {
		increment(reportId, "VIEW_COUNT");
	}

	public void updateReportExportCount(Long reportId) {
		increment(reportId, "EXPORT_COUNT");
	}

	/** The reports of one new schedule. */
	public void updateScheduleReportCount(List<Long> reportIds) {
		for (Long reportId : reportIds) {
			increment(reportId, "SCHEDULE_COUNT");
		}
	}

	/** A quick link is a report of its own (QuickLinkMapping.QL_REPORT_ID); opening it is a view of it. */
	public void updateQuickLinkCount(long quickLinkId) {
		increment(quickLinkId, "VIEW_COUNT");
	}

	private synchronized void increment(Long reportId, String column) {
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get("ELAReportUsage", new Criteria(Column.getColumn("ELAReportUsage", "REPORT_ID"), reportId, QueryConstants.EQUAL));
			if (dobj.isEmpty()) {
				Row row = new Row("ELAReportUsage");
				row.set("REPORT_ID", reportId);
				row.set("VIEW_COUNT", 0L);
				row.set("EXPORT_COUNT", 0L);
				row.set("SCHEDULE_COUNT", 0L);
				row.set(column, 1L);
				dobj.addRow(row);
			} else {
				Row row = dobj.getFirstRow("ELAReportUsage");
				Object count = row.get(column);
				row.set(column, (count == null ? 0L : ((Number) count).longValue()) + 1);
				dobj.updateRow(row);
			}
			PersistenceDBUtil.getPersistence().update(dobj);
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Unable to count the use of report " + reportId, e);
		}
	}
}
