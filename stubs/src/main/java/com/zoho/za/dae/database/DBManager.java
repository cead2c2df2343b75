// Stand-in for the maker's analytics engine database helper (com.zoho.za.dae.database.DBManager): single
// table selects, inserts, updates and deletes with column = value conditions, through the persistence
// stand-in (com.adventnet.persistence).
package com.zoho.za.dae.database;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceImpl;
import com.adventnet.persistence.Row;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBManager {

	public static Persistence getPersistence() {
		return PersistenceImpl.getInstance();
	}

	/** The conditions column = value, all to hold; the table is given with the query. */
	public static Map<String, Object> formCriteriaMap(Map<String, ?> columnValues) {
		return columnValues == null ? null : new LinkedHashMap<>(columnValues);
	}

	private static Criteria toCriteria(String table, Map<String, Object> criteriaMap) {
		Criteria criteria = null;
		if (criteriaMap != null) {
			for (Map.Entry<String, Object> entry : criteriaMap.entrySet()) {
				Criteria one = new Criteria(Column.getColumn(table, entry.getKey()), entry.getValue(), QueryConstants.EQUAL);
				criteria = criteria == null ? one : criteria.and(one);
			}
		}
		return criteria;
	}

	/** Rows of the table (Row objects) with the given columns, matching the conditions. */
	public static Iterator executeSELECTQuery(String table, String[] columns, Map<String, Object> criteriaMap, Join[] joins) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable(table));
		for (String column : columns) {
			query.addSelectColumn(Column.getColumn(table, column));
		}
		if (joins != null) {
			for (Join join : joins) {
				query.addJoin(join);
			}
		}
		Criteria criteria = toCriteria(table, criteriaMap);
		if (criteria != null) {
			query.setCriteria(criteria);
		}
		return getPersistence().get(query).getRows(table);
	}

	/** The value of one column in the first matching row, or null when no row matches. */
	public static Object getSingleResult(String table, String[] columns, Map<String, Object> criteriaMap, Join[] joins, String column) throws DataAccessException {
		Iterator rows = executeSELECTQuery(table, columns, criteriaMap, joins);
		return rows.hasNext() ? ((Row) rows.next()).get(column) : null;
	}

	public static String getSingleStringResult(String table, String[] columns, Map<String, Object> criteriaMap, Join[] joins, String column) throws DataAccessException {
		Object value = getSingleResult(table, columns, criteriaMap, joins, column);
		return value == null ? null : value.toString();
	}

	/** The values of one column over the rows, as text. */
	public static HashSet<String> getSingleRow(Iterator rows, String column) {
		HashSet<String> values = new HashSet<>();
		while (rows.hasNext()) {
			Object value = ((Row) rows.next()).get(column);
			if (value != null) {
				values.add(value.toString());
			}
		}
		return values;
	}

	public static void executeINSERTQuery(String table, Map<String, ?> columnValues) throws DataAccessException {
		Row row = new Row(table);
		for (Map.Entry<String, ?> entry : columnValues.entrySet()) {
			row.set(entry.getKey(), entry.getValue());
		}
		DataObject dataObject = getPersistence().constructDataObject();
		dataObject.addRow(row);
		getPersistence().add(dataObject);
	}

	public static int executeUPDATEQuery(String table, Map<String, Object> criteriaMap, String column, Object value) throws DataAccessException {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put(column, value);
		return executeUPDATEQuery(table, criteriaMap, values);
	}

	public static int executeUPDATEQuery(String table, Map<String, Object> criteriaMap, Map<String, ?> values) throws DataAccessException {
		UpdateQuery query = new UpdateQueryImpl(table);
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			query.setUpdateColumn(entry.getKey(), entry.getValue());
		}
		Criteria criteria = toCriteria(table, criteriaMap);
		if (criteria != null) {
			query.setCriteria(criteria);
		}
		return getPersistence().update(query);
	}

	public static int executeDELETEQuery(String table, Map<String, Object> criteriaMap) throws DataAccessException {
		DeleteQuery query = new DeleteQueryImpl(table);
		Criteria criteria = toCriteria(table, criteriaMap);
		if (criteria != null) {
			query.setCriteria(criteria);
		}
		return getPersistence().delete(query);
	}
}
