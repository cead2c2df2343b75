package com.calvodex.ela.server.common.client.structure;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.cache.Cache;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.util.JSONUtil;

/**
 * The structure of a client table: its properties (the ElaEmberTableDetails row) and its column
 * definitions (the ElaEmberColumnConfigurations rows, by INDEX). A table whose details name a
 * STRUCTURE_HANDLER_CLASS (a BaseTableStructure) has its structure passed through that class's
 * handleStructureModifications. Structures are cached by the
 * identifier's unique id.
 */
public class ClientTableStructure {

	private static final Logger LOGGER = Logger.getLogger(ClientTableStructure.class.getName());
	private static final String TABLE_DETAILS = "ElaEmberTableDetails"; //No I18N
	private static final String COLUMN_CONFIGURATIONS = "ElaEmberColumnConfigurations"; //No I18N
	private static final Cache<String, JSONObject> STRUCTURE_CACHE = new Cache<>();

	public static JSONObject getTableProperties(TableUniqueIdentifier identifier) throws BaseStatusCode {
		return getStructure(identifier).getJSONObject("TABLEPROPERTIES");
	}

	public static JSONArray getColumnDefinition(TableUniqueIdentifier identifier) throws BaseStatusCode {
		return getStructure(identifier).getJSONArray("COLUMNDEFINITION");
	}

	public static void removeTableStructureFromCache(String uniqueId) {
		STRUCTURE_CACHE.remove(uniqueId);
	}

	public static void clearAllCache() {
		STRUCTURE_CACHE.clear();
	}

	private static JSONObject getStructure(TableUniqueIdentifier identifier) throws BaseStatusCode {
		JSONObject structure = STRUCTURE_CACHE.get(identifier.getUniqueId());
		if (structure == null) {
			structure = loadStructure(identifier);
			STRUCTURE_CACHE.put(identifier.getUniqueId(), structure);
		}
		return structure;
	}

	private static JSONObject loadStructure(TableUniqueIdentifier identifier) throws BaseStatusCode {
		try {
			Criteria tableCriteria = new Criteria(Column.getColumn(TABLE_DETAILS, "TABLEID"), identifier.getTableId(), QueryConstants.EQUAL);
			DataObject tableDO = PersistenceDBUtil.getPersistence().get(TABLE_DETAILS, tableCriteria);
			Row tableRow = tableDO.getFirstRow(TABLE_DETAILS);
			if (tableRow == null) {
				LOGGER.log(Level.INFO, "No client table with id {0}", identifier.getTableId()); //No I18N
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			JSONObject properties = JSONUtil.rowToJSON(tableRow);

			SelectQuery query = new SelectQueryImpl(Table.getTable(COLUMN_CONFIGURATIONS));
			query.addSelectColumn(Column.getColumn(COLUMN_CONFIGURATIONS, "*"));
			query.setCriteria(new Criteria(Column.getColumn(COLUMN_CONFIGURATIONS, "TABLEID"), identifier.getTableId(), QueryConstants.EQUAL));
			query.addSortColumn(new SortColumn(Column.getColumn(COLUMN_CONFIGURATIONS, "INDEX"), true));
			DataObject columnDO = PersistenceDBUtil.getPersistence().get(query);
			JSONArray columns = new JSONArray();
			Iterator<?> rows = columnDO.getRows(COLUMN_CONFIGURATIONS);
			while (rows.hasNext()) {
				columns.put(JSONUtil.rowToJSON((Row) rows.next()));
			}

			JSONObject structure = new JSONObject();
			structure.put("TABLEPROPERTIES", properties);
			structure.put("COLUMNDEFINITION", columns);
			String handlerClass = properties.optString("STRUCTURE_HANDLER_CLASS", null);
			if (handlerClass != null && !handlerClass.isEmpty()) {
				BaseTableStructure handler = (BaseTableStructure) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
				structure = handler.handleStructureModifications(identifier, structure);
			}
			return structure;
		} catch (BaseStatusCode e) {
			throw e;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to build the structure of table " + identifier.getUniqueId(), e); //No I18N
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}
}
