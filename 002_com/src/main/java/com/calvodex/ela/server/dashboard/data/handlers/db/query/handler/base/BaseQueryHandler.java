/*
 * Base for dashboard query handlers: subclasses supply the query and its criteria, while the
 * shared code runs the query and shapes its rows for charts. loadResult fills a caller-owned list
 * of rows keyed by Column, walking union queries branch by branch, and getData then turns each row
 * into a JSON object holding only the X and Y columns named in the request.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.dashboard.data.handlers.BaseHandler;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseQueryHandler implements BaseHandler {
    @Override
    public abstract Query getDefaultQuery();

    @Override
    public abstract void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException;

    /**
     * Each row yields one object, and that object is appended even when no column matches, so the
     * output keeps one entry per row. A column that wraps another column (getColumn() is non-null)
     * is matched on the inner column's alias, otherwise on its own alias. String values go through
     * ProductBundle before being stored, and other values pass unchanged; e.g. with XCOLUMN
     * "SEVERITY" and YCOLUMN "COUNT", a row {SEVERITY:"high", COUNT:12} becomes {"SEVERITY":
     * ProductBundle string for "high", "COUNT": 12}.
     */
    @Override
    public JSONArray getData(JSONObject jsonObject, LinkedList<HashMap<Object, Object>> resultTable) throws JSONException {
        String xColumn = jsonObject.getString("XCOLUMN");
        String yColumn = jsonObject.getString("YCOLUMN");
        JSONArray resultArray = new JSONArray();
        for (HashMap<Object, Object> singleRowHashMap : resultTable) {
            JSONObject temp = new JSONObject();
            for (Object obj : singleRowHashMap.keySet()) {
                Column column = ((Column) obj);
                if (column.getColumn() != null) {
                    if (column.getColumn().getColumnAlias().equals(xColumn)) {
                        temp.put(xColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                    } else if (column.getColumn().getColumnAlias().equals(yColumn)) {
                        temp.put(yColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                    }
                } else if (column.getColumnAlias().equals(xColumn)) {
                    temp.put(xColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                } else if (column.getColumnAlias().equals(yColumn)) {
                    temp.put(yColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String)singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                }
            }
            resultArray.put(temp);
        }
        return resultArray;
    }

    /**
     * Appends to table and never clears it. A SelectQuery is loaded into a fresh list, and each
     * row is copied into a new HashMap before being appended. A UnionQuery recurses left then
     * right, so left rows come first. Any other Query adds nothing.
     */
    @Override
    public void loadResult(Query query, LinkedList<HashMap<Object, Object>> table) throws Exception {
        if (query instanceof SelectQuery) {
            LinkedList<HashMap<Object, Object>> modifiedTable = new LinkedList<HashMap<Object, Object>>();
            DefaultDataSource.loadRequestResult((SelectQuery) query, modifiedTable);
            for (int i = 0; i < modifiedTable.size(); i++) {
                table.add(new HashMap<Object, Object>(modifiedTable.get(i)));
            }
        } else if (query instanceof UnionQuery) {
            loadResult(((UnionQuery) query).getLeftQuery(), table);
            loadResult(((UnionQuery) query).getRightQuery(), table);
        }
    }
}
