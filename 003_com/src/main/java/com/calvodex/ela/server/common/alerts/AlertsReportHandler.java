/*
 * Builds chart data that counts alerts in the Elasticsearch indices returned for the "alerts_"
 * prefix, grouped by severity, assignee or source depending on the selected profile. Callers set
 * the profile, user and both dates first, since the range filter is built from those fields.
 * getAlertGraphData turns the profile into a filter, stores it in queryBuilder, and calls
 * getCorrelationGraphData, which reuses that field to count correlation alerts on their own. The
 * main search leaves out correlation alerts, so each alert is counted once when the two sets of
 * bucket counts are merged by key.
 */
package com.calvodex.ela.server.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.StringTerms;
import org.json.JSONException;

public class AlertsReportHandler {

    /**
     * The date fields stay null until their setters run; a null bound would reach the range query
     * as it is.
     */
    private static final Logger LOGGER = Logger.getLogger(AlertsReportHandler.class.getName());
    /**
     * Selects the branch in getAlertGraphData; the value is either one of the profile constants
     * or, when positive, a single notification type ID.
     */
    private Long profile = AlertsConstants.PROFILE_ALL;
    private Long startDate = null;
    private Long endDate = null;
    private Long userId = null;
    /**
     * Written by getAlertGraphData and read by getCorrelationGraphData, so the correlation search
     * uses the same filter as the main search.
     */
    QueryBuilder queryBuilder;

    public void setStartDate(Long startDate) {
        if (startDate != null) {
            this.startDate = startDate;
        } else {
            // With no start given, the window opens 24 * 60 * 60 * 1000 = 86,400,000 ms (one day)
            // before now.
            this.startDate = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
        }
    }

    public void setEndDate(Long endDate) {
        if (endDate != null) {
            this.endDate = endDate;
        } else {
            // With no end given, the window closes at the current time.
            this.endDate = System.currentTimeMillis();
        }
    }

    public void setProfile(Long profile) {
        this.profile = profile;
    }

    private Object[] profileThreatDeviceList() {
        ArrayList<String> devices = new ArrayList<>();
        try {
            // Maps the user's permitted device IDs to device names, because NF_SOURCE in the alert
            // documents is matched by name.
            Set<Long> deviceSet = UserAccessResource.getUserAccessResource(userId).getGroupRoleInfo().getDeviceInfo().getDeviceID();
            Long[] deviceIDs = Arrays.copyOf(deviceSet.toArray(), deviceSet.size(), Long[].class);
            Map<Long, String> deviceMap = DeviceUtil.getDeviceNamesFromDeviceIDs(deviceIDs);
            devices.addAll(deviceMap.values());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to add allowed device filter in Threat Alerts : " + e);
        }
        return devices.toArray();
    }

    private Criteria setDateCriteria() {
        // Both bounds are inclusive, so an alert notified exactly at startDate or endDate is
        // included.
        Criteria crit = new Criteria(Column.getColumn("LAAlertAudit", "NOTIFIEDTIME"), startDate, QueryConstants.GREATER_EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("LAAlertAudit", "NOTIFIEDTIME"), endDate, QueryConstants.LESS_EQUAL));
        return crit;
    }

    public void setUserId(Long userID) {
        this.userId = userID;
    }

    public void getAlertGraphData(ResponseBuilder responseBuilder) throws JSONException {
        BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder();

        // For every profile except my alerts and threat, results are limited to the notification
        // types linked to this user.
        if (profile != AlertsConstants.PROFILE_MYALERT && profile != AlertsConstants.PROFILE_THREAT) {
            SelectQuery query = new SelectQueryImpl(Table.getTable("UserToNotificationType"));
            query.addSelectColumn(Column.getColumn("UserToNotificationType", "*"));
            query.setCriteria(new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId, QueryConstants.EQUAL));
            try {
                DataObject doo = PersistenceDBUtil.getPersistence().get(query);
                Iterator it = doo.getRows("UserToNotificationType");

                // If the user has no linked types, a match on EMPTY_ID is added so the should
                // group is not empty, because an empty bool query would match every alert.
                if (!it.hasNext()) {
                    boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID", AlertsConstants.EMPTY_ID));
                }
                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    Long notifid = (Long) r.get("NOTIFID");
                    boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID", notifid));
                }
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        if (profile == AlertsConstants.PROFILE_THREAT) {
            // Threat alerts are limited to sources that are among the user's permitted device
            // names.
            boolQueryBuilder.should(QueryBuilders.termsQuery("NF_SOURCE", profileThreatDeviceList()));
        }

        Client client = Node.getClient();
        HashSet<String> indicesSet = ElasticUtils.getIndicesSet(client, "alerts_");
        String[] indices = indicesSet.toArray(new String[indicesSet.size()]);
        GraphDataBuilder gdb = new GraphDataBuilder();
        AggregationBuilder aggregationBuilder = null;
        // Only the all-alerts and my-alerts profiles set a pie chart titled Severity; every branch
        // sets a time range filter and a terms aggregation named "agg".
        if (profile == AlertsConstants.PROFILE_ALL) {
            gdb.setChartType("pie");
            gdb.setChartTitle("Severity");
            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(boolQueryBuilder);
            aggregationBuilder = AggregationBuilders.terms("agg").field("ALERTSEVERITY");

        } else if (profile == AlertsConstants.PROFILE_MYALERT) {
            gdb.setChartType("pie");
            gdb.setChartTitle("Severity");
            // My alerts filters on ASSIGNED_TO equal to the user and does not apply the
            // notification type group.
            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(QueryBuilders.matchQuery("ASSIGNED_TO", userId));
            aggregationBuilder = AggregationBuilders.terms("agg").field("ALERTSEVERITY");
        } else if (profile == AlertsConstants.PROFILE_ASSIGNED) {
            //Assigned alerts
            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).mustNot(QueryBuilders.matchQuery("ASSIGNED_TO", AlertsConstants.EMPTY_ID)).must(boolQueryBuilder);
            // Assigned alerts are those whose ASSIGNED_TO is not EMPTY_ID, grouped by assignee
            // name.
            aggregationBuilder = AggregationBuilders.terms("agg").field("ASSIGNED_TO_NAME");

        } else if (profile == AlertsConstants.PROFILE_UNSSIGNED) {
            //Unassigned alerts
            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(QueryBuilders.matchQuery("ASSIGNED_TO", AlertsConstants.EMPTY_ID)).must(boolQueryBuilder);
            aggregationBuilder = AggregationBuilders.terms("agg").field("NF_SOURCE");
        } else if (profile == AlertsConstants.PROFILE_CRITICAL) {

            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(QueryBuilders.matchQuery("ALERTSEVERITY", "High")).must(boolQueryBuilder);
            aggregationBuilder = AggregationBuilders.terms("agg").field("NF_SOURCE");

        } else if (profile == AlertsConstants.PROFILE_THREAT) {
            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(QueryBuilders.matchQuery("NOTIFID", ThreatManagementUtil.getNFID())).must(boolQueryBuilder);
            aggregationBuilder = AggregationBuilders.terms("agg").field("NF_SOURCE");
        } else if (profile > 0) {
            //For specific Notification types        
            queryBuilder = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(QueryBuilders.matchQuery("NOTIFID", profile)).must(boolQueryBuilder);
            aggregationBuilder = AggregationBuilders.terms("agg").field("NF_SOURCE");
        }
        // Correlation counts are fetched after the branch above sets queryBuilder, because the
        // correlation search reads it.
        Map<String, Long> corrMap = new HashMap<String, Long>();
        corrMap = getCorrelationGraphData(client, indices);

        // Correlation alerts are excluded here because their counts come from corrMap instead.
        SearchResponse response = client.prepareSearch(indices).setQuery(QueryBuilders.boolQuery().must(queryBuilder).mustNot(QueryBuilders.matchQuery("NF_TYPE", AlertsConstants.CORRELATION_TYPE))).addAggregation(aggregationBuilder).get();
        // Buckets are read only when the aggregation comes back as string terms; otherwise only
        // the correlation counts are charted.
        if (response.getAggregations().get("agg") instanceof StringTerms) {
            StringTerms agg = response.getAggregations().get("agg");
            for (StringTerms.Bucket entry : agg.getBuckets()) {
                String key = entry.getKeyAsString();               // bucket key
                Long docCount = entry.getDocCount();      // Doc count
                if (docCount > 0) {
                    // Example: a main bucket "High" with 5 and a correlation entry "High" with 2
                    // adds "High" = 7. The entry is removed so it is not added a second time
                    // below.
                    if (corrMap.containsKey(key)) {
                        docCount = docCount + corrMap.get(key);
                        gdb.addData(key, docCount);
                        corrMap.remove(key);
                    } else {
                        gdb.addData(key, docCount);
                    }
                }
            }
        }

        // Correlation keys with no matching main bucket are added as separate entries.
        for (Map.Entry<String, Long> entry : corrMap.entrySet()) {
            gdb.addData(entry.getKey(), entry.getValue());
        }
        responseBuilder.setResponse(gdb.getResponse());

    }

    /**
     * Needs queryBuilder to be set already, and uses the current profile to choose the grouping
     * field.
     */
    public Map<String, Long> getCorrelationGraphData(Client client, String[] indices) {

        Map<String, Long> corrMap = new HashMap<String, Long>();
        SearchResponse response = null;
        if (profile == AlertsConstants.PROFILE_ALL || profile == AlertsConstants.PROFILE_MYALERT) {
            AggregationBuilder aggregationBuilder = AggregationBuilders.terms("agg").field("ALERTSEVERITY");
            response = client.prepareSearch(indices).setQuery(QueryBuilders.boolQuery().must(queryBuilder).must(QueryBuilders.matchQuery("NF_TYPE", AlertsConstants.CORRELATION_TYPE))).addAggregation(aggregationBuilder).get();
        } else if (profile == AlertsConstants.PROFILE_ASSIGNED) {
            AggregationBuilder aggregationBuilder = AggregationBuilders.terms("agg").field("ASSIGNED_TO_NAME");
            response = client.prepareSearch(indices).setQuery(QueryBuilders.boolQuery().must(queryBuilder).must(QueryBuilders.matchQuery("NF_TYPE", AlertsConstants.CORRELATION_TYPE))).addAggregation(aggregationBuilder).get();
        } else {
            AggregationBuilder aggregationBuilder = AggregationBuilders.terms("agg").field("NF_NAME");
            response = client.prepareSearch(indices).setQuery(QueryBuilders.boolQuery().must(queryBuilder).must(QueryBuilders.matchQuery("NF_TYPE", AlertsConstants.CORRELATION_TYPE))).addAggregation(aggregationBuilder).get();
        }
        if (response.getAggregations().get("agg") instanceof StringTerms) {
            StringTerms agg = response.getAggregations().get("agg");
            for (StringTerms.Bucket entry : agg.getBuckets()) {
                String key = entry.getKeyAsString();               // bucket key
                Long docCount = entry.getDocCount();      // Doc count      
                // Zero-count buckets are skipped, so only keys with at least one correlation alert
                // reach the map.
                if (docCount > 0) {
                    corrMap.put(key, docCount);
                }
            }
        }
        return corrMap;
    }
}
