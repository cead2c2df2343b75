package com.calvodex.ela.server.correlation.auditdata;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data of the correlation pages that is shaped for the client: searches over rules and actions,
 * the overview table, and the columns of a rule's match table (fields of its matches in the
 * correlation indices, corr_, where each match is a document with DOC_TYPE CorrRuleSuccessHistory).
 */
public class CorrCustomDataHandler {

    private static final Logger LOGGER = Logger.getLogger(CorrCustomDataHandler.class.getName());

    // Fields every match document carries; they are not offered as extra columns.
    private static final List<String> FIXED_FIELDS = java.util.Arrays.asList("RULE_ID", "DOC_TYPE", "HISTORY_ID", "HISTORY_START_TIME", "HISTORY_END_TIME");

    /**
     * Actions whose (translated) name contains the text, case ignored: [{"ACTION_ID", "DISPLAY_NAME"}].
     */
    public static JSONArray getActionSearchResults(String query, Locale locale) throws Exception {
        JSONArray result = new JSONArray();
        Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrActionInfo", (Criteria) null).getRows("CorrActionInfo");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            String name = ProductBundle.getInstance().getString(locale, String.valueOf(row.get("DISPLAY_NAME")));
            if (contains(name, query)) {
                result.put(new JSONObject().put("ACTION_ID", row.get("ACTION_ID")).put("DISPLAY_NAME", name));
            }
        }
        return result;
    }

    /**
     * Rules whose (translated) name contains the text, case ignored: [{"RULE_ID", "RULE_NAME",
     * "CATEGORY_ID"}].
     */
    public static JSONArray getRuleSearchResults(String query, Locale locale, Long userID) throws Exception {
        JSONArray result = new JSONArray();
        Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", (Criteria) null).getRows("CorrRuleInfo");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            String name = ProductBundle.getInstance().getString(locale, String.valueOf(row.get("RULE_DISPLAY_NAME")));
            if (contains(name, query)) {
                result.put(new JSONObject().put("RULE_ID", row.get("RULE_ID")).put("RULE_NAME", name).put("CATEGORY_ID", row.get("CATEGORY_ID")));
            }
        }
        return result;
    }

    /**
     * One page (STARTFROM 1-based, LIMIT) of the rules with their number of matches in the range,
     * most matched first: [{"RULE_ID", "RULE_NAME", "CATEGORY", "COUNT"}].
     */
    public static JSONArray getCorrelationOverviewTableData(JSONObject request, TimePack timePack, Locale locale, Long userID) throws Exception {
        JSONArray all = CorrelationGraphData.getCorrelationOverviewGraphData(timePack, locale, userID);
        Map<Object, String> categories = new LinkedHashMap<>();
        Iterator<?> categoryRows = PersistenceDBUtil.getPersistence().get("CorrRuleCategory", (Criteria) null).getRows("CorrRuleCategory");
        while (categoryRows.hasNext()) {
            Row row = (Row) categoryRows.next();
            categories.put(row.get("CATEGORY_ID"), ProductBundle.getInstance().getString(locale, String.valueOf(row.get("DISPLAY_NAME"))));
        }
        int from = Math.max(0, request.optInt("STARTFROM", 1) - 1);
        int limit = request.optInt("LIMIT", all.length());
        JSONArray page = new JSONArray();
        for (int index = from; index < all.length() && page.length() < limit; index++) {
            JSONObject item = all.getJSONObject(index);
            DataObject rule = PersistenceDBUtil.getPersistence().get("CorrRuleInfo",
                    new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), item.get("RULE_ID"), QueryConstants.EQUAL));
            if (!rule.isEmpty()) {
                item.put("CATEGORY", categories.getOrDefault(rule.getFirstValue("CorrRuleInfo", "CATEGORY_ID"), ""));
            }
            page.put(item);
        }
        return page;
    }

    /**
     * The fields the rule's latest matches carry (besides the fixed ones), each with whether it is
     * shown: [{"FIELD", "DISPLAY_NAME", "SELECTED"}].
     */
    public static JSONArray getAllColumns(Long ruleID, Locale locale) throws Exception {
        TreeSet<String> fields = new TreeSet<>();
        HashSet<String> indices = LogSearchUtils.getIndicesInRange(ElasticUtils.getIndicesSet(Node.getClient(), "corr_"), 0L, System.currentTimeMillis() / 1000); //No I18N
        if (!indices.isEmpty()) {
            SearchResponse response = Node.getClient().prepareSearch(indices.toArray(new String[indices.size()]))
                    .setQuery(QueryBuilders.boolQuery().filter(QueryBuilders.termQuery("RULE_ID", ruleID)).filter(QueryBuilders.termQuery("DOC_TYPE", "CorrRuleSuccessHistory")))
                    .addSort("HISTORY_START_TIME", SortOrder.DESC).setSize(20).execute().actionGet();
            for (SearchHit hit : response.getHits().getHits()) {
                fields.addAll(hit.getSource().keySet());
            }
        }
        fields.removeAll(FIXED_FIELDS);
        List<String> selected = getSelectedColumns(ruleID);
        JSONArray columns = new JSONArray();
        for (String field : fields) {
            columns.put(new JSONObject().put("FIELD", field).put("DISPLAY_NAME", ProductBundle.getInstance().getString(locale, field)).put("SELECTED", selected.contains(field)));
        }
        return columns;
    }

    /**
     * Stores which extra columns (COLUMN_LIST) the match table of RULE_ID shows.
     */
    public static boolean addRemColumn(JSONObject request, Locale locale) {
        try {
            JSONArray columns = request.getJSONArray("COLUMN_LIST");
            return CommonUtil.updateSysConfiguration("CORR_RULE_COLUMNS_" + request.getLong("RULE_ID"), columns.toString(), true);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to store the rule columns", e);
            return false;
        }
    }

    /**
     * The match rows of a rule as shown: each gets the rule's name, and only the first maxValues
     * values of a multi-valued field are kept.
     */
    public static JSONArray customizeTableResults(Long ruleID, JSONArray rows, int maxValues, TimePack timePack) throws Exception {
        DataObject rule = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleID, QueryConstants.EQUAL));
        String ruleName = rule.isEmpty() ? String.valueOf(ruleID) : ProductBundle.getInstance().getString(String.valueOf(rule.getFirstValue("CorrRuleInfo", "RULE_DISPLAY_NAME")));
        for (int index = 0; index < rows.length(); index++) {
            JSONObject row = rows.getJSONObject(index);
            row.put("RULE_NAME", ruleName);
            for (String key : new ArrayList<>(row.keySet())) {
                JSONArray values = row.optJSONArray(key);
                if (values != null && values.length() > maxValues) {
                    JSONArray kept = new JSONArray();
                    for (int value = 0; value < maxValues; value++) {
                        kept.put(values.get(value));
                    }
                    row.put(key, kept);
                }
            }
        }
        return rows;
    }

    /**
     * The log search that lists one match of a rule (RULE_ID, HISTORY_ID) within the range, with
     * the range as calendar strings in the user's time zone: {"QUERY", "START_TIME", "END_TIME"}.
     */
    public static JSONObject getSearchQueryBasedOnRules(JSONObject request, TimeZone timeZone, Locale locale, TimePack timePack) throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("RULE_ID = \"").append(request.getLong("RULE_ID")).append('"');
        if (!request.isNull("HISTORY_ID")) {
            query.append(" AND HISTORY_ID = \"").append(request.getLong("HISTORY_ID")).append('"');
        }
        TimePack userRange = new TimePack(timePack.getStartDate(), timePack.getEndDate(), timeZone);
        JSONObject result = new JSONObject();
        result.put("QUERY", query.toString());
        result.put("START_TIME", userRange.getStartDate());
        result.put("END_TIME", userRange.getEndDate());
        return result;
    }

    private static List<String> getSelectedColumns(Long ruleID) {
        List<String> selected = new ArrayList<>();
        Object stored = CommonUtil.getSysConfiguration("CORR_RULE_COLUMNS_" + ruleID);
        if (stored != null) {
            JSONArray columns = new JSONArray(stored.toString());
            for (int index = 0; index < columns.length(); index++) {
                selected.add(columns.getString(index));
            }
        }
        return selected;
    }

    private static boolean contains(String text, String query) {
        return query == null || query.isEmpty() || (text != null && text.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)));
    }
}
