/*
 * Builds the option set a client editor uses to edit a dashboard reports widget, and saves the
 * edited widget type, chart type and chart colour. getEditWidgetDetails reads the container's type
 * options, the container itself and the pinned report row whose UID is the component id, then
 * decides whether a graph may be shown. updateComponent loads the container and its type row by
 * layout and container id, adds the pinned report row found for that container, and writes the
 * changed rows back in one persistence update. Callers share one handler through the static
 * instance.
 */
package com.calvodex.ela.server.dashboard.modules.reports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.Container;
import com.calvodex.ads.fw.layout.ContainerOptions;
import com.calvodex.ads.fw.layout.WidgetEditHandler;
import com.calvodex.ads.fw.layout.customization.WidgetsHandler;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.dashboard.constants.DashboardModules;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing the methods to edit the widgets of the reports module, and returns the widget related options
 * to fill in the fields for the same.
 */
public class ReportsWidgetEditHandler extends WidgetEditHandler {

    /**
     * Shared instance, created on the first getInstance call; being public, it can also be read or
     * replaced directly.
     */
    public static ReportsWidgetEditHandler instance = null;

    /**
     * Returns the existing instance once one exists; only the first call creates it.
     */
    public static ReportsWidgetEditHandler getInstance() {
        if (instance == null) {
            instance = new ReportsWidgetEditHandler();
        }
        return instance;
    }

    /**
     * containerComponent must carry COMPONENT_ID, CONTAINER_ID, COMPONENT_NAME, COMP_ID, MODULE_ID
     * and IS_GRAPH, or the getters throw JSONException. The input COMPONENT_ID is used as the
     * pinned report UID, while the COMPONENT_ID sent to the client is copied from the input's
     * COMP_ID key.
     */
    @Override
    public JSONObject getEditWidgetDetails(JSONObject containerComponent, ADSResourceBundle rb) throws JSONException
    {
        JSONObject widgetOptions = new JSONObject();
        widgetOptions.put("CLIENT_COMPONENT_NAME", "edit-report-summary-widget");
        Long componentId = containerComponent.getLong("COMPONENT_ID");
        JSONObject conOptions = new ContainerOptions().getDataModel((containerComponent.getLong("CONTAINER_ID")));
        // TYPE maps a priority key to a type entry; only the entry the key iterator yields first
        // is read, and an empty map leaves GRAPH_TYPE and CHART_COLOR unset.
        if (conOptions.getJSONObject("TYPE").length() > 0) {
            Object priority = conOptions.getJSONObject("TYPE").keys().next();
            JSONObject type = conOptions.getJSONObject("TYPE").getJSONObject((String) priority);
            widgetOptions.put("GRAPH_TYPE", type.get("TYPE"));
            widgetOptions.put("CHART_COLOR",type.get("CHART_COLOR"));
        }
        JSONObject container = new Container().getDataModel((containerComponent.getLong("CONTAINER_ID")));
        // Container names are resource bundle keys unless the container sets IS_TRANSLATION_NEEDED
        // to false; a missing flag counts as true.
        boolean isTranslationNeeded = container.optBoolean("IS_TRANSLATION_NEEDED", true);
        widgetOptions.put("CONTAINER_NAME", isTranslationNeeded ? rb.getString((String) container.get("CONTAINER_NAME")) : container.get("CONTAINER_NAME"));
        widgetOptions.put("COMPONENT_NAME", containerComponent.get("COMPONENT_NAME"));
        widgetOptions.put("COMPONENT_ID", containerComponent.get("COMP_ID"));
        widgetOptions.put("MODULE_ID", containerComponent.getLong("MODULE_ID"));
        // Default taken from the component; it is replaced below from the pinned report's stored
        // TYPE when that row exists.
        widgetOptions.put("IS_GRAPH", containerComponent.getBoolean("IS_GRAPH"));
        widgetOptions.put("MODULE_NAME", DashboardModules.getModule(containerComponent.getLong("MODULE_ID")).getModuleName());
        try {
            Criteria criteria = new Criteria(Column.getColumn("DashboardPinnedReports", "UID"), componentId, QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("DashboardPinnedReports", criteria);
            // No DashboardPinnedReports row for this UID means the report is gone; the client then
            // gets REPORT_DELETED and no IS_GRAPH_ALLOWED.
            if (dataObject.containsTable("DashboardPinnedReports")) {
                Row dashboardPinnedReportsRow = dataObject.getRow("DashboardPinnedReports");
                Long viewId = (Long) dashboardPinnedReportsRow.get("VIEW_ID");
                if (viewId != null) {
                    // A graph is allowed only for a view with exactly one field, so a view with 1
                    // field gives true and one with 2 gives false.
                    widgetOptions.put("IS_GRAPH_ALLOWED", ReportsFieldHandler.getFieldsForViewID(viewId).size() == 1);
                }
                DashboardModules module = DashboardModules.getModule(containerComponent.getLong("MODULE_ID"));
                // The order of these overrides decides the result: a missing view or a
                // REPORTS_TABLE module forces false, then MULTI_REPORT forces true, so a
                // MULTI_REPORT widget with no VIEW_ID still ends with true.
                if (viewId == null || module == DashboardModules.REPORTS_TABLE) {
                    widgetOptions.put("IS_GRAPH_ALLOWED", false);
                }
                if (module == DashboardModules.MULTI_REPORT) {
                    widgetOptions.put("IS_GRAPH_ALLOWED", true);
                }
                // The stored TYPE is compared case-sensitively, so only exactly "chart" makes the
                // widget a graph.
                widgetOptions.put("IS_GRAPH", dashboardPinnedReportsRow.get("TYPE").equals("chart"));
            } else {
                widgetOptions.put("REPORT_DELETED", true);
            }
        } catch (DataAccessException e) {
            // A database error is reported as a JSONException, so no partly filled options
            // object is returned.
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        return widgetOptions;
    }

    /**
     * Saves the widget type on the pinned report and, for charts, the graph type and colour on the
     * container. Table widgets are left unchanged. Every failure is printed and passed to the caller
     * unchecked.
     */
    @Override
    public void updateComponent(JSONObject updateWidgetParams,JSONObject durations) {
        try {
            // A REPORTS_TABLE module returns here, before any query runs.
            DashboardModules module = DashboardModules.getModule(updateWidgetParams.getLong("MODULE_ID"));
            if (module == DashboardModules.REPORTS_TABLE) return;
            Long conId = updateWidgetParams.getLong("CONTAINER_ID");
            ArrayList<String> tablesList = new ArrayList<String>();
            tablesList.add("ADSLayoutContainers");
            tablesList.add("ADSContainerVsType");
            // One join flag per table, all left joins, so a container without an
            // ADSContainerVsType row still returns its ADSLayoutContainers row.
            boolean[] isLeftJoins = new boolean[tablesList.size()];
            Arrays.fill(isLeftJoins, true);

            // LAYOUT_ID arrives as a string. A non-numeric value throws NumberFormatException,
            // which the catch below passes to the caller.
            Criteria criteria = new Criteria(Column.getColumn("ADSLayoutContainers", "LAYOUT_ID"), Long.parseLong(updateWidgetParams.getString("LAYOUT_ID")), QueryConstants.EQUAL);
            // Narrows the query to this one container inside the given layout.
            criteria = criteria.and(new Criteria(Column.getColumn("ADSLayoutContainers", "CONTAINER_ID"), conId, QueryConstants.EQUAL));
            SelectQuery query = QueryConstructor.get(tablesList, isLeftJoins, criteria);
            DataObject dataobject = CommonUtil.getPersistence().get(query);
            // Only the exact widget type "chart" writes chart settings; a missing type row is
            // created with CONTAINER_ID set so the new row links to the container.
            if (updateWidgetParams.getString("WIDGET_TYPE").equals("chart")) {
                Row containerTypeRow = null;
                if (dataobject.containsTable("ADSContainerVsType")) {
                    containerTypeRow = dataobject.getRow("ADSContainerVsType");
                }
                if (containerTypeRow == null) {
                    containerTypeRow = new Row("ADSContainerVsType");
                    containerTypeRow.set("CONTAINER_ID", conId);
                    dataobject.addRow(containerTypeRow);
                }
                // GRAPH_TYPE and COLOR are read with get, so a request lacking either throws
                // JSONException before anything is saved.
                containerTypeRow.set("TYPE", updateWidgetParams.get("GRAPH_TYPE"));
                containerTypeRow.set("CHART_COLOR",updateWidgetParams.get("COLOR"));
                dataobject.updateRow(containerTypeRow);
            }
            // The pinned report is found from the container id rather than from the request, and
            // is merged into the same data object so the single update below writes both tables.
            Long pinnedReportId = WidgetsHandler.getComponentId(conId);
            dataobject.merge(PersistenceDBUtil.getPersistenceLite().get("DashboardPinnedReports", new Criteria(Column.getColumn("DashboardPinnedReports", "UID"), pinnedReportId, QueryConstants.EQUAL)));
            Row pinnedReportRow = dataobject.getFirstRow("DashboardPinnedReports");
            pinnedReportRow.set("TYPE", updateWidgetParams.get("WIDGET_TYPE"));
            dataobject.updateRow(pinnedReportRow);
            // One update call persists the new or changed type row together with the pinned
            // report's new TYPE.
            CommonUtil.getPersistence().update(dataobject);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
