/*
 * Adds and updates log source devices: it is the base LSConfigActions implementation, and
 * subclasses refine it through overridable hooks. An add request resolves common info once and
 * lets customizeInputData reshape the device array. For each entry it commits node info, builds a
 * pending host DataObject with a format registration row, persists it, and configures the matching
 * log store. An update loads the stored host rows, decides whether the category really changes,
 * clears the old category's format rows, persists, and then notifies the collector sync, the host
 * cache and the audit log. One processResponseInfo JSON object is shared across a request; it
 * collects unknown, duplicate and already-configured names, which finalizeResponse copies into the
 * response and turns into a false result.
 */
package com.calvodex.ela.server.logsource.base.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.ManagedServerSyncScheduler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logstore.ELALogStore;
import com.calvodex.ela.server.logcollection.logstore.LogStoreHandler;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.device.util.DeviceConfigUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.reports.converter.ReportConverter;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply isAlreadyConfigured, includeConfigInfo and
 * includeSelectQueryConfigurationInput, and may override the no-op or always-true hooks to veto,
 * reshape or follow up each step.
 */
public abstract class BaseConfigHandler implements LSConfigActions {
    /**
     * Monitor interval used in both log store paths whenever the request carries no MON_INTERVAL.
     */
    protected static final Long DEFAULT_MONITORINTERVAL = 10L;
    private static final Logger LOGGER = Logger.getLogger(BaseConfigHandler.class.getName());

    /**
     * Returns true only when every entry configured and no problem list was recorded. status
     * starts true and any failed entry clears it, while substatus records that at least one entry
     * succeeded. Any exception inside the loop stops the remaining entries and surfaces as
     * INVALID_PARAMETERS.
     */
    public boolean configure(JSONObject json, ResponseBuilder response, DeviceCategory category, UserAccessResource access) throws BaseStatusCode {
        boolean status = true;
        boolean substatus = false;
        JSONObject processResponseInfo = new JSONObject(); 
        
        LogSourceInfo info = LogSourceConfigUtil.resolveCommonLogSourceInfo(json, category, access);
        
        try{
        	// The default returns the array unchanged; subclasses may filter it, for example
        	// through doPreDnsVerification, which records unresolvable names in
        	// processResponseInfo.
        	JSONArray deviceInfo = customizeInputData(processResponseInfo, json.getJSONArray("LOGSOURCE_INFO"), info);
        	for(int index=0; index<deviceInfo.length(); index++) {
	        	
	        	JSONObject individualDeviceInfo = deviceInfo.getJSONObject(index);
	        	// One info object serves every entry, so only the identity is replaced here; the
	        	// config DataObject and device id are overwritten later by initParentConfigInfo
	        	// and commitConfigInfo.
	        	info.setLogsourceIdentityInfo(LogSourceConfigUtil.resolveNodeInfo(individualDeviceInfo));
	        	if(initiateConfigureRequest(processResponseInfo, info, individualDeviceInfo)) {
	        		substatus = true;
	        		// Notification registration happens only for entries whose configure request
	        		// succeeded.
	        		NotificationManager.getInstance().addNewDeviceToNotificationManager(info, category);
	        	}
	        	else {
	        		status = false;
	        	}
	        	
	        }
        }catch (Exception exp) {
        	LOGGER.log(Level.FINE, "Unable to process add device request");
        	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        // The table reload flag and the managed-server sync are issued only when at least one
        // entry was added, so a run where every entry fails triggers neither.
        if(substatus) {
        	if(response!=null) {
        		try {
					response.addKeyPair("FORCE_RELOAD_TABLE", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        	ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DEVICE_ALLOCATION);
        }
        // Combined with &=, so a recorded problem makes the result false even if every processed
        // entry succeeded; with a null response finalizeResponse returns false. Example: three
        // devices, one reported duplicate, gives status false but substatus true, so the reload
        // flag is set.
        status &= finalizeResponse(response, processResponseInfo);
        return status;
    }

    /**
     * Handles only the first entry of LOGSOURCE_INFO. If customizing leaves the array empty,
     * getJSONObject(0) throws and the call fails with INVALID_PARAMETERS. Instead of a boolean,
     * the outcome is returned as a fresh ResponseBuilder attached to the info.
     */
    public LogSourceInfo configureSingleSource(JSONObject json, DeviceCategory category, UserAccessResource access) throws BaseStatusCode {
        JSONObject processResponseInfo = new JSONObject();
        boolean status = false;
        LogSourceInfo info = LogSourceConfigUtil.resolveCommonLogSourceInfo(json, category, access);
        try {
            JSONArray deviceInfo = customizeInputData(processResponseInfo, json.getJSONArray("LOGSOURCE_INFO"), info);

            JSONObject individualDeviceInfo = deviceInfo.getJSONObject(0);
            info.setLogsourceIdentityInfo(LogSourceConfigUtil.resolveNodeInfo(individualDeviceInfo));
            if (initiateConfigureRequest(processResponseInfo, info, individualDeviceInfo)) {
                status = true;
                NotificationManager.getInstance().addNewDeviceToNotificationManager(info, category);
            } else {
                status = false;
            }
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Unable to process add device request");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        // The builder is never null here, so finalizeResponse always fills it with any recorded
        // problem lists.
        ResponseBuilder response = new ResponseBuilder();
        status &= finalizeResponse(response, processResponseInfo);
        info.setResponse(response);
        return info;
    }

    /**
     * The whole DEVICE_ID array goes into one query and one initiateUpdateRequest call. Inside
     * that call, category and HOST_ID are read with getFirstValue, so they come from the first
     * matching row.
     */
    public boolean updateMultipleSource(JSONObject json, ResponseBuilder response, DeviceCategory category) throws BaseStatusCode {
        try {
            SelectQuery query = LogSourceConfigUtil.getCommonSelectQuery();
            includeSelectQueryConfigurationInput(query, JSONUtil.toLongArray(json.getJSONArray("DEVICE_ID")));
            if (!initiateUpdateRequest(response, query, json, category)) {
                return false;
            }
            // The array is parsed again so notification profiles are updated only after the update
            // went through.
            Long[] deviceIds = JSONUtil.toLongArray(json.getJSONArray("DEVICE_ID"));
            NotificationManager.getInstance().addHostToProfileBasedOnDeviceType(category.getCategoryName(), deviceIds);
        } catch (Exception exp) {
            LOGGER.log(Level.FINE,"Unable to process add device request");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return true;
    }

    /**
     * Refreshes the network node cache from the request before anything else, so the cache changes
     * even when the update is later rejected.
     */
    public boolean updateSingleSource(JSONObject json, ResponseBuilder response, DeviceCategory category) throws BaseStatusCode {
        try {
        	
        	ELANodeCacheHandler.updateNetworkNodeInfo(ELANodeCacheHandler.getNetworkNodeInfo(json));
        	
        	SelectQuery query = LogSourceConfigUtil.getCommonSelectQuery();
            includeSelectQueryConfigurationInput(query, json.getLong("DEVICE_ID"));
            if (!initiateUpdateRequest(response, query, json, category)) {
            	return false;
            }

            NotificationManager.getInstance().addHostToProfileBasedOnDeviceType(category.getCategoryName(), json.getLong("DEVICE_ID"));
        } catch(BaseStatusCode exp) {
        	exp.printStackTrace();
        	throw BaseStatusCode.getBaseStatusCode(Long.valueOf(exp.getOrgStatusCode()));
        }
        catch (Exception exp) {
        	exp.printStackTrace();
            LOGGER.log(Level.FINE,"Unable to process add device request");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return true;
    }

    /**
     * Default accepts the request without doing anything; subclasses that support enabling
     * override it.
     */
    public boolean enable(ResponseBuilder response, Long... identity) throws BaseStatusCode {
        return true;
    }

    /**
     * Default accepts the request without doing anything, like enable.
     */
    public boolean disable(ResponseBuilder response, Long... identity) throws BaseStatusCode {
        return true;
    }

    /**
     * Order matters: node info is committed before the host DataObject is built, the timestamp is
     * stamped before commit, and postConfigureAction receives the create result. A false from
     * isAllowed returns false without an error.
     */
    private boolean initiateConfigureRequest(JSONObject processResponseInfo, LogSourceInfo info, JSONObject individualDeviceInfo) throws BaseStatusCode {
        boolean status = false;
        try {
            if (isAllowed(processResponseInfo, info)) {

                info.setLogsourceIdentityInfo(LogSourceConfigUtil.CommitNodeInfo(info.getLogsourceIdentityInfo()));

                // Short-circuit: includeConfigInfo runs only when initParentConfigInfo did not
                // reject the node as already configured.
                if (initParentConfigInfo(processResponseInfo, info) && includeConfigInfo(processResponseInfo, info)) {
                     preConfigureAction(info);
                    updateDeviceDetails(info);
                    status = createConfigInformation(processResponseInfo, info, individualDeviceInfo);
                    postConfigureAction(status, info);
                } else {
                    LOGGER.log(Level.FINE, "Add device request rejected");
                }
            }
        } catch (BaseStatusCode b) {
            // A hook may throw SUCCESS to end the request early as a success.
            if (b.getOrgStatusCode() == PredefinedStatusCodes.SUCCESS) {
                return true;
            }
            // LOGSOURCE_TO_BE_CONFIGURED skips host creation and only configures the log store.
            // The request counts as successful whatever configureLogStore returns.
            if (b.getOrgStatusCode() == PredefinedStatusCodes.LOGSOURCE_TO_BE_CONFIGURED) {
                configureLogStore(info, individualDeviceInfo);
                return true;
            }
            throw b;
        }
        return status;
    }

    /**
     * Stamps DEVICE_ADDED_TIME into the pending HostDetails row so it is persisted by
     * commitConfigInfo. Nothing happens if there is no config DataObject or no HostDetails table,
     * and any failure becomes INVALID_PARAMETERS.
     */
    private void updateDeviceDetails(LogSourceInfo info) throws BaseStatusCode {
        try {
            if (info.getLogsourceConfigDO() != null) {
                DataObject configDO = info.getLogsourceConfigDO();
                if (configDO.containsTable("HostDetails")) {
                    configDO.set("HostDetails", "DEVICE_ADDED_TIME", new Timestamp(System.currentTimeMillis()));
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "updateDeviceDetails failed, error:" + ex.getMessage());
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Steps run in this order: pre-update hook, load, category decision, persist, collector and
     * cache notification, post-update hook, audit. Returns false without persisting when
     * updateModificationInfo or the log store step declines.
     */
    private boolean initiateUpdateRequest(ResponseBuilder response, SelectQuery query, JSONObject requestInfo, DeviceCategory category) throws BaseStatusCode, DataAccessException, IllegalAccessException {

    	preUpdateAction(requestInfo);

        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);

        // The stored TYPE is the category before this update, because nothing has been written
        // yet.
        DeviceCategory oldCategory = DeviceCategory.getCategory((String)dobj.getFirstValue("HostDetails", "TYPE"));

        boolean categoryChanged = false;
        
        // An UNKNOWN category in the request keeps the stored category, so categoryChanged stays
        // false and no category cleanup runs.
        if(category == DeviceCategory.UNKNOWN || category == DeviceCategory.UNKNOWNCATEGORY) {
        	category = oldCategory;
        }
        else {
        	categoryChanged = checkCategoryChange(category, oldCategory);

        	// checkCategoryChange allows EXTENDED_APPL_SYSLOG to WINDOWS; this check still refuses
        	// it when the request shows a Linux agent configured.
        	if(categoryChanged && oldCategory == DeviceCategory.EXTENDED_APPL_SYSLOG && category == DeviceCategory.WINDOWS && LogSourceConfigUtil.isLinuxAgentConfigured(requestInfo)) {
        		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_CATEGORY_UPDATE_NOT_ALLOWED);
        		//unable to change category if any agent is configured in the device
        	}

        	// The conflict check runs before deleting, so a DEVICE_CATEGORY_ALREADY_CONFIGURED
        	// failure leaves the old format rows in place.
        	if(categoryChanged) {
        		checkIfCategoryExists(dobj, category);
        		deleteOldCategoryConfigruations(dobj);
        	}
        }


        // Short-circuit: the log store is reconfigured only when the category changed, and only
        // after updateModificationInfo accepted the request.
        if(updateModificationInfo(response, dobj, requestInfo, category) && 
                (!categoryChanged || updateLogStoreInfo(requestInfo, oldCategory, category, dobj))) {
            PersistenceDBUtil.getPersistence(new boolean[]{LogSourceConfigUtil.usePersistenceLite(requestInfo)}).update(dobj);
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) dobj.getFirstValue("Hosts", "HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            // Caches the effective category, which is the stored one when the request sent
            // UNKNOWN.
            HostDBHandler.updateHostTypeInHostsCache(category.getCategoryName(),(Long)dobj.getFirstValue("Hosts", "HOST_ID"));
            postUpdateAction(requestInfo);
            
            // The audit entry takes NAME from the request and gets null when it is absent.
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.HOST, AuditEntry.ActionType.UPDATED), requestInfo.optString("NAME", null)).commitEntry();
            return true;
        }
        return false;
    }

    /**
     * Reads the category from the loaded TYPE, which still holds the old value. AS400 also loses
     * its IBMDeviceConfigurations rows. Only the format row for the old category's default format
     * is removed; other format rows for the device stay.
     */
    private void deleteOldCategoryConfigruations(DataObject dataObject) throws DataAccessException {

    	Long deviceId = (Long) dataObject.getFirstValue("HostDetails", "HOST_ID");

    	DeviceCategory deviceCategory = DeviceCategory.getCategory((String)dataObject.getFirstValue("HostDetails", "TYPE"));

    	ELALogFormats format = deviceCategory.getDefaultLogFormat();

    	if(deviceCategory == DeviceCategory.AS400) {
    		Criteria criteria = new Criteria(Column.getColumn("IBMDeviceConfigurations", "DEVICE_ID"), deviceId, QueryConstants.EQUAL);
    		DBUtil.deleteExistingRows("IBMDeviceConfigurations", criteria);
    	}
    	Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), format.getFormatID(), QueryConstants.EQUAL);
    	criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));
    	
    	DBUtil.deleteExistingRows("ELAConfiguredLogFormats", criteria);
    }

    /**
     * Throws DEVICE_CATEGORY_ALREADY_CONFIGURED when another host on the same NODE_INFO_ID already
     * has the target category. ESXI is tested first with an exact TYPE match, because
     * checkCategoryChange treats ESXI as a syslog device and the syslog criteria would otherwise
     * apply.
     */
    private void checkIfCategoryExists(DataObject dataObject, DeviceCategory category) throws DataAccessException,
    BaseStatusCode {
    	Criteria criteria = new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), 
    			dataObject.getFirstValue("Hosts", "NODE_INFO_ID"), QueryConstants.EQUAL);

    	if(category == DeviceCategory.ESXI) {
    		criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), category.getCategoryName(), QueryConstants.EQUAL));
    	}
    	else if(DeviceCategory.isSyslogDevice(category)) {
    		criteria = criteria.and(DeviceUtil.getSyslogCriteria());
    	}
    	else {
    		criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), category.getCategoryName(), QueryConstants.EQUAL));
    	}

    	DataObject dataObject1 = PersistenceDBUtil.getPersistence().get(Arrays.asList(new String[]{"Hosts", "HostDetails"}), criteria);
    	if(dataObject1.containsTable("HostDetails")) {
    		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_CATEGORY_ALREADY_CONFIGURED); //device already exists with this category
    	}
    }
    
    /**
     * Decides whether an update is a real category change. WINDOWS and EXTENDED_APPL_WINDOWS swap
     * either way without counting. EXTENDED_APPL_SYSLOG to a non-ESXI syslog type does not count,
     * while EXTENDED_APPL_SYSLOG to WINDOWS counts. Any other change away from an extended type
     * throws. Between syslog types, only moves to or from ESXI count. Example: ESXI to another
     * syslog type returns true, so cleanup runs.
     */
    private boolean checkCategoryChange(DeviceCategory category, DeviceCategory oldCategory) throws BaseStatusCode {

    	if(oldCategory == DeviceCategory.WINDOWS && category == DeviceCategory.EXTENDED_APPL_WINDOWS) {
    		return false;
    	}
    	else if(oldCategory == DeviceCategory.EXTENDED_APPL_WINDOWS && category == DeviceCategory.WINDOWS || 
    			oldCategory == DeviceCategory.EXTENDED_APPL_SYSLOG && DeviceCategory.isSyslogDevice(category) && category != DeviceCategory.ESXI) {
    		return false;
    	}
    	else if(oldCategory == DeviceCategory.EXTENDED_APPL_SYSLOG && category == DeviceCategory.WINDOWS) {
    		return true;
    	}
    	else if(oldCategory != category && (oldCategory == DeviceCategory.EXTENDED_APPL_WINDOWS || oldCategory == DeviceCategory.EXTENDED_APPL_SYSLOG)) {
    		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_CATEGORY_UPDATE_NOT_ALLOWED);
    		//unable to change category if any agent is configured in the device
    	}
    	else if(DeviceCategory.isSyslogDevice(oldCategory) && DeviceCategory.isSyslogDevice(category)) {
    		if(oldCategory == DeviceCategory.ESXI && category == DeviceCategory.ESXI) {
    			return false;
    		}
    		else if(oldCategory == DeviceCategory.ESXI && DeviceCategory.isSyslogDevice(category)) {
    			return true;
    		}
    		return DeviceCategory.isSyslogDevice(oldCategory) && category == DeviceCategory.ESXI;
    	}
    	
    	return oldCategory != category;
    }

    /**
     * Points the device at the new category's log store. The format is LOG_FORMAT from the request
     * or the new category's default. NAME comes from the ELANetworkNodeInfo row of the loaded
     * DataObject. The format registration is looked up or inserted right away. Returns true
     * whenever it completes without throwing.
     */
    public boolean updateLogStoreInfo(JSONObject requestInfo, DeviceCategory oldCategory, DeviceCategory newCategory, DataObject dataObject)
			throws BaseStatusCode, DataAccessException {

		JSONObject individualDeviceInfo = new JSONObject();
		try {
			individualDeviceInfo.put("NAME", dataObject.getFirstValue("ELANetworkNodeInfo", "NAME"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ELALogFormats format = null;
		if (requestInfo.has("LOG_FORMAT")) {
			format = ELALogFormats.getFormat(requestInfo.optString("LOG_FORMAT", null));
		} else {
			format = newCategory.getDefaultLogFormat();
		}

		ELALogStore logStore = LogStoreHandler.getLogStore(newCategory, format);

		LogStoreInfo logsourceInfo = new LogStoreInfo();
		logsourceInfo.setDeviceInfo(individualDeviceInfo);
		logsourceInfo.setRequestInfo(requestInfo);
		Long formatConfigId = checkAndRegisterFormatConfig((Long)dataObject.getFirstValue("HostDetails", "HOST_ID"), format.getFormatID());
		logsourceInfo.setFormatConfigID(formatConfigId);
		logsourceInfo.setDefault(Boolean.TRUE);
		logsourceInfo.setMonitorinterval(requestInfo.optLong("MON_INTERVAL", DEFAULT_MONITORINTERVAL));

		// The collector id is set only when the host has an associated collector.
		Long colId = LogCollectorUtil.getAssociatedRLCID((Long)dataObject.getFirstValue("HostDetails", "HOST_ID"));
		if(colId != null) {
			logsourceInfo.setLogCollectorID(colId);
		}

		logsourceInfo.setLogFormat(format);
		logStore.configure(logsourceInfo);

		return true;
	}

    /**
     * A new node gets a fresh host DataObject. For an existing node, a host already configured for
     * it is reused and checked with isAlreadyConfigured; a true result returns false so the entry
     * is skipped. If no host is found, a fresh DataObject is built. Either way, the format row is
     * added before returning true.
     */
    protected boolean initParentConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {

        DataObject configDO = null;
        if (info.getLogsourceIdentityInfo().isNewRecord()) {//New Node
            configDO = LogSourceConfigUtil.initializeParentConfigDO(info);
        } else {//Node already there
            configDO = LogSourceConfigUtil.findConfiguredDeviceEntry(info);
            if (configDO != null) {
                try {
                    info.setConfiguredDeviceID(((Long) configDO.getFirstValue("Hosts", "HOST_ID")));
                    if(isAlreadyConfigured(processResponseInfo, info))
                    	return false;
                } catch (Exception exp) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
            } else {
                configDO = LogSourceConfigUtil.initializeParentConfigDO(info);
            }
        }
        info.setLogsourceConfigDO(configDO);
        registerFormatConfig(processResponseInfo, info);
        return true;
    }

    /**
     * The audit entry and access cache reset run only when both the commit and the log store step
     * succeed. Any exception from either is printed and yields false instead of propagating.
     */
    private boolean createConfigInformation(JSONObject processResponseInfo, LogSourceInfo info, JSONObject individualDeviceInfo) throws BaseStatusCode {

        boolean status = false;
        try {
            if(commitConfigInfo(processResponseInfo, info) 
                    && configureLogStore(info, individualDeviceInfo)) {
                new AuditEntry(AuditEntry.getModuleVsActionId(info.getResourceType(), AuditEntry.ActionType.ADDED), individualDeviceInfo.optString("NAME", null)).commitEntry();
                UserAccessResource.removeAllCache();
                return true;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            status = false;

        }
        return status;
    }

    /**
     * The host cache is updated from the pending DataObject before it is persisted. The returned
     * object replaces the pending one, and the HOST_ID read here and the FORMAT_CONFIG_ID read in
     * getLogStoreInfo both come from it. A missing DataObject fails with INVALID_PARAMETERS.
     */
    private boolean commitConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode, DataAccessException {

        if (info.getLogsourceConfigDO() != null) {
            HostDBHandler.addOrUpdateHostsCache(info.getLogsourceConfigDO());
            DataObject dobj = PersistenceDBUtil.getPersistence(new boolean[]{info.isAdsSync()}).update(info.getLogsourceConfigDO());
            info.setLogsourceConfigDO(dobj);
            info.setConfiguredDeviceID((Long) dobj.getFirstValue("Hosts", "HOST_ID"));
            return true;
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * Adds a pending ELAConfiguredLogFormats row linking the host id to the requested format. It
     * is written only when commitConfigInfo persists the DataObject, and any failure here becomes
     * INVALID_PARAMETERS.
     */
    public boolean registerFormatConfig(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {

        try {
            DataObject configDO = info.getLogsourceConfigDO();
            Row formatRegistration = new Row("ELAConfiguredLogFormats");
            formatRegistration.set("DEVICE_ID", configDO.getFirstValue("Hosts", "HOST_ID"));
            formatRegistration.set("FORMAT_ID", info.getLogFormat().getFormatID());
            configDO.addRow(formatRegistration);
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return true;
    }

    /**
     * Reuses the existing device and format registration when one is stored, otherwise inserts one
     * immediately. Either way it returns that row's FORMAT_CONFIG_ID, so repeated updates do not
     * create duplicate rows.
     */
    public long checkAndRegisterFormatConfig(Long deviceId, Long formatId) throws BaseStatusCode {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatId, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));

            DataObject dataObject = PersistenceDBUtil.getPersistence().get("ELAConfiguredLogFormats", criteria);
            if (!dataObject.containsTable("ELAConfiguredLogFormats")) {
                dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
                Row formatRegistration = new Row("ELAConfiguredLogFormats");
                formatRegistration.set("DEVICE_ID", deviceId);
                formatRegistration.set("FORMAT_ID", formatId);
                dataObject.addRow(formatRegistration);
                PersistenceDBUtil.getPersistence().add(dataObject);
            }
            return (long) dataObject.getFirstValue("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID");
        } catch (DataAccessException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }

    }

    /**
     * Default allows every device; subclasses return false to skip an entry silently.
     */
    public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
        return true;
    }

    public void preConfigureAction(LogSourceInfo info) throws BaseStatusCode {

    }

    public void postConfigureAction(boolean status, LogSourceInfo info) throws BaseStatusCode {
    }

    public void preDeleteAction(JSONObject customInfo) throws BaseStatusCode {
    }

    public void postDeleteAction(boolean status, JSONObject customInfo) throws BaseStatusCode {

    }

    /**
     * Default passes the device array through unchanged.
     */
    public JSONArray customizeInputData(JSONObject processResponseInfo, JSONArray info, LogSourceInfo commonInfo) throws BaseStatusCode {
        return info;
    }

    /**
     * Copies each recorded problem list into the response and returns false if any was present. A
     * null response returns false, and an exception while appending is printed, keeping the status
     * computed so far.
     */
    public boolean finalizeResponse(ResponseBuilder response, JSONObject json) throws BaseStatusCode {
        if (response == null) {
            return false;
        }
        boolean status = true;
        try {
            if (json.has("UNKNOW_DEVICE")) {
                status = false;
                response.appendValue("UNKNOW_DEVICE", json.getJSONArray("UNKNOW_DEVICE"));
            }
            if (json.has("DUPLICATE_DEVICE")) {
                status = false;
                response.appendValue("DUPLICATE_DEVICE", json.getJSONArray("DUPLICATE_DEVICE"));
            }
            if (json.has("ALREADY_CONFIGURED_SYSLOG")) {
                status = false;
                response.appendValue("ALREADY_CONFIGURED_SYSLOG", json.getJSONArray("ALREADY_CONFIGURED_SYSLOG"));
            }
            if (json.has("ALREADY_CONFIGURED_WINDOWS")) {
                status = false;
                response.appendValue("ALREADY_CONFIGURED_WINDOWS", json.getJSONArray("ALREADY_CONFIGURED_WINDOWS"));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return status;
    }

    /**
     * Selects the log store by category and format and returns its configure result; any exception
     * becomes INVALID_PARAMETERS.
     */
    public boolean configureLogStore(LogSourceInfo info, JSONObject individualDeviceInfo) throws BaseStatusCode {
        try {
            ELALogStore logstore = LogStoreHandler.getLogStore(info.getDeviceCategory(), info.getLogFormat());
            return logstore.configure(getLogStoreInfo(individualDeviceInfo, info));
        } catch (Exception exp) {
            exp.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Runs only when the info asks for pre-DNS checks. Each NAME is resolved; an unresolved name
     * is still kept if a discovered FQDN exists, with the name used as IPADDRESS. Otherwise the
     * name goes to the unknown list. Only the kept entries are returned.
     */
    protected JSONArray doPreDnsVerification(JSONObject processResponseInfo, LogSourceInfo info, JSONArray deviceInfo) throws JSONException {
        if (info.doPrednsVerification()) {
            JSONArray unknwonDevice = new JSONArray();
            JSONArray selectedDevice = new JSONArray();
            for (int index = 0; index < deviceInfo.length(); index++) {
                JSONObject device = deviceInfo.getJSONObject(index);
                String deviceName = JSONUtil.getString(device, "NAME");
                String discoveredFqdn = JSONUtil.getString(device, "FQDN");
                InetAddress inetAddress = DeviceConfigUtil.resolveDNSForDevice(device.getString("NAME"));
                if (inetAddress == null) {
                    if (!discoveredFqdn.isEmpty()) {
                        device.put("IPADDRESS", deviceName);
                        device.put("NAME", deviceName);
                        device.put("FQDN", discoveredFqdn);
                        selectedDevice.put(device);
                    } else {
                        unknwonDevice.put(device.getString("NAME"));
                    }
                } else {
                    device.put("IPADDRESS", inetAddress.getHostAddress());
                    String fqdn = inetAddress.getCanonicalHostName();
                    device.put("FQDN", (fqdn.equals(inetAddress.getHostAddress())) ? inetAddress.getHostName() : fqdn);
                    selectedDevice.put(device);
                }
            }
            addUnknownDevice(processResponseInfo, unknwonDevice);
            return selectedDevice;
        }
        return deviceInfo;
    }

    /**
     * Appends the current identity name to DUPLICATE_DEVICE, creating the list on first use;
     * finalizeResponse later reports it and returns false.
     */
    protected void addDuplicateDevice(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        try {
            JSONArray array = processResponseInfo.optJSONArray("DUPLICATE_DEVICE");
            if (array == null) {
                array = new JSONArray();
                array.put(info.getLogsourceIdentityInfo().getName());
                processResponseInfo.put("DUPLICATE_DEVICE", array);
            } else {
                array.put(info.getLogsourceIdentityInfo().getName());
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    
    

    /**
     * Same pattern for ALREADY_CONFIGURED_SYSLOG, which finalizeResponse also treats as a failure.
     */
    protected void addAlreadyConfiguredSyslogDevices(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        try {
            JSONArray array = processResponseInfo.optJSONArray("ALREADY_CONFIGURED_SYSLOG");
            if (array == null) {
                array = new JSONArray();
                array.put(info.getLogsourceIdentityInfo().getName());
                processResponseInfo.put("ALREADY_CONFIGURED_SYSLOG", array);
            } else {
                array.put(info.getLogsourceIdentityInfo().getName());
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Same pattern for ALREADY_CONFIGURED_WINDOWS, which finalizeResponse also treats as a
     * failure.
     */
    protected void addAlreadyConfiguredWindowsDevices(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        try {
            JSONArray array = processResponseInfo.optJSONArray("ALREADY_CONFIGURED_WINDOWS");
            if (array == null) {
                array = new JSONArray();
                array.put(info.getLogsourceIdentityInfo().getName());
                processResponseInfo.put("ALREADY_CONFIGURED_WINDOWS", array);
            } else {
                array.put(info.getLogsourceIdentityInfo().getName());
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Stores the list only when it is non-empty, so an all-resolved run leaves no key and does not
     * fail finalizeResponse. A later call replaces the earlier list instead of merging with it.
     */
    protected void addUnknownDevice(JSONObject processResponseInfo, JSONArray unknwonDevice) {
        try {
            if (unknwonDevice.length() > 0) {
                processResponseInfo.put("UNKNOW_DEVICE", unknwonDevice);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Needs the committed DataObject, because FORMAT_CONFIG_ID is read from its format row. The
     * format is mapped through LogStoreHandler for the category. A collector id is attached only
     * for WINDOWS devices that have one.
     */
    protected LogStoreInfo getLogStoreInfo(JSONObject individualDeviceInfo, LogSourceInfo info) throws DataAccessException {
        ELALogFormats format = LogStoreHandler.getLogFormat(info.getDeviceCategory(), info.getLogFormat());
        JSONObject requestInfo = info.getRequestedInfo();
        LogStoreInfo logsourceInfo = new LogStoreInfo();
        logsourceInfo.setRequestInfo(requestInfo);
        logsourceInfo.setDeviceInfo(individualDeviceInfo);
        logsourceInfo.setLogFormat(format);
        logsourceInfo.setFormatConfigID((long) info.getLogsourceConfigDO().getFirstValue("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID"));
        logsourceInfo.setDefault(Boolean.TRUE);
        logsourceInfo.setMonitorinterval(requestInfo.optLong("MON_INTERVAL", DEFAULT_MONITORINTERVAL));
        if (info.getDeviceCategory() == DeviceCategory.WINDOWS) {
            Long colId = LogCollectorUtil.getAssociatedRLCID(info.getConfiguredDeviceID());
            if(colId != null) {
                logsourceInfo.setLogCollectorID(colId);
            }
        }
        return logsourceInfo;
    }

    @Override
    public void preUpdateAction(JSONObject customInfo) throws BaseStatusCode {
        
    }

	/**
	 * Clears the display-name cache for a single DEVICE_ID. When DEVICE_ID is not a single number,
	 * getLong throws and the exception is only printed.
	 */
	@Override
	public void postUpdateAction(JSONObject customInfo) throws BaseStatusCode {
		if(customInfo.has("DEVICE_ID")) {
			try {
				ReportConverter.removeDisplayNameCache(customInfo.getLong("DEVICE_ID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
}
