/*
 * Runs dashboard queries through one path: a subclass supplies a base query and a method that sets
 * its filters from a JSON criteria object. getCount and getResult build the query, then apply
 * criteria before running it. getData turns loaded rows into JSON objects holding only the
 * requested x and y columns. loadResult runs a select directly or walks a union's halves into one
 * row list.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseQueryHandler {

    public abstract Query getDefaultQuery();

    public abstract void appendAllCriteria(Query query, JSONObject criteriaObject) throws JSONException;

    /**
     * Counts the rows matched by the default query with all criteria applied.
     *
     * @param criteriaObject The query filters
     * @return The count of raw data for the given filter
     * @throws Exception for DB errors
     */
    public Long getCount(JSONObject criteriaObject) throws Exception {
        // appendAllCriteria mutates the query it receives, so each call starts from
        // getDefaultQuery's result rather than a shared query.
        Query query = this.getDefaultQuery();
        this.appendAllCriteria(query, criteriaObject);

        if (query instanceof SelectQuery) {
            return DBUtil.getTotalCount((SelectQuery) query);
        } else {
            // For a non-select query such as a union, the query built above is unused: getResult
            // builds its own, loads every row and the size is returned.
            return (long) this.getResult(criteriaObject).size();
        }
    }

    /**
     * Only keys whose alias equals XCOLUMN or YCOLUMN are copied. If both are missing, optString
     * returns null and each row yields an empty object, so the array length always equals the row
     * count.
     */
    public JSONArray getData(JSONObject criteriaObject, LinkedList<HashMap<Object, Object>> table) throws JSONException {
        String xColumn = criteriaObject.optString("XCOLUMN", null);
        String yColumn = criteriaObject.optString("YCOLUMN", null);

        JSONArray resultArray = new JSONArray();
        for (HashMap<Object, Object> singleRowHashMap : table) {
            JSONObject temp = new JSONObject();
            for (Object obj : singleRowHashMap.keySet()) {
                Column column = (Column) obj;
                // A non-null getColumn() means the alias is read from that inner column, otherwise
                // from the key itself.
                if (column.getColumn() != null) {
                    if (column.getColumn().getColumnAlias().equals(xColumn)) {
                        // Strings are passed through a ProductBundle lookup and other values are
                        // stored unchanged; if XCOLUMN and YCOLUMN name the same alias, only the x
                        // branch runs.
                        temp.put(xColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String) singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                    } else if (column.getColumn().getColumnAlias().equals(yColumn)) {
                        temp.put(yColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String) singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                    }
                } else {
                    if (column.getColumnAlias().equals(xColumn)) {
                        temp.put(xColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String) singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                    } else if (column.getColumnAlias().equals(yColumn)) {
                        temp.put(yColumn, singleRowHashMap.get(column) instanceof String ? ProductBundle.getInstance().getString((String) singleRowHashMap.get(column)) : singleRowHashMap.get(column));
                    }
                }
            }
            resultArray.put(temp);
        }

        return resultArray;
    }

    public LinkedList<HashMap<Object, Object>> getResult(JSONObject criteriaObject) throws Exception {
        LinkedList<HashMap<Object, Object>> table = new LinkedList<>();
        Query query = this.getDefaultQuery();
        this.appendAllCriteria(query, criteriaObject);
        this.loadResult(query, table);

        return table;
    }

    public void loadResult(Query query, LinkedList<HashMap<Object, Object>> table) throws Exception {
        if (query instanceof SelectQuery) {
            LinkedList<HashMap<Column, Object>> modifiedTable = new LinkedList<>();
            DefaultDataSource.loadRequestResult((SelectQuery) query, modifiedTable);

            for (int i = 0; i < modifiedTable.size(); i++) {
                table.add(new HashMap<>(modifiedTable.get(i)));
            }
        } else if (query instanceof UnionQuery) {
            // Left rows are appended before right rows and nested unions recurse; query types
            // other than select or union add nothing.
            this.loadResult(((UnionQuery) query).getLeftQuery(), table);
            this.loadResult(((UnionQuery) query).getRightQuery(), table);
        }
    }
}
