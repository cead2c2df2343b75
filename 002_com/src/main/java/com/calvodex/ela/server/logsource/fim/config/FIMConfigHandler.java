/*
 * Configures file integrity monitoring log sources on top of BaseConfigHandler, through one lazily
 * created shared instance. These overrides supply the FIM-specific steps: the select query loads
 * each host's HostDetails joined with Hosts, and duplicates are found by log format. After a
 * successful configuration the host caches are refreshed and an FIM add is sent to a log
 * collector, taken from the request or from the device's association.
 */
package com.calvodex.ela.server.logsource.fim.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.base.config.BaseConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LogSourceConfigUtil;
import com.calvodex.ela.server.logsource.device.config.ExtendedDeviceActions;

import org.json.JSONObject;

public class FIMConfigHandler extends BaseConfigHandler  {

	/**
	 * It is created on the first getInstance call, and the private constructor keeps outside code
	 * from making another.
	 */
	private static FIMConfigHandler instence = null;
	
	private FIMConfigHandler()
	{
		
	}
	
	public static FIMConfigHandler getInstance()
	{
		if(instence == null)
		{
			instence = new FIMConfigHandler();
		}
		return instence;
	}
	
	
	@Override	
	public void includeSelectQueryConfigurationInput(SelectQuery query,Long... identity) throws BaseStatusCode 
	{
		// Limits rows to the given host IDs and inner-joins Hosts on HOST_ID, so a HostDetails row
		// with no matching Hosts row is left out.
		query.setCriteria(new Criteria(Column.getColumn("HostDetails", "HOST_ID"),identity,QueryConstants.IN));
		query.addSelectColumn(Column.getColumn("HostDetails","*"));
		query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN)); 
	}
	
	@Override
	public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
		return true;
	}

	@Override
	public boolean isAlreadyConfigured(JSONObject processResponseInfo,LogSourceInfo info) throws BaseStatusCode {
		
		// A device that already has this log format configured is recorded as a duplicate in the
		// response and reported as already configured.
		if(LogSourceConfigUtil.isFormatAlreadyConfigured(info.getConfiguredDeviceID(),info.getLogFormat()))			
		{
			super.addDuplicateDevice(processResponseInfo, info);
			return true;
		}
		return false;
	}
	
	@Override
	public void postConfigureAction(boolean status,LogSourceInfo info) throws BaseStatusCode {
		// Nothing is done when the configuration failed.
		if(status)
		{
			NetworkNodeInfo nodeInfo = info.getLogsourceIdentityInfo();
			// Refreshes the host cache from the new configuration and maps the device ID to its
			// node name for notifications, before the collector is updated.
			HostDBHandler.addOrUpdateHostsCache(info.getLogsourceConfigDO());
			NotificationManager.getInstance().hostMap.put(info.getConfiguredDeviceID(),nodeInfo.getName());
			ExtendedDeviceActions.handlePostDeviceSetup(info);
			try {
				// The update names the new host by the HOST_ID in the Hosts table of the
				// configuration data and marks it as an FIM addition.
				LCModifiedData modifiedData =  new LCModifiedData((Long)info.getLogsourceConfigDO().getFirstValue("Hosts", "HOST_ID") , LCModifiedCategory.FIM , LCModifiedOperation.ADD);
				// A missing ASSOCIATED_COLLECTOR_ID falls back to the collector associated with the
				// device, as in getLogStoreInfo.
				Long colID = info.getRequestedInfo().optLong("ASSOCIATED_COLLECTOR_ID", -1L);	//No I18N
				if(colID == -1)
				{
					colID = LogCollectorUtil.getAssociatedRLCID(info.getConfiguredDeviceID());
				}
				modifiedData.setCollectorId(colID);
				LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
			} catch (IllegalAccessException | DataAccessException e) {
				e.printStackTrace();
			}

		}
		
	}

	@Override
	public boolean includeConfigInfo(JSONObject processResponseInfo,LogSourceInfo info) throws BaseStatusCode {
		
		return true;
	}
	
	
	@Override
	protected LogStoreInfo getLogStoreInfo(JSONObject individualDeviceInfo,LogSourceInfo info) throws DataAccessException {
		
		LogStoreInfo logStoreInfo = super.getLogStoreInfo(individualDeviceInfo,info);
		// For example, a request with ASSOCIATED_COLLECTOR_ID 5 binds the store to collector 5,
		// while a request without it gets -1 from optLong and falls back to the device's
		// associated RLC.
		Long colID =info.getRequestedInfo().optLong("ASSOCIATED_COLLECTOR_ID", -1L);		
		if(colID == -1)
		{
			colID = LogCollectorUtil.getAssociatedRLCID(info.getConfiguredDeviceID());
		}
		// Marks the store as not the default one before binding it to the chosen collector.
		logStoreInfo.setDefault(Boolean.FALSE);
		logStoreInfo.setLogCollectorID(colID);
		return logStoreInfo;
	}

	@Override
	public boolean updateModificationInfo(ResponseBuilder responseBuilder, DataObject configDO, JSONObject requestInfo,
			DeviceCategory category) throws BaseStatusCode {
		return true;
	}

}
