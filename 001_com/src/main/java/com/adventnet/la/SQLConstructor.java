package com.adventnet.la;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elasticsearch.action.support.IndicesOptions;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONObject;

/**
 * Runs a report building block: the block (ReportBuildingBlock, with its RBBGraphOptions) is looked
 * up by RBBNAME and its SQLSTRING is run against the database. In SQLSTRING, {NAME} is a value of
 * the report context (bound as a query parameter, null when absent) and <NAME>, for one of the
 * criteria the server builds itself (TimeCriteria, HourTimeCriteria, accessibleAppIDs), is put in
 * as text (empty when absent); any other <...> is left as it is. Blocks of SQLTYPE 4 are searches
 * (SearchRequest): their SQLSTRING "<columns>:where:_|_|combined|<criteria>" is run over the log
 * store for the context's period (startDate - endDate), giving a row a log; in the criteria, {NAME}
 * is the context's value as a quoted phrase.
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
		if (sqlString == null) {
			return model;
		}
		if (sqlType != null && ((Number) sqlType).intValue() == SEARCH_SQLTYPE) {
			search(model, sqlString, reportCtxt);
		} else {
			fill(model, sqlString, reportCtxt);
		}
		return model;
	}

	/**
	 * The logs the search block's criteria find in the period, newest first (at most rowCount, else
	 * 20000). Its columns: "*" gives every field of the logs found, else the fields named (a list, or
	 * lists by log format as {"Unix":"TIME,HOSTNAME"}; "FIELD AS NAME" shows a field under another
	 * name); a MESSAGE column shows the log's MSGFIELD. With a COUNT column, the logs alike in the
	 * other columns make one row, COUNT the number of them, most first.
	 * The log store is opened here when this program has not started it (the command-line export).
	 */
	private static void search(TableDatasetModel model, String sqlString, Map reportCtxt) throws Exception {
		int where = sqlString.indexOf(":where:");
		int combined = sqlString.indexOf("combined|");
		String criteria = combined < 0 ? "" : putValues(sqlString.substring(combined + "combined|".length()).trim(), reportCtxt);
		long start = 0;
		long end = System.currentTimeMillis();
		Object startDate = reportCtxt == null ? null : reportCtxt.get("startDate");
		Object endDate = reportCtxt == null ? null : reportCtxt.get("endDate");
		if (startDate != null && endDate != null) {
			start = DateFormatUtil.getCalendarDate(startDate.toString().trim()).getTime();
			end = DateFormatUtil.getCalendarDate(endDate.toString().trim()).getTime();
		}
		int size = getRowCount(reportCtxt) > 0 ? getRowCount(reportCtxt) : 20000;
		if (!Node.isStarted()) {
			Node.startNode();
		}
		Set<String> indices = LogSearchUtils.getIndicesInRange(LogIndexer.getLogIndicesSet(), start, end);
		List<String> columns = new ArrayList<String>();
		Map<String, String> fields = new HashMap<String, String>();
		List<Object[]> rows = new ArrayList<Object[]>();
		if (!indices.isEmpty()) {
			QueryBuilder query = criteria.isEmpty() ? QueryBuilders.matchAllQuery()
					: QueryBuilders.queryStringQuery(criteria).allowLeadingWildcard(true).analyzeWildcard(true);
			SearchHit[] hits = Node.getClient().prepareSearch(indices.toArray(new String[0])).setIndicesOptions(IndicesOptions.lenientExpandOpen())
					.setQuery(QueryBuilders.boolQuery().must(query).filter(QueryBuilders.rangeQuery("TIME").gte(start).lte(end)))
					.addSort("TIME", SortOrder.DESC).setSize(size).get().getHits().getHits();
			String names = where < 0 ? "*" : sqlString.substring(0, where).trim();
			if (names.startsWith("{")) {
				JSONObject byFormat = new JSONObject(names);
				for (String format : byFormat.keySet()) {
					addColumns(columns, fields, Arrays.asList(byFormat.getString(format).split(",")));
				}
			} else if (!"*".equals(names)) {
				addColumns(columns, fields, Arrays.asList(names.split(",")));
			}
			for (SearchHit hit : hits) {
				if ("*".equals(names)) {
					addColumns(columns, fields, hit.getSource().keySet());
				}
			}
			for (SearchHit hit : hits) {
				Map<String, Object> source = hit.getSource();
				Object[] row = new Object[columns.size()];
				for (int i = 0; i < row.length; i++) {
					String field = fields.get(columns.get(i));
					row[i] = "MESSAGE".equals(field) && source.containsKey("MSGFIELD") ? source.get("MSGFIELD") : source.get(field);
				}
				rows.add(row);
			}
		}
		model.setData(columns, columns.contains("COUNT") ? count(rows, columns.indexOf("COUNT")) : rows);
	}

	private static void addColumns(List<String> columns, Map<String, String> fields, java.util.Collection<String> names) {
		for (String name : names) {
			String[] parts = name.trim().split("\\s+(?i:AS)\\s+");
			String column = parts[parts.length - 1].trim();
			if (!column.isEmpty() && !columns.contains(column)) {
				columns.add(column);
				fields.put(column, parts[0].trim());
			}
		}
	}

	/** One row for the logs alike in all but the count column, which holds their number; most first. */
	private static List<Object[]> count(List<Object[]> rows, final int count) {
		Map<List<Object>, Object[]> groups = new LinkedHashMap<List<Object>, Object[]>();
		for (Object[] row : rows) {
			row[count] = null;
			Object[] group = groups.get(Arrays.asList(row));
			if (group == null) {
				group = row.clone();
				group[count] = 0L;
				groups.put(Arrays.asList(row), group);
			}
			group[count] = (Long) group[count] + 1;
		}
		List<Object[]> counted = new ArrayList<Object[]>(groups.values());
		counted.sort((a, b) -> Long.compare((Long) b[count], (Long) a[count]));
		return counted;
	}

	/** The search criteria with each {NAME} replaced by the context's value as a quoted phrase. */
	private static String putValues(String criteria, Map reportCtxt) {
		Matcher value = VALUE.matcher(criteria);
		StringBuffer sb = new StringBuffer();
		while (value.find()) {
			Object text = reportCtxt == null ? null : reportCtxt.get(value.group(1));
			String phrase = text == null ? "" : text.toString().replace("\\", "\\\\").replace("\"", "\\\"");
			value.appendReplacement(sb, Matcher.quoteReplacement("\"" + phrase + "\""));
		}
		value.appendTail(sb);
		return sb.toString();
	}

	private static void fill(TableDatasetModel model, String sqlString, Map reportCtxt) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		String sql = constructSQL(sqlString, reportCtxt, params);
		LOGGER.log(Level.FINER, "Report query: {0} {1}", new Object[] {sql, params});
		int maxRows = getRowCount(reportCtxt);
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

	/** The context's rowCount, 0 when it has none. */
	private static int getRowCount(Map reportCtxt) {
		Object rowCount = reportCtxt == null ? null : reportCtxt.get("rowCount");
		if (rowCount != null) {
			try {
				return Integer.parseInt(rowCount.toString().trim());
			} catch (NumberFormatException e) {
				LOGGER.log(Level.FINE, "Ignoring rowCount {0}", rowCount);
			}
		}
		return 0;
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
