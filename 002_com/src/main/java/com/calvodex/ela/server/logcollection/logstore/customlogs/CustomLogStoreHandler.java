/*
 * Sets up custom log stores through a lazily created singleton on the base log store
 * implementation. A missing collector is replaced by the default JDK collector. Including config
 * info adds an ELACustomLogStoreConfig row with the store's priority to the store's data object,
 * then persists it.
 */
package com.calvodex.ela.server.logcollection.logstore.customlogs;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logstore.ELABaseLogStoreImpl;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;

import java.util.logging.Logger;

public class CustomLogStoreHandler extends ELABaseLogStoreImpl {
	
	private static CustomLogStoreHandler instance =null; 
	private static final Logger LOGGER = Logger.getLogger(CustomLogStoreHandler.class.getName());
	
	private CustomLogStoreHandler() {}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized CustomLogStoreHandler getInstance() {
		if (instance == null) {
			instance = new CustomLogStoreHandler();
		}
		return instance;
	}

	/**
	 * Never rejects: a null collector ID is replaced by the default JDK collector and the method
	 * returns true.
	 */
	@Override
	public boolean validateCollectorID(LogStoreInfo info) throws BaseStatusCode {
		if(info.getLogCollectorID() == null){
			info.setLogCollectorID(LCCommonDataProvider.getDefaultJDKCollectorID());
		}
		return true;
	}
	
	@Override
	public boolean includeConfigInfo(LogStoreInfo info){
		boolean status = true;
		try {
			DataObject dobj = info.getConfigDO();
			includeNewCustomLogStoreConfig(dobj, info, info.getLogCollectorID());
			PersistenceDBUtil.getPersistence().update(dobj);
		}
		catch (Exception exp) {
			status = false;
			LOGGER.info("Unable to create Logstore for syslog devices");
			exp.printStackTrace();
		}
		return status;
	}
	private void includeNewCustomLogStoreConfig(DataObject dobj, LogStoreInfo info,Long collectorID) throws DataAccessException{
		Row row = new Row("ELACustomLogStoreConfig");
		row.set("STORE_ID", dobj.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
		row.set("PRIORITY", info.getPriority());
		dobj.addRow(row);
	}
}
