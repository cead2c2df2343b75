/*
 * Builds persistence queries for dashboard header widgets, body widgets and saved dashboard
 * queries, and fills widget JSON from the fetched rows. It also reshapes date ranges, lists a
 * user's dashboard tabs, and pins a report to a tab by writing a set of linked layout rows in one
 * DataObject. All members are static and share no state; the date helpers change the JSONObject
 * they are given in place. A caller runs the select query from getBodyWidgetsSelectQuery, then
 * passes the resulting DataObject to populateWidgetDetails. addWidget and editWidget switch a
 * module id to its table or graph counterpart before handing the request to WidgetsHandler.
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
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.METrackerUtil;
import com.calvodex.ads.fw.layout.CustomizationHandler;
import com.calvodex.ads.fw.layout.customization.WidgetsHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.dashboard.constants.DashboardConstants;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardUtils {

    /**
     * Uses left joins from the details table, so a header widget with no graph, dynamic icon or
     * data row is still returned, with those tables' columns empty.
     */
    static SelectQuery getHeaderWidgetsSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("DashboardHeaderWidgetDetails"));
        selectQuery.addJoin(new Join("DashboardHeaderWidgetDetails", "DashboardHeaderWidgetGraphs", new String[]{"HEADER_WIDGET_ID"}, new String[]{"HEADER_WIDGET_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addJoin(new Join("DashboardHeaderWidgetDetails", "DashboardHeaderWidgetDynamicIcons", new String[]{"HEADER_WIDGET_ID"}, new String[]{"HEADER_WIDGET_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addJoin(new Join("DashboardHeaderWidgetDetails", "DashboardHeaderWidgetData", new String[]{"HEADER_WIDGET_ID"}, new String[]{"HEADER_WIDGET_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetDetails", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetGraphs", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetDynamicIcons", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardHeaderWidgetData", "*"));//No I18N
        return selectQuery;
    }

    /**
     * Chains the joins widget to graph by GRAPH_ID, then graph to query definition by QUERY_ID =
     * ID, then definition to its DB and ES query rows by QUERY_ID. Every join is a left join, so a
     * widget with no graph, or a query with only one kind of detail row, still comes back.
     * populateWidgetDetails reads the DataObject this query produces.
     */
    static SelectQuery getBodyWidgetsSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("DashboardBodyWidgets"));
        selectQuery.addJoin(new Join("DashboardBodyWidgets", "DashboardBodyWidgetGraphs", new String[]{"GRAPH_ID"}, new String[]{"GRAPH_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addJoin(new Join("DashboardBodyWidgetGraphs", "DashBoardQueries", new String[]{"QUERY_ID"}, new String[]{"ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addJoin(new Join("DashBoardQueries", "DashboardDBQueries", new String[]{"ID"}, new String[]{"QUERY_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addJoin(new Join("DashBoardQueries", "DashBoardESQueries", new String[]{"ID"}, new String[]{"QUERY_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardBodyWidgets", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardBodyWidgetGraphs", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashBoardQueries", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashBoardESQueries", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardDBQueries", "*"));//No I18N
        return selectQuery;
    }

    /**
     * Uses the same query-definition joins as getBodyWidgetsSelectQuery, but starts at
     * DashBoardQueries and is restricted to the one ID passed in.
     */
    public static SelectQuery getQueryDetailsSelectQuery(Long queryId) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("DashBoardQueries"));
        selectQuery.addJoin(new Join("DashBoardQueries", "DashboardDBQueries", new String[]{"ID"}, new String[]{"QUERY_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addJoin(new Join("DashBoardQueries", "DashBoardESQueries", new String[]{"ID"}, new String[]{"QUERY_ID"}, Join.LEFT_JOIN));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashBoardQueries", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashBoardESQueries", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("DashboardDBQueries", "*"));//No I18N
        selectQuery.setCriteria(new Criteria(Column.getColumn("DashBoardQueries", "ID"), queryId, QueryConstants.EQUAL));//No I18N
        return selectQuery;
    }

    /**
     * Converts only when both startDate and endDate are strings; if either is already a number,
     * both are left as they are, so a second call changes nothing. TIME_ZONE must hold a TimeZone
     * object, because the value is cast rather than parsed. A missing startDate or endDate key
     * makes get throw JSONException.
     */
    private static void convertDateToMillis(JSONObject jsonObject) throws JSONException {
        Object startDate = jsonObject.get("startDate");
        Object endDate = jsonObject.get("endDate");
        if (startDate instanceof String && endDate instanceof String) {
            TimeZone timeZone = (TimeZone) jsonObject.get("TIME_ZONE");
            Long startTime = DateFormatUtil.getCalendarDateSchedule((String) startDate, timeZone).getTime();
            Long endTime = DateFormatUtil.getCalendarDateSchedule((String) endDate, timeZone).getTime();
            jsonObject.put("startDate", startTime);
            jsonObject.put("endDate", endTime);
        }
    }

    /**
     * Expects a DataObject fetched with getBodyWidgetsSelectQuery. Copies every column of the
     * first DashboardBodyWidgets row, then every column of its linked graph row, into jsonObject
     * under the column names. Graph columns are written second, so they overwrite any widget
     * column with the same name. It finishes by adding the SQL_TYPE of the query row linked to
     * that graph.
     */
    public static void populateWidgetDetails(JSONObject jsonObject, DataObject dataObject) throws Exception {
        Row dashboardWidgetsRow = dataObject.getRow("DashboardBodyWidgets");
        Row dashboardWidgetGraphRow = dataObject.getRow("DashboardBodyWidgetGraphs", dashboardWidgetsRow);
        for (Object column : dashboardWidgetsRow.getColumns()) {
            jsonObject.put((String) column, dashboardWidgetsRow.get((String) column));
        }
        for (Object column : dashboardWidgetGraphRow.getColumns()) {
            jsonObject.put((String) column, dashboardWidgetGraphRow.get((String) column));
        }
        Row queryRow = dataObject.getRow("DashBoardQueries", dashboardWidgetGraphRow);
        // The cast unboxes the value, so the query row must be present and SQL_TYPE must be set,
        // or this line throws.
        int sqlType = (int) queryRow.get("SQL_TYPE");//No I18N
        jsonObject.put("SQL_TYPE", sqlType);
    }

    /**
     * Dates are converted first, so the ES keys receive millis and never the raw strings.
     */
    public static void appendDateForESQuery(JSONObject jsonObject) throws JSONException {
        DashboardUtils.convertDateToMillis(jsonObject);
        // An existing ES range is kept only when both keys are present; if either key is missing,
        // both are overwritten from startDate and endDate.
        if (!jsonObject.has("fromTimeForESQuery") || !jsonObject.has("toTimeForESQuery")) {
            jsonObject.put("fromTimeForESQuery", jsonObject.get("startDate"));
            jsonObject.put("toTimeForESQuery", jsonObject.get("endDate"));
        }
    }

    /**
     * The inner joins return only tabs that belong to this user's layout and have at least one
     * ADSLayoutLHS row. Rows are sorted by the LHS PRIORITY_ID in ascending order.
     */
    public static JSONArray getDashBoardTabDetails(Long userId) throws DataAccessException, JSONException {
        JSONArray tabs = new JSONArray();
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSLayout"));
        selectQuery.addJoin(new Join("ADSLayout", "ADSLayoutTabs", new String[]{"LAYOUT_ID"}, new String[]{"LAYOUT_ID"}, Join.INNER_JOIN));//No I18N
        selectQuery.addJoin(new Join("ADSLayoutTabs", "ADSLayoutLHS", new String[]{"TAB_ID"}, new String[]{"TAB_ID"}, Join.INNER_JOIN));//No I18N
        Criteria criteria = new Criteria(Column.getColumn("ADSLayout", "USER_ID"), userId, QueryConstants.EQUAL);//No I18N
        selectQuery.addSelectColumn(Column.getColumn("ADSLayout", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("ADSLayoutTabs", "*"));//No I18N
        selectQuery.addSelectColumn(Column.getColumn("ADSLayoutLHS", "*"));//No I18N
        List<SortColumn> sortColumns= new ArrayList<>();
        sortColumns.add(new SortColumn(Column.getColumn("ADSLayoutLHS", "PRIORITY_ID"), true));
        selectQuery.addSortColumns(sortColumns);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get(selectQuery);
        Iterator<?> tabRows = dataObject.getRows("ADSLayoutTabs");
        while (tabRows.hasNext()) {
            JSONObject tab = new JSONObject();
            Row tabRow = (Row) tabRows.next();
            // TAB_NAME is stored as a bundle key and is resolved to display text through
            // ProductBundle here.
            String tabName = ProductBundle.getInstance().getString((String) tabRow.get("TAB_NAME"));//No I18N
            Long tabId = (Long) tabRow.get("TAB_ID");//No I18N
            tab.put("TAB_NAME", tabName);//No I18N
            tab.put("TAB_ID", tabId);//No I18N
            tabs.put(tab);
        }
        return tabs;
    }

    /**
     * Every row is built in one DataObject and saved with a single add at the end. Later rows copy
     * UID, CONTAINER_ID and COMPONENT_ID from rows that are not yet saved, which links the pinned
     * report, container, component, menus and tab before they are written together.
     */
    public static void pinReportToDashboard(JSONObject reqJson) throws JSONException, DataAccessException {

        //Need to Add in ADSModuleVsComponent, ADSContainerVsComponent, ADSContainerVsMenu, ADSContainerVsType tables

        Long tabId = reqJson.getLong("TAB_ID");//No I18N
        JSONObject selectedView = reqJson.getJSONObject("SELECTED_VIEW");//No I18N
        DashboardModules module = DashboardModules.getReportDashboardModule(selectedView.getString("VIEW_TYPE"));//No I18N

        DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();

        // opt returns null when VIEW_ID is absent. A negative id is also treated as no view, so
        // the column is stored as null.
        Integer viewId = (Integer)selectedView.opt("VIEW_ID");//No I18N
        if(viewId!=null && viewId<0){
        	viewId = null;
        }
        
        // Add in DashboardPinnedReports Row
        Row dashboardPinnedReportsRow = new Row("DashboardPinnedReports");//No I18N
        dashboardPinnedReportsRow.set("REPORT_ID", selectedView.getLong("REPORTID"));//No I18N
        dashboardPinnedReportsRow.set("VIEW_ID", viewId);//No I18N
        dashboardPinnedReportsRow.set("WIDGET_NAME", reqJson.get("WIDGET_NAME"));//No I18N
        // WIDGET_TYPE defaults to summary when it is absent; the same default decides later
        // whether chart settings are written.
        dashboardPinnedReportsRow.set("TYPE", reqJson.optString("WIDGET_TYPE","summary"));//Table - summary; Chart - chart//No I18N
        dataObject.addRow(dashboardPinnedReportsRow);

        //Add in ADSLayoutContainers Row
        Row containerRow = new Row("ADSLayoutContainers");//No I18N
        containerRow.set("CONTAINER_NAME", reqJson.get("WIDGET_NAME"));//No I18N
        containerRow.set("IS_TRANSLATION_NEEDED", false);//No I18N
        containerRow.set("WIDTH", DashboardConstants.DEF_BODY_WIDGET_WIDTH);//No I18N
        containerRow.set("HEIGHT", DashboardConstants.DEF_BODY_WIDGET_HEIGHT);//No I18N
        containerRow.set("IS_CUSTOMIZABLE", true);//No I18N
        containerRow.set("LAYOUT_ID", CustomizationHandler.getLoginUserLayoutId());//No I18N
        dataObject.addRow(containerRow);

        //Add in ADSModuleVsComponent Row
        Row moduleVsComponentRow = new Row("ADSModuleVsComponent");//No I18N
        moduleVsComponentRow.set("MODULE_ID", module.getModuleId());//No I18N
        moduleVsComponentRow.set("MODULE_TABLE_NAME", module.getModuleTableName());//No I18N
        moduleVsComponentRow.set("CRITERIA_COLUMN", module.getCriteriaColumn());//No I18N
        moduleVsComponentRow.set("REQUIRED_COLUMN", module.getRequiredColumn());//No I18N
        // The component is named after the pinned report row's UID, which ties the layout
        // component back to that DashboardPinnedReports row.
        moduleVsComponentRow.set("COMPONENT_NAME", dashboardPinnedReportsRow.get("UID"));//No I18N
        moduleVsComponentRow.set("COMPONENT_DISPLAY_NAME", reqJson.get("WIDGET_NAME"));//No I18N
        dataObject.addRow(moduleVsComponentRow);

        //Add in ADSContainerVsComponent Row
        Row containerVsComponentRow = new Row("ADSContainerVsComponent");//No I18N
        containerVsComponentRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));//No I18N
        containerVsComponentRow.set("MODULE_ID", module.getModuleId());//No I18N
        containerVsComponentRow.set("COMPONENT_ID", moduleVsComponentRow.get("COMPONENT_ID"));//No I18N
        dataObject.addRow(containerVsComponentRow);

        //Add in ADSContainerVsMenu Row
        long priorityId = 0;
        // Adds one menu row per DashboardWidgetMenus constant, in declaration order. Priorities
        // are numbered from 1; for example, three constants get 1, 2 and 3.
        for (DashboardWidgetMenus menu : DashboardWidgetMenus.class.getEnumConstants()) {
            Row containerVsMenuRow = new Row("ADSContainerVsMenu");//No I18N
            containerVsMenuRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));//No I18N
            containerVsMenuRow.set("MENU_ID", menu.getMenuId());//No I18N
            containerVsMenuRow.set("PRIORITY_ID", ++priorityId);//No I18N
            dataObject.addRow(containerVsMenuRow);
        }

        //Add in ADSTabVsContainer Row
        Row tabVsContainerRow = new Row("ADSTabVsContainer");//No I18N
        tabVsContainerRow.set("TAB_ID", tabId);//No I18N
        tabVsContainerRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));//No I18N
        // Puts the new container after the tab's current highest priority. For example, if the
        // maximum is 4, the widget gets 5 and appears last. The tab id is passed as a string.
        tabVsContainerRow.set("PRIORITY_ID", CustomizationHandler.getMaxPriorityId("ADSTabVsContainer", "TAB_ID", String.valueOf(tabId)) + 1);//No I18N
        dataObject.addRow(tabVsContainerRow);

        //ADSContainerVsType Row
        if ((module.equals(DashboardModules.REPORTS_SUMMARY) || module.equals(DashboardModules.REPORTS_MATRIX)
                || module.equals(DashboardModules.MULTI_REPORT))
                && reqJson.optString("WIDGET_TYPE","summary").equals("chart")) {//No I18N

            // Add in ADSContainerVsType Row
            Row containerVsTypeRow = new Row("ADSContainerVsType");//No I18N
            containerVsTypeRow.set("CONTAINER_ID", containerRow.get("CONTAINER_ID"));//No I18N
            containerVsTypeRow.set("TYPE", reqJson.get("GRAPH_TYPE"));//No I18N
            containerVsTypeRow.set("CHART_COLOR", reqJson.get("COLOUR"));//No I18N

            // SUMMARY views are logarithmic. MATRIX line charts are logarithmic and unstacked,
            // while every other MATRIX graph type is stacked and linear. Other view types, such as
            // multi-report, leave both flags unset.
            String reportType = selectedView.getString("VIEW_TYPE");//No I18N
            if (reportType.equals("SUMMARY")) {//No I18N
                containerVsTypeRow.set("IS_LOGARITHMIC", true);//No I18N
            } else if (reportType.equals("MATRIX")) {//No I18N
                if (reqJson.getString("GRAPH_TYPE").equals("line")) {//No I18N
                    containerVsTypeRow.set("IS_STACKED", false);//No I18N
                    containerVsTypeRow.set("IS_LOGARITHMIC", true);//No I18N
                } else {
                    containerVsTypeRow.set("IS_STACKED", true);//No I18N
                    containerVsTypeRow.set("IS_LOGARITHMIC", false);//No I18N
                }
            }
            dataObject.addRow(containerVsTypeRow);
        }

        // When tracking is enabled, the pinned report's name is counted in METrackerPinnedReports.
        // This happens before the rows are saved below.
        if (METrack.isEnable()) {
        	String reportName = ReportsUtil.getReportName(selectedView.getLong("REPORTID"));//No I18N
            HashMap<String, String> rowData = new HashMap<>();
            rowData.put("REPORT_NAME", reportName);//No I18N
            METrackerUtil.getInstance().updateCount(rowData, "METrackerPinnedReports", "REPORT_COUNT");//No I18N
        }

        // The single add writes all rows built above.
        PersistenceDBUtil.getPersistence().add(dataObject);
    }

    /**
     * Returns the DashboardWidgetVsParams rows that match both the component id and the target's
     * value.
     */
    public static DataObject getDashboardWidgetParamDetails(Long componentId, DashboardWidgetParamTarget target) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("DashboardWidgetVsParams", "COMPONENT_ID"), componentId, QueryConstants.EQUAL);//No I18N
        criteria = criteria.and(new Criteria(Column.getColumn("DashboardWidgetVsParams", "TARGET"), target.getValue(), QueryConstants.EQUAL));//No I18N
        return PersistenceDBUtil.getPersistenceLite().get("DashboardWidgetVsParams", criteria);//No I18N
    }

    /**
     * Returns the module's own id when moduleName is null or the module has no counterpart. When
     * moduleName equals the DASHBOARD_GRAPH name, table-style modules map to their graph
     * counterpart. Any other non-null name maps graph modules to their table counterpart. For
     * example, DASHBOARD_TABLE with the graph name gives DASHBOARD_GRAPH's id, and DASHBOARD_GRAPH
     * with any other name gives DASHBOARD_TABLE's id.
     */
    private static Long getModuleId(DashboardModules module, String moduleName) {
        Long moduleId = module.getModuleId();
        if (moduleName != null) {
            // Graph modules
            if (moduleName.equals(DashboardModules.DASHBOARD_GRAPH.getModuleName())) {
                if (module.equals(DashboardModules.DASHBOARD_MATRIX_SUMMARY)) {
                    moduleId = DashboardModules.DASHBOARD_MATRIX_GRAPH.getModuleId();
                } else if (module.equals(DashboardModules.DASHBOARD_TABLE)) {
                    moduleId = DashboardModules.DASHBOARD_GRAPH.getModuleId();
                } else if (module.equals(DashboardModules.DASHBOARD_DB_BASED_TABLE)) {
                    moduleId = DashboardModules.DASHBOARD_DB_BASED_GRAPH.getModuleId();
                } else if (module.equals(DashboardModules.DASHBOARD_MULTI_REPORT)) {
                    moduleId = DashboardModules.DASHBOARD_MULTI_REPORT_GRAPH.getModuleId();
                }
            }
            // Table modules
            else {
                if (module.equals(DashboardModules.DASHBOARD_GRAPH)) {
                    moduleId = DashboardModules.DASHBOARD_TABLE.getModuleId();
                } else if (module.equals(DashboardModules.DASHBOARD_MATRIX_GRAPH)) {
                    moduleId = DashboardModules.DASHBOARD_MATRIX_SUMMARY.getModuleId();
                } else if (module.equals(DashboardModules.DASHBOARD_DB_BASED_GRAPH)) {
                    moduleId = DashboardModules.DASHBOARD_DB_BASED_TABLE.getModuleId();
                } else if (module.equals(DashboardModules.DASHBOARD_MULTI_REPORT_GRAPH)) {
                    moduleId = DashboardModules.DASHBOARD_MULTI_REPORT.getModuleId();
                }
            }
        }
        return moduleId;
    }

    public static void addWidget(JSONObject addWidgetParams) throws BaseStatusCode, JSONException {
        String moduleName = addWidgetParams.optString("MODULE_NAME", null);
        // MODULE_ID arrives as a numeric string; a non-numeric value throws NumberFormatException
        // before any container is created.
        Long moduleId = Long.parseLong(addWidgetParams.getString("MODULE_ID"));//No I18N
        DashboardModules module = DashboardModules.getModule(moduleId);
        // Replaces the string MODULE_ID with the resolved Long, so WidgetsHandler sees the
        // counterpart module chosen by getModuleId.
        addWidgetParams.put("MODULE_ID", getModuleId(module, moduleName));//No I18N
        WidgetsHandler.addContainer(addWidgetParams);
    }

    public static void editWidget(JSONObject updateWidgetParams) throws JSONException {
        String moduleName = updateWidgetParams.optString("MODULE_NAME", null);
        Long moduleId = Long.parseLong(updateWidgetParams.getString("MODULE_ID"));//No I18N
        // All three ids are parsed before any update, so a bad LAYOUT_ID or CONTAINER_ID fails
        // before the component is changed.
        Long layoutId = Long.parseLong(updateWidgetParams.getString("LAYOUT_ID"));//No I18N
        Long containerId = Long.parseLong(updateWidgetParams.getString("CONTAINER_ID"));//No I18N

        DashboardModules module = DashboardModules.getModule(moduleId);
        updateWidgetParams.put("MODULE_ID", getModuleId(module, moduleName));//No I18N
        // Updates the component first and renames the container second. If the update throws, the
        // name stays as it was.
        WidgetsHandler.updateComponent(updateWidgetParams, null);
        WidgetsHandler.editContainerName(layoutId, containerId, updateWidgetParams.getString("CONTAINER_NAME"));//No I18N
    }

    /**
     * Shifts the date range back by the comparison offset, reading dates from a nested DATE object
     * when one exists and otherwise from the object itself. COMPARISON_RANGE is always read from
     * the outer object. A positive value selects a preset range; zero or a negative value derives
     * the range from the current span. Dates must already be millis, because getLong is used.
     */
    public static void appendModifiedTimeCriteria(JSONObject jsonObject) throws JSONException {
        JSONObject temp = jsonObject.has("DATE") ? jsonObject.getJSONObject("DATE") : jsonObject;
        ComparisonRange comparisonRange = jsonObject.getInt("COMPARISON_RANGE") > 0 ? ComparisonRange.getComparisonRange(jsonObject.getInt("COMPARISON_RANGE")) : ComparisonRange.getComparisonRange(temp.getLong("startDate"), temp.getLong("endDate"));//No I18N
        // Both ends move by the same offset, so the span stays the same. For example, with an
        // offset of 86,400,000 ms, a start of 1,000,000,000 becomes 913,600,000.
        temp.put("startDate", temp.getLong("startDate") - comparisonRange.getOffSetInMillis());//No I18N
        temp.put("endDate", temp.getLong("endDate") - comparisonRange.getOffSetInMillis());//No I18N
    }

}
