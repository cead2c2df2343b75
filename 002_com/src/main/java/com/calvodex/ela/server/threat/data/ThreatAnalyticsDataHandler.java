/*
 * Serves threat-analytics data to the popup, settings and alert views, and parses alert text. Each
 * request first passes plugin, license and refresh-token checks. It then either asks
 * ThreatManagementAPI for feed data or reads sync and schedule state from ThreatAnalyticsServers,
 * joined to the activity and scheduling tables. Alert messages are matched against the malicious
 * IP/URL/domain/source patterns to pull out the flagged value and a feed type, which
 * WhitelistDataHandler also works with. Failures are logged and rethrown as BaseStatusCode errors,
 * and every field and method is static.
 */
package com.calvodex.ela.server.threat.data;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.ember.transformer.config.TransformerUtil;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.config.CalendarScheduleImpl;
import com.zoho.log360.agent.util.DBUtils;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatServerStatus;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;
import com.zoho.za.dae.threat.util.analytics.ThreatAnalyticsUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatAnalyticsDataHandler {

    public static final Logger LOGGER = Logger.getLogger(ThreatAnalyticsDataHandler.class.getName());
    public static final Pattern IP_ADDRESS = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
    private static final Pattern IP_PATTERN = Pattern.compile("Malicious IP[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    private static final Pattern URL_PATTERN = Pattern.compile("Malicious URL[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOMAIN_PATTERN = Pattern.compile("Malicious domain[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    private static final Pattern SOURCE_PATTERN = Pattern.compile("Malicious Source[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    static final Pattern CIDR_PATTERN =
			Pattern.compile("^([0-9]{1,3}\\.){3}[0-9]{1,3}(/([0-9]|[1-2][0-9]|3[0-2]))?$");
    static final Pattern DOMAIN_ADDRESS = Pattern.compile("^(?!://)([a-zA-Z0-9-_]+\\.)*[a-zA-Z0-9][a-zA-Z0-9-_]+\\.[a-zA-Z]{2,11}?$");
    static final Pattern URL_ADDRESS = Pattern.compile("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)");

    /**
     * Bundle that supplies the localized FEED_STATUS_MSG texts in getScheduleDetails.
     */
    public static ProductBundle i18n = ProductBundle.getInstance();

    /**
     * Builds the popup payload for one threat source, given in data under "data". It gates on
     * plugin, license and token, fetches analytics from ThreatManagementAPI, and lets
     * ThreatAnalyticsResponseParser work on the response with the request and client time zone. It
     * then adds IS_WHITELISTED after reclassifying the source through WhitelistDataHandler.
     */
    public static JSONObject getPopupData(JSONObject data, TimeZone timeZone) throws BaseStatusCode {
        try {
            // Both the plugin and a registered license are required; either one missing gives code
            // 10001 before any remote call is made.
            if (!(isPluginAvailable() && isRegisteredLicense())) {
                throw BaseStatusCode.getBaseStatusCode(10001);
            }
            if (!ThreatManagementAPI.isRefreshTokenAvailable()) {
                throw BaseStatusCode.getBaseStatusCode(10002);
            }
            // A null reply means the feed server gave nothing usable, which is reported as
            // FEEDS_SERVER_UNAVAILABLE rather than as a parse error.
            JSONObject jsonObject = ThreatManagementAPI.getThreatAnalyticsPopupData(data);
            if (jsonObject == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE);
            }
            ThreatAnalyticsResponseParser.parsePopupData(jsonObject, data, timeZone);
            WhitelistDataHandler whitelistDataHandler = WhitelistDataHandler.getInstance();
            // The whitelist check uses the value and feed type from WhitelistDataHandler, not the
            // raw input. If feed_type names no ThreatFeedType constant, valueOf throws and the
            // final catch maps it to REFRESH_TOKEN_UNAVAILABLE.
            JSONObject whitelistSourceData = whitelistDataHandler.getIpUrlCIDRDomainFromSource(data.getString("data"));
            ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(whitelistSourceData.getString("feed_type")), whitelistSourceData.getString("data"));
            jsonObject.put("IS_WHITELISTED", ThreatManagementAPI.isWhiteListed(threatSourceValue));
            return jsonObject;
        } catch (BaseStatusCode exception) {
            throw exception;
        } catch (IOException exception) {
            LOGGER.log(Level.SEVERE, "Exception: ", exception);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE);
        } catch (JSONException exception) {
            LOGGER.log(Level.SEVERE, "Exception: ", exception);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_RESPONSE);
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Exception: ", exception);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE);
        }
    }

    /**
     * Returns sync status, masked access key, last sync time and schedule settings for the
     * analytics server. An empty JSONObject comes back when the query finds no rows.
     */
    public static JSONObject getScheduleDetails(TimeZone timeZone) throws BaseStatusCode {
        try {
            if (!isPluginAvailable()) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PLUGIN_UNAVAILABLE);
            }
        } catch (JSONException exception) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PLUGIN_UNAVAILABLE);
        }
        if (!ThreatManagementAPI.isRefreshTokenAvailable()) {
            // With no refresh token, an existing auth token means the feature was turned off and
            // gives THREAT_ANALYTICS_DISABLED; otherwise the token was never set up and gives
            // REFRESH_TOKEN_UNAVAILABLE.
            if(DBUtils.getAuthToken() != null){
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.THREAT_ANALYTICS_DISABLED);
            }
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE);
        }
        JSONObject serverObject = new JSONObject();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ThreatAnalyticsServers"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_SCHEDULE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_STATUS"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_TIME"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_STATUS"));
            selectQuery.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("Periodic", "SCHEDULE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("Periodic", "START_DATE"));
            selectQuery.addSelectColumn(Column.getColumn("Calendar", "SCHEDULE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("Calendar", "REPEAT_FREQUENCY"));
            selectQuery.addSelectColumn(Column.getColumn("Calendar", "DAY_OF_WEEK"));
            selectQuery.addSelectColumn(Column.getColumn("Calendar", "TIME_OF_DAY"));
            selectQuery.addSortColumn(new SortColumn(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_TIME"), false));
            // All joins are left joins, so a server row is still returned when it has no schedule,
            // feeds or activities. Periodic and Calendar both hang off Schedule, and whichever one
            // holds rows decides the schedule type below.
            selectQuery.addJoin(new Join("ThreatAnalyticsServers", "Schedule", new String[]{"ANALYTICS_SERVER_SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("ThreatAnalyticsServers", "ThreatAnalyticsFeeds", new String[]{"ANALYTICS_SERVER_ID"}, new String[]{"ANALYTICS_FEED_SERVER_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("ThreatAnalyticsFeeds", "ThreatAnalyticsActivities", new String[]{"ANALYTICS_FEED_ID"}, new String[]{"ANALYTICS_ACTIVITY_FEED_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("Schedule", "Periodic", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("Schedule", "Calendar", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));

            Persistence persistence = DBManager.getPersistence();
            DataObject dataObject = persistence.get(selectQuery);

            // With no rows at all, the method skips everything below and returns the empty object.
            if(!dataObject.isEmpty()) {
                String token = DBUtils.getThreatAuthToken();
                if (token != null) {
                    // Tokens under 13 characters are shown in full. Longer ones keep only the
                    // first 8 and last 5 characters around a run of asterisks, so for a
                    // 20-character token characters 0–7 and 15–19 stay visible.
                    int len = token.length();
                    if (len < 13) {
                        serverObject.put("ACCESS_KEY", token);
                    } else {
                        serverObject.put("ACCESS_KEY", token.substring(0, 8) + "******************" + token.substring(len - 5));
                    }
                }

                // The caller's time zone is passed under "clienttimezone" so LAST_SYNC is
                // formatted for the client, not for the server.
                Map<Object, Object> additionalArgs = new HashMap<>();
                additionalArgs.put("clienttimezone", timeZone);
                // LAST_SYNC comes from an activity row whose status is true. When no such row
                // exists the field is "-".
                Criteria criteria = new Criteria(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_STATUS"), true, QueryConstants.EQUAL);
                Row activityRow = dataObject.getRow("ThreatAnalyticsActivities", criteria);
                if (activityRow != null) {
                    serverObject.put("LAST_SYNC", TransformerUtil.getDateFromMilliSec((Long) activityRow.get("ANALYTICS_ACTIVITY_TIME"), additionalArgs));
                } else {
                    serverObject.put("LAST_SYNC", "-");
                }

                if (dataObject.size("ThreatAnalyticsServers") > 0) {
                    serverObject.put("SYNC_STATUS", dataObject.getRow("ThreatAnalyticsServers").get("ANALYTICS_SERVER_STATUS"));
                    // True when at least one server row has a non-null schedule id.
                    serverObject.put("IS_SCHEDULE_ENABLED", dataObject.getRows("ThreatAnalyticsServers", new Criteria(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_SCHEDULE_ID"),
                            null, QueryConstants.NOT_EQUAL)).hasNext());
                } else {
                    serverObject.put("SYNC_STATUS", "-");
                    serverObject.put("IS_SCHEDULE_ENABLED", false);
                }
                // The stored status is used as an ordinal, so a stored value n selects
                // ThreatServerStatus.values()[n].
                ThreatServerStatus statusCode = ThreatServerStatus.values()[((Long)serverObject.get("SYNC_STATUS")).intValue()];

                // POLLING_FAILED and any status not listed share the failure message and help
                // link. The other listed states send an empty link.
                switch (statusCode){
                    case IDLE:
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("Success"));
                        serverObject.put("FEED_TB_LINK", "");
                        break;

                    case POLLING:
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.syncing"));
                        serverObject.put("FEED_TB_LINK", "");
                        break;

                    case POLLING_FAILED:
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.failed"));
                        serverObject.put("FEED_TB_LINK", "/help/StandaloneManagedServer-UserGuide/Configurations/threat-management-config.html");
                        break;

                    case DISABLED:
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.paused"));
                        serverObject.put("FEED_TB_LINK", "");
                        break;

                    default:
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.failed"));
                        serverObject.put("FEED_TB_LINK", "/help/StandaloneManagedServer-UserGuide/Configurations/threat-management-config.html");
                        break;
                }

                // Periodic rows win over Calendar rows. For a periodic schedule only the minute of
                // START_DATE is kept, read through Calendar.getInstance() in the JVM default time
                // zone; a start of 09:45 gives 45.
                if (dataObject.size("Periodic") > 0) {
                    serverObject.put("SCHEDULE_TYPE", 0);
                    serverObject.put("SCHEDULE_TIME_MINUTES", 0);
                    Row row = dataObject.getFirstRow("Periodic");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime((Date) row.get("START_DATE"));
                    serverObject.put("SCHEDULE_TIME_MINUTES", calendar.get(Calendar.MINUTE));
                } else if (dataObject.size("Calendar") > 0) {
                    Row row = dataObject.getFirstRow("Calendar");
                    String repeatFrequency = String.valueOf(row.get("REPEAT_FREQUENCY"));
                    // DAILY maps to type 1 and WEEKLY to type 2 with DAY_OF_WEEK. Any other
                    // frequency leaves SCHEDULE_TYPE unset, while SCHEDULE_TIME_MINUTES is still
                    // copied from TIME_OF_DAY.
                    if (CalendarScheduleImpl.RepeatFrequency.DAILY.toString().equals(repeatFrequency)) {
                        serverObject.put("SCHEDULE_TYPE", 1);
                    } else if (CalendarScheduleImpl.RepeatFrequency.WEEKLY.toString().equals(repeatFrequency)) {
                        serverObject.put("SCHEDULE_TYPE", 2); // 2 corresponds to Weekly
                        serverObject.put("DAY_OF_WEEK", row.get("DAY_OF_WEEK"));
                    }
                    serverObject.put("SCHEDULE_TIME_MINUTES", row.get("TIME_OF_DAY"));
                }
            }
            return serverObject;
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Exception: ", exception);
            throw BaseStatusCode.getBaseStatusCode(7430);
        }
    }
    /**
     * Reads the advanced-threat-analytics flag from the license handler.
     */
    public static boolean isPluginAvailable() throws JSONException {
        return LicenseHandler.getInstance().isAdvanceThreatAnalyticsEnabled();
    }

    /**
     * True only for the REGISTERED license type. Every other type fails the popup and configured
     * checks.
     */
    public static boolean isRegisteredLicense(){
        return LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.REGISTERED;
    }
    /**
     * The banner shows when the plugin is off or no refresh token exists; the license type is not
     * considered here.
     */
    public static boolean showThreatAnalyticsBanner() throws JSONException{
        return ( !isPluginAvailable() || !ThreatManagementAPI.isRefreshTokenAvailable());
    }

    /**
     * Finds the flagged value in an alert message by trying the IP, URL, domain and source
     * patterns in that order, so the first match wins. An alert that lists both an IP and a URL
     * reports the IP. If none match, INVALID_PARAMETERS is thrown.
     */
    public static JSONObject getIpUrlDomainForAlert(String alertMsg, boolean forWhitelist) throws BaseStatusCode, JSONException{
        JSONObject jsonObject = new JSONObject();
        Matcher matcher = IP_PATTERN.matcher(alertMsg);
        if (matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            jsonObject.put("feed_type", ThreatFeedType.IP.name());
            return jsonObject;
        }
        matcher = URL_PATTERN.matcher(alertMsg);
        if (matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            jsonObject.put("feed_type", ThreatFeedType.URL.name());
            return jsonObject;
        }
        matcher = DOMAIN_PATTERN.matcher(alertMsg);
        if (matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            matcher = IP_ADDRESS.matcher(matcher.group(1).trim());
            if (matcher.find()) {
                jsonObject.put("feed_type", ThreatFeedType.IP.name());
            } else {
                jsonObject.put("feed_type", ThreatFeedType.URL.name());
            }
            return jsonObject;
        }
        matcher = SOURCE_PATTERN.matcher(alertMsg);
        if (matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            // For whitelisting, the feed type comes from WhitelistDataHandler's classification.
            // Otherwise the same dotted-quad test decides between IP and URL.
            if(forWhitelist) {
                JSONObject json = WhitelistDataHandler.getInstance().getIpUrlCIDRDomainFromSource(matcher.group(1).trim());
                jsonObject.put("feed_type", json.getString("feed_type"));
            }else{
                if (IP_ADDRESS.matcher(matcher.group(1).trim()).find()) {
                    jsonObject.put("feed_type", ThreatFeedType.IP.name());
                } else {
                    jsonObject.put("feed_type", ThreatFeedType.URL.name());
                }
            }
            return jsonObject;
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * True only when the server row with id "1" has status 4. Any query failure is logged and
     * treated as not failed.
     */
    public static boolean isSyncFailed(){
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ThreatAnalyticsServers"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_SCHEDULE_ID"));

            // The status is compared as a Long and the id as the string "1"; both conditions must
            // hold for a row to count.
            Criteria criteria = new Criteria(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_STATUS"), 4L, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_ID"), "1", QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);

            Persistence persistence = DBManager.getPersistence();
            DataObject dataObject = persistence.get(selectQuery);
            if(dataObject.size("ThreatAnalyticsServers") < 1){
                return false;
            } else{
                return true;
            }
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Failed to check threat analytics sync status : " + exception);
            return false;
        }
    }
    /**
     * The checks short-circuit in order, so the server, token and license lookups are skipped once
     * the plugin is off.
     */
    public static boolean isThreatConfiguredAndEnabled() throws JSONException {
        return isPluginAvailable() && ThreatAnalyticsUtils.isServerEnabled() && ThreatManagementAPI.isRefreshTokenAvailable() && isRegisteredLicense();
    }
    /**
     * IS_CONFIGURED reflects only the plugin flag. REPORT_ID is the IMPID of the EventLogReports
     * row named EXTERNAL_THREAT, and a lookup failure becomes SQL_PROBLEM.
     */
    public static JSONObject getThreatAnalyticsPageInfo() throws JSONException, BaseStatusCode {

        HashMap<String, Object> criteriaMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        criteriaMap.put("IMP_REPORTNAME", "EXTERNAL_THREAT");
        jsonObject.put("IS_CONFIGURED", isPluginAvailable());
        try {
            jsonObject.put("REPORT_ID", DBManager.getSingleResult("EventLogReports", new String[]{"IMPID"}, DBManager.formCriteriaMap(criteriaMap), (Join[]) null, "IMPID"));
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE,"Failed to get threat management page info : "+exception);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
       return jsonObject;
    }

    public static JSONObject getIpUrlForPopup(String threat_source) throws JSONException{

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("data", threat_source);

        Matcher matcher = IP_ADDRESS.matcher(threat_source);

        if (matcher.find()) {
            jsonObject.put("feed_type", ThreatFeedType.IP.name());
        }else{
            jsonObject.put("feed_type", ThreatFeedType.URL.name());
        }

        return jsonObject;
    }

}
