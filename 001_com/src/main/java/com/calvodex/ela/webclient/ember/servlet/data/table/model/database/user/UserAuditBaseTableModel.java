/*
 * Serves the user audit log table, and only admins are allowed to see it. The base query joins
 * each audit row through AuditModulesVsActions to its module and action names. Both the default
 * and the filter criteria keep rows inside a time window, which is the last 24 hours unless
 * startTime and endTime are given. getFilterCriteria also adds CONTAINS searches, but only on
 * columns that isSelectColumn finds among the base query's selected columns.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.user;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAuditBaseTableModel extends BaseClientDBTableModel {
	
	@Override
	public SelectQuery getDefaultSelectQuery() {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("EventLogUserAudit"));
		// These inner joins drop any audit row whose module-action ID, module or action has no
		// matching row.
		selectQuery.addJoin(new Join("EventLogUserAudit", "AuditModulesVsActions", new String[]  { "AUDIT_MODULE_VS_ACTION_ID" }, new String[] { "AUDIT_MODULE_VS_ACTION_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("AuditModulesVsActions", "AuditModules", new String[]  { "AUDIT_MODULE_ID" }, new String[] { "AUDIT_MODULE_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("AuditModulesVsActions", "AuditActions", new String[] { "AUDIT_ACTION_ID" }, new String[] { "AUDIT_ACTION_ID" }, Join.INNER_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "ID"));
		selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "USERNAME"));
		selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "TIMESTAMP"));
		selectQuery.addSelectColumn(Column.getColumn("AuditModules", "AUDIT_MODULE_NAME"));
		selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "RESOURCENAME"));
		selectQuery.addSelectColumn(Column.getColumn("AuditActions", "AUDIT_ACTION_NAME"));
		selectQuery.addSelectColumn(Column.getColumn("EventLogUserAudit", "STATUS"));
		return selectQuery;
	}
	
	@Override
	protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		try {
			long startTime;
			long endTime;
			// Both ends of the window are epoch milliseconds. 86400000 ms is 24 hours, so the
			// default start is one day before now.
			if(requestHandler.containsParameter("startTime")){
				startTime = requestHandler.getLong("startTime");
			}else{
				startTime = System.currentTimeMillis()-86400000;
			}
			if(requestHandler.containsParameter("endTime")) {
				endTime = requestHandler.getLong("endTime");
			}else{
				endTime =System.currentTimeMillis();
			}
			// The bounds are inclusive: TIMESTAMP >= startTime AND TIMESTAMP <= endTime.
			Criteria crit = new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"),startTime,QueryConstants.GREATER_EQUAL);
		    crit = crit.and(new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"),endTime,QueryConstants.LESS_EQUAL));
		    if(requestHandler.containsParameter("SEARCH")){
				JSONArray searchData=requestHandler.getJSONObject("SEARCH").getJSONArray("SEARCH_DATA");
				for(int i=0;i<searchData.length();i++){
					JSONObject search=searchData.getJSONObject(i);
					// Skips any entry that has no ID or VALUE, whose VALUE is blank after
					// trimming, or whose ID has no underscore to split on.
					if(!((search.has("ID") && search.has("VALUE")) && (!search.getString("VALUE").trim().equalsIgnoreCase("")) && search.getString("ID").indexOf('_') >= 0))
					{
						continue;
					}
					// Doubles each backslash in the trimmed search text before it is used in the
					// CONTAINS criterion.
					String VALUE = search.getString("VALUE").trim().replace("\\", "\\\\");
					// The ID is "<table>_<column>", split at the first underscore
					String TABLE = (search.getString("ID")).substring(0, search.getString("ID").indexOf('_'));
					// For example, "AuditModules_AUDIT_MODULE_NAME" splits into table
					// "AuditModules" and column "AUDIT_MODULE_NAME", because only the first
					// underscore separates them.
					String COLUMN = (search.getString("ID")).substring(search.getString("ID").indexOf('_') + 1);
					// Only columns the base query selects can be searched. Any other table or
					// column pair from the client is ignored.
					if(!isSelectColumn(TABLE, COLUMN))
					{
						continue;
					}
					crit = crit.and(new Criteria(Column.getColumn(TABLE, COLUMN),VALUE , QueryConstants.CONTAINS));
				}
			}
			return crit;
		}catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		try {
			long startTime;
			long endTime;
			Criteria crit=null;
			if(requestHandler.containsParameter("startTime")){
				startTime = requestHandler.getLong("startTime");
			}else{
				startTime = System.currentTimeMillis()-86400000;
			}
			if(requestHandler.containsParameter("endTime")) {
				endTime = requestHandler.getLong("endTime");
			}else{
				endTime =System.currentTimeMillis();
			}
			crit = new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"),startTime,QueryConstants.GREATER_EQUAL);
		    crit = crit.and(new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"),endTime,QueryConstants.LESS_EQUAL));
		    return crit;
		}catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
		
	}
	
	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return new SortColumn(Column.getColumn("EventLogUserAudit", "TIMESTAMP"),false);
	}

	/**
	 * Builds a fresh default query on each call and compares, ignoring case, the table alias and
	 * column name of each of its select columns.
	 */
	private boolean isSelectColumn(String tableName, String columnName) {
		for (Object selectColumn : getDefaultSelectQuery().getSelectColumns()) {
			Column column = (Column) selectColumn;
			if (tableName.equalsIgnoreCase(column.getTableAlias()) && columnName.equalsIgnoreCase(column.getColumnName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean checkISAllowedAccess(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// Only the ADMIN role is allowed to open this table. Every other role gets false.
		if(elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN) {
			return true;
		}else{
			return false;
		}
	}
}
