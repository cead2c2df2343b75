package com.calvodex.ela.server.common.client.structure;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Structure handler of a client table (its STRUCTURE_HANDLER_CLASS): adds the columns that
 * customizeColumnDefinition builds for the request to the stored ones, in INDEX order. Subclasses
 * override the hooks, or handleStructureModifications itself.
 */
public class BaseTableStructure {

    public JSONObject handleStructureModifications(TableUniqueIdentifier identifier, JSONObject structure) throws BaseStatusCode {
        try {
            DataObject columnsDO = PersistenceDBUtil.getPersistence().get("ElaEmberColumnConfigurations",
                    new Criteria(Column.getColumn("ElaEmberColumnConfigurations", "TABLEID"), identifier.getTableId(), QueryConstants.EQUAL));
            JSONArray custom = customizeColumnDefinition(identifier, columnsDO);
            if (custom == null || custom.length() == 0) {
                return structure;
            }
            List<JSONObject> columns = new ArrayList<>();
            JSONArray stored = structure.getJSONArray("COLUMNDEFINITION");
            for (int index = 0; index < stored.length(); index++) {
                columns.add(stored.getJSONObject(index));
            }
            for (int index = 0; index < custom.length(); index++) {
                columns.add(custom.getJSONObject(index));
            }
            // A stable sort: stored columns keep their order, and custom ones go where their INDEX puts them.
            columns.sort((first, second) -> Double.compare(first.optDouble("INDEX", 0), second.optDouble("INDEX", 0)));
            structure.put("COLUMNDEFINITION", new JSONArray(columns));
            return structure;
        } catch (BaseStatusCode statusCode) {
            throw statusCode;
        } catch (Exception e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * INDEX from which the custom columns are placed.
     */
    protected Float getCustomColumnInsertionIndex() {
        return 0f;
    }

    /**
     * Columns to add for this request (none by default); the stored column rows are given.
     */
    protected JSONArray customizeColumnDefinition(TableUniqueIdentifier tableIdentifier, DataObject dataObject) throws BaseStatusCode {
        return null;
    }
}
