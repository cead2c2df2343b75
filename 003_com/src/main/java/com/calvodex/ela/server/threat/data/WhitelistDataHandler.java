/*
 * Maintains a threat-analytics whitelist: it imports sources from uploaded CSV files, adds single
 * sources, deletes them by record ID or by value, updates descriptions, and collects candidate
 * sources from alert messages. getIpUrlCIDRDomainFromSource classifies raw strings as IP, CIDR,
 * URL or DOMAIN, and the CSV, alert and delete paths all use it to choose a feed type. CIDR blocks
 * are turned into "network - broadcast" IP ranges before they reach ThreatManagementAPI, which
 * does the storing and lookups. validateCSVFile checks every row without writing anything, while
 * processCSVFile adds rows through validateAndAddToWhitelistedSource. Both share the static
 * errorSourceValue, which records the value that last failed so a caller can report it.
 */
package com.calvodex.ela.server.threat.data;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.threat.config.ThreatAnalyticsConfigHandler;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.net.util.SubnetUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers get the shared instance from getInstance. The only per-instance state is the message
 * bundle.
 */
public class WhitelistDataHandler {
    /**
     * Supplies the localized text for the numeric 4097 and 10006 status codes thrown below.
     */
    ProductBundle i18n = ProductBundle.getInstance();

    /**
     * Static, so every caller and instance sees the same value. Both CSV passes set it to null
     * when they start, and validateAndAddToWhitelistedSource sets it to null after a successful
     * add. It is set to the offending value whenever a row is rejected.
     */
    public static String errorSourceValue = null;

    private static WhitelistDataHandler instance = null;

    public static final Logger LOGGER = Logger.getLogger(WhitelistDataHandler.class.getName());

    /**
     * Creates the instance lazily. The method is synchronized so that two first calls arriving
     * together cannot create two instances.
     */
    public static synchronized WhitelistDataHandler getInstance() {
        if (instance == null) {
            instance = new WhitelistDataHandler();
        }
        return instance;
    }

    public JSONObject getPageInfo() throws JSONException {
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("BANNER_DETAILS", ThreatAnalyticsConfigHandler.getAdvancedThreatBannerDetails());
        return pageInfo;
    }

    /**
     * Reads the upload line by line as "value[,description]" and adds each row right away.
     * Duplicate and overlapping rows are skipped, and any other failure stops the import. Rows
     * already added before a failure are not removed by this method.
     */
    public void processCSVFile(final UploadedFileItem fileItem, final String userName) throws Exception {
        final DiskFileItem diskFileItem = fileItem.getDiskFileItem();
        errorSourceValue = null;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(diskFileItem.getInputStream()))) {

            String record;
            while ((record = bufferedReader.readLine()) != null) {
                String[] records = record.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String[] finalRecord = new String[3];
                int length = records.length;
                finalRecord[0] = (records[0].startsWith("\"")) ? records[0].substring(1, records[0].length() - 1) : records[0];
                // A row with no description gets a single space instead.
                finalRecord[1] = (length >1) ? ((records[1].startsWith("\"")) ? records[1].substring(1, records[1].length() - 1) : records[1]) : " ";
                // Classification runs on the raw first field, not on the unquoted finalRecord[0].
                finalRecord[2] = getIpUrlCIDRDomainFromSource(records[0]).optString("feed_type",null);
                if (finalRecord[2].equalsIgnoreCase(ThreatFeedType.CIDR.toString())){
                    // Only IOException is caught around this loop, so an IllegalArgumentException
                    // from SubnetUtils on a malformed block here reaches the caller unchanged.
                    SubnetUtils sub = new SubnetUtils(finalRecord[0].trim());
                    finalRecord[0] = sub.getInfo().getNetworkAddress()+"-"+sub.getInfo().getBroadcastAddress();
                    finalRecord[2] = ThreatFeedType.IP.toString();
                }
                ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(finalRecord[2].toUpperCase()), finalRecord[0]);
                try {
                    validateAndAddToWhitelistedSource(threatSourceValue, finalRecord[1] , userName);
                } catch (BaseStatusCode ex){
                    // Records the value even when the row is then skipped. After a successful
                    // import, the field can therefore still name the last skipped duplicate.
                    errorSourceValue = threatSourceValue.threatValue;
                    // Equality against the predefined codes decides the outcome. DUPLICATE_ENTRY
                    // and CIDR_OVERLAP_RANGE continue to the next line, and every other status
                    // aborts the import.
                    if (ex.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY)) || ex.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CIDR_OVERLAP_RANGE))){
                        continue;
                    }
                    else {
                        throw ex;
                    }
                } catch(Exception exception) {
                    LOGGER.log(Level.SEVERE, "Error while importing the " + diskFileItem.getName() + " file...   " + exception);
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error while reading the " + diskFileItem.getName() + " file...");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
        }
    }


    /**
     * Runs the same parsing as processCSVFile but only checks each row. It rejects over-long
     * descriptions, bad formats and single values that are already whitelisted. It stops at the
     * first bad row and leaves that row's value in errorSourceValue.
     */
    public void validateCSVFile(final UploadedFileItem fileItem) throws JSONException, BaseStatusCode {
        final DiskFileItem diskFileItem = fileItem.getDiskFileItem();
        // Holds the current row's first field, so the IllegalArgumentException handler at the end
        // can report which row failed.
        String sourceValue = null;
        errorSourceValue = null;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(diskFileItem.getInputStream()))) {

            String record;
            while ((record = bufferedReader.readLine()) != null) {
                String[] records = record.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String[] finalRecord = new String[3];

                int length = records.length;
                finalRecord[0] = (records[0].startsWith("\"")) ? records[0].substring(1, records[0].length() - 1) : records[0];
                finalRecord[1] = (length >1) ? ((records[1].startsWith("\"")) ? records[1].substring(1, records[1].length() - 1) : records[1]) : " ";
                finalRecord[2] = getIpUrlCIDRDomainFromSource(records[0]).optString("feed_type",null);
                sourceValue = finalRecord[0];
                if (finalRecord[2].equalsIgnoreCase(ThreatFeedType.CIDR.toString())) {
                    SubnetUtils sub = new SubnetUtils(finalRecord[0].trim());
                    if(sub.getInfo().getNetworkAddress().equalsIgnoreCase(sub.getInfo().getBroadcastAddress())){
                        finalRecord[0] = sub.getInfo().getNetworkAddress();
                    }
                    else {
                        finalRecord[0] = sub.getInfo().getNetworkAddress()+"-"+sub.getInfo().getBroadcastAddress();
                    }
                    finalRecord[2] = ThreatFeedType.IP.toString();
                }
                // Descriptions longer than 1000 characters fail with code 4097, whose message ends
                // in the row's value. This throw is outside the inner try, so errorSourceValue is
                // not set for it.
                if(finalRecord[1].length() > 1000){
                    throw BaseStatusCode.getBaseStatusCode(4097,i18n.getString("ela.whitelist.range.exceed") + " - "+finalRecord[0]);
                }
                ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(finalRecord[2].toUpperCase()), finalRecord[0]);

                try {
                    if(!ThreatAnalyticsDataHandler.isSourceFormatValid(threatSourceValue)){
                        errorSourceValue = threatSourceValue.threatValue;
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
                    }
                    // Range values are not checked for duplicates here. Only single values are
                    // looked up in the whitelist.
                    if(!threatSourceValue.threatValue.contains("-")) {
                        if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                            errorSourceValue = threatSourceValue.threatValue;
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);
                        }
                    }
                } catch(BaseStatusCode baseStatusCode) {
                    // A CUSTOM_STATUS raised by either check is replaced by a 4097 start-and-end
                    // range error that names the value. Any other status is passed on unchanged
                    // once errorSourceValue is set.
                    if (baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS))) {
                        throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.start.and.end.iprange.error") + " " + threatSourceValue.threatValue);
                    }
                    errorSourceValue = threatSourceValue.threatValue;
                    throw baseStatusCode;
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error while reading the " + diskFileItem.getName() + " file...");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
        } catch (IllegalArgumentException e){
            errorSourceValue = sourceValue;
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
        }
    }

    /**
     * Looks up the given IDs with one IN query and deletes each matching source through
     * ThreatManagementAPI. IDs that match no row are simply skipped.
     */
    public void deleteWhitelistedSource(JSONArray sourceID) throws BaseStatusCode {
        try {
            String[] sourceIDs = new String[sourceID.length()];
            for(int i=0; i < sourceID.length(); i++){
                sourceIDs[i] = sourceID.get(i).toString();
            }
            Criteria criteria = new Criteria(Column.getColumn("WhiteListedSources", "WHITELISTED_SOURCE_ID"), sourceIDs, QueryConstants.IN);
            SelectQuery query = new SelectQueryImpl(Table.getTable("WhiteListedSources"));
            query.addSelectColumn(new Column("WhiteListedSources", "*"));
            query.setCriteria(criteria);
            DataObject result = DataAccess.get(query);
            Iterator itr = result.getRows("WhiteListedSources");
            while (itr.hasNext()){
                Row row = (Row) itr.next();
                String source = (String) row.get("WHITELISTED_SOURCE");
                String type = (String) row.get("WHITELISTED_SOURCE_TYPE");
                // The stored type must be an exact ThreatFeedType name. Otherwise valueOf throws,
                // and the generic handler reports UNDEFINED.
                ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(type),source);
                ThreatManagementAPI.deleteWhitelistedSource(threatSourceValue);
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Error while deleting the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while deleting the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
        }
    }

    /**
     * Adds one source, branching on its type. For CIDR and range input it changes the caller's
     * ThreatSourceValue in place, rewriting threatValue and threatFeedType. Status codes are
     * passed on unchanged, and other failures are mapped to SQL_PROBLEM, FORMAT_MISMATCH or
     * UNDEFINED.
     */
    public void validateAndAddToWhitelistedSource(ThreatSourceValue threatSourceValue, String description, String userName) throws Exception {

        try {
            if (threatSourceValue.threatFeedType.toString().equalsIgnoreCase("CIDR")){
                SubnetUtils sub = new SubnetUtils(threatSourceValue.threatValue);
                threatSourceValue.threatValue = sub.getInfo().getNetworkAddress()+" - "+sub.getInfo().getBroadcastAddress();
                threatSourceValue.threatFeedType = ThreatFeedType.IP;
                JSONObject responseJson = ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                // When the add response reports OVERLAPPED_RANGES, the call fails with code 10006
                // and lists those ranges. OVERLAP_RANGE_TYPE 1 selects the first message, and any
                // other value selects the second.
                if(responseJson.has("OVERLAPPED_RANGES")) {
                    if(responseJson.getInt("OVERLAP_RANGE_TYPE") == 1) {
                        throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.1") + responseJson.optString("OVERLAPPED_RANGES", null));
                    } else {
                        throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.2") + responseJson.optString("OVERLAPPED_RANGES", null));
                    }
                }
            }
            else if (threatSourceValue.threatFeedType.toString().equalsIgnoreCase(ThreatFeedType.IP.toString())){
                // For a comma-separated list, each piece is added separately. Pieces that are
                // already whitelisted are skipped silently rather than raising DUPLICATE_ENTRY,
                // and the add responses are not checked for overlaps.
                if(threatSourceValue.threatValue.contains(",")){
                    String[] sources = threatSourceValue.threatValue.split(",");
                    for(String singleSource: sources){
                        ThreatSourceValue threatSourceValue1 = new ThreatSourceValue(threatSourceValue.threatFeedType,singleSource);
                        if (!ThreatManagementAPI.isWhiteListed(threatSourceValue1)) {
                            ThreatManagementAPI.addWhitelistedSource(threatSourceValue1, description, userName);
                        }
                    }
                }
                else if (threatSourceValue.threatValue.contains("-")) {
                    String[] splitSources = threatSourceValue.threatValue.split("-");
                    threatSourceValue.threatValue = splitSources[0].equals(splitSources[1]) ? splitSources[0] : splitSources[0]+" - "+splitSources[1];
                    JSONObject responseJson = ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                    if(responseJson.has("OVERLAPPED_RANGES")) {
                        if(responseJson.getInt("OVERLAP_RANGE_TYPE") == 1) {
                            throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.1") + responseJson.optString("OVERLAPPED_RANGES", null));
                        } else {
                            throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.2") + responseJson.optString("OVERLAPPED_RANGES", null));
                        }
                    }
                }
                else {
                    // A single address that is already whitelisted raises DUPLICATE_ENTRY, which
                    // processCSVFile treats as a row to skip.
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);
                    } else {
                        ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                    }
                }
            } else {
                // URL and DOMAIN values follow the same duplicate-then-add rule as a single IP.
                if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);
                } else {
                    ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                }
            }
            // Runs only when no exception was thrown, so a failed add leaves whatever value the
            // caller recorded.
            errorSourceValue = null;
        } catch (BaseStatusCode baseStatusCode) {
            throw baseStatusCode;
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Error while adding the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        } catch (IllegalArgumentException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while adding the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
        }
    }

    /**
     * Hands the update straight to ThreatManagementAPI. Any failure, of whatever kind, is reported
     * as SQL_PROBLEM.
     */
    public void updateDescription(String source, String description) throws BaseStatusCode {

        try {
            ThreatManagementAPI.updateWhitelistedSourceDescription(source, description);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while updating the whitelisted source description" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * Builds a list of {value, type} objects from the sources found in alert messages. Messages
     * that getIpUrlDomainForAlert rejects with INVALID_PARAMETERS are skipped, and any other
     * status aborts the whole call.
     */
    public JSONArray getAlertSources(JSONArray sourceMessages) throws BaseStatusCode, JSONException {
        JSONArray jsonArray = new JSONArray();
        HashSet<String> sources = new HashSet<>();

        for(int i = 0; i < sourceMessages.length(); i++){
            String sourceMessage =  sourceMessages.get(i).toString();
            JSONObject json;
            try{
                json = ThreatAnalyticsDataHandler.getIpUrlDomainForAlert(sourceMessage);

            } catch (BaseStatusCode baseStatusCode) {
                if (baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS))) {
                    continue;
                } else {
                    throw baseStatusCode;
                }
            }
            // Uses the same quote-aware comma split as the CSV parser, applied to the alert's
            // "data" field.
            String[] threatSources = json.optString("data",null).split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
            for(String threatSource: threatSources){
                if(threatSource != null && !threatSource.trim().equalsIgnoreCase("-") && !sources.contains(threatSource.trim())){
                    sources.add(threatSource.trim());
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("value",threatSource.trim());
                    jsonData.put("type", getIpUrlCIDRDomainFromSource(threatSource.trim()).optString("feed_type",null));
                    jsonArray.put(jsonData);
                }
            }
        }

        return jsonArray;
    }

    /**
     * Classifies the value, deletes it (a CIDR is deleted in its range form), and for an IP checks
     * the whitelist again. valueOf always gets a type name here, because classification always
     * sets feed_type.
     */
    public void deleteWhitelistedSource(String sourceName) throws BaseStatusCode {
        try {
            JSONObject json = getIpUrlCIDRDomainFromSource(sourceName);
            ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(json.optString("feed_type",null)), sourceName);
            if(threatSourceValue.threatFeedType.equals(ThreatFeedType.CIDR)){
                SubnetUtils sub = new SubnetUtils(threatSourceValue.threatValue);
                // A CIDR is stored as a spaced "network - broadcast" IP range, so it is deleted
                // in that form.
                ThreatSourceValue ipSourceValue = new ThreatSourceValue(ThreatFeedType.IP, sub.getInfo().getNetworkAddress()+" - "+sub.getInfo().getBroadcastAddress());
                ThreatManagementAPI.deleteWhitelistedSource(ipSourceValue);
            }
            else {
                ThreatManagementAPI.deleteWhitelistedSource(threatSourceValue);
            }
            // If an IP is still matched after its own entry was removed, some other whitelisted
            // entry covers it, so the call fails with 4097. This check runs only for IP values,
            // not for CIDR input.
            if (threatSourceValue.threatFeedType.equals(ThreatFeedType.IP) && ThreatManagementAPI.isWhiteListed(threatSourceValue)){
                throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.ip.presentin.cidr"));
            }
        } catch (BaseStatusCode baseStatusCode) {
            throw baseStatusCode;
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Error while deleting the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while deleting the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
        }
    }

    /**
     * Returns the trimmed input as "data" together with a "feed_type", which is always set.
     * Patterns are tried in the order IP, CIDR, URL, and DOMAIN is the fallback. Because find()
     * accepts a match anywhere in the string, this order decides the type when more than one
     * pattern could match.
     */
    public JSONObject getIpUrlCIDRDomainFromSource(String threatSource) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        threatSource = threatSource.trim();
        jsonObject.put("data", threatSource);
        Matcher matcher = ThreatAnalyticsDataHandler.IP_ADDRESS.matcher(threatSource);
        if (matcher.find()) {
            jsonObject.put("feed_type", ThreatFeedType.IP.name());
            return jsonObject;
        }

        matcher = ThreatAnalyticsDataHandler.CIDR_PATTERN.matcher(threatSource);
        if (matcher.find()) {
            jsonObject.put("feed_type", "CIDR");
            return jsonObject;
        }

        matcher = ThreatAnalyticsDataHandler.URL_ADDRESS.matcher(threatSource);
        if (matcher.find()) {
            jsonObject.put("feed_type", ThreatFeedType.URL.name());
            return jsonObject;
        }
        jsonObject.put("feed_type", ThreatFeedType.DOMAIN.name());
        return jsonObject;
    }

    /**
     * Returns a fixed-size list, so callers cannot add or remove IDs. Besides the alert profile
     * constants, it includes EMPTY_ID and the ID from ThreatManagementUtil.getNFID().
     */
    public List<Long> getWhitelistableProfileIDs() {
        return Arrays.asList(AlertsConstants.EMPTY_ID,
                AlertsConstants.PROFILE_MYALERT,
                AlertsConstants.PROFILE_ALL,
                AlertsConstants.PROFILE_ASSIGNED,
                AlertsConstants.PROFILE_UNSSIGNED,
                AlertsConstants.PROFILE_CRITICAL,
                AlertsConstants.PROFILE_THREAT,
                AlertsConstants.PROFILE_STATUS,
                ThreatManagementUtil.getNFID());
    }
}
