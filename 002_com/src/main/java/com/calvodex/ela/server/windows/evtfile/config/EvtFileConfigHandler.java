package com.calvodex.ela.server.windows.evtfile.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.executors.processor.extended.CommonTimerTask;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.constants.EvtFileConfigConstants;
import com.calvodex.ela.server.windows.evtfile.discovery.EvtFileDiscoveryListener;
import com.calvodex.ela.server.windows.evtfile.util.EvtFileDiscoveryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Windows Event Files Configuration.
 *
 */
public class EvtFileConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(EvtFileConfigHandler.class.getName());

    /**
     * API method for the Configuration of Windows Event Files
     *
     * @param reqJsonObject - Request JSONObject
     * @return BaseStatusCode with status of action
     * @throws BaseStatusCode
     * @throws JSONException
     * @throws DataAccessException
     */
    public static BaseStatusCode configureRegistryKey(JSONObject reqJsonObject) throws BaseStatusCode, JSONException, DataAccessException {
        // The request's KEY_LIST is compared with the files already stored as configured for this
        // device, and only the difference is sent to the native call.
        long deviceId = reqJsonObject.getLong("DEVICE_ID");
        List<String> configuredFileList = EvtFileDiscoveryUtil.getConfiguredFileList(deviceId);
        List<String> keyList = JSONUtil.toList(reqJsonObject.getJSONArray("KEY_LIST"));
        ArrayList<String> addKeyList = new ArrayList<>(keyList);
        // addKeyList holds requested files not yet configured. For example, request [A, B] against
        // configured [B, C] gives add [A].
        addKeyList.removeAll(configuredFileList);
        ArrayList<String> deleteKeyList = new ArrayList<>(configuredFileList);
        deleteKeyList.removeAll(keyList);
        // Predefined event source files are never unconfigured here. In the example above, delete
        // is [C] unless C is predefined.
        deleteKeyList.removeAll(EvtFileConfigConstants.PREDEFINED_EVENTSOURCEFILES);
        // When both lists are empty, no native call and no table refresh happen, and status 0 is
        // returned.
        if (addKeyList.size() > 0 || deleteKeyList.size() > 0) {
            BaseStatusCode status = callExecutorFutureActions(deviceId, addKeyList, deleteKeyList);
            // Only status 0 or 9732 clears and rediscovers the device's rows. Any other code
            // leaves the stored list unchanged.
            if (status.getOrgStatusCode() == 0L || status.getOrgStatusCode() == 9732L) {
                updateDBPostAction(deviceId);
            }
            return status;
        } else {
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
        }
    }

    /**
     * Configures and unconfigures the given Event Files of the device, as configureRegistryKey
     * does once the lists are known, and refreshes the device's stored list on status 0 or 9732.
     */
    public static BaseStatusCode confgAndUpdateRegKeys(long deviceId, List<String> addKeyList, List<String> deleteKeyList) {
        try {
            BaseStatusCode status = callExecutorFutureActions(deviceId, addKeyList, deleteKeyList);
            if (status.getOrgStatusCode() == 0L || status.getOrgStatusCode() == 9732L) {
                updateDBPostAction(deviceId);
            }
            return status;
        } catch (DataAccessException | JSONException e) {
            LOGGER.info("Exception occurred while configuring :" + e);
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NETWORK_CONNECTION_FAILURE);
        }
    }

    /**
     * Helper method for running the configuration as a future task in the executor
     *
     * @param deviceId      - Device ID of the device
     * @param addKeyList    - List of Event Files to be configured
     * @param deleteKeyList - List of Event Files to be unconfigured
     * @return BaseStatusCode with status of action performed
     * @throws DataAccessException
     * @throws JSONException
     */
    public static BaseStatusCode callExecutorFutureActions(long deviceId, List<String> addKeyList, List<String> deleteKeyList) throws DataAccessException, JSONException {
        // Credentials are read before the task is submitted, so a DataAccessException here reaches
        // the caller instead of becoming a status code.
        final Map<String, String> cred = DeviceUtil.getDeviceBasicDetails(deviceId);
        try {
            return CommonTimerTask.execute(new Callable<BaseStatusCode>() {
                @Override
                public BaseStatusCode call() throws Exception {
                    // A null or empty USERNAME is passed to the native call as true.
                    int statusCode = ELANativeHandler.configureRegistryKey(Strings.isNullOrEmpty(cred.get("USERNAME")), cred, addKeyList, deleteKeyList);
                    return BaseStatusCode.getBaseStatusCode(statusCode);
                }
            }, EvtFileDiscoveryUtil.getDiscoveryTimeOut());
        } catch (TimeoutException e) {
            LOGGER.info("Exception occurred while configuring :" + e);
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.TIME_OUT);
        } catch ( Exception e) {
            LOGGER.info("Exception occurred while configuring :" + e);
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NETWORK_CONNECTION_FAILURE);
        }
    }

    /**
     * Helper method for performing the discovery as a future task in the executor
     *
     * @param deviceId - Device ID of the device
     * @param listener - Discovery Listener
     * @return BaseStatusCode with status of action performed
     * @throws DataAccessException
     * @throws JSONException
     */
    private static BaseStatusCode updateConfiguredEvtFiles(long deviceId, final EvtFileDiscoveryListener listener) throws DataAccessException, JSONException {
        final Map<String, String> cred = DeviceUtil.getDeviceBasicDetails(deviceId);
        try {
            return CommonTimerTask.execute(new Callable<BaseStatusCode>() {
                @Override
                public BaseStatusCode call() throws Exception {
                    int statusCode = ELANativeHandler.discoverEvtFiles(Strings.isNullOrEmpty(cred.get("USERNAME")), cred, listener);
                    return BaseStatusCode.getBaseStatusCode(statusCode);
                }
            }, EvtFileDiscoveryUtil.getDiscoveryTimeOut());
        } catch (Exception e) {
            LOGGER.info("Exception while updating DB after configuration:" + e);
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
    }

    /**
     * Another wrapper method for:
     * Deletes the rows of the device in the table -- "ELAWindowsEvtFilesInfo" and rediscovers
     * the configured Event Files.
     *
     * @param deviceId - Device ID of the device
     */
    private static void updateDBPostAction(long deviceId) {
        try {
            // The device's rows are removed before rediscovery, so the listener fills the table
            // from scratch.
            PersistenceDBUtil.getPersistenceLite().delete(new Criteria(Column.getColumn("ELAWindowsEvtFilesInfo", "DEVICE_ID"), Long.valueOf(deviceId), QueryConstants.EQUAL));
            updateConfiguredEvtFiles(deviceId, EvtFileDiscoveryListener.init(100, deviceId));
        } catch (DataAccessException | JSONException e) {
            LOGGER.info("Exception occurred while DB update after configuration:" + e);
        }
    }
}
