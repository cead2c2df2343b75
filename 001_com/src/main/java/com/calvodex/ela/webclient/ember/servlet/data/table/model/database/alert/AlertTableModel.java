/*
 * Serves a paged, sortable table of alerts read from Elasticsearch indices whose names start with
 * "alerts_". For each request, addDefaultCriteriaForEmberTable resets the search builder and
 * builds a time-range filter and a profile filter. addSearchCriteriaForEmberTable adds an optional
 * message search, and finalizeRequestQuery merges these parts into queryBuilder. loadResult then
 * counts the matches and sets the sort through setSortQuery, scrolls in batches of SCROLLSIZE to
 * the batch that holds the requested page, and turns each hit in the page window into a JSON row.
 * The query parts, the search builder and the reverse-search flag are instance fields shared by
 * these calls, so the calls must run in that order.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.alert;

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
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.client.adapters.ClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.ember.transformer.config.TransformMethodHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.NoSQLEmberTableHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.index.BaseClientIndexTableModel;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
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

public class AlertTableModel extends BaseClientIndexTableModel {

	private static final Logger LOGGER = Logger.getLogger(AlertTableModel.class.getName());
	
	/**
	 * Keep-alive in milliseconds for the first scroll request, read once from the ES_SCROLLTIME
	 * system property and defaulting to 300000 (five minutes).
	 */
	private static final long ES_SCROLLTIME = Long.parseLong(System.getProperty("ES_SCROLLTIME","300000"));
	/**
	 * Number of hits fetched per scroll batch; the page number and the in-batch offsets in
	 * loadResult are computed in units of this size.
	 */
	private static final int SCROLLSIZE=1000;
	
	private QueryBuilder queryBuilder=null;
	private QueryBuilder searchQuery;
	private QueryBuilder rangeQuery;
	private QueryBuilder profileSearchQuery;
	private boolean isReverseSearch = false;
	/**
	 * Builder for the main search; addDefaultCriteriaForEmberTable replaces it on each request and
	 * setSortQuery adds the sort to it before loadResult sets its indices and query.
	 */
	SearchRequestBuilder requestBuilder = Node.getClient().prepareSearch();
	
	@Override
	protected JSONArray loadResult(ClientIndexTableDataAdapter emberTableAdapter, ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler) {
		JSONArray alertArray = new JSONArray();
		Client client = Node.getClient();
		// Every index named with the "alerts_" prefix is searched together; when none exists, the
		// method reports a count of zero and returns an empty array.
		HashSet<String> indicesSet = ElasticUtils.getIndicesSet(client, "alerts_");
		String[] indices = indicesSet.toArray(new String[indicesSet.size()]);
		try {
			int startFrom = 0;
			int limit = 10;
			int page = 0;
			if (requestHandler.containsParameter("STARTFROM")) {
				// STARTFROM is 1-based in the request and is turned into a 0-based offset here.
				startFrom = requestHandler.getInt("STARTFROM") - 1;
			}
			if (requestHandler.containsParameter("LIMIT")) {
				limit = requestHandler.getInt("LIMIT");
			}
			
			if(indices.length ==0) {
				emberTableAdapter.setTotalCount(0L);
				return alertArray;
			}
			
			// Runs a count query and sets isReverseSearch and the sort order on requestBuilder, so
			// it must come before the page is computed and before requestBuilder is executed.
			int total = setSortQuery(requestHandler, queryBuilder,indices);
			
			if(isReverseSearch) {
				// In reverse mode the hits are read in the opposite order, so the batch is counted
				// from the end; for example, total 5005, startFrom 4000 and limit 10 give (5005 -
				// (4000 + 5)) / 1000 = 1.
				page = (total - (startFrom + total % limit)) / SCROLLSIZE;
			}else {
				// Forward mode: STARTFROM 2501 gives startFrom 2500, so page 2 is the third batch,
				// which holds hits 2000 to 2999.
				page = startFrom/SCROLLSIZE;
			}
			
			requestBuilder.setIndices(indices)
			.setQuery(queryBuilder)
			.setScroll(TimeValue.timeValueMillis(ES_SCROLLTIME))
			.setSize(SCROLLSIZE);
			
			LOGGER.log(Level.FINE, "requestBuilder..........  " + requestBuilder.toString());
			LOGGER.log(Level.FINE, "queryBuilder.........." + queryBuilder.toString());
			
			SearchResponse searchResponse = requestBuilder.execute().actionGet();
			
			// Each scroll call moves one batch forward, so after the loop searchResponse holds
			// batch number page; calls after the first one keep the scroll alive for 30 seconds.
			for(int i=0 ; i<page ; i++) {
				searchResponse=client.prepareSearchScroll(searchResponse.getScrollId())
						.setScroll(TimeValue.timeValueMillis(30000L)).execute().actionGet();
			}
			
			SearchHits hits = searchResponse.getHits();
			// The scroll context is released as soon as the wanted batch is in hand, because only
			// its hits are read after this point.
			client.prepareClearScroll().addScrollId(searchResponse.getScrollId()).execute().actionGet();
			
			GetResponse getResponse = null;
			int totalCount = hits.getHits().length;
			// The offset is turned into a position inside the batch, and end is capped by the
			// batch size; with startFrom 500, limit 10 and a batch of only 505 hits, end becomes
			// 500 + 505 % 10 = 505.
			startFrom= startFrom%SCROLLSIZE;
			int end = totalCount >= startFrom + limit ? startFrom + limit : startFrom + (totalCount % limit) ;
			if(isReverseSearch) {
				// In reverse mode the window is taken from the remainder total % SCROLLSIZE: it
				// holds limit rows when that remainder covers startFrom + limit, and total % limit
				// rows otherwise.
				int diff = total%SCROLLSIZE >= startFrom + limit ? limit : total % limit;
				startFrom = Long.valueOf(total%SCROLLSIZE).intValue() - (startFrom + (Long.valueOf(total%SCROLLSIZE).intValue() % limit));
				end = startFrom + diff;
			}
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(elaRequestHandler.getTimeZone());
			for (int i = startFrom; i < end; i++) {
				SearchHit hit = hits.getAt(i);
				// Each hit is read again with a get by index, type and id, and the row is built
				// from that document's source.
				getResponse = client.prepareGet(hit.getIndex(), hit.getType(), hit.getId()).execute().actionGet();
				Map source = getResponse.getSource();
				JSONObject alertObject = new JSONObject();
				Long type = Long.parseLong(source.get("NF_TYPE").toString());
				// The index name and document id, joined with "###", identify the alert both as
				// the row key and for its comments.
				String auditId=hit.getIndex()+"###"+hit.getId();
				alertObject.put("LAAlertAudit_AUDIT_ID", auditId); 										//will be used for index
				alertObject.put("ELA_AlertComments_AUDIT_ID", auditId);
				alertObject.put("NotificationType_NOTIFID", source.get("NOTIFID"));
				alertObject.put("NotificationType_NOTIFNAME", source.get("NF_NAME"));
				alertObject.put("LAAlertAudit_NF_ID", source.get("NF_NAME"));
				alertObject.put("LAAlertAudit_CRITICALITY", source.get("ALERTSEVERITY"));
				alertObject.put("LAAlertAudit_ERROR_DETAILS", source.get("MESSAGE"));
				alertObject.put("LAAlertAudit_NOTIFIEDTIME", dateFormat.format(source.get("TIME")));
				// Notification types -1001, -1002 and -1003 show a localized correlation-rule
				// label in place of the stored NF_SOURCE.
				if ((type == -1001l || type == -1002l || type == -1003l) ) {
					alertObject.put("LAAlertAudit_SOURCE", ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(),"ela.alert.filter.based_on_correlation_rule"));
				} else {
					alertObject.put("LAAlertAudit_SOURCE", source.get("NF_SOURCE"));
				}
				if(type == -1000l) {
					alertObject.put("LAAlertAudit_IS_DOCSEARCH_ENABLED", true);
				}
				// A STATE of 1 maps to Open, 0 maps to Closed, and any other value maps to In
				// Progress.
				alertObject.put("LAAlertAudit_STATE", source.get("STATE").equals(1) ? "Open" : source.get("STATE").equals(0) ? "Closed" : "In Progress");
				alertObject.put("NotificationType_TYPE", type);
				alertObject.put("AaaLogin_NAME", source.get("ASSIGNED_TO_NAME"));
				alertObject.put("AaaLogin_USER_ID", source.get("ASSIGNED_TO"));
				alertObject.put("ELA_AlertComments_COMMENT", source.get("NOTES"));
				alertObject.put("NotificationType_ISRESOLVENEEDED",source.get("ISRESOLVENEEDED"));
				Long exec_id = new Long(source.get("EXECUTION_ID").toString());
				Map<Object, Object> additionArgs = new HashMap<>();
                // The incident workflow status is resolved from EXECUTION_ID by passing a
                // column-to-value map and the request locale to TransformMethodHandler.
                Column col = new Column("ELAAlertVsIncidentWFExec", "EXECUTION_ID");
                Column[] cols = {new Column("ELAAlertVsIncidentWFExec", "EXECUTION_ID")};
                additionArgs.put("conversionLocale", elaRequestHandler.getLocale());
                additionArgs.put("defaultargs", cols);
                HashMap<Column, Object> map = new HashMap<>();
                map.put(col, exec_id);
                alertObject.put("ELAAlertVsIncidentWFExec_EXECUTION_ID",new TransformMethodHandler().getIMWorkflowStatus(exec_id, map, additionArgs));
				alertArray.put(alertObject);
				
			}
			
			
			if(isReverseSearch) {
				// The rows were read in the reversed sort order, so they are flipped back to the
				// order the client asked for.
				JSONArray reversedArray = new JSONArray();
				for(int i = (alertArray.length()-1) ; i>=0 ;i--) {
					reversedArray.put(alertArray.get(i));
				}
				alertArray = reversedArray;
			}
			
			// The total count comes from the hit total of the full query, not from the number of
			// rows in this page.
			long totalHits = hits.getTotalHits();
			emberTableAdapter.setTotalCount(totalHits);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return alertArray;

	}

	
    @Override
    protected void addDefaultCriteriaForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {
    	// A fresh builder is needed for each request, since setSortQuery adds sorts to it and
    	// sorts from earlier requests would otherwise pile up.
    	requestBuilder = Node.getClient().prepareSearch();
    	rangeQuery = null;profileSearchQuery = null;
    	
    	Long startDate = requestHandler.getLong("startTime");
    	Long endDate = requestHandler.getLong("endTime");
    	Long profileId=requestHandler.containsParameter("PROFILEID") ? Long.valueOf(requestHandler.getLong("PROFILEID")):null;
    	Long userId=elarequestHandler.getUserID();
    	
    	BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder();
    	// Users who are not admins, and are not viewing the my-alerts profile, only see alerts
    	// whose NF_ID belongs to one of their notification profiles; the profile IDs are joined as
    	// should clauses.
    	if(elarequestHandler.getUserRole() != DelegationRoleContainer.UserRole.ADMIN && profileId!= AlertsConstants.PROFILE_MYALERT){
	        SelectQuery query = new SelectQueryImpl(Table.getTable("UserToNotificationType"));
	        query.addSelectColumn(Column.getColumn("UserToNotificationType", "*"));
	        query.setCriteria(new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"),elarequestHandler.getUserID(), QueryConstants.EQUAL));
			try {
				DataObject doo = PersistenceDBUtil.getPersistence().get(query);
	        	Iterator it = doo.getRows("UserToNotificationType");
	        	if (!it.hasNext()) {
	        		//Returns random criteria (Does not match any NF_ID value) if zero notification profile is associated to a user
	        		boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID", AlertsConstants.EMPTY_ID));  
	        	}
	        	while (it.hasNext()) {
					Row r = (Row)it.next();
					Long notifid = (Long)r.get("NOTIFID");
					// Each of the user's profiles adds one should clause, so a hit on any one of
					// them is enough.
					boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID", notifid));
	        	}
			} catch (DataAccessException e) {
				e.printStackTrace();
			}
	    }
    	// The time range on TIME is always required; for admins, boolQueryBuilder stays empty and
    	// adds no restriction.
    	rangeQuery = QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startDate).to(endDate)).must(boolQueryBuilder);
    	
    	try {
			// The profile chooses one extra filter: alerts assigned to the current user, an empty
			// ASSIGNED_TO (used for both the assigned and unassigned profiles), High severity, the
			// threat notification ID, or any other positive profile ID taken as a NOTIFID.
			if(profileId==AlertsConstants.PROFILE_MYALERT) {
				profileSearchQuery = QueryBuilders.matchQuery("ASSIGNED_TO",userId);
			}else if(profileId==AlertsConstants.PROFILE_ASSIGNED || profileId==AlertsConstants.PROFILE_UNSSIGNED) {
				profileSearchQuery = QueryBuilders.matchQuery("ASSIGNED_TO",AlertsConstants.EMPTY_ID);
			}else if (profileId==AlertsConstants.PROFILE_CRITICAL) {
				profileSearchQuery = QueryBuilders.matchQuery("ALERTSEVERITY","High");
			}else if(profileId==AlertsConstants.PROFILE_THREAT){
				profileSearchQuery = QueryBuilders.matchQuery("NOTIFID",ThreatManagementUtil.getNFID());
	    	} else if(profileId!= null && profileId > 0  ) {
				profileSearchQuery = QueryBuilders.matchQuery("NOTIFID", profileId);
	    	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }

    @Override
	protected void addSearchCriteriaForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {
    	// Cleared first, so a search value from an earlier request does not carry over.
    	searchQuery=null;
    	if (requestHandler.containsParameter("SEARCH_VALUE")) {
			try {
				String search = requestHandler.getString("SEARCH_VALUE");
				// A phrase-prefix match on MESSAGE, so a partially typed last word still finds
				// alerts.
				searchQuery = QueryBuilders.matchPhrasePrefixQuery("MESSAGE", search);
			} catch (BaseStatusCode baseStatusCode) {
				baseStatusCode.printStackTrace();
			}
		}
    }
    
    @Override
    protected void finalizeRequestQuery(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {
    	try {
    		Long profileId=requestHandler.containsParameter("PROFILEID") ? Long.valueOf(requestHandler.getLong("PROFILEID")):null;
			// The time-range query is always required, and the profile and search queries are
			// added when they are present.
			if(profileSearchQuery==null && searchQuery==null) {
				queryBuilder=QueryBuilders.boolQuery().must(rangeQuery);
			}else if(profileSearchQuery!=null && searchQuery==null) {
				// The assigned profile shares the empty-ASSIGNED_TO query with the unassigned one,
				// so here it is negated to keep alerts that do have an assignee.
				if(profileId==AlertsConstants.PROFILE_ASSIGNED) {
					queryBuilder=QueryBuilders.boolQuery().must(rangeQuery).mustNot(profileSearchQuery);
				}else {
					queryBuilder=QueryBuilders.boolQuery().must(rangeQuery).must(profileSearchQuery);
				}
			}else if(profileSearchQuery==null && searchQuery!=null) {
				queryBuilder = QueryBuilders.boolQuery().must(rangeQuery).must(searchQuery);
			}else {
				if(profileId==AlertsConstants.PROFILE_ASSIGNED) {
					queryBuilder=QueryBuilders.boolQuery().must(rangeQuery).mustNot(profileSearchQuery).must(searchQuery);
				}else {
					queryBuilder=QueryBuilders.boolQuery().must(rangeQuery).must(profileSearchQuery).must(searchQuery);
				}
			}
    	} catch (BaseStatusCode e) {
			e.printStackTrace();
		}
	}

    /**
     * The queryBuilder parameter hides the field of the same name; loadResult passes in the
     * finalized query. The method returns the total hit count narrowed to an int.
     */
    protected int setSortQuery(NoSQLEmberTableHandler requestHandler,QueryBuilder queryBuilder,String[] indices) {
    	long total = 0l;
    	int startFrom = 0;
    	int limit = 10;
    	isReverseSearch=false;
		try {
	    	if (requestHandler.containsParameter("STARTFROM")) {
				startFrom = requestHandler.getInt("STARTFROM") - 1;
			}
			if (requestHandler.containsParameter("LIMIT")) {
				limit = requestHandler.getInt("LIMIT");
			}
			// Only the total hit count is needed, so a single hit is requested.
			SearchResponse response = Node.getClient().prepareSearch()
					.setIndices(indices)
					.setQuery(queryBuilder)
					.setSize(1)
					.execute().actionGet();
			total=  response.getHits().getTotalHits();
			
			// Reverse mode is used only past the first batch (startFrom of 1000 or more), and only
			// when the page ends past the middle of the result set.
			if(startFrom >= SCROLLSIZE && (startFrom+limit) > (total/2l)) {
				isReverseSearch = true;
			}
			
			if (requestHandler.containsParameter("SORTBY")) {
				String sortBy = requestHandler.getString("SORTBY");

				// Table column names are mapped to the index fields they are stored under, and any
				// other name is passed through unchanged.
				sortBy = sortBy.equalsIgnoreCase("NOTIFIEDTIME") ? "TIME" : sortBy;
				sortBy = sortBy.equalsIgnoreCase("NF_ID") ? "NF_NAME" : sortBy;
				sortBy = sortBy.equalsIgnoreCase("SOURCE") ? "NF_SOURCE" : sortBy;
				sortBy = sortBy.equalsIgnoreCase("CRITICALITY") ? "ALERTSEVERITY" : sortBy;
				sortBy = sortBy.equalsIgnoreCase("NAME") ? "ASSIGNED_TO_NAME" : sortBy;
				SortOrder sortOrder;
				// The == check is evaluated before ^. Without reverse mode, SORTTYPE 1 sorts
				// descending and any other value sorts ascending; reverse mode flips both cases.
				if (requestHandler.getInt("SORTTYPE") == 1 ^ !isReverseSearch) {
					sortOrder = SortOrder.ASC;
				} else {
					sortOrder = SortOrder.DESC;
				}
				requestBuilder.addSort(sortBy, sortOrder);
			} else {
				// Without SORTBY, the newest alerts come first, or the oldest alerts in reverse
				// mode.
				requestBuilder.addSort("TIME", ((isReverseSearch)? SortOrder.ASC : SortOrder.DESC));
			}
		} catch (BaseStatusCode e) {
			e.printStackTrace();
		}
		return Long.valueOf(total).intValue();
    }
}
