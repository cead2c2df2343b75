/*
 * Builds the query behind the archived log files table. getDefaultSelectQuery reads archived file
 * rows joined to their host names and to any matching loader progress. getDefaultCriteria narrows
 * those rows by time window, chosen devices and groups, the caller's device access, size, load
 * status, row ids and collector id range, and getDefaultSortColumn orders them by archive file id.
 * After the rows are fetched, customizeSearchResults marks rows and adds report links, and
 * postAction adds side data such as the ids of rows still importing. The time window picked in
 * getDefaultCriteria is kept in two instance fields so postAction can echo it, so it matches the
 * request only when the criteria call runs first.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.archive;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.ssh.ScpFileUploader;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.custom.global.GetGlobalData;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description  ArchivedLogsTableModel is used for Archive>Archived Logs
 */

public class ArchivedLogsTableModel extends BaseClientDBTableModel{
    // Object variable for Start Time and End Time, used to set the value in the response Json
    private Long startTime = 0L;
    /**
     * Both fields change only when a request sends zero for both times and an archive start time
     * exists; otherwise they keep earlier values, since this model instance carries them from
     * getDefaultCriteria to postAction.
     */
    private Long endTime = 0L;

    /**
     * Orders rows by archive file id when the request gives no sort column.
     */
    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(Column.getColumn("SysArchivedFiles","AFID"), true);
    }


    /**
     * Builds the row filter from request parameters and the caller's access, joining each piece
     * with AND onto one criteria that stays null until the first piece is added; a null result
     * leaves the query unfiltered. If a status, JSON or data access exception is thrown,
     * everything built so far is dropped and only the host access filter, or null, is returned.
     */
    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {

        // Host ids the caller may see; left empty when the caller has full data access, and an
        // empty set adds no host restriction anywhere below.
        Set<Long> allowedDevices = new HashSet<Long>();
        // On a non-admin server of a distributed setup, a session value for the admin server
        // access map makes the HOSTID entry of the session access map, when it is a Set, get
        // resolved into concrete device ids instead of using the local access rules.
        if (ServerDetailsBean.getInstance().isDistributedSetup() && !ServerDetailsBean.getInstance().isAdminServer()) {
            String adminServerID= (String) elarequestHandler.getSessionAttribute(GetGlobalData.EMBERDYNAMICVALUES + "adminServerAccessMap");
            if(adminServerID!=null){
                Map<String,Collection<?>> accessMap=LaUtil.getAccessMap(elarequestHandler.getSession());
                Object checkThis = accessMap != null ? accessMap.get("HOSTID") : null;
                if (checkThis != null && checkThis instanceof Set) {
                    Set<Object> devices = EmberRequestValidator.getResolvedDeviceList((Set<Object>) checkThis, elarequestHandler);
                    for (Object device : devices) {
                        allowedDevices.add((Long) device);
                    }
                } else if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                    allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                }
            }
            else if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
            }
        } else if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
            allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
        }
        try {
            Criteria criteria = null;
            // Criteria for MIN and MAX TIME
            if (requestHandler.containsParameter("startTime") && requestHandler.containsParameter("endTime")) {
                Long selectedStartTime = requestHandler.getLong("startTime");
                Long selectedEndTime = requestHandler.getLong("endTime");
                // Both times zero asks for the whole archive span: the bounds come from
                // ArchiveUtil and are stored in the fields for postAction, and a start of zero
                // there means no time filter is added.
                if (selectedStartTime == 0L && selectedEndTime == 0L) {
                    startTime = ArchiveUtil.getArchiveFileStartTime();
                    if (startTime != 0L) {
                        endTime = ArchiveUtil.getArchiveFileEndTime();
                        // The pair keeps files whose span overlaps the window rather than lies
                        // inside it: a file covering 10 to 20 with a window of 15 to 30 passes,
                        // since its END_TIME 20 >= 15 and START_TIME 10 <= 30.
                        criteria = new Criteria(Column.getColumn("SysArchivedFiles","END_TIME"), startTime, QueryConstants.GREATER_EQUAL);
                        criteria = criteria.and(new Criteria(Column.getColumn("SysArchivedFiles","START_TIME"), endTime, QueryConstants.LESS_EQUAL));
                    }
                } else {
                    // Explicit times use the same overlap test; here the fields are left
                    // unchanged.
                    criteria = new Criteria(Column.getColumn("SysArchivedFiles","END_TIME"), selectedStartTime, QueryConstants.GREATER_EQUAL);
                    criteria = criteria.and(new Criteria(Column.getColumn("SysArchivedFiles","START_TIME"), selectedEndTime, QueryConstants.LESS_EQUAL));
                }
            }

            // Criteria for device List
            if(requestHandler.containsParameter("selectedDeviceList")){
                JSONObject selectedDeviceList = requestHandler.getJSONObject("selectedDeviceList");
                JSONArray jsonDeviceIds = selectedDeviceList.getJSONArray("selectedDevices");
                // On an admin server with centralized archiving, ids sent by the client are
                // shifted into the id block of the collector named by the COLLECTOR_START_ID
                // request attribute before filtering.
                if(ServerDetailsBean.getInstance().isAdminServer() && ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()) {
                    Object collectorStartId = elarequestHandler.getRequestAttribute("COLLECTOR_START_ID");
                    jsonDeviceIds = deviceIDUpdateForAS(jsonDeviceIds, collectorStartId != null ? collectorStartId.toString() : null);
                }

                JSONArray jsonGroupIds = selectedDeviceList.getJSONArray("selectedGroups");
                Criteria deviceIdCrit = null;

                // No devices and no groups chosen falls back to the caller's allowed hosts, or to
                // no host filter at all under full access.
                if(jsonDeviceIds.length() == 0 && jsonGroupIds.length() == 0){
                  if(!allowedDevices.isEmpty()) {
                      deviceIdCrit = new Criteria(Column.getColumn("SysArchivedFiles", "HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
                      if (criteria != null) {
                          criteria = criteria.and(deviceIdCrit);
                      } else {
                          criteria = deviceIdCrit;
                      }
                  }
                }else{
                    // Chosen devices and members of chosen groups are combined with OR, so a file
                    // matches if its host is in either list.
                    if(jsonDeviceIds.length()!= 0) {
                        deviceIdCrit = new Criteria(Column.getColumn("SysArchivedFiles", "HOST_ID"), jsonArrayToLongarray(jsonDeviceIds), QueryConstants.IN);
                    }

                    if(jsonGroupIds.length() != 0) {
                        // Group ids are expanded to their member device ids through
                        // DeviceGroupUtil.
                        Long[] deviceIdsFromGroup = DeviceGroupUtil.collectDeviceIDList(jsonGroupIds);
                        if (deviceIdCrit != null) {
                            deviceIdCrit = deviceIdCrit.or( new Criteria(Column.getColumn("SysArchivedFiles","HOST_ID"), deviceIdsFromGroup, QueryConstants.IN));

                        }else {
                            deviceIdCrit =  new Criteria(Column.getColumn("SysArchivedFiles","HOST_ID"), deviceIdsFromGroup, QueryConstants.IN);
                        }
                    }
                    if(deviceIdCrit != null){
                        // The selection is then ANDed with the allowed hosts, so a chosen host
                        // outside the caller's access yields no rows: devices 5 and 7 with allowed
                        // hosts 5 and 9 leave only 5.
                        if(!allowedDevices.isEmpty()) {
                            deviceIdCrit = deviceIdCrit.and(new Criteria(Column.getColumn("SysArchivedFiles", "HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN));
                        }
                        if (criteria != null) {
                            criteria = criteria.and(deviceIdCrit);
                        }else{
                            criteria = deviceIdCrit;
                        }
                    }
                }
            } else if (!allowedDevices.isEmpty()) {
                // Without a device selection parameter, the caller's allowed hosts alone restrict
                // the rows.
                Criteria deviceIdCrit = new Criteria(Column.getColumn("SysArchivedFiles", "HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
                if (criteria != null) {
                    criteria = criteria.and(deviceIdCrit);
                } else {
                    criteria = deviceIdCrit;
                }
            }

            // Criteria for Size filter
            if(requestHandler.containsParameter("FILTER_BY_SIZE")) {
                Criteria sizeFilterCrit = null;
                JSONObject sizeFilter = requestHandler.getJSONObject("FILTER_BY_SIZE");
                Long sizeValue = sizeFilter.getLong("SIZE_VALUE");
                String sizeMode = sizeFilter.getString("SIZE_MODE");
                String sizeComparator = sizeFilter.getString("SIZE_COMPARATOR");
                // ArchiveUtil converts the value and its unit from SIZE_MODE to bytes so it can be
                // compared with the SIZE column.
                Long sizeInBytes = ArchiveUtil.getFileSizeInBytes(sizeValue, sizeMode);
                // Both bounds are inclusive, and any comparator other than LESS_THAN is treated as
                // a lower bound.
                if(sizeComparator.equals("LESS_THAN")){
                    sizeFilterCrit = new Criteria(Column.getColumn("SysArchivedFiles","SIZE"), sizeInBytes , QueryConstants.LESS_EQUAL);
                }else{
                    sizeFilterCrit = new Criteria(Column.getColumn("SysArchivedFiles","SIZE"), sizeInBytes , QueryConstants.GREATER_EQUAL);
                }
                if(sizeFilterCrit != null){
                    if (criteria != null) {
                        criteria = criteria.and(sizeFilterCrit);
                    }else{
                        criteria = sizeFilterCrit;
                    }
                }
            }

            // Criteria for LOAD Status filter
            if(requestHandler.containsParameter("FILTER_BY_STATUS")) {
                Criteria statusFilterCrit = null;
                JSONObject statusFilter = requestHandler.getJSONObject("FILTER_BY_STATUS");
                String status = statusFilter.getString("STATUS");
                // Status names match case-insensitively to stored codes 0, 1 and 2; any other name
                // adds no status filter.
                if("unloaded".equalsIgnoreCase(status)){
                    statusFilterCrit = new Criteria(Column.getColumn("SysArchivedFiles","STATUS"), 0 , QueryConstants.EQUAL);
                }else if("loading".equalsIgnoreCase(status)){
                    statusFilterCrit = new Criteria(Column.getColumn("SysArchivedFiles","STATUS"), 1 , QueryConstants.EQUAL);
                }
                else if("loaded".equalsIgnoreCase(status)){
                    statusFilterCrit = new Criteria(Column.getColumn("SysArchivedFiles","STATUS"), 2 , QueryConstants.EQUAL);
                }
                if(statusFilterCrit != null){
                    if (criteria != null) {
                        criteria = criteria.and(statusFilterCrit);
                    }else{
                        criteria = statusFilterCrit;
                    }
                }
            }

            // Criteria for Live List feature , used to fetch the values in the the live list
            if(requestHandler.containsParameter("SOURCE_ID")) {
                Criteria liveListFilterCrit = null;
                JSONArray sourceID = requestHandler.getJSONArray("SOURCE_ID");
                // Restricts rows to the given archive file ids, so only the rows listed in the
                // live list are fetched.
                liveListFilterCrit = new Criteria(Column.getColumn("SysArchivedFiles","AFID"), jsonArrayToLongarray(sourceID),QueryConstants.IN);
                if(liveListFilterCrit != null){
                    if (criteria != null) {
                        criteria = criteria.and(liveListFilterCrit);
                    }else{
                        criteria = liveListFilterCrit;
                    }
                }
            }

            // Criteria for COLLECTOR_START_ID to fetch archive list by particular CS
            if(ServerDetailsBean.getInstance().isAdminServer() && ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()) {
                // On a centralized admin server each collector's archive ids occupy a block
                // starting at its start id, so rows are limited to AFID from startID through
                // startID plus ENTERPRISE_INCREMENT_COUNT, both ends inclusive.
                if(elarequestHandler.getRequestAttribute("COLLECTOR_START_ID") != null) {
                    Long startID = Long.parseLong(elarequestHandler.getRequestAttribute("COLLECTOR_START_ID").toString());
                    Long endID = startID + ArchiveConstants.ENTERPRISE_INCREMENT_COUNT;

                    Criteria afidBetweenCrit = null;
                    afidBetweenCrit = new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), startID, QueryConstants.GREATER_EQUAL);
                    afidBetweenCrit = afidBetweenCrit.and(new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), endID, QueryConstants.LESS_EQUAL));
                    if (criteria != null) {
                        criteria = criteria.and(afidBetweenCrit);
                    } else {
                        criteria = afidBetweenCrit;
                    }
                    // Returns the same value as the general return below; this block only adds the
                    // range filter last.
                    return criteria;
                }
            }

            return criteria;
        }catch (BaseStatusCode e) {
            e.printStackTrace();
        }catch (JSONException e){
            e.printStackTrace();
        }catch (DataAccessException sce) {
            sce.printStackTrace();
        }
        // Reached only after one of the caught exceptions: the host restriction still applies even
        // though the other filters were lost.
        if (!allowedDevices.isEmpty()) {
            return new Criteria(Column.getColumn("SysArchivedFiles", "HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
        }
        return null;
    }

    // post action is used to display the import status button
    @Override
    protected void postAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {
        // The centralized archive flag is added before the null check so it is present even when
        // the response has no row array, in which case the method returns before adding the live
        // list and time bounds.
        try {
            // Archive ids of the rows that are currently being imported
            ArrayList<Long> importingList = new ArrayList<Long>();
            JSONObject responseJson = responseBuilder.getResponseJson();
            responseBuilder.addKeyPair("CENTRALIZED_ARCHIVE", ScpFileUploader.isCentralArchiveEnabled);
            if(responseJson.isNull("response")) {
                return;
            }
            // Response array contains rows and list of coloumns of each rows.
            JSONArray rows = responseJson.getJSONArray("response");
            for(int index=0;index<rows.length();index++) {

                JSONObject row = rows.getJSONObject(index);
                // afid and status object of a particular row
                Long archiveId = row.getLong("SysArchivedFiles_AFID");
                JSONObject status = row.getJSONObject("SysArchivedFiles_STATUS");
                // Codes 1 and 21 both count as importing; a row with any other status is left out
                // of LIVE_LIST.
                if(status.getLong("STATUS")==1 || status.getLong("STATUS")==21) {
                    importingList.add(archiveId);
                }
            }
            responseBuilder.addKeyPair("LIVE_LIST", importingList);
            // Echoes the window stored by getDefaultCriteria; both values stay 0 until some
            // request asks for the whole archive span.
            responseBuilder.addKeyPair("startTime",startTime);
            responseBuilder.addKeyPair("endTime",endTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // A row missing its id or status object turns the whole response into an
            // invalid-parameters status.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Edits each result row in place and copies it into a new array. An exception on any row stops
     * the loop, so that row and every row after it are left out while earlier rows are still
     * returned.
     */
    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {

        JSONArray resultArray = new JSONArray();
        List<JSONObject> tempList = new ArrayList<JSONObject>();
        try {
            for (int i = 0; i < resultJsonArray.length(); i++) {
                JSONObject tempObject = resultJsonArray.getJSONObject(i);
                // An unloaded row whose status object carries LOAD_AVAILABLE is flagged
                // disabledRow; only the key's presence is checked, not its value.
                if(tempObject.getJSONObject("SysArchivedFiles_STATUS").getInt("STATUS") == 0 && tempObject.getJSONObject("SysArchivedFiles_STATUS").has("LOAD_AVAILABLE")) {
                    tempObject.put("disabledRow", true);
                }
                // Loaded rows get a reports link that ArchiveUtil builds from the row, with the
                // admin-server flag passed along.
                if(tempObject.getJSONObject("SysArchivedFiles_STATUS").getInt("STATUS") == 2 ) {
                    tempObject.getJSONObject("SysArchivedFiles_STATUS").put("reportsURL",ArchiveUtil.getReportsURL(tempObject, ServerDetailsBean.getInstance().isAdminServer()));
                }
                tempList.add(tempObject);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < tempList.size(); i++) {
            resultArray.put(tempList.get(i));
        }
        return resultArray;
    }
    /**
     * Copies each element as a long into an array of the same length for an IN criteria; an
     * element that is not a number throws JSONException, which the caller's catch turns into the
     * fallback filter.
     */
    private static Long[] jsonArrayToLongarray(JSONArray array) throws JSONException {
        Long[] result = new Long[array.length()];

        for(int index=0; index<array.length();index++){
            result[index] = array.getLong(index);
        }
        return result;
    }

    /**
     * Maps each client device id into the collector's id block with id % startID + startID, so ids
     * already in the block stay as they are: with start id 1000000, both 42 and 1000042 become
     * 1000042. A null start id returns the array unchanged; a start id of zero throws
     * ArithmeticException, which the caller does not catch.
     */
    private static JSONArray deviceIDUpdateForAS(JSONArray array, String startID) throws JSONException {
        if(startID != null) {
            JSONArray updatedList = new JSONArray();
            Long sid = Long.parseLong(startID);
            for(int i=0; i<array.length(); i++){
                Long id = (array.getLong(i) % sid) + sid;
                updatedList.put(id);
            }
            return updatedList;
        }
        return array;
    }

    /**
     * Selects archived files with their host display name and, through a left join, the load
     * status and percentage of a matching loader entry. Files with no loader entry still appear
     * with empty load columns, while the inner join on Hosts drops files whose host row is
     * missing.
     */
    @Override
    public SelectQuery getDefaultSelectQuery() {

        // The derived table keeps loader entries of one load type, index loads normally and
        // database loads on an admin server, and is aliased ArchiveLoader so the outer select
        // columns can name it like a base table.
        SelectQuery subQuery = new SelectQueryImpl(Table.getTable("ArchiveLoader","ArchiveLoader"));
        Criteria subCrit = new Criteria(Column.getColumn("ArchiveLoader","LOAD_TYPE"),ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX,QueryConstants.EQUAL);
        if(ServerDetailsBean.getInstance().isAdminServer()){
            subCrit = new Criteria(Column.getColumn("ArchiveLoader","LOAD_TYPE"),ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE,QueryConstants.EQUAL);
        }
        subQuery.addSelectColumn(Column.getColumn("ArchiveLoader", "REF_ID"));
        subQuery.addSelectColumn(Column.getColumn("ArchiveLoader", "LOAD_STATUS"));
        subQuery.addSelectColumn(Column.getColumn("ArchiveLoader", "LOAD_PERCENTAGE"));
        subQuery.setCriteria(subCrit);

        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
        selectQuery.addJoin(new Join("SysArchivedFiles", "Hosts",
                new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join( Table.getTable("SysArchivedFiles"), new DerivedTable("ArchiveLoader", subQuery),
                new String[] {"AFID"}, new String[] {"REF_ID"},  Join.LEFT_JOIN));

        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "AFID"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "HOST_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "DISPLAY_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "FILE_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "TYPE"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "START_TIME"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "END_TIME"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "ARCHIVED_TIME"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "SIZE"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "STATUS"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "FILE_STATUS"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "UNCOMPRESSED_SIZE"));
        selectQuery.addSelectColumn(Column.getColumn("ArchiveLoader", "LOAD_STATUS"));
        selectQuery.addSelectColumn(Column.getColumn("ArchiveLoader", "LOAD_PERCENTAGE"));

        return selectQuery;
    }
}
