/*
 * Declares the query and criteria hooks that subclasses implement, and supplies a default getData
 * that turns a list of row maps into a two-column table JSON. The criteria object's XCOLUMN and
 * YCOLUMN values pick which map entries fill the two columns.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.base;

import com.adventnet.ds.query.Query;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base.BaseQueryHandler;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseESQueryHandler extends BaseQueryHandler
{
	public abstract Query getDefaultQuery();

	public abstract void appendAllCriteria(Query query, JSONObject criteriaJson) throws JSONException;

	/**
	 * Builds the column/row data from the XCOLUMN and YCOLUMN values of the given table.
	 */
	public JSONArray getData(final JSONObject criteriaJson, LinkedList<HashMap<Object, Object>> table) throws JSONException
	{
		JSONObject mainObject = new JSONObject();
		JSONArray columnArray = new JSONArray();
		JSONArray rowArray = new JSONArray();
		JSONArray resultArray = new JSONArray();

		// A missing key gives null, which then becomes both the column header and the key looked
		// up in each row.
		String xColumn = criteriaJson.optString("XCOLUMN",null);
		String yColumn = criteriaJson.optString("YCOLUMN",null);

		columnArray.put(xColumn);
		columnArray.put(yColumn);
		for (HashMap<Object, Object> singleRowHashMap : table) {
			JSONArray tempArray = new JSONArray();
			// String cell values go through ProductBundle.getString and other values pass
			// unchanged; e.g. row {HOST:"a", COUNT:5} with XCOLUMN HOST and YCOLUMN COUNT yields
			// [{VALUE:getString("a")},{VALUE:5}].
			tempArray.put(new JSONObject().put("VALUE",singleRowHashMap.get(xColumn) instanceof String ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(xColumn)) : singleRowHashMap.get(xColumn)));
			tempArray.put(new JSONObject().put("VALUE",singleRowHashMap.get(yColumn) instanceof String ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(yColumn)) : singleRowHashMap.get(yColumn)));
			rowArray.put(tempArray);
		}
		mainObject.put("COLUMN",columnArray);
		mainObject.put("ROWS",rowArray);
		// An empty table still yields one object with both headers and an empty ROWS array.
		resultArray.put(mainObject);
		return resultArray;
	}
}
