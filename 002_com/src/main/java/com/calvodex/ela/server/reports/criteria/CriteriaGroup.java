/*
 * Holds an ordered list of criteria rows joined by one logic code, converts it to JSON as
 * {isArr:true, crit:[rows], logic} and rebuilds it from that shape. It also accepts a bare row
 * object, which it wraps as a one-row AND group. CriteriaHandler collects these groups.
 */
package com.calvodex.ela.server.reports.criteria;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaGroup {
    /**
     * Rows in insertion order; getJSON writes them in this order.
     */
    ArrayList<CriteriaRow> criteriaList = new ArrayList<>();
    private int logic = CriteriaConstants.AND;

    public CriteriaGroup(int logic){
        this.logic = logic;
    }

    public void addCriteriaRow(CriteriaRow row){
        criteriaList.add(row);
    }

    /**
     * Throws IndexOutOfBoundsException when the group has no rows; removeLastCriteriaRow behaves
     * the same way.
     */
    public CriteriaRow getLastCriteriaRow(){
        return criteriaList.get(criteriaList.size()-1);
    }

    public void  removeLastCriteriaRow(){
        criteriaList.remove(criteriaList.size()-1);
    }

    public JSONObject getJSON() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("isArr", true);
        JSONArray rows = new JSONArray();
        for(int i=0;i<criteriaList.size();i++){
            CriteriaRow eachGroup = criteriaList.get(i);
            rows.put(eachGroup.getJSON());
        }
        result.put("crit", rows);
        result.put("logic", logic);
        return result;
    }

    /**
     * An empty object yields null, which CriteriaHandler skips. An object with "logic" is read as
     * a full group whose rows come from "crit". Any other object is treated as a single row, so
     * {"key":"A","value":"b","condi":1} becomes an AND group holding that one row.
     */
    public static CriteriaGroup populate(JSONObject group) throws JSONException {
        CriteriaGroup cg = null;
        if(group.length() == 0 ){
            return  null;
        }
        if(group.has("logic")){
            int criteriaLogic = group.getInt("logic");
            cg = new CriteriaGroup(criteriaLogic);
            JSONArray rows = group.getJSONArray("crit");
            for(int i=0;i<rows.length();i++){
                JSONObject  eachGRow = rows.getJSONObject(i);
                cg.addCriteriaRow(CriteriaRow.populate(eachGRow));
            }
        }else{
            cg = new CriteriaGroup(CriteriaConstants.AND);
            cg.addCriteriaRow(CriteriaRow.populate(group));
        }
        return cg;
    }

    public boolean isEmpty(){
        return criteriaList.isEmpty();
    }



}
