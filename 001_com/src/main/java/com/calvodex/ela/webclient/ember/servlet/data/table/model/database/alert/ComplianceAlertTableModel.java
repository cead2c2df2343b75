/*
 * Serves a table of compliance event log reports through the shared database table model. Its
 * default query walks from the layout through a policy, its acts, their groups and components, and
 * the report groups and details, then through UVHValues to EventLogReports and EventLogAlerts. It
 * selects each report IMPID once, together with IS_TRANSFORM_NEEDED. The default criteria limit
 * rows to the requested policy, to enabled report groups and, unless "All" is asked for, to one
 * component. Counting uses distinct IMPIDs, and key-based search runs a case-insensitive contains
 * match on the adapter's query.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.alert;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.client.datasource.KeyBasedSearchResult;
import com.calvodex.ela.server.common.database.constants.SearchType;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.Locale;

public class ComplianceAlertTableModel extends BaseClientDBTableModel {
    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        try {
            // A groupID of "All", in any case, skips the component filter. Any failure, including
            // a missing parameter, returns a criteria that matches no rows instead of throwing.
            String complianceID = requestHandler.getString("complianceID");
            String groupID = requestHandler.getString("groupID");
            // The complianceID request value is compared to POLICY_ID as passed in, and a missing
            // parameter falls into the catch below.
            Criteria criteria = new Criteria(Column.getColumn("CompliancePolicy", "POLICY_ID"), complianceID, QueryConstants.EQUAL);
            // Reports from disabled report groups are always excluded.
            criteria = criteria.and(new Criteria(Column.getColumn("ComplianceReportGroup", "IS_ENABLED"), true, QueryConstants.EQUAL));
            if(!groupID.equalsIgnoreCase("All"))
                criteria = criteria.and(new Criteria(Column.getColumn("ADSModuleVsComponent", "COMPONENT_NAME"), groupID, QueryConstants.EQUAL));
            return criteria;
        } catch (Exception e) {
            e.printStackTrace();
            return new Criteria(Column.getColumn("CompliancePolicy", "POLICY_ID"), null, QueryConstants.EQUAL);
        }
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        // Rows are ordered by report name, ascending.
        return new SortColumn(Column.getColumn("ComplianceReportDetails", "REPORT_NAME"), true);
    }

    @Override
    protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        // The condition column for key-based search is IS_TRANSFORM_NEEDED, which
        // getDefaultSelectQuery also selects.
        return Column.getColumn("EventLogReports", "IS_TRANSFORM_NEEDED");
    }

    @Override
    public SelectQuery getDefaultSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSLayout"));
        selectQuery.addJoin(new Join("ADSLayout","CompliancePolicy",new String[]{"LAYOUT_ID"}, new String[]{"LAYOUT_ID"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CompliancePolicy","CompliancePolicyAct",new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("CompliancePolicyAct","CompliancePolicyActToGroup",new String[]{"ACT_ID"}, new String[]{"ACT_ID"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CompliancePolicyActToGroup","ADSModuleVsComponent",new String[]{"COMPONENT_ID"}, new String[]{"COMPONENT_ID"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ADSModuleVsComponent","ComplianceReportGroup",new String[]{"COMPONENT_ID"}, new String[]{"COMPONENT_ID"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ComplianceReportGroup","ComplianceReportDetails",new String[]{"COMPONENT_ID"}, new String[]{"COMPONENT_ID"},Join.LEFT_JOIN));
        // Report details reach event log reports through text keys: PRODUCT_REPORT_NAME matches a
        // UVH PATTERN, whose GENVALUES matches an IMPID.
        selectQuery.addJoin(new Join("ComplianceReportDetails","UVHValues",new String[]{"PRODUCT_REPORT_NAME"}, new String[]{"PATTERN"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("UVHValues","EventLogReports",new String[]{"GENVALUES"}, new String[]{"IMPID"},Join.INNER_JOIN));
        // The inner join to EventLogAlerts keeps only reports that have at least one alert row.
        selectQuery.addJoin(new Join("EventLogReports","EventLogAlerts",new String[]{"IMPID"}, new String[]{"IMPID"},Join.INNER_JOIN));

        // A report reached through several groups or components would repeat, so IMPID is selected
        // as distinct under the alias IMPID_DISTINCT.
        Column distinctColumn  = Column.getColumn("EventLogReports", "IMPID").distinct();
        distinctColumn.setColumnAlias("IMPID_DISTINCT");
        selectQuery.addSelectColumn(distinctColumn);

        selectQuery.addSelectColumn(Column.getColumn("EventLogReports", "IS_TRANSFORM_NEEDED"));

        return selectQuery;
    }

    @Override
    protected String getTableAliasNameToGetCount() {
        return "EventLogReports";
    }

    @Override
    protected String getColumnNameToGetCount() {
        return "IMPID";
    }

    /**
     * Counting distinct EventLogReports.IMPID keeps the total in step with the distinct rows that
     * the query returns.
     */
    @Override
    protected boolean getCountFromDistinctColumn() {
        return true;
    }

    @Override
    public KeyBasedSearchResult getkeyBasedSearchResult(ClinetDBTableDataAdapter emberTableAdapter, Column column, String condnString, Column conditionColumn, Locale locale, int offset, int limit) {

        // Stays null if the search throws, and null is then returned to the caller.
        KeyBasedSearchResult mapLinkedListFromDb = null;
        try {
            // Matches condnString anywhere in the column, ignoring case, over the adapter's
            // current query, with offset and limit passed through for paging.
            mapLinkedListFromDb  = DefaultDataSource.getKeyBasedSearchResult(column,condnString, emberTableAdapter.getSelectQuery(), conditionColumn, locale, offset, limit, SearchType.CONTAINS_IGNORE_CASE, true);
            // The raw result list goes through the adapter's transform before it is stored for the
            // client.
            mapLinkedListFromDb.setResultArrayForClient(emberTableAdapter.getTransformedResult((mapLinkedListFromDb.getResultList())));

        } catch (Exception e) {
           e.printStackTrace();
        }
        return  mapLinkedListFromDb;
    }

}
