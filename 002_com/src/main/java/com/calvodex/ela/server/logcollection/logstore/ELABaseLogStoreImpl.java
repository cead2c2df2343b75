package com.calvodex.ela.server.logcollection.logstore;

import com.adventnet.la.util.PersistenceDBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

/**
 * <code>ELABaseLogStoreImpl</code> class provides the Abstract
 * implementation of the ELALogStore interface used to store Log collection Device
 * Configurations to the ELA System DB for the devices under ELA
 * Management.
 */


public abstract class ELABaseLogStoreImpl implements ELALogStore {

	@Override
	public boolean configure(LogStoreInfo storeInfo) throws BaseStatusCode {
		// Short-circuit order matters. Validation may fill in the collector, the parent step
		// creates the config object, and the next step adds rows to it. Only the last step writes
		// to the DB.
		if (validateCollectorID(storeInfo) && includeParentConfig(storeInfo) && includeConfigInfo(storeInfo) && commitConfigInfo(storeInfo)) {
			return true;
		}
		return false;
	}

	protected boolean includeParentConfig(LogStoreInfo storeInfo) throws BaseStatusCode {
		try {
			// Replaces any existing config object with a new one holding just the
			// ELAConfiguredLogCollection row.
			storeInfo.setConfigDO(LogStoreHandler.initializeLogStoreConfigDO(storeInfo));
			return true;
		} catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	private boolean commitConfigInfo(LogStoreInfo storeInfo) throws BaseStatusCode {
		try {
			PersistenceDBUtil.getPersistence().update(storeInfo.getConfigDO());
		} catch (Exception exp) {
			exp.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		return true;
	}

}
