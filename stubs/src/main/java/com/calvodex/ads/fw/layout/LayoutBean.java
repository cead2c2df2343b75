// Stand-in for the maker's shared framework: the tabs, containers and components of a dashboard
// layout as the client reads them.
package com.calvodex.ads.fw.layout;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutBean {

	private final HttpServletRequest request;

	public LayoutBean() {
		this(null);
	}

	public LayoutBean(HttpServletRequest request) {
		this.request = request;
	}

	/** The values of an object keyed by number, in the order of their keys. */
	public JSONArray getOrderedJSONArray(JSONObject json) {
		List<String> keys = new ArrayList<>(json.keySet());
		keys.sort((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
		JSONArray array = new JSONArray();
		for (String key : keys) {
			array.put(json.get(key));
		}
		return array;
	}

	private static String text(Row row, String column, ADSResourceBundle rb) {
		String value = (String) row.get(column);
		boolean translate = !Boolean.FALSE.equals(row.get("IS_TRANSLATION_NEEDED"));
		return value != null && translate && rb != null ? rb.getString(value) : value;
	}

	/** The layout's tabs (TAB_ID, TAB_NAME translated, PRIORITY_ID) keyed by their order. */
	public JSONObject getTabs(Long layoutId, ADSResourceBundle rb) throws DataAccessException {
		JSONObject tabs = new JSONObject();
		int index = 0;
		for (Row row : LayoutDB.rows("ADSLayoutTabs", LayoutDB.eq("ADSLayoutTabs", "LAYOUT_ID", layoutId))) {
			JSONObject tab = LayoutDB.toJSON(row);
			tab.put("TAB_NAME", rb == null ? row.get("TAB_NAME") : rb.getString((String) row.get("TAB_NAME")));
			tabs.put(String.valueOf(++index), tab);
		}
		return tabs;
	}

	/**
	 * The containers of the tab under DATA, one array a row of the grid: containers are laid left
	 * to right by priority, a new row starting when the widths pass 12.
	 */
	public JSONObject getTabContainerDetails(Long tabId, ADSResourceBundle rb, boolean withMenus, HttpServletRequest request) throws DataAccessException {
		JSONArray data = new JSONArray();
		JSONArray line = new JSONArray();
		int width = 0;
		for (Row tabRow : LayoutDB.rows("ADSTabVsContainer", LayoutDB.eq("ADSTabVsContainer", "TAB_ID", tabId))) {
			Row container = LayoutDB.first("ADSLayoutContainers", LayoutDB.eq("ADSLayoutContainers", "CONTAINER_ID", tabRow.get("CONTAINER_ID")));
			if (container == null) {
				continue;
			}
			JSONObject json = LayoutDB.toJSON(container);
			json.put("CONTAINER_NAME", text(container, "CONTAINER_NAME", rb));
			int w = container.get("WIDTH") instanceof Number ? ((Number) container.get("WIDTH")).intValue() : 4;
			if (width + w > 12 && line.length() > 0) {
				data.put(line);
				line = new JSONArray();
				width = 0;
			}
			line.put(json);
			width += w;
		}
		if (line.length() > 0) {
			data.put(line);
		}
		return new JSONObject().put("TAB_ID", tabId).put("DATA", data);
	}

	/**
	 * The container's component: CONTAINER_ID, MODULE_ID, MODULE_NAME, COMPONENT_ID (and COMP_ID),
	 * COMPONENT_NAME, IS_GRAPH and the module's DATA_PROVIDER_CLASS and GENERATOR_CLASS; empty when
	 * the container shows no component. COMPONENT_ID is the one the module's table holds: the
	 * REQUIRED_COLUMN of the MODULE_TABLE_NAME row whose CRITERIA_COLUMN is the COMPONENT_NAME
	 * (ADSModuleVsComponent), else the component's own id.
	 */
	public JSONObject getContainerComponent(Long containerId) throws DataAccessException {
		JSONObject component = new JSONObject();
		Row link = LayoutDB.first("ADSContainerVsComponent", LayoutDB.eq("ADSContainerVsComponent", "CONTAINER_ID", containerId));
		if (link == null) {
			return component;
		}
		component.put("CONTAINER_ID", containerId);
		component.put("MODULE_ID", link.get("MODULE_ID"));
		Row module = LayoutDB.first("ADSLayoutModules", LayoutDB.eq("ADSLayoutModules", "MODULE_ID", link.get("MODULE_ID")));
		if (module != null) {
			for (String col : new String[] {"DATA_PROVIDER_CLASS", "GENERATOR_CLASS"}) {
				if (module.get(col) != null) {
					component.put(col, module.get(col));
				}
			}
			component.put("IS_GRAPH", Boolean.TRUE.equals(module.get("IS_GRAPH")));
			component.put("MODULE_NAME", module.get("NAME"));
		}
		Object componentId = link.get("COMPONENT_ID");
		if (componentId != null) {
			Row comp = LayoutDB.first("ADSModuleVsComponent", LayoutDB.eq("ADSModuleVsComponent", "COMPONENT_ID", componentId));
			if (comp != null && comp.get("COMPONENT_NAME") != null) {
				component.put("COMPONENT_NAME", comp.get("COMPONENT_NAME"));
				String table = (String) comp.get("MODULE_TABLE_NAME");
				if (table != null && comp.get("CRITERIA_COLUMN") != null && comp.get("REQUIRED_COLUMN") != null) {
					Row target = LayoutDB.first(table, LayoutDB.eq(table, (String) comp.get("CRITERIA_COLUMN"), comp.get("COMPONENT_NAME")));
					componentId = target == null ? null : target.get((String) comp.get("REQUIRED_COLUMN"));
				}
			}
			if (componentId != null) {
				component.put("COMPONENT_ID", componentId);
				component.put("COMP_ID", componentId);
			}
		}
		return component;
	}
}
