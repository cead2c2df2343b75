package com.adventnet.la;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a report building block: the block (ReportBuildingBlock, with its RBBGraphOptions) is looked
 * up by RBBNAME and its SQLSTRING is run against the database. In SQLSTRING, {NAME} is a value of
 * the report context (bound as a query parameter, null when absent) and <NAME>, for one of the
 * criteria the server builds itself (TimeCriteria, HourTimeCriteria, accessibleAppIDs), is put in
 * as text (empty when absent); any other <...> is left as it is. Blocks of SQLTYPE 4 hold search
 * criteria, not SQL, and give no rows.
 */
public class SQLConstructor {

	private static final Logger LOGGER = Logger.getLogger(SQLConstructor.class.getName());

	static final Set<String> CRITERIA_KEYS = new HashSet<String>(Arrays.asList("TimeCriteria", "HourTimeCriteria", "accessibleAppIDs"));

	private static final int SEARCH_SQLTYPE = 4;
	private static final Pattern VALUE = Pattern.compile("\\{(\\w+)\\}");
	private static final Pattern CRITERIA = Pattern.compile("<(\\w+)>");

	/** The block's rows (ReportBuildingBlockGroup, ReportBuildingBlock, RBBGraphOptions). */
	static DataObject getDefinition(String rbbName) throws DataAccessException {
		Criteria criteria = new Criteria(new Column("ReportBuildingBlock", "RBBNAME"), rbbName, QueryConstants.EQUAL);
		return DataAccess.get(QueryConstructor.getForPersonality("RBB", criteria));
	}

	/** The rows of the block as an RSDatasetModel; null when there is no such block. */
	public static Object generateReport(String rbbName, Map reportCtxt) throws Exception {
		DataObject definition = rbbName == null ? null : getDefinition(rbbName);
		if (definition == null || !definition.containsTable("ReportBuildingBlock")) {
			LOGGER.log(Level.INFO, "No report building block named {0}", rbbName);
			return null;
		}
		Row rbbRow = definition.getFirstRow("ReportBuildingBlock");
		RSDatasetModel model = new RSDatasetModel(rbbName);
		model.setTitle((String) rbbRow.get("TITLE"));
		if (definition.containsTable("RBBGraphOptions")) {
			Row graphRow = definition.getFirstRow("RBBGraphOptions");
			model.setXYColumn((String) graphRow.get("XCOLUMN"), (String) graphRow.get("YCOLUMN"));
			model.setMColumn((String) graphRow.get("MCOLUMN"));
			model.setType((String) graphRow.get("GRAPHTYPE"));
		}
		Object sqlType = rbbRow.get("SQLTYPE");
		String sqlString = (String) rbbRow.get("SQLSTRING");
		if (sqlString == null || (sqlType != null && ((Number) sqlType).intValue() == SEARCH_SQLTYPE)) {
			return model;
		}
		fill(model, sqlString, reportCtxt);
		return model;
	}

	private static void fill(TableDatasetModel model, String sqlString, Map reportCtxt) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		String sql = constructSQL(sqlString, reportCtxt, params);
		LOGGER.log(Level.FINER, "Report query: {0} {1}", new Object[] {sql, params});
		int maxRows = 0;
		Object rowCount = reportCtxt == null ? null : reportCtxt.get("rowCount");
		if (rowCount != null) {
			try {
				maxRows = Integer.parseInt(rowCount.toString().trim());
			} catch (NumberFormatException e) {
				LOGGER.log(Level.FINE, "Ignoring rowCount {0}", rowCount);
			}
		}
		try (Connection con = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i + 1, params.get(i));
			}
			if (maxRows > 0) {
				ps.setMaxRows(maxRows);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				List<String> columns = new ArrayList<String>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					columns.add(meta.getColumnLabel(i));
				}
				List<Object[]> rows = new ArrayList<Object[]>();
				while (rs.next()) {
					Object[] row = new Object[columns.size()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
				model.setData(columns, rows);
			}
		}
	}

	/** SQLSTRING with its criteria put in and each value replaced by ? (the values go to params). */
	static String constructSQL(String sqlString, Map reportCtxt, List<Object> params) {
		Matcher criteria = CRITERIA.matcher(sqlString);
		StringBuffer sb = new StringBuffer();
		while (criteria.find()) {
			String key = criteria.group(1);
			if (!CRITERIA_KEYS.contains(key)) {
				criteria.appendReplacement(sb, Matcher.quoteReplacement(criteria.group()));
				continue;
			}
			Object text = reportCtxt != null ? reportCtxt.get(key) : null;
			criteria.appendReplacement(sb, Matcher.quoteReplacement(text == null ? "" : text.toString()));
		}
		criteria.appendTail(sb);
		Matcher value = VALUE.matcher(sb.toString());
		sb = new StringBuffer();
		while (value.find()) {
			params.add(reportCtxt == null ? null : reportCtxt.get(value.group(1)));
			value.appendReplacement(sb, "?");
		}
		value.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Puts TimeCriteria and HourTimeCriteria for the period startDate - endDate (calendar format)
	 * into the context; dates that do not parse leave it unchanged.
	 */
	static void putTimeCriteria(Map<String, Object> reportCtxt, String startDate, String endDate) {
		if (startDate == null || endDate == null) {
			return;
		}
		try {
			long start = DateFormatUtil.getCalendarDate(startDate.trim()).getTime();
			long end = DateFormatUtil.getCalendarDate(endDate.trim()).getTime();
			String from = DateFormatUtil.getCalendarDateString(new java.util.Date(start));
			String to = DateFormatUtil.getCalendarDateString(new java.util.Date(end));
			reportCtxt.put("TimeCriteria", " AND TIMESTAMP BETWEEN " + start + " AND " + end);
			reportCtxt.put("HourTimeCriteria", " AND HOUR BETWEEN '" + from + "' AND '" + to + "' ");
		} catch (ParseException e) {
			LOGGER.log(Level.FINE, "Report period not in calendar format: {0} - {1}", new Object[] {startDate, endDate});
		}
	}
}
