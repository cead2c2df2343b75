// Stand-in for the maker's shared framework: shares table changes with the parent product. Each
// changed row becomes an event row (module, operation, shared columns with their old values); the
// rows are sent to the parent's DBSYNC_PUBLISH REST API when the product is integrated under one,
// and dropped otherwise.
package com.calvodex.ads.fw.dbsync;

import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.api.RestAPI;
import com.calvodex.ads.fw.api.RestAPIUtil;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublisherImpl {

	private static final Logger LOGGER = Logger.getLogger(PublisherImpl.class.getName());
	private JSONObject currentRow;

	/** Shares every shared column of the row. */
	public void addRow(Row row) throws Exception {
		List<String> columns = new ArrayList<>();
		for (Object column : row.getColumns()) {
			columns.add(column.toString());
		}
		addRow(row, columns);
	}

	/** Shares the given columns of the row, with the columns that identify it. */
	public void addRow(Row row, List<String> columnList) throws Exception {
		String tableName = row.getOriginalTableName();
		String moduleName = DBSyncModulesContainer.getTableModuleMap().get(tableName);
		if (moduleName == null) {
			return;
		}
		List<String> columns = new ArrayList<>(columnList);
		for (String unique : DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName)) {
			if (!columns.contains(unique)) {
				columns.add(unique);
			}
		}
		createRow(moduleName, row.getOperationIndex());
		for (String column : columns) {
			JSONObject details = DBSyncModulesContainer.getColumnSyncDetails(tableName, column);
			if (details != null) {
				Object value = row.get(column);
				Object original = row.getOriginalValue(column);
				addColumn(details.getString("MODULE_COLUMN_NAME"),
						DBSyncModulesContainer.getColumnValue(tableName, column, value == null ? null : value.toString(), details),
						DBSyncModulesContainer.getColumnValue(tableName, column, original == null ? null : original.toString(), details));
			}
		}
		addRowtoEvent();
	}

	/** Starts an event row of the module for the operation (the row's operation index). */
	protected void createRow(String moduleName, int operation) {
		currentRow = new JSONObject().put("MODULE_NAME", moduleName).put("OPERATION", operation).put("COLUMNS", new JSONArray());
	}

	protected void addColumn(String name, Object value, Object originalValue) {
		currentRow.getJSONArray("COLUMNS").put(new JSONObject().put("NAME", name)
				.put("VALUE", value == null ? JSONObject.NULL : value).put("ORIGINAL_VALUE", originalValue == null ? JSONObject.NULL : originalValue));
	}

	/** Sends the event row to the parent product. */
	protected void addRowtoEvent() {
		JSONObject row = currentRow;
		currentRow = null;
		String parentId = CommonUtil.getProductId(CommonUtil.getParentAppName());
		if (row == null || parentId == null) {
			return;
		}
		try {
			Long apiId = RestAPIUtil.getAPIId(Long.valueOf(parentId), "DBSYNC_PUBLISH");
			if (apiId == null) {
				return;
			}
			Properties params = new Properties();
			params.setProperty("PRODUCT_NAME", String.valueOf(CommonUtil.getProductName()));
			params.setProperty("EVENT", row.toString());
			new RestAPI().execute(apiId, params);
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Unable to share the change of " + row.optString("MODULE_NAME"), e);
		}
	}
}
