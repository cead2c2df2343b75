/*
 * Top level of a criteria tree: a list of CriteriaGroup objects serialised as {isArr:true,
 * crit:[groups], logic:AND} and parsed back from JSON. Parsing first reads "crit" as the list of
 * groups. If that fails, it retries with the first element of "crit" as the criteria object, which
 * accepts input wrapped one level deeper.
 */
package com.calvodex.ela.server.reports.criteria;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaHandler {
    /**
     * Groups in insertion order; getLastCriteriaGroup throws IndexOutOfBoundsException when this
     * list is empty.
     */
    ArrayList<CriteriaGroup> groupList = new ArrayList<>();

    public void addCriteriaGroup(CriteriaGroup group){
        groupList.add(group);
    }

    public CriteriaGroup getLastCriteriaGroup(){
        return groupList.get(groupList.size()-1);
    }

    /**
     * The top-level logic is always written as AND, whatever the groups' own logic codes are.
     */
    public JSONObject getJSON() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("isArr", true);
        JSONArray groups = new JSONArray();
        for(int i=0;i<groupList.size();i++){
            CriteriaGroup eachGroup = groupList.get(i);
            groups.put(eachGroup.getJSON());
        }
        result.put("crit", groups);
        result.put("logic", CriteriaConstants.AND);
        return result;
    }

    /**
     * optJSONArray returns null when "crit" is absent, so groups.length() throws, and the public
     * populate catches that. Groups parsed as null (empty objects) are left out.
     */
    private static void populate(CriteriaHandler ch,JSONObject criteria) throws JSONException {
        JSONArray groups = criteria.optJSONArray("crit");
        for(int i=0;i<groups.length();i++){
            JSONObject eachGroup = groups.getJSONObject(i);
            CriteriaGroup cg = CriteriaGroup.populate(eachGroup);
            if(cg !=null){
                ch.addCriteriaGroup(cg);
            }
        }
    }

    /**
     * On the retry, any groups already added by the failed first attempt remain in ch. If the
     * retry also fails, the stack trace is printed and the partly filled handler is returned
     * instead of throwing.
     */
    public static CriteriaHandler populate(JSONObject criteria) throws JSONException{
        CriteriaHandler ch = new CriteriaHandler();
        try{
            populate(ch,criteria);
        }
        catch(Exception e){
            try{
                criteria = criteria.getJSONArray("crit").getJSONObject(0);
                populate(ch,criteria);
            }
            catch(Exception ex){
                ex.printStackTrace();
                return ch;
            }
        }
        return ch;
    }

    public boolean isEmpty(){
        return groupList.isEmpty();
    }

}
