/*
 * Handles log stores that must already name a remote collector. Collector validation rejects a
 * store with no collector ID instead of supplying a default, and no extra configuration rows are
 * added.
 */
package com.calvodex.ela.server.logcollection.logstore.fim;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logstore.ELABaseLogStoreImpl;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FIMLogStoreHandler extends ELABaseLogStoreImpl {

	private static FIMLogStoreHandler instance = null;
	private static final Logger LOGGER = Logger.getLogger(FIMLogStoreHandler.class.getName());

	private FIMLogStoreHandler() {
	}

	/**
	 * Builds the shared handler on the first call; being synchronized, only one thread at a time
	 * runs the null check and creation.
	 */
	public static synchronized FIMLogStoreHandler getInstance() {
		if (instance == null) {
			instance = new FIMLogStoreHandler();
		}
		return instance;
	}

	@Override
	public boolean validateCollectorID(LogStoreInfo storeInfo) throws BaseStatusCode {
		// Unlike the JDK, syslog, unknown and Windows handlers, no default collector is filled in:
		// a null ID is logged at SEVERE and fails with AGENT_NOT_INSTALLED.
		if (storeInfo.getLogCollectorID() == null) {
			LOGGER.log(Level.SEVERE, "Remore Collelctor not configured.");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_NOT_INSTALLED);			
		}
		return true;
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo storeInfo) {
		return true;
	}

}
