/*
 * Serves two Struts dispatch requests that answer in JSON. fetchEventsForUEBA loads a saved
 * report's query by report and group name and narrows it with extra criteria, host access limits
 * and a time range. It then scrolls Elasticsearch and returns one page of matching event sources,
 * or only a total count when size is 0. fetchHostDetailsForUEBA looks up one host by name and IP
 * and combines its last message time, a converted status and an event count from
 * eventCountofHosts. Both handlers write straight to the response, set status 500 on any
 * exception, and return null so no forward follows.
 */
package com.adventnet.sa.webclient.uebafetch;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.data.conversion.ConversionConstants;
import com.calvodex.ela.server.common.ember.transformer.config.TransformMethodHandler;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequestBuilder;
import org.elasticsearch.action.support.IndicesOptions;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermsQueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortMode;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Struts DispatchAction picks the method to run from the request parameter named in the action
 * mapping.
 */
public class UEBAFetchAction extends DispatchAction
{
	
	/**
	 * Shared logger; near the end of fetchEventsForUEBA a local PrintWriter also named out hides
	 * it.
	 */
	private static Logger out = Logger.getLogger(UEBAFetchAction.class.getName()); 
	
	public ActionForward fetchEventsForUEBA(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{	
		try
		{
			out.info("In fetchEventsForUEBA");
			Client client = Node.getClient();
			JSONArray eventsArray = new JSONArray();
			// Every parameter is required: URLDecoder.decode throws on a null value, which lands
			// in the catch and gives status 500.
			String reportName = URLDecoder.decode(request.getParameter("reportName"),"UTF-8");
			String grpName = URLDecoder.decode(request.getParameter("grpName"),"UTF-8");
			String addCriteria = URLDecoder.decode(request.getParameter("addCriteria"),"UTF-8");
			// Turns HTML-escaped quotes back into real double quotes, so the extra criteria can
			// hold quoted query-string phrases.
			addCriteria = addCriteria.replaceAll("&quot;","\"");
			boolean isOrderAsc = Boolean.parseBoolean(URLDecoder.decode(request.getParameter("isAsc"),"UTF-8"));
			long startTime = Long.parseLong(URLDecoder.decode(request.getParameter("startTime"),"UTF-8"));
			long endTime = Long.parseLong(URLDecoder.decode(request.getParameter("endTime"),"UTF-8"));	
			int fromValue = Integer.parseInt(URLDecoder.decode(request.getParameter("fromValue"),"UTF-8"));
			int size = Integer.parseInt(URLDecoder.decode(request.getParameter("size"),"UTF-8"));
			// scrollTime is in minutes and is used as the keep-alive for the first request and for
			// every scroll page after it.
			long scrollTime= Long.parseLong(URLDecoder.decode(request.getParameter("scrollTime"),"UTF-8"));
			
			// Index names are picked by time in seconds, while the query's own time range takes
			// the millisecond values.
			long startTimeInSec = startTime/1000;
			long endTimeInSec = endTime/1000;
			String criteria = "";
			String logType= ""; 
			String scrollId="";
			
			// An unknown group name gives null, and a report name with no row gives an empty
			// DataObject; in both cases no search runs and an empty JSON array is written.
			Long grpId = UEBAFetchUtil.getGroupIdFromName(grpName);
			if(grpId != null)
			{
				Criteria criteriaObj = new Criteria(Column.getColumn("EventLogReports","IMP_REPORTNAME"),reportName,QueryConstants.EQUAL);
				criteriaObj = criteriaObj.and(new Criteria(Column.getColumn("EventLogReports","IMPGROUPID"),grpId,QueryConstants.EQUAL));
				DataObject dboj = PersistenceDBUtil.getPersistence().get("EventLogReports",criteriaObj);
				if(!dboj.isEmpty())
				{
					Row row = dboj.getFirstRow("EventLogReports");
					criteria= row.get("REPORTCRITERIA").toString();
					out.info("ReportCriteria: "+criteria);
					if(row.get("LOGTYPE") != null)
					{
						logType = row.get("LOGTYPE").toString();
					}
					// Joins the saved query, the request's extra text and a format filter for the
					// report's log type into one query string.
					criteria = UEBAFetchUtil.appendAdditionalCriteria(logType, addCriteria,criteria);
					// Refreshes the cached index set and asks for archived indices in the range,
					// given in seconds, to be restored, before any search is built.
					LogIndexer.updateLogIndicesSetAndMap();
					ArchiveManager.unArchiveIndices(client, startTime/1000, endTime/1000, false, "logs_");
					
					SearchRequestBuilder srequestBuilder = client.prepareSearch();
					
					// The request always starts at hit 0; fromValue is applied later by skipping
					// hits across scroll pages, and size also serves as the page size.
					srequestBuilder.setFrom(0);
					srequestBuilder.setSize(size);
					srequestBuilder.setScroll(TimeValue.timeValueMinutes(scrollTime));
					
					out.info("QueryString: "+criteria);
					// Parses the criteria as query-string syntax with no default field, allowing
					// leading wildcards and analyzing wildcard terms.
					QueryBuilder qb = QueryBuilders.queryStringQuery(criteria).defaultField(null).allowLeadingWildcard(true).analyzeWildcard(true);
					Map<String, Collection<?>> accessMap = UEBAFetchUtil.getAccessMap();
					// Wraps the query with the millisecond time range and the host, app and
					// instance limits from the access map.
					BoolQueryBuilder mainQueryBuilder = LogSearchUtils.applyTimeRangeAndSelectHosts(qb, startTime, endTime, accessMap);
					srequestBuilder.setQuery(mainQueryBuilder);
					//Add sort criteria
					SortBuilder sortBuilder = SortBuilders.fieldSort("TIME").order(isOrderAsc ? SortOrder.ASC : SortOrder.DESC).sortMode(SortMode.MIN);
					srequestBuilder.addSort(sortBuilder);
					
					HashSet<String> allLogIndices= LogIndexer.getLogIndicesSet();
					// Only indices whose time span falls in the range are searched; if none do,
					// the search is skipped and the array stays empty.
					HashSet<String> selIndicesSet = LogSearchUtils.getIndicesInRange(allLogIndices, startTimeInSec, endTimeInSec);
					String[] selIndicesArray = new String[selIndicesSet.size()];
					selIndicesArray = selIndicesSet.toArray(selIndicesArray);
					
					out.info("Selected indices : "+ selIndicesSet);
					
					if(selIndicesSet.size()>0)
					{
						out.info("Searching on the selected indices...");
						srequestBuilder.setIndices(selIndicesArray);
						// Unavailable indices are ignored and an empty resolution is allowed, with
						// no wildcard expansion, so an index missing at search time does not fail
						// the request.
						srequestBuilder.setIndicesOptions(IndicesOptions.fromOptions(true, true, false, false));
						
						SearchResponse searchResponse = srequestBuilder.get();
						if(size!=0){
							ArrayList<SearchHit> searchHitsList = new ArrayList<>();//All SearchHit need to collect then process;
							int itemsScrolledSoFar = 0;
							long searchHitsSize = 0;
							SearchScrollRequestBuilder scrollBuilder = null;
							// Scrolls page by page, skipping the first fromValue hits and keeping
							// up to size hits. Example with size 10 and fromValue 25: pages one
							// and two (hits 0 to 19) are skipped, page three is trimmed to its
							// last 5 hits, page four adds its first 5, and the loop stops at 10.
							// An empty page also ends it.
							do{
								if(scrollBuilder != null){
									searchResponse = scrollBuilder.get();
								}
								scrollId = searchResponse.getScrollId();
								SearchHit[] searchHits = searchResponse.getHits().getHits();
								searchHitsSize = searchHits.length;//If search result is 0 then break;
								if(itemsScrolledSoFar + searchHitsSize > fromValue){
									// Only the first page that reaches past fromValue is trimmed
									// at the front; every later page is taken from its start.
									if(searchHitsList.size() == 0){
										searchHits = Arrays.copyOfRange(searchHits, fromValue - itemsScrolledSoFar, searchHits.length);
									}
									if(searchHitsList.size()+searchHits.length <= size){
										searchHitsList.addAll(Arrays.asList(searchHits));
									}else{
										// Adds only as many hits as are still needed to reach
										// size.
										searchHitsList.addAll(Arrays.asList(searchHits).subList(0, size - searchHitsList.size()));
									}
								}
								itemsScrolledSoFar += searchHitsSize;
								// Each following page is fetched with the latest scroll id and
								// renews the keep-alive.
								scrollBuilder = client.prepareSearchScroll(scrollId).setScroll(TimeValue.timeValueMinutes(scrollTime));
								//Execute until we got desired items or no more hits available.
							}while(searchHitsList.size() < size && searchHitsSize > 0);
							
							// Each hit becomes a JSON object of its source fields, with every
							// value turned into a string.
							for(SearchHit hit:searchHitsList)
							{
								Map<String, Object> data = hit.getSource();
								JSONObject event = new JSONObject();
								for(Map.Entry<String, Object> m : data.entrySet())
								{
									event.put(m.getKey().toString(),m.getValue().toString());
								}
								eventsArray.put(event);
							}
						}else{
							// With size 0 no hits are kept, and only the total match count is
							// sent, as a single element holding a string Count.
							SearchHits hits = searchResponse.getHits();
							long count = hits.getTotalHits();
							JSONObject eventCnt = new JSONObject();
							eventCnt.put("Count",Long.toString(count));
							eventsArray.put(eventCnt);
						}
						// Releases the scroll context on the cluster, using the scroll id of the
						// last response read.
						client.prepareClearScroll().addScrollId(searchResponse.getScrollId()).get();
					}
				}
			}
			// This also runs when the search was skipped, so the client then gets an empty array.
			response.setContentType("application/json;charset=utf-8");
			PrintWriter out = response.getWriter();
			out.println(eventsArray.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure, including a bad or missing parameter, ends with status 500.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		// Null tells Struts not to forward, because the response has already been written.
		return null;
	}
	
	public ActionForward fetchHostDetailsForUEBA(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        
		try {
            out.info("In fetchhostDetailsForUEBA");
            // These parameters are read without URL decoding, unlike those of fetchEventsForUEBA.
            String hostName = request.getParameter("hostName");
            String hostIPaddress = request.getParameter("hostIPaddress");
            long startTime = Long.parseLong(request.getParameter("startTime"));
			long endTime = Long.parseLong(request.getParameter("endTime"));
            
            // Defaults sent when no host matches: a dash, an empty status object and a count of 0.
            JSONObject returnObj = new JSONObject();
            returnObj.put("LAST_MESSAGE_TIME", "-");
            returnObj.put("HOST_STATUS", new JSONObject());
            returnObj.put("EVENT_COUNT", 0);
            
            
            	SelectQuery hostQuery = new SelectQueryImpl(Table.getTable("Hosts"));
    				hostQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
    				hostQuery.addSelectColumn(Column.getColumn("HostDetails", "LAST_MSG_TIME"));
    				hostQuery.addSelectColumn(Column.getColumn("HostDetails", "STATUS"));
    				hostQuery.addSelectColumn(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"));
    				hostQuery.addSelectColumn(Column.getColumn("HostDetails", "SYSLOG_PORT"));
    				hostQuery.addSelectColumn(Column.getColumn("HostDetails", "TYPE"));
    				hostQuery.addJoin(new Join("Hosts", "HostDetails",new String[] {"HOST_ID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN));
    				
    				Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL);
    				criteria = criteria.and(new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"), hostIPaddress, QueryConstants.EQUAL));
    
    				hostQuery.setCriteria(criteria);
    				hostQuery.addSortColumn(new SortColumn(Column.getColumn("Hosts", "HOST_ID"),true));
    
    				LinkedList<HashMap<Column, Object>> hostResult = DefaultDataSource.getRows(hostQuery, 0, 1);
    				
    				if(hostResult.size() > 0)
                    {
    					// Only the first row is used, which is the one with the lowest HOST_ID
    					// because of the ascending sort.
    					HashMap<Column, Object> host = hostResult.getFirst();
                        JSONObject deviceDetail = new JSONObject();
				// Copies the row into JSON keyed by bare column name, so HOST_ID and the
				// HostDetails columns become plain keys.
				Set<Column> keySet = host.keySet();
    					for(Column column : keySet)
    					{
    						deviceDetail.put(column.getColumnName(),host.get(column));
    					}
                        String hostId = deviceDetail.get("HOST_ID").toString();
    					
    					ArrayList<Long> hostIDs = new ArrayList<Long>();
                        hostIDs.add(Long.parseLong(hostId));
                        
                        // Counts this host's events over the same millisecond range; the result is
                        // keyed by the host id as a string.
                        JSONObject eventCountObj = eventCountofHosts(hostIDs, startTime, endTime);
                        
    					// The status conversion gets the server locale and three HostDetails
    					// columns as default arguments.
    					Map<Object, Object> additionalArgs = new HashMap<Object, Object>();
    					additionalArgs.put("conversionLocale", ResourceBundleMgr.getInstance().getServerLocale());
    					Column[] defaultColumns = new Column[] {Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"),Column.getColumn("HostDetails", "SYSLOG_PORT"),Column.getColumn("HostDetails", "TYPE")};
    					additionalArgs.put(ConversionConstants.DEFAULT_ARGS, defaultColumns);
    					
    					TransformMethodHandler transformObject = new TransformMethodHandler();
    					
                        // org.json drops a key that is put with a null value, so a null
                        // LAST_MSG_TIME leaves the dash in place.
                        returnObj.put("LAST_MESSAGE_TIME", deviceDetail.has("LAST_MSG_TIME") ? deviceDetail.get("LAST_MSG_TIME") : "-");
                        returnObj.put("HOST_STATUS", transformObject.convertToErrorStatusWithLink(deviceDetail.get("STATUS"), host, additionalArgs));
                        // The count is a string from the aggregation, or the integer 0 when the
                        // host had no matching events.
                        returnObj.put("EVENT_COUNT", eventCountObj.has(hostId) ? eventCountObj.get(hostId) : 0);
                    }
                    
            // Unlike fetchEventsForUEBA, no content type is set before writing.
            PrintWriter printWriter = response.getWriter();
            out.info("Out fetchhostDetailsForUEBA");
            printWriter.println(returnObj.toString());
        }
        catch(final Exception e) {
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return null;
    }
    
    /**
     * Maps each host id, as a string, to its event count, also a string, between fromTime and
     * toTime in milliseconds. Hosts with no events are absent, and a failure returns whatever was
     * collected, often an empty object.
     */
    public static JSONObject eventCountofHosts(ArrayList hostIDs, long fromTime, long toTime){
		JSONObject eventCountDetail=new JSONObject();
		try {
			HashSet<String> allLogIndicesSet = LogIndexer.getLogIndicesSet();
			HashSet<String> selIndicesSet = LogSearchUtils.getIndicesInRange(allLogIndicesSet, fromTime/1000, toTime/1000);
			String[] selIndices = selIndicesSet.toArray(new String[selIndicesSet.size()]);
			
			RangeQueryBuilder rangequery = QueryBuilders.rangeQuery("TIME").from(fromTime).to(toTime);
			BoolQueryBuilder resultQuery = QueryBuilders.boolQuery().must(rangequery);
			
			BoolQueryBuilder accessConstrainQuery = QueryBuilders.boolQuery();
			ArrayList appIdExcludeList = new ArrayList();
			
			// Collects the app ids whose FGROUP is outside the four listed groups; events carrying
			// any of these ids are not counted.
			Criteria appExculdeCriteria = new Criteria(Column.getColumn("AppResources","FGROUP"),new String[]{"win_archive","sys_archive","syslog","ibm_as400"},QueryConstants.NOT_IN);
			DataObject appExcludeDobj = PersistenceDBUtil.getPersistence().get("AppResources",appExculdeCriteria);
			if(!appExcludeDobj.isEmpty())
			{
				Iterator rows = appExcludeDobj.getRows("AppResources");
				while(rows.hasNext())
				{
					Row row = (Row) rows.next();
					appIdExcludeList.add(row.get("APPID"));
				}
			}
			
			TermsQueryBuilder selAppsBuilder = QueryBuilders.termsQuery("HOSTID", hostIDs);
			TermsQueryBuilder appExcludeBuilder = QueryBuilders.termsQuery("APPID",appIdExcludeList.toArray());
			// This inner bool has no must clause, so its should clause is required: HOSTID must be
			// one of hostIDs and APPID must not be in the exclude list.
			accessConstrainQuery.should(selAppsBuilder);
			accessConstrainQuery.mustNot(appExcludeBuilder);
			resultQuery.must(accessConstrainQuery);
			
			// Leaves out events whose HOSTTYPE matches FIM.
			BoolQueryBuilder notFIMContrain = QueryBuilders.boolQuery().should(QueryBuilders.matchQuery("HOSTTYPE", "FIM"));			
			resultQuery.mustNot(notFIMContrain);
			
			Client client = Node.getClient();
			// The terms aggregation named "0" is sized to hostIDs.size(), which allows one bucket
			// per requested host; only the bucket doc counts are read.
			SearchResponse response = client.prepareSearch(selIndices).setQuery(resultQuery).addAggregation(AggregationBuilders.terms("0").field("HOSTID").size(hostIDs.size())).execute().actionGet();
			Terms agg=null;
			if(response!=null && response.getAggregations()!=null){
				agg= response.getAggregations().get("0");
				for (Terms.Bucket buc : agg.getBuckets()){
					try{
						eventCountDetail.put(buc.getKeyAsString(),String.valueOf(buc.getDocCount()));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
			return eventCountDetail;
		}

}
