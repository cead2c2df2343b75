// Stand-in for the maker's shared framework: builds a client table's structure from ADSUITableDetails
// (TABLEID, NAME, ...) and its ADSUIColumnConfigurations rows (TABLEID, COLUMNNAME,
// COLUMN_DISPLAY_TYPE, ...); subclasses change how the column definition is made.
package com.calvodex.ads.fw.common.table.structure;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.util.JSONUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientTableStructureProviderImpl {

	/** TABLEPROPERTIES (the ADSUITableDetails row) and COLUMNDEFINITION of the table. */
	public JSONObject getStructure(TableUniqueIdentifier tableIdentifier) throws BaseStatusCode {
		try {
			Criteria byTable = new Criteria(Column.getColumn("ADSUITableDetails", "TABLEID"), tableIdentifier.getTableId(), QueryConstants.EQUAL);
			DataObject details = DataAccess.get("ADSUITableDetails", byTable);
			if (details.isEmpty()) {
				throw BaseStatusCode.getBaseStatusCode(7428);
			}
			DataObject columns = DataAccess.get("ADSUIColumnConfigurations", new Criteria(Column.getColumn("ADSUIColumnConfigurations", "TABLEID"), tableIdentifier.getTableId(), QueryConstants.EQUAL));
			JSONObject structure = new JSONObject();
			structure.put("TABLEPROPERTIES", JSONUtil.rowToJSON(details.getFirstRow("ADSUITableDetails")));
			structure.put("COLUMNDEFINITION", getColumnDefinition(tableIdentifier, columns));
			return structure;
		} catch (DataAccessException | JSONException e) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
	}

	/** Every column row, followed by what customizeColumnDefinition adds. */
	protected JSONArray getColumnDefinition(TableUniqueIdentifier tableIdentifier, DataObject dobj) throws JSONException, DataAccessException, BaseStatusCode {
		JSONArray columns = new JSONArray();
		Iterator<?> it = dobj.getRows("ADSUIColumnConfigurations");
		while (it.hasNext()) {
			columns.put(JSONUtil.rowToJSON((Row) it.next()));
		}
		JSONArray additional = customizeColumnDefinition(tableIdentifier, dobj);
		if (additional != null) {
			for (int i = 0; i < additional.length(); i++) {
				columns.put(additional.get(i));
			}
		}
		return columns;
	}

	protected JSONArray customizeColumnDefinition(TableUniqueIdentifier tableIdentifier, DataObject dataObject) throws BaseStatusCode {
		return null;
	}
}
