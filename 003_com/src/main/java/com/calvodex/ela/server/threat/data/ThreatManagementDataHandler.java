/*
 * Reads and updates threat-feed server settings through the product's persistence layer and
 * ThreatManagementAPI. getServersList lists configured servers as title/value pairs, and
 * getScheduleDetails maps a server's stored schedule to a numeric SCHEDULE_TYPE with time and day
 * fields. pollFeedNow marks a feed as waiting and queues an immediate poll. The methods share only
 * the logger, and each logs any failure and rethrows it as a BaseStatusCode.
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
     * Returns one {title, value} object per ThreatServers row except the default server, with both
     * fields turned into strings; no rows gives an empty array. Any failure, including the cast of
     * ID to Long, becomes SQL_PROBLEM.
     */
    public static JSONArray getServersList() throws BaseStatusCode {

        JSONArray serversList = new JSONArray();

        try {

            Iterator rowsIterator = DBManager.executeSELECTQuery("ThreatServers",
                    new String[]{"DISPLAY_NAME", "ID"}, null, null);

            while (rowsIterator.hasNext()) {

                Row row = (Row) rowsIterator.next();
                Long serverId = (Long) row.get("ID");

                // The default server is left out of the list.
                if (ThreatConstants.DEFAULT_SERVER_ID.equals(serverId)) {
                    continue;
                }

                JSONObject serverObject = new JSONObject();
                serverObject.put("title", String.valueOf(row.get("DISPLAY_NAME")));
                serverObject.put("value", String.valueOf(row.get("ID")));

                serversList.put(serverObject);

            }

            return serversList;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: " , e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * SCHEDULE_TYPE codes set here are 0 for periodic, 1 for daily, 2 for weekly and 3 for no
     * schedule attached. SCHEDULE_TIME_MINUTES holds the minute of the start time for periodic
     * schedules and the stored TIME_OF_DAY for calendar ones.
     */
    public static JSONObject getScheduleDetails(Long serverId) throws BaseStatusCode {

        JSONObject serverObject = new JSONObject();

        try {

            HashMap<String, Object> serverCriteriaMap = new HashMap<>();
            serverCriteriaMap.put("ID", serverId);

            Long scheduleId = (Long) DBManager.getSingleResult("ThreatServers", new String[]{"ID", "SCHEDULE_ID"},
                            DBManager.formCriteriaMap(serverCriteriaMap), null, "SCHEDULE_ID");

            // A server with no SCHEDULE_ID returns only SCHEDULE_TYPE 3, with no time fields.
            if (scheduleId == null) {

                serverObject.put("SCHEDULE_TYPE", 3);

            } else {

                Persistence persistence = DBManager.getPersistence();

                Criteria scheduleCriteria = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Schedule"));
                selectQuery.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_ID"));

                selectQuery.addSelectColumn(Column.getColumn("Periodic", "SCHEDULE_ID"));
                selectQuery.addSelectColumn(Column.getColumn("Periodic", "START_DATE"));

                selectQuery.addSelectColumn(Column.getColumn("Calendar", "SCHEDULE_ID"));
                selectQuery.addSelectColumn(Column.getColumn("Calendar", "REPEAT_FREQUENCY"));
                selectQuery.addSelectColumn(Column.getColumn("Calendar", "DAY_OF_WEEK"));
                selectQuery.addSelectColumn(Column.getColumn("Calendar", "TIME_OF_DAY"));

                selectQuery.setCriteria(scheduleCriteria);

                // Left joins keep the Schedule row even when only Periodic or only Calendar has a
                // matching row, so the size checks below can tell the two kinds apart.
                selectQuery.addJoin(new Join("Schedule", "Periodic", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
                selectQuery.addJoin(new Join("Schedule", "Calendar", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));

                DataObject dataObject = persistence.get(selectQuery);

                if (dataObject.isEmpty()) {
                    // This and the other Exceptions thrown below are caught at the end of the
                    // method and reported as SQL_PROBLEM, not as a missing-data code.
                    throw new Exception("Schedule not found");
                }

                // Periodic is checked first, so a schedule with rows in both tables is reported as
                // periodic.
                if (dataObject.size("Periodic") > 0) {

                    serverObject.put("SCHEDULE_TYPE", 0);
                    serverObject.put("SCHEDULE_TIME_MINUTES", 0);

                    Row row = dataObject.getFirstRow("Periodic");

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime((Date) row.get("START_DATE"));
                    // Only the minute field of START_DATE is kept, so a start time of 14:25 yields
                    // 25.
                    serverObject.put("SCHEDULE_TIME_MINUTES", calendar.get(Calendar.MINUTE));

                } else if (dataObject.size("Calendar") > 0) {

                    Row row = dataObject.getFirstRow("Calendar");
                    String repeatFrequency = String.valueOf(row.get("REPEAT_FREQUENCY"));

                    // REPEAT_FREQUENCY is compared as a string against the enum names, and any
                    // frequency other than DAILY or WEEKLY fails the request.
                    if (CalendarScheduleImpl.RepeatFrequency.DAILY.toString().equals(repeatFrequency)) {
                        serverObject.put("SCHEDULE_TYPE", 1);
                    } else if (CalendarScheduleImpl.RepeatFrequency.WEEKLY.toString().equals(repeatFrequency)) {
                        serverObject.put("SCHEDULE_TYPE", 2);
                        // Only weekly schedules carry DAY_OF_WEEK, which is copied as stored.
                        serverObject.put("DAY_OF_WEEK", row.get("DAY_OF_WEEK"));
                    } else {
                        throw new Exception("Valid schedule type not found");
                    }

                    serverObject.put("SCHEDULE_TIME_MINUTES", row.get("TIME_OF_DAY"));

                } else {
                    throw new Exception("Schedule type not found");
                }

            }

            return serverObject;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: " , e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * Sets the feed's status to POLL_WAITING before queuing the poll task, so the status is
     * already written if adding the task then fails. A JSONException from either call maps to
     * INVALID_PARAMETERS and any other exception to SQL_PROBLEM.
     */
    public static void pollFeedNow(long serverId, long feedId) throws BaseStatusCode {

        try {

            ThreatManagementAPI.updateFeedStatus(feedId, FeedStatus.POLL_WAITING.getValue());

            ThreatManagementAPI.addPollTask(serverId, feedId);

        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to add poll task: ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        } catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception: Failed to add poll task: ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }
}
