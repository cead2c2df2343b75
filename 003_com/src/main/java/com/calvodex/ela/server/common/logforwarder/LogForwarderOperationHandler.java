/*
 * Turns log forwarder profile requests from the UI into stored profiles and device/group mappings,
 * and answers profile detail and enable/disable requests. addProfile and updateProfile share one
 * sequence: read CONFIGJSON and the source ID lists, reject a host that does not resolve or is
 * this machine, pass the profile to LogForwardHandler, then write mapping rows through
 * addOrUpdateMappingTable. Each public method puts its result into the given ResponseBuilder and
 * returns true. Failures reach the caller as a BaseStatusCode.
 */
package com.calvodex.ela.server.common.logforwarder;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.logforward.LogForwardHandler;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.util.DeviceConfigUtil;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogForwarderOperationHandler
{
    private static final Logger LOGGER = Logger.getLogger(LogForwarderOperationHandler.class.getName());

    public static boolean addProfile(JSONObject reqJsonObject, ResponseBuilder responseBuilder, String operation) throws BaseStatusCode
    {
        try
        {
            // getJSONObject and getJSONArray throw when a key is missing, and the generic catch
            // turns that into UNABLE_TO_ADD. So SOURCE_DEVICE and SOURCE_GROUPS must be sent even
            // when they are empty arrays.
            JSONObject config_data = reqJsonObject.getJSONObject("CONFIGJSON");
            String host = config_data.optString("HOST", null);
            JSONArray deviceList = reqJsonObject.getJSONArray("SOURCE_DEVICE");
            JSONArray groupList = reqJsonObject.getJSONArray("SOURCE_GROUPS");
            // A non-numeric entry stops the conversion and leaves null in that slot and every slot
            // after it. The mapping writer skips those nulls.
            Long deviceLongArray[] = LogForwarderUtils.jsonArrayToLongarray(deviceList);
            Long groupLongArray[] = LogForwarderUtils.jsonArrayToLongarray(groupList);
            // False keeps any existing mapping rows, since a new profile has none to clear.
            boolean isClearTable = false;
            JSONObject responsejson = new JSONObject();
            // Resolution is checked before the profile is handed to LogForwardHandler. An
            // unresolvable host therefore fails with DEVICE_NOT_FOUND and changes nothing.
            InetAddress inetAddress = DeviceConfigUtil.resolveDNSForDevice(host);
            if(inetAddress == null)
            {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND);
            }
            // Forwarding to this server itself is refused with UNABLE_TO_ADD.
            boolean islocalMachine = InetAddressHandler.isLocalMachine(host);
            if(islocalMachine)
            {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
            }
            // The profile is set first and then read back by FORWARDER_NAME, because the CONFIG_ID
            // used for the mappings comes from the stored config and not from the request.
            LogForwardHandler.getInstance().setLogForwarderProfile(config_data);
            JSONObject config = null;
            config = LogForwardHandler.getInstance().getLogForwarderConfig(config_data.optString("FORWARDER_NAME", null));
            // Long.parseLong throws when CONFIG_ID is absent, and this ends as UNABLE_TO_ADD.
            Long config_id = Long.parseLong(config.optString("CONFIG_ID", null));
            responsejson.put("CONFIG_ID", config_id);
            // A mapping failure arrives as a RuntimeException and becomes UNABLE_TO_ADD. By then
            // LogForwardHandler has already been given the profile.
            addOrUpdateMappingTable(config_id, deviceLongArray, groupLongArray, isClearTable);
            responseBuilder.setResponse(responsejson);
            return true;
        }
        catch(BaseStatusCode ex) {
            throw ex;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwardOperationHandler.checkAndAddProfile", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
    }

    /**
     * Runs the same checks as addProfile, with two differences: CONFIG_ID is taken from the
     * request, and the profile's existing mappings are replaced. The response is an empty JSON
     * object.
     */
    public static boolean updateProfile(JSONObject reqJsonObject, ResponseBuilder responseBuilder, String operation) throws BaseStatusCode
    {
        try
        {
            JSONObject config_data = reqJsonObject.getJSONObject("CONFIGJSON");
            String host = config_data.optString("HOST", null);
            JSONArray deviceList = reqJsonObject.getJSONArray("SOURCE_DEVICE");
            JSONArray groupList = reqJsonObject.getJSONArray("SOURCE_GROUPS");
            Long deviceLongArray[] = LogForwarderUtils.jsonArrayToLongarray(deviceList);
            Long groupLongArray[] = LogForwarderUtils.jsonArrayToLongarray(groupList);
            boolean isClearTable = true;
            JSONObject responsejson = new JSONObject();
            InetAddress inetAddress = DeviceConfigUtil.resolveDNSForDevice(host);
            if(inetAddress == null)
            {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND);
            }
            boolean islocalMachine = InetAddressHandler.isLocalMachine(host);
            if(islocalMachine)
            {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
            }
            LogForwardHandler.getInstance().setLogForwarderProfile(config_data);
            // CONFIGJSON must already carry the profile's CONFIG_ID. Nothing is looked up by name
            // here.
            Long config_id = Long.parseLong(config_data.optString("CONFIG_ID", null));
            /**
             * clear the existing device/group mapping of this profile and add the selected ones
             */
            addOrUpdateMappingTable(config_id, deviceLongArray, groupLongArray, isClearTable);
            responseBuilder.setResponse(responsejson);
            return true;
        }
        catch(BaseStatusCode ex) {
            throw ex;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwardOperationHandler.checkAndAddProfile", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
    }

    /**
     * Writes the device and group mapping rows for one profile. Any exception is logged and
     * rethrown unchecked, so callers report failure if this fails partway.
     */
    private static void addOrUpdateMappingTable(Long config_id, Long[] deviceLongArray, Long[] groupLongArray, boolean isClearTable)
    {
        try
        {
            // Only rows whose CONFIGID equals config_id are removed. The whole table is loaded,
            // the matching rows are deleted in memory, and the result is written back.
            if (isClearTable)
            {
                SelectQuery devicequery = new SelectQueryImpl(Table.getTable("LogForwarderDeviceMapping"));
                devicequery.addSelectColumn(new Column("LogForwarderDeviceMapping", "*"));
                DataObject deviceDO = DataAccess.get(devicequery);// fetches all the device mapping rows

                // When the table has no rows at all, the delete and write are skipped.
                if (!deviceDO.isEmpty())
                {
                    Criteria c = new Criteria(new Column("LogForwarderDeviceMapping", "CONFIGID"), config_id, QueryConstants.EQUAL);
                    deviceDO.deleteRows("LogForwarderDeviceMapping",c);
                    DataAccess.update(deviceDO);
                }
                // The group table is cleared on its own, even when the device table was empty.
                SelectQuery groupquery = new SelectQueryImpl(Table.getTable("LogForwarderGroupMapping"));
                groupquery.addSelectColumn(new Column("LogForwarderGroupMapping", "*"));
                DataObject groupDO = DataAccess.get(groupquery);// fetches all the group mapping rows

                if (!groupDO.isEmpty())
                {
                    Criteria c = new Criteria(new Column("LogForwarderGroupMapping", "CONFIGID"), config_id, QueryConstants.EQUAL);
                    groupDO.deleteRows("LogForwarderGroupMapping",c);
                    DataAccess.update(groupDO);
                }
            }
            // New rows are gathered into two fresh data objects and written only after both loops.
            // Example: config 12 with devices [5, null, 7] gives the rows (12,5) and (12,7).
            DataObject devicemappingDO = PersistenceDBUtil.getPersistence().constructDataObject();
            DataObject groupmappingDO = PersistenceDBUtil.getPersistence().constructDataObject();
            for (int index = 0; index < deviceLongArray.length; index++)
            {
                // Null slots left by a failed ID conversion produce no row.
                if (deviceLongArray[index] != null)
                {
                    Row SERVERMAPPING_Row = new Row("LogForwarderDeviceMapping");
                    SERVERMAPPING_Row.set("CONFIGID", config_id);
                    SERVERMAPPING_Row.set("DEVICEID", deviceLongArray[index]);
                    devicemappingDO.addRow(SERVERMAPPING_Row);
                }
            }
            for (int index = 0; index < groupLongArray.length; index++)
            {
                if (groupLongArray[index] != null)
                {
                    Row SERVERMAPPING_Row = new Row("LogForwarderGroupMapping");
                    SERVERMAPPING_Row.set("CONFIGID", config_id);
                    SERVERMAPPING_Row.set("GROUPID", groupLongArray[index]);
                    groupmappingDO.addRow(SERVERMAPPING_Row);
                }
            }
            // Device rows are written before group rows. If the group write fails, the device rows
            // and any earlier deletions remain.
            devicemappingDO = PersistenceDBUtil.getPersistence().update(devicemappingDO);
            groupmappingDO = PersistenceDBUtil.getPersistence().update(groupmappingDO);
        }
        catch (Exception e)
        {
            // The exception is logged here and wrapped unchecked, so public callers map it to
            // UNABLE_TO_ADD.
            LOGGER.log(Level.INFO, "LogForwarderOperationHandler.AddOrUpdateMapping", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Looks up the profile by FORWARDER_NAME. An unknown name gives an empty response without
     * ISEDIT. Fields are renamed for the UI: IS_ENABLED becomes ISENABLED, PARAMS.version becomes
     * STANDARD, and PARAMS.protocol becomes PROTOCOL.
     */
    public static boolean getProfileDetails(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws BaseStatusCode
    {
        try
        {
            String profile = reqJsonObject.optString("FORWARDER_NAME", null);
            JSONObject config = LogForwardHandler.getInstance().getLogForwarderConfig(profile);
            JSONObject responsejson = new JSONObject();
            JSONObject profiledetail = new JSONObject();
            if (config != null)
            {
                long configid = Long.parseLong(config.optString("CONFIG_ID", null));
                profiledetail.put("CONFIG_ID", configid);
                profiledetail.put("HOST", config.optString("HOST", null));
                profiledetail.put("PORT", config.optString("PORT", null));
                // getBoolean throws when IS_ENABLED is missing, and this fails the call with
                // UNABLE_TO_ADD.
                profiledetail.put("ISENABLED" ,config.getBoolean("IS_ENABLED"));
                JSONObject param = config.getJSONObject("PARAMS");
                profiledetail.put("STANDARD", param.optString("version", null));
                profiledetail.put("PROTOCOL", param.optString("protocol", null));
                responsejson.put("PROFILE", profiledetail);
                responsejson.put("ISEDIT", Boolean.TRUE);
                // Adds the devices, groups, displayText and deviceGroupCount keys at the top level
                // of the response, next to PROFILE.
                LogForwarderUtils.populateSourceCheckedList(responsejson, configid);
            }
            responseBuilder.setResponse(responsejson);
            return true;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwarderOperationHandler.getProfileDetails", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
    }

    /**
     * PROFILES is a comma-separated list of names, so "a,b" becomes ["a","b"]. A missing PROFILES
     * makes split throw on null, which ends as UNABLE_TO_ADD. No response body is set.
     */
    public static boolean enableDisableProfiles(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws BaseStatusCode
    {
        try
        {
            String profiles = reqJsonObject.optString("PROFILES", null);
            boolean action = reqJsonObject.getBoolean("ISENABLED");
            String profilearray[] = profiles.split(",");
            LogForwardHandler.getInstance().enableDisableProfiles(profilearray,action);
            return true;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwarderOperationHandler.enableDisableProfiles", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
    }

}
