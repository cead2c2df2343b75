/*
 * Builds one page of hosts whose HostDetails TYPE is Unix or Cisco Device, and returns it as a
 * JSON string of the form {"result_set":[...],"total_count":n}. Request parameters add sorting, a
 * range, a contains search and IN filters to a single select that joins Hosts to HostDetails and
 * ZA_SYSLOG_HOSTS. The criteria built for that select are reused by a second count query, so
 * total_count counts every match and is not limited by the page range. An exception during filter
 * parsing, fetching or counting is logged and turns the reply into a STATUS FAILURE object.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class used to Get all the Host List
 */
public class HostListHandler implements APIHandler {

    private static final Logger LOGGER = Logger.getLogger(HostListHandler.class.getName());

    @Override
    public Object getResult(Map<String, String[]> requestMap) {
        JSONObject resultObj = new JSONObject();
        JSONArray resultSet = new JSONArray();
        Table hostsTable = new Table("Hosts");
        Table hostDetailsTable = new Table("HostDetails");
        Table zaSyslogsTable = new Table("ZA_SYSLOG_HOSTS");
        String[] hId = {"HOST_ID"};
        SelectQueryImpl sql = new SelectQueryImpl(hostsTable);
        sql.addSelectColumn(new Column("Hosts", "*"));
        sql.addSelectColumn(new Column("HostDetails", "*"));
        sql.addSelectColumn(new Column("ZA_SYSLOG_HOSTS", "*"));
        // The inner join keeps only hosts that have a HostDetails row. The left join keeps hosts
        // that have no syslog row; those hosts later get the vendor "unknown".
        sql.addJoin(new Join(hostsTable, hostDetailsTable, hId, hId, Join.INNER_JOIN));
        sql.addJoin(new Join(hostsTable, zaSyslogsTable, hId, hId, Join.LEFT_JOIN));
        // Base criteria. Search and filter criteria are ANDed onto it, so the type restriction
        // holds for both the page and the count.
        Criteria crit = new Criteria(new Column("HostDetails", "TYPE"), new String[]{"Unix", "Cisco Device"}, QueryConstants.IN);
        if (requestMap.containsKey("sort_column")) {
            String sortColumn = (requestMap.get("sort_column"))[0];
            // sort_table defaults to Hosts. Any sort_order other than exactly "desc" sorts
            // ascending.
            String tableForSort = requestMap.containsKey("sort_table") ? (requestMap.get("sort_table"))[0] : "Hosts";
            boolean isAsc = true;
            if (requestMap.containsKey("sort_order") && "desc".equals((requestMap.get("sort_order"))[0])) {
                isAsc = false;
            }
            SortColumn sortCol = new SortColumn(new Column(tableForSort, sortColumn), isAsc);
            sql.addSortColumn(sortCol);
        }
        // Without from_index or limit, the range uses start index 1 and a count of 10. These
        // values are parsed before the try, so a non-numeric value throws out of the method rather
        // than producing the failure object.
        int startIndex = 1;
        int limit = 10;
        if (requestMap.containsKey("from_index")) {
            startIndex = Integer.parseInt((requestMap.get("from_index"))[0]);
        }
        if (requestMap.containsKey("limit")) {
            limit = Integer.parseInt((requestMap.get("limit"))[0]);
        }
        Range range = new Range(startIndex, limit);
        sql.setRange(range);
        // search_value is read only when search_column is present, and it is matched with CONTAINS
        // against a column of Hosts.
        if (requestMap.containsKey("search_column")) {
            String searchColumn = (requestMap.get("search_column"))[0];
            String searchValue = (requestMap.get("search_value"))[0];
            Criteria searchCrit = new Criteria(new Column("Hosts", searchColumn), searchValue, QueryConstants.CONTAINS);
            crit = crit.and(searchCrit);
        }
        try {
            // filter is a JSON array of objects, for example
            // [{"filter_table":"HostDetails","filter_column":"TYPE","filter_values":["Unix"]}],
            // and each object adds one IN criterion. An object without filter_values makes
            // getJSONArray throw, which produces the failure reply.
            if (requestMap.containsKey("filter")) {
                String filterJSONString = (requestMap.get("filter"))[0];
                JSONArray filterJSON = new JSONArray(filterJSONString);
                for (int i = 0; i < filterJSON.length(); i++) {
                    JSONObject filterJSONObj = filterJSON.getJSONObject(i);
                    String filterColumn = filterJSONObj.optString("filter_column", null);
                    String filterTable = filterJSONObj.optString("filter_table", null);
                    JSONArray filterValuesArray = filterJSONObj.getJSONArray("filter_values");
                    String[] filterValues = new String[filterValuesArray.length()];
                    for (int j = 0; j < filterValuesArray.length(); j++) {
                        filterValues[j] = filterValuesArray.optString(j, null);
                    }
                    crit = crit.and(new Criteria(new Column(filterTable, filterColumn), filterValues, QueryConstants.IN));
                }
            }
            sql.setCriteria(crit);
            DataObject dataObject = DataAccess.get(sql);
            // Rows for each table are read separately from the fetched object. For each Hosts row,
            // the matching HostDetails and syslog rows are found again by HOST_ID, and only the
            // first match of each is used.
            Iterator rows = dataObject.getRows("Hosts");
            Row row;
            while (rows.hasNext()) {
                row = (Row) rows.next();
                JSONObject details = new JSONObject();
                details.put("HOST_ID", row.get("HOST_ID"));
                details.put("HOST_IPADDRESS", row.get("HOST_IPADDRESS"));
                details.put("HOST_NAME", row.get("HOST_NAME"));
                Iterator hostDetailsRows = dataObject.getRows("HostDetails", new Criteria(new Column("HostDetails", "HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL));
                if (hostDetailsRows.hasNext()) {
                    Row temp_row = (Row) hostDetailsRows.next();
                    details.put("LAST_MSG_TIME", temp_row.get("LAST_MSG_TIME"));
                    details.put("DEVICE_TYPE", temp_row.get("TYPE"));
                }
                Iterator syslogRows = dataObject.getRows("ZA_SYSLOG_HOSTS", new Criteria(new Column("ZA_SYSLOG_HOSTS", "HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL));
                if (syslogRows.hasNext()) {
                    Row temp_row = (Row) syslogRows.next();
                    details.put("DEVICE_VENDOR", temp_row.get("DEVICE_VENDOR"));
                } else {
                    details.put("DEVICE_VENDOR", "unknown");
                }
                resultSet.put(details);
            }
            resultObj.put("result_set", resultSet);
            int size = 0;
            // The count query repeats both joins and the final criteria but sets no range, so it
            // returns the full number of matches for paging.
            sql = new SelectQueryImpl(Table.getTable("Hosts"));
            sql.addSelectColumn(Column.getColumn("Hosts", "HOST_ID").count());
            sql.addJoin(new Join(hostsTable, hostDetailsTable, hId, hId, Join.INNER_JOIN));
            sql.addJoin(new Join(hostsTable, zaSyslogsTable, hId, hId, Join.LEFT_JOIN));
            sql.setCriteria(crit);
            RelationalAPI relApi = RelationalAPI.getInstance();
            Connection conn = null;
            DataSet ds;
            // The connection is closed in finally, so it is released even when executeQuery
            // throws.
            try {
                conn = relApi.getConnection();
                ds = relApi.executeQuery(sql, conn);
                if (ds.next()) {
                    // The count is parsed from its string form. If the query returns no row, size
                    // stays 0.
                    size = Integer.parseInt(ds.getValue(1).toString());
                }
            } finally {
                if (conn != null) {
                    conn.close();
                }
            }
            resultObj.put("total_count", size);
        } catch (Exception exception) {
            LOGGER.log(Level.WARNING, "Error : ", exception);
            return new JSONObject().put("STATUS", "FAILURE").toString();
        }
        return resultObj.toString();
    }
}
