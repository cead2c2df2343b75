/*
 * Stores extended-application log formats for Windows devices, as chosen in
 * LogStoreHandler.getLogStore. It fills the configuration DataObject held by LogStoreInfo with
 * rows keyed by the parent store ID: event store, source files, providers and event IDs.
 * includeParentConfig picks which DataObject is used. includeConfigInfo then adds rows to it, so
 * includeParentConfig must run first.
 */
package com.calvodex.ela.server.logcollection.logstore;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.request.LCExtendedApplQueryUtil;
import com.calvodex.ela.server.logcollection.logstore.windows.EvtSourceFileDetails;
import com.calvodex.ela.server.logcollection.logstore.windows.WindowsLogStoreHandler;

import java.util.List;

import org.json.JSONObject;

public class ExtendedFormatLogStoreHandler extends WindowsLogStoreHandler {


	/**
	 * Created on first call of the synchronized getInstance and reused afterwards.
	 */
	private static ExtendedFormatLogStoreHandler instance = null;

	private ExtendedFormatLogStoreHandler() {
	}

	/**
	 * <code>getInstance()</code> provides the singleton instance of
	 * ExtendedFormatLogStoreHandler
	 *
	 * @return thread-safe singleton object of ExtendedFormatLogStoreHandler
	 */
	public static synchronized ExtendedFormatLogStoreHandler getInstance() {
		if (instance == null) {
			instance = new ExtendedFormatLogStoreHandler();
		}
		return instance;
	}


	@Override
	public boolean validateCollectorID(LogStoreInfo info) {
		// Falls back to the default native collector when no ID is given. It always returns true,
		// so the check never stops configuration.
		if (info.getLogCollectorID()==null){
			info.setLogCollectorID(LCCommonDataProvider.getDefaultnativeCollectorID());
		}
		return true;

	}

	@Override
	protected boolean includeParentConfig(LogStoreInfo storeInfo) throws BaseStatusCode {
		try {
			// With a parent store ID present, starts from an empty DataObject, so no new
			// ELAConfiguredLogCollection row is added. Otherwise the inherited step builds the
			// initial configuration.
			if (checkWindowsConfigured(storeInfo)) {
				DataObject dObj = PersistenceDBUtil.getPersistence().constructDataObject();
				storeInfo.setConfigDO(dObj);
			} else {
				super.includeParentConfig(storeInfo);
			}
			return true;
		} catch (Exception exp) {
			// Any failure, including a null configuration, is reported as INVALID_PARAMETERS.
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo info) throws BaseStatusCode {
		try {
			DataObject configDO = info.getConfigDO();
			Object storeID = null;
			// A null ExtendedLogStoreInfo throws here, and the catch turns that into
			// INVALID_PARAMETERS.
			storeID = info.getExtLogStoreInfo().getParentStoreID();

			// An existing extended configuration is reworked first, before the new store and
			// source-file rows are added.
			if (checkExtendedDeviceConfigured(info)) {
				configureAlreadyExistingExtLogstore(info, configDO, storeID);
			}
			includeNewEvtStoreConfig(info, storeID, configDO);
			// Source files are looked up by the format ID, so each format brings its own set of
			// files.
			List<EvtSourceFileDetails> sourceFiles = LCExtendedApplQueryUtil.getSourceFileDetails(info.getLogFormat().getFormatID());
			includeNewEvtSToreSourceFiles(sourceFiles, storeID, info);

			return true;
		} catch (Exception exp) {
			exp.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	@Override
	protected void includeNewEvtSToreSourceFiles(List<EvtSourceFileDetails> sourceFiles, Object storeID, LogStoreInfo info) throws DataAccessException {
		DataObject configDO = info.getConfigDO();
		JSONObject deviceInfo = info.getDeviceInfo();
		for (EvtSourceFileDetails sourceFile : sourceFiles) {
			// Also selects the provider and event-ID tables, so queryDo carries the existing child
			// rows used below.
			SelectQuery selectQuery = LogStoreUtil.getSourceFileQuery();
			selectQuery.addSelectColumn(Column.getColumn("ELAEVTSourceFileConfig", "*"));
			selectQuery.addSelectColumn(Column.getColumn("ELAEVTLogProviderConfig", "*"));
			selectQuery.addSelectColumn(Column.getColumn("ELAEVTLogEventIDConfig", "*"));

			Criteria criteria = new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "STORE_ID"), storeID, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "SOURCE_FILE"),
					sourceFile.getSourceFile(), QueryConstants.EQUAL));

			selectQuery.setCriteria(criteria);
			DataObject queryDo = PersistenceDBUtil.getPersistence().get(selectQuery);
			Object sourceFileId = null;

			if (!queryDo.containsTable("ELAEVTSourceFileConfig")) {
				Row row = new Row("ELAEVTSourceFileConfig");
				row.set("STORE_ID", storeID);
				// Uses the CONFIG_ID of the first ELAEvtStoreExtendedFormats row already in
				// configDO.
				row.set("EXT_CONFIG_ID", configDO.getFirstValue("ELAEvtStoreExtendedFormats", "CONFIG_ID"));
				row.set("SOURCE_FILE", sourceFile.getSourceFile());
				row.set("IS_WINDOWS_SOURCE", sourceFile.isWindowsSource());
				// For a live collection, LASTMSGTIME starts DEFAULT_SCANDELAYTIME before now. A
				// historic collection leaves it unset.
				if(!deviceInfo.optBoolean("ISHISTORICCOLLECTION", false)){
					row.set("LASTMSGTIME", System.currentTimeMillis()-DEFAULT_SCANDELAYTIME);
				}
				row.set("RECORD_ID",0L);
				configDO.addRow(row);
				// Reads the ID from the unsaved row, so the provider and event-ID rows below can
				// point to it.
				sourceFileId = row.get("SOURCE_FILE_ID");
			} else {
				Row row = queryDo.getRow("ELAEVTSourceFileConfig");
				sourceFileId = row.get("SOURCE_FILE_ID");
				row.set("IS_WINDOWS_SOURCE", sourceFile.isWindowsSource());
				row.set("EXT_CONFIG_ID", configDO.getFirstValue("ELAEvtStoreExtendedFormats", "CONFIG_ID"));
				queryDo.updateRow(row);
				// The update is made in queryDo and then merged, so it is saved along with
				// configDO.
				configDO.merge(queryDo);
			}
			includeNewProvideConfig(configDO, sourceFileId, sourceFile, queryDo);
			includeNewEventIDConfig(configDO, sourceFileId, sourceFile, queryDo);
		}
	}


	/**
	 * True only when ExtendedLogStoreInfo exists and has a parent store ID.
	 */
	private boolean checkWindowsConfigured(LogStoreInfo storeInfo) {
		ExtendedLogStoreInfo extLogStoreInfo = storeInfo.getExtLogStoreInfo();
		if (extLogStoreInfo != null && extLogStoreInfo.getParentStoreID() != null) {
			return true;
		}
		return false;
	}

	private void includeNewEvtStoreConfig(LogStoreInfo info, Object storeId, DataObject dobj) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELAEventLogStoreConfig", "STORE_ID"), storeId, QueryConstants.EQUAL);
		// Adds the event store row only when the database has none for this store, so repeated
		// configuration does not add a second row.
		if (DBUtil.getCountInt("ELAEventLogStoreConfig", criteria) <= 0) {
			Row row = new Row("ELAEventLogStoreConfig");
			row.set("STORE_ID", storeId);
			row.set("ISDEFAULT", info.isDefault());
			row.set("PRIORITY", info.getPriority());
			dobj.addRow(row);
		}

	}


}
