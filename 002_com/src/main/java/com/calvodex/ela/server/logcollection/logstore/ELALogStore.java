package com.calvodex.ela.server.logcollection.logstore;

import com.calvodex.ela.server.common.response.BaseStatusCode;

/**
 * <code>ELALogStore</code> interface to provide the common operations of the
 * various Log collection Device Configuration Stores used to store Log collection Device
 * Configurations to the ELA System DB for the devices under ELA Management.
 * The Log collection Device Configuration Store will be different for different log formats 
 * available
 */


public interface ELALogStore {
	
	/**
	 * <code>configure(LogStoreInfo storeInfo)</code>
	 * <p>
	 * Stores Device Configuration Information available in 
	 * <code>storeInfo</code> to ELA DB System. The parent information is
	 * included and stored to DB as a DataObject.
	 * @param storeInfo of type <code>LogStoreInfo</code>
	 * @return True if the addition of the configuration information is 
	 * successful
	 * @exception BaseStatusCode if the process generates any errors
	 */
	boolean configure(LogStoreInfo storeInfo)  throws BaseStatusCode;
	
	
	/**
	 * <code>includeConfigInfo(LogStoreInfo storeInfo)</code>
	 * <p>
	 * Includes the Device configuration Information available in 
	 * <code>storeInfo</code> to its configuration DataObject.
	 * This information is not committed to the DB.
	 * @param storeInfo of type <code>LogStoreInfo</code>
	 * @return True if the addition of the configuration information is 
	 * successful
	 * @exception BaseStatusCode if the process generates any errors
	 */
	boolean includeConfigInfo(LogStoreInfo storeInfo) throws BaseStatusCode;
	
	/**
	 * <code>validateCollectorID(LogStoreInfo storeInfo)</code>
	 * <p> Checks for the validity of the collector ID provided for collecting 
	 * the log data. 
	 * @return true if the collector is verified to be a valid one, else false.
	 */
	boolean validateCollectorID(LogStoreInfo storeInfo)  throws BaseStatusCode; 
}
