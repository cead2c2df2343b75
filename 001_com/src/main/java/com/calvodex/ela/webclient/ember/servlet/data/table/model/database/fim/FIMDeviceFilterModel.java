/*
 * Lists hosts for a device picker and flags which rows can be checked. getDefaultSelectQuery walks
 * host groups to hosts and inner-joins host details, node info and the assigned collector.
 * getDefaultCriteria stacks data-access, OS type, collector and local-host filters, then adds the
 * criteria of the parent GroupBasedTableModel. customizeSearchResults sets isCheckedDisabled per
 * row, checking against configured collectors when IS_COLLECTOR_REQ is set and otherwise against
 * the FIM host set. postAction returns SELECTED as CHECKED, reduced by filterSelectedRows to
 * still-unassociated hosts when SKIP_ALREADY_ASSOCIATED is set.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.fim;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.custom.global.GetGlobalData;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.group.GroupBasedTableModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIMDeviceFilterModel extends GroupBasedTableModel {

    @Override
    public SelectQuery getDefaultSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostGroup"));
        // Groups are left-joined to their mappings and hosts, but the inner joins that follow drop
        // any row lacking HostDetails, ELANetworkNodeInfo or an ELALogCollectors entry matching
        // its SLID, so only hosts with a collector appear.
        selectQuery.addJoin(new Join("HostGroup", "HostGroupMapping", new String[]{"ID"}, new String[]{"GROUPID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[]{"HOSTID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("HostDetails", "ELALogCollectors", new String[]{"SLID"}, new String[]{"COLLECTOR_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID","NODE_INFO_ID"));
        selectQuery.addSelectColumn(Column.getColumn("HostGroup", "ID","GROUP_ID"));
        selectQuery.addSelectColumn(Column.getColumn("HostGroupMapping", "GROUPID","GROUPMAPPING_GROUP_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_ID","DEVICE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_NAME","HOST_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID" ,"DEVICEDETAILS_ID"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "SLID" ,"SLID_1"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID" , "COLLECTOR_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "STATUS" ,"COLLECTOR_STATUS"));
        return selectQuery;
    }

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {

        Set<Long> allowedDevices = new HashSet<>();
        // criteria stays null when the user has full data access, which is why the OS filter below
        // checks for null before combining.
        Criteria criteria = null;
        // On a distributed setup that is not the admin server, when the adminServerAccessMap
        // session attribute is set, the HOSTID entry of the access map (if it is a Set) is
        // resolved to device ids; otherwise the same allowed-device fallback as the
        // non-distributed branch applies.
        if(ServerDetailsBean.getInstance().isDistributedSetup() && !ServerDetailsBean.getInstance().isAdminServer()){
            String adminServerID = (String)elarequestHandler.getSessionAttribute(GetGlobalData.EMBERDYNAMICVALUES + "adminServerAccessMap");
            if(adminServerID!=null){
                Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(elarequestHandler.getSession());
                Object checkThis = (accessMap != null) ? accessMap.get("HOSTID") : null;
                if(checkThis!=null && checkThis instanceof Set){
                    // Each resolved device must be a Long, or the cast below throws
                    // ClassCastException.
                    Set<Object> devices = EmberRequestValidator.getResolvedDeviceList((Set) checkThis, elarequestHandler);
                    for (Object device : devices) {
                        allowedDevices.add((Long) device);
                    }
                    criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
                }
                else if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                    allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                    criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
                }
            }else {
                if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
                    allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                    criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
                }
            }

        }else if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
            allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
            criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), allowedDevices.toArray(new Long[allowedDevices.size()]), QueryConstants.IN);
        }

        String ostype = (String) requestHandler.getOptObject("OS_TYPE", null);

        // The OS type filter narrows the allowed devices, it must not widen them
        if("LINUX".equalsIgnoreCase(ostype)) {
            // LINUX matches hosts that pass DeviceUtil's syslog criteria, hosts of type
            // EXTENDED_APPL_SYSLOG, or ids from AgentUtil.getHostIdsForSyslogWithCred, ORed
            // together and then ANDed with any access criteria; any other OS_TYPE, including an
            // absent one, becomes a LIKE on HostDetails.TYPE with that value as the pattern.
            Criteria unixCrit = DeviceUtil.getSyslogCriteria();
            Criteria applicationCrit = new Criteria(Column.getColumn("HostDetails","TYPE"), DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName(), QueryConstants.EQUAL);
            Set<Long> prevFIMIds = AgentUtil.getHostIdsForSyslogWithCred();
            Criteria prevFIMLinuxHost = new Criteria(Column.getColumn("Hosts", "HOST_ID"), prevFIMIds.toArray(new Long[prevFIMIds.size()]), QueryConstants.IN);
            criteria = criteria == null ? unixCrit.or(applicationCrit).or(prevFIMLinuxHost) : criteria.and(unixCrit.or(applicationCrit).or(prevFIMLinuxHost));

        }

        else
            criteria = criteria == null ? new Criteria(Column.getColumn("HostDetails","TYPE"), ostype, QueryConstants.LIKE) : criteria.and(new Criteria(Column.getColumn("HostDetails","TYPE"), ostype, QueryConstants.LIKE));

         // Both OS branches leave criteria non-null, so the and calls below need no null check.
         boolean skipAlreadyAssociated = requestHandler.getOptBoolean("SKIP_ALREADY_ASSOCIATED");
         // SKIP_ALREADY_ASSOCIATED keeps only hosts on the default native collector; null SLIDs
         // are already dropped by the inner join on ELALogCollectors.
         if (skipAlreadyAssociated) {
             criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL));
         }

         Long collectorId = requestHandler.getOptLong("COLLECTOR_ID" , null);
         // COLLECTOR_ID hides hosts already on that collector; for 7, SLID 3 is kept and SLID 7
         // dropped.
         if(collectorId != null){
             criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.NOT_EQUAL));
         }

         // SHOW_AGENTS limits rows to host ids configured as Windows collectors; if that lookup
         // throws DataAccessException, the trace is printed and this flag adds no restriction.
         if(requestHandler.getOptBoolean("SHOW_AGENTS")) {
            try {
                criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), LogCollectorUtil.getConfiguredWinCollectorHostIds(), QueryConstants.IN));
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }

        // The local host is excluded whenever its id is known; otherwise the NOT_IN list is empty.
        Set<Long> disallowed = new HashSet<>();
        Long localHostId = ServerDetailsBean.getInstance().getLocalHostID();
        if (localHostId != null) {
            disallowed.add(localHostId);
        }
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), disallowed.toArray(new Long[disallowed.size()]), QueryConstants.NOT_IN));
        // Whatever GroupBasedTableModel contributes is ANDed last, on top of every filter above.
        criteria = criteria.and(super.getDefaultCriteria(elarequestHandler, requestHandler));
        return criteria;
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) {

        try{
            boolean isCollectorReq = requestHandler.getOptBoolean("IS_COLLECTOR_REQ");
            // Collector mode marks rows and returns early, skipping the FIM marking below.
            if(isCollectorReq) {
                List<LogCollectorDetails> logCollectorDetailsList = LogCollectorUtil.getAllConfiguredCollectors();
                // nodeIds collects the serial ID of each configured collector's device, which is
                // compared below with the row's ELANetworkNodeInfo_NODE_INFO_ID.
                Set<Long> nodeIds = new HashSet<>();

                logCollectorDetailsList.forEach(details->
                        {
                            nodeIds.add(details.getDeviceInfo().getSerialID());
                        }
                );

                for (int i = 0; i < resultJsonArray.length(); i++) {
                    JSONObject temp = resultJsonArray.getJSONObject(i);
                    Long nodeId = temp.isNull("ELANetworkNodeInfo_NODE_INFO_ID") ? null : temp.getLong("ELANetworkNodeInfo_NODE_INFO_ID");
                    // Rows whose node is itself a configured collector get isCheckedDisabled;
                    // other rows get no such key in this branch.
                    if (nodeIds.contains(nodeId)) {
                        temp.put("isCheckedDisabled" , true);
                    }
                    // When optBoolean reads HostDetails_SLID as true, the agent name comes from
                    // LogCollectorUtil by host id; otherwise, if the key exists, the collector
                    // whose id equals that SLID supplies its device name as
                    // ELANetworkNodeInfo_NAME.
                    if(temp.optBoolean("HostDetails_SLID")){
                        temp.put("ELANetworkNodeInfo_NAME",LogCollectorUtil.getAssociatedAgentName(temp.getLong("HostDetails_HOST_ID")));
                    }
                    else if (temp.has("HostDetails_SLID")) {
                        logCollectorDetailsList.forEach(details -> {
                            if (details.getCollector_id().equals(temp.optLong("HostDetails_SLID"))) {
                                // The JSONException is caught inside the lambda because forEach
                                // takes a Consumer, which cannot throw checked exceptions.
                                try {
                                    temp.put("ELANetworkNodeInfo_NAME", details.getDeviceInfo().getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
                return resultJsonArray;
            }
            // In this mode every row gets an explicit flag: true if the host is in the FIM host
            // set, true for the local host when OS_TYPE is Windows (case-insensitive), and false
            // otherwise.
            Set<Long> fimHostIdSet=AgentUtil.getHostIdsForFIM();
            for(int i=0;i<resultJsonArray.length();i++){
                JSONObject temp=resultJsonArray.getJSONObject(i);
                // getLong throws if HostDetails_HOST_ID is missing; the catch below then ends the
                // loop and the remaining rows get no flag.
                long hostId=temp.getLong("HostDetails_HOST_ID");
                if(fimHostIdSet.contains(hostId)){
                    temp.put("isCheckedDisabled",true);
                }
                else {
                    String ostype = (String) requestHandler.getOptObject("OS_TYPE", null);
                    if("Windows".equalsIgnoreCase(ostype) && ServerDetailsBean.getInstance().isLocalHost(temp.getString("Hosts_HOST_NAME")))
                        temp.put("isCheckedDisabled",true);
                    else
                        temp.put("isCheckedDisabled",false);
                }


            }
        }catch(Exception exp){
            // Rows handled before an exception keep their flags, and the array is still returned.
            exp.printStackTrace();
        }
        return resultJsonArray;
    }

    /**
     * Keeps only the selected host ids that are still unassociated, meaning SLID equals the
     * default native collector or is NULL. It matches on Hosts.HOST_ID and returns the matching
     * rows. For example, SELECTED ["4", "9"] where host 9 has SLID 5 returns [4]; ids not found in
     * Hosts are dropped as well. An empty input is returned as is.
     */
    private JSONArray filterSelectedRows(JSONArray selectedRows){
        if(selectedRows.length() < 1) return selectedRows;
        JSONArray filteredRows = new JSONArray();
        try{
            String [] selectedRowsStr = new String [selectedRows.length()];
            for(int i =0 ; i < selectedRows.length(); i++){
                selectedRowsStr[i]=selectedRows.getString(i);

            }
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("Hosts"));
            query.addSelectColumn(Column.getColumn("HostDetails", "*"));
            query.addSelectColumn(Column.getColumn("Hosts", "*"));
            query.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
            // The ids in the IN list are the strings taken from SELECTED with getString.
            Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), selectedRowsStr, QueryConstants.IN);
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL).or(new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.EQUAL)));
            query.setCriteria(criteria);
            DataObject doo = PersistenceDBUtil.getPersistence().get(query);
            Iterator it = doo.getRows("Hosts");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                // Output order follows the DataObject's rows, and each entry is the row's HOST_ID
                // value, not the original selected string.
                filteredRows.put(r.get("HOST_ID"));
            }
        }catch(Exception e){
            // On failure, whatever rows were collected before it are returned; if the query itself
            // failed, that is none.
            e.printStackTrace();
        }
        return filteredRows;
    }

    @Override
    protected void postAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {
        boolean skipAlreadyAssociated = requestHandler.getOptBoolean("SKIP_ALREADY_ASSOCIATED");
        JSONArray selectedRows = requestHandler.getJSONArray("SELECTED");
        if(selectedRows.length() > 0) {
            try{
                if(skipAlreadyAssociated){
                    requestHandler.getLong("COLLECTOR_ID");
                    responseBuilder.appendValue("CHECKED", filterSelectedRows(selectedRows));
                }
                else {
                    responseBuilder.appendValue("CHECKED", selectedRows);
                }}
            catch(Exception e){
                e.printStackTrace();
            }
        }

    }
}
