/*
 * Contract for log-source configuration handlers: hooks for checking, preparing and storing a
 * configuration, plus update, delete and enable or disable operations. BaseAppConfigHandler and
 * its subclasses override several of these with the same signatures. The pre- and post-action
 * pairs wrap the core steps, and the post actions receive whether the step succeeded.
 */
package com.calvodex.ela.server.logsource.base.config;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.LogSourceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public interface LSConfigActions {

    boolean configureLogStore(LogSourceInfo info, JSONObject requestInfo) throws BaseStatusCode;

    void preConfigureAction(LogSourceInfo info) throws BaseStatusCode;

    /**
     * The flag reports whether configuration succeeded. SyslogAppConfigHandler ignores it, and
     * BaseAppConfigHandler does nothing.
     */
    void postConfigureAction(boolean isConfigurationSuccess, LogSourceInfo info) throws BaseStatusCode;

    void preUpdateAction(JSONObject requestInfo) throws BaseStatusCode;

    void postUpdateAction(JSONObject requestInfo) throws BaseStatusCode;

    void preDeleteAction(JSONObject requestInfo) throws BaseStatusCode;

    /**
     * Receives whether deletion succeeded, along with the request that asked for it.
     */
    void postDeleteAction(boolean isDeletionSuccess, JSONObject requestInfo) throws BaseStatusCode;

    boolean finalizeResponse(ResponseBuilder responseBuilder, JSONObject processResponseInfo) throws BaseStatusCode;

    /**
     * Returns the device array that later steps use. The application handlers return it after DNS
     * pre-verification and map any Exception to INVALID_PARAMETERS.
     */
    JSONArray customizeInputData(JSONObject processResponseInfo, JSONArray deviceInfo, LogSourceInfo logsourceInfo) throws BaseStatusCode;

    boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode;

    /**
     * True marks a duplicate. The application handlers also record the duplicate device in
     * processResponseInfo before returning.
     */
    boolean isAlreadyConfigured(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode;

    /**
     * Adds handler-specific rows to the log source's configuration data object. The printer and
     * terminal handlers throw on failure, while the syslog handler returns false.
     */
    boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode;

    boolean registerFormatConfig(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode;

    boolean configure(JSONObject configInfo, ResponseBuilder responseBuilder, DeviceCategory category, UserAccessResource accessResource) throws BaseStatusCode;

    LogSourceInfo configureSingleSource(JSONObject requestInfo, DeviceCategory category, UserAccessResource accessResource) throws BaseStatusCode;

    /**
     * The ids filter the query; the application handlers match them against AppResources APPID and
     * join each row to its host.
     */
    void includeSelectQueryConfigurationInput(SelectQuery query, Long... ids) throws BaseStatusCode;

    boolean updateModificationInfo(ResponseBuilder responseBuilder, DataObject existingDO, JSONObject requestInfo, DeviceCategory category) throws BaseStatusCode;

    /**
     * Takes both the previous and the new device category, so an implementation can handle a
     * change of category during an update.
     */
    boolean updateLogStoreInfo(JSONObject requestInfo, DeviceCategory previousDeviceCategory, DeviceCategory deviceCategory, DataObject existingDO) throws BaseStatusCode, DataAccessException;

    boolean updateSingleSource(JSONObject requestInfo, ResponseBuilder responseBuilder, DeviceCategory previousDeviceCategory) throws BaseStatusCode;

    boolean updateMultipleSource(JSONObject requestInfo, ResponseBuilder responseBuilder, DeviceCategory previousDeviceCategory) throws BaseStatusCode;

    /**
     * Takes a variable number of ids, so a single call can act on several sources at once.
     */
    boolean enable(ResponseBuilder responseBuilder, Long... ids) throws BaseStatusCode;

    boolean disable(ResponseBuilder responseBuilder, Long... ids) throws BaseStatusCode;
}
