/*
 * Handles log stores of unknown type. A missing collector ID falls back to the default JDK
 * collector, as for JDK API stores, and no configuration is added, so includeConfigInfo always
 * reports success.
 */
package com.calvodex.ela.server.logcollection.logstore.unknown;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logstore.ELABaseLogStoreImpl;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;

public class UnknownLogStoreHandler extends ELABaseLogStoreImpl {

	private static UnknownLogStoreHandler instance = null;

	private UnknownLogStoreHandler() {
	}

	public static synchronized UnknownLogStoreHandler getInstance() {
		if (instance == null) {
			instance = new UnknownLogStoreHandler();
		}
		return instance;
	}

	@Override
	public boolean validateCollectorID(LogStoreInfo storeInfo) throws BaseStatusCode {
		// An ID that is already set is kept; only null is replaced.
		if (storeInfo.getLogCollectorID() == null) {
			storeInfo.setLogCollectorID(LCCommonDataProvider.getDefaultJDKCollectorID());
		}
		return true;
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo storeInfo) {
		return true;
	}

}
