/*
 * Sets up Windows event log stores by adding rows to the store's data object. includeConfigInfo
 * first adds the store row, whose ID links every later row. It then adds extended format rows when
 * extended formats are configured, and finally one source file row for each of the four predefined
 * logs, each followed by any provider and event ID filter rows it carries. A missing collector ID
 * falls back to the default native collector, and any failure while building rows surfaces as
 * INVALID_PARAMETERS.
 */
package com.calvodex.ela.server.logcollection.logstore.windows;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logstore.ELABaseLogStoreImpl;
import com.calvodex.ela.server.logcollection.logstore.ExtendedLogStoreInfo;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WindowsLogStoreHandler extends ELABaseLogStoreImpl {

	/**
	 * Every new store is set up with these source files, and each one has no filter lists.
	 */
	private static final String[] PREDEFINED_SOURCEFILES = { "Security", "Application", "System", "Setup" };

	private static WindowsLogStoreHandler instance = null;
	/**
	 * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
	 */
	protected static final long DEFAULT_SCANDELAYTIME = 10 * 60 * 1000;

	protected WindowsLogStoreHandler() {
	}

	public static synchronized WindowsLogStoreHandler getInstance() {
		if (instance == null) {
			instance = new WindowsLogStoreHandler();
		}
		return instance;
	}

	@Override
	public boolean validateCollectorID(LogStoreInfo storeInfo) throws BaseStatusCode {
		if (storeInfo.getLogCollectorID() == null) {
			storeInfo.setLogCollectorID(LCCommonDataProvider.getDefaultnativeCollectorID());
		}
		return true;
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo storeInfo) throws BaseStatusCode {
		try {
			List<EvtSourceFileDetails> sourceFiles = new ArrayList<>();
			DataObject configDO = storeInfo.getConfigDO();
			// The store row must come first, since its returned ID goes into every row added after
			// it.
			Object storeID = includeNewEvtStoreConfig(storeInfo, configDO);
			for (String fileName : PREDEFINED_SOURCEFILES) {
				EvtSourceFileDetails check = new EvtSourceFileDetails(fileName);
				sourceFiles.add(check);
			}
			// Extended format rows are added only when the extended store info and its format ID
			// array are both present.
			if (checkExtendedDeviceConfigured(storeInfo))
				configureAlreadyExistingExtLogstore(storeInfo, configDO, storeID);

			includeNewEvtSToreSourceFiles(sourceFiles, storeID, storeInfo);
			return true;
		}
		catch (Exception exp) {
			// Covers failures from any step, including a null device info object when source rows
			// are built.
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	protected void configureAlreadyExistingExtLogstore(LogStoreInfo storeInfo, DataObject configDO, Object storeID)
			throws DataAccessException {
		// Adds one row per configured ID. An empty array adds none, and repeated IDs give repeated
		// rows.
		Long[] extFormatConfIDs = storeInfo.getExtLogStoreInfo().getExtLogFormatConfIDs();
		for (Long formatId : extFormatConfIDs) {
			Row row = new Row("ELAEvtStoreExtendedFormats");
			row.set("STORE_ID", storeID);
			row.set("FORMAT_ID", formatId);
			configDO.addRow(row);
		}
	}

	protected static boolean checkExtendedDeviceConfigured(LogStoreInfo storeInfo) {
		ExtendedLogStoreInfo extLogStoreInfo = storeInfo.getExtLogStoreInfo();
		if (extLogStoreInfo != null && extLogStoreInfo.getExtLogFormatConfIDs() != null)
			return true;
		return false;
	}

	protected void includeNewEvtSToreSourceFiles(List<EvtSourceFileDetails> sourceFiles, Object storeID, LogStoreInfo storeInfo)
			throws DataAccessException {
		DataObject configDO = storeInfo.getConfigDO();
		JSONObject deviceInfo = storeInfo.getDeviceInfo();
		for (EvtSourceFileDetails sourceFile : sourceFiles) {
			Row row = new Row("ELAEVTSourceFileConfig");
			row.set("STORE_ID", storeID);
			row.set("SOURCE_FILE", sourceFile.getSourceFile());
			// Unless historic collection is requested, reading starts ten minutes back: a current
			// time of 5000000 ms gives LASTMSGTIME 4400000. With historic collection the column is
			// left unset.
			if (!deviceInfo.optBoolean("ISHISTORICCOLLECTION", false)) {
				row.set("LASTMSGTIME", System.currentTimeMillis() - DEFAULT_SCANDELAYTIME);
			}
			row.set("RECORD_ID", 0l);
			configDO.addRow(row);
			// SOURCE_FILE_ID is never set here, so the filter rows get whatever value the row
			// holds for it after being added. A null queryDo makes both helpers add a new row for
			// every filter entry.
			includeNewProvideConfig(configDO, row.get("SOURCE_FILE_ID"), sourceFile, null);
			includeNewEventIDConfig(configDO, row.get("SOURCE_FILE_ID"), sourceFile, null);
		}
	}

	/**
	 * When queryDo is given, a provider already stored for this source file under the same name is
	 * skipped, so only new providers get rows. Without queryDo every provider is added, and a null
	 * or empty list adds nothing.
	 */
	protected void includeNewProvideConfig(DataObject dobj, Object sourceFileID, EvtSourceFileDetails sourceFile, DataObject queryDo)
			throws DataAccessException {
		List<EvtProviderConfig> providerDetails = sourceFile.getProviderDetails();
		if (providerDetails != null && providerDetails.size() > 0) {
			for (EvtProviderConfig provider : providerDetails) {
				Row row = null;
				if (queryDo != null) {
					Criteria criteria = new Criteria(Column.getColumn("ELAEVTLogProviderConfig", "SOURCE_FILE_ID"), sourceFileID,
							QueryConstants.EQUAL);
					criteria = criteria.and(new Criteria(Column.getColumn("ELAEVTLogProviderConfig", "PROVIDER_NAME"), provider.getProviderName(),
							QueryConstants.EQUAL));
					row = queryDo.getRow("ELAEVTLogProviderConfig", criteria);
				}

				if (row == null) {
					row = new Row("ELAEVTLogProviderConfig");
					row.set("SOURCE_FILE_ID", sourceFileID);
					row.set("PROVIDER_NAME", provider.getProviderName());
					row.set("CONDN_CRITERIA", provider.getCondn());
					dobj.addRow(row);
				}
			}
		}
	}

	/**
	 * Works like includeNewProvideConfig but matches existing rows on source file ID and EVENT_ID
	 * instead of provider name.
	 */
	protected void includeNewEventIDConfig(DataObject dobj, Object sourceFileID, EvtSourceFileDetails sourceFile, DataObject queryDo)
			throws DataAccessException {
		List<EvtEventIDConfig> eventidDetails = sourceFile.getEventIDDetails();
		if (eventidDetails != null && eventidDetails.size() > 0) {
			for (EvtEventIDConfig eventid : eventidDetails) {
				Row row = null;
				if (queryDo != null) {
					Criteria criteria = new Criteria(Column.getColumn("ELAEVTLogEventIDConfig", "SOURCE_FILE_ID"), sourceFileID,
							QueryConstants.EQUAL);
					criteria = criteria.and(new Criteria(Column.getColumn("ELAEVTLogEventIDConfig", "EVENT_ID"), eventid.getEventID(),
							QueryConstants.EQUAL));
					row = queryDo.getRow("ELAEVTLogEventIDConfig", criteria);
				}
				if (row == null) {
					row = new Row("ELAEVTLogEventIDConfig");
					row.set("SOURCE_FILE_ID", sourceFileID);
					row.set("EVENT_ID", eventid.getEventID());
					row.set("CONDN_CRITERIA", eventid.getCondn());
					dobj.addRow(row);
				}
			}
		}
	}

	/**
	 * Takes STORE_ID from the first COLLECTION_CONFIG_ID in the data object and returns it, so
	 * source file and extended format rows point at the same store.
	 */
	protected Object includeNewEvtStoreConfig(LogStoreInfo storeInfo, DataObject dobj) throws DataAccessException {
		Row row = new Row("ELAEventLogStoreConfig");
		row.set("STORE_ID", dobj.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
		row.set("ISDEFAULT", storeInfo.isDefault());
		row.set("PRIORITY", storeInfo.getPriority());
		dobj.addRow(row);
		return row.get("STORE_ID");
	}

}
