/*
 * Stores extended-application syslog formats, as chosen in LogStoreHandler.getLogStore.
 * includeParentConfig uses an empty DataObject when a parent store ID is set, and the inherited
 * initial configuration otherwise. includeConfigInfo then adds at most one ELASysLogStoreConfig
 * row for that parent store.
 */
package com.calvodex.ela.server.logcollection.logstore;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logstore.syslog.SysLogStoreHandler;

public class ExtendedSyslogFormatLogStoreHandler extends SysLogStoreHandler {


	/**
	 * Created on first call of the synchronized getInstance and reused afterwards.
	 */
	private static ExtendedSyslogFormatLogStoreHandler instance = null;

	private ExtendedSyslogFormatLogStoreHandler() {}

	/**
	 * <code>getInstance()</code>
	 * provides the singleton instance of ExtendedSyslogFormatLogStoreHandler
	 * @return thread-safe singleton object of ExtendedSyslogFormatLogStoreHandler
	 */
	public static synchronized ExtendedSyslogFormatLogStoreHandler getInstance(){
		if(instance== null){
			instance = new ExtendedSyslogFormatLogStoreHandler();
		}
		return instance;
	}

	@Override
	protected boolean includeParentConfig(LogStoreInfo storeInfo) throws BaseStatusCode {
		try {
			// A set parent store ID means the syslog store already exists, so no new
			// ELAConfiguredLogCollection row is made.
			if ( checkSyslogConfigured(storeInfo)){
				DataObject dObj = PersistenceDBUtil.getPersistence().constructDataObject();
				storeInfo.setConfigDO( dObj);
			}
			else{
				super.includeParentConfig(storeInfo);
			}
			return true;
		}
		catch(Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo info) throws BaseStatusCode{
		try {
			DataObject configDO = info.getConfigDO();
			// A null ExtendedLogStoreInfo throws here and is reported as INVALID_PARAMETERS.
			Long storeID = info.getExtLogStoreInfo().getParentStoreID();
			Criteria criteria = new Criteria(Column.getColumn("ELASysLogStoreConfig", "STORE_ID"),storeID, QueryConstants.EQUAL);
			// Adds the row only when none exists for this store ID, so repeated calls never add
			// duplicates.
			if (DBUtil.getCountInt("ELASysLogStoreConfig", criteria)<=0){
				Row row = new Row("ELASysLogStoreConfig");
				row.set("STORE_ID",storeID );
				row.set("PRIORITY", info.getPriority());
				configDO.addRow(row);

			}
			
			
		} catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		// Returns true whether a row was added or one already existed.
		return true;
	}


	private boolean checkSyslogConfigured(LogStoreInfo storeInfo) {
		ExtendedLogStoreInfo extLogStoreInfo = storeInfo.getExtLogStoreInfo();
		if (extLogStoreInfo != null){
			return extLogStoreInfo.getParentStoreID()!=null; 
		}
		return false;
	}


}
