// Stand-in for the maker's shared framework: JSON helpers (org.json) that the product's own
// JSONUtil does not have.
package com.calvodex.ads.fw.util;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	private static final Logger LOGGER = Logger.getLogger(JSONUtil.class.getName());

	/** put without the checked exception: a failure is logged and leaves the object as it was. */
	public static JSONObject safePut(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			LOGGER.log(Level.FINE, "Unable to put " + key, e);
		}
		return json;
	}

	/** The array as an ArrayList; nested arrays become lists too. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> convertJSONArrayToList(JSONArray array) {
		ArrayList<Object> list = new ArrayList<>();
		if (array == null) {
			return (List<T>) list;
		}
		for (int i = 0; i < array.length(); i++) {
			Object value = array.opt(i);
			list.add(value instanceof JSONArray ? convertJSONArrayToList((JSONArray) value) : value);
		}
		return (List<T>) list;
	}

	/** The values of the object in the order of their keys (numeric keys in numeric order). */
	public static JSONArray getOrderedJSONArray(JSONObject json) {
		TreeMap<Object, Object> ordered = new TreeMap<>((a, b) -> {
			String x = a.toString(), y = b.toString();
			if (x.matches("-?\\d+") && y.matches("-?\\d+")) {
				return Long.compare(Long.parseLong(x), Long.parseLong(y));
			}
			return x.compareTo(y);
		});
		for (String key : json.keySet()) {
			ordered.put(key, json.get(key));
		}
		return new JSONArray(ordered.values());
	}

	/** The rows of the table in the data object, one JSON object of column values a row; empty when it cannot be read. */
	public static JSONArray getTableDataAsJSON(DataObject dataObject, String tableName) {
		JSONArray rows = new JSONArray();
		Iterator<?> it;
		try {
			it = dataObject.getRows(tableName);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the rows of " + tableName, e);
			return rows;
		}
		while (it.hasNext()) {
			Row row = (Row) it.next();
			JSONObject json = new JSONObject();
			for (Object col : row.getColumns()) {
				Object value = row.get((String) col);
				json.put((String) col, value == null ? JSONObject.NULL : value);
			}
			rows.put(json);
		}
		return rows;
	}

	public static String[] getStringArray(JSONArray array) {
		return com.calvodex.ela.server.common.util.JSONUtil.toStringArray(array);
	}
}
