/*
 * Static query helpers for the report tree, each running a single persistence query: report groups
 * with their formats, all reports, the configured application groups, and whether a vCenter host
 * is set up. Every helper catches its own exceptions, so callers get an empty string, false or
 * null instead of an error.
 */
package com.adventnet.sa.prereports.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.logging.Logger;

public class ReportsUtil {
	private static final Logger LOGGER = Logger.getLogger(ReportsUtil.class.getName());

	/**
	 * Joins FormatDetails with AppResources on FORMATID and returns each resource's FGROUP in
	 * lower case, joined by commas, after renaming two groups; rows PrintServer and IIS give
	 * printerlogs,iis.
	 */
	public static String getApplist() {
		StringBuffer appList = new StringBuffer();
		try {
			Table fmtTable = new Table("FormatDetails");
			SelectQuery sql = new SelectQueryImpl(fmtTable);
			sql.addSelectColumn(new Column("FormatDetails", "*"));
			sql.addSelectColumn(new Column("AppResources", "*"));
			String[] fmCols = { "FORMATID" };
			Join fmJoin = new Join(new Table("FormatDetails"), new Table("AppResources"), fmCols, fmCols, Join.INNER_JOIN);
			sql.addJoin(fmJoin);
			DataObject doo = PersistenceDBUtil.getPersistence().get(sql);
			Iterator itr = doo.getRows("AppResources");
			while (itr.hasNext()) {
				Row appRow = (Row) itr.next();
				String grp = (String) appRow.get("FGROUP");
				if ("PrintServer".equals(grp))
					grp = "printerLogs";
				else if ("dhcp_windows_log".equals(grp))
					grp = "dhcp_windows";
				appList.append(grp.toLowerCase());
				appList.append(",");
			}
			// Removes the trailing comma; if no row was read, there is no comma and the empty
			// string is returned.
			if (appList.indexOf(",") > -1) {
				appList.delete(appList.lastIndexOf(","), appList.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appList.toString();
	}

	/**
	 * True only when at least one AddOnHostDetails row has HOST_TYPE vCenter; a failing query
	 * gives false.
	 */
	public static boolean isvCenterConfigured() {
		boolean isvCenterConfigured = false;
		DataObject obj = null;
		SelectQuery sql = new SelectQueryImpl(new Table("AddOnHostDetails"));
		sql.addSelectColumn(new Column("AddOnHostDetails", "*"));
		sql.setCriteria(new Criteria(new Column("AddOnHostDetails", "HOST_TYPE"), "vCenter", QueryConstants.EQUAL));
		try {
			obj = PersistenceDBUtil.getPersistence().get(sql);
			if (obj.size("AddOnHostDetails") > 0) {
				isvCenterConfigured = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isvCenterConfigured;
	}

	/**
	 * Returns every EventLogReports row, or null if the query throws.
	 */
	public static DataObject getImpReportsData() {
		DataObject doo = null;
		try {
			SelectQuery query = new SelectQueryImpl(new Table("EventLogReports"));
			query.addSelectColumn(new Column("EventLogReports", "*"));
			doo = PersistenceDBUtil.getPersistence().get(query);

		} catch (Exception e) {
		
		}
		return doo;
	}

	/**
	 * Reads every report group with its format row, or returns null if the query throws.
	 */
	public static DataObject getImpGroupData() {
		DataObject doo = null;
		try {
			SelectQuery query = new SelectQueryImpl(new Table("EventLogReportGroups"));
			query.addSelectColumn(new Column("EventLogReportGroups", "*"));
			query.addSelectColumn(new Column("ReportsFormats", "*"));
			// The left join keeps groups that have no ReportsFormats row, so getReports sees them
			// with no category.
			query.addJoin(new Join(Table.getTable("EventLogReportGroups"), Table.getTable("ReportsFormats"),
					new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN));
			// getReports groups consecutive rows into categories, so it depends on this ordering.
			query.addSortColumn(new SortColumn(new Column("EventLogReportGroups", "IMPGROUPID"), true));

			doo = PersistenceDBUtil.getPersistence().get(query);
		} catch (Exception e) {
			
		}
		return doo;
	}

}
