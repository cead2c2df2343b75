package com.calvodex.ela.server.common.ember.datasource;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.client.datasource.KeyBasedSearchResult;
import com.calvodex.ela.server.common.database.constants.SearchType;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.zoho.za.dae.elastic.Node;

/**
 * Reads the rows of a select as maps from each selected column to its value, for the client
 * tables and dashboards ("*" stands for every column of the table, or of every table of the
 * query), and counts logs in the log indices.
 */
public class DefaultDataSource {

	/**
	 * Up to limit rows (all when limit is not positive) from the 0-based start.
	 */
	public static LinkedList<HashMap<Column, Object>> getRows(SelectQuery query, int start, int limit) throws Exception {
		SelectQuery page = (SelectQuery) query.clone();
		page.setRange(limit > 0 ? new Range(start + 1, limit) : null);
		return execute(page);
	}

	/**
	 * Adds the rows of the select to the table.
	 */
	@SuppressWarnings("unchecked")
	public static <K> void loadRequestResult(SelectQuery query, LinkedList<HashMap<K, Object>> table) throws Exception {
		for (HashMap<Column, Object> row : execute(query)) {
			table.add((HashMap<K, Object>) (HashMap<?, Object>) row);
		}
	}

	/**
	 * Adds the rows of a select on an archived copy of a table, keyed by the columns of the live
	 * table (tableName), so they read like its rows; returns how many were added.
	 */
	public static int loadArchiveRequestResult(String tableName, SelectQuery query, LinkedList<HashMap<Column, Object>> table) throws Exception {
		LinkedList<HashMap<Column, Object>> rows = execute(query);
		for (HashMap<Column, Object> row : rows) {
			HashMap<Column, Object> live = new HashMap<>();
			for (Map.Entry<Column, Object> entry : row.entrySet()) {
				Column column = entry.getKey();
				live.put(column.getFunction() == null ? Column.getColumn(tableName, column.getColumnName(), column.getColumnAlias()) : column, entry.getValue());
			}
			table.add(live);
		}
		return rows.size();
	}

	/**
	 * A page of the rows whose column, as displayed (translated in the locale), matches the search
	 * text. The matching stored values select the rows by conditionColumn; distinct counts the
	 * matching values rather than the rows.
	 */
	public static KeyBasedSearchResult getKeyBasedSearchResult(Column column, String searchText, SelectQuery query, Column conditionColumn, Locale locale, int offset, int limit,
			SearchType searchType, boolean distinct) throws Exception {
		SelectQuery valuesQuery = (SelectQuery) query.clone();
		for (Column selected : new ArrayList<>(valuesQuery.getSelectColumns())) {
			valuesQuery.removeSelectColumn(selected);
		}
		valuesQuery.addSelectColumn(column);
		valuesQuery.setDistinct(true);
		valuesQuery.setRange(null);
		List<Object> matching = new ArrayList<>();
		String text = searchText == null ? "" : searchText.toLowerCase(locale == null ? Locale.ENGLISH : locale);
		for (HashMap<Column, Object> row : execute(valuesQuery)) {
			Object value = row.get(column);
			if (value != null && matches(display(value, locale), text, searchType, locale)) {
				matching.add(value);
			}
		}
		if (matching.isEmpty()) {
			return new KeyBasedSearchResult(new LinkedList<>(), 0);
		}
		SelectQuery rowsQuery = (SelectQuery) query.clone();
		Criteria criteria = new Criteria(conditionColumn, matching.toArray(), QueryConstants.IN);
		rowsQuery.setCriteria(rowsQuery.getCriteria() == null ? criteria : rowsQuery.getCriteria().and(criteria));
		rowsQuery.setRange(null);
		long total = distinct ? matching.size() : execute(rowsQuery).size();
		return new KeyBasedSearchResult(getRows(rowsQuery, Math.max(0, offset - 1), limit), total);
	}

	private static String display(Object value, Locale locale) {
		String stored = String.valueOf(value);
		try {
			String shown = ProductBundle.getInstance().getString(locale, stored);
			return shown == null ? stored : shown;
		} catch (Exception e) {
			return stored;
		}
	}

	private static boolean matches(String shown, String text, SearchType searchType, Locale locale) {
		switch (searchType) {
		case CONTAINS_IGNORE_CASE:
		default:
			return shown.toLowerCase(locale == null ? Locale.ENGLISH : locale).contains(text);
		}
	}

	/**
	 * The logs of each device (deviceMap keys are host ids) in the indices between the two times
	 * (ms): [{"HOSTID", "_TOTAL_COUNT"}].
	 */
	public static JSONArray getLogIndexCount(String[] indices, HashMap<String, String> deviceMap, long startTime, long endTime, SearchQueryParams params) {
		JSONArray counts = new JSONArray();
		if (indices == null || indices.length == 0 || deviceMap.isEmpty()) {
			return counts;
		}
		SearchResponse response = Node.getClient().prepareSearch(indices).setSize(0)
				.setQuery(QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime)) //No I18N
						.must(QueryBuilders.termsQuery("HOSTID", deviceMap.keySet()))) //No I18N
				.addAggregation(AggregationBuilders.terms("hosts").field("HOSTID").size(deviceMap.size())).get(); //No I18N
		Terms hosts = response.getAggregations().get("hosts"); //No I18N
		for (Terms.Bucket bucket : hosts.getBuckets()) {
			counts.put(new JSONObject().put("HOSTID", Long.valueOf(bucket.getKeyAsString())).put("_TOTAL_COUNT", bucket.getDocCount()));
		}
		return counts;
	}

	/**
	 * Runs the select and reads each row by its select columns, "*" expanded to the columns of
	 * the table(s).
	 */
	private static LinkedList<HashMap<Column, Object>> execute(SelectQuery query) throws Exception {
		List<Column> columns = expand(query);
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<>();
		query.appendSQL(sql, params, columns);
		LinkedList<HashMap<Column, Object>> rows = new LinkedList<>();
		try (Connection connection = RelationalAPI.getInstance().getConnection();
				java.sql.PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			try (DataSet dataSet = new DataSet(statement, statement.executeQuery())) {
				while (dataSet.next()) {
					HashMap<Column, Object> row = new HashMap<>();
					for (int i = 0; i < columns.size(); i++) {
						row.put(columns.get(i), dataSet.getValue(i + 1));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static List<Column> expand(SelectQuery query) throws Exception {
		List<Column> columns = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (Column column : query.getSelectColumns()) {
			if (column.getFunction() == null && "*".equals(column.getColumnName())) {
				for (Table table : query.getTableList()) {
					if (column.getTableAlias() == null || column.getTableAlias().equalsIgnoreCase(table.getTableAlias())) {
						for (String name : MetaDataUtil.getTableDefinitionByName(table.getTableName()).getColumnNames()) {
							Column expanded = Column.getColumn(table.getTableAlias(), name);
							if (seen.add(expanded.toSQL().toUpperCase(Locale.ENGLISH))) {
								columns.add(expanded);
							}
						}
					}
				}
			} else {
				columns.add(column);
			}
		}
		return columns;
	}
}
