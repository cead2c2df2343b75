/*
 * Serves threat-analytics data: popup details for one threat source, feed-server schedule and sync
 * status, banner and enablement checks, extraction of the flagged value from alert text, and
 * format checks for whitelist entries. getPopupData and getScheduleDetails first run gate checks
 * (plugin, registered license, refresh token, with demo-mode bypasses) and turn each failure into
 * a BaseStatusCode. Popup data comes from ThreatManagementAPI, is reshaped by
 * ThreatAnalyticsResponseParser, and gets a whitelist flag from WhitelistDataHandler.
 * isSourceFormatValid splits IP ranges and comma lists and tests each piece against the static
 * regex fields.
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
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.common.user.UserHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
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
import com.zoho.za.dae.threat.util.IPtoCIDR;
import com.zoho.za.dae.threat.util.analytics.ThreatAnalyticsUtils;

import java.io.IOException;
import java.net.URI;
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

    public static final Pattern IP_ADDRESS = Pattern.compile(
            "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    private static final Pattern IP_PATTERN = Pattern.compile("Malicious IP[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    private static final Pattern URL_PATTERN = Pattern.compile("Malicious URL[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOMAIN_PATTERN = Pattern.compile("Malicious domain[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);
    private static final Pattern SOURCE_PATTERN = Pattern.compile("Malicious Source[(]s[)] detected :(.*?[\n\t]*)Log Message", Pattern.CASE_INSENSITIVE);

    static final Pattern CIDR_PATTERN = Pattern.compile("^([0-9]{1,3}\\.){3}[0-9]{1,3}(/([0-9]|[1-2][0-9]|3[0-2]))?$");

    /**
     * One or more labels ending in a 2 to 11 letter top-level part, anchored at both ends, e.g.
     * "mail.example.com".
     */
    static final Pattern DOMAIN_ADDRESS = Pattern.compile("^(?!://)([a-zA-Z0-9-_]+\\.)*[a-zA-Z0-9][a-zA-Z0-9-_]+\\.[a-zA-Z]{2,11}?$");
    static final Pattern URL_ADDRESS = Pattern.compile("((ftp|http|https|file|info|mailto|news|nntp|snews|rlogin|telnet|tn3270|irc|data|nfs|ldap|man|Tramp)://)(www\\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}(\\.)?[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)");

    public static ProductBundle i18n = ProductBundle.getInstance();
    /**
     * Gate checks come first, then a request to the threat server with the source (normalized if
     * it is a URL). The reply is parsed, then flagged with whether the original, unnormalized
     * source is whitelisted.
     */
    public static JSONObject getPopupData(JSONObject data, TimeZone timeZone) throws BaseStatusCode {
        try{
            // Outside demo mode, both the plugin and a registered license are required; either
            // missing gives code 10001.
            if(!CommonUtil.isDemo() && (!isPluginAvailable() || !isRegisteredLicense())){
                throw BaseStatusCode.getBaseStatusCode(10001);
            }

            // A missing refresh token gives code 10002 unless in demo mode.
            if (!ThreatManagementAPI.isRefreshTokenAvailable() && !CommonUtil.isDemo()) {
                throw BaseStatusCode.getBaseStatusCode(10002);
            }
            // The raw value is kept because the whitelist lookup below must use it, not the
            // normalized URI written back into data.
            String actualThreatSource = data.getString("data");

            // Only URL feed types are normalized. URI.normalize drops "." and ".." path segments.
            // A malformed URI throws URISyntaxException, which reaches the last catch.
            if (ThreatFeedType.URL.toString().equalsIgnoreCase(data.getString("feed_type"))) {
                data.put("data", new URI(actualThreatSource).normalize());
            }

            JSONObject jsonObject = ThreatManagementAPI.getThreatAnalyticsPopupData(data);
            // A null reply is treated as the feeds server being unreachable.
            if(jsonObject == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE);
            }

            ThreatAnalyticsResponseParser.parsePopupData(jsonObject, data, timeZone);

            WhitelistDataHandler whitelistDataHandler = WhitelistDataHandler.getInstance();
            // Classifies the raw source into a feed type and value. The feed_type string must name
            // a ThreatFeedType constant, or valueOf throws and the last catch handles it.
            JSONObject whitelistSourceData = whitelistDataHandler.getIpUrlCIDRDomainFromSource(actualThreatSource);

            ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(whitelistSourceData.getString("feed_type")), whitelistSourceData.getString("data"));

            jsonObject.put("IS_WHITELISTED", ThreatManagementAPI.isWhiteListed(threatSourceValue));

            return jsonObject;
        }
        catch(BaseStatusCode e) {
            throw e;
        }
        catch(IOException e){
            LOGGER.log(Level.SEVERE,"Exception: ",e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE);
        }
        catch(JSONException e){
            LOGGER.log(Level.SEVERE,"Exception: ",e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_RESPONSE);
        }
        catch(Exception e){
            LOGGER.log(Level.SEVERE,"Exception: ",e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE);
        }
    }

    /**
     * Builds a JSON summary of the threat server: masked access key, last successful sync time,
     * sync status with message and help link, whether a schedule exists, and schedule type and
     * time. It returns an empty object when the query finds no rows.
     */
    public static JSONObject getScheduleDetails(TimeZone timeZone) throws BaseStatusCode{
        try{
            // This try catches only JSONException from the plugin check; the 10001 status
            // propagates unchanged.
            if(!CommonUtil.isDemo() && !isPluginAvailable()){
                throw BaseStatusCode.getBaseStatusCode(10001);
            }
        }catch (JSONException e){
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PLUGIN_UNAVAILABLE);
        }
        // Unlike the plugin check, this token check has no demo-mode bypass. An existing auth
        // token without a refresh token means analytics was disabled; otherwise the token was
        // never obtained.
        if(!ThreatManagementAPI.isRefreshTokenAvailable()) {
            if(DBUtils.getAuthToken() != null){
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.THREAT_ANALYTICS_DISABLED);
            }else {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE);
            }
        }

        JSONObject serverObject = new JSONObject();
        try{
            // One query with left joins from the servers table, so server rows come back even with
            // no schedule, feeds or activities.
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

            // Activities are sorted by time with false as the ascending flag, so newest first.
            selectQuery.addSortColumn(new SortColumn(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_TIME"), false));

            selectQuery.addJoin(new Join("ThreatAnalyticsServers", "Schedule", new String[]{"ANALYTICS_SERVER_SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("ThreatAnalyticsServers", "ThreatAnalyticsFeeds", new String[]{"ANALYTICS_SERVER_ID"}, new String[]{"ANALYTICS_FEED_SERVER_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("ThreatAnalyticsFeeds", "ThreatAnalyticsActivities", new String[]{"ANALYTICS_FEED_ID"}, new String[]{"ANALYTICS_ACTIVITY_FEED_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("Schedule", "Periodic", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("Schedule", "Calendar", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));

            Persistence persistence = DBManager.getPersistence();
            DataObject dataObject = persistence.get(selectQuery);

            if(!dataObject.isEmpty()) {
                // Tokens under 13 characters are shown whole. Longer ones keep the first 8 and
                // last 5 characters around 18 asterisks, e.g. a 20-character token becomes 31
                // characters.
                String token = DBUtils.getThreatAuthToken();
                if(token != null){
                    int len = token.length();
                    if(len < 13)
                        serverObject.put("ACCESS_KEY", token);
                    else
                        serverObject.put("ACCESS_KEY", token.substring(0, 8) + "******************" + token.substring(len - 5));
                }
                // TransformerUtil reads the client time zone from this map to format LAST_SYNC.
                Map<Object, Object> additionalArgs = new HashMap<Object, Object>();
                additionalArgs.put("clienttimezone",timeZone);

                // LAST_SYNC uses the first activity row whose status is true; "-" when none
                // exists.
                Criteria criteria = new Criteria(Column.getColumn("ThreatAnalyticsActivities", "ANALYTICS_ACTIVITY_STATUS"), true, QueryConstants.EQUAL);
                Row activityRow = dataObject.getRow("ThreatAnalyticsActivities", criteria);

                if(activityRow != null){
                    serverObject.put("LAST_SYNC", TransformerUtil.getDateFromMilliSec((Long)activityRow.get("ANALYTICS_ACTIVITY_TIME"), additionalArgs));
                }else{
                    serverObject.put("LAST_SYNC", "-");
                }

                // SYNC_STATUS comes from the first server row. The schedule flag is true when any
                // server row has a non-null schedule id.
                if(dataObject.size("ThreatAnalyticsServers") > 0) {
                    serverObject.put("SYNC_STATUS", dataObject.getRow("ThreatAnalyticsServers").get("ANALYTICS_SERVER_STATUS"));
                    serverObject.put("IS_SCHEDULE_ENABLED", dataObject.getRows("ThreatAnalyticsServers", new Criteria(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_SCHEDULE_ID"), null, QueryConstants.NOT_EQUAL)).hasNext());
                }else{
                    serverObject.put("SYNC_STATUS", "-");
                    serverObject.put("IS_SCHEDULE_ENABLED", false);
                }
                // The stored status is a Long used as an ordinal into ThreatServerStatus.values().
                // A value past the last constant throws, and the outer catch turns it into 7430.
                switch(ThreatServerStatus.values()[((Long)serverObject.get("SYNC_STATUS")).intValue()]){
                    case IDLE:
                    {
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("Success"));
                        serverObject.put("FEED_TB_LINK", "");
                        break;
                    }
                    case POLLING:
                    {
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.syncing"));
                        serverObject.put("FEED_TB_LINK", "");
                        break;
                    }
                    // Failed polling and any status not listed share the failure message and the
                    // help-page link; the other statuses get an empty link.
                    case POLLING_FAILED:
                    {
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.failed"));
                        serverObject.put("FEED_TB_LINK", "/help/StandaloneManagedServer-UserGuide/Configurations/threat-management-config.html");
                        break;
                    }
                    case DISABLED:
                    {
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.paused"));
                        serverObject.put("FEED_TB_LINK", "");
                        break;
                    }
                    default:
                    {
                        serverObject.put("FEED_STATUS_MSG", i18n.getString("settings.config.threatmanagement.failed"));
                        serverObject.put("FEED_TB_LINK", "/help/StandaloneManagedServer-UserGuide/Configurations/threat-management-config.html");
                        break;
                    }
                }

                // A Periodic schedule takes precedence over a Calendar one. Type 0 uses only the
                // minute field of START_DATE, read in the JVM default time zone by
                // Calendar.getInstance(). The 0 written first is then overwritten.
                if(dataObject.size("Periodic") > 0) {
                    serverObject.put("SCHEDULE_TYPE", 0);
                    serverObject.put("SCHEDULE_TIME_MINUTES", 0);
                    Row row=dataObject.getFirstRow("Periodic");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime((Date)row.get("START_DATE"));
                    serverObject.put("SCHEDULE_TIME_MINUTES",calendar.get(Calendar.MINUTE));
                }else if(dataObject.size("Calendar") > 0){
                    Row row = dataObject.getFirstRow("Calendar");
                    String repeatFrequency = row.get("REPEAT_FREQUENCY")+"";
                    if(CalendarScheduleImpl.RepeatFrequency.DAILY.toString().equals(repeatFrequency)) {
                        serverObject.put("SCHEDULE_TYPE", 1);
                    }
                    else if(CalendarScheduleImpl.RepeatFrequency.WEEKLY.toString().equals(repeatFrequency)) {
                        serverObject.put("SCHEDULE_TYPE", 2);
                        serverObject.put("DAY_OF_WEEK", row.get("DAY_OF_WEEK"));
                    }
                    serverObject.put("SCHEDULE_TIME_MINUTES", row.get("TIME_OF_DAY"));
                }
            }
            return serverObject;
        }
        catch(BaseStatusCode e){
            throw e;
        }
        catch(Exception e){
            LOGGER.log(Level.SEVERE,"Exception: ",e);
            throw BaseStatusCode.getBaseStatusCode(7430);
        }
    }

    /**
     * Delegates to the license handler's advanced-threat-analytics flag.
     */
    public static boolean isPluginAvailable() throws JSONException {
        return LicenseHandler.getInstance().isAdvanceThreatAnalyticsEnabled();
    }

    public static boolean isRegisteredLicense() {
        return LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.REGISTERED;
    }

    /**
     * True when the plugin or refresh token is missing, not in demo mode, and the current user may
     * use THREAT_FEEDS. The && chain short-circuits, so the delegation lookup runs only when the
     * earlier parts hold.
     */
    public static boolean showThreatAnalyticsBanner() throws JSONException {
        return (!isPluginAvailable() || !ThreatManagementAPI.isRefreshTokenAvailable()) && !CommonUtil.isDemo() && isThreatDelegated(UserHandler.getUserId());
    }

    /**
     * Tries the IP, URL, domain, then source patterns and returns on the first match, with the
     * trimmed capture as data. Domain and source captures are typed IP when they look like a
     * dotted quad and URL otherwise; DOMAIN is never returned. No match throws INVALID_PARAMETERS.
     */
    public static JSONObject getIpUrlDomainForAlert(String alertMsg) throws BaseStatusCode,JSONException{
        JSONObject jsonObject = new JSONObject();
        Matcher matcher = IP_PATTERN.matcher(alertMsg);
        if(matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            jsonObject.put("feed_type", ThreatFeedType.IP.name());
            return jsonObject;
        }
        matcher = URL_PATTERN.matcher(alertMsg);
        if(matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            jsonObject.put("feed_type", ThreatFeedType.URL.name());
            return jsonObject;
        }
        matcher = DOMAIN_PATTERN.matcher(alertMsg);
        if(matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            //Check if the domain is IP or url and make Ip true if it is IP type
            matcher = IP_ADDRESS.matcher(matcher.group(1).trim());
            if(matcher.find()) {
                jsonObject.put("feed_type", ThreatFeedType.IP.name());
            }else{
                jsonObject.put("feed_type", ThreatFeedType.URL.name());
            }
            return jsonObject;
        }
        matcher = SOURCE_PATTERN.matcher(alertMsg);
        if(matcher.find()) {
            jsonObject.put("data", matcher.group(1).trim());
            //Check if the domain is IP or url and make Ip true if it is IP type
            matcher = IP_ADDRESS.matcher(matcher.group(1).trim());
            if(matcher.find()) {
                jsonObject.put("feed_type", ThreatFeedType.IP.name());
            }else{
                jsonObject.put("feed_type", ThreatFeedType.URL.name());
            }
            return jsonObject;
        }
        // Reached only when none of the four alert patterns appears in the message.
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * True only when server row "1" exists with status 4. Query errors are logged and reported as
     * false.
     */
    public static boolean isSyncFailed() {
        try {
            SelectQuery sq = new SelectQueryImpl(Table.getTable("ThreatAnalyticsServers"));
            sq.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_ID"));
            sq.addSelectColumn(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_SCHEDULE_ID"));

            Criteria criteria = new Criteria(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_STATUS"), 4l, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ThreatAnalyticsServers", "ANALYTICS_SERVER_ID"), "1", QueryConstants.EQUAL));
            sq.setCriteria(criteria);
            Persistence persistence = DBManager.getPersistence();
            DataObject dataObject = persistence.get(sq);
            if (dataObject.size("ThreatAnalyticsServers") <= 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to check threat analytics sync status : " + e);
        }
        return false;
    }

    /**
     * All four conditions are required, checked left to right with short-circuiting.
     */
    public static boolean isThreatConfiguredAndEnabled() throws JSONException {
        return (isPluginAvailable() && ThreatAnalyticsUtils.isServerEnabled()) && ThreatManagementAPI.isRefreshTokenAvailable() && isRegisteredLicense();
    }

    /**
     * IS_CONFIGURED is set before the try, so a JSONException from the plugin check propagates
     * directly.
     */
    public static JSONObject getThreatAnalyticsPageInfo() throws JSONException, BaseStatusCode {
        HashMap<String, Object> criteriaMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();

        criteriaMap.put("IMP_REPORTNAME", "EXTERNAL_THREAT");

        jsonObject.put("IS_CONFIGURED", isPluginAvailable() || CommonUtil.isDemo());
        try {
            // Looks up the IMPID of the EventLogReports row named EXTERNAL_THREAT; any lookup
            // failure ends in SQL_PROBLEM.
            jsonObject.put("REPORT_ID", DBManager.getSingleResult("EventLogReports", new String[]{"IMPID"}, DBManager.formCriteriaMap(criteriaMap), null, "IMPID"));
            return jsonObject;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to get threat management page info : " + e);
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
    }

    /**
     * Any input that is not a dotted quad, including domains, is labelled URL.
     */
    public static JSONObject getIpUrlForPopup(String threat_source) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", threat_source);
        Matcher matcher = IP_ADDRESS.matcher(threat_source);
        if(matcher.find()) {
            jsonObject.put("feed_type", ThreatFeedType.IP.name());
        }
        else {
            jsonObject.put("feed_type", ThreatFeedType.URL.name());
        }
        return jsonObject;
    }

    /**
     * IP values may be a range "a-b" or a comma list; other feed types go straight to the single
     * regex check.
     */
    public static boolean isSourceFormatValid(ThreatSourceValue threatSourceValue) throws BaseStatusCode{
        if(threatSourceValue.threatFeedType.toString().equalsIgnoreCase(ThreatFeedType.IP.toString())){
            if(threatSourceValue.threatValue.contains("-")) {
                String[] multiIPs = threatSourceValue.threatValue.split("-");
                if(multiIPs.length < 2){
                    return false;
                }
                if(IPtoCIDR.ip2long(multiIPs[0]) > IPtoCIDR.ip2long(multiIPs[1])){
                    throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.start.and.end.iprange.error"));
                }
                return isSourceRegexMatched(new ThreatSourceValue(threatSourceValue.threatFeedType, multiIPs[0]))
                        && isSourceRegexMatched(new ThreatSourceValue(threatSourceValue.threatFeedType, multiIPs[1]));
            }
            else if(threatSourceValue.threatValue.contains(",")){
                String[] sources = threatSourceValue.threatValue.split(",");
                for(String singleSource: sources){
                    if(!isSourceRegexMatched(new ThreatSourceValue(threatSourceValue.threatFeedType, singleSource))){
                        return false;
                    }
                }
                return true;
            }
            return isSourceRegexMatched(threatSourceValue);
        }
        return isSourceRegexMatched(threatSourceValue);
    }

    /**
     * Only IP, CIDR, URL and DOMAIN have patterns; every other feed type returns false.
     */
    private static boolean isSourceRegexMatched(ThreatSourceValue threatSourceValue) {
        switch (threatSourceValue.threatFeedType) {
            case IP: {
                Matcher matcher = IP_ADDRESS.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            case CIDR: {
                Matcher matcher = CIDR_PATTERN.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            case URL: {
                Matcher matcher = URL_ADDRESS.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            case DOMAIN: {
                Matcher matcher = DOMAIN_ADDRESS.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Any error while loading the user's access resource is logged, and the user is treated as not
     * delegated.
     */
    public static boolean isThreatDelegated(Long userId){
        try{
            return  UserAccessResource.getUserAccessResource(userId).isValidAction("THREAT_FEEDS");
        }
        catch(Exception e){
            LOGGER.log(Level.WARNING, "Unable to check if threat is delegated for {0}", userId);
            return false;
        }
    }
}
