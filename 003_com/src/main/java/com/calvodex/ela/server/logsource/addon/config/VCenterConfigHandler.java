package com.calvodex.ela.server.logsource.addon.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.base.config.BaseConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LogSourceConfigUtil;
import com.calvodex.ela.server.logsource.device.config.ExtendedDeviceActions;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Configuration handler for VMware vCenter log sources, used through one shared instance. The
 * vCenter is kept as a device whose VCenter format is configured; its events are fetched over
 * the vCenter API on the device's schedule (VCenterTaskScheduler), so no rows beyond the common
 * device and format rows are needed.
 */
public class VCenterConfigHandler extends BaseConfigHandler {

	private static final Logger LOGGER = Logger.getLogger(VCenterConfigHandler.class.getName());

	private static VCenterConfigHandler instance = null;

	private VCenterConfigHandler() {
	}

	public static synchronized VCenterConfigHandler getInstance() {
		if (instance == null) {
			instance = new VCenterConfigHandler();
		}
		return instance;
	}

	@Override
	public void includeSelectQueryConfigurationInput(SelectQuery query, Long... identity) throws BaseStatusCode {
		query.setCriteria(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), identity, QueryConstants.IN));
		query.addSelectColumn(Column.getColumn("HostDetails", "*"));
		query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
	}

	@Override
	public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
		return true;
	}

	@Override
	public boolean isAlreadyConfigured(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
		if (LogSourceConfigUtil.isFormatAlreadyConfigured(info.getConfiguredDeviceID(), info.getLogFormat())) {
			super.addDuplicateDevice(processResponseInfo, info);
			return true;
		}
		return false;
	}

	@Override
	public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
		return true;
	}

	@Override
	public void postConfigureAction(boolean status, LogSourceInfo info) throws BaseStatusCode {
		if (!status) {
			return;
		}
		ExtendedDeviceActions.handlePostDeviceSetup(info);
		try {
			HostDBHandler.addOrUpdateHostsCache(info.getLogsourceConfigDO());
			Long deviceID = (Long) info.getLogsourceConfigDO().getFirstValue("Hosts", "HOST_ID");
			LCUpdateRequestManager.getInstance().handleUpdateRequest(deviceID, LCModifiedOperation.ADD, LCModifiedCategory.DEVICE);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Could not notify the log collector of the new vCenter", exception); //No I18N
		}
	}

	@Override
	public boolean updateModificationInfo(ResponseBuilder responseBuilder, DataObject configDO, JSONObject requestInfo, DeviceCategory category) throws BaseStatusCode {
		return true;
	}
}
