/*
 * Builds the database query for exporting user audit records. getDefaultSelectQuery links each
 * audit row to its module name and action name. getDefaultCriteria keeps rows inside a timestamp
 * window taken from the request, which falls back to the last 24 hours, and adds a "contains"
 * condition for each search term. getDefaultSortColumn orders rows by timestamp. The three
 * overrides share no state; each reads only its arguments.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.export.technician.audit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseDBTableDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuditExportDataSource extends BaseDBTableDataSource {


    public UserAuditExportDataSource(EmberTableRequestHandler requestHandler) throws BaseStatusCode, JSONException {
        super(requestHandler);
    }

    @Override
    public SelectQuery getDefaultSelectQuery()
    {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("EventLogUserAudit"));
        // All three joins are inner joins, so an audit row is left out of the export when its
        // module-action link, its module or its action has no matching row.
        selectQuery.addJoin(new Join("EventLogUserAudit", "AuditModulesVsActions", new String[]{"AUDIT_MODULE_VS_ACTION_ID"}, new String[]{"AUDIT_MODULE_VS_ACTION_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("AuditModulesVsActions", "AuditModules", new String[]{"AUDIT_MODULE_ID"}, new String[]{"AUDIT_MODULE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("AuditModulesVsActions", "AuditActions", new String[]{"AUDIT_ACTION_ID"}, new String[]{"AUDIT_ACTION_ID"}, Join.INNER_JOIN));


        // The export columns come in this order: ID, user name, timestamp, module name, resource
        // name, action name and status.
        selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit","ID"));
        selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "USERNAME"));
        selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "TIMESTAMP"));
        selectQuery.addSelectColumn(Column.getColumn("AuditModules", "AUDIT_MODULE_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "RESOURCENAME"));
        selectQuery.addSelectColumn(Column.getColumn("AuditActions", "AUDIT_ACTION_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "STATUS"));

        return selectQuery;
    }

    @Override
    protected Criteria getDefaultCriteria(ClinetDBTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // The null start value is never returned: either both date bounds are set or the catch
        // block throws.
        Criteria criteria = null;
        try
        {
            long startTime;
            if(requestHandler.containsParameter("startTime")){
                startTime = requestHandler.getLong("startTime");
            }
            else {
                // The long suffix keeps the arithmetic in long. The day is 24*60*60*1000 =
                // 86,400,000 ms, so with a clock at 1,000,000,000 the start becomes 913,600,000.
                startTime = System.currentTimeMillis() - (24 * 60 * 60 * 1000l);
            }

            long endTime;
            if(requestHandler.containsParameter("endTime")){
                endTime = requestHandler.getLong("endTime");
            }
            else {
                // Each missing bound reads the clock separately, so the two defaults can differ by
                // a few milliseconds beyond exactly one day.
                endTime = System.currentTimeMillis();
            }

            // date filter (comparators 4 and 6: greater/less than or equal)
            criteria = new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"), Long.valueOf(startTime), QueryConstants.GREATER_EQUAL);
            // Both bounds are inclusive, and they are joined with AND. If the request sends a
            // start later than its end, no row matches.
            criteria = criteria.and(new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"), Long.valueOf(endTime), QueryConstants.LESS_EQUAL));

            // search
            if (requestHandler.containsParameter("SEARCH") && requestHandler.getJSONObject("SEARCH").has("SEARCH_DATA")) {
                JSONArray searchData = requestHandler.getJSONObject("SEARCH").getJSONArray("SEARCH_DATA");
                for (int i = 0; i < searchData.length(); i++) {
                    JSONObject search = searchData.getJSONObject(i);
                    // search column id will be in format of "table-name_column-name"

                    // check the column id
                    if(search.has("ID") && search.has("VALUE") && !search.getString("VALUE").trim().equalsIgnoreCase("") && search.getString("ID").indexOf('_') >= 0) {
                        String VALUE = search.getString("VALUE").trim();
                        // Each backslash in the term is doubled before matching, so a\b is matched
                        // as a\\b.
                        VALUE = VALUE.replace("\\","\\\\");
                        // The id is split at its first underscore, so
                        // AuditModules_AUDIT_MODULE_NAME gives table AuditModules and column
                        // AUDIT_MODULE_NAME. An id with no underscore adds no condition.
                        String TABLE = search.getString("ID").substring(0, search.getString("ID").indexOf('_'));
                        String COLUMN = search.getString("ID").substring(search.getString("ID").indexOf('_')+1);
                        // Each accepted term is joined with AND, so a row must contain every term
                        // in its own column.
                        criteria = criteria.and(new Criteria(Column.getColumn(TABLE,COLUMN), VALUE, QueryConstants.CONTAINS));
                    }
                }
            }
        } catch (Exception exp) {
            // A failure is printed and refused, so no export runs without its date range or
            // with only some of its search terms.
            exp.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return criteria;
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClinetDBTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // The false flag asks for descending order, so the newest audit records come first.
        return (new SortColumn(Column.getColumn("EventLogUserAudit", "TIMESTAMP"), false));
    }
}
