package com.calvodex.ela.server.correlation.session.search.tablesearch;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.TimePack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Criteria of a search in an activity table: each SEARCH_DATA entry (ID "ActivityHistory_COLUMN",
 * VALUE) becomes a case-insensitive contains on that column of the given table (the live table or
 * an archived copy), all ANDed, within the range (START_TIME).
 */
public class ActivityTableSearchHandler {

    /**
     * With filtering, only activities started in the range are searched. The provider and paging
     * arguments are given for searches that page; the criteria do not depend on them.
     */
    public static Criteria prepareSearchCriteria(Long providerID, int offset, int limit, String reportUUID, boolean isFiltering, JSONObject searchData, String tableName,
            TimePack timePack) {
        Criteria criteria = new Criteria(Column.getColumn(tableName, "PROVIDER_ID"), providerID, QueryConstants.EQUAL);
        JSONArray entries = searchData.optJSONArray("SEARCH_DATA");
        for (int index = 0; entries != null && index < entries.length(); index++) {
            JSONObject entry = entries.optJSONObject(index);
            if (entry == null) {
                continue;
            }
            String id = entry.optString("ID", "");
            String value = entry.optString("VALUE", "").trim();
            int split = id.indexOf('_');
            if (split <= 0 || value.isEmpty()) {
                continue;
            }
            criteria = criteria.and(new Criteria(Column.getColumn(tableName, id.substring(split + 1)), value, QueryConstants.CONTAINS, false));
        }
        if (isFiltering && timePack != null) {
            criteria = criteria.and(new Criteria(Column.getColumn(tableName, "START_TIME"), timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL))
                    .and(new Criteria(Column.getColumn(tableName, "START_TIME"), timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL));
        }
        return criteria;
    }
}
