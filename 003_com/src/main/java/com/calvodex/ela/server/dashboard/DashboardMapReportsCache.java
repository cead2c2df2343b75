/*
 * Remembers, per view ID, whether any ReportsMapConfig row exists for that view. The database is
 * queried only on the first lookup of each view.
 */
package com.calvodex.ela.server.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

import java.util.HashMap;

public class DashboardMapReportsCache {
	
	private static HashMap<Long, Boolean> reportsMap = new HashMap<>();
	
	public static boolean isMapSupported(Long viewID)
	{
		// The lock is held while checkDB queries the database, so concurrent callers wait for it.
		// Entries are never removed, so a cached answer does not change while the process runs.
		synchronized (reportsMap) {
			Boolean supported = reportsMap.computeIfAbsent(viewID, DashboardMapReportsCache::checkDB);
			// A failed query returns null, which is reported here as not supported.
			return supported != null && supported;
		}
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
		    // A failed query yields null, which is not cached, so the next call queries again.
		    e.printStackTrace();
		    return null;
		}
		return false;
	}

}
