/*
 * Sets up syslog log stores. A store without a collector gets the default native collector, and
 * configuration adds one ELASysLogStoreConfig row with the store ID and priority to the store's
 * data object. Nothing in this class writes that object to the database. The constructor is
 * protected so subclasses can reuse these steps.
 */
package com.calvodex.ela.server.logcollection.logstore.syslog;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logstore.ELABaseLogStoreImpl;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;

public class SysLogStoreHandler extends ELABaseLogStoreImpl {

	private static SysLogStoreHandler instance = null;

	protected SysLogStoreHandler() {
	}

	public static synchronized SysLogStoreHandler getInstance() {
		if (instance == null) {
			instance = new SysLogStoreHandler();
		}
		return instance;
	}

	@Override
	public boolean validateCollectorID(LogStoreInfo storeInfo) {
		if (storeInfo.getLogCollectorID() == null) {
			storeInfo.setLogCollectorID(LCCommonDataProvider.getDefaultnativeCollectorID());
		}
		return true;
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo storeInfo) throws BaseStatusCode {
		// Every exception from building the row becomes an INVALID_PARAMETERS status.
		try {
			DataObject configDO = storeInfo.getConfigDO();
			includeNewsyslogSToreConfig(configDO, storeInfo, storeInfo.getLogCollectorID());
			return true;
		}
		catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	protected void includeNewsyslogSToreConfig(DataObject dobj, LogStoreInfo storeInfo, Long LogCollectorID)
			throws DataAccessException {
		Row row = new Row("ELASysLogStoreConfig");
		// STORE_ID reuses the first COLLECTION_CONFIG_ID in the data object, which ties this row
		// to the configured collection.
		row.set("STORE_ID", dobj.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
		row.set("PRIORITY", storeInfo.getPriority());
		dobj.addRow(row);
	}
}
