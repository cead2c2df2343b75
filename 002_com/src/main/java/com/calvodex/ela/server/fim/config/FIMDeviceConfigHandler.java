/*
 * Brings one agent's FIM_AgentRequest rows, and the FIM_AgentExclude rows under each, into line
 * with a requested list of monitored locations. handleLocations compares the request with the
 * stored include paths: paths already stored are updated in place, new ones are added, and stored
 * paths missing from the request are deleted through FIMDBUtil. Each location object gives an
 * include path, a username flag, either excludetypes or includetypes, and an optional exclude
 * list. New rows are collected in a data object and added in one call, while updates and deletes
 * run as separate queries.
 */
package com.calvodex.ela.server.fim.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.fim.util.FIMDBUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIMDeviceConfigHandler {
    private final static Logger LOGGER = Logger.getLogger(FIMDeviceConfigHandler.class.getName());

    /**
     * Any failure is printed and rethrown as RuntimeException; changes already written before the
     * failure stay in place.
     */
    public static void handleLocations(long slid, JSONArray locations, String platform) {
        try {
            LOGGER.log(Level.FINE, "HandleLocations:: "+locations);

            // Stored include paths, removed from this list as they are matched, so what remains
            // afterwards is stale. For stored [A, B] and requested [B, C], B is updated, C is
            // added and A is deleted.
            List oldLocList = FIMDBUtil.getLocations("FIM_AgentRequest","AGENT_ID",slid,"INCL_LOC");
            for (int index = 0; index < locations.length(); index++) {
                JSONObject location = locations.getJSONObject(index);
                String include = (String) location.get("include");

                if(oldLocList.contains(include)) {
                    oldLocList.remove(include);
                    updateLocation(slid, location, platform);
                }else {
                    addLocation(slid, location, platform);
                }

            }

            // Locations no longer present in the request are removed
            for (int index = 0; index < oldLocList.size(); index++) {
                FIMDBUtil.deleteFIMRow(slid,(String)oldLocList.get(index), platform,"FIM_AgentRequest", "AGENT_ID", "INCL_LOC");
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    /**
     * Keeps the stored LOC_ID so existing exclude rows stay linked. excludetypes takes precedence
     * over includetypes; with neither, the location is an include with no file type filter.
     */
    private static void updateLocation(long slid, JSONObject location, String platform) throws Exception {
        String include = (String) location.get("include");
        if (include != null) {
            int user = JSONUtil.getBooleanAsInt(location, "username");
            boolean isIncl;
            String fileType;

            if (location.has("excludetypes")) {
                isIncl = false;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("excludetypes"));
            } else if (location.has("includetypes")) {
                isIncl = true;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("includetypes"));
            } else {
                isIncl = true;
                fileType = null;
            }
            // Looks up the stored LOC_ID by include path, agent and platform; that id both selects
            // the row to update and keys its exclude rows.
            Long reqLocId = FIMDBUtil.getReqIdFromFIM(include, slid, platform,"FIM_AgentRequest","INCL_LOC","AGENT_ID", "LOC_ID");
            updateLocationRow(reqLocId, slid, include, false, user, isIncl, fileType);

            // When the request has no exclude key, the stored exclude rows are left as they are.
            if (location.has("exclude")) {

                DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();

                List oldExcLocList = FIMDBUtil.getLocations("FIM_AgentExclude","LOC_ID",reqLocId,"EXCL_LOC");
                // A stored "*" is deleted and dropped from the list. Requested excludes not yet
                // stored go through addAgentExcludeRow, and the trailing delete loop removes the
                // remaining stale ones.
                if(oldExcLocList.contains("*")) {
                    oldExcLocList.remove("*");
                    FIMDBUtil.deleteFIMRow(reqLocId,"*", platform,"FIM_AgentExclude", "LOC_ID", "EXCL_LOC");
                }

                JSONArray excludeArr = location.getJSONArray("exclude");
                for (int excludeEle = 0; excludeEle < excludeArr.length(); excludeEle++) {
                    String excludeLoc = (String) excludeArr.get(excludeEle);

                    // For stored excludes [x, y] and requested [y, z], y is kept, z is queued for
                    // adding, and x is deleted by the loop below.
                    if(oldExcLocList.contains(excludeLoc)) {
                        oldExcLocList.remove(excludeLoc);
                    } else {
                        addAgentExcludeRow(doo, reqLocId, excludeLoc, platform);
                    }

                }
                // New exclude rows are added before the stale ones are deleted.
                PersistenceDBUtil.getPersistence().add(doo);

                for (int index = 0; index < oldExcLocList.size(); index++) {
                    FIMDBUtil.deleteFIMRow(reqLocId,(String)oldExcLocList.get(index), platform,"FIM_AgentExclude", "LOC_ID", "EXCL_LOC");
                }

            }
        }
    }

    /**
     * Uses the same file type rules as updateLocation; the request row and its exclude rows go
     * into one data object and are added by a single call.
     */
    private static void addLocation(long slid, JSONObject location, String platform) throws Exception {

        String include = (String) location.get("include");
        if (include != null) {
            int user = JSONUtil.getBooleanAsInt(location, "username");
            boolean isIncl;
            String fileType;

            if (location.has("excludetypes")) {
                isIncl = false;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("excludetypes"));
            } else if (location.has("includetypes")) {
                isIncl = true;
                fileType = JSONUtil.jsonArrayToString((JSONArray) location.get("includetypes"));
            } else {
                isIncl = true;
                fileType = null;
            }

            DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();
            // If the path is already stored for this agent, no request row is added and the
            // exclude rows attach to the existing LOC_ID.
            Long locId = addLocationRow(doo, slid, include, false, user, isIncl, fileType, platform);

            if (location.has("exclude")) {

                JSONArray excludeArr = location.getJSONArray("exclude");
                for (int excludeEle = 0; excludeEle < excludeArr.length(); excludeEle++) {
                    String excludeLoc = (String) excludeArr.get(excludeEle);
                    addAgentExcludeRow(doo, locId, excludeLoc,platform);

                }

            }
            PersistenceDBUtil.getPersistence().add(doo);
        }
    }

    /**
     * Returns the LOC_ID of the new row, or of the row already stored for this path, agent and
     * platform; checksum is stored as given, and both callers pass false.
     */
    private static Long addLocationRow(DataObject doo, Long slid, String location, boolean checksum, int user, boolean isIncl, String fileType, String platform) throws Exception {

        Long locId = FIMDBUtil.getReqIdFromFIM(location, slid, platform,"FIM_AgentRequest","INCL_LOC","AGENT_ID", "LOC_ID");

        if (locId == null) {
            Row locationRow = new Row("FIM_AgentRequest");
            locationRow.set("AGENT_ID", slid);
            locationRow.set("INCL_LOC", location);
            locationRow.set("CHECKSUM", checksum);
            locationRow.set("USERNAME", user);
            locationRow.set("ISINCLUDE", isIncl);
            locationRow.set("FILETYPE", fileType);
            doo.addRow(locationRow);
            // Generates LOC_ID so exclude rows can reference it before the data object is persisted
            DataAccess.generateValues(locationRow);
            locId = (Long) locationRow.get("LOC_ID");
        }else{
            LOGGER.log(Level.INFO,"Already the location exists in Fim_agentrequest::"+locId+" Location::"+location);

        }
        return locId;
    }

    /**
     * A "*" exclude is always queued, even when one is stored; any other path already stored under
     * this LOC_ID is skipped and only logged.
     */
    private static void addAgentExcludeRow(DataObject doo, long locId, String excloc, String platform) throws Exception {
        Long fimId = FIMDBUtil.getReqIdFromFIM(excloc,locId, platform,"FIM_AgentExclude","EXCL_LOC","LOC_ID", "FIM_ID");
        if (fimId == null || excloc.equalsIgnoreCase("*")) {
            Row agentExcludeRow = new Row("FIM_AgentExclude");
            agentExcludeRow.set("LOC_ID", locId);
            agentExcludeRow.set("EXCL_LOC", excloc);
            doo.addRow(agentExcludeRow);
        }else{
            LOGGER.log(Level.INFO,"Already the exclude location is present for this agent::FIM_ID"+fimId+" Location::"+excloc);
        }
    }

    /**
     * Overwrites every listed column of the row with this LOC_ID, including AGENT_ID and INCL_LOC,
     * with the values passed in.
     */
    private static void updateLocationRow(Long locId, Long slid,String location, boolean checksum, int user, boolean isIncl, String fileType) throws Exception {

        UpdateQuery updateQuery = new UpdateQueryImpl("FIM_AgentRequest");
        Criteria criteria = new Criteria(Column.getColumn("FIM_AgentRequest", "LOC_ID"), locId, QueryConstants.LIKE);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("AGENT_ID",slid);
        updateQuery.setUpdateColumn("INCL_LOC", location);
        updateQuery.setUpdateColumn("CHECKSUM", checksum);
        updateQuery.setUpdateColumn("USERNAME", user);
        updateQuery.setUpdateColumn("ISINCLUDE", isIncl);
        updateQuery.setUpdateColumn("FILETYPE", fileType);

        PersistenceDBUtil.getPersistence().update(updateQuery);
    }

    /**
     * Removes every FIM_AgentRequest row of the agent in one delete query; handleAgentJSON calls
     * it when the request has no locations.
     */
    public static void deleteAllAgentRow(long slid) throws Exception {
        Criteria agentIdCri = new Criteria(Column.getColumn("FIM_AgentRequest", "AGENT_ID"), slid, QueryConstants.LIKE);
        DeleteQueryImpl deleteQuery = new DeleteQueryImpl("FIM_AgentRequest");
        deleteQuery.setCriteria(agentIdCri);

        PersistenceDBUtil.getPersistence().delete(deleteQuery);
    }

}
