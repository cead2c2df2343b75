/*
 * Turns individual cells of a database-backed table row into display values: localized status
 * text, enable/disable flags for row actions, counts, dates and small JSON objects. Every public
 * transformer takes the same three arguments: the current cell value, the whole row keyed by
 * Column, and an argument map. In that map, DEFAULT_ARGS holds an array of the other columns the
 * method reads by position, and "conversionLocale" or "clienttimezone" drive localization. The
 * column order in that array must match the indexes each method uses. Some methods run their own
 * queries through the shared PERSISTENCELITE handle or DBUtil, and several build their result with
 * a fresh ResponseBuilder.
 */
package com.calvodex.ela.server.common.ember.transformer.config;

import static com.calvodex.ela.server.common.data.conversion.ConversionConstants.DEFAULT_ARGS;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.google.common.base.Strings;
import com.calvodex.ads.fw.incident.imworkflow.IMUtil;
import com.calvodex.ela.server.application.webserver.iis.IISUtil;
import com.calvodex.ela.server.application.webserver.iis.constants.IISApplicationConstants;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.fim.providers.FIMDataProvider;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.log.converters.SizeDisplayConverter;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.zoho.za.dae.threat.constants.ThreatConstants;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatServerStatus;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields, so each method depends only on its arguments and the two static
 * fields. One instance can therefore serve any number of rows.
 */
public class TransformMethodHandler {

    /**
     * Fetched once when the class loads and shared by every call. The IIS, import-audit and
     * workflow lookups use it, while getMSFromGroup asks PersistenceDBUtil for the full
     * persistence on each call.
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
    private static final Logger LOGGER = Logger.getLogger(TransformMethodHandler.class.getName());

    /**
     * Expects DEFAULT_ARGS to hold at least three columns: [0] the log collection status, [1] the
     * live-collection flag and [2] the device category. The collector status is read from the
     * fixed ELALogCollectors.STATUS column instead of from the array.
     */
    public Object convertToErrorStatusWithLink(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs){

        boolean isLiveCollection = false;
        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        ResponseBuilder builder = new ResponseBuilder();

        Long statusCode;
        try {
            // Any parse failure, including a null cell, whose toString throws inside this try,
            // falls back to status code 0 rather than aborting the row.
            statusCode = Long.valueOf(obj.toString());
        } catch (Exception e) {
            statusCode = 0L;
            LOGGER.log(Level.FINE, "Exception in data conversion");
        }
        LogCollectionStatus logCollectionstatus = getLogcollectionStatus(row, column[0]);
        LogCollectorStatus logCollectorStatus = LogCollectorStatus.getLogCollectorStatus(row,new Column("ELALogCollectors","STATUS"));
        boolean isCollectorDown = false;
        DeviceCategory category = getDeviceCategory(row, column[2]);
        // The collector-down check applies only to Windows devices with a known collector status.
        // Every other category passes false to getDeviceStatus, whatever the collector reports.
        if (logCollectorStatus != null && category == DeviceCategory.WINDOWS) {
            isCollectorDown = LogCollectorStatus.isCollectorDownStatus(logCollectorStatus);
        }
        isLiveCollection = isLiveLogcollection(row,column[1]);

        // All six inputs are combined in DeviceUtil.getDeviceStatus. Only the STATUS and
        // STATUS_MSG entries of the returned map are used, and either may be absent.
        HashMap<String, Object> statusMap = DeviceUtil.getDeviceStatus(statusCode, isCollectorDown, isLiveCollection, logCollectionstatus, logCollectorStatus, category);

        Object status = statusMap.get("STATUS");
        Object status_msg = statusMap.get("STATUS_MSG");

        // When STATUS is missing, no status is set on the builder, and only a custom message, if
        // there is one, reaches the response.
        if (status != null) {
            builder.setStatus(BaseStatusCode.getBaseStatusCode(status));
        }
        // The message is cast to String. A JSONException from the setter is logged, and the
        // response is still resolved and returned without that message.
        if (status_msg != null) {
            try {
                builder.setCustomStatusMsg((String) status_msg);
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.log(Level.FINE, "Exception in status update : "+e);
            }
        }
        // The message is resolved with the caller's locale before the JSON is built, so the same
        // row can render differently per request.
        return builder.resolveStatusMsg(locale).getResponseJson();
    }

    /**
     * Reads the group ID from column [0] through toString and Long.parseLong. A null cell or a
     * non-numeric value throws out of the method instead of producing a default.
     */
    public Object findDeviceGroupAction(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        ResponseBuilder builder = new ResponseBuilder();
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        long groupID = Long.parseLong(row.get(column[0]).toString());

        // The default group is fully locked: it cannot be edited, deleted or renamed.
        if (groupID == DeviceGroupUtil.getDefaultGroupID()) {
            builder.addKeyPair("EDIT_ENABLED", Boolean.FALSE);
            builder.addKeyPair("DELETE_ENABLED", Boolean.FALSE);
            builder.addKeyPair("NAME_ENABLED", Boolean.FALSE);
        } else if (groupID == DeviceGroupUtil.getWindowsGroupID() || groupID == DeviceGroupUtil.getUnixGroupID() || groupID == DeviceGroupUtil.getWindowsWKSGroupID()) {
            // The built-in Windows, Unix and Windows workstation groups can have their members
            // edited, but they can be neither renamed nor deleted.
            builder.addKeyPair("EDIT_ENABLED", Boolean.TRUE);
            builder.addKeyPair("DELETE_ENABLED", Boolean.FALSE);
            builder.addKeyPair("NAME_ENABLED", Boolean.FALSE);
        } else {
            // Any other group ID is treated as user-created, and all three actions are enabled.
            builder.addKeyPair("EDIT_ENABLED", Boolean.TRUE);
            builder.addKeyPair("NAME_ENABLED", Boolean.TRUE);
            builder.addKeyPair("DELETE_ENABLED", Boolean.TRUE);
        }

        return builder.getResponseJson();
    }

    /**
     * adds a value to enable edit and delete button of threat server
     *
     * @param obj            threat server ID
     * @param row            threat server row
     * @param additionalArgs
     * @return JSON Object to enable/disable delete, edit and/or enabler button
     */
    public Object editDeleteServerAction(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        // Column [0] must hold the threat server ID.
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object serverId = row.get(column[0]);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        // equals is called on the constant, so a null server ID falls into the else branch and is
        // treated as an ordinary, editable server. ENABLER_ENABLED is true in both branches.
        if (ThreatConstants.DEFAULT_SERVER_ID.equals(serverId)) {
            responseBuilder.addKeyPair("EDIT_ENABLED", Boolean.FALSE);
            responseBuilder.addKeyPair("DELETE_ENABLED", Boolean.FALSE);
            responseBuilder.addKeyPair("ENABLER_ENABLED", Boolean.TRUE);
        } else {
            responseBuilder.addKeyPair("EDIT_ENABLED", Boolean.TRUE);
            responseBuilder.addKeyPair("DELETE_ENABLED", Boolean.TRUE);
            responseBuilder.addKeyPair("ENABLER_ENABLED", Boolean.TRUE);
        }
        return responseBuilder.getResponseJson();
    }

    /**
     * gives count of enabled feeds / total feeds of a threat server
     * <p>
     * to convert column ServerId
     *
     * @param obj            column to be transformed
     * @param row            table row of all columns
     * @param additionalArgs args
     * @return enabled feeds / total feeds
     */
    public Object feedsCount(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        // Column [0] must hold the threat server ID. The result is a plain string, not JSON.
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object serverId = row.get(column[0]);

        //1. Construct the query
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ThreatServers"));
        // The select column counts ThreatFeeds.FEEDS_ID. With the inner join on ThreatServers.ID =
        // ThreatFeeds.SERVER_ID, a server with no feeds yields no joined rows and a total of 0.
        selectQuery.addSelectColumn(Column.getColumn("ThreatFeeds", "FEEDS_ID").count());
        selectQuery.addJoin(new Join("ThreatServers", "ThreatFeeds", new String[]{"ID"}, new String[]{"SERVER_ID"}, Join.INNER_JOIN));
        // This criterion is kept and later extended, so both counts are scoped to the same server.
        Criteria criteria = new Criteria(Column.getColumn("ThreatServers", "ID"), serverId, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);

        //2. Get count of total feeds
        long total = DBUtil.getTotalCount(selectQuery);

        //3. Get count of enabled feeds
        criteria = criteria.and(new Criteria(Column.getColumn("ThreatFeeds", "IS_FEED_ENABLED"), true, QueryConstants.EQUAL));
        // The same query object is reused with a narrower criterion, so the total must be taken
        // before this line. Running the counts in the other order would report the enabled count
        // as the total.
        selectQuery.setCriteria(criteria);
        long enabled = DBUtil.getTotalCount(selectQuery);
        // For example, a server with 5 feeds of which 3 are enabled gives "3 / 5".
        return enabled + " / " + total;
    }

    /**
     * gives the value of enabler button to enable or disable a feed
     *
     * @param obj            threat feed ID
     * @param row            threat feed details row
     * @param additionalArgs args
     * @return Enabler Button value (true or false)
     */
    public Object enableDisableAction(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        // Copies the raw value of column [0] into the ENABLED key unchanged, without any
        // conversion to Boolean.
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object is_enabled = row.get(column[0]);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        responseBuilder.addKeyPair("ENABLED", is_enabled);
        return responseBuilder.getResponseJson();
    }


    /**
     * Columns [0], [1] and [2] must hold the status, the begin time and the end time in
     * milliseconds, all as Long.
     */
    public Object getActivityMessage(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // The status is unboxed in the comparisons below, so a null status throws
        // NullPointerException.
        Long status = (Long) row.get(column[0]);
        Long beginMillis = (Long) row.get(column[1]);
        Long endMillis = (Long) row.get(column[2]);
        // Status 0 selects the "completed" pattern and status 1 selects the "failed" pattern. Both
        // are filled with the two formatted times as MessageFormat arguments 0 and 1.
        if (status == 0) {
            String format = ProductBundle.getInstance().getString(locale, "ela.statuscode.displaytext.threat.message.completed");
            return MessageFormat.format(
                    format,
                    TransformerUtil.getDateFromMilliSec(beginMillis, additionalArgs),
                    TransformerUtil.getDateFromMilliSec(endMillis, additionalArgs));
        } else if (status == 1) {
            String format = ProductBundle.getInstance().getString(locale, "ela.statuscode.displaytext.threat.message.failed");
            return MessageFormat.format(
                    format,
                    TransformerUtil.getDateFromMilliSec(beginMillis, additionalArgs),
                    TransformerUtil.getDateFromMilliSec(endMillis, additionalArgs));
        }
        // Any status other than 0 or 1 produces no message at all.
        return null;
    }

    /**
     * gives the string containing message to be displayed in threat server status
     *
     * @param obj            status enum ID of the threat server
     * @param row            threat feed details row
     * @param additionalArgs args
     * @return status string of threat server
     */
    public Object getServerStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        // Column [0] must hold the stored status as a Long. It is compared against
        // ThreatServerStatus ordinals, so reordering that enum changes which branch each stored
        // value selects.
        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // A null status throws NullPointerException on the first comparison.
        Long status = (Long) row.get(column[0]);
        ResponseBuilder responseBuilder = new ResponseBuilder();

        // Only the idle, polling and discovery-running states set a custom message. The failure
        // states carry a predefined status code only and rely on that code for their text.
        if (status == ThreatServerStatus.IDLE.ordinal()) {    // polling successfully completed
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            responseBuilder.setCustomStatusMsg("ela.statuscode.displaytext.threat.status.completed");
        } else if (status == ThreatServerStatus.POLLING.ordinal()){   // polling is currently working
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            responseBuilder.setCustomStatusMsg("ela.statuscode.displaytext.threat.status.pending");
        }
        else if (status == ThreatServerStatus.DISCOVERY_FAILED.ordinal()) {   // discovery failed
            // Each discovery and polling failure maps one-to-one onto its own predefined status
            // code, so the UI can tell the causes apart.
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_DISCOVERY_FAILED));
        } else if (status == ThreatServerStatus.POLLING_FAILED.ordinal()) {   // polling failed
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.POLLING_FAILED));
        } else if (status == ThreatServerStatus.DISCOVERY_RUNNING.ordinal()) {   // discovery working
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            responseBuilder.setCustomStatusMsg("ela.statuscode.displaytext.threat.status.discoveryrunning");
        } else if (status == ThreatServerStatus.DISCOVERY_FAILED_FAILURE.ordinal()) {   //discovery failed due to failure
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED_FAILURE));
        } else if (status == ThreatServerStatus.DISCOVERY_FAILED_BAD_MESSAGE.ordinal()) {   // discovery failed due to bad message
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED_BAD_MESSAGE));
        } else if (status == ThreatServerStatus.DISCOVERY_FAILED_UNAUTHORIZED.ordinal()) {   // discovery failed due to unauthorized user
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED_UNAUTHORIZED));
        } else if (status == ThreatServerStatus.DISCOVERY_FAILED_UNSUPPORTED_MESSAGE.ordinal()) {   // discovery failed due to unsupported message
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED_UNSUPPORTED_MESSAGE));
        } else if (status == ThreatServerStatus.POLLING_FAILED_FAILURE.ordinal()) {   // polling failed due to failure
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.POLLING_FAILED_FAILURE));
        } else if (status == ThreatServerStatus.POLLING_FAILED_BAD_MESSAGE.ordinal()) {   // polling failed due to bad message
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.POLLING_FAILED_BAD_MESSAGE));
        } else if (status == ThreatServerStatus.POLLING_FAILED_UNAUTHORIZED.ordinal()) {   // polling failed due to unauthorized user
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.POLLING_FAILED_UNAUTHORIZED));
        } else if (status == ThreatServerStatus.POLLING_FAILED_UNSUPPORTED_MESSAGE.ordinal()) {   // polling failed due to unsupported message
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.POLLING_FAILED_UNSUPPORTED_MESSAGE));
        } else if (status == ThreatServerStatus.DISABLED.ordinal()) {   // server disabled
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISABLED));
        }

        // A status matching no branch leaves the builder untouched, and the resolved JSON then
        // carries no status set here.
        return responseBuilder.resolveStatusMsg(locale).getResponseJson();

    }

    /**
     * decides if enabler button and edit/delete button will be enabled for a feed
     *
     * @param obj            None
     * @param row            one row of ThreatFeeds table with also the data from ThreatFeedSources table
     * @param additionalArgs None
     * @return enabler button will be enabled if both server and feed are enabled and if feed is not DefaultServer's feed
     */
    public Object getIsFeedPollable(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        // Columns [0], [1] and [2] must hold the server ID (Long), the server-enabled flag and the
        // feed-enabled flag (Boolean).
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);

        Object serverId = row.get(column[0]);
        Object isServerEnabled = row.get(column[1]);
        Object isFeedEnabled = row.get(column[2]);

        // The && operators short-circuit left to right, so a disabled server never reaches the
        // later casts. When the casts are reached, a null flag or ID throws. For example, enabled
        // server, enabled feed and server ID 1 give false, because ID 1 is excluded outright.
        return ((Boolean) isServerEnabled && (Boolean) isFeedEnabled && ((Long) serverId) != 1L);
    }

    /**
     * gives the device count under a group
     *
     * @param obj            None
     * @param row            one row of Device table
     * @param additionalArgs None
     * @return counting number of devices under that group
     */
    public Object getDeviceCountFromGroup(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        // Column [0] must hold the group ID. The count comes entirely from
        // DeviceGroupUtil.getDeviceCount.
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);

        Object groupID = row.get(column[0]);

        return DeviceGroupUtil.getDeviceCount(groupID);
    }

    /**
     * gives the managed serevr name for a group
     *
     * @param obj            None
     * @param row            one row of Device table
     * @param additionalArgs None
     * @return returns managed server name from group ID
     */
    public Object getMSFromGroup(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        // Column [0] must hold the device group ID as a Long. It is unboxed outside the try block,
        // so a null ID throws out of the method instead of returning null.
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);

        Long groupID = (Long) row.get(column[0]);

        // Integer division followed by multiplication truncates the ID to a whole multiple of
        // 1000000000. For example, 3000000042 becomes 3000000000, and that value is matched
        // against Collectors.START_ID.
        Long managedServerID = (groupID / 1000000000) * 1000000000;
        Criteria criteria = new Criteria(Column.getColumn("Collectors", "START_ID"), managedServerID, QueryConstants.EQUAL);
        try {
            // Any exception while loading or reading the Collectors row is caught below, logged
            // with the group ID, and turned into a null result.
            DataObject dobj = PersistenceDBUtil.getPersistence().get("Collectors", criteria);
            Row msRow = dobj.getFirstRow("Collectors");
            LOGGER.log(Level.FINER, "getMSFromGroup device group id=" + groupID + " ms=" + msRow.get("HOSTNAME"));
            return msRow.get("HOSTNAME");
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while finding managed server of device group id=" + groupID);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null cell yields null, and any other value goes through DeviceCategory.getCategory on its
     * string form.
     */
    public Object convertDeviceType(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {

        if (obj == null) {
            return null;
        }
        // Two categories are folded onto others for display: UNKNOWN shows as the UNKNOWNCATEGORY
        // name, and each extended-application category shows as its base Windows or Syslog name.
        DeviceCategory category = DeviceCategory.getCategory(obj.toString());
        if (category == DeviceCategory.UNKNOWN) {
            return DeviceCategory.UNKNOWNCATEGORY.getCategoryName();
        }
        if (category == DeviceCategory.EXTENDED_APPL_WINDOWS) {
            return DeviceCategory.WINDOWS.getCategoryName();
        }
        if (category == DeviceCategory.EXTENDED_APPL_SYSLOG) {
            return DeviceCategory.SYSLOG.getCategoryName();
        }
        return category.getCategoryName();
    }

    /**
     * A null cell returns null. A value that is not a whole number is logged and treated as 0
     * milliseconds, so it is formatted as that instant rather than returned as null.
     */
    public String convertToDate(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        if (obj == null) {
            return null;
        }

        long dateInMilliSec = 0;
        try {
            dateInMilliSec = Long.parseLong(obj.toString());
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Exception in convertToDate" + e);
        }
        // The formatting settings come from additionalArgs through TransformerUtil, so the result
        // follows the request rather than the server.
        return TransformerUtil.getDateFromMilliSec(dateInMilliSec, additionalArgs);
    }

    /**
     * Behaves like convertToDate, including the fallback to 0 on unparsable input, but formats
     * with DateFormatUtil's display date pattern.
     */
    public String convertToCustomDate(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        if (obj == null) {
            return null;
        }

        long dateInMilliSec = 0;
        try {
            dateInMilliSec = Long.parseLong(obj.toString());
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Exception in convertToDate" + e);
        }
        return TransformerUtil.getDateFromMilliSec(dateInMilliSec, additionalArgs, DateFormatUtil.getDisplayDateformat());
    }

    @Deprecated
    public boolean isDeviceActive(Object object, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        // Returns true for any value whose string form is not exactly "0". A null value throws
        // NullPointerException.
        return !object.toString().equals("0");
    }

    /**
     * Returns true only when both built-in collector IDs are known and the given ID matches
     * neither. If either built-in ID is null, the result is false. For example, with native 1 and
     * JDK 2, ID 3 gives true and ID 2 gives false.
     */
    public boolean isAgent(Object slid, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Long sysEvtcolid = LCCommonDataProvider.getInbuildNativeCollector();
        Long jdkCollectorId = LCCommonDataProvider.getInbuildJDKCollector();
        return (sysEvtcolid != null && !slid.toString().equals(sysEvtcolid.toString()) && jdkCollectorId != null && !slid.toString().equals(jdkCollectorId.toString()));
    }

    /**
     * Column [0] must hold the live-collection flag and column [1] the device category. The cell
     * value is the interval in minutes.
     */
    public String getMonitorInterval(Object mins, Map<Column, Object> row, Map<Object, Object> additionalArgs) {

        String result = null;
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        boolean isLiveCollection = isLiveLogcollection(row,column[0]);
        DeviceCategory category = getDeviceCategory(row, column[1]);

        try {
            // The checks run in order: an unknown category wins over live collection, and only
            // non-live devices show their minute count.
            if (category == DeviceCategory.UNKNOWN) {
                result = ProductBundle.getInstance().getString("ela.statuscode.displaytext.device.unknown.monitorinterval");
            } else if (!isLiveCollection) {
                // For example, 15 becomes "15 " followed by the localized minutes unit.
                result = String.valueOf(mins) + " " + ProductBundle.getInstance().getString("ela.discovery.display.unit.mins");
            } else {
                result = ProductBundle.getInstance().getString("ela.statuscode.displaytext.event.realtime");
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Exception in getMonitorInterval" + e);
        }

        // When a bundle lookup throws, the exception is logged and the method returns null.
        return result;
    }

    public Object getNextScanTime(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {

        // Uses six columns: [0] last scan time (milliseconds or a formatted date), [1] interval in
        // minutes, [2] collector ID, [3] live flag, [4] log collection status and [5] device
        // category.
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        ResponseBuilder builder = new ResponseBuilder();
        Object collectorID = row.get(column[2]);
        boolean isLiveCollection = isLiveLogcollection(row,column[3]);
        DeviceCategory category = getDeviceCategory(row, column[5]);
        LogCollectionStatus logCollectionstatus = getLogcollectionStatus(row, column[4]);

        // The branches take precedence in this order: unknown category, then disabled collection,
        // then live collection, then the scheduled next-scan computation.
        if (category == DeviceCategory.UNKNOWN) {
            builder.setCustomStatusMsg("ela.statuscode.displaytext.device.unknown.getnextscantime");
        } else if (logCollectionstatus == LogCollectionStatus.DISABLED) {
            builder.setCustomStatusMsg("ela.statuscode.displaytext.device.disabled.nextscan");
        } else if (isLiveCollection) {
            builder.addKeyPair("PINGNOW", "true");
            builder.setCustomStatusMsg("ela.statuscode.displaytext.device.live.nextscan");
        } else {
            // SCANNOW is offered only for devices served by the built-in native collector. The IDs
            // are compared as strings.
            if (collectorID != null && collectorID.toString().equals(String.valueOf(LCCommonDataProvider.getInbuildNativeCollector()))) {
                builder.addKeyPair("SCANNOW", "true");
            }
            // The calendar and formatter both come from additionalArgs, so the parsing and the
            // output use the request's settings.
            Calendar resultDate = TransformerUtil.getCalender(additionalArgs);
            SimpleDateFormat dateFormat = TransformerUtil.getDateFormat(additionalArgs);
            try {
                // The value is first tried as epoch milliseconds. If it is not numeric, it is
                // parsed as text with the same formatter that produces the output.
                long dateInMilliSec = Long.parseLong(row.get(column[0]).toString());
                resultDate.setTimeInMillis(dateInMilliSec);
            } catch (NumberFormatException e) {

                try {
                    // If both parses fail, resultDate keeps the value TransformerUtil.getCalender
                    // gave it, and the interval is added to that.
                    resultDate.setTime(dateFormat.parse(row.get(column[0]).toString()));
                } catch (ParseException e1) {

                    LOGGER.log(Level.FINE, "Exception while calculating next scan time");
                }
            } catch (Exception e) {
                // A null last-scan cell throws NullPointerException here. It is caught by this
                // generic handler, not by the NumberFormatException handler above.
                LOGGER.log(Level.FINE, "Exception while calculating next scan time interval");
            }
            // The interval is parsed outside any try block, so a non-integer interval cell throws
            // out of the method. For example, a last scan at 10:00 with interval 30 yields 10:30.
            resultDate.add(Calendar.MINUTE, Integer.parseInt(row.get(column[1]).toString()));
            try {
                // A computed time that is already due or past shows the generic next-scan status
                // key instead of a time in the past.
                if (resultDate.getTimeInMillis() <= System.currentTimeMillis()) {
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.devicenextscanstatus");
                } else {
                    // Setting the calendar makes the formatter use resultDate's calendar,
                    // including its time zone, for the output string.
                    dateFormat.setCalendar(resultDate);
                    builder.setCustomStatusMsg(dateFormat.format(resultDate.getTime()));
                }
            }catch (Exception exp){
                LOGGER.log(Level.FINE, "Exception while calculating next scan time status update");
            }
        }
        // The custom message is either a bundle key or the formatted date string, and both go
        // through resolveStatusMsg.
        return builder.resolveStatusMsg(locale).getResponseJson();
    }

    public String getNameFromDN(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {

        // A null value throws here, before the try block, and is not caught.
        String distndName = obj.toString();
        try {
            // Takes the text between the first '=' and the first ','. For example,
            // "CN=web01,OU=Servers" yields "web01".
            return distndName.substring(distndName.indexOf("=") + 1, distndName.indexOf(","));
        } catch (Exception exp) {
            // When there is no comma, or the first comma comes before the first '=', substring
            // throws, and the whole input is returned unchanged.
            LOGGER.log(Level.FINE, "Exception in DN 2 Name conversion");
            return distndName;
        }
    }


    public Object getDeviceCountForCollector(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object colID = row.get(column[0]);
        Object platformId = row.get(column[1]);
        // The configured-device count is fetched before the platform check, so Linux collectors
        // still trigger that lookup even though they show nothing.
        Long count = LogCollectorUtil.getConfiguredDeviceCount(colID);
        // Linux platforms return null, so the cell is left empty. A null platform ID throws
        // NullPointerException.
        if (platformId.equals(LCPlatforms.LINUX.getPlatformId())) {
            return null;
        }
        // Produces the count, a space and the localized label, for example "4 " followed by the
        // label text.
        return new StringBuilder(String.valueOf(count)).append(" ").append(resolveI18N("ela.table.205.activityhistory.device_names")).toString();
    }

    public Object isAgentInstalled(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object nodeID = row.get(column[0]);
        // Column [0] must hold the node ID. The answer comes entirely from LogCollectorUtil.
        return LogCollectorUtil.isAgentInstalled(nodeID);
    }

    public Object getAssociatedAgentName(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object deviceID = row.get(column[0]);
        // Column [0] must hold the device ID. The name comes entirely from LogCollectorUtil.
        return LogCollectorUtil.getAssociatedAgentName(deviceID);
    }

    /**
     * Passes the raw cell to DeviceUtil, so any null handling is left to that utility. The two
     * helpers below follow the same pattern.
     */
    private boolean isLiveLogcollection(Map<Column, Object> row, Column key) {

        return DeviceUtil.isLiveLogCollection(row.get(key));
    }

    private DeviceCategory getDeviceCategory(Map<Column, Object> row, Column key) {

        return DeviceUtil.getDeviceCategory(row.get(key));
    }

    private LogCollectionStatus getLogcollectionStatus(Map<Column, Object> row, Column key) {

        return DeviceUtil.getLogCollectionStatus(row.get(key));
    }

    /**
     * A null or non-numeric port ID in column [0] throws out of the method.
     */
    public Object findPortAction(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        ResponseBuilder builder = new ResponseBuilder();
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // The column[0] value held in portID decides deletability; default ports can never be
        // deleted.
        long portID = Long.parseLong(row.get(column[0]).toString());

        // Only DELETE_ENABLED is emitted, and it is false exactly when the port is one of the
        // default listener ports.
        if (ManageSyslogListenerPort.isDefaultPort(portID)){
            builder.addKeyPair("DELETE_ENABLED", Boolean.FALSE);
        }else {
            builder.addKeyPair("DELETE_ENABLED", Boolean.TRUE);
        }

        return builder.getResponseJson();
    }
    public JSONObject getFIMCollectionProgress(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {

        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Column [0] holds the log collection status, compared with equals against the ENABLED
        // status value. Column [3] holds the collector status as an Integer. A null in column [0]
        // throws NullPointerException.
        boolean enabled = row.get(column[0]).equals(LogCollectionStatus.ENABLED.getStatus());
        ResourceBundle bundle = ProductBundle.getInstance().getBundle();
        // The cast requires an Integer, so a Long in this cell throws ClassCastException.
        int status = (Integer) row.get(column[3]);
        ResponseBuilder builder = new ResponseBuilder();
        String key = "PROGRESS";
        String substatus = "SUBSTATUS";
        String troubleShooting = "TB_SHOOTING_LINK";
        String statuscode = "STATUS_CODE";
        LogCollectorStatus lcStatus = LogCollectorStatus.getLogCollectorStatus(status);
        // An error code of -1 is normalized to 0 before it is used in the bundle key.
        int errcode = lcStatus.getErrorCode();
        if(errcode == -1) {
            errcode=0;
        }
        // The message is looked up before the enabled check, so it runs for disabled rows too.
        // ResourceBundle.getString throws MissingResourceException for an absent key, and nothing
        // here catches it.
        String errmsg = bundle.getString("ErrorCode.Message."+errcode);
        if (enabled) {
            // In every enabled branch, PROGRESS is true only for the install-pending states. All
            // other states report a finished or failed condition without a progress indicator.
            switch (lcStatus) {
                case STOPACTIONSTARTED:
                case STOPSCHEDULED:
                case STOPPED:
                case START_MANUAL:
                case STARTACTIONSCHEDULED:
                case STARTING:
                case RESTART_MANUAL:
                case RESTARTACTIONSCHEDULED:
                case RESTARTACTIONSTARTED:
                case SERVICE_STATUS_UNAVAILABLE:
                    // Stopped, starting, restarting and service-unavailable states are all
                    // reported as FAILED with the same agent-stopped message.
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.AGENT_STOPPED");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    break;
                case RUNNING:
                case NEEDSYNC:
                case INSTALL_SUCCESS:
                    // Running, needing sync and freshly installed states are shown as listening.
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.event.listening");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    break;
                // Install and operation failures add a troubleshooting help path alongside the
                // error code and message.
                case INSTALLFAILED:
                case OPERATION_FAILED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.AGENT_INSTALLATION_FAILURE");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror5");
                    break;
                case INSTALLFAILEDACCESSDENIED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("ela.remotecollector.status.accessdenied");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror1");
                    break;
                case INSTALLFAILEDRPCFAILED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("ela.remotecollector.status.rpcfailed");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror5");
                    break;
                case AUDIT_SERVICE_UNAVAILABLE:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.AUDIT_SERVICE_UNAVAILABLE");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror2");
                    break;
                case ACCESS_RESTRICTION_SELINUX:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.ACCESS_RESTRICTION_SELINUX");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror3");
                    break;
                case INSTALLACTIONSTARTED:
                case INSTALLSCHEDULED:
                case MANUAL_INSTALL:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    builder.setCustomStatusMsg("Agent.AGENT_YET_TO_INSTALL");
                    // This is the only branch that sets PROGRESS to true.
                    builder.addKeyPair(key, Boolean.valueOf(true));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    break;
                case UPGRADEFAILED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.AGENT_UPGRADE_FAILURE");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror4");
                    break;
                case UPGRADEFAILEDACESSDENIED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("ela.remotecollector.status.accessdenied");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror4");
                    break;
                case UPGRADEFAILEDNETWORKERROR:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("ela.remotecollector.status.networkerror");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror4");
                    break;
                case PLATFORM_NOT_SUPPORTED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.INCOMPATIBLE_PLATFORM");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    builder.addKeyPair(troubleShooting, "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror6");
                    break;
                case SSH_CONNECTION_FAILURE:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                    builder.setCustomStatusMsg("Agent.SSH_CONNECTION_FAILURE");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    break;
                case AGENT_ALREADY_INSTALLED:
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    // Uses an error-code bundle key directly as the status message, with a SUCCESS
                    // status.
                    builder.setCustomStatusMsg("ErrorCode.Message.60005");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, errcode);
                    builder.addKeyPair(substatus, errmsg);
                    break;
                default:
                    // For statuses not listed, STATUS_CODE is forced to 0 whatever errcode was
                    // computed, and the row is shown as listening.
                    builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.event.listening");
                    builder.addKeyPair(key, Boolean.valueOf(false));
                    builder.addKeyPair(statuscode, 0);
                    builder.addKeyPair(substatus, errmsg);
                    break;
            }
            builder.addKeyPair(substatus, errmsg);
        } else {
            // Disabled rows get only the disabled message and PROGRESS false, with no STATUS_CODE
            // or SUBSTATUS keys.
            builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS));
            builder.setCustomStatusMsg("ela.statuscode.displaytext.device.disabled");
            builder.addKeyPair(key, Boolean.valueOf(false));
        }
        return builder.resolveStatusMsg(locale).getResponseJson();
    }

    public Object isFIMFilterConfigured(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        Locale locale = (Locale) additionalArgs.get("conversionLocale");

        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // The cell is the include/exclude flag for the file types. The cast throws if it is null
        // or not a Boolean.
        boolean isinclude = (Boolean) obj;
        // Column [0] must hold the location ID (Long) and column [1] the comma-style file type
        // text (String).
        long locid = (Long) (row.get(column[0]));
        String filetypes = (String) (row.get(column[1]));

        ResponseBuilder builder = new ResponseBuilder();
        try {
            Criteria criteria = new Criteria(Column.getColumn("FIM_TemplateExclude", "LOC_ID"), locid, QueryConstants.EQUAL);
            // Counts the template exclusions stored for this location. They decide whether an
            // exclude list is attached.
            int excludes = DBUtil.getCountInt("FIM_TemplateExclude", criteria);

            // FILTERS is set only when there are exclusions or file types. Otherwise the JSON
            // carries no keys added by this method.
            if (excludes > 0 || !Strings.isNullOrEmpty(filetypes)) {
                builder.addKeyPair("FILTERS", Boolean.TRUE);
                if (excludes > 0) {
                    builder.addKeyPair("exclude", FIMDataProvider.getExcludeLocations(locid));
                }
                if (!Strings.isNullOrEmpty(filetypes)) {
                    // The same file type string is reported under includetypes or excludetypes,
                    // depending on the flag.
                    if (isinclude) {
                        builder.addKeyPair("includetypes", filetypes);
                    } else {
                        builder.addKeyPair("excludetypes", filetypes);
                    }

                }

            }

        } catch (Exception e) {
            // Keys added before an exception stay in the response, so a failure in
            // getExcludeLocations can leave FILTERS set without an exclude list.
            LOGGER.log(Level.FINE, "Exception in parameter convertion");
        }

        return builder.getResponseJson();
    }

    public Object getFIMUserAuditStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        Locale locale = (Locale) additionalArgs.get("conversionLocale");

        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // The cell must be an Integer. Exactly 1 maps to the localized "Enabled" text, and any
        // other value maps to "Disabled".
        int enabled = (Integer) obj;
        try {
            if (enabled == 1) {
                return ProductBundle.getInstance().getString(locale, "Enabled");
            } else {
                return ProductBundle.getInstance().getString(locale, "Disabled");
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Exception in parameter convertion");
        }
        // This point is reached only when the bundle lookup throws, and the method then returns
        // Boolean false instead of text.
        return false;
    }


    public Object getPortStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        Locale locale = (Locale) additionalArgs.get("conversionLocale");

        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Column [0] is the enabled flag. Both it and the status cell are unboxed before any
        // branch, so a null in either throws even for disabled ports.
        boolean enabled = (Boolean) row.get(column[0]);
        long status = (Long) obj;
        ResponseBuilder builder = new ResponseBuilder();
        if (enabled) {
            // Status 0 on an enabled port shows the listening message with SUCCESS.
            if (status == 0) {
                builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                builder.setCustomStatusMsg("ela.statuscode.displaytext.event.listening");
            } else {
                // A non-zero status is used directly as a predefined status code, so its own
                // message is shown.
                builder.setStatus(BaseStatusCode.getBaseStatusCode(status));
            }
        } else {
            // A disabled port shows the disabled message whatever its stored status.
            builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS));
            builder.setCustomStatusMsg("ela.statuscode.displaytext.device.disabled");
        }

        return builder.resolveStatusMsg(locale).getResponseJson();
    }

    //ember methods
    public Object findWindowsDeviceAction(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws JSONException {
        ResponseBuilder builder = new ResponseBuilder();
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // EVTFILE_SHOW depends only on whether the server runs on Windows. EVTFILE_ENABLED is
        // emitted only when EVTFILE_SHOW is true.
        if(ServerDetailsBean.getInstance().isWindows()){
            builder.addKeyPair("EVTFILE_SHOW", Boolean.TRUE);
            Long windowsLocalEventlogDevId = (Long) row.get(column[0]);
                // Column [0] must hold the local event log device ID as a Long.
                if(DeviceUtil.isEvtSourceConfigurable(windowsLocalEventlogDevId)){
                    builder.addKeyPair("EVTFILE_ENABLED", Boolean.TRUE);
                }else{
                    builder.addKeyPair("EVTFILE_ENABLED", Boolean.FALSE);
                }
        }else{
            builder.addKeyPair("EVTFILE_SHOW", Boolean.FALSE);
        }

        return builder.getResponseJson();
    }

    public Object applicationViewReport(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        // Returns the same literal text for every row, without localization.
        return "View Report";
    }

    public Object getNumberOfSites(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Long numberOfSites = (Long) row.get(column[0]);
        // A null site count is concatenated as the text "null" instead of throwing.
        return numberOfSites + " " + resolveI18N("ela.application.sites");
    }
    /**
     * Looks up the key without a locale argument, unlike the locale-aware lookups used elsewhere
     * in this class.
     */
    public static String resolveI18N(String key)  {
        return ProductBundle.getInstance().getString(key);
    }

    public Object getNextScheduleTime(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Column [0] holds the schedule time, read through toString. A null value returns null.
        Object scheduleTime = row.get(column[0]);
        if(scheduleTime != null) {
            // The first pattern expects fractional seconds. Both patterns parse in the JVM's
            // default time zone, because no zone is set on them.
            DateFormat formatSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            try{
                return TransformerUtil.getDateFromMilliSec(formatSrc.parse(scheduleTime.toString()).getTime(),additionalArgs);
            }catch (Exception e){
                try{
                    // A value ending at whole seconds fails the first pattern and is retried with
                    // this one.
                    formatSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    return TransformerUtil.getDateFromMilliSec(formatSrc.parse(scheduleTime.toString()).getTime(),additionalArgs);
                }catch (Exception ex){
                    // If neither pattern matches, the raw cell value is returned unformatted.
                    return scheduleTime;
                }
            }
        }
        return null;
    }

    public Object getLogFileDirectory(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Long siteId = (Long) row.get(column[0]);
        DataObject dataObject;
        try {
            // Looks up the log file info row for the site ID held in column [0].
            Criteria criteria = new Criteria(Column.getColumn("IISLogFIleInfo", "SITE_ID"), siteId, QueryConstants.EQUAL);
            dataObject = PERSISTENCELITE.get("IISLogFIleInfo", criteria);
            Row fielsRow = dataObject.getRow("IISLogFIleInfo");
            // Returns null when no row exists for the site. Otherwise it returns the stored
            // directory.
            return fielsRow == null ? null : fielsRow.get("DIRECTORY");
        } catch (DataAccessException e) {
            // A DataAccessException is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    public Object getWebServerStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        try {
            Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
            // Column [0] holds the web server ID. Column [1] holds the raw status, which is mapped
            // through IISUtil.getStatus before the comparison.
            Long webServerId = (Long) row.get(column[0]);
            Long serverStatus = IISUtil.getStatus((Long) row.get(column[1]));
            JSONObject retJson = new JSONObject();

            // Only enabled servers are checked in detail. Any other status returns the disabled
            // code immediately.
            if (serverStatus.equals(ApplicationConstants.ENABLED)) {
                DataObject dataObject;
                Iterator<Row> configuredRowsIterator;
                // Site IDs for the application are collected first, then the log file IDs of those
                // sites, then the audit rows of those files. Each step's result feeds the next IN
                // criterion.
                Long appId = IISUtil.addAndGetIISUniqueId(webServerId);
                Criteria criteria = new Criteria(Column.getColumn("IISConfiguredSites", "APPID"), appId, QueryConstants.EQUAL);
                dataObject = PERSISTENCELITE.get("IISConfiguredSites", criteria);
                configuredRowsIterator = dataObject.getRows("IISConfiguredSites");
                ArrayList<Long> siteIdList = new ArrayList<>();
                while (configuredRowsIterator.hasNext()) {
                    Row configuredSitesRow = configuredRowsIterator.next();
                    siteIdList.add((Long) configuredSitesRow.get("SITE_ID"));
                }
                Long[] list = siteIdList.toArray(new Long[siteIdList.size()]);

                Criteria criteria2 = new Criteria(Column.getColumn("IISLogFIleInfo", "SITE_ID"), list, QueryConstants.IN);
                DataObject dataObject2 = PERSISTENCELITE.get("IISLogFIleInfo", criteria2);
                configuredRowsIterator = dataObject2.getRows("IISLogFIleInfo");
                ArrayList<Long> fileIdList = new ArrayList<>();
                while (configuredRowsIterator.hasNext()) {
                    Row configuredFilesRow = configuredRowsIterator.next();
                    fileIdList.add((Long) configuredFilesRow.get("FILE_ID"));
                }
                Long[] list1 = fileIdList.toArray(new Long[fileIdList.size()]);

                Criteria criteria1 = new Criteria(Column.getColumn("IISLogAuditDetails", "FILE_ID"), list1, QueryConstants.IN);
                DataObject dataObject1 = PERSISTENCELITE.get("IISLogAuditDetails", criteria1);
                Iterator<Row> auditRowIterator = dataObject1.getRows("IISLogAuditDetails");
                // i counts audit rows that count as successful (a null status or 12196), and j
                // counts every row examined.
                int i = 0;
                int j = 0;
                while (auditRowIterator.hasNext()) {
                    Row auditRow = auditRowIterator.next();
                    Long status = (Long) auditRow.get("STATUS");
                    if (status == null) {
                        i++;
                    } else if (status == 12196) {
                        i++;
                    } else if (status == 12145 || status == 12195 || status == 12194) {
                        // Any row with status 12145, 12195 or 12194 ends the loop at once and
                        // reports scanning, whatever the rows after it hold.
                        retJson.put("STATUS_CODE", IISApplicationConstants.STATUS_SCANNING);
                        retJson.put("STATUS_MESSAGE", "ember_scanning");
                        return retJson;
                    }
                    // Rows with any other status are counted in j but not in i, so they count as
                    // failures.
                    j++;
                }
                // No audit rows at all gives null rather than a status object.
                if (j == 0) return null;
                else if (i == j) {
                    // The server succeeds only when every audit row counted as a success.
                    retJson.put("STATUS_CODE", IISApplicationConstants.STATUS_SUCCESS);
                    retJson.put("STATUS_MESSAGE", "ember_success");
                    return retJson;
                } else if (i == 0) {
                    // If no row succeeded, the result is failed without a count.
                    retJson.put("STATUS_CODE", IISApplicationConstants.STATUS_FAILED);
                    retJson.put("STATUS_MESSAGE", "ember_failed");
                    return retJson;
                } else {
                    // A mixed result is failed, and FAILED_SITES gives j - i, the number of
                    // non-successful audit rows. For example, 4 rows with 3 successes report 1.
                    retJson.put("STATUS_CODE", IISApplicationConstants.STATUS_FAILED);
                    retJson.put("STATUS_MESSAGE", "ember_failed");
                    retJson.put("FAILED_SITES", j - i);
                    return retJson;
                }
            } else {
                retJson.put("STATUS_CODE", IISApplicationConstants.STATUS_DISABLED);
                retJson.put("STATUS_MESSAGE", "ember_disabled");
                return retJson;
            }
        } catch (Exception e) {
            // Any exception is printed and the string "Undefined" is returned, so callers may get
            // either a JSONObject, null or a String.
            e.printStackTrace();
            return "Undefined";
        }
    }

    public Object getMonitorIntervalInMins(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Columns [0] and [1] must hold the interval and the site count as Long. A null site count
        // throws when compared.
        Long monInt = (Long) row.get(column[0]);
        Long numberOfSites = (Long) row.get(column[1]);
        // The interval is shown only when at least one site is configured. A count of 0 gives
        // null.
        if(numberOfSites > 0) {
            return monInt + " " + resolveI18N("ela.discovery.display.unit.mins");
        }
        return null;
    }

    public Object getSiteStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Long status = (Long) row.get(column[0]);
        try {
            // A null status and 12196 both show success. 12197 and 12033 show failure. Every other
            // value shows scanning, with STATUS still true.
            if (status == null) {
                return new JSONObject().put("STATUS_MSG", resolveI18N("ela.application.iis.site.status.success")).put("STATUS", true);
            } else if (status == 12196) {
                return new JSONObject().put("STATUS_MSG", resolveI18N("ela.application.iis.site.status.success")).put("STATUS", true);
            } else if (status == 12197 || status == 12033) {
                return new JSONObject().put("STATUS_MSG", resolveI18N("ela.application.iis.site.status.failed")).put("STATUS", false);
            } else {
                return new JSONObject().put("STATUS_MSG", resolveI18N("ela.application.iis.site.status.scanning")).put("STATUS", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getAppStartTime(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        return null;
    }

    public Object getAppImportedTime(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        return null;
    }

    public Object getAppEndTime(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        return null;
    }

    /**
     * Collects import audit times for one application and returns them as formatted strings, or
     * null when there are no audit rows or a failure occurs.
     */
    public JSONObject getAppParameter(Long appId, Map<Object, Object> additionalArgs) {
        Criteria criteria = new Criteria(Column.getColumn("AppResources", "APPID"), appId, QueryConstants.EQUAL);
        ArrayList<Long> startTimeList = new ArrayList<>();
        ArrayList<Long> importedTimeList = new ArrayList<>();
        ArrayList<Long> endTimeList = new ArrayList<>();
        // The client time zone is cast to TimeZone, so every string produced here is expressed in
        // the caller's zone.
        Object clientTimeZone = additionalArgs.get("clienttimezone");
        SelectQueryImpl appResourceSql;
        try {
            SimpleDateFormat formatDest = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
            formatDest.setTimeZone((TimeZone) clientTimeZone);
            appResourceSql = new SelectQueryImpl(Table.getTable("AppResources"));
            // Loads the three tables under the one APPID criterion in a single call. Only the
            // ELAImportLogAudit rows are read afterwards.
            DataObject dataObject = PERSISTENCELITE.get(Arrays.asList(new String[]{"AppResources", "ELAImportSourceConfigurations", "ELAImportLogAudit"}), criteria);
            Iterator iterator = dataObject.getRows("ELAImportLogAudit");
            // With no audit rows, null is returned instead of an object full of "-".
            if(!iterator.hasNext()) return null;
            do {
                Row importAuditRow = (Row) iterator.next();
                // Null times are skipped, so a row can add to some lists and not to others.
                if (importAuditRow.get("LOG_START_TIME") != null)
                    startTimeList.add((Long) importAuditRow.get("LOG_START_TIME"));
                if (importAuditRow.get("START_TIME") != null)
                    importedTimeList.add((Long) importAuditRow.get("START_TIME"));
                if (importAuditRow.get("LOG_END_TIME") != null)
                    endTimeList.add((Long) importAuditRow.get("LOG_END_TIME"));
            } while (iterator.hasNext());
            // The start is the earliest LOG_START_TIME, while the import time and the end are the
            // latest START_TIME and LOG_END_TIME. An empty list shows "-". For example,
            // LOG_START_TIMEs of 500 and 200 give 200.
            String startTime = startTimeList.size() > 0 ? formatDest.format(new Date(Collections.min(startTimeList))) : "-";
            String importedTime = importedTimeList.size() > 0 ? formatDest.format(new Date(Collections.max(importedTimeList))) : "-";
            String endTime = endTimeList.size() > 0 ? formatDest.format(new Date(Collections.max(endTimeList))) : "-";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("START_TIME", startTime);
            jsonObject.put("IMPORTED_TIME", importedTime);
            jsonObject.put("END_TIME", endTime);
            // Any exception, including a wrong zone type or a non-Long time, is printed and turns
            // into null.
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getIISLastScanTime(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Long numberOfSites = (Long) row.get(column[0]);
        if(numberOfSites > 0) {
            return convertToDate(obj, null, additionalArgs);
        }
        return null;
    }

    public Object viewOtherAppReports(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
         // Uses five columns: [0] application ID, [1] format description, [2] format ID, [3] host
         // name and [4] host ID.
         Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
         Long appId = (Long) row.get(column[0]);
         String formatDesc = (String) row.get(column[1]);
         Long formatId = (Long) row.get(column[2]);
         String hostName = (String) row.get(column[3]);
         Long hostId = (Long) row.get(column[4]);
         // Uses the same pattern and zone as getAppParameter, so the strings it produced can be
         // parsed back into milliseconds.
         SimpleDateFormat originalFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
         originalFormat.setTimeZone((TimeZone) additionalArgs.get("clienttimezone"));

         // Can be null, in which case the start and end stay null and AUDIT_DETAILS is null.
         JSONObject jsonObject = getAppParameter(appId, additionalArgs);

        try {
            Long startTime = null,endTime = null;
            if(jsonObject != null){
                // The report window is widened by one hour (3,600,000 ms) on each side. For
                // example, a start parsed as 10:00 becomes 09:00. Precision is limited to what the
                // display format keeps.
                startTime = (jsonObject.getString("START_TIME") != "-") ? originalFormat.parse(jsonObject.getString("START_TIME")).getTime() - (60 * 60 * 1000) : 0 ;
                endTime = (jsonObject.getString("END_TIME") != "-") ? originalFormat.parse(jsonObject.getString("END_TIME")).getTime() + (60 * 60 * 1000) : 0;
            }

             ResponseBuilder responseBuilder = new ResponseBuilder();
 
             // Packages the report parameters together with the raw audit details, so the caller
             // gets both the widened window and the original strings.
             JSONObject reportParam = new JSONObject()
             .put("FORMAT_ID", formatId)
             .put("FORMAT_DESC", formatDesc)
             .put("FORMAT_NAME", FormatUtil.getReportName(formatId))
             .put("APP_ID", appId)
             .put("DEVICE_NAME", hostName)
             .put("DEVICE_ID", hostId)
             .put("START_TIME", startTime)
             .put("END_TIME", endTime)
             .put("AUDIT_DETAILS", jsonObject);

             responseBuilder.setResponse(reportParam);

             return responseBuilder.getResponseJson();


            }catch(Exception e){
                e.printStackTrace();
            }
             // Reached only after an exception, such as a parse failure, has been printed.
             return null;
    }

    public Object tableCountForDatabase(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) {
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object databaseID = row.get(column[0]);
        // Counts the SQLServerTables rows whose DATABASE_ID matches column [0], and returns the
        // count as a decimal string.
        Criteria crit1 = new Criteria(Column.getColumn("SQLServerTables", "DATABASE_ID"), databaseID, QueryConstants.EQUAL);
        long totalCount = DBUtil.getCountLong("SQLServerTables", crit1);
        return Long.toString(totalCount);
    }

    public Object convertAgentStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs){
        JSONObject statusObject = new JSONObject();
        JSONObject progress = new JSONObject();

        // Column [0] must hold the collector status as an Integer.
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        int status = (Integer) row.get(column[0]);
        // The error code is read from the fixed ELALogCollectors.ERROR_CODE column and unboxed
        // outside the try block, so a null there throws out of the method.
        long errorCode = (Long) row.get(Column.getColumn("ELALogCollectors","ERROR_CODE"));

        try {
            // STATUS_CODE is always the raw status. The branches below only choose the text,
            // STATUS_TYPE, progress and an optional help path.
            statusObject.put("STATUS_CODE", status);

            // The branches are tested in order and the first match wins. If two constants share a
            // status value, only the earlier branch is reachable.
            if (status == LogCollectorStatus.NEEDSYNC.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.needsync"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.SERVICE_STATUS_UNAVAILABLE.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("Agent.AGENT_STATUS_UNAVAILABLE"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
            } else if (status == LogCollectorStatus.RUNNING.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.running"));
                statusObject.put("STATUS_TYPE", 0);
                progress.put("show", false);
                statusObject.put("progress", progress);
            } else if (status == LogCollectorStatus.STOPPED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.stopped"));
                // A stopped agent gets a detailed sub-message only when the error code is the
                // STOPPED or STOPPEDFROMUI code. Other codes fall back to the main message at the
                // end.
                if(errorCode == LogCollectorStatus.STOPPED.getErrorCode() || errorCode == LogCollectorStatus.STOPPEDFROMUI.getErrorCode()){
                    statusObject.put("SUB_STATUS_MSG", resolveI18N("ErrorCode.Message."+errorCode));
                }
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.CRASHED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.agentdown"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if (status == LogCollectorStatus.INSTALLFAILED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.installationfailed"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK","/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror5");
            } else if (status == LogCollectorStatus.UPGRADEFAILED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.unabletoupgrade"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK","/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror4");
            } else if (status == LogCollectorStatus.UPGRADEFAILEDACESSDENIED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.unabletoupgrade"));
                statusObject.put("SUB_STATUS_MSG",resolveI18N("ela.remotecollector.status.accessdenied"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK","/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror4");
            } else if(status== LogCollectorStatus.UPGRADEFAILEDNETWORKERROR.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.unabletoupgrade"));
                statusObject.put("SUB_STATUS_MSG",resolveI18N("ela.remotecollector.status.networkerror"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK","/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror4");
            } else if (status == LogCollectorStatus.INSTALLSCHEDULED.getStatus()
                    || status == LogCollectorStatus.INSTALLACTIONSTARTED.getStatus()
                    || status == LogCollectorStatus.REMOTEINSTALLREQUEST.getStatus() ) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.installationprogress"));
                statusObject.put("STATUS_TYPE", 2);
                // Progress is shown only for scheduled, started or remotely requested installs,
                // always with the fixed value "50".
                progress.put("show", true);
                progress.put("percentage", "50");
                statusObject.put("progress", progress);
            } else if (status == LogCollectorStatus.UNINSTALLSCHEDULED.getStatus()
                    || status == LogCollectorStatus.UNINSTALLACTIONSTARTED.getStatus() ) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.uninstallinprogress"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            } else if (status == LogCollectorStatus.STOPSCHEDULED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.stopscheduled"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.STOPACTIONSTARTED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.stopping"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if (status == LogCollectorStatus.UPGRADESCHEDULED.getStatus()
                    || status == LogCollectorStatus.FORCEUPGRADESCHEDULED.getStatus()
                    || status == LogCollectorStatus.UPGRADEACTIONSTARTED.getStatus()
                    || status == LogCollectorStatus.UPGRADEREQUESTRAISED.getStatus()
                    || status == LogCollectorStatus.AUTOUPGRADEREQUESTRAISED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.waitingupgrade"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.RESTARTACTIONSCHEDULED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.restatscheduled"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.RESTARTACTIONSTARTED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.restarting"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }
            else if(status == LogCollectorStatus.STARTACTIONSCHEDULED.getStatus()
                    || status == LogCollectorStatus.STARTING.getStatus()
                    || status == LogCollectorStatus.APPROVED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.starting"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.ELAUPGRADED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.elaupgraded"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.AGENT_ALREADY_INSTALLED.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.agentalreadyinstalled"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.MANUAL_INSTALL.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.instalmanual"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK","/help/StandaloneManagedServer-UserGuide/AdminSettings/install-agent.html#manual");
            }else if(status == LogCollectorStatus.START_MANUAL.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.unabletostart"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.RESTART_MANUAL.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.unabletorestart"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.STOP_MANUAL.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.unabletostop"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if(status == LogCollectorStatus.INSTALLFAILEDACCESSDENIED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.installationfailed"));
                statusObject.put("SUB_STATUS_MSG", resolveI18N("ela.remotecollector.status.accessdenied"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK", "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror1");
            }else if(status == LogCollectorStatus.INSTALLFAILEDRPCFAILED.getStatus()) {
                    statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.installationfailed"));
                    statusObject.put("SUB_STATUS_MSG", resolveI18N("ela.remotecollector.status.rpcfailed"));
                    statusObject.put("STATUS_TYPE", 1);
                    progress.put("show", false);
                    statusObject.put("progress", progress);
                    statusObject.put("TB_SHOOTING_LINK", "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror1");
            }else if(status == LogCollectorStatus.UPGRADE_CANCELLED.getStatus()){
                statusObject.put("STATUS_MSG",resolveI18N("ela.remotecollector.status.upgradecancelled"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else if (status == LogCollectorStatus.AUDIT_SERVICE_UNAVAILABLE.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("Agent.AUDIT_SERVICE_UNAVAILABLE"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK", "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror2");
            }else if (status == LogCollectorStatus.ACCESS_RESTRICTION_SELINUX.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("Agent.ACCESS_RESTRICTION_SELINUX"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK", "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror3");
            }else if (status == LogCollectorStatus.PLATFORM_NOT_SUPPORTED.getStatus()) {
                statusObject.put("STATUS_MSG", resolveI18N("Agent.INCOMPATIBLE_PLATFORM"));
                statusObject.put("STATUS_TYPE", 1);
                progress.put("show", false);
                statusObject.put("progress", progress);
                statusObject.put("TB_SHOOTING_LINK", "/help/StandaloneManagedServer-UserGuide/Help,Questions,andTips/eventlog-tips.html#fimerror6");
            }else if(status == LogCollectorStatus.SSH_CONNECTION_FAILURE.getStatus()){
                statusObject.put("STATUS_MSG", resolveI18N("Agent.SSH_CONNECTION_FAILURE"));
                statusObject.put("STATUS_TYPE", 2);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }else {
                // Any status not listed above is shown as running with STATUS_TYPE 0.
                statusObject.put("STATUS_MSG", resolveI18N("ela.remotecollector.status.running"));
                statusObject.put("STATUS_TYPE", 0);
                progress.put("show", false);
                statusObject.put("progress", progress);
            }
            // Guarantees that SUB_STATUS_MSG is always present by copying the main message when no
            // branch set one.
            if(!statusObject.has("SUB_STATUS_MSG")) {
                statusObject.put("SUB_STATUS_MSG", statusObject.get("STATUS_MSG"));
            }
        }catch (Exception e){
                e.printStackTrace();
        }

        // After an exception, the partly filled object is still returned.
        return statusObject;
    }

    public Object convertDeviceStatus(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        JSONObject jobj = new JSONObject();
        try {
            // Wraps the raw value of column [0] as STATUS_CODE, without any mapping.
            jobj.put("STATUS_CODE", row.get(column[0]));
        }catch(Exception e){
            e.printStackTrace();
        }
        return jobj;
    }

    public Object setArrow(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        // Returns true for every row, whatever the input.
        return true;
    }

    public Object getPlatformName(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        // The cell must be the platform ID as a Long.
        return LCPlatforms.getLCPlatform(((Long) obj)).getPlatFormName();
    }

    public Object getAgentImage(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Column [0] must hold the platform ID. The image comes from that platform's device
        // category.
        Long platformId = (Long)row.get(column[0]);
        return LCPlatforms.getLCPlatform(platformId).getDeviceCategory().getImage();
    }

    public Object getAgentType(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Column [0] must hold the platform ID, and the platform's default OS value is returned.
        Long platformId = (Long)row.get(column[0]);
        return LCPlatforms.getLCPlatform(platformId).getDefOS();
    }

    /**
     * A null size gives null. Otherwise the byte count is passed as a decimal string to
     * SizeDisplayConverter.
     */
    public Object getArchiveSize(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        if(obj == null)  return null;
        Long size = (Long) obj;
        return SizeDisplayConverter.convert(Long.toString(size));
    }

    /**
     * Reads SIZE and UNCOMPRESSED_SIZE from the fixed SysArchivedFiles columns, not from
     * DEFAULT_ARGS. A null in either throws when unboxed.
     */
    public Object getArchiveLoadingTime(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        Long size = (Long) row.get(Column.getColumn("SysArchivedFiles", "SIZE"));
        Long uncompressedSize = (Long) row.get(Column.getColumn("SysArchivedFiles", "UNCOMPRESSED_SIZE"));
        Long time = 1L;
        // When the uncompressed size is unknown (0) but the file has a size, 50 times the stored
        // size is used instead.
        if(uncompressedSize == 0 && size > 0) uncompressedSize = 50*size;
        // Adds one unit per whole 1048576 bytes, by integer division, to a base of 1. For example,
        // SIZE 2097152 with UNCOMPRESSED_SIZE 0 gives 104857600, then 100, then 101.
        if(uncompressedSize > 0) time += uncompressedSize / 1048576;
        return time;
    }

    public Object getArchiveUncompressedSize(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        Long size = (Long) row.get(Column.getColumn("SysArchivedFiles", "SIZE"));
        Long uncompressedSize = (Long) row.get(Column.getColumn("SysArchivedFiles", "UNCOMPRESSED_SIZE"));
        // Applies the same 50-times substitution as getArchiveLoadingTime, so the two values shown
        // for a file stay consistent.
        if(uncompressedSize == 0 && size > 0) uncompressedSize = 50*size;
        return uncompressedSize;
    }

    /**
     * The cell must be an Integer file status. A null status gives null.
     */
    public Object getArchiveFileStatus(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        if(obj == null) return null;
        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        ResponseBuilder builder = new ResponseBuilder();
        Integer fileStatus = (Integer) obj;
        try {
            builder.addKeyPair("STATUS", fileStatus);
            // Codes 0, 4, 5, 6 and 7 get their own message and ICON. Codes 5 and 7 share the
            // not-found text, and any other code gets the unknown-value text without an ICON.
            switch(fileStatus){
                case 0:
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.verified");
                    builder.addKeyPair("ICON", "icn-status-success");
                    break;
                case 4:
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.archivetampered");
                    builder.addKeyPair("ICON", "icn-error-danger");
                    break;
                case 5:
                case 7:
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.archivenotfound");
                    builder.addKeyPair("ICON", "icn-error-danger");
                    break;
                case 6:
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.archivefilesmissing");
                    builder.addKeyPair("ICON", "icn-error-danger");
                    break;
                default:
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.unknownvalue");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.resolveStatusMsg(locale).getResponseJson();
    }

    /**
     * The cell must be a Long archive status, and it is switched on as an int. STATUS is always
     * added first.
     */
    public Object getArchiveStatus(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        if(obj == null) return null;
        Locale locale = (Locale) additionalArgs.get("conversionLocale");
        ResponseBuilder builder = new ResponseBuilder();
        Long status = (Long) obj;
        try {
        builder.addKeyPair("STATUS", status);
        // Status codes not listed below get no message, so only STATUS reaches the response.
        switch(status.intValue()){
            case 1:
                // For a loading archive, a missing ArchiveLoader row (null LOAD_STATUS) shows as
                // queued.
                Long loadstatus = (Long) row.get(Column.getColumn("ArchiveLoader", "LOAD_STATUS"));
                if(loadstatus == null) {
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.loadqueued");
                }
                else {
                    // A load status that is neither queued nor loading sets no message, but
                    // LOAD_PERCENTAGE is still added.
                    if(loadstatus.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_QUEUE)) {
                        builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.loadqueued");
                    }
                    else if(loadstatus.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING)) {
                        builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.loading");
                    }
                    builder.addKeyPair("LOAD_PERCENTAGE", row.get(Column.getColumn("ArchiveLoader", "LOAD_PERCENTAGE")));
                }
                break;
            case 21:
                builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.unloading");
                break;
            case 0:
                // On the admin server, an unloaded archive is reported as not yet received.
                // Elsewhere the archive's time range decides the message.
                if(ServerDetailsBean.getInstance().isAdminServer()) {
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.notyetreceived");
                    builder.addKeyPair("LOAD_AVAILABLE", "FALSE");
                }
                else {
                    Long startTime = (Long) row.get(Column.getColumn("SysArchivedFiles", "START_TIME"));
                    Long endTime = (Long) row.get(Column.getColumn("SysArchivedFiles", "END_TIME"));
                    Long archivedTime = (Long) row.get(Column.getColumn("SysArchivedFiles", "ARCHIVED_TIME"));
                    // ArchiveUtil compares the archive's start, end and archived times. 1 means
                    // not loaded and 2 means partial availability, and any other result shows the
                    // data as searchable.
                    int notLoadedStatus = ArchiveUtil.getArchiveStatus(startTime, endTime, archivedTime);
                    if(notLoadedStatus == 1) {
                        builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.notloaded");
                    }
                    else if(notLoadedStatus == 2){
                        builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.partialdataavailable");
                        builder.addKeyPair("LOAD_AVAILABLE", "PARTIAL");
                    }
                    else {
                        // Both this branch and the admin branch set LOAD_AVAILABLE to "FALSE". The
                        // not-loaded branch adds no LOAD_AVAILABLE key.
                        builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.dataavailableinsearch");
                        builder.addKeyPair("LOAD_AVAILABLE", "FALSE");
                    }
                }
                break;
            case 2:
                builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.loaded");
                break;
            case 3:
                builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.corrupt");
                builder.addKeyPair("LOAD_AVAILABLE", "FALSE");
                break;
            case 10:
                // Status 10 shows the not-loaded message only on the admin server. Elsewhere it
                // carries STATUS alone.
                if(ServerDetailsBean.getInstance().isAdminServer()) {
                    builder.setCustomStatusMsg("ela.statuscode.displaytext.archive.notloaded");
                }
                break;
        }
    } catch (JSONException e) {
            e.printStackTrace();
    }
		// JSON errors while filling the builder are printed, and whatever was set is still
		// resolved and returned.
		return builder.resolveStatusMsg(locale).getResponseJson();
}

    public Object getSNMPTrapConfigStatus(Object obj, Map<Column, Object> row, Map<Object, Object> additionalArgs) throws Exception {
        Locale locale = (Locale) additionalArgs.get("conversionLocale");

        Column[] column = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        // Follows the same mapping as getPortStatus. The flag and the status are unboxed first, so
        // a null in either throws even for disabled entries.
        boolean enabled = (Boolean) row.get(column[0]);
        long status = (Long) obj;
        ResponseBuilder builder = new ResponseBuilder();
        // An enabled entry with status 0 shows listening. Any other status is used as a predefined
        // status code. A disabled entry shows the disabled message.
        if (enabled) {
            if (status == 0) {
                builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                builder.setCustomStatusMsg("ela.statuscode.displaytext.event.listening");
            } else {
                builder.setStatus(BaseStatusCode.getBaseStatusCode(status));
            }
        } else {
            builder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS));
            builder.setCustomStatusMsg("ela.statuscode.displaytext.device.disabled");
        }

        return builder.resolveStatusMsg(locale).getResponseJson();
    }

    public Object getIMWorkflowStatus(Object obj, Map<?, Object> row, Map<Object,Object> additionalArgs)throws Exception{
        final Locale locale = (Locale) additionalArgs.get("conversionLocale");
        // DEFAULT_ARGS holds the field keys (String[]) for rows keyed by FieldInfo, or the columns
        // (Column[]) for rows keyed by Column; both are read by name.
        final Object[] defaultArgs = (Object[]) additionalArgs.get(DEFAULT_ARGS);
        // Only the first DEFAULT_ARGS entry is used, reduced to a name so that it can be looked up
        // in fieldMap.
        final String[] args = {defaultArgs[0] instanceof Column ? ((Column) defaultArgs[0]).getColumnName() : String.valueOf(defaultArgs[0])};
        JSONObject returnJson = new JSONObject();
        Map<String,Object> fieldMap = new HashMap<String, Object>();
        // Rebuilds the row keyed by column name or field key, so the same lookups work for either
        // row type. A key of any other type throws ClassCastException.
        for(Object field:row.keySet()){
            fieldMap.put(field instanceof Column ? ((Column) field).getColumnName() : ((FieldInfo<?>) field).getFieldKey().toString(),row.get(field));
        }
        // The name comparison ignores case. Only EXECUTION_ID builds a JSON status, and any other
        // field is treated as a numeric status code.
        if(args[0].equalsIgnoreCase("EXECUTION_ID")){
            Long executionId = Long.parseLong(fieldMap.get(args[0]).toString());
            // The execution status is fetched for every ID, including 0, but the template lookup
            // below is skipped for 0.
            java.util.Properties props = IMUtil.getExecutionStatus(executionId);
            String name = "";
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSIMExecution"));
            // A left join keeps the execution row even without a template. In that case the
            // template row is null and the name stays empty.
            selectQuery.addJoin(new Join(Table.getTable("ADSIMExecution"), Table.getTable("ADSIMDataTemplate"), new String[]{"TEMPLATE_ID"}, new String[]{"TEMPLATE_ID"}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("ADSIMExecution", "*"));
            selectQuery.addSelectColumn(Column.getColumn("ADSIMDataTemplate", "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("ADSIMExecution", "EXECUTION_ID"), executionId, QueryConstants.EQUAL));
            if(executionId != 0){
                Row templateRow = PERSISTENCELITE.get(selectQuery).getRow("ADSIMDataTemplate");
                if(templateRow != null){
                    String rawName = templateRow.get("TEMPLATE_NAME").toString();
                    // The template name is used as a bundle key, and the localized text is wrapped
                    // in double quotes.
                    name = "\""+ProductBundle.getInstance().getString(locale, rawName)+"\"";
                }
            }


            if(props != null && !props.isEmpty()){
                // The props value must be an Integer. 2 maps to STATUS_VALUE 0, 1 maps to 2 and
                // any other value maps to 1, each with its own CSS class.
                int status = (Integer)props.get("status");
                try {
                    if(status == 2){
                        returnJson.put("STATUS_VALUE", 0);
                        returnJson.put("STATUS_CLASS", "fw-inline-icon fw-icn-green-bullet");
                    } else if(status == 1){
                        returnJson.put("STATUS_VALUE", 2);
                        returnJson.put("STATUS_CLASS", "fw-make-inline-block icon-loading-sm");
                    } else{
                        returnJson.put("STATUS_VALUE", 1);
                        returnJson.put("STATUS_CLASS", "fw-inline-icon fw-icn-red-bullet");
                    }
                    returnJson.put("STATUS_MESSAGE", ProductBundle.getInstance().getString(locale, props.getProperty("statusReadable")));
                    returnJson.put("EXECUTION_ID", executionId);
                } catch (JSONException exp){
                    LOGGER.log(Level.FINE, "Exception in status update"+exp);
                }
            }
            else{
                // Missing or empty execution properties give STATUS_VALUE -1 and the placeholder
                // message "--".
                returnJson.put("STATUS_VALUE", -1);
                returnJson.put("STATUS_MESSAGE", "--");
            }
            // Prefixes the template name to the message. With no template, the result begins with
            // a space, for example " --".
            returnJson.put("STATUS_MESSAGE", name + " " + returnJson.optString("STATUS_MESSAGE", null));
        } else {
            // The field value is parsed as an int and mapped through execStatusVsReadableForm to a
            // bundle key. This branch returns a plain String instead of JSON.
            int status = Integer.parseInt(fieldMap.get(args[0]).toString());
            return ProductBundle.getInstance().getString(locale, (String) IMUtil.execStatusVsReadableForm.get(status));
        }
        return returnJson;
    }

    public String editWhitelistedSourceType(Object obj, Map<Column, Object> row, Map<Object,Object> additionalArgs){
        // A null type gives null. The cast requires a String.
        if(obj == null) return null;
        String type = (String) obj;
        // Only the DOMAIN type is renamed, to "Domain". Every other type string is returned
        // unchanged.
        if(type.equals(ThreatFeedType.DOMAIN.toString())) return "Domain";
        return type;
    }

    /**
     * Column [0] must hold the predefined flag (Boolean) and column [1] the profile name. A null
     * flag throws when unboxed.
     */
    public Object getDBFilterProfileName(Object object , Map<Column, Object> row, Map<Object,Object> additionalArgs) {
        Column column[] = (Column[]) additionalArgs.get(DEFAULT_ARGS);
        Object dbFilterIsPredefined = row.get(column[0]);
        String dbFilterName = (String) row.get(column[1]);
        // A predefined profile's stored name is treated as a bundle key. User-defined names are
        // shown as they are stored.
        if((Boolean) dbFilterIsPredefined){
            try{
                return resolveI18N(dbFilterName);
            }catch (Exception exception){
                // When the key cannot be resolved, the stored name is returned instead of failing
                // the row.
                LOGGER.log(Level.WARNING, "Exception while getting i18N value for predeined filter profile's name, ket : " + dbFilterName);
                return dbFilterName;
            }
        }else {
            return dbFilterName;
        }
    }
}
