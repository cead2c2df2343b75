/*
 * Supplies the dashboard edit dialog for report widgets and saves the edits back.
 * getEditWidgetDetails gathers chart settings, names and module from the container and its
 * component. It then reads the pinned report row keyed by the component id to decide which display
 * modes are allowed and which one is active. updateComponent loads the container for a layout and
 * upserts its chart type and colour when the widget is a chart. It then records the chosen widget
 * type on the pinned report and writes everything in one persistence update.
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
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.Container;
import com.calvodex.ads.fw.layout.ContainerOptions;
import com.calvodex.ads.fw.layout.WidgetEditHandler;
import com.calvodex.ads.fw.layout.customization.WidgetsHandler;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.dashboard.DashboardMapReportsCache;
import com.calvodex.ela.server.dashboard.constants.DashboardModules;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportsWidgetEditHandler extends WidgetEditHandler {

    /**
     * Shared instance, created by getInstance on its first call and reused afterwards.
     */
    public static ReportsWidgetEditHandler instance = null;

    public static ReportsWidgetEditHandler getInstance() {
        if (instance == null) {
            instance = new ReportsWidgetEditHandler();
        }
        return instance;
    }

    /**
     * Throws JSONException when keys such as COMPONENT_ID, CONTAINER_ID, MODULE_ID or IS_GRAPH are
     * missing from containerComponent, and also when the database read fails.
     */
    public JSONObject getEditWidgetDetails(JSONObject containerComponent, ADSResourceBundle rb) throws JSONException {
        JSONObject widgetOptions = new JSONObject();
        widgetOptions.put("CLIENT_COMPONENT_NAME", "edit-report-summary-widget");
        Long componentId = containerComponent.getLong("COMPONENT_ID");

        JSONObject conOptions = new ContainerOptions().getDataModel(containerComponent.getLong("CONTAINER_ID"));
        // Graph settings are copied only when the container has at least one type entry. The entry
        // under the first key returned by the iterator supplies GRAPH_TYPE and CHART_COLOR.
        if (conOptions.getJSONObject("TYPE").length() > 0) {
            Object priority = conOptions.getJSONObject("TYPE").keys().next();
            JSONObject type = conOptions.getJSONObject("TYPE").getJSONObject((String) priority);
            widgetOptions.put("GRAPH_TYPE", type.get("TYPE"));
            widgetOptions.put("CHART_COLOR", type.get("CHART_COLOR"));
        }
        JSONObject container = new Container().getDataModel(containerComponent.getLong("CONTAINER_ID"));
        // An absent flag means translate: the stored name is used as a resource bundle key in rb.
        // With the flag false, the raw name is sent.
        boolean isTranslationNeeded = container.optBoolean("IS_TRANSLATION_NEEDED", true);
        widgetOptions.put("CONTAINER_NAME", isTranslationNeeded ? rb.getString((String) container.get("CONTAINER_NAME")) : container.get("CONTAINER_NAME"));
        widgetOptions.put("COMPONENT_NAME", containerComponent.get("COMPONENT_NAME"));
        // The output COMPONENT_ID comes from the input COMP_ID field, not from the COMPONENT_ID
        // used for the pinned report lookup.
        widgetOptions.put("COMPONENT_ID", containerComponent.get("COMP_ID"));
        widgetOptions.put("MODULE_ID", containerComponent.getLong("MODULE_ID"));
        widgetOptions.put("IS_GRAPH", containerComponent.getBoolean("IS_GRAPH"));
        widgetOptions.put("MODULE_NAME", DashboardModules.getModule(containerComponent.getLong("MODULE_ID")).getModuleName());
        try {
            Criteria criteria = new Criteria(Column.getColumn("DashboardPinnedReports", "UID"), componentId, QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("DashboardPinnedReports", criteria);

            if (dataObject.containsTable("DashboardPinnedReports")) {

                Row dashboardPinnedReportsRow = dataObject.getRow("DashboardPinnedReports");

                Long viewId = (Long) dashboardPinnedReportsRow.get("VIEW_ID");
                if (viewId != null) {
                    // A graph is offered only when the view has exactly one field; the checks
                    // below can override this.
                    widgetOptions.put("IS_GRAPH_ALLOWED", ReportsFieldHandler.getFieldsForViewID(viewId).size() == 1); //no i18n
                    widgetOptions.put("isMapSupported", DashboardMapReportsCache.isMapSupported(viewId));
                } else {
                    widgetOptions.put("isMapSupported", false);
                }
                DashboardModules module = DashboardModules.getModule(containerComponent.getLong("MODULE_ID"));
                // Later assignments win. For example, a MULTI_REPORT module with a null VIEW_ID
                // gets false here and then true below, while REPORTS_TABLE ends false.
                if (viewId == null || module == DashboardModules.REPORTS_TABLE) {
                    widgetOptions.put("IS_GRAPH_ALLOWED", false);
                }
                if (module == DashboardModules.MULTI_REPORT) {
                    widgetOptions.put("IS_GRAPH_ALLOWED", true);
                }

                // These replace the IS_GRAPH copied from the component with the stored TYPE. At
                // most one of the three flags is true, and all are false for any other TYPE value.
                widgetOptions.put("IS_GRAPH", dashboardPinnedReportsRow.get("TYPE").equals("chart"));
                widgetOptions.put("IS_MAP", dashboardPinnedReportsRow.get("TYPE").equals("map"));
                widgetOptions.put("IS_TILE", dashboardPinnedReportsRow.get("TYPE").equals("tile"));
            } else {
                // With no pinned row, only this flag is added and the graph flags keep the values
                // set above.
                widgetOptions.put("REPORT_DELETED", true); //no i18n
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            // Database failures surface as JSONException to fit the declared signature.
            throw new JSONException(e.toString());
        }
        return widgetOptions;
    }

    public void updateComponent(JSONObject updateWidgetParams, JSONObject durations) {
        try {
            DashboardModules module = DashboardModules.getModule(updateWidgetParams.getLong("MODULE_ID"));
            // Report-table widgets return here, so neither the container type row nor the pinned
            // report row changes.
            if (module == DashboardModules.REPORTS_TABLE) {
                return;
            }
            Long conId = updateWidgetParams.getLong("CONTAINER_ID");
            ArrayList<String> tablesList = new ArrayList<>();
            tablesList.add("ADSLayoutContainers");
            tablesList.add("ADSContainerVsType");
            boolean[] isLeftJoins = new boolean[tablesList.size()];
            Arrays.fill(isLeftJoins, true);

            // LAYOUT_ID arrives as a string and is parsed to a long; with CONTAINER_ID it narrows
            // the query to one container within one layout.
            Criteria criteria = new Criteria(Column.getColumn("ADSLayoutContainers", "LAYOUT_ID"), Long.parseLong(updateWidgetParams.optString("LAYOUT_ID", null)), QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ADSLayoutContainers", "CONTAINER_ID"), conId, QueryConstants.EQUAL));
            SelectQuery query = QueryConstructor.get(tablesList, isLeftJoins, criteria);
            DataObject dataobject = CommonUtil.getPersistence().get(query);
            if (updateWidgetParams.optString("WIDGET_TYPE", null).equals("chart")) {
                Row containerTypeRow = null;
                // The type row may be missing. If so, it is created with the container id and
                // added to the same DataObject; otherwise the existing row is edited in place.
                if (dataobject.containsTable("ADSContainerVsType")) {
                    containerTypeRow = dataobject.getRow("ADSContainerVsType");
                }
                if (containerTypeRow == null) {
                    containerTypeRow = new Row("ADSContainerVsType");
                    containerTypeRow.set("CONTAINER_ID", conId);
                    dataobject.addRow(containerTypeRow);
                }
                containerTypeRow.set("TYPE", updateWidgetParams.get("GRAPH_TYPE"));
                containerTypeRow.set("CHART_COLOR", updateWidgetParams.get("COLOR"));
                dataobject.updateRow(containerTypeRow);
            }

            // The pinned report is found through the component linked to the container. It is
            // merged into the same DataObject, so the final update saves the container type and
            // the widget type together.
            Long pinnedReportId = WidgetsHandler.getComponentId(conId);
            dataobject.merge(PersistenceDBUtil.getPersistenceLite().get("DashboardPinnedReports", new Criteria(Column.getColumn("DashboardPinnedReports", "UID"), pinnedReportId, QueryConstants.EQUAL)));

            Row pinnedReportRow = dataobject.getFirstRow("DashboardPinnedReports");
            // WIDGET_TYPE becomes the pinned report TYPE, which getEditWidgetDetails reads back to
            // set IS_GRAPH, IS_MAP and IS_TILE.
            pinnedReportRow.set("TYPE", updateWidgetParams.get("WIDGET_TYPE"));
            dataobject.updateRow(pinnedReportRow);
            CommonUtil.getPersistence().update(dataobject);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure is logged and rethrown unchecked.
            throw new RuntimeException(e);
        }

    }

}
