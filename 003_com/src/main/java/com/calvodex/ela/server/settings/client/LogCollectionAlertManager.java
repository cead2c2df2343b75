/*
 * Reads and saves the log-collection alert settings: seven SystemConfigurations keys plus the set
 * of hosts stored in the LogCollectionAlert table. getAlertDetails loads both into a
 * ResponseBuilder and adds host display names and per-group host counts from the Hosts and
 * HostGroupMapping tables. storeAlertDetails checks the interval and builds a new host list, first
 * from the selected groups and then from individually selected devices. It replaces the table
 * contents with that list and then calls configureAlertDetails to insert or update the
 * configuration rows. enableDisableAlert changes only the status key and writes an audit entry;
 * failures are printed and turned into FAILED or UNABLE_TO_UPDATE status codes.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.SaUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.ServerUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Manager which handles all the Alert Settings related operations
 *
 */
public class LogCollectionAlertManager {
	/**
	 * Shared lite persistence handle, used here only for the delete in storeAlertDetails; reads
	 * and updates go through getPersistence().
	 */
	public static final Persistence PERSISTENCELITE = PersistenceDBUtil
			.getPersistenceLite();
	
	
	/**
	 * Get all the mail and group details for responseBuilder Obj
	 * @param responseBuilder
	 */
	public static void getAlertDetails(ResponseBuilder responseBuilder)throws BaseStatusCode
	{
		try
		{
			// Host ids are not deduplicated: a host stored once per selected group appears once
			// per row, while group ids are collected uniquely below.
			List<Long> selectedDevices = new ArrayList();
			List<Long> selectedGroups = new ArrayList();
			// These are the same seven keys that configureAlertDetails writes back on save.
			String[] params = { "collectionInterval", "LAlertMail",
					"LAlertSubject", "LAlertStatus", "LBulkMail", "LAMode","LRepeatMail" };
			Map<String, String> paramsDetails = CommonUtil
					.getSysConfigurations(params);
			
			responseBuilder.addKeyPair("INTERVAL",paramsDetails.get("collectionInterval"));
			responseBuilder.addKeyPair("ALERT_MAIL",paramsDetails.get("LAlertMail"));
			responseBuilder.addKeyPair("ALERT_SUBJECT",paramsDetails.get("LAlertSubject"));
			responseBuilder.addKeyPair("ALERT_STATUS",paramsDetails.get("LAlertStatus"));
			responseBuilder.addKeyPair("BULK_MAIL",paramsDetails.get("LBulkMail"));
			responseBuilder.addKeyPair("ALERT_MODE",paramsDetails.get("LAMode"));
			responseBuilder.addKeyPair("IS_REPEAT_MAIL",paramsDetails.get("LRepeatMail"));
			
			SelectQuery selectQuery = new SelectQueryImpl(new Table("LogCollectionAlert"));
			selectQuery.addSelectColumn(new Column(null, "*"));
			DataObject hostDobj = PersistenceDBUtil.getPersistence().get(
					selectQuery);
			Iterator rows = hostDobj.getRows("LogCollectionAlert");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				selectedDevices.add((Long) row.get("HOST_ID"));
				// Rows added for individually picked devices carry no GROUPID and are skipped
				// here; contains() keeps each group id once.
				if(row.get("GROUPID")!=null && !selectedGroups.contains((Long) row.get("GROUPID")))
				{
					selectedGroups.add((Long) row.get("GROUPID"));
				}
			}
			responseBuilder.addKeyPair("SELECTED_DEVICES", new JSONArray(selectedDevices));
			responseBuilder.addKeyPair("SELECTED_GROUPS", new JSONArray(selectedGroups));
			// Names come back in Hosts query order, one per matching host, so they need not line
			// up with SELECTED_DEVICES index by index.
			responseBuilder.addKeyPair("DISPLAY_TEXT", getDisplayText(selectedDevices));
			// With no stored hosts the DEVICE_GROUP_COUNT key is left out of the response
			// entirely.
			if(selectedDevices != null && !selectedDevices.isEmpty())
			{
				responseBuilder.addKeyPair("DEVICE_GROUP_COUNT", getSelectedDeviceGroupCount(selectedDevices));
			}
			responseBuilder.addKeyPair("MAIL_DETAILS", ServerUtil.getMailServerInfo() );
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
	}
	
	/**
	 * Counts how many of the given hosts belong to each group, keyed by the group id as a string;
	 * for example, hosts 5 and 6 in group 2, with host 6 also in group 3, give {"2":2,"3":1}.
	 */
	private static JSONObject getSelectedDeviceGroupCount(List<Long> selectedDevices) throws Exception{
			
			JSONObject groupCount = new JSONObject();
			// 8 = IN comparator
			Criteria criteria = new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"),selectedDevices.toArray(), QueryConstants.IN);
			try {
		
					DataObject hostDO = PersistenceDBUtil.getPersistence().get("HostGroupMapping", criteria);
					Iterator<?> hostItr = hostDO.getRows("HostGroupMapping");
					
					while (hostItr.hasNext()) {
						Row hostRow = (Row) hostItr.next();
						String groupID = hostRow.get("GROUPID").toString();
						if(!groupCount.has(groupID))
						{
							groupCount.put(groupID, 1);
						}
						else
						{
							// The stored value is an Integer because put() above received an int,
							// so this cast holds for every repeat.
							int count = (Integer)groupCount.get(groupID);
							groupCount.put(groupID, count+1);
						}
					}
					return groupCount;
			
				} catch (DataAccessException e) {
					// The data-access cause is dropped here; getAlertDetails reports any failure
					// as FAILED.
					throw new Exception("Failed to Get");
				}
		}
	
	/**
	 * Expects ALERT_DETAILS holding alertInterval as a numeric string and a devices object with
	 * selectedDevices and selectedGroups arrays; a missing key, a non-number or an out-of-range
	 * interval all end as UNABLE_TO_UPDATE.
	 */
	public static void storeAlertDetails(JSONObject reqJsonObject)throws BaseStatusCode
	{
		try
		{
			JSONObject alertDetails = (JSONObject)reqJsonObject.get("ALERT_DETAILS");
			// A missing alertInterval gives null here, and parseInt(null) throws
			// NumberFormatException, which the outer catch maps to UNABLE_TO_UPDATE.
			Integer collectionInterval = Integer.parseInt(alertDetails.optString("alertInterval", null));
			//Allowed range: 30 to 142560 minutes
			if ((collectionInterval < 30) || (collectionInterval > 142560)) {
				// Thrown inside the try, so the catch below prints it and rethrows the same status
				// code.
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
			} 
			else {
				DataObject dobj = PersistenceDBUtil.getPersistenceLite()
						.constructDataObject();
				JSONObject deviceDetails = ((JSONObject) alertDetails
						.get("devices"));
				JSONArray selectedDevices = (JSONArray) deviceDetails
						.get("selectedDevices");
				JSONArray selectedGroups = (JSONArray) deviceDetails
						.get("selectedGroups");
				// Group rows are built first, one per host currently in the group, tagged with
				// GROUPID so getAlertDetails can report the group as selected; a host in two
				// selected groups gets two rows.
				for (int i = 0; i < selectedGroups.length(); i++) {
					Long groupId = selectedGroups.getLong(i);
					ArrayList<Long> hostIDlist = SaUtil.getHostIDs(groupId);
					for (Long hostid : hostIDlist) {
						Row hidalert = new Row("LogCollectionAlert");
						hidalert.set("HOST_ID", hostid);
						hidalert.set("STATUS", new Integer(0));
						hidalert.set("GROUPID", groupId);
						dobj.addRow(hidalert);
					}

				}
				for (int i = 0; i < selectedDevices.length(); i++) {
					Long hostid = selectedDevices.getLong(i);
					// 0 = EQUAL comparator
					Row row = dobj.getRow("LogCollectionAlert",
							new Criteria(Column.getColumn("LogCollectionAlert",
									"HOST_ID"), hostid, QueryConstants.EQUAL));
					if (row == null) {
						Row hidalert = new Row("LogCollectionAlert");
						hidalert.set("HOST_ID", hostid);
						hidalert.set("STATUS", new Integer(0));
						dobj.addRow(hidalert);
					}
				}
				// Device rows are saved before the settings. If configureAlertDetails fails, the
				// new device list stays stored even though 7938 is reported.
				// Every save replaces the whole alert device list, once the input has been read.
				DeleteQuery dq = new DeleteQueryImpl("LogCollectionAlert");
				PERSISTENCELITE.delete(dq);
				PersistenceDBUtil.getPersistence().update(dobj);
				// The interval is saved from the raw request text, not the parsed number, so "060"
				// passes the check as 60 but is stored as "060".
				configureAlertDetails(alertDetails);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}
	
	/**
	 * This Method will set or unset the Alert Status(DOWN or Back ON)
	 * @param reqJsonObject
	 * @throws BaseStatusCode
	 */
	public static void enableDisableAlert(JSONObject reqJsonObject)throws BaseStatusCode
    {
	  try 
	  {
		// Without ALERT_STATUS nothing is written and no audit entry is made.
		String status = reqJsonObject.optString("ALERT_STATUS", null);
		if (status != null) {
			Criteria criteria = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAlertStatus", QueryConstants.EQUAL);
			DataObject obj = PersistenceDBUtil.getPersistence().get("SystemConfigurations", criteria);
			Row statusrow = new Row("SystemConfigurations");
			statusrow.set("CONF_NAME", "LAlertStatus");
			statusrow.set("CONF_VALUE", status);
			if (obj.findRow(statusrow) == null) {
				obj.addRow(statusrow);
			} 
			else {
				obj.updateRow(statusrow);
			}
			PersistenceDBUtil.getPersistence().update(obj);
			// The value "1" is audited as DISABLED and any other value as ENABLED.
			if (status.equals("1")) {
				new AuditEntry(
						AuditEntry.getModuleVsActionId(
								AuditEntry.ResourceType.ADMIN_SETTINGS,
								AuditEntry.ActionType.DISABLED),
								"Device down alert").commitEntry();
			} else {
				new AuditEntry(
						AuditEntry.getModuleVsActionId(
								AuditEntry.ResourceType.ADMIN_SETTINGS,
								AuditEntry.ActionType.ENABLED),
								"Device down alert").commitEntry();
			}
		}
	}
	catch(Exception e)
	{	
		e.printStackTrace();
		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
	}
    }
	
	/**
	 * Returns the DISPLAY_NAME of each Hosts row whose id is in the list; a failed lookup is
	 * replaced by a generic exception.
	 */
	private static JSONArray getDisplayText(List<Long> selectedDevices) throws Exception {
		JSONArray displayText = new JSONArray();
		Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"),
				selectedDevices.toArray(), QueryConstants.IN);
		try {

			DataObject hostDO = PersistenceDBUtil.getPersistence().get("Hosts",criteria);
			Iterator<?> hostItr = hostDO.getRows("Hosts");
			while (hostItr.hasNext()) {
				Row hostRow = (Row) hostItr.next();
				displayText.put((String) hostRow.get("DISPLAY_NAME"));
			}
			return displayText;
		} catch (DataAccessException e) {
			throw new Exception("Failed to Get");
		}
	}
	
	  /**
	   * Fetches all seven configuration rows in one OR query, then builds a row for each key and
	   * either adds it or updates it in the fetched object. It saves everything in one update and
	   * then writes a MODIFIED audit entry.
	   */
	  private static void configureAlertDetails(JSONObject alertDetails) throws Exception
	  {
	    
	    SelectQueryImpl query1 = new SelectQueryImpl(new Table("SystemConfigurations"));
		query1.addSelectColumn(new Column("SystemConfigurations", "*"));
		
		Criteria migCrit = new Criteria(new Column("SystemConfigurations", 
			      "CONF_NAME"), "collectionInterval", QueryConstants.EQUAL);
		Criteria migCrit1 = new Criteria(new Column("SystemConfigurations", 
			      "CONF_NAME"), "LAlertMail", QueryConstants.EQUAL);
		Criteria migCrit2 = new Criteria(new Column("SystemConfigurations", 
			      "CONF_NAME"), "LAlertSubject", QueryConstants.EQUAL);
		Criteria migCrit3 = new Criteria(new Column("SystemConfigurations", 
			      "CONF_NAME"), "LAlertStatus", QueryConstants.EQUAL);
		
		Criteria migCrit4 = new Criteria(new Column("SystemConfigurations", 
			      "CONF_NAME"), "LBulkMail", QueryConstants.EQUAL);
		Criteria migCrit5 = new Criteria(new Column("SystemConfigurations", 
		      "CONF_NAME"), "LAMode", QueryConstants.EQUAL);
		Criteria migCrit6 = new Criteria(new Column("SystemConfigurations", 
		      "CONF_NAME"), "LRepeatMail", QueryConstants.EQUAL);
		
		Criteria cri = migCrit.or(migCrit1).or(migCrit2).or(migCrit3)
				.or(migCrit4).or(migCrit5).or(migCrit6);
		query1.setCriteria(cri);
		
		try {
			
			String status = null;
			// LBulkMail is always written as "0", whatever the request holds.
			String bulk = "0";
			DataObject obj1 = PersistenceDBUtil.getPersistence().get(query1);
			Row intervalRow = new Row("SystemConfigurations");
			intervalRow.set("CONF_NAME", "collectionInterval");
			intervalRow.set("CONF_VALUE",alertDetails.optString("alertInterval", null));
			if (obj1.findRow(intervalRow) == null) {
				obj1.addRow(intervalRow);
			} else {
				obj1.updateRow(intervalRow);
			}
			// The mail address is touched only when alertMail is present; the other keys are
			// written even when absent, with the null that optString returns.
			if (alertDetails.has("alertMail")) {
				
				Row mailRow = new Row("SystemConfigurations");
				mailRow.set("CONF_NAME", "LAlertMail");
				mailRow.set("CONF_VALUE",alertDetails.optString("alertMail", null));
				if (obj1.findRow(mailRow) == null) {
					obj1.addRow(mailRow);
				} 
				else {
					obj1.updateRow(mailRow);
				}
			}
			Row subjectRow = new Row("SystemConfigurations");
			subjectRow.set("CONF_NAME", "LAlertSubject");
			subjectRow.set("CONF_VALUE",alertDetails.optString("alertSubject", null));
			if (obj1.findRow(subjectRow) == null) {
				obj1.addRow(subjectRow);
			} 
			else {
				obj1.updateRow(subjectRow);
			}
			
			status = alertDetails.optString("alertStatus", null);
			Row statusRow = new Row("SystemConfigurations");
			statusRow.set("CONF_NAME","LAlertStatus");
			statusRow.set("CONF_VALUE", status);
			// The ENABLED audit entry is written only when no status row existed yet; updating an
			// existing row adds nothing beyond the final MODIFIED entry.
			if(obj1.findRow(statusRow)==null){
			obj1.addRow(statusRow);
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,AuditEntry.ActionType.ENABLED),"Device down alert").commitEntry();
			}
			else{
				obj1.updateRow(statusRow);
			}
			
			Row bulkRow = new Row("SystemConfigurations");
			bulkRow.set("CONF_NAME", "LBulkMail");
			bulkRow.set("CONF_VALUE", bulk);
			if (obj1.findRow(bulkRow) == null) {
				obj1.addRow(bulkRow);
			} 
			else {
				obj1.updateRow(bulkRow);
			}
			
			Row mode = new Row("SystemConfigurations");
			mode.set("CONF_NAME", "LAMode");
			mode.set("CONF_VALUE",alertDetails.optString("alertMode", null));
			if(obj1.findRow(mode)==null){
				obj1.addRow(mode);
			}
			else{
				obj1.updateRow(mode);
			}
			
			// Unlike the other keys, this row is fetched rather than built and has no insert
			// branch, so it expects an LRepeatMail row to already exist.
			Row repeatMailRow = obj1.getRow("SystemConfigurations",migCrit6);
			repeatMailRow.set("CONF_VALUE",alertDetails.optString("isRepeatNotify",null));
			obj1.updateRow(repeatMailRow);
			
			PersistenceDBUtil.getPersistence().update(obj1);
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,AuditEntry.ActionType.MODIFIED),"Device down alert").commitEntry();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure becomes a generic exception, which storeAlertDetails maps to
			// UNABLE_TO_UPDATE.
			throw new Exception("Unable to update");
		}
	  }
}
