package com.calvodex.ela.server.logcollection.logstore;

import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;

/*
 * <code>LogStoreConfigParams</code> is a property holder class used to hold the information 
 * about the Log format(e.g-syslog,windows,extended) and the collector instance to which it is about 
 * to configured, after variuous the necessary validations.
 */


public class LogStoreConfigParams {
	
	/**
	 * All three fields stay null until set. Nothing here checks them against each other or
	 * validates them.
	 */
	private LogCollectorDetails exitingConfigCollector= null;
	private LogCollectorDetails newConfigCollector = null;
	private Long formatId = null;
	
	/*
	 * getExitingConfigCollector() gives that information about the LogCollectorDetails the device
	 * is already configured. (Null if not already configured)
	 */
	public LogCollectorDetails getExitingConfigCollector() {
		return exitingConfigCollector;
	}
	
	/*
	 * <code>setExitingConfigCollector</code> sets the collector details of the collector to which the devices 
	 * is already configured
	 * @param exitingConfigCollector of type <code>LogCollectorDetails</code>
	 */
	public void setExitingConfigCollector(LogCollectorDetails exitingConfigCollector) {
		this.exitingConfigCollector = exitingConfigCollector;
	}
	
	/*
	 * getNewConfigCollector() gives the RLC details of the collector <code>LogCollectorDetails</code> to which the
	 * current device is about to configured.
	 */
	public LogCollectorDetails getNewConfigCollector() {
		return newConfigCollector;
	}
	/*
	 * <code>setNewConfigCollector</code> the new RLC collector details of the RLC instance to which the device
	 * is about to be configured
	 * @param newConfigCollector of type <code>LogCollectorDetails</code>
	 */

	public void setNewConfigCollector(LogCollectorDetails newConfigCollector) {
		this.newConfigCollector = newConfigCollector;
	}
	
	
	/**
	 * Format ID of the device being configured. It is stored as given and may be null.
	 */
	public Long getFormatId() {
		return formatId;
	}
	public void setFormatId(Long formatId) {
		this.formatId = formatId;
	}
	


}
