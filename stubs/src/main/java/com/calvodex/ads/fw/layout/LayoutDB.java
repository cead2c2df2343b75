// Stand-in for the maker's shared framework: table access shared by the dashboard-layout classes.
// The layouts live in ADSLayout (LAYOUT_ID, LAYOUT_NAME, USER_ID, LAYOUT_GROUP_ID), ADSLayoutTabs
// (TAB_ID, LAYOUT_ID, TAB_NAME, PRIORITY_ID), ADSTabVsContainer (TAB_ID, CONTAINER_ID, PRIORITY_ID),
// ADSLayoutContainers (CONTAINER_ID, LAYOUT_ID, CONTAINER_NAME, IS_TRANSLATION_NEEDED, WIDTH, HEIGHT,
// IS_CUSTOMIZABLE), ADSContainerVsComponent (CONTAINER_ID, MODULE_ID, COMPONENT_ID),
// ADSModuleVsComponent (COMPONENT_ID, MODULE_ID, COMPONENT_NAME, COMPONENT_DISPLAY_NAME, ...),
// ADSLayoutModules (MODULE_ID, NAME, DATA_PROVIDER_CLASS, GENERATOR_CLASS, EDIT_HANDLER_CLASS,
// IS_GRAPH) and ADSContainerVsType (CONTAINER_ID, TYPE, CHART_COLOR, IS_STACKED, IS_LOGARITHMIC).
package com.calvodex.ads.fw.layout;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class LayoutDB {

	private LayoutDB() {
	}

	public static Criteria eq(String table, String column, Object value) {
		return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
	}

	/** The rows of the table matching the criteria, by PRIORITY_ID when the table has one. */
	public static List<Row> rows(String table, Criteria criteria) throws DataAccessException {
		List<Row> rows = new ArrayList<>();
		Iterator<?> it = DataAccess.get(table, criteria).getRows(table);
		while (it.hasNext()) {
			rows.add((Row) it.next());
		}
		rows.sort(Comparator.comparingLong(r -> r.get("PRIORITY_ID") instanceof Number ? ((Number) r.get("PRIORITY_ID")).longValue() : 0L));
		return rows;
	}

	public static Row first(String table, Criteria criteria) throws DataAccessException {
		List<Row> rows = rows(table, criteria);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static JSONObject toJSON(Row row) {
		JSONObject json = new JSONObject();
		for (Object col : row.getColumns()) {
			Object value = row.get((String) col);
			if (value != null) {
				json.put((String) col, value);
			}
		}
		return json;
	}
}
