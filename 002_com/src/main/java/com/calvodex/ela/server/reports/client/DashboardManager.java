/*
 * Builds the dashboard tab list for one host type. It finds the DashboardReportGroups row whose
 * GROUP_NAME equals the request's HOSTTYPE, loads that group's DashboardReports rows, and appends
 * one JSON entry per report to the caller's array, which then becomes the response. If no group
 * matches, the array is returned unchanged. The return value is 0 on every path that does not
 * throw.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardManager {
	public int getDeviceSummaryTab(JSONObject reqJsonObject, ResponseBuilder responseBuilder, JSONArray result) throws JSONException, DataAccessException{
		ProductBundle i18n = ProductBundle.getInstance();
		// This throws JSONException when HOSTTYPE is absent.
		String hostType = reqJsonObject.getString("HOSTTYPE");
		Criteria cric = new Criteria(Column.getColumn("DashboardReportGroups", "GROUP_NAME"), hostType, QueryConstants.EQUAL);
		DataObject dobj = DataAccess.get("DashboardReportGroups", cric);

		if(!(dobj == null || dobj.isEmpty()))
		{
			// If several groups share the name, only the first GROUP_ID is used.
			Long groupID = (Long) dobj.getFirstValue("DashboardReportGroups", "GROUP_ID");
			try{
				Criteria reportCric = new Criteria(Column.getColumn("DashboardReports", "GROUP_ID"), groupID, QueryConstants.EQUAL);
	    		DataObject reportdobj = DataAccess.get("DashboardReports", reportCric);
	    		if(!(reportdobj == null || reportdobj.isEmpty()))
	    		{
	    			Iterator<?> itr = reportdobj.getRows("DashboardReports");
	    			// The id is the zero-based position in row order, so three reports get 0, 1
	    			// and 2, whether or not a title is found.
	    			int i = 0;
	    			while(itr.hasNext())
	    			{
	    				Row row = (Row) itr.next();
	    				JSONObject obj = new JSONObject();
						// IMPID links the dashboard entry to its EventLogReports row.
						Long impID = (Long) row.get("IMPID");
						obj.put("id", i);
	    				obj.put("reportID", impID);
	    				Criteria impCric = new Criteria(Column.getColumn("EventLogReports", "IMPID"), impID, QueryConstants.EQUAL);
	    				DataObject impdobj = DataAccess.get("EventLogReports", impCric);
	    				if(!(impdobj == null || impdobj.isEmpty()))
	    				{
	    					String ReportName = (String) impdobj.getFirstValue("EventLogReports", "IMP_REPORTNAME");
	    					// The stored report name is used as a ProductBundle key, so the title
	    					// is the localized text. The entry has no title when no report row
	    					// exists.
	    					obj.put("title", i18n.getString(ReportName));
	    				}
	    		        // Entries already in the caller's array stay in front. If a later lookup
	    		        // throws, the entries added so far remain, but setResponse is never
	    		        // reached.
	    		        result.put(obj);
	    		        i++;
	    			}
	    		}
			}catch(DataAccessException e)
			{
				// A database error is passed on to the caller.
				e.printStackTrace();
				throw e;
			}
		}
        responseBuilder.setResponse(result);
        return 0;
	}
}
