/*
 * Lists whitelisted threat sources, with the newest ones first. The column filters from the client
 * are turned into query criteria. finalizeSelectQuery reads the raw "request" parameter as JSON
 * and walks its SEARCH.SEARCH_DATA entries. It ANDs one CONTAINS criterion per non-blank entry
 * onto the table adapter.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.threat;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.data.WhitelistDataHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;
import com.zoho.za.dae.threat.constants.ThreatFeedType;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListedSourceTableModel extends BaseClientDBTableModel {
	
	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// The false flag sorts by WHITELISTED_TIME in descending order, so the latest whitelisting
		// comes first.
		return new SortColumn(Column.getColumn("WhiteListedSources", "WHITELISTED_TIME"),false);
	}
	
	@Override
	public SelectQuery getDefaultSelectQuery() {
		// The base query names only the WhiteListedSources table.
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("WhiteListedSources"));
		return selectQuery;
	}
	
	@Override
	protected void finalizeSelectQuery(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {
		
		try {
			JSONObject request = new JSONObject(elarequestHandler.getRequestParameter("request"));
			JSONObject filters = request.optJSONObject("SEARCH");
			// When the request has no SEARCH object, no extra criterion is added.
			if (filters != null)
			{
				JSONArray filter =  filters.optJSONArray("SEARCH_DATA");
				Criteria finalCriteria = null;
				for(int i=0;i<filter.length();i++) 
				{ 
					JSONObject singleCriteria = (JSONObject) filter.get(i);
				     // Entries whose VALUE is "" or "-1" are skipped, so they don't narrow the
				     // result.
				     if(!singleCriteria.getString("VALUE").equals("") && !singleCriteria.getString("VALUE").equals("-1"))
				     {
				    	String value = (String) singleCriteria.get("VALUE");
				     	// Strips the table prefix from the client's column ID, so
				     	// "WhiteListedSources_SOURCE" becomes "SOURCE". An ID such as
				     	// "AaaLogin_NAME" has no such prefix and passes through unchanged.
				     	String column = ((String) singleCriteria.get("ID")).replace("WhiteListedSources_", "");

				     	// The source type arrives as an ordinal of ThreatFeedType
				     	if(column.equalsIgnoreCase("WHITELISTED_SOURCE_TYPE"))
				     	{
				     		// For example, a value of "2" selects the third ThreatFeedType
				     		// constant, and the criterion then matches against that constant's
				     		// toString() text.
				     		ThreatFeedType valueType = ThreatFeedType.values()[Integer.parseInt(value)];
				     		value = valueType.toString();
				     	}
				     	
				     	Criteria criteria;
				     	
				     	// The login name belongs to the AaaLogin table, so it gets its own column
				     	// reference instead of a WhiteListedSources column.
				     	if ( column.equalsIgnoreCase("AaaLogin_NAME") ) {
				     		criteria = new Criteria(Column.getColumn("AaaLogin", "NAME"), value , QueryConstants.CONTAINS);
				     	}
				     	else {
				     		criteria = new Criteria(Column.getColumn("WhiteListedSources", column), value , QueryConstants.CONTAINS); 
				     	}
				     	
				     	
				     	// Each entry is ANDed onto the previous ones, so a row must match every
				     	// filled-in filter.
				     	if(finalCriteria != null)
				     	{
				     		finalCriteria = finalCriteria.and(criteria);
				     	}
				     	else
				     	{
				     		finalCriteria = criteria;
				     	}
						
				     }
				}
				emberTableAdapter.addCriteria(finalCriteria);
			}
		} catch (JSONException e) {
			// If the request JSON can't be parsed, the error is logged at SEVERE and the query
			// runs without the search filters.
			WhitelistDataHandler.LOGGER.log(Level.SEVERE,  e.toString());
		}
		
		
	}
}
