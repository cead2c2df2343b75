package com.calvodex.ela.server.correlation.session.dataloader;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.correlation.auditdata.CorrNosqlIndexHandler;
import com.calvodex.ela.server.correlation.session.constants.ActivityFieldConstants;
import com.calvodex.ela.server.correlation.session.constants.ActivityStatus;
import com.calvodex.ela.server.correlation.session.util.ActivityDataTransformUtil;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.support.IndicesOptions;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common work of the data loaders: the activity's ActivityHistory row and the log that started
 * it (ActivityInitiatorDocID), and its logs in the log store, found by the provider's field holding
 * the history ID. Loaders widen the search through getRuleSearchCriteria and customizeQuery and add
 * details through getSessionSpecificFieldInfo.
 */
public abstract class DataLoaderImpl implements DataLoader {

    private static final Logger LOGGER = Logger.getLogger(DataLoaderImpl.class.getName());

    private static final int DEFAULT_PAGE_SIZE = 1000;

    @Override
    public JSONObject getActivityHistoryInfo(JSONObject requestInfo, Locale locale, TimePack timePack) throws JSONException, BaseStatusCode {
        Long histID = requestInfo.getJSONObject("REQUEST_FIELDS").getLong("HISTORY_ID");
        try {
            DataObject dobj = getHistoryDO(histID);
            Row history = dobj.getFirstRow("ActivityHistory");
            if (history == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            Long startTime = (Long) history.get("START_TIME");
            Long endTime = (Long) history.get("END_TIME");
            ActivityStatus status = ActivityStatus.getStatus((Long) history.get("STATUS"));
            JSONObject info = new JSONObject();
            info.put("HISTORY_ID", histID);
            info.put("PROVIDER_ID", history.get("PROVIDER_ID"));
            info.put("STATUS", ActivityDataTransformUtil.prepareStatusObject(status));
            if (startTime != null) {
                info.put("START_TIME", DateFormatUtil.getDisplayDateString(new Date(startTime), timePack.getTimeZone()));
            }
            if (status != ActivityStatus.INITIATED && endTime != null) {
                info.put("END_TIME", DateFormatUtil.getDisplayDateString(new Date(endTime), timePack.getTimeZone()));
                info.put("DURATION", ActivityUtil.getDefaultDurationString(startTime, endTime));
            }
            info.put("SESSION_INFO", getSessionSpecificFieldInfo(locale, histID, getInitiatorLog(dobj, timePack), dobj, timePack));
            return info;
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read activity " + histID, e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    @Override
    public JSONObject getActivityHistory(JSONObject requestInfo, String serverName, Integer serverPort, TimePack timePack) throws JSONException, BaseStatusCode {
        Long providerID = requestInfo.getLong("PROVIDER_ID");
        JSONObject requestFields = requestInfo.getJSONObject("REQUEST_FIELDS");
        Long histID = requestFields.getLong("HISTORY_ID");
        JSONObject params = requestFields.optJSONObject("REQUEST_PARAMS");
        boolean forward = params == null || params.optBoolean("IS_FORWARD_SEARCH", true);
        int count = params == null ? DEFAULT_PAGE_SIZE : params.optInt("COUNT", DEFAULT_PAGE_SIZE);
        long lastLogTime = params == null ? -1L : params.optLong("LAST_LOG_TIME", -1L);
        String lastDocID = params == null ? "" : params.optString("LAST_DOC_ID", "");

        BoolQueryBuilder query = QueryBuilders.boolQuery().filter(getRuleSearchCriteria(providerID, histID, timePack));
        JSONArray severities = requestFields.optJSONArray("EXCL_SEVERITIES");
        if (severities != null && severities.length() > 0) {
            List<Object> excluded = new ArrayList<>();
            for (int index = 0; index < severities.length(); index++) {
                excluded.add(severities.get(index));
            }
            query.mustNot(QueryBuilders.termsQuery("SEVERITY", excluded));
        }
        if (lastLogTime >= 0) {
            // The last page ended at lastLogTime: with lastDocID the page goes on after that log
            // in the order of time and doc ID (below), else from the first log of that time.
            RangeQueryBuilder range = QueryBuilders.rangeQuery("TIME");
            query.filter(forward ? range.gte(lastLogTime) : range.lte(lastLogTime));
        }
        Set<String> confFields = new HashSet<>();
        JSONArray fields = requestFields.optJSONArray("CONF_FIELDS");
        if (fields != null) {
            for (int index = 0; index < fields.length(); index++) {
                confFields.add(fields.getString(index));
            }
        }

        JSONArray logs = new JSONArray();
        boolean hasMore = false;
        String[] indices = LogIndexer.getLogIndicesSet().toArray(new String[0]);
        if (indices.length > 0) {
            SortOrder order = forward ? SortOrder.ASC : SortOrder.DESC;
            SearchRequestBuilder search = Node.getClient().prepareSearch(indices).setIndicesOptions(IndicesOptions.lenientExpandOpen())
                    .setQuery(query).addSort("TIME", order).addSort("_uid", order).setSize(count + 1);
            if (lastLogTime >= 0 && !lastDocID.isEmpty()) {
                search.searchAfter(new Object[] { lastLogTime, ElasticUtils.DOC_TYPE + "#" + lastDocID });
            }
            SearchResponse response = search.execute().actionGet();
            for (SearchHit hit : response.getHits().getHits()) {
                if (logs.length() == count) {
                    hasMore = true;
                    break;
                }
                logs.put(toLog(hit.getId(), hit.getSource(), confFields, timePack));
            }
        }
        JSONObject result = new JSONObject();
        result.put("LOGS", logs);
        result.put("HAS_MORE", hasMore);
        if (logs.length() > 0) {
            JSONObject last = logs.getJSONObject(logs.length() - 1);
            result.put("LAST_LOG_TIME", last.optLong("TIME_IN_MILLIS", -1L));
            result.put("LAST_DOC_ID", last.getString("DOCID"));
        }
        return result;
    }

    @Override
    public JSONObject getSearchViewLink(JSONObject requestInfo, String serverName, Integer serverPort, TimePack timePack) throws JSONException, BaseStatusCode {
        Long providerID = requestInfo.getLong("PROVIDER_ID");
        Long histID = requestInfo.getJSONObject("REQUEST_FIELDS").getLong("HISTORY_ID");
        String query = prepareQuery(Collections.singletonMap(ActivityUtil.getProviderIndexFieldName(providerID), Collections.singletonList(String.valueOf(histID))), new HashSet<>());
        JSONObject link = new JSONObject();
        link.put("QUERY", customizeQuery(query, histID, timePack));
        try {
            Row history = getHistoryDO(histID).getFirstRow("ActivityHistory");
            if (history != null) {
                link.put("START_TIME", history.get("START_TIME"));
                Object end = history.get("END_TIME");
                link.put("END_TIME", end != null ? end : System.currentTimeMillis());
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Unable to read the times of activity {0} : {1}", new Object[] { histID, e.getMessage() });
        }
        return link;
    }

    /**
     * The fields of one log, read from the log store by its time and doc ID, with the display
     * time; an empty object when the log is not found.
     */
    public JSONObject getLogData(long time, String docID, Locale locale, TimePack timePack) throws JSONException {
        Map<String, Object> log = CorrNosqlIndexHandler.getIndexedDocInfo(LogIndexer.getIndexName(time), docID, timePack);
        return log == null ? new JSONObject() : toLog(docID, log, Collections.emptySet(), timePack);
    }

    /** What finds the logs of the activity: the provider's field holding the history ID. */
    protected QueryBuilder getRuleSearchCriteria(Long providerID, Long histID, TimePack timePack) {
        return QueryBuilders.matchQuery(ActivityUtil.getProviderIndexFieldName(providerID), histID);
    }

    /** The search query text of the activity; loaders may widen it. */
    protected String customizeQuery(String query, Long histID, TimePack timePack) {
        return query;
    }

    /**
     * Search query text: for each field, any of its values (FIELD = "value" joined by OR), the
     * fields joined by AND; the fields in excluded must have none of their values.
     */
    protected String prepareQuery(Map<String, List<String>> fieldValues, Set<String> excluded) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : fieldValues.entrySet()) {
            List<String> values = new ArrayList<>();
            for (String value : entry.getValue()) {
                values.add(entry.getKey() + " = \"" + value.replace("\"", "\\\"") + "\"");
            }
            if (!values.isEmpty()) {
                String part = "( " + String.join(" OR ", values) + " )";
                parts.add(excluded.contains(entry.getKey()) ? "NOT " + part : part);
            }
        }
        return String.join(" AND ", parts);
    }

    /**
     * The activity fields of the log that started the activity, each as {display name: value}.
     */
    protected JSONArray getSessionSpecificFieldInfo(Locale locale, Long histID, Map log, DataObject dobj, TimePack timePack) throws DataAccessException, JSONException {
        JSONArray info = new JSONArray();
        if (log == null) {
            return info;
        }
        for (ActivityFieldConstants field : ActivityFieldConstants.values()) {
            String name = ActivityFieldConstants.getResolvedField(field);
            if (log.get(name) != null) {
                info.put(new JSONObject().put(ProductBundle.getInstance().getString(locale, name), String.valueOf(log.get(name))));
            }
        }
        return info;
    }

    private DataObject getHistoryDO(Long histID) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ActivityHistory"));
        query.addJoin(new Join("ActivityHistory", "ActivityInitiatorDocID", new String[] { "HISTORY_ID" }, new String[] { "HISTORY_ID" }, Join.LEFT_JOIN));
        query.addJoin(new Join("ActivityInitiatorDocID", "NoSqlIndexDetails", new String[] { "INDEX_ID" }, new String[] { "INDEX_ID" }, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn("ActivityHistory", "*"));
        query.addSelectColumn(Column.getColumn("ActivityInitiatorDocID", "*"));
        query.addSelectColumn(Column.getColumn("NoSqlIndexDetails", "*"));
        query.setCriteria(new Criteria(Column.getColumn("ActivityHistory", "HISTORY_ID"), histID, QueryConstants.EQUAL));
        return PersistenceDBUtil.getPersistence().get(query);
    }

    private Map<String, Object> getInitiatorLog(DataObject dobj, TimePack timePack) throws DataAccessException {
        Row doc = dobj.containsTable("ActivityInitiatorDocID") ? dobj.getFirstRow("ActivityInitiatorDocID") : null;
        Row index = dobj.containsTable("NoSqlIndexDetails") ? dobj.getFirstRow("NoSqlIndexDetails") : null;
        if (doc == null || index == null) {
            return null;
        }
        return CorrNosqlIndexHandler.getIndexedDocInfo((String) index.get("INDEX_NAME"), (String) doc.get("DOC_ID"), timePack);
    }

    private JSONObject toLog(String docID, Map<String, Object> source, Set<String> confFields, TimePack timePack) {
        JSONObject log = new JSONObject();
        log.put("DOCID", docID);
        for (Iterator<Map.Entry<String, Object>> fields = source.entrySet().iterator(); fields.hasNext();) {
            Map.Entry<String, Object> field = fields.next();
            if (confFields.isEmpty() || confFields.contains(field.getKey()) || "TIME".equals(field.getKey())) {
                log.put(field.getKey(), field.getValue());
            }
        }
        Object time = source.get("TIME");
        if (time instanceof Number) {
            log.put("TIME_IN_MILLIS", ((Number) time).longValue());
            log.put("TIME", DateFormatUtil.getDisplayDateString(new Date(((Number) time).longValue()), timePack.getTimeZone()));
        }
        return log;
    }
}
