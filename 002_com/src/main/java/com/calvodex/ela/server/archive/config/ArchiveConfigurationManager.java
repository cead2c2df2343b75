/*
 * Loads archive settings from the ArchiveConfigurations, CentralizedArchiveConfigurations,
 * CentralizedArchiveSSHConfigurations and ExtendedArchiveConfigurations tables into shared
 * singleton objects. It serves those settings as JSON and applies JSON update requests back to the
 * tables. Each loader reads only the first row of its table and copies the columns into the cache,
 * and both public loaders refresh the extended settings first. The update methods compare each
 * request key with the stored row through addOrUpdateRow and collect the names that differ. Only
 * when something changed do they write the row and reload, so the cache matches the database after
 * an update. The JSON getters never query the database; they answer from whatever was last loaded.
 */
package com.calvodex.ela.server.archive.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.client.ArchiveOperationHandler;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveConfigurationManager {
	/**
	 * Singletons are fetched once at class load. The loaders write into these shared instances and
	 * the JSON getters read from them, so every holder of the same instances sees each reload.
	 */
	private static ArchiveConfigurationCache archiveConfigCache = ArchiveConfigurationCache.getInstance();
	private static ExtendedArchiveConfiguration extendedArchiveConfig = ExtendedArchiveConfiguration.getInstance();
	private static CentralizedArchiveSSHConfiguration centralizedArchSSHConfig=CentralizedArchiveSSHConfiguration.getInstance();

	/**
	 * Refreshes the extended settings, then copies the first ArchiveConfigurations row into the
	 * cached default configuration. Only DataAccessException is caught and printed; the cache then
	 * keeps whatever values were set before the failure.
	 */
	public static void loadDefaultArchiveConfigurations() 
	{
		loadExtendedArchiveConfigurations();
		SelectQuery query = new SelectQueryImpl(Table.getTable("ArchiveConfigurations"));
		query.addSelectColumn(Column.getColumn("ArchiveConfigurations", "*"));
		try {
			DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
			// Only the first row is used, so the table is treated as a single settings record.
			Row row = configDO.getFirstRow("ArchiveConfigurations");
			archiveConfigCache.getDefaultArchiveConfiguration().setArchivingStatus((boolean)row.get("ENABLE_ARCHIVING"));
			archiveConfigCache.getDefaultArchiveConfiguration().setEncryptionStatus((boolean)row.get("ENABLE_ARCHIVE_ENCRYPTION"));
			archiveConfigCache.getDefaultArchiveConfiguration().setTimeStampingStatus((boolean)row.get("ENABLE_ARCHIVE_TIMESTAMPING"));
			archiveConfigCache.getDefaultArchiveConfiguration().setArchiveLocation((String)row.get("ARCHIVE_LOCATION"));
			archiveConfigCache.getDefaultArchiveConfiguration().setArchiveLogType((String)row.get("ARCHIVE_LOG_TYPE"));
			archiveConfigCache.getDefaultArchiveConfiguration().setFileCreationTime((Long)row.get("FILE_CREATION_INTERVAL_TIME"));
			archiveConfigCache.getDefaultArchiveConfiguration().setFileCreationMode((String)row.get("FILE_CREATION_INTERVAL_MODE"));
			archiveConfigCache.getDefaultArchiveConfiguration().setZipCreationTime((Long)row.get("ZIP_CREATION_INTERVAL_TIME"));
			archiveConfigCache.getDefaultArchiveConfiguration().setZipCreationMode((String)row.get("ZIP_CREATION_INTERVAL_MODE"));
			archiveConfigCache.getDefaultArchiveConfiguration().setArchiveStoreRetentionTime((Long)row.get("ARCHIVE_STORE_RETENTION_TIME"));
			archiveConfigCache.getDefaultArchiveConfiguration().setArchiveStoreRetentionMode((String)row.get("ARCHIVE_STORE_RETENTION_MODE"));
			archiveConfigCache.getDefaultArchiveConfiguration().setLoadedArchiveRetentionTime((Long)row.get("LOADED_ARCHIVE_RETENTION_TIME"));
			archiveConfigCache.getDefaultArchiveConfiguration().setLoadedArchiveRetentionMode((String)row.get("LOADED_ARCHIVE_RETENTION_MODE"));
		} 
		catch (DataAccessException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the centralized retention settings and, when the SSH table has a row, the SSH target.
	 * Both queries are built up front, but the SSH one runs only after the centralized row has
	 * been copied.
	 */
	public static void loadCentralizedArchiveConfigurations()
	{
		loadExtendedArchiveConfigurations();
		SelectQuery query = new SelectQueryImpl(Table.getTable("CentralizedArchiveConfigurations"));
		query.addSelectColumn(Column.getColumn("CentralizedArchiveConfigurations", "*"));
		SelectQuery sshQuery = new SelectQueryImpl(Table.getTable("CentralizedArchiveSSHConfigurations"));
		sshQuery.addSelectColumn(Column.getColumn("CentralizedArchiveSSHConfigurations", "*"));
		try {
			DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
			// As in the default loader, only the first row is read, and these retention values are
			// kept apart from the default archive's.
			Row row = configDO.getFirstRow("CentralizedArchiveConfigurations");
			archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setCentralizedArchivingEnabled((boolean) row.get("ENABLE_CENTRALIZED_ARCHIVING"));
			archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setArchiveStoreRetentionTime((Long) row.get("ARCHIVE_STORE_RETENTION_TIME"));
			archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setArchiveStoreRetentionMode((String) row.get("ARCHIVE_STORE_RETENTION_MODE"));
			archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setLoadedArchiveRetentionTime((Long) row.get("LOADED_ARCHIVE_RETENTION_TIME"));
			archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setLoadedArchiveRetentionMode((String) row.get("LOADED_ARCHIVE_RETENTION_MODE"));
			DataObject sshConfigDO = PersistenceDBUtil.getPersistence().get(sshQuery);
			// The SSH table may be empty; the SSH singleton then keeps its earlier values instead
			// of being cleared.
			if(!sshConfigDO.isEmpty())
			{
			Row sshRow = sshConfigDO.getFirstRow("CentralizedArchiveSSHConfigurations");
			centralizedArchSSHConfig.setArchiveLocation((String) sshRow.get("ARCHIVE_LOCATION"));
			centralizedArchSSHConfig.setSSHServerName((String) sshRow.get("SSH_SERVERNAME"));
			centralizedArchSSHConfig.setSSHUserName((String) sshRow.get("SSH_USERNAME"));
			centralizedArchSSHConfig.setSSHPassword((String) sshRow.get("SSH_PASSWORD"));
			centralizedArchSSHConfig.setSSHPort((Long) sshRow.get("SSH_PORT"));
			}
		}
		catch (DataAccessException e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Copies the first extended row into the shared extended configuration. It runs before each
	 * public load and after an extended update.
	 */
	private static void loadExtendedArchiveConfigurations()
	{
		SelectQuery query = new SelectQueryImpl(Table.getTable("ExtendedArchiveConfigurations"));
		query.addSelectColumn(Column.getColumn("ExtendedArchiveConfigurations", "*"));
		try 
		{
			DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
			Row row = configDO.getFirstRow("ExtendedArchiveConfigurations");
			extendedArchiveConfig.setArchiveNotifierEmail((String) row.get("ARCHIVE_NOTIFIER_EMAIL"));
			extendedArchiveConfig.setArchiveFileSizeLimit((Long) row.get("ARCHIVE_FILE_SIZE_LIMIT"));
			extendedArchiveConfig.setArchiveFileSizeMode((String) row.get("ARCHIVE_FILE_SIZE_MODE"));
			extendedArchiveConfig.setNumberOfFilesInArchive((Long) row.get("NUMBER_OF_FILES_LIMIT"));
			extendedArchiveConfig.setLoadingProcessorThreads((Long) row.get("LOADING_PROCESSOR_THREADS"));
			extendedArchiveConfig.setLastRetentionScheduleTime((Long) row.get("LAST_RETENTION_SCHEDULE_TIME"));
			extendedArchiveConfig.setIndexDataAvailableStartTime((Long) row.get("INDEX_DATA_AVAILABLE_START_TIME"));
		}
		catch (DataAccessException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds a JSON view of the cached default configuration plus the notifier email from the
	 * extended settings. The keys are the same column names the update method looks for. If a put
	 * fails, the exception is printed and the partly filled object is still returned.
	 */
	public static JSONObject getArchiveConfiguration() 
	{
		JSONObject archiveConfig = new JSONObject();
		try {
			ArchiveConfiguration defaultArchConfig = archiveConfigCache.getDefaultArchiveConfiguration();
			archiveConfig.put("ENABLE_ARCHIVING", defaultArchConfig.isArchivingEnabled());
			archiveConfig.put("ENABLE_ARCHIVE_ENCRYPTION", defaultArchConfig.isEncryptionEnabled());
			archiveConfig.put("ENABLE_ARCHIVE_TIMESTAMPING", defaultArchConfig.isTimeStampingEnabled());
			archiveConfig.put("ARCHIVE_LOCATION", defaultArchConfig.getArchiveLocation());
			archiveConfig.put("ZIP_CREATION_INTERVAL_TIME", defaultArchConfig.getZipCreationtTime());
			archiveConfig.put("ZIP_CREATION_INTERVAL_MODE", defaultArchConfig.getZipCreationIntervalMode());
			archiveConfig.put("FILE_CREATION_INTERVAL_TIME", defaultArchConfig.getFileCreationTime());
			archiveConfig.put("FILE_CREATION_INTERVAL_MODE", defaultArchConfig.getFileCreationIntervalMode());
			archiveConfig.put("ARCHIVE_STORE_RETENTION_TIME", defaultArchConfig.getarchiveStoreRetentionTime());
			archiveConfig.put("ARCHIVE_STORE_RETENTION_MODE", defaultArchConfig.getArchiveStoreRetentionMode());
			archiveConfig.put("ARCHIVE_LOG_TYPE", defaultArchConfig.getArchiveLogType());
			archiveConfig.put("LOADED_ARCHIVE_RETENTION_TIME", defaultArchConfig.getLoadedArchiveRetentionTime());
			archiveConfig.put("LOADED_ARCHIVE_RETENTION_MODE", defaultArchConfig.getLoadedArchiveRetentionMode());
			archiveConfig.put("ARCHIVE_NOTIFIER_EMAIL", extendedArchiveConfig.getArchiveNotifierEmail());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return archiveConfig;
	}

	/**
	 * Builds the centralized view from the cached retention values, the notifier email and the SSH
	 * target details; SSH_PASSWORD is not put into the result.
	 */
	public static JSONObject getCentralizedArchiveConfiguration()
	{
		JSONObject archiveConfig = new JSONObject();
		try {
			CentralizedArchiveConfiguration defaulCenArchiveConfig = archiveConfigCache.getDefaultCentralizedArchiveConfiguration();
			archiveConfig.put("ENABLE_CENTRALIZED_ARCHIVING", defaulCenArchiveConfig.isCentralizedArchivingEnabled());
			archiveConfig.put("ARCHIVE_STORE_RETENTION_TIME", defaulCenArchiveConfig.getarchiveStoreRetentionTime());
			archiveConfig.put("ARCHIVE_STORE_RETENTION_MODE", defaulCenArchiveConfig.getArchiveStoreRetentionMode());
			archiveConfig.put("LOADED_ARCHIVE_RETENTION_TIME", defaulCenArchiveConfig.getLoadedArchiveRetentionTime());
			archiveConfig.put("LOADED_ARCHIVE_RETENTION_MODE", defaulCenArchiveConfig.getLoadedArchiveRetentionMode());
			archiveConfig.put("ARCHIVE_NOTIFIER_EMAIL", extendedArchiveConfig.getArchiveNotifierEmail());
			// With no stored SSH location, a default under the server directory is reported. For
			// example, server.dir "/opt/app" gives "/opt/app/archive" where the separator is "/".
			// This default is not written back.
			if(centralizedArchSSHConfig.getArchiveLocation()==null)
			{
			archiveConfig.put("ARCHIVE_LOCATION", System.getProperty("server.dir")+File.separator+"archive");
			}
			else
			{
			archiveConfig.put("ARCHIVE_LOCATION", centralizedArchSSHConfig.getArchiveLocation());	
			}
			archiveConfig.put("SSH_SERVERNAME",centralizedArchSSHConfig.getSSHServerName());
			archiveConfig.put("SSH_USERNAME",centralizedArchSSHConfig.getSSHUserName());
			archiveConfig.put("SSH_PORT",centralizedArchSSHConfig.getSSHPort());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return archiveConfig;
	}

	/** Adds the row to its table when the table held none, else writes the changed row back. */
	private static void storeRow(DataObject dataObject, Row row, boolean addRow) throws Exception {
		if (addRow) {
			// A fresh DataObject carries the new row because the queried one had no row to update.
			// The passed dataObject is not used on this path.
			DataObject addedDO = PersistenceDBUtil.getPersistence().constructDataObject();
			addedDO.addRow(row);
			PersistenceDBUtil.getPersistence().add(addedDO);
		} else {
			// updateRow registers the edited row with the queried DataObject so that update
			// persists the change.
			dataObject.updateRow(row);
			PersistenceDBUtil.getPersistence().update(dataObject);
		}
	}

	
	/**
	 * Applies request keys to the single ExtendedArchiveConfigurations row and returns the names
	 * of the changed columns in call order. Exceptions from the query, from a JSON type mismatch
	 * or from the write propagate.
	 */
	public static ArrayList<String> updateExtendedArchiveConfigurations(JSONObject reqJsonObject) throws Exception {
		ArrayList<String> configChangedList = new ArrayList<String>();
		SelectQuery extendedArchConfigQuery = new SelectQueryImpl(Table.getTable("ExtendedArchiveConfigurations"));
		extendedArchConfigQuery.addSelectColumn(Column.getColumn("ExtendedArchiveConfigurations", "*"));
		DataObject extendedArchConfigDO = PersistenceDBUtil.getPersistence().get(extendedArchConfigQuery);
		// An empty table means the row is created here and then inserted by storeRow instead of
		// updated.
		boolean extendedAddrow = extendedArchConfigDO.isEmpty();
		Row row = extendedAddrow ? new Row("ExtendedArchiveConfigurations") : extendedArchConfigDO.getFirstRow("ExtendedArchiveConfigurations");
		// The last argument only picks how the key is read and compared (String, Long or Boolean);
		// its value is ignored. Passing isEmpty() makes every present key count as changed when no
		// row exists yet.
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_NOTIFIER_EMAIL", new String());
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_FILE_SIZE_LIMIT", new Long(1));
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_FILE_SIZE_MODE", new String());
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "NUMBER_OF_FILES_LIMIT", new Long(1));
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADING_PROCESSOR_THREADS", new Long(1));
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "LAST_RETENTION_SCHEDULE_TIME", new Long(1));
		addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "INDEX_DATA_AVAILABLE_START_TIME", new Long(1));
		// When no value differs, nothing is written or reloaded, so a request that repeats the
		// stored values leaves both the table and the cache untouched.
		if(!configChangedList.isEmpty())
		{
			storeRow(extendedArchConfigDO, row, extendedAddrow);
			loadExtendedArchiveConfigurations();
		}
		return configChangedList;
	}
	
	/**
	 * Applies a request to the default archive settings and returns the changed column names. The
	 * target location must first pass verifyLocation.
	 */
	public static ArrayList<String> updateDefaultArchiveConfigurations(JSONObject reqJsonObject) throws Exception 
	{
		BaseStatusCode archiveLocationCheck= ArchiveOperationHandler.verifyLocation(reqJsonObject);
		// Only ARCHIVE_LOCATION_INVALID aborts, with a bare Exception thrown before anything is
		// read or written; any other status lets the update continue.
		if(archiveLocationCheck.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_INVALID)))
		{
			throw new Exception();
		}
		
		ArrayList<String> configChangedList = new ArrayList<String>();
		SelectQuery query = new SelectQueryImpl(Table.getTable("ArchiveConfigurations"));
		query.addSelectColumn(Column.getColumn("ArchiveConfigurations", "*"));
		DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
		boolean configAddrow = configDO.isEmpty();
		Row row = configAddrow ? new Row("ArchiveConfigurations") : configDO.getFirstRow("ArchiveConfigurations");
		// The old location must be read before addOrUpdateRow edits this same Row object;
		// afterwards the row would already hold the new value.
		String oldArchiveLocation = (String) row.get("ARCHIVE_LOCATION");
		
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_ARCHIVING", Boolean.TRUE);
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_ARCHIVE_ENCRYPTION", Boolean.TRUE);
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_ARCHIVE_TIMESTAMPING", Boolean.TRUE);
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_LOCATION", new String());
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_LOG_TYPE", new String());
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "FILE_CREATION_INTERVAL_TIME", new Long(1));
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "FILE_CREATION_INTERVAL_MODE", new String());
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ZIP_CREATION_INTERVAL_TIME", new Long(1));
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ZIP_CREATION_INTERVAL_MODE", new String());
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_STORE_RETENTION_TIME", new Long(1));
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_STORE_RETENTION_MODE", new String());
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADED_ARCHIVE_RETENTION_TIME", new Long(1));
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADED_ARCHIVE_RETENTION_MODE", new String());
        // The previous location is recorded on the cached configuration when the location changed
        // or when archivingCondition() reports false, even if nothing else changed.
        // loadDefaultArchiveConfigurations does not set this field, so the value survives the
        // reload below.
        if(configChangedList.contains("ARCHIVE_LOCATION") || !ArchiveFailureHandling.getInstance().archivingCondition())
		{
        	ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().setOldArchiveLocation(oldArchiveLocation);
		}
		if(!configChangedList.isEmpty())
		{
			storeRow(configDO, row, configAddrow);
			loadDefaultArchiveConfigurations();
		}
		return configChangedList;
	}
	/**
	 * Validates and applies a centralized archiving request across two tables that share one
	 * changed-name list. ENABLE_CENTRALIZED_ARCHIVING must be present, since getBoolean throws
	 * JSONException when the key is missing.
	 */
	public static ArrayList<String> updateDefaultCentralizedArchiveConfigurations(JSONObject reqJsonObject) throws Exception
	{
		// The port and location checks run only when the request enables centralized archiving; a
		// disable request skips them.
		if(reqJsonObject.getBoolean("ENABLE_CENTRALIZED_ARCHIVING"))
		{
			// The port check runs only when no port is cached or the requested port differs. For
			// example, with 22 cached, a request for 22 skips the check and a request for 2222
			// runs it. A port in use is thrown as the status code itself.
			if((centralizedArchSSHConfig.getSSHPort() == null) || (reqJsonObject.getLong("SSH_PORT")!=centralizedArchSSHConfig.getSSHPort().longValue()))
			{
				BaseStatusCode portCheck= ArchiveOperationHandler.portAvailability(reqJsonObject);
				if(portCheck.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_IN_USE)))
				{
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_IN_USE);
				}	
			}
			// As with the port, only ARCHIVE_LOCATION_INVALID stops the update; it is thrown as
			// the status code.
			BaseStatusCode archiveLocationCheck= ArchiveOperationHandler.verifyLocation(reqJsonObject);
			if(archiveLocationCheck.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_INVALID)))
			{
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_INVALID);
			}	
		}
		ArrayList<String> configChangedList = new ArrayList<String>();
		SelectQuery query = new SelectQueryImpl(Table.getTable("CentralizedArchiveConfigurations"));
		query.addSelectColumn(Column.getColumn("CentralizedArchiveConfigurations", "*"));
		DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
		boolean configAddrow = configDO.isEmpty();
		Row row = configAddrow ? new Row("CentralizedArchiveConfigurations") : configDO.getFirstRow("CentralizedArchiveConfigurations");
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_CENTRALIZED_ARCHIVING", Boolean.TRUE);
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_STORE_RETENTION_TIME", new Long(1));
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_STORE_RETENTION_MODE", new String());
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADED_ARCHIVE_RETENTION_TIME", new Long(1));
		addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADED_ARCHIVE_RETENTION_MODE", new String());
		SelectQuery sshQuery = new SelectQueryImpl(Table.getTable("CentralizedArchiveSSHConfigurations"));
		sshQuery.addSelectColumn(Column.getColumn("CentralizedArchiveSSHConfigurations", "*"));
		DataObject sshConfigDO = PersistenceDBUtil.getPersistence().get(sshQuery);
		boolean sshAddrow=false;
		Row sshRow;
		// Without an SSH row, a new empty DataObject is built to carry the new row. sshAddrow then
		// makes each present key count as changed.
		if(sshConfigDO.isEmpty())
		{
			sshAddrow=true;
			sshConfigDO=PersistenceDBUtil.getPersistence().constructDataObject();
			sshRow =new Row("CentralizedArchiveSSHConfigurations");
		}
		else
		{
			sshRow = sshConfigDO.getFirstRow("CentralizedArchiveSSHConfigurations");	
		}
		addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "ARCHIVE_LOCATION", new String());
		addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_SERVERNAME", new String());
		addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_USERNAME", new String());
		addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_PASSWORD", new String());
		addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_PORT", new Long(1));
		// Both tables are written whenever either one changed, so the SSH row is saved too, even
		// if only centralized values differ. The cache is then reloaded from the database.
		if(!configChangedList.isEmpty())
		{
			// The centralized row is always written, even when only SSH values changed.
			storeRow(configDO, row, configAddrow);
			if(sshAddrow)
			{
				sshConfigDO.addRow(sshRow);
				PersistenceDBUtil.getPersistence().add(sshConfigDO);	
			}
			else 
			{
				sshConfigDO.updateRow(sshRow);
				PersistenceDBUtil.getPersistence().update(sshConfigDO);
			}
			loadCentralizedArchiveConfigurations();
		}
		return configChangedList; 
	}
	
	/**
	 * Copies one request value into the row and adds its name to changedList when the key is
	 * present and either no row existed or the value differs. Keys absent from the request are
	 * skipped, keeping the stored value. For example, with "SSH_PORT" stored as 22, a request for
	 * 22 leaves the row as it is, while a request for 2222 sets it and lists "SSH_PORT".
	 */
	private static void addOrUpdateRow(boolean isDOEmpty,Row row, JSONObject reqJsonObject,ArrayList<String> changedList, String configName, Object ob) throws JSONException {
		if(reqJsonObject.has(configName)) {
			// The type of ob selects getString, getLong or getBoolean for reading and comparing.
			// Because ob matches only one of the three types, at most one branch runs per call.
			if(ob instanceof String) {
				if(isDOEmpty || (!reqJsonObject.getString(configName).equals((String) row.get(configName)))) {
					row.set(configName, reqJsonObject.getString(configName));
					changedList.add(configName);
				}
			}
			if(ob instanceof Long) {
				if(isDOEmpty ||(reqJsonObject.getLong(configName) != (Long) row.get(configName))) {
					row.set(configName, reqJsonObject.getLong(configName));
					changedList.add(configName);
				}
			}
			if(ob instanceof Boolean) {
				if(isDOEmpty || (reqJsonObject.getBoolean(configName) != (Boolean)row.get(configName))) {
					row.set(configName, reqJsonObject.getBoolean(configName));
					changedList.add(configName);
				}
			}
		}
	}
}
