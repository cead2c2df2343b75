/*
 * Lists workgroup computers for a log-collector discovery table and works out which selected names
 * come back as checked. getDefaultSelectQuery left-joins each computer to its host, host details,
 * log collector and network node, and getDefaultCriteria narrows those rows using request flags.
 * customizeSearchResults runs a second collector query for the requested workgroup, hands it to
 * CommonUtil with the rows, and strips agent names where the collector is native. postAction
 * echoes SELECTED under CHECKED, first passing it through filterSelectedRows when
 * SKIP_ALREADY_ASSOCIATED is set.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCWorkgroupDiscoveryTableModel extends WorkgroupDiscoveryTableModel {

    @Override
    public SelectQuery getDefaultSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAWorkgroupComputerDetails"));
        selectQuery.addSelectColumn(Column.getColumn("ELAWorkgroupComputerDetails", "WORKGROUP_ID", "WORKGROUP_ID_1"));
        // Left joins keep workgroup computers that have no Hosts row yet; for them
        // HostDetails.SLID and every collector column come back null, and the criteria below
        // depend on that.
        selectQuery.addJoin(new Join("ELAWorkgroupComputerDetails", "Hosts", new String[]{"NAME"}, new String[]{"HOST_NAME"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("HostDetails", "ELALogCollectors", new String[]{"SLID"}, new String[]{"COLLECTOR_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAWorkgroupComputerDetails", "NAME", "NAME_1"));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NAME" ,"AGENT_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID" , "COLLECTOR_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "TYPE_ID" , "TYPE"));
        return selectQuery;
    }

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        boolean skipAlreadyAssociated = requestHandler.getOptBoolean("SKIP_ALREADY_ASSOCIATED");
        // The machine running this server, matched by its device name, is never offered in the
        // list.
        Criteria criteria = new Criteria(Column.getColumn("ELAWorkgroupComputerDetails", "NAME"), InetAddressHandler.getLocalDeviceName(), QueryConstants.NOT_EQUAL);
        // With SKIP_ALREADY_ASSOCIATED, only computers on the default native collector or with no
        // host row (SLID null) remain; the OR is built before being passed to and, so the result
        // is A AND (B OR C).
        if (skipAlreadyAssociated) {
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL).or(new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.EQUAL)));
        }
        Long collectorId = requestHandler.getOptLong("COLLECTOR_ID", null);
        // A given COLLECTOR_ID hides computers already on that collector, and the explicit null
        // branch keeps unmatched ones because an SQL comparison with NULL is never true; for
        // COLLECTOR_ID 7, SLID 3 is kept, SLID 7 dropped and a null SLID kept.
        if (collectorId != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.NOT_EQUAL).or(new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.EQUAL)));
        }
        return criteria;
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        // WORKGROUP_ID is read with getLong rather than an opt variant, so this request must carry
        // it.
        Long workgroupId = requestHandler.getLong("WORKGROUP_ID");
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        query.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        query.addSelectColumn(Column.getColumn("HostDetails", "*"));
        query.addSelectColumn(Column.getColumn("Hosts", "*"));
        query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        query.addJoin(new Join("ELALogCollectors", "Hosts", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("Hosts" , "HostDetails", new String[] {"HOST_ID"} , new String[] {"HOST_ID"},Join.INNER_JOIN));
        // Only collectors whose node is in the requested workgroup, or in no workgroup at all, are
        // considered.
        Criteria defaultCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), workgroupId, QueryConstants.EQUAL).or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), null, QueryConstants.EQUAL));
        query.setCriteria(defaultCriteria);
        Column condnColum = Column.getColumn("Hosts", "DNS_NAME");
        // CommonUtil receives the result rows, the ELAWorkgroupComputerDetails_NAME key, the
        // DNS_NAME key and the Hosts.DNS_NAME column, together with the collector query above.
        CommonUtil.findConflictOverDiscoveryObject(resultJsonArray, "ELAWorkgroupComputerDetails_NAME", "DNS_NAME" , condnColum, query);
        try{
            for( int i = 0 ; i < resultJsonArray.length() ; i++){
                JSONObject temp = resultJsonArray.getJSONObject(i);
                // A row without ELALogCollectors_TYPE_ID defaults to the native type, so unmatched
                // computers also lose ELANetworkNodeInfo_NAME; only rows on a non-native collector
                // keep an agent name.
                Long type = temp.optLong("ELALogCollectors_TYPE_ID" , LCCommonDataProvider.getNativeCollectorTypeID());
                if(type.equals(LCCommonDataProvider.getNativeCollectorTypeID())){
                    temp.remove("ELANetworkNodeInfo_NAME");
                }
            }
        }catch (Exception e){
            // An exception stops the loop, leaving later rows untouched, and the array is still
            // returned.
            e.printStackTrace();
        }
        return resultJsonArray;
    }
    /**
     * Returns the selected host names minus those already bound to a collector other than the
     * default native one; duplicates collapse and output order follows the HashSet, not the input.
     * For example, SELECTED [A, B, C] where B has SLID 5 gives A and C. An empty input is returned
     * as the same instance.
     */
    private JSONArray filterSelectedRows(JSONArray selectedRowsArray){
        if(selectedRowsArray.length() < 1) return selectedRowsArray;
        JSONArray filteredRows = new JSONArray();
        try{
            String [] selectedRowsStr = new String [selectedRowsArray.length()];
            Set<String> selectedRows = new HashSet<>();
            Set<String> associatedRows = new HashSet<>();
            for(int i =0 ; i < selectedRowsArray.length(); i++){
                selectedRowsStr[i]=selectedRowsArray.getString(i);
                selectedRows.add(selectedRowsArray.getString(i));
            }
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("Hosts"));
            query.addSelectColumn(Column.getColumn("HostDetails", "*"));
            query.addSelectColumn(Column.getColumn("Hosts", "*"));
            query.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), selectedRowsStr, QueryConstants.IN);
            // Rows whose SLID equals the default native collector, or is NULL, count as
            // unassociated and are not matched here, so they survive the removeAll below.
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.NOT_EQUAL).and((new Criteria(Column.getColumn("HostDetails", "SLID"), null, QueryConstants.NOT_EQUAL))));
            query.setCriteria(criteria);
            DataObject doo = PersistenceDBUtil.getPersistence().get(query);
            Iterator it = doo.getRows("Hosts");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                associatedRows.add((String)r.get("HOST_NAME"));
            }
            selectedRows.removeAll(associatedRows);
            for(String row : selectedRows){
                filteredRows.put(row);
            }
        }catch(Exception e){
            // A failure before the final loop leaves filteredRows empty, and that empty array is
            // returned.
            e.printStackTrace();
        }
        return filteredRows;
    }
    /**
     * SELECTED is read with getJSONArray, so it must be present; an empty array adds nothing to
     * the response, otherwise CHECKED carries either the filtered or the raw selection.
     */
    @Override
    protected void postAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {
        boolean skipAlreadyAssociated = requestHandler.getOptBoolean("SKIP_ALREADY_ASSOCIATED");
        JSONArray selectedRows = requestHandler.getJSONArray("SELECTED");
        if(selectedRows.length() > 0) {

            try {
                if(skipAlreadyAssociated)
                    responseBuilder.appendValue("CHECKED", filterSelectedRows(selectedRows));
                else
                    responseBuilder.appendValue("CHECKED", selectedRows);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
    }
}
