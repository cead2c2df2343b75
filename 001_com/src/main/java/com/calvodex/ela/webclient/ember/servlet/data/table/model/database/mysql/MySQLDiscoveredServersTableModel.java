/*
 * Lists rows of the MySQLDiscoveredServers table, searched and sorted ascending by SERVER_NAME.
 * After the search, each result row gets an isCheckedDisabled flag that is true when
 * MySQLUtil.getAllMySQLInstances lists the row's lowercased server name under the row's port.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.mysql;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.application.mysqlserver.util.MySQLUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySQLDiscoveredServersTableModel extends BaseClientDBTableModel {

    @Override
    public SelectQuery getDefaultSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLDiscoveredServers"));
        return selectQuery;
    }

    @Override
    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        return Column.getColumn("MySQLDiscoveredServers", "SERVER_NAME");
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        return new SortColumn(Column.getColumn("MySQLDiscoveredServers", "SERVER_NAME"), true);
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        try {
            // Map from port number to the server names registered on that port; it is fetched once
            // and reused for every row.
            Map<Integer, List<String>> instanceList = MySQLUtil.getAllMySQLInstances();
            for (int i=0; i<resultJsonArray.length(); i++) {
                JSONObject curr = resultJsonArray.getJSONObject(i);
                // The port comes back as a string and is parsed to an int for the lookup; a
                // non-numeric port throws and stops the loop, leaving later rows unflagged.
                List<String> currentPortList = instanceList.get(Integer.parseInt(curr.getString("MySQLDiscoveredServers_PORT")));
                // A port with no entry in the map has no matching instance, so the row stays
                // selectable.
                if (currentPortList == null) {
                    curr.put("isCheckedDisabled", false);
                } else {
                    // Only the row's name is lowercased, so a match needs the list to hold
                    // lowercase names: row DB01 on port 3306 is flagged when the map holds 3306
                    // mapped to [db01].
                    curr.put("isCheckedDisabled",  currentPortList.contains(curr.getString("MySQLDiscoveredServers_SERVER_NAME").toLowerCase()));
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the same array is returned with whatever flags were
            // set before it.
            e.printStackTrace();
        }

        return resultJsonArray;
    }
}
