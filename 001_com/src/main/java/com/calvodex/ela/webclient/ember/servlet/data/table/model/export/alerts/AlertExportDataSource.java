/*
 * Exports alerts from the Elasticsearch indices that ElasticUtils lists for the alerts_ prefix as
 * JSON rows for a table export. getDefaultCriteria builds three parts and stores them in fields: a
 * time-range query, a notification filter for non-admin users, and an optional profile query.
 * executeSearch combines them into a sorted scroll request, keeps it in requestBuilder and records
 * the total hit count. customizeSearchResults runs that request again and scrolls page by page,
 * turning each hit into one export row. Because these methods share the fields, they must run in
 * that order on one instance.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.export.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.client.adapters.ClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.ember.transformer.config.TransformMethodHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseIndexTableDataSource;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Handler for indexed db table's export
 *
 */
public class AlertExportDataSource extends BaseIndexTableDataSource {
    private static final Logger LOGGER = Logger.getLogger(AlertExportDataSource.class.getName());

    /**
     * Scroll keep-alive in milliseconds, read from the ES_SCROLLTIME system property; the default
     * 300000 ms is five minutes. A non-numeric value throws NumberFormatException when the class
     * loads.
     */
    static private final long ES_SCROLLTIME = Long.parseLong(System.getProperty("ES_SCROLLTIME","300000"));
    /**
     * Hits fetched per scroll page, so 20000 rows take at least 20 pages.
     */
    static private final int SCROLLSIZE=1000;

    /**
     * Set by getDefaultCriteria only when the profile matches one of its cases; while null,
     * executeSearch filters on the range query alone.
     */
    QueryBuilder profileSearchQuery;
    QueryBuilder rangeQuery;
    /**
     * Built by executeSearch and executed again by customizeSearchResults.
     */
    SearchRequestBuilder requestBuilder;

    public static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public AlertExportDataSource(EmberTableRequestHandler handler) throws BaseStatusCode, JSONException {
        super(handler);
    }

    @Override
    protected void getDefaultCriteria(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        Long startDate=requestHandler.getLong("startTime");
        Long endDate=requestHandler.getLong("endTime");
        Long profileId = requestHandler.getLong("PROFILEID");
        Long userId = requestHandler.getLong("USERID");
        Boolean isAdmin = requestHandler.getBoolean("IS_ADMIN");
        // Collects should clauses on NF_ID; it stays empty for admins and for the my-alerts
        // profile, and an empty bool query matches every alert.
        BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder();
        // Non-admin users outside my alerts see only alerts whose NF_ID is among the NOTIFID
        // values linked to their USER_ID.
        if(!isAdmin && profileId!=AlertsConstants.PROFILE_MYALERT ){
            SelectQuery query = new SelectQueryImpl(Table.getTable("UserToNotificationType"));
            query.addSelectColumn(Column.getColumn("UserToNotificationType","*"));
            query.setCriteria(new Criteria(Column.getColumn("UserToNotificationType","USER_ID"),userId,QueryConstants.EQUAL));
            try {
                DataObject doo = PersistenceDBUtil.getPersistence().get(query);
                Iterator it = doo.getRows("UserToNotificationType");
                // With no linked rows, a single clause on -1 keeps the filter from being empty,
                // since an empty filter would match everything.
                if(!it.hasNext()){
                    boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID",-1L));
                }
                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    Long notifid = (Long)r.get("NOTIFID");
                    // One should clause per linked row, so an alert passes if its NF_ID equals any
                    // of them; for linked ids 3 and 7, NF_ID must be 3 or 7.
                    boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID",notifid));
                }
            } catch (DataAccessException e) {
                e.printStackTrace();
                // A database failure is handled the same way as having no linked rows.
                boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID",-1L));
            }
        }
        // Range query bounds are inclusive by default, so alerts at exactly startTime or endTime
        // are included.
        rangeQuery=QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(boolQueryBuilder);
        // Profiles are checked in this order; any other positive id is matched against NOTIFID,
        // and zero or negative ids leave profileSearchQuery unset.
        if(profileId == AlertsConstants.PROFILE_MYALERT){
            profileSearchQuery = QueryBuilders.matchQuery("ASSIGNED_TO",userId);
        }
        else if(profileId == AlertsConstants.PROFILE_ASSIGNED){
            // Assigned means ASSIGNED_TO is anything but -1, and unassigned means it is exactly
            // -1.
            profileSearchQuery = QueryBuilders.boolQuery().mustNot(QueryBuilders.matchQuery("ASSIGNED_TO", -1L));
        }
        else if(profileId == AlertsConstants.PROFILE_UNSSIGNED){
            profileSearchQuery = QueryBuilders.matchQuery("ASSIGNED_TO", -1L);
        }
        else if(profileId == AlertsConstants.PROFILE_CRITICAL){
            profileSearchQuery = QueryBuilders.matchQuery("ALERTSEVERITY","High");
        }
        else if(profileId == AlertsConstants.PROFILE_THREAT){
        	profileSearchQuery = QueryBuilders.matchQuery("NOTIFID",ThreatManagementUtil.getNFID());
        }
        else if(profileId > 0L){
        	profileSearchQuery = QueryBuilders.matchQuery("NOTIFID",profileId);
        }
    }

    @Override
    protected void executeSearch(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        Client client = Node.getClient();
        HashSet<String> indicesSet = ElasticUtils.getIndicesSet(client,"alerts_");
        String[] indices= indicesSet.toArray( new String[indicesSet.size()] );
        if(profileSearchQuery==null){
            requestBuilder = client.prepareSearch(indices)
                    .setQuery(QueryBuilders.boolQuery().must(rangeQuery))
                    .addSort("TIME", SortOrder.DESC)
                    .setScroll(TimeValue.timeValueMillis(ES_SCROLLTIME))
                    .setSize(SCROLLSIZE);
        }else{
            requestBuilder = client.prepareSearch(indices)
                    .setQuery(QueryBuilders.boolQuery().must(profileSearchQuery).must(rangeQuery))
                    .addSort("TIME", SortOrder.DESC)
                    .setScroll(TimeValue.timeValueMillis(ES_SCROLLTIME))
                    .setSize(SCROLLSIZE);
        }
        // This run only supplies the total hit count, so its scroll context is cleared at once;
        // the rows are fetched later by a fresh run of the same request.
        SearchResponse response = requestBuilder.execute().actionGet();
        emberTableAdapter.setTotalCount(response.getHits().getTotalHits());
        client.prepareClearScroll().addScrollId(response.getScrollId()).execute().actionGet();
    }

    /**
     * No sort is set here, because executeSearch already sorts on TIME descending.
     */
    @Override
    protected void getDefaultSortColumn(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {

    }

    /**
     * The column structure is returned unchanged.
     */
    @Override
    protected List<Map.Entry<String, String>> setStructure(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler, List<Map.Entry<String, String>> structure) throws BaseStatusCode {
        return structure;
    }

    @Override
    protected JSONArray customizeSearchResults(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        Object max = CommonUtil.getSysConfiguration("EC_pdfDirect");
        // The row cap comes from the EC_pdfDirect setting, defaulting to 20000; a non-numeric
        // value throws NumberFormatException.
        Long maxCount = max == null ? 20000L : Long.parseLong((String) max);

        JSONArray array = new JSONArray();

        Client client = Node.getClient();
        // Times are formatted to the second in the time zone the request carries.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone((TimeZone) requestHandler.getObject("TIME_ZONE"));
        GetResponse getResponse = null;

        // This starts a new scroll from the first page of the request built in executeSearch.
        SearchResponse searchResponse = requestBuilder.execute().actionGet();

        // Holds the number of the row about to be added, starting at 1.
        Long count = 1L;
        do
        {
            SearchHits hits = searchResponse.getHits();
            for(SearchHit hit : hits) {

                // Each hit is read again by id to get its full source document.
                getResponse = client.prepareGet(hit.getIndex(),hit.getType(),hit.getId()).execute().actionGet();
                Map source = getResponse.getSource();
                Long type = Long.parseLong(source.get("NF_TYPE").toString());
                try {
                    JSONObject object = new JSONObject();
                    // STATE 1 becomes Open, 0 becomes Closed, and any other value becomes In
                    // Progress.
                    object.put("LAAlertAudit_STATE",source.get("STATE").equals(1) ? "Open" : (source.get("STATE").equals(0) ? "Closed" : "In Progress"));
                    object.put("LAAlertAudit_CRITICALITY",source.get("ALERTSEVERITY"));
                    String err = source.get("MESSAGE").toString();
                    object.put("LAAlertAudit_ERROR_DETAILS",err);
                    // NF_TYPE values -1001, -1002 and -1003 get a localized bundle label in the
                    // server locale instead of NF_SOURCE.
                    if(type != -1001 && type != -1002 && type != -1003 ) {
                        object.put("LAAlertAudit_SOURCE", source.get("NF_SOURCE"));
                    }
                    else {
                        object.put("LAAlertAudit_SOURCE",ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(),"ela.alert.filter.based_on_correlation_rule"));
                    }
                    object.put("LAAlertAudit_NOTIFIEDTIME", dateFormat.format(source.get("TIME")));
                    object.put("AaaLogin_NAME",source.get("ASSIGNED_TO_NAME"));
                    object.put("LAAlertAudit_NF_ID",source.get("NF_NAME"));
                    object.put("ELA_AlertComments_COMMENT",source.get("NOTES"));

                    Long exec_id = new Long(source.get("EXECUTION_ID").toString());

                    // The workflow status lookup receives the EXECUTION_ID column with its value
                    // as a map, plus the default locale and the column list as extra arguments.
                    Map<Object, Object> AdditionArgs = new HashMap<>();
                    Column col = new Column("ELAAlertVsIncidentWFExec", "EXECUTION_ID");
                    Column[] cols = {new Column("ELAAlertVsIncidentWFExec", "EXECUTION_ID")};
                    AdditionArgs.put("conversionLocale", Locale.getDefault());
                    AdditionArgs.put("defaultargs", cols);
                    HashMap<Column, Object> map = new HashMap<Column, Object>();
                    map.put(col, exec_id);

                    JSONObject obj = (JSONObject) new TransformMethodHandler().getIMWorkflowStatus(exec_id, map, AdditionArgs);
                    // Uses "-" when the status result has no STATUS_MESSAGE.
                    object.put("ELAAlertVsIncidentWFExec_EXECUTION_ID", obj.optString("STATUS_MESSAGE", "-"));
                    array.put(object);
                    // Trace with maxCount 20000: the 20000th row sees count 20000, breaks and
                    // leaves count at 20001. The break ends only the inner for loop; one more page
                    // is scrolled, and the while condition then stops the loop.
                    if(count++ >= maxCount){
                        break;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // The next page is requested with the latest scroll id; the loop ends on an empty page
            // or once the cap is reached.
            searchResponse = client.prepareSearchScroll(searchResponse.getScrollId()).setScroll(TimeValue.timeValueMillis(ES_SCROLLTIME)).execute().actionGet();
        } while(searchResponse.getHits().getHits().length != 0 && count < maxCount);
        // Frees the server-side scroll context held by the last response.
        client.prepareClearScroll().addScrollId(searchResponse.getScrollId()).execute().actionGet();

        return array;
    }
}
