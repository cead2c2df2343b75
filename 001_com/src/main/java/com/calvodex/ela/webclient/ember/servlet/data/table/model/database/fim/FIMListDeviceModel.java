/*
 * Serves a table of FIM-enabled log collectors and their hosts for one platform.
 * getDefaultSelectQuery joins collectors through node info, hosts and host details to configured
 * log formats and their collections. getDefaultCriteria limits rows to hosts of FIM SLIDs the
 * session may access, optionally narrowed by SOURCE_ID, on the Linux or Windows platform and with
 * the FIM format. customizeSearchResults flags disabled rows, and postAction then scans the built
 * response and lists, under LIVE_LIST, the collectors whose FIM status shows PROGRESS.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.fim;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FIMEventsOverviewModel extends this class and inherits its query, sort and postAction.
 */
public class FIMListDeviceModel extends BaseClientDBTableModel {

    @Override
    public SelectQuery getDefaultSelectQuery()
    {
        // Every join is inner, so a collector appears only when its node info, host, host details,
        // a configured log format and that format's log collection all exist, with one row per
        // matching format and collection configuration.
        SelectQuery query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        // The collector's MACHINE_IDENTITY is matched to the node's NODE_INFO_ID.
        query.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo",
                new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"},
                Join.INNER_JOIN));
        query.addJoin(new Join("ELANetworkNodeInfo", "Hosts",
                new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"},
                Join.INNER_JOIN));
        query.addJoin(new Join("Hosts", "HostDetails",
                new String[]{"HOST_ID"}, new String[]{"HOST_ID"},
                Join.INNER_JOIN));
        // The host details HOST_ID is matched to the format's DEVICE_ID.
        query.addJoin(new Join("HostDetails", "ELAConfiguredLogFormats",
                new String[]{"HOST_ID"}, new String[]{"DEVICE_ID"},
                Join.INNER_JOIN));
        query.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection",
                new String[]{"FORMAT_CONFIG_ID"}, new String[]{"FORMAT_CONFIG_ID"},
                Join.INNER_JOIN));

        query.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID", "SLID"));
        query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID", "FORMAT_CONFIG_ID"));
        query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID", "FORMAT_ID"));
        query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID", "COLLECTION_CONFIG_ID"));
        query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID", "NODE_INFO_ID"));
        query.addSelectColumn(Column.getColumn("Hosts", "HOST_ID", "HOST_ID"));
        // The alias HOST_ID_1 keeps this column apart from the Hosts column already aliased
        // HOST_ID.
        query.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID", "HOST_ID_1"));
        query.addSelectColumn(Column.getColumn("Hosts", "DNS_NAME", "DNS_NAME"));
        query.addSelectColumn(Column.getColumn("Hosts", "HOST_IPADDRESS", "HOST_IPADDRESS"));
        return query;
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        // Rows are ordered by node NAME, a column used for sorting but not selected.
        return new SortColumn(Column.getColumn("ELANetworkNodeInfo", "NAME"), true);
    }

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        Set<Long> slids = AgentUtil.getSLIdsForFIM();

        if (requestHandler.containsParameter("SOURCE_ID")) {
            // Only SLIDs present in both sets survive. A malformed SOURCE_ID is silently ignored,
            // which leaves all FIM SLIDs in scope.
            try {
                JSONArray sourceIdArray = requestHandler.getJSONArray("SOURCE_ID");
                Set<Long> sourceIdSet = new HashSet<>();
                Collections.addAll(sourceIdSet, JSONUtil.toLongArray(sourceIdArray));
                slids.retainAll(sourceIdSet);
            }
            catch (Exception e) {

            }
        }

        Set<Long> hostIds = AgentUtil.getHostIdsFromSlids(slids);

        // Host IDs outside the session's HOSTID access set are removed before the IN criteria is
        // built.
        Set<Long> allowedDeviceIDs =  new HashSet<Long>((Set<Long>) LaUtil.getAccessMap(elarequestHandler.getSession()).get("HOSTID"));
        hostIds.retainAll(allowedDeviceIDs);

        Criteria criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), hostIds.toArray(new Long[hostIds.size()]), QueryConstants.IN);

        // OS_TYPE "LINUX" in any letter case selects the Linux platform. Any other value, or none,
        // because equalsIgnoreCase(null) is false, falls to Windows: "linux" gives Linux and "mac"
        // gives Windows.
        if("LINUX".equalsIgnoreCase((String)requestHandler.getOptObject("OS_TYPE",null))) {
            criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors","PLATFORM_ID"), LCPlatforms.LINUX.getPlatformId(), QueryConstants.EQUAL));
        }
        else {
            criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors","PLATFORM_ID"), LCPlatforms.WINDOWS.getPlatformId(), QueryConstants.EQUAL));
        }

        // Only FIM format configurations qualify, so a host's other configured formats add no
        // rows.
        criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats","FORMAT_ID"), ELALogFormats.FIM.getFormatID(), QueryConstants.EQUAL));

        return criteria;
    }

    /**
     * Sets disabledRow to true on rows whose last collection status equals DISABLED. One try
     * covers the loop, so an exception such as a missing status key stops marking of later rows
     * and only prints a stack trace.
     */
    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler,
                                               EmberTableRequestHandler requestHandler,
                                               JSONArray resultJsonArray)
    {
        try
        {
            for(int i =0; i <resultJsonArray.length(); i++){
                JSONObject temp = resultJsonArray.getJSONObject(i);
                if(temp.get("ELAConfiguredLogCollection_LAST_COLLECTION_STATUS").equals(LogCollectionStatus.DISABLED.getStatus())){
                    temp.put("disabledRow", true);
                }
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        return resultJsonArray;
    }

    /**
     * Runs on the built response and collects the COLLECTOR_ID of each row whose
     * ELALogCollectors_FIM_STATUS object has PROGRESS true.
     */
    @Override
    protected void postAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode
    {
        ArrayList<Long> liveList = new ArrayList<>();

        try
        {
            JSONObject responseJson = responseBuilder.getResponseJson();
            // isNull is true both when response is absent and when it is JSON null, and the method
            // then returns without adding LIVE_LIST.
            if(responseJson.isNull("response"))
            {
                return;
            }

            JSONArray rows = responseJson.getJSONArray("response");
            for (int index = 0; index < rows.length(); index++)
            {
                JSONObject row = rows.getJSONObject(index);
                // Each row must carry a numeric collector ID and a status object with a boolean
                // PROGRESS, or the read throws.
                Long sourceId = row.getLong("ELALogCollectors_COLLECTOR_ID");
                JSONObject statusObject = row.getJSONObject("ELALogCollectors_FIM_STATUS");
                if(statusObject.getBoolean("PROGRESS"))
                {
                    liveList.add(sourceId);
                }
            }
            // LIVE_LIST is added only after every row has been read, so a failure part way adds
            // nothing, and an empty response array gives an empty LIVE_LIST.
            responseBuilder.addKeyPair("LIVE_LIST", liveList);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any failure, including a malformed row, reaches the caller as INVALID_PARAMETERS.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }
}
