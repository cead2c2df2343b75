/*
 * Counts alert documents per NF_KEY value for a dashboard widget. appendAllCriteria builds an
 * Elasticsearch filter from the request JSON and stores it in the userViewQuery field. The filter
 * has a TIME range, the allowed hosts' names looked up from the Hosts table, and, for non-admins,
 * the user's notification IDs from UserToNotificationType. loadResult must run after it, since it
 * searches the alert indices with that stored filter and adds one Name/COUNT row per aggregation
 * bucket. The inherited getData then formats the rows.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.base.BaseESQueryHandler;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.StringTerms;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler to load alert counts grouped by notification key from the alert indices.
 */

public class DashboardAlertCountOverviewQueryHandler extends BaseESQueryHandler {
    /**
     * Filter built by appendAllCriteria and read by loadResult; it stays null until
     * appendAllCriteria has run, and each call replaces it, so an instance holds one request's
     * filter at a time.
     */
    private QueryBuilder userViewQuery = null;

    @Override
    public Query getDefaultQuery()
    {
        // Returns null: the criteria are kept in userViewQuery, not in a Query object.
        return null;
    }

    /**
     * The query argument is not read. startDate and endDate are required because getLong throws
     * JSONException when they are absent, and IS_ADMIN is read with getBoolean, so it must be
     * present too.
     */
    public void appendAllCriteria( Query query ,JSONObject jsonObject ) throws JSONException {
        BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder();
        long startTime=jsonObject.getLong("startDate");
        long endTime=jsonObject.getLong("endDate");
        ArrayList<String> deviceNameList = new ArrayList<String>();
        // Without full data access, the host IDs in ALLOWED_DEVICES (a HashSet) are turned into
        // host names, since the NF_SOURCE clause below matches documents by name.
        if(!jsonObject.optBoolean("FULL_DATA_ACCESS",false)) {
            Set<Long> allowedDevices = (HashSet) jsonObject.get("ALLOWED_DEVICES");
            Criteria deviceIdCriteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), allowedDevices.toArray(), QueryConstants.IN);
            try{
                DataObject dataObject = PersistenceDBUtil.getPersistence().get("Hosts", deviceIdCriteria);
                Iterator rows = dataObject.getRows("Hosts");
                while(rows.hasNext()) {
                    Row row = (Row) rows.next();
                    deviceNameList.add ((String)row.get("HOST_NAME"));
                }
            } catch (DataAccessException e) {
                // A failed lookup is only printed; deviceNameList stays empty and the NF_SOURCE
                // clause built below gets no names to match.
                e.printStackTrace();
            }
        }
        // For non-admins each mapped notification ID becomes a should clause, so a document passes
        // if its NF_ID matches any one of them; admins leave boolQueryBuilder empty, which
        // Elasticsearch treats as matching every document.
        if(! jsonObject.getBoolean("IS_ADMIN"))
        {
            SelectQuery userQuery = new SelectQueryImpl(Table.getTable("UserToNotificationType"));
            userQuery.addSelectColumn(Column.getColumn("UserToNotificationType","*"));
            userQuery.setCriteria(new Criteria(Column.getColumn("UserToNotificationType","USER_ID"),jsonObject.get("USER_ID"),QueryConstants.EQUAL));

            try {
                DataObject doo = PersistenceDBUtil.getPersistence().get(userQuery);
                Iterator it = doo.getRows("UserToNotificationType");

                // With no mapping rows, a clause on AlertsConstants.EMPTY_ID is added so the
                // builder is not left empty, which would otherwise match all NF_ID values.
                if(!it.hasNext())
                {
                    boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID",AlertsConstants.EMPTY_ID));
                }

                while(it.hasNext())
                {
                    Row r = (Row)it.next();
                    Long notifid = (Long)r.get("NOTIFID");
                    boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID",notifid));
                }
            }catch (DataAccessException e) {
                e.printStackTrace();
                // On a database error the EMPTY_ID clause is added as well, so a failure still
                // leaves at least one NF_ID clause in place instead of lifting the restriction.
                boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID",AlertsConstants.EMPTY_ID));
            }
        }

        // NF_SOURCE is filtered whenever full data access is absent, so only full access leaves
        // the source unfiltered.
        if(!jsonObject.optBoolean("FULL_DATA_ACCESS",false))
        {
            // All clauses are must, so a hit needs a host name from the list, an NF_ID match when
            // restricted, and a TIME between startTime and endTime; from/to on a range query are
            // inclusive by default.
            userViewQuery=QueryBuilders.boolQuery()
                    .must(QueryBuilders.termsQuery("NF_SOURCE",deviceNameList.toArray()))
                    .must(boolQueryBuilder)
                    .must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime));
        }else {
            userViewQuery=QueryBuilders.boolQuery()
                    .must(boolQueryBuilder)
                    .must(boolQueryBuilder)
                    .must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime));
        }
    }

    @Override
    public JSONArray getData(JSONObject json, LinkedList<HashMap<Object, Object>> table) throws JSONException {
        // Delegates to the base formatting; rows are keyed "Name" and "COUNT", so XCOLUMN and
        // YCOLUMN must name those keys for values to appear.
        return super.getData(json, table);
    }

    /**
     * The query argument is ignored; the search uses userViewQuery, so appendAllCriteria must be
     * called first or the stored filter is still null.
     */
    public void loadResult(Query query, LinkedList<HashMap<Object, Object>> table) throws Exception{
        // Terms aggregation named "agg" over NF_KEY; no size is set, so Elasticsearch's default
        // bucket limit applies and only the most frequent keys come back.
        AggregationBuilder aggregationBuilder = AggregationBuilders.terms("agg").field("NF_KEY");
        Client client = Node.getClient();
        // Searches every index in the set ElasticUtils returns for the "alerts_" argument; get()
        // blocks until the response arrives.
        HashSet<String> indicesSet = ElasticUtils.getIndicesSet(client,"alerts_");
        String [] indices = indicesSet.toArray(new String[indicesSet.size()]);
        SearchResponse response = client.prepareSearch(indices).setQuery(userViewQuery).addAggregation(aggregationBuilder).get();
        // Buckets are read only when the aggregation comes back as StringTerms, that is when
        // NF_KEY is a string field; otherwise no rows are added.
        if(response.getAggregations().get("agg") instanceof StringTerms) {
            StringTerms agg = (StringTerms) response.getAggregations().get("agg");
            for (StringTerms.Bucket entry : agg.getBuckets()) {
                HashMap<Object, Object> row = new HashMap<Object, Object>();
                String key = entry.getKeyAsString();
                Long docCount = entry.getDocCount();
                // One row per bucket, e.g. key "k1" with 7 documents gives
                // {"Name":"k1","COUNT":7}; rows are appended to the caller's table in bucket
                // order, highest count first by default.
                row.put("Name", key);
                row.put("COUNT", docCount);
                table.add(row);
            }
        }
    }
}
