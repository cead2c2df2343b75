/*
 * Maintains a whitelist of threat sources (IP addresses and ranges, CIDR blocks, URLs and
 * domains). Each raw string is classified by pattern, and CIDR blocks are turned into
 * "network-broadcast" IP ranges before storage, lookup and deletion are handed to
 * ThreatManagementAPI. CSV import is meant as two passes over the same upload: validateCSVFile
 * checks every line and stores nothing, then processCSVFile adds each line through
 * validateAndAddToWhitelistedSource. The static errorSourceValue is shared by every caller and
 * instance; both CSV passes reset it to null, and it records the source value of the line that
 * last failed.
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
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.threat.config.ThreatAnalyticsConfigHandler;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;
import com.zoho.za.dae.threat.util.IPtoCIDR;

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
 * Obtained through getInstance; besides the static errorSourceValue it keeps only the i18n bundle,
 * so one shared instance serves all callers.
 */
public class WhitelistDataHandler {

    /**
     * Resource bundle used to build the localized text carried by the 4097 and 10006 status codes
     * below.
     */
    ProductBundle i18n = ProductBundle.getInstance();
    /**
     * Holds the source value that last caused a failure, for the caller to report. It is cleared
     * when a CSV pass starts and after each successful add.
     */
    public static String errorSourceValue = null;
    private static WhitelistDataHandler instance = null;
    public static final Logger LOGGER = Logger.getLogger(WhitelistDataHandler.class.getName());

    /**
     * Lazily creates the single instance; synchronized so that two threads making the first call
     * cannot each create one.
     */
    public static synchronized WhitelistDataHandler getInstance() {
        if (instance == null) {
           instance=new WhitelistDataHandler();
        }
        return instance;
    }

    /**
     * Wraps the advanced-threat banner details under the key BANNER_DETAILS.
     */
    public JSONObject getPageInfo() throws JSONException {
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("BANNER_DETAILS", ThreatAnalyticsConfigHandler.getAdvancedThreatBannerDetails());
        return pageInfo;
    }
    
    /**
     * Reads one source per line, with an optional description in the second column. A line that
     * fails with DUPLICATE_ENTRY or CIDR_OVERLAP_RANGE is skipped and its value kept in
     * errorSourceValue. Any other failure stops the import, and rows added before it stay stored.
     */
    public void processCSVFile(UploadedFileItem fileItem, String userName) throws Exception {

        DiskFileItem diskFileItem = fileItem.getDiskFileItem();
        errorSourceValue = null;
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(diskFileItem.getInputStream()))) {
                String record;
                while ((record = bufferedReader.readLine()) != null) {
                    String[] records = record.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                    String[] finalRecord = new String[3];
                    int length = records.length;
                    // A quoted field loses its first and last characters, so a field that opens
                    // with a quote is expected to close with one.
                    finalRecord[0] = records[0].startsWith("\"") ? records[0].substring(1, records[0].length() - 1) : records[0];
                    // A line without a second column gets a single-space description.
                    finalRecord[1] = length > 1 ? records[1].startsWith("\"") ? records[1].substring(1, records[1].length() - 1) : records[1] : " ";
                    // The type is chosen from the raw first field, and the result is always IP,
                    // CIDR, URL or DOMAIN.
                    finalRecord[2] = getIpUrlCIDRDomainFromSource(records[0]).getString("feed_type");
                    
                    if (finalRecord[2].equalsIgnoreCase(ThreatFeedType.CIDR.toString())) {
                        SubnetUtils sub = new SubnetUtils(finalRecord[0]);
                        finalRecord[0] = sub.getInfo().getNetworkAddress() + "-" + sub.getInfo().getBroadcastAddress();
                        finalRecord[2] = ThreatFeedType.IP.toString();
                    }

                    ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(finalRecord[2].toUpperCase()),finalRecord[0]);
                    try {
                       validateAndAddToWhitelistedSource(threatSourceValue, finalRecord[1], userName);
                    } catch (BaseStatusCode ex) {
                        errorSourceValue = threatSourceValue.threatValue;
                        // Only these two predefined statuses let the loop move on to the next
                        // line; any other status is re-thrown and ends the import.
                        if (!ex.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY)) && !ex.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CIDR_OVERLAP_RANGE))) {
                            throw ex;
                        }
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Error while importing the " + diskFileItem.getName() + " file...   " + ex);
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error while reading the " + diskFileItem.getName() + " file...");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
        } 
    }

    /**
     * Dry run of the import that throws on the first bad line and stores nothing. Parsing matches
     * processCSVFile, except that a CIDR block holding one address (network equal to broadcast, as
     * with /32) becomes that single IP instead of a range.
     */
    public void validateCSVFile(UploadedFileItem fileItem) throws JSONException, BaseStatusCode {

        DiskFileItem diskFileItem = fileItem.getDiskFileItem();
        // Keeps the current line's unquoted source so the IllegalArgumentException handler can
        // report the value that failed.
        String sourceValue=null;
        errorSourceValue = null;
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(diskFileItem.getInputStream()))) {
                String record;
                while ((record = bufferedReader.readLine()) != null) {
                    String[] records = record.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                    String[] finalRecord = new String[3];
                    int length = records.length;
                    finalRecord[0] = records[0].startsWith("\"") ? records[0].substring(1, records[0].length() - 1) : records[0];
                    finalRecord[1] = length > 1 ? records[1].startsWith("\"") ? records[1].substring(1, records[1].length() - 1) : records[1] : " ";
                    finalRecord[2] = getIpUrlCIDRDomainFromSource(records[0]).getString("feed_type");
                    sourceValue=finalRecord[0];
                    
                    if (finalRecord[2].equalsIgnoreCase(ThreatFeedType.CIDR.toString())) {
                        SubnetUtils sub = new SubnetUtils(finalRecord[0]);
                        if(sub.getInfo().getNetworkAddress().equalsIgnoreCase(sub.getInfo().getBroadcastAddress())){
                            finalRecord[0] = sub.getInfo().getNetworkAddress();
                        }else{
                            finalRecord[0] = sub.getInfo().getNetworkAddress() + "-" + sub.getInfo().getBroadcastAddress();
                        }
                        finalRecord[2] = ThreatFeedType.IP.toString();
                    }
                    
                    // Descriptions longer than 1000 characters are rejected with code 4097, and
                    // the source is appended to the message.
                    if(finalRecord[1].length()>1000){
                        throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.range.exceed") + " - " + finalRecord[0]);
                    }
                    
                    ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(finalRecord[2].toUpperCase()),finalRecord[0]);
                    try {
                        // Format is checked first. The duplicate check runs only for single
                        // values, so a range (any value containing "-") is never reported as a
                        // duplicate here.
                        if (!isSourceFormatValid(threatSourceValue)) {
                            errorSourceValue = threatSourceValue.threatValue;
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
                        } else if (!threatSourceValue.threatValue.contains("-") && ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                            errorSourceValue = threatSourceValue.threatValue;
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);                            
                        }            
                    } catch (BaseStatusCode baseStatusCode) {
                        if(baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS))){
                            throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.start.and.end.iprange.error") + " " + threatSourceValue.threatValue);
                        }
                        errorSourceValue = threatSourceValue.threatValue;
                        throw baseStatusCode;
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error while reading the " + diskFileItem.getName() + " file...");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
        }catch(IllegalArgumentException e){
            errorSourceValue=sourceValue;
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
    }
        
        
    }

    /**
     * Fetches the rows whose IDs are listed, rebuilds each source from its stored value and type,
     * and deletes it through the API. IDs with no matching row are simply not visited.
     */
    public void deleteWhitelistedSource(JSONArray sourceID) throws BaseStatusCode {

        try {
            String[] sourceIDs = new String[sourceID.length()];
            for (int i = 0; i < sourceID.length(); i++) {
                sourceIDs[i] = sourceID.get(i).toString();
            }
            // IDs are turned into strings to build one IN criterion, so a single query fetches all
            // rows.
            Criteria criteria = new Criteria(Column.getColumn("WhiteListedSources", "WHITELISTED_SOURCE_ID"), sourceIDs, QueryConstants.IN);
            SelectQuery query = new SelectQueryImpl(Table.getTable("WhiteListedSources"));
            query.addSelectColumn(new Column("WhiteListedSources", "*"));
            query.setCriteria(criteria);
            DataObject result = DataAccess.get(query);
            Iterator<?> itr = result.getRows("WhiteListedSources");
            while (itr.hasNext()) {
                Row row = (Row) itr.next();
                String source = (String) row.get("WHITELISTED_SOURCE");
                String type = (String) row.get("WHITELISTED_SOURCE_TYPE");
                // The stored type must be a ThreatFeedType name; otherwise valueOf throws, and the
                // failure is reported as UNDEFINED.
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

    public boolean isSourceFormatValid(ThreatSourceValue threatSourceValue) throws BaseStatusCode {

        if (threatSourceValue.threatFeedType.toString().equalsIgnoreCase(ThreatFeedType.IP.toString())) {
            if (threatSourceValue.threatValue.contains("-")) {
                String[] multiIPs = threatSourceValue.threatValue.split("-");
                if (multiIPs.length < 2) {
                    return false;
                }
                // The order comparison on numeric values runs before either end is
                // pattern-checked.
                if(IPtoCIDR.ip2long(multiIPs[0])>IPtoCIDR.ip2long(multiIPs[1])){
                    throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.start.and.end.iprange.error") );
                }
                return isSourceRegexMatched(new ThreatSourceValue(threatSourceValue.threatFeedType,multiIPs[0])) && isSourceRegexMatched(new ThreatSourceValue(threatSourceValue.threatFeedType, multiIPs[1]));
            } else if(threatSourceValue.threatValue.contains(",")){
                String[] sources=threatSourceValue.threatValue.split(",");
                for(String singleSource:sources){
                    if (!isSourceRegexMatched(new ThreatSourceValue(threatSourceValue.threatFeedType,singleSource))) {
                        return false;
                    }
                }
                return true;
            }else{
                return isSourceRegexMatched(threatSourceValue);
            }
        } else {
            return isSourceRegexMatched(threatSourceValue);
        }
    }

    /**
     * Branches on type. CIDR is stored as an IP range. A comma list adds each element not already
     * whitelisted, skipping duplicates silently. A range is added as one entry, and a single value
     * throws DUPLICATE_ENTRY if it is already present. Overlap reports from the API become code
     * 10006 errors.
     */
    public void validateAndAddToWhitelistedSource(ThreatSourceValue threatSourceValue, String description, String userName) throws Exception {

        try {
            if (threatSourceValue.threatFeedType.toString().equalsIgnoreCase("CIDR")) {
                SubnetUtils sub = new SubnetUtils(threatSourceValue.threatValue);
                // Changes the caller's object in place, so after the call it holds the range and
                // type IP rather than the CIDR.
                threatSourceValue.threatValue = sub.getInfo().getNetworkAddress() + "-" + sub.getInfo().getBroadcastAddress();
                threatSourceValue.threatFeedType = ThreatFeedType.IP;
                JSONObject responseJson = ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                // OVERLAP_RANGE_TYPE 1 picks the first overlap message and any other value picks
                // the second. The overlapped ranges returned by the API are appended to either
                // message.
                if (responseJson.has("OVERLAPPED_RANGES")) {
                    if (responseJson.getInt("OVERLAP_RANGE_TYPE") == 1){
                        throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.1") + responseJson.getString("OVERLAPPED_RANGES"));
                    }
                    else{
                        throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.2") + responseJson.getString("OVERLAPPED_RANGES"));
                    }
                }
            } else if (threatSourceValue.threatFeedType.toString().equalsIgnoreCase(ThreatFeedType.IP.toString())) {
                if (threatSourceValue.threatValue.contains(",")) {
                    String[] sources = threatSourceValue.threatValue.split(",");
                    for (String singleSource : sources) {
                        ThreatSourceValue threatSourceValue1=new ThreatSourceValue(threatSourceValue.threatFeedType,singleSource);
                        if (!ThreatManagementAPI.isWhiteListed(threatSourceValue1)) {
                            ThreatManagementAPI.addWhitelistedSource(threatSourceValue1, description, userName);
                        }
                    }
                } else if (threatSourceValue.threatValue.contains("-")) {
                    String[] splitSources=threatSourceValue.threatValue.split("-");
                    threatSourceValue.threatValue = (splitSources[0].equals(splitSources[1]))? splitSources[0]:threatSourceValue.threatValue;
                    JSONObject responseJson = ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                    if (responseJson.has("OVERLAPPED_RANGES")) {
                        if (responseJson.getInt("OVERLAP_RANGE_TYPE") == 1){
                            throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.1") + responseJson.getString("OVERLAPPED_RANGES"));
                        }
                        else{
                            throw BaseStatusCode.getBaseStatusCode(10006, i18n.getString("ela.whitelist.cidr.overlap.2") + responseJson.getString("OVERLAPPED_RANGES"));
                        }
                    }
                } else {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)){
                             throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);
                    }
                    ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
                }
            } else {
                if (ThreatManagementAPI.isWhiteListed(threatSourceValue)){
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);
                }
                ThreatManagementAPI.addWhitelistedSource(threatSourceValue, description, userName);
            }
            // Reached only when no branch threw, so errorSourceValue is cleared just after a
            // successful add.
            errorSourceValue = null;
        } catch (BaseStatusCode baseStatusCode) {
            throw baseStatusCode;
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Error while adding the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        } catch(IllegalArgumentException e){
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
        }catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while adding the whitelisted source" + e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
        }
    }

    /**
     * Picks the pattern for the value's type. Because find() succeeds on a match anywhere in the
     * value, how strict the check is depends on how the patterns in ThreatAnalyticsDataHandler are
     * anchored.
     */
    private boolean isSourceRegexMatched(ThreatSourceValue threatSourceValue) {
        switch (threatSourceValue.threatFeedType) {
            case IP: {
                Matcher matcher = ThreatAnalyticsDataHandler.IP_ADDRESS.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            case CIDR: {
                Matcher matcher = ThreatAnalyticsDataHandler.CIDR_PATTERN.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            case URL: {
                Matcher matcher = ThreatAnalyticsDataHandler.URL_ADDRESS.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            case DOMAIN: {
                Matcher matcher = ThreatAnalyticsDataHandler.DOMAIN_ADDRESS.matcher(threatSourceValue.threatValue);
                if (matcher.find()) {
                    return true;
                }
                break;
            }
            // Any feed type without a pattern is treated as invalid.
            default:
                return false;
        }
        return false;
    }

    /**
     * Every failure while updating, whatever its cause, is logged and reported as SQL_PROBLEM.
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
     * Returns one {value, type} object per distinct source found in the alert messages, in order
     * of first appearance. Messages rejected with INVALID_PARAMETERS are skipped, and "-"
     * placeholders are left out. The HashSet removes repeats by exact string match.
     */
    public JSONArray getAlertSources(JSONArray sourceMessages) throws BaseStatusCode, JSONException {

        JSONArray jsonArray = new JSONArray();
        HashSet<String> sources = new HashSet<>();
        for (int i = 0; i < sourceMessages.length(); i++) {
            String sourceMessage = sourceMessages.get(i).toString();
            JSONObject jsonData = new JSONObject();
            JSONObject json;
            try {
                json = ThreatAnalyticsDataHandler.getIpUrlDomainForAlert(sourceMessage, true);
            } catch (BaseStatusCode baseStatusCode) {
                // Only INVALID_PARAMETERS is skipped; any other status stops the whole scan.
                if (!baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS))) {
                    throw baseStatusCode;
                }
                continue;
            }
            if (!json.getString("data").equalsIgnoreCase("-") && json.getString("data") != null && !sources.contains(json.getString("data"))) {
                sources.add(json.getString("data"));
                jsonData.put("value", json.getString("data"));
                jsonData.put("type", json.getString("feed_type"));
                jsonArray.put(jsonData);
            }
        }
        return jsonArray;
    }

    /**
     * Classifies the name the same way CSV import does, so a CIDR is deleted as its
     * network-broadcast range. If an IP is still reported as whitelisted after its own entry is
     * removed, code 4097 is thrown with the ip.presentin.cidr message.
     */
    public void deleteWhitelistedSource(String sourceName) throws BaseStatusCode {

        try {
            JSONObject json = getIpUrlCIDRDomainFromSource(sourceName);
            ThreatSourceValue threatSourceValue = new ThreatSourceValue(ThreatFeedType.valueOf(json.getString("feed_type")), sourceName);
            if (threatSourceValue.threatFeedType.equals(ThreatFeedType.CIDR)) {
                SubnetUtils sub = new SubnetUtils(threatSourceValue.threatValue);
                ThreatSourceValue threatSourceValue1=new ThreatSourceValue(ThreatFeedType.IP,sub.getInfo().getNetworkAddress() + "-" + sub.getInfo().getBroadcastAddress());
                ThreatManagementAPI.deleteWhitelistedSource(threatSourceValue1);
            } else {
                ThreatManagementAPI.deleteWhitelistedSource(threatSourceValue);
            }
            // Checked on the original value after deletion, so the check looks only at whatever
            // whitelist entries remain.
            if(threatSourceValue.threatFeedType.equals(ThreatFeedType.IP) && ThreatManagementAPI.isWhiteListed(threatSourceValue)){
                throw BaseStatusCode.getBaseStatusCode(4097, i18n.getString("ela.whitelist.ip.presentin.cidr"));
            }
        } catch(BaseStatusCode baseStatusCode){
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
     * Returns {"data": input, "feed_type": name}. Patterns are tried in the order IP, CIDR, URL,
     * and the first match decides. Input that matches none falls back to DOMAIN, so callers always
     * get a name that ThreatFeedType.valueOf accepts.
     */
    public JSONObject getIpUrlCIDRDomainFromSource(String threatSource) throws JSONException {

        JSONObject jsonObject = new JSONObject();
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
     * Fixed list of predefined alert profile IDs plus the ID from ThreatManagementUtil.getNFID().
     * The list comes from Arrays.asList, so adding or removing elements throws
     * UnsupportedOperationException.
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
