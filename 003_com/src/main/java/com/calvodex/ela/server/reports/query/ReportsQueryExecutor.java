package com.calvodex.ela.server.reports.query;

import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.zoho.za.commons.controller.ESQueryController;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.dae.utils.DAEUtils;

import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.ListenableActionFuture;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.SearchPhaseExecutionException;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequestBuilder;
import org.elasticsearch.action.support.IndicesOptions;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.WrapperQueryBuilder;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;
import org.elasticsearch.search.sort.SortOrder;

public class ReportsQueryExecutor 
{

	private static final Logger LOGGER = Logger.getLogger(ReportsQueryExecutor.class.getName());
	private static final  long ES_SCROLLTIME;
	static
	{
		// Scroll keep-alive in milliseconds, read from the ES_SCROLLTIME property. The default
		// 600000 is ten minutes.
		ES_SCROLLTIME = Long.parseLong(System.getProperty("ES_SCROLLTIME","600000"));		
	}
	
	public static SearchResponse executeQuery(String formedQuery,Long startTime,Long endTime,int from,int hits,String sessionID,boolean isCancellable,String reportName) 
	{
		return executeQuery(formedQuery,null,startTime,endTime,from,hits, sessionID, isCancellable,reportName);
	}
	
	/**
	 * Need to specify scroll=true if this func is used for exporting huge set of data.
	 * Need to clear the scroll created using ReportsQueryExecutor.clearScroll(String) 
	 * after usage to avoid memory consumption from Elasticsearch.
	 */
	public static SearchResponse executeQuery(String formedQuery,List<AbstractAggregationBuilder> list,Long startTime,Long endTime,int from , int hits,Boolean isScroll,String sessionID,boolean isCancellable, String reportName) 
	{
		HashSet<String> allIndicesSet = new HashSet<String>();
		// startTime and endTime are in milliseconds and are divided down to seconds; for example,
		// 90000 becomes 90. If unarchiving reports no space, the index set stays empty.
		if (ArchiveManager.unArchiveIndices(Node.getClient(),startTime/1000,endTime/1000 , true,"logs" + "_") != DAEUtils.NOSPACE_AVAILABLE_FOR_UNARCHIVE) 
		{
			allIndicesSet = LogIndexer.getLogIndicesSet();
		}
		HashSet<String> selIndicesSet = LogSearchUtils.getIndicesInRange(allIndicesSet, startTime/1000, endTime/1000);
		String[] indices = selIndicesSet.toArray(new String[selIndicesSet.size()]);
		SearchRequestBuilder searchRequestBuilder = Node.getClient().prepareSearch(indices);
		QueryBuilder qb = new WrapperQueryBuilder(formedQuery);
		// Ignores unavailable indices, allows no matching indices, and does not expand wildcards
		// to open or closed indices.
		searchRequestBuilder = searchRequestBuilder.setQuery(qb).setIndicesOptions(IndicesOptions.fromOptions(true, true, false,false));
		// A fragment size of 0 and a fragment count of 0 highlight the whole field value instead
		// of returning fragments.
		HighlightBuilder highlightBuilder = new HighlightBuilder().field("*").preTags("<em class='searchNewHighLight'>").postTags("</em>").fragmentSize(0).numOfFragments(0);
        searchRequestBuilder = searchRequestBuilder.highlighter(highlightBuilder);
		searchRequestBuilder.setFrom(from);
		searchRequestBuilder.setSize(hits);
		// Sorting by TIME descending makes every page and scroll continuation come newest first.
		searchRequestBuilder.addSort("TIME", SortOrder.DESC);  // sorting the results by TIME field in descending order
		if(isScroll)
		{
			// The scroll is only opened when requested, and the caller then owns clearing it.
			searchRequestBuilder.setScroll(new TimeValue(ES_SCROLLTIME));
		}
		if(list!= null && !list.isEmpty())
		{
			for(int i=0;i<list.size();i++)
			{
				searchRequestBuilder.addAggregation(list.get(i));
			}
		}
		// The request is started asynchronously, and the wait happens in getSearchResponse so that
		// the controller can track it.
		return getSearchResponse(searchRequestBuilder.execute(), sessionID, isCancellable,reportName);
	}
	
	   public static SearchResponse executeQuery(String formedQuery,List<AbstractAggregationBuilder> list,Long startTime,Long endTime,int from , int hits,String sessionID,boolean isCancellable, String reportName) 
	   {
		 return executeQuery(formedQuery,list,startTime,endTime,from,hits,false,sessionID, isCancellable,reportName);
	   }
	   
	  /**
	   * This method can be used to directly access an elasticsearch indexed log message. 
	   * @param index Name of the index where the log message is stored
	   * @param logId _id of the log message in the elasticsearch index
	   * @return the search response holding the log message
	   */
	   public static SearchResponse resolveLogs(String index, String logId)
	   {
		   // This call blocks directly and is never registered with ESQueryController, so it
		   // cannot be cancelled through it.
		   SearchResponse response = Node.getClient().prepareSearch().setQuery(QueryBuilders.idsQuery().addIds(logId)).setSize(1).setIndices(index).execute().actionGet();
		   return response;
	   }
	
	/**
	 * Method to execute query object with scroll. This func should be used iff exporting a large set of data. 
	 * This is to avoid heap out of memory as it makes use of elasticsearch Scroll and does not 
	 * load all data in heap at a single shot. The scroll is kept alive for ES_SCROLLTIME.
	 * Need to clear the scroll created using ReportsQueryExecutor.clearScroll(String) 
	 * after usage to avoid memory consumption from Elasticsearch.
	 */
	public static SearchResponse executeQueryWithScroll(String formedQuery,List<AbstractAggregationBuilder> list,Long startTime,Long endTime,int from , int hits,String sessionID,boolean isCancellable,String reportName) 
	{
		return executeQuery(formedQuery,list,startTime,endTime,from,hits,true,sessionID, isCancellable,reportName);
	}
	
	/**
	 * Method to execute query object using scroll. Takes the scrollID 
	 * returned in a bulk query as input. Should call method ReportsQueryExecutor.clearScroll(String)
	 * using the scrollID as input once the bulk query execution is done to clean up the scrollID from
	 * elasticsearch indexes.
	 */
	public static SearchResponse executeQueryWithScroll(String scrollId,String sessionID,Boolean isCancellable,String reportName) 
	{
		SearchScrollRequestBuilder searchRequestBuilder = Node.getClient().prepareSearchScroll(scrollId);
		// Each continuation renews the keep-alive for another ES_SCROLLTIME.
		searchRequestBuilder.setScroll(new TimeValue(ES_SCROLLTIME));
		return getSearchResponse(searchRequestBuilder.execute(), sessionID, isCancellable,reportName);
	}
	
	
	/**
	 * This func will be used to clear the scroll created for a bulk query.
	 * This func should be called after any ReportsQueryExecutor.executeQueryWithScroll call
	 * to clean up the scrolling which would otherwise run till the time value set for it.
	 */
	public static void clearScroll(String scrollID)
	{
		 ClearScrollRequest request = Node.getClient().prepareClearScroll().request();
		 request.addScrollId(scrollID);
		 // The clear request's future is not awaited here.
		 Node.getClient().clearScroll(request);
	}



	/**
	 * Adds the query to the controller, waits for the response and removes the query again.
	 */
	public static SearchResponse getSearchResponse(ListenableActionFuture<SearchResponse> actionFuture,String sessionID, boolean isCancellable, String reportName) {
		SearchResponse searchRes = null;
		// The query is registered under the session before waiting, so that it can be listed or
		// cancelled while it runs.
		Long queryID = ESQueryController.getInstance().addQuery(sessionID,actionFuture, reportName, isCancellable);			
		try {
			searchRes = actionFuture.actionGet();
		} catch (SearchPhaseExecutionException spee) {
			// Only SearchPhaseExecutionException is caught. It is logged and rethrown, so a failed
			// page is not taken for the end of the data.
			LOGGER.log(Level.INFO,spee.getMessage());
			spee.printStackTrace();
			throw spee;
		} finally {
			ESQueryController.getInstance().removeQuery(sessionID, queryID);
		}
		return searchRes;
	}


}
