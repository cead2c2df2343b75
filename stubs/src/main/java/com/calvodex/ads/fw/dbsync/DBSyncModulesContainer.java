// Stand-in for the maker's shared framework: which table changes are shared with the parent
// product, and as what. ADSDBSyncModules (MODULE_NAME, TABLE_NAME) gives a table's module;
// ADSDBSyncColumns (TABLE_NAME, COLUMN_NAME, MODULE_COLUMN_NAME, IS_UNIQUE, VALUE_MAP as JSON text)
// the shared columns. Read once.
package com.calvodex.ads.fw.dbsync;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DBSyncModulesContainer {

	private static final Logger LOGGER = Logger.getLogger(DBSyncModulesContainer.class.getName());
	private static final Map<String, String> TABLE_MODULES = new HashMap<>();
	private static final Map<String, JSONObject> COLUMNS = new HashMap<>();

	static {
		try {
			Iterator<?> it = DataAccess.get("ADSDBSyncModules", (Criteria) null).getRows("ADSDBSyncModules");
			while (it.hasNext()) {
				Row row = (Row) it.next();
				TABLE_MODULES.put((String) row.get("TABLE_NAME"), (String) row.get("MODULE_NAME"));
			}
			it = DataAccess.get("ADSDBSyncColumns", (Criteria) null).getRows("ADSDBSyncColumns");
			while (it.hasNext()) {
				Row row = (Row) it.next();
				JSONObject column = new JSONObject();
				column.put("TABLE_NAME", row.get("TABLE_NAME"));
				column.put("COLUMN_NAME", row.get("COLUMN_NAME"));
				column.put("MODULE_COLUMN_NAME", row.get("MODULE_COLUMN_NAME"));
				column.put("IS_UNIQUE", Boolean.TRUE.equals(row.get("IS_UNIQUE")));
				if (row.get("VALUE_MAP") != null) {
					column.put("VALUE_MAP", new JSONObject((String) row.get("VALUE_MAP")));
				}
				COLUMNS.put(row.get("TABLE_NAME") + "." + row.get("COLUMN_NAME"), column);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the shared tables", e);
		}
	}

	/** Table name to module name. */
	public static Map<String, String> getTableModuleMap() {
		return new HashMap<>(TABLE_MODULES);
	}

	/** How the column is shared; null when it is not. */
	public static JSONObject getColumnSyncDetails(String tableName, String columnName) {
		return COLUMNS.get(tableName + "." + columnName);
	}

	/** The columns (of the module's tables) that identify a row of the module. */
	public static List<String> getUniqueTableColumnsForModule(String moduleName) {
		List<String> columns = new ArrayList<>();
		for (JSONObject column : COLUMNS.values()) {
			if (column.optBoolean("IS_UNIQUE") && moduleName != null && moduleName.equals(TABLE_MODULES.get(column.getString("TABLE_NAME")))) {
				columns.add(column.getString("COLUMN_NAME"));
			}
		}
		return columns;
	}

	/** The value as the parent product knows it (through the column's VALUE_MAP, if any). */
	public static Object getColumnValue(String tableName, String columnName, String value, JSONObject columnSyncDetails) {
		JSONObject map = columnSyncDetails == null ? null : columnSyncDetails.optJSONObject("VALUE_MAP");
		return value != null && map != null && map.has(value) ? map.get(value) : value;
	}
}
