/*
 * Lists user logins, AaaLogin left-joined to AaaUser and sorted by login NAME, for sharing a
 * custom report. The request parameter TYPE picks the filter. "TECH_LIST" gives the users a report
 * could be shared with, leaving out the current user and the owner. Any other TYPE gives the
 * non-owner users of the report in REPORTID. That second filter uses UserEventLogReports columns,
 * which the join that finalizeSelectQuery adds for TYPE "SHARED_USERS" brings into the query.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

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
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

public class ShareCustomReportsModel extends BaseClientDBTableModel {



    @Override
    protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        Criteria criteria = null;
        Long userID = elarequestHandler.getUserID();
        try {
            // If reading a parameter fails, the error is printed and a criteria matching no rows is returned.
            String type = requestHandler.getString("TYPE");
            // A null TYPE throws here and is handled by the catch below like any other read
            // failure.
            if(type.equals("TECH_LIST")){
                // Users whose first name is "Administrator" are never offered.
                Criteria criteria1 = new Criteria(Column.getColumn("AaaUser", "FIRST_NAME"), "Administrator", QueryConstants.NOT_EQUAL);
                Criteria criteria2 = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userID, QueryConstants.NOT_EQUAL);
                // The owner id is compared as the string read from the request, not converted to a
                // number.
                Criteria criteria3 = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), requestHandler.getString("ownerId"), QueryConstants.NOT_EQUAL);
                criteria = criteria1.and(criteria2).and(criteria3);
            } else{
                Criteria criteria1 = new Criteria(Column.getColumn("AaaUser", "FIRST_NAME"), "Administrator", QueryConstants.NOT_EQUAL);
                Criteria criteria2 = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userID, QueryConstants.NOT_EQUAL);
                // Together with the IS_OWNER false condition, this keeps only the users who hold a
                // non-owner entry for the given report.
                Criteria criteria3 = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), requestHandler.getLong("REPORTID"), QueryConstants.EQUAL);
                Criteria criteria4 = new Criteria(Column.getColumn("UserEventLogReports", "IS_OWNER"), false, QueryConstants.EQUAL);
                criteria = criteria1.and(criteria2).and(criteria3).and(criteria4);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            // A USER_ID equal to and not equal to the same value matches no row, so a bad request
            // yields an empty table instead of an error.
            criteria = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userID, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userID, QueryConstants.NOT_EQUAL));
        }
        return criteria;
    }

    @Override
    public SelectQuery getDefaultSelectQuery(){
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("AaaLogin"));
        // A left join keeps logins that have no AaaUser row.
        selectQuery.addJoin(new Join("AaaLogin","AaaUser", new String[]{"USER_ID"},new String[]{"USER_ID"},Join.LEFT_JOIN));
        return selectQuery;
    }
    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(Column.getColumn("AaaLogin", "NAME"), true);
    }
    @Override
    protected void finalizeSelectQuery(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {
        try {
            // If TYPE cannot be read, the BaseStatusCode is printed and the query runs without the
            // extra join.
            if (requestHandler.getString("TYPE").equals("SHARED_USERS")){
                emberTableAdapter.addJoin(new Join("AaaUser", "UserEventLogReports", new String[]{"USER_ID"}, new String[]{"USER_ID"}, Join.LEFT_JOIN));
            }
        } catch (BaseStatusCode baseStatusCode) {
            baseStatusCode.printStackTrace();
        }
    }
}
