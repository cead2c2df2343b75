// Stand-in for the maker's shared framework: adds and edits dashboard widgets (containers of a tab).
package com.calvodex.ads.fw.layout.customization;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.layout.CustomizationHandler;
import com.calvodex.ads.fw.layout.LayoutDB;
import com.calvodex.ads.fw.layout.WidgetEditHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class WidgetsHandler {

	private static final Logger LOGGER = Logger.getLogger(WidgetsHandler.class.getName());

	/**
	 * Adds a container named CONTAINER_NAME to the layout (LAYOUT_ID, else the user's) showing
	 * component COMPONENT_ID (else the module's first) of module MODULE_ID, last in tab TAB_ID (else
	 * the layout's first tab); a chart (WIDGET_TYPE chart) keeps its GRAPH_TYPE and COLOR.
	 */
	public static void addContainer(JSONObject params) {
		try {
			DataObject dobj = DataAccess.constructDataObject();
			Row container = new Row("ADSLayoutContainers");
			container.set("CONTAINER_NAME", params.optString("CONTAINER_NAME", params.optString("WIDGET_NAME", null)));
			container.set("LAYOUT_ID", params.has("LAYOUT_ID") ? Long.valueOf(params.get("LAYOUT_ID").toString()) : CustomizationHandler.getLoginUserLayoutId());
			container.set("IS_TRANSLATION_NEEDED", false);
			container.set("WIDTH", params.optInt("WIDTH", 4));
			container.set("HEIGHT", params.optInt("HEIGHT", 3));
			container.set("IS_CUSTOMIZABLE", true);
			dobj.addRow(container);

			Row component = new Row("ADSContainerVsComponent");
			component.set("CONTAINER_ID", container.get("CONTAINER_ID"));
			component.set("MODULE_ID", Long.valueOf(params.get("MODULE_ID").toString()));
			if (params.has("COMPONENT_ID")) {
				component.set("COMPONENT_ID", Long.valueOf(params.get("COMPONENT_ID").toString()));
			} else {
				Row first = LayoutDB.first("ADSModuleVsComponent", LayoutDB.eq("ADSModuleVsComponent", "MODULE_ID", component.get("MODULE_ID")));
				component.set("COMPONENT_ID", first == null ? null : first.get("COMPONENT_ID"));
			}
			dobj.addRow(component);

			Row firstTab = params.has("TAB_ID") ? null : LayoutDB.first("ADSLayoutTabs", LayoutDB.eq("ADSLayoutTabs", "LAYOUT_ID", container.get("LAYOUT_ID")));
			if (params.has("TAB_ID") || firstTab != null) {
				String tabId = params.has("TAB_ID") ? params.get("TAB_ID").toString() : firstTab.get("TAB_ID").toString();
				Row tab = new Row("ADSTabVsContainer");
				tab.set("TAB_ID", Long.valueOf(tabId));
				tab.set("CONTAINER_ID", container.get("CONTAINER_ID"));
				tab.set("PRIORITY_ID", CustomizationHandler.getMaxPriorityId("ADSTabVsContainer", "TAB_ID", tabId) + 1);
				dobj.addRow(tab);
			}
			if ("chart".equals(params.optString("WIDGET_TYPE", null))) {
				Row type = new Row("ADSContainerVsType");
				type.set("CONTAINER_ID", container.get("CONTAINER_ID"));
				type.set("TYPE", params.opt("GRAPH_TYPE"));
				type.set("CHART_COLOR", params.opt("COLOR"));
				dobj.addRow(type);
			}
			DataAccess.add(dobj);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to add the widget", e);
		}
	}

	/** Hands the change to the edit handler of the widget's module (ADSLayoutModules.EDIT_HANDLER_CLASS). */
	public static void updateComponent(JSONObject params, JSONObject durations) {
		try {
			Row module = LayoutDB.first("ADSLayoutModules", LayoutDB.eq("ADSLayoutModules", "MODULE_ID", Long.valueOf(params.get("MODULE_ID").toString())));
			String handlerClass = module == null ? null : (String) module.get("EDIT_HANDLER_CLASS");
			WidgetEditHandler handler = handlerClass == null ? new WidgetEditHandler() : (WidgetEditHandler) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
			handler.updateComponent(params, durations);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to update the widget", e);
		}
	}

	public static void editContainerName(Long layoutId, Long containerId, String name) {
		try {
			DataObject dobj = DataAccess.get("ADSLayoutContainers", LayoutDB.eq("ADSLayoutContainers", "CONTAINER_ID", containerId)
					.and(LayoutDB.eq("ADSLayoutContainers", "LAYOUT_ID", layoutId)));
			if (!dobj.isEmpty()) {
				Row row = dobj.getFirstRow("ADSLayoutContainers");
				row.set("CONTAINER_NAME", name);
				row.set("IS_TRANSLATION_NEEDED", false);
				dobj.updateRow(row);
				DataAccess.update(dobj);
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to rename container " + containerId, e);
		}
	}

	/** The component shown in the container; null when it shows none. */
	public static Long getComponentId(Long containerId) throws DataAccessException {
		Row row = LayoutDB.first("ADSContainerVsComponent", LayoutDB.eq("ADSContainerVsComponent", "CONTAINER_ID", containerId));
		return row == null ? null : (Long) row.get("COMPONENT_ID");
	}
}
