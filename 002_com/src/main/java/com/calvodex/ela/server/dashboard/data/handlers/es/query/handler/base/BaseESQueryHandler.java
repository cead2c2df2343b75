/*
 * Base for dashboard handlers backed by Elasticsearch: subclasses supply criteria handling and
 * fill a table of rows in loadResult, and getData turns that table into a one-element JSON array
 * holding the two column names and one two-cell row per table entry.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.base;

import com.adventnet.ds.query.Query;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.dashboard.data.handlers.BaseHandler;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseESQueryHandler implements BaseHandler {
    /**
     * May return null when a subclass keeps its criteria elsewhere, as the alert count handler
     * does.
     */
    public abstract Query getDefaultQuery();

    public abstract void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException;

    /**
     * Reads only the XCOLUMN and YCOLUMN keys of each row; string values are replaced by their
     * ProductBundle.getString lookup, other values go in as they are. Example: XCOLUMN "Name",
     * YCOLUMN "COUNT" and row {"Name":"k1","COUNT":7} give
     * [{"COLUMN":["Name","COUNT"],"ROWS":[[{"VALUE":lookup of "k1"},{"VALUE":7}]]}]. An empty
     * table gives an empty ROWS array; a row lacking a key gets a cell with no VALUE, since
     * org.json put drops null values.
     */
    public JSONArray getData(JSONObject jsonObject, LinkedList<HashMap<Object, Object>> table) throws JSONException {
        JSONObject mainObject = new JSONObject();
        JSONArray columnArray = new JSONArray();
        JSONArray rowArray = new JSONArray();
        JSONArray resultArray = new JSONArray();
        String xColumn = jsonObject.getString("XCOLUMN");
        String yColumn = jsonObject.getString("YCOLUMN");
        columnArray.put(xColumn);
        columnArray.put(yColumn);

        for(HashMap<Object,Object> singleRowHashMap : table) {
            JSONArray tempArray = new JSONArray();
            tempArray.put(new JSONObject().put("VALUE", (singleRowHashMap.get(xColumn) instanceof  String) ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(xColumn)) : singleRowHashMap.get(xColumn))); //No I18N
            tempArray.put(new JSONObject().put("VALUE", (singleRowHashMap.get(yColumn) instanceof  String) ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(yColumn)) : singleRowHashMap.get(yColumn))); //No I18N
            rowArray.put(tempArray);
        }

        mainObject.put("COLUMN", columnArray); //No I18N
        mainObject.put("ROWS", rowArray); //No I18N
        resultArray.put(mainObject);

        return resultArray;
    }

    /**
     * Fills table with HashMap rows whose keys match the XCOLUMN and YCOLUMN names later passed to
     * getData.
     */
    public abstract void loadResult(Query query, LinkedList<HashMap<Object, Object>> table) throws Exception;
}
