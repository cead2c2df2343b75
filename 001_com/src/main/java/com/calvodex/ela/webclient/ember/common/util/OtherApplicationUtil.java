package com.calvodex.ela.webclient.ember.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event counts of the other (non-syslog, non-event-log) applications in the log store, per
 * application (APPID), for the application overview pages.
 */
public class OtherApplicationUtil {

    /**
     * Each application of the access map (APPID) with its event count in the range, as
     * {"APPID": count}; applications without events count 0.
     */
    public static JSONObject getDefaultSortedData(String startDate, String endDate, boolean isAsc, TimeZone timeZone, Map<String, Collection<?>> accessMap) throws Exception {
        JSONObject result = new JSONObject();
        Collection<?> appIDs = (accessMap == null) ? null : accessMap.get("APPID");
        if (appIDs == null || appIDs.isEmpty()) {
            return result;
        }
        for (Object appID : appIDs) {
            result.put(String.valueOf(appID), 0L);
        }
        for (Map.Entry<String, Long> count : getCounts(startDate, endDate, timeZone, appIDs).entrySet()) {
            result.put(count.getKey(), count.getValue());
        }
        return result;
    }

    /**
     * The applications of the access map sorted by their event count (ascending or not), one page
     * of them (offset 1-based), each as {"APPID": id, "COUNT": count}.
     */
    public static JSONArray getNonDefaultSortedData(String startDate, String endDate, boolean isAsc, TimeZone timeZone, Map<String, Collection<?>> accessMap, boolean ascending,
            int offset, int limit) throws Exception {
        JSONObject counts = getDefaultSortedData(startDate, endDate, isAsc, timeZone, accessMap);
        List<String> apps = new ArrayList<>(counts.keySet());
        apps.sort((first, second) -> {
            int order = Long.compare(counts.getLong(first), counts.getLong(second));
            return ascending ? order : -order;
        });
        JSONArray page = new JSONArray();
        int from = Math.max(0, offset - 1);
        int to = (limit > 0) ? Math.min(apps.size(), from + limit) : apps.size();
        for (int index = from; index < to; index++) {
            JSONObject app = new JSONObject();
            app.put("APPID", Long.valueOf(apps.get(index)));
            app.put("COUNT", counts.getLong(apps.get(index)));
            page.put(app);
        }
        return page;
    }

    /**
     * The applications (AppResources) of the requested devices (DEVICE_ID) or of all devices the
     * user may see; APP_ID narrows them further.
     */
    public static Criteria getAppCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        Criteria criteria = new Criteria(Column.getColumn("AppResources", "APPID"), null, QueryConstants.NOT_EQUAL);
        if (requestHandler.containsParameter("DEVICE_ID")) {
            Set<Object> devices = EmberRequestValidator.getResolvedDeviceList(new HashSet<Object>(requestHandler.getCustomValues("DEVICE_ID", "AppResources", "HOSTID", true)),
                    elarequestHandler);
            criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), devices.toArray(), QueryConstants.IN));
        } else if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
            Set<Long> devices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
            criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), devices.toArray(), QueryConstants.IN));
        }
        if (requestHandler.containsParameter("APP_ID")) {
            criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "APPID"), requestHandler.getCustomValues("APP_ID", "AppResources", "APPID", true).toArray(),
                    QueryConstants.IN));
        }
        return criteria;
    }

    /**
     * The access map ("APPID" → the application IDs) of the AppResources rows matching the
     * criteria.
     */
    public static Map<String, Collection<?>> getAccessMap(Criteria appCriteria) throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("AppResources"));
        query.addJoin(new Join("AppResources", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn("AppResources", "*"));
        query.setCriteria(appCriteria);
        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
        Set<Long> appIDs = new HashSet<>();
        Iterator<?> rows = dobj.getRows("AppResources");
        while (rows.hasNext()) {
            appIDs.add((Long) ((Row) rows.next()).get("APPID"));
        }
        Map<String, Collection<?>> accessMap = new HashMap<>();
        accessMap.put("APPID", appIDs);
        return accessMap;
    }

    private static Map<String, Long> getCounts(String startDate, String endDate, TimeZone timeZone, Collection<?> appIDs) {
        TimePack timePack = new TimePack(startDate, endDate, timeZone);
        long start = timePack.getStartTimeInLong();
        long end = timePack.getEndTimeInLong();
        HashSet<String> indices = LogSearchUtils.getIndicesInRange(LogIndexer.getLogIndicesSet(), start / 1000, end / 1000);
        Map<String, Long> counts = new HashMap<>();
        if (indices.isEmpty()) {
            return counts;
        }
        List<String> ids = new ArrayList<>();
        for (Object appID : appIDs) {
            ids.add(String.valueOf(appID));
        }
        BoolQueryBuilder query = QueryBuilders.boolQuery().filter(QueryBuilders.termsQuery("APPID", ids))
                .filter(QueryBuilders.rangeQuery("TIME").from(start).to(end).includeLower(true).includeUpper(true));
        SearchResponse response = Node.getClient().prepareSearch(indices.toArray(new String[indices.size()])).setQuery(query).setSize(0)
                .addAggregation(AggregationBuilders.terms("APPS").field("APPID").size(ids.size())).execute().actionGet();
        Terms apps = response.getAggregations().get("APPS");
        for (Terms.Bucket bucket : apps.getBuckets()) {
            counts.put(bucket.getKeyAsString(), bucket.getDocCount());
        }
        return counts;
    }
}
