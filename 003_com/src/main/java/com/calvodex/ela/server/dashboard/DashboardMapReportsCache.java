package com.calvodex.ela.server.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

import java.util.HashMap;

public class DashboardMapReportsCache {
	
	/**
	 * Per view, records whether a map config row exists. Entries are never removed, so the first
	 * answer for a view is kept.
	 */
	private static HashMap<Long, Boolean> reportsMap = new HashMap<>();
	
	public static boolean isMapSupported(Long viewID)
	{
		return reportsMap.computeIfAbsent(viewID, DashboardMapReportsCache::checkDB);
	}
	
	private static Boolean checkDB(Long viewID)
	{
		try
		{
			String reportsMapConfig = "ReportsMapConfig";
		    Criteria criteria = new Criteria(Column.getColumn(reportsMapConfig, "VIEW_ID"), viewID, QueryConstants.EQUAL);
		    DataObject dObj = DataAccess.get(reportsMapConfig, criteria);
		    if (dObj.getRows(reportsMapConfig).hasNext()) {
		        return true;
		    }
		} catch(Exception e) {
		    // A failed query yields false, and that false is cached like a real answer.
		    e.printStackTrace();
		}
		return false;
	}

}
