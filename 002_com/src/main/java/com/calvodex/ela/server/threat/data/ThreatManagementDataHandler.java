/*
 * Serves threat-server settings from the database: it lists configured servers, describes a
 * server's polling schedule in a compact form, and queues an immediate feed poll. Each method logs
 * any failure and rethrows it as a predefined BaseStatusCode, so callers see nothing else.
 * Schedules are reported as a number: 0 periodic, 1 daily, 2 weekly, 3 none.
 */
package com.calvodex.ela.server.threat.data;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.config.CalendarScheduleImpl;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatConstants;
import com.zoho.za.dae.threat.constants.taxii.FeedStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreatManagementDataHandler {
	    
	public static final Logger LOGGER = Logger.getLogger(ThreatManagementDataHandler.class.getName());

	/**
	 * Builds title/value pairs from ThreatServers, skipping the default server; value is the id as
	 * a string, and any query or cast failure becomes SQL_PROBLEM.
	 */
	public static JSONArray getServersList() throws BaseStatusCode {

		JSONArray serversList = new JSONArray();
		
		try {
			
			Iterator rowsIterator = DBManager.executeSELECTQuery("ThreatServers", new String[] { "DISPLAY_NAME", "ID" }, null, null);
			
			while (rowsIterator.hasNext()) {
				Row row = (Row) rowsIterator.next();
				Long serverId = (Long) row.get("ID");
				if(!ThreatConstants.DEFAULT_SERVER_ID.equals(serverId)) {
					JSONObject serverObject = new JSONObject();
					serverObject.put("title", String.valueOf(row.get("DISPLAY_NAME")));
					serverObject.put("value", (String) String.valueOf(row.get("ID")));
					serversList.put(serverObject);
				}
			}
			
			return serversList;
			
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception: ", e);
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}
	}
	
	
	/**
	 * The result always has SCHEDULE_TYPE; types 0 to 2 add SCHEDULE_TIME_MINUTES and weekly adds
	 * DAY_OF_WEEK.
	 */
	public static JSONObject getScheduleDetails(Long serverId) throws BaseStatusCode {
		
		JSONObject serverObject = new JSONObject();
		
		try {
			
			HashMap<String, Object> serverCriteriaMap = new HashMap<>();
			serverCriteriaMap.put("ID", serverId);
			
			// A null SCHEDULE_ID yields type 3 without querying the Schedule tables.
			Long scheduleId = (Long) DBManager.getSingleResult("ThreatServers", new String[] { "ID", "SCHEDULE_ID" }, DBManager.formCriteriaMap(serverCriteriaMap), null, "SCHEDULE_ID");
			
			if (scheduleId == null) {
				serverObject.put("SCHEDULE_TYPE", 3);
			} else {
				
				Persistence persistence = DBManager.getPersistence();
				
				// 0: equality comparison
				Criteria scheduleCriteria = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
				
				// One query fetches the Schedule row together with any matching Periodic and
				// Calendar rows.
				SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Schedule"));
				selectQuery.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_ID"));
				selectQuery.addSelectColumn(Column.getColumn("Periodic", "SCHEDULE_ID"));
				selectQuery.addSelectColumn(Column.getColumn("Periodic", "START_DATE"));
				selectQuery.addSelectColumn(Column.getColumn("Calendar", "SCHEDULE_ID"));
				selectQuery.addSelectColumn(Column.getColumn("Calendar", "REPEAT_FREQUENCY"));
				selectQuery.addSelectColumn(Column.getColumn("Calendar", "DAY_OF_WEEK"));
				selectQuery.addSelectColumn(Column.getColumn("Calendar", "TIME_OF_DAY"));
				
				selectQuery.setCriteria(scheduleCriteria);
		
				// left join, so either schedule kind may be absent
				selectQuery.addJoin(new Join("Schedule", "Periodic", new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN));
				selectQuery.addJoin(new Join("Schedule", "Calendar", new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN));
				
				DataObject dataObject = persistence.get(selectQuery);
				
				if (dataObject.isEmpty()) {
					// Thrown here only to reach the catch below, so a missing schedule is reported
					// as SQL_PROBLEM.
					throw new Exception("Schedule not found");
				}
				
				// Periodic is tested first, so a schedule with rows in both tables is reported as
				// periodic.
				if (dataObject.size("Periodic") > 0) {
					serverObject.put("SCHEDULE_TYPE", 0);
					serverObject.put("SCHEDULE_TIME_MINUTES", 0);
					
					Row row = dataObject.getFirstRow("Periodic");
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTime((Date) row.get("START_DATE"));
					
					// Only the minute field of the start date is kept, read through a default-zone
					// Calendar; a start at 10:45 gives 45.
					serverObject.put("SCHEDULE_TIME_MINUTES", calendar.get(Calendar.MINUTE));
				} else if (dataObject.size("Calendar") > 0) {
					Row row = dataObject.getFirstRow("Calendar");
					// String.valueOf turns a null frequency into "null", which matches neither
					// branch and ends in the exception below.
					String repeatFrequency = (String) String.valueOf(row.get("REPEAT_FREQUENCY"));
					
					if (CalendarScheduleImpl.RepeatFrequency.DAILY.toString().equals(repeatFrequency)) {
						serverObject.put("SCHEDULE_TYPE", 1);
					} else if (CalendarScheduleImpl.RepeatFrequency.WEEKLY.toString().equals(repeatFrequency)) {
						serverObject.put("SCHEDULE_TYPE", 2);
						serverObject.put("DAY_OF_WEEK", row.get("DAY_OF_WEEK"));
					} else {
						throw new Exception("Valid schedule type not found");
					}
					
					// TIME_OF_DAY is copied as stored, unlike the periodic branch, which derives
					// minutes from a date.
					serverObject.put("SCHEDULE_TIME_MINUTES", row.get("TIME_OF_DAY"));
				} else {
					throw new Exception("Schedule type not found");
				}
			}
			
			return serverObject;
			
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception: ", e);
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}

	}
	
	/**
	 * Sets the feed to POLL_WAITING before queuing the task; if queuing throws, the status change
	 * stays in place.
	 */
	public static void pollFeedNow(long serverId, long feedId) throws BaseStatusCode {
    	
 		try {
			ThreatManagementAPI.updateFeedStatus(feedId, FeedStatus.POLL_WAITING.getValue());
			ThreatManagementAPI.addPollTask(serverId, feedId);
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE, "Exception: Failed to add poll task: ", e);
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception: Failed to add poll task: ", e);
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}
    }
	
	
}
