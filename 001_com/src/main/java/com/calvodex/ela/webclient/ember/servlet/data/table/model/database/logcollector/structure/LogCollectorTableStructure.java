/*
 * Adjusts a table's structure JSON for the current request: when the request's PLATFORM resolves
 * to LINUX, the COUNT column is removed from COLUMNDEFINITION, and for any other platform the
 * structure comes back unchanged. A missing PLATFORM, COLUMNDEFINITION or COLUMNNAME raises a
 * JSONException, which is reported as INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.logcollector.structure;

import com.calvodex.ela.server.common.client.structure.BaseTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogCollectorTableStructure extends BaseTableStructure {

    public JSONObject handleStructureModifications(TableUniqueIdentifier identifier, JSONObject structure) throws BaseStatusCode {
        JSONObject request = identifier.getRequest();
        try {
            String platform = request.getString("PLATFORM");
            LCPlatforms lcPlatform = LCPlatforms.getPlatform(platform);
            // Only LINUX triggers the rewrite; every other resolved platform keeps all of its
            // columns.
            if (lcPlatform == LCPlatforms.LINUX) {
                JSONArray columnDefinition = structure.getJSONArray("COLUMNDEFINITION");
                JSONArray modifiedColumnDefinition = new JSONArray();
                for (int i=0; i<columnDefinition.length(); i++) {
                    // Copies entries in their original order, skipping each one whose COLUMNNAME
                    // equals COUNT exactly (case-sensitive), so [NAME, COUNT, TIME] becomes [NAME,
                    // TIME].
                    if (!columnDefinition.getJSONObject(i).getString("COLUMNNAME").equals("COUNT"))
                    modifiedColumnDefinition.put(columnDefinition.getJSONObject(i));
                }
                // Overwrites the array on the passed-in structure object, so the caller's object
                // is changed as well as returned.
                structure.put("COLUMNDEFINITION", modifiedColumnDefinition);
            }
            return structure;
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }
}
