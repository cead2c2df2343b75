/*
 * Builds persistence queries that read dashboard header widgets, body widgets, widget queries,
 * tabs and widget params, and writes the layout rows that pin a report to a dashboard tab. Read
 * helpers return a SelectQuery or fetched DataObject, and populateWidgetDetails flattens a
 * body-widget DataObject into JSON. pinReportToDashboard builds linked rows in one DataObject and
 * persists them with a single add call. addWidget and editWidget swap the requested module id
 * between graph and table variants before handing off to WidgetsHandler.
 * appendModifiedTimeCriteria shifts a request's time window in place, and hasDashboardViewAccess
 * turns access lookups into a boolean.
 */
package com.calvodex.ela.server.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.METrackerUtil;
import com.calvodex.ads.fw.layout.CustomizationHandler;
import com.calvodex.ads.fw.layout.customization.WidgetsHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.dashboard.constants.DashboardModules;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetMenus;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetParamTarget;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.reports.views.ComparisonRange;
import com.me.tools.zcutil.METrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardUtils {

    /**
     * constructs a query for fetching the dashboard header widgets and
     * the corresponding tables/columns using joins
     * @return SelectQuery
     */
    static SelectQuery getHeaderWidgetsSelectQuery(){

        // The header widget table is the base, so every header widget appears even when it has no
        // graph, icon or data rows; the left joins fill those columns with nulls instead of
        // dropping the widget.
        SelectQuery selectQuery=new SelectQueryImpl(Table.getTable("DashboardHeaderWidgetDetails"));

        //creating joins
        selectQuery.addJoin(new Join("DashboardHeaderWidgetDetails","DashboardHeaderWidgetGraphs",new String[]{"HEADER_WIDGET_ID"},new String[]{"HEADER_WIDGET_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("DashboardHeaderWidgetDetails","DashboardHeaderWidgetDynamicIcons",new String[]{"HEADER_WIDGET_ID"},new String[]{"HEADER_WIDGET_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("DashboardHeaderWidgetDetails","DashboardHeaderWidgetData",new String[]{"HEADER_WIDGET_ID"},new String[]{"HEADER_WIDGET_ID"},Join.LEFT_JOIN));
        //adding columns
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetDetails","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetGraphs","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetDynamicIcons","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetData","*"));

        return selectQuery;

    }

    /**
     * fetches the dashBoard Widget details
     * @return SelectQuery Object
     */
    static SelectQuery getBodyWidgetsSelectQuery(){
        // The joins form a chain from widget to graph to query, then to both the DB and ES query
        // tables. Left joins keep a widget whose graph or query is absent, and a query has rows in
        // whichever of the two detail tables applies.
        SelectQuery selectQuery=new SelectQueryImpl(Table.getTable("DashboardBodyWidgets"));

        selectQuery.addJoin(new Join("DashboardBodyWidgets","DashboardBodyWidgetGraphs",new String[]{"GRAPH_ID"},new String[]{"GRAPH_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("DashboardBodyWidgetGraphs","DashBoardQueries",new String[]{"QUERY_ID"},new String[]{"ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("DashBoardQueries","DashboardDBQueries",new String[]{"ID"},new String[]{"QUERY_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("DashBoardQueries","DashBoardESQueries",new String[]{"ID"},new String[]{"QUERY_ID"},Join.LEFT_JOIN));

        selectQuery.addSelectColumn(Column.getColumn("DashboardBodyWidgets","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashboardBodyWidgetGraphs","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashBoardQueries","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashBoardESQueries", "*"));
        selectQuery.addSelectColumn(Column.getColumn("DashboardDBQueries","*"));
        return selectQuery;
    }

    /**
     * Fetches the DB/ES query details from any widget
     * @param queryId
     * @return SelectQuery Object
     */
    public static SelectQuery getQueryDetailsSelectQuery(Long queryId){
        // Filters on one DashBoardQueries ID and left-joins both detail tables, so the result
        // carries the DB or ES details, whichever exists for that query.
        SelectQuery selectQuery=new SelectQueryImpl(Table.getTable("DashBoardQueries"));
        selectQuery.addJoin(new Join("DashBoardQueries","DashboardDBQueries",new String[]{"ID"},new String[]{"QUERY_ID"},Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("DashBoardQueries","DashBoardESQueries",new String[]{"ID"},new String[]{"QUERY_ID"},Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("DashBoardQueries","*"));
        selectQuery.addSelectColumn(Column.getColumn("DashBoardESQueries", "*"));
        selectQuery.addSelectColumn(Column.getColumn("DashboardDBQueries","*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("DashBoardQueries", "ID"),queryId,QueryConstants.EQUAL));
        return selectQuery;
    }

    /**
     * Fetches the widget details and appends to the jsonObject given
     * @param jsonObject
     * @param dataObject
     * @throws Exception
     */
    public static void populateWidgetDetails(JSONObject jsonObject,DataObject dataObject) throws Exception {
        // Expects a DataObject shaped by getBodyWidgetsSelectQuery; the graph row and then the
        // query row are found as rows related to the previously read row, not by a fresh lookup.
        Row dashboardWidgetsRow=dataObject.getRow("DashboardBodyWidgets");
        Row dashboardWidgetGraphRow=dataObject.getRow("DashboardBodyWidgetGraphs",dashboardWidgetsRow);

        for (Object column : dashboardWidgetsRow.getColumns()) {
            jsonObject.put((String) column, dashboardWidgetsRow.get((String) column));
        }
        // Graph columns are copied after widget columns, so when both tables share a column name
        // the graph value overwrites the widget value in the JSON.
        for (Object column : dashboardWidgetGraphRow.getColumns()) {
            jsonObject.put((String) column, dashboardWidgetGraphRow.get((String) column));
        }
        Row queryRow=dataObject.getRow("DashBoardQueries",dashboardWidgetGraphRow);
        // Only SQL_TYPE is taken from the query row; the other query columns are not copied into
        // the JSON.
        int sqlType=(Integer)queryRow.get("SQL_TYPE");
        jsonObject.put("SQL_TYPE", sqlType);
    }

    /**
     * Returns the tabs of the dashboard for a User
     * @param userId
     * @return JSONArray of tab details
     * @throws DataAccessException, JSONException
     */
    public static JSONArray getDashBoardTabDetails(Long userId) throws DataAccessException, JSONException {
        JSONArray tabs = new JSONArray();
        // Inner joins mean a layout tab with no ADSLayoutLHS row is left out of the result.
        SelectQuery selectQuery=new SelectQueryImpl(Table.getTable("ADSLayout"));
        selectQuery.addJoin(new Join("ADSLayout", "ADSLayoutTabs", new String[]{"LAYOUT_ID"}, new String[]{"LAYOUT_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ADSLayoutTabs","ADSLayoutLHS",new String[]{"TAB_ID"},new String[]{"TAB_ID"},Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("ADSLayout", "USER_ID"),userId,QueryConstants.EQUAL);
        // Adds an equals-null condition on LAYOUT_GROUP_ID, so only the user's layouts whose group
        // id compares as null are selected.
        criteria=criteria.and(new Criteria(Column.getColumn("ADSLayout","LAYOUT_GROUP_ID"),null,QueryConstants.EQUAL));
        selectQuery.addSelectColumn(Column.getColumn("ADSLayout","*"));
        selectQuery.addSelectColumn(Column.getColumn("ADSLayoutTabs","*"));
        selectQuery.addSelectColumn(Column.getColumn("ADSLayoutLHS", "*"));
        List<SortColumn> sortCols = new ArrayList<SortColumn>();
        // The ascending PRIORITY_ID sort is applied on the query; the loop below reads tab rows in
        // the order the DataObject returns them.
        sortCols.add(new SortColumn(Column.getColumn("ADSLayoutLHS", "PRIORITY_ID"), true));
        selectQuery.addSortColumns(sortCols);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get(selectQuery);
        Iterator<?> tab = dataObject.getRows("ADSLayoutTabs");
        while (tab.hasNext()) {
            JSONObject tabDetails = new JSONObject();
            Row row=(Row)tab.next();
            // TAB_NAME holds a resource key, which is translated through ProductBundle before it
            // is returned.
            String tabName = ProductBundle.getInstance().getString((String) row.get("TAB_NAME"));
            Long tabId = (Long) row.get("TAB_ID");
            tabDetails.put("TAB_NAME", tabName);
            tabDetails.put("TAB_ID", tabId);
            tabs.put(tabDetails);
        }
        return tabs;
    }

    /**
     * Adds a report widget details on the dash board for a particular user.
     * Inserts rows into multiple layout tables
     * @param reqJson
     * @throws JSONException, DataAccessException
     */
    public static void pinReportToDashboard(JSONObject reqJson) throws JSONException, DataAccessException {

        //Getting the request parameters
        Long tabId = reqJson.getLong("TAB_ID");
        JSONObject selectedView = reqJson.getJSONObject("SELECTED_VIEW");
        // The VIEW_TYPE string, or null when absent, picks the DashboardModules entry whose ids,
        // table and columns fill the module-vs-component row below.
        DashboardModules module = DashboardModules.getReportDashboardModule(selectedView.optString("VIEW_TYPE", null));
        DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();

        // A negative VIEW_ID is stored as null, so for example -1 yields a pinned report with no
        // view; zero and positive ids are kept as given.
        Integer viewId = (Integer) selectedView.opt("VIEW_ID");
        if(viewId != null && viewId < 0){
            viewId = null;
        }

        //Inserts the report for a particular view into "DashboardPinnedReports" table
        Row dashboardPinnedReportsRow = new Row("DashboardPinnedReports");
        dashboardPinnedReportsRow.set("REPORT_ID" , selectedView.getLong("REPORTID"));
        dashboardPinnedReportsRow.set("VIEW_ID" , viewId);
        dashboardPinnedReportsRow.set("WIDGET_NAME" , reqJson.get("WIDGET_NAME"));
        // WIDGET_TYPE defaults to "summary"; the same default decides later whether a chart type
        // row is added.
        dashboardPinnedReportsRow.set("TYPE" , reqJson.optString("WIDGET_TYPE","summary"));
        dataObject.addRow(dashboardPinnedReportsRow);

        //Inserts the report into "ADSLayoutContainers" table
        Row containerRow = new Row("ADSLayoutContainers");
        containerRow.set("CONTAINER_NAME", reqJson.get("WIDGET_NAME"));
        containerRow.set("IS_TRANSLATION_NEEDED", false);
        // New pinned containers always start at a fixed 4 by 3 size and are marked customizable.
        containerRow.set("WIDTH", 4);
        containerRow.set("HEIGHT", 3);
        containerRow.set("IS_CUSTOMIZABLE", true);
        containerRow.set("LAYOUT_ID" , CustomizationHandler.getLoginUserLayoutId());
        dataObject.addRow(containerRow);

        //Inserts into "ADSModuleVsComponent" table
        Row moduleVsComponentRow = new Row("ADSModuleVsComponent");
        moduleVsComponentRow.set("MODULE_ID", module.getModuleId());
        moduleVsComponentRow.set("MODULE_TABLE_NAME", module.getModuleTableName());
        moduleVsComponentRow.set("CRITERIA_COLUMN", module.getCriteriaColumn());
        moduleVsComponentRow.set("REQUIRED_COLUMN", module.getRequiredColumn());
        // The component name is the UID value read from the unsaved pinned-report row, which ties
        // the component to that pinned report within this DataObject.
        moduleVsComponentRow.set("COMPONENT_NAME", dashboardPinnedReportsRow.get("UID"));
        moduleVsComponentRow.set("COMPONENT_DISPLAY_NAME" , reqJson.get("WIDGET_NAME"));
        dataObject.addRow(moduleVsComponentRow);

        //Inserts into "ADSContainerVsComponent" table
        Row containerVsComponentRow = new Row("ADSContainerVsComponent");
        // CONTAINER_ID and COMPONENT_ID are read from the rows built above before anything is
        // saved, so those rows must be constructed first and kept in the same DataObject.
        containerVsComponentRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));
        containerVsComponentRow.set("MODULE_ID", module.getModuleId());
        containerVsComponentRow.set("COMPONENT_ID", moduleVsComponentRow.get("COMPONENT_ID"));
        dataObject.addRow(containerVsComponentRow);

        //Inserts into "ADSContainerVsMenu" table
        long priorityId = 0;
        // One menu row is added for each DashboardWidgetMenus constant, in declaration order;
        // priorities start at 1 because of the pre-increment, so three menus get 1, 2 and 3.
        DashboardWidgetMenus[] widgetMenus = DashboardWidgetMenus.class.getEnumConstants();
        for(DashboardWidgetMenus menu : widgetMenus){
            Row containerVsMenuRow = new Row("ADSContainerVsMenu");
            containerVsMenuRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));
            containerVsMenuRow.set("MENU_ID", menu.getMenuId());
            containerVsMenuRow.set("PRIORITY_ID", ++priorityId);
            dataObject.addRow(containerVsMenuRow);
        }

        //Inserts into "ADSTabVsContainer" table
        Row tabVsContainerRow = new Row("ADSTabVsContainer");
        tabVsContainerRow.set("TAB_ID" , tabId);
        tabVsContainerRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));
        // The container goes after the tab's existing containers: if the current highest priority
        // for the tab is 5, the new one gets 6.
        tabVsContainerRow.set("PRIORITY_ID", (CustomizationHandler.getMaxPriorityId("ADSTabVsContainer", "TAB_ID", String.valueOf(tabId)) + 1L));
        dataObject.addRow(tabVsContainerRow);

        //Inserts the GraphType into "ADSContainerVsType" table
        if((module.equals(DashboardModules.REPORTS_SUMMARY) || module.equals(DashboardModules.REPORTS_MATRIX) || (module.equals(DashboardModules.MULTI_REPORT))) &&
                reqJson.optString("WIDGET_TYPE","summary").equals("chart")){
            Row containerVsTypeRow = new Row("ADSContainerVsType");
            containerVsTypeRow.set("CONTAINER_ID" , containerRow.get("CONTAINER_ID"));
            containerVsTypeRow.set("TYPE" , reqJson.get("GRAPH_TYPE"));
            containerVsTypeRow.set("CHART_COLOR", reqJson.get("COLOUR"));
            String reportType = selectedView.optString("VIEW_TYPE", null);
            // Summary charts default to logarithmic; matrix charts are logarithmic and unstacked
            // for "line", otherwise stacked and linear. Any other view type leaves both flags
            // unset.
            if(reportType.equals("SUMMARY")){ //by default isLogarithmic is checked for summary reports
                containerVsTypeRow.set("IS_LOGARITHMIC", true);
            }
            else if(reportType.equals("MATRIX")){ //by default if it is "line" type report, isLogarithmic is checked; otherwise isStacked is checked according to the graphType selected
                if(reqJson.optString("GRAPH_TYPE",null).equals("line")){
                    containerVsTypeRow.set("IS_STACKED", false);
                    containerVsTypeRow.set("IS_LOGARITHMIC", true);
                }
                else{
                    containerVsTypeRow.set("IS_STACKED", true);
                    containerVsTypeRow.set("IS_LOGARITHMIC", false);
                }
            }
            dataObject.addRow(containerVsTypeRow);
        }

        // When tracking is enabled, the pinned report's name is used as the key whose REPORT_COUNT
        // is incremented in METrackerPinnedReports.
        if(METrack.isEnable()) {
            String reportName = ReportsUtil.getReportName(selectedView.getLong("REPORTID"));
            HashMap<String, String> rowData = new HashMap<>();
            rowData.put("REPORT_NAME", reportName);
            METrackerUtil.getInstance().updateCount(rowData, "METrackerPinnedReports", "REPORT_COUNT");
        }
        // The single add persists every row built above.
        PersistenceDBUtil.getPersistence().add(dataObject);
    }
    /**
     * Gets a particular target details of a dashboard widget
     * @param componentId,target
     * @return DataObject having all the rows with params required for the WidgetParamTarget
     * @throws DataAccessException
     */
    public static DataObject getDashboardWidgetParamDetails(Long componentId, DashboardWidgetParamTarget target)
        throws DataAccessException {
        // Both conditions must match: the component id and the target's integer value in TARGET.
        Criteria criteria = new Criteria(Column.getColumn("DashboardWidgetVsParams", "COMPONENT_ID"), componentId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("DashboardWidgetVsParams", "TARGET"), Integer.valueOf(target.getValue()), QueryConstants.EQUAL));
        return PersistenceDBUtil.getPersistenceLite().get("DashboardWidgetVsParams", criteria);
    }

    /**
     * To get the module ID based on the component name
     * @param module
     * @param moduleName
     * @return moduleId
     */
    private static Long getModuleId(DashboardModules module, String moduleName){
        // Starts from the module's own id; a null moduleName or a module not named in the branches
        // below keeps that id unchanged.
        Long moduleId = module.getModuleId();
        if(moduleName != null){
            // When the requested name is the graph module name, a table-style module is switched
            // to its graph counterpart, e.g. DASHBOARD_TABLE becomes DASHBOARD_GRAPH and
            // DASHBOARD_MULTI_REPORT becomes DASHBOARD_MULTI_REPORT_GRAPH.
            if(moduleName.equals(DashboardModules.DASHBOARD_GRAPH.getModuleName())){
                if(module.equals(DashboardModules.DASHBOARD_MATRIX_SUMMARY)){
                    moduleId = DashboardModules.DASHBOARD_MATRIX_GRAPH.getModuleId();
                }
                else if(module.equals(DashboardModules.DASHBOARD_TABLE)){
                    moduleId = DashboardModules.DASHBOARD_GRAPH.getModuleId();
                }
                else if(module.equals(DashboardModules.DASHBOARD_DB_BASED_TABLE)){
                    moduleId = DashboardModules.DASHBOARD_DB_BASED_GRAPH.getModuleId();
                }
                else if(module.equals(DashboardModules.DASHBOARD_MULTI_REPORT)){
                    moduleId = DashboardModules.DASHBOARD_MULTI_REPORT_GRAPH.getModuleId();
                }
            }
            else {
                // Any other non-null name switches a graph module back to its table counterpart,
                // e.g. DASHBOARD_MATRIX_GRAPH becomes DASHBOARD_MATRIX_SUMMARY.
                if(module.equals(DashboardModules.DASHBOARD_GRAPH)){
                    moduleId = DashboardModules.DASHBOARD_TABLE.getModuleId();
                }
                else if(module.equals(DashboardModules.DASHBOARD_MATRIX_GRAPH)){
                    moduleId = DashboardModules.DASHBOARD_MATRIX_SUMMARY.getModuleId();
                }
                else if(module.equals(DashboardModules.DASHBOARD_DB_BASED_GRAPH)){
                    moduleId = DashboardModules.DASHBOARD_DB_BASED_TABLE.getModuleId();
                }
                else if(module.equals(DashboardModules.DASHBOARD_MULTI_REPORT_GRAPH)){
                    moduleId = DashboardModules.DASHBOARD_MULTI_REPORT.getModuleId();
                }
            }
        }
        return moduleId;
    }

    /**
     * To add a new widget into a qualified container
     * @param addWidgetParams
     * @throws BaseStatusCode
     * @throws JSONException
     * @throws Exception
     */
    public static void addWidget(JSONObject addWidgetParams) throws BaseStatusCode, JSONException, Exception {
        String moduleName = addWidgetParams.optString("MODULE_NAME", null);
        // MODULE_ID arrives as a string; when it is missing, optString returns null and parseLong
        // throws NumberFormatException before any container is added.
        Long moduleId = Long.parseLong(addWidgetParams.optString("MODULE_ID" , null));
        DashboardModules module = DashboardModules.getModule(moduleId);
        // The request's MODULE_ID is overwritten with the possibly converted id, so WidgetsHandler
        // sees the graph or table variant matching MODULE_NAME.
        addWidgetParams.put("MODULE_ID", getModuleId(module, moduleName));
        WidgetsHandler.addContainer(addWidgetParams);
    }

    /**
     * To edit existing widget component and its params
     * @param updateWidgetParams
     * @throws JSONException
     */
    public static void editWidget(JSONObject updateWidgetParams) throws JSONException {
        String moduleName = updateWidgetParams.optString("MODULE_NAME", null);
        Long moduleId = Long.parseLong(updateWidgetParams.optString("MODULE_ID" , null));
        // LAYOUT_ID and CONTAINER_ID are parsed up front, so a missing value fails before any
        // update is made.
        Long layoutId = Long.parseLong(updateWidgetParams.optString("LAYOUT_ID" , null));
        Long containerId = Long.parseLong(updateWidgetParams.optString("CONTAINER_ID" , null));
        DashboardModules module = DashboardModules.getModule(moduleId);
        updateWidgetParams.put("MODULE_ID", getModuleId(module, moduleName));
        // The component and its params are updated first; the container is then renamed, with a
        // null name passed when CONTAINER_NAME is absent.
        WidgetsHandler.updateComponent(updateWidgetParams, null);
        WidgetsHandler.editContainerName(layoutId, containerId, updateWidgetParams.optString("CONTAINER_NAME", null));
    }

    /**
     * To append the modified time criteria to the json request.
     * This criteria is used to execute the report's query based on the time frame chosen.
     * @param jsonObject
     * @throws JSONException
     */
    public static void appendModifiedTimeCriteria(JSONObject jsonObject) throws JSONException{
        // Times are read from a nested DATE object when present, else from the request itself, and
        // are written back to that same object in place.
        JSONObject temp = jsonObject.has("DATE") ? jsonObject.getJSONObject("DATE") : jsonObject;
        Long startTime = temp.getLong("startTime");
        Long endTime = temp.getLong("endTime");
        // A positive COMPARISON_RANGE selects that range directly; zero or negative derives the
        // range from the start and end times. COMPARISON_RANGE must be present, since getInt
        // throws when it is missing.
        ComparisonRange comparisonRange = (jsonObject.getInt("COMPARISON_RANGE")>0) ? ComparisonRange.getComparisonRange(jsonObject.getInt("COMPARISON_RANGE")) : ComparisonRange.getComparisonRange(startTime, endTime) ;
        // Both ends move back by the same offset, so the window length is kept: start 10000 and
        // end 20000 with a 5000 ms offset become 5000 and 15000.
        temp.put("startTime", startTime - comparisonRange.getOffSetInMillis()) ;
        temp.put("endTime", endTime - comparisonRange.getOffSetInMillis()) ;
    }

    /**
     * To check if user has access/permission for dashboard.
     * @param userid
     * @return true if the user may view the dashboard, false otherwise or on lookup failure
     */
    public static boolean hasDashboardViewAccess(Long userid){
        try{
            UserAccessResource resource = UserAccessResource.getUserAccessResource(userid);
            // Either the regular or the guest view action grants access.
            return resource.isValidAction("VIEW_DASHBOARD") || resource.isValidAction("VIEW_DASHBOARD_FOR_GUEST");
        }
        catch(DataAccessException | BaseStatusCode e){
            // A failed lookup is reported as no access rather than passed to the caller.
            return false;
        }
    }
}
