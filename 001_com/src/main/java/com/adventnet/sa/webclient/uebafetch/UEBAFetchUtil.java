/*
 * Database helpers for the UEBA event fetch: they find a report group's id from its name, build
 * the final query string for a report, and build the host, app and instance access map that limits
 * the search. Each catches its own errors and returns null, partial text or an empty map instead
 * of throwing.
 */
package com.adventnet.sa.webclient.uebafetch;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.parser.DbUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class UEBAFetchUtil 
{
	private static Logger out = Logger.getLogger(UEBAFetchUtil.class.getName());
	
	/**
	 * Returns IMPGROUPID of the first group row with exactly this name, or null when none matches
	 * or the lookup fails.
	 */
	public static Long getGroupIdFromName(String grpName)
	{
		Long grpId=null;
		try
		{
			Criteria criteria = new Criteria(Column.getColumn("EventLogReportGroups","IMP_GROUP_NAME"),grpName,QueryConstants.EQUAL);
			DataObject dboj = PersistenceDBUtil.getPersistence().get("EventLogReportGroups",criteria);
			if(!dboj.isEmpty())
			{
				Row row = dboj.getFirstRow("EventLogReportGroups");
				grpId= (Long) row.get("IMPGROUPID");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return grpId;
	}
	
	public static String appendAdditionalCriteria(String logType,String addCriteria, String reportCriteria)
	{
		StringBuilder queryBuilder = new StringBuilder();
		try
		{
			// The extra criteria are joined with no separator, and only when the report has
			// criteria of its own, so any joining operator has to be part of addCriteria; with
			// empty report criteria they are dropped. Example: "A", " AND B" and format id 7 give
			// "A AND B AND (FORMATID:7)".
			if(!reportCriteria.equals("")){
				reportCriteria += addCriteria;
			}
			queryBuilder=queryBuilder.append(reportCriteria);
			if(!logType.equals(""))
			{
				Long formatId = DbUtil.get_instance().getFormatIdForLogType(logType);
				// A log type with no known format id adds nothing to the query.
				if(formatId!=null){
					if(!reportCriteria.equals(""))
					{
						queryBuilder.append(" AND ");
					}
					queryBuilder.append("(FORMATID:"+formatId+")");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// After an exception, the text built so far is returned.
		return queryBuilder.toString();
	}
	
	/**
	 * Reads every HostGroupMapping row and collects its HOSTIDs, then the distinct app ids of
	 * those hosts and the instance ids of those apps. An empty table or a DataAccessException
	 * gives an empty map.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public static Map<String, Collection<?>> getAccessMap()
	{
		try{
			String hostGroupMappingStr = "HostGroupMapping";
			Table hostGroupMappingTable= Table.getTable(hostGroupMappingStr);		
			SelectQuery selectQuery = new SelectQueryImpl(hostGroupMappingTable);
			selectQuery.addSelectColumn(Column.getColumn(hostGroupMappingStr,"*"));		
			Map<String,Collection<?>> accessMap = new HashMap<String,Collection<?>>();
			
			DataObject dataObject = DataAccess.get(selectQuery);
			if(!dataObject.isEmpty()){
				Iterator<Row> iterator = dataObject.getRows(hostGroupMappingStr);			
				Set<Long> hostIdSet = new HashSet<Long>();
				while(iterator.hasNext()){
					Long currHostId = (Long)iterator.next().get("HOSTID");
					hostIdSet.add(currHostId);
				}
				out.info("selHosts:"+hostIdSet);
				accessMap.put("HOSTID",hostIdSet);
				Set<Long> appIdSet = LaUtil.getDistinctAppIDsFor(hostIdSet);
				accessMap.put("APPID",appIdSet);
				Set instanceIdSet = LaUtil.getInstanceIDs(appIdSet);
				accessMap.put("INSTANCEID", instanceIdSet);
				out.info("AccessMap:"+accessMap);
				return accessMap;
			}
		}catch(DataAccessException e){
			e.printStackTrace();
		}
		Map<String,Collection<?>> resultEmptyAccessMap = new HashMap<String,Collection<?>>();
		return resultEmptyAccessMap;
	}
}
