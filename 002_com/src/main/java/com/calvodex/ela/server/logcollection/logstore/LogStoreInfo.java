/*
 * Carries the settings for one log store through its setup as a plain mutable bean: request and
 * device JSON, format-config and collector IDs, monitoring interval, priority, format, extended
 * info and the data object the store's rows are built in. No setter checks its input, so a getter
 * returns exactly what was last set, including null.
 */
package com.calvodex.ela.server.logcollection.logstore;

import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;

import org.json.JSONObject;

public class LogStoreInfo 
{
	private JSONObject requestInfo = null;
	private JSONObject deviceInfo = null;

	private Long formatConfigID = null;
	private Long logCollectorID = null;
	private Long monitorinterval = null;
	/**
	 * Only code in this package can set this data object. Handlers such as the custom log store
	 * one read it back, add their own rows to it and then persist it.
	 */
	private DataObject configDO = null;
	private boolean isDefault = false;
	/**
	 * Starts at 0 rather than null, so getPriority returns 0 for a store whose priority was never
	 * set.
	 */
	private Long priority = 0L;
	private ELALogFormats logFormat = null;
	private ExtendedLogStoreInfo extLogStoreInfo;


	public Long getFormatConfigID() {
		return formatConfigID;
	}

	public void setFormatConfigID(Long formatConfigID) {
		this.formatConfigID = formatConfigID;
	}

	public JSONObject getRequestInfo() {
		return requestInfo;
	}
	public void setRequestInfo(JSONObject requestInfo) {
		this.requestInfo = requestInfo;
	}
	public Long getLogCollectorID() {
		return logCollectorID;
	}
	public void setLogCollectorID(Long logCollectorID) {
		this.logCollectorID = logCollectorID;
	}
	public DataObject getConfigDO() {
		return configDO;
	}
	void setConfigDO(DataObject configDO) {
		this.configDO = configDO;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public ELALogFormats getLogFormat() {
		return logFormat;
	}

	public void setLogFormat(ELALogFormats logFormat) {
		this.logFormat = logFormat;
	}

	public Long getMonitorinterval() {
		return monitorinterval;
	}
	public void setMonitorinterval(Long monitorinterval) {
		this.monitorinterval = monitorinterval;
	}

	public JSONObject getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(JSONObject deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public ExtendedLogStoreInfo getExtLogStoreInfo() {
		return extLogStoreInfo;
	}

	public void setExtLogStoreInfo(ExtendedLogStoreInfo extLogStoreInfo) {
		this.extLogStoreInfo = extLogStoreInfo;
	}
	
	
}
