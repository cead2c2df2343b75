package com.adventnet.la.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.struts.action.Action;

/**
 * Base of the actions that add or edit a report schedule: they keep the report's mail settings
 * and type in its ReportConfig row.
 */
public class AddScheduleAction extends Action {

	private static final Logger LOGGER = Logger.getLogger(AddScheduleAction.class.getName());

	/** Mail address (MAILID) and, when given, the mail subject (SUBJECT) of the report. */
	protected void updateMail(String mail, String mailSubject, Long reportID) throws DataAccessException {
		DataObject dobj = getReportConfig(reportID);
		if (dobj.isEmpty()) {
			return;
		}
		Row row = dobj.getFirstRow("ReportConfig");
		row.set("MAILID", mail);
		if (mailSubject != null) {
			row.set("SUBJECT", mailSubject);
		}
		dobj.updateRow(row);
		PersistenceDBUtil.getPersistence().update(dobj);
	}

	/** Type (REPORTTYPE) of the report. */
	protected void updateReportData(String reportType, Long reportID) throws DataAccessException {
		DataObject dobj = getReportConfig(reportID);
		if (dobj.isEmpty()) {
			return;
		}
		Row row = dobj.getFirstRow("ReportConfig");
		row.set("REPORTTYPE", reportType);
		dobj.updateRow(row);
		PersistenceDBUtil.getPersistence().update(dobj);
	}

	private static DataObject getReportConfig(Long reportID) throws DataAccessException {
		Criteria criteria = new Criteria(new Column("ReportConfig", "REPORTID"), reportID, QueryConstants.EQUAL);
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ReportConfig", criteria);
		if (dobj.isEmpty()) {
			LOGGER.log(Level.INFO, "No report with id {0}", reportID);
		}
		return dobj;
	}
}
