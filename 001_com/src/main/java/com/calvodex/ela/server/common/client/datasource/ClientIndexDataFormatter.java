package com.calvodex.ela.server.common.client.datasource;

import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the column definition of an index backed table as index fields: the queried fields
 * ("original_columns") and the pseudo ones the models fill ("pseudo_columns"). It also remembers,
 * per table, the client key ("Table_COLUMN") of each field, for formatting the rows.
 */
public class ClientIndexDataFormatter {

    private static final Logger LOGGER = Logger.getLogger(ClientIndexDataFormatter.class.getName());

    private static final ClientIndexDataFormatter INSTANCE = new ClientIndexDataFormatter();

    private final Map<String, Map<String, String>> clientKeys = new HashMap<>();

    protected ClientIndexDataFormatter() {
    }

    public static ClientIndexDataFormatter getInstence() {
        return INSTANCE;
    }

    public ArrayList<FieldInfo<String>> getColumnList(TableUniqueIdentifier tableIdentifier) throws BaseStatusCode {
        return getAllColumns(tableIdentifier).get("original_columns");
    }

    /**
     * Only the requested fields of the table's queried fields, in the requested order.
     */
    public ArrayList<FieldInfo<String>> getColumnList(TableUniqueIdentifier tableIdentifier, List<FieldInfo<String>> requested) throws BaseStatusCode {
        return filter(getColumnList(tableIdentifier), requested);
    }

    public Map<String, ArrayList<FieldInfo<String>>> getAllColumns(TableUniqueIdentifier tableIdentifier) throws BaseStatusCode {
        Map<String, ArrayList<FieldInfo<String>>> columns = new HashMap<>();
        ArrayList<FieldInfo<String>> original = new ArrayList<>();
        ArrayList<FieldInfo<String>> pseudo = new ArrayList<>();
        Map<String, String> keys = new HashMap<>();
        try {
            JSONArray definition = ClientTableStructure.getColumnDefinition(tableIdentifier);
            for (int index = 0; definition != null && index < definition.length(); index++) {
                JSONObject column = definition.getJSONObject(index);
                String name = column.getString("COLUMNNAME");
                FieldInfo<String> field = new FieldInfo<String>().setFieldKey(name);
                keys.put(name, column.optString("COLUMN_TABLENAME", "") + "_" + name);
                if (column.optBoolean("IS_PSEUDO", false)) {
                    pseudo.add(field);
                } else {
                    original.add(field);
                }
            }
        } catch (BaseStatusCode statusCode) {
            throw statusCode;
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to read the column definition", exp);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        synchronized (this.clientKeys) {
            this.clientKeys.put(tableIdentifier.getUniqueId(), keys);
        }
        columns.put("original_columns", original);
        columns.put("pseudo_columns", pseudo);
        return columns;
    }

    public Map<String, ArrayList<FieldInfo<String>>> getAllColumns(TableUniqueIdentifier tableIdentifier, List<FieldInfo<String>> requested) throws BaseStatusCode {
        Map<String, ArrayList<FieldInfo<String>>> columns = getAllColumns(tableIdentifier);
        columns.put("original_columns", filter(columns.get("original_columns"), requested));
        columns.put("pseudo_columns", filter(columns.get("pseudo_columns"), requested));
        return columns;
    }

    /**
     * The client key of a field of a table read before; the field key itself otherwise.
     */
    protected String getClientKey(String uniqueId, String fieldKey) {
        synchronized (this.clientKeys) {
            Map<String, String> keys = this.clientKeys.get(uniqueId);
            String key = (keys == null) ? null : keys.get(fieldKey);
            return (key == null) ? fieldKey : key;
        }
    }

    private static ArrayList<FieldInfo<String>> filter(List<FieldInfo<String>> fields, List<FieldInfo<String>> requested) {
        ArrayList<FieldInfo<String>> result = new ArrayList<>();
        if (fields == null || requested == null) {
            return result;
        }
        for (FieldInfo<String> wanted : requested) {
            for (FieldInfo<String> field : fields) {
                if (field.getFieldKey().equals(wanted.getFieldKey())) {
                    result.add(field);
                    break;
                }
            }
        }
        return result;
    }
}
