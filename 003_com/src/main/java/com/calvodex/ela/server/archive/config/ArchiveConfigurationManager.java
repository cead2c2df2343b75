/*
 * Keeps the archive settings in the database and in the shared in-memory configuration objects in
 * step. The load methods copy the first row of each archive table into those objects. The JSON
 * getters build their output from memory alone and never query the database. Each update method
 * validates the request, then runs addOrUpdateRow once per column to compare the request with the
 * stored row and collect the names of changed columns. A row is added or updated only when that
 * list is non-empty, and a reload follows so memory matches what was written. Loading the default
 * or the centralized settings always reloads the extended settings first.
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
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.client.ArchiveOperationHandler;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.io.file.FileUtils;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder: every method is static, and all of them share the three configuration
 * objects below, so a load here is seen by every later caller of the getters.
 */
public class ArchiveConfigurationManager {

    /**
     * Shared cache whose default and centralized configuration objects are filled by the two
     * public load methods and read by the getters and isCentralizedArchivingEnabled.
     */
    private static ArchiveConfigurationCache archiveConfigCache = ArchiveConfigurationCache.getInstance();
    /**
     * Extended settings object, written only by loadExtendedArchiveConfigurations; its notifier
     * email is reported by both JSON getters.
     */
    private static ExtendedArchiveConfiguration extendedArchiveConfig = ExtendedArchiveConfiguration.getInstance();
    /**
     * SSH settings for centralized archiving, filled only when the SSH table has a row, so it
     * keeps its earlier values when that table is empty.
     */
    private static CentralizedArchiveSSHConfiguration centralizedArchSSHConfig = CentralizedArchiveSSHConfiguration.getInstance();

    private static final Logger LOGGER = Logger.getLogger(ArchiveConfigurationManager.class.getName());


    /**
     * loads the Default Archive Configuration from the database into the cache
     */
    public static void loadDefaultArchiveConfigurations() {
        // Extended settings are reloaded before the main query, so they are refreshed even if the
        // main read below fails.
        loadExtendedArchiveConfigurations();
        SelectQuery query = new SelectQueryImpl(Table.getTable("ArchiveConfigurations"));
        query.addSelectColumn(Column.getColumn("ArchiveConfigurations", "*"));
        try {
            // Only the first row is read; any further rows in the table are ignored.
            DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
            Row row = configDO.getFirstRow("ArchiveConfigurations");
            // Each cast must match the column's stored type, otherwise a ClassCastException
            // escapes, because only DataAccessException is caught.
            archiveConfigCache.getDefaultArchiveConfiguration().setArchivingStatus((Boolean) row.get("ENABLE_ARCHIVING"));
            archiveConfigCache.getDefaultArchiveConfiguration().setEncryptionStatus((Boolean) row.get("ENABLE_ARCHIVE_ENCRYPTION"));
            archiveConfigCache.getDefaultArchiveConfiguration().setTimeStampingStatus((Boolean) row.get("ENABLE_ARCHIVE_TIMESTAMPING"));
            archiveConfigCache.getDefaultArchiveConfiguration().setArchiveLocation((String) row.get("ARCHIVE_LOCATION"));
            archiveConfigCache.getDefaultArchiveConfiguration().setArchiveLogType((String) row.get("ARCHIVE_LOG_TYPE"));
            archiveConfigCache.getDefaultArchiveConfiguration().setFileCreationTime((Long) row.get("FILE_CREATION_INTERVAL_TIME"));
            archiveConfigCache.getDefaultArchiveConfiguration().setFileCreationMode((String) row.get("FILE_CREATION_INTERVAL_MODE"));
            archiveConfigCache.getDefaultArchiveConfiguration().setZipCreationTime((Long) row.get("ZIP_CREATION_INTERVAL_TIME"));
            archiveConfigCache.getDefaultArchiveConfiguration().setZipCreationMode((String) row.get("ZIP_CREATION_INTERVAL_MODE"));
            archiveConfigCache.getDefaultArchiveConfiguration().setArchiveStoreRetentionTime((Long) row.get("ARCHIVE_STORE_RETENTION_TIME"));
            archiveConfigCache.getDefaultArchiveConfiguration().setArchiveStoreRetentionMode((String) row.get("ARCHIVE_STORE_RETENTION_MODE"));
            archiveConfigCache.getDefaultArchiveConfiguration().setLoadedArchiveRetentionTime((Long) row.get("LOADED_ARCHIVE_RETENTION_TIME"));
            archiveConfigCache.getDefaultArchiveConfiguration().setLoadedArchiveRetentionMode((String) row.get("LOADED_ARCHIVE_RETENTION_MODE"));
            archiveConfigCache.getDefaultArchiveConfiguration().setNativeFileHandleProperty((Boolean) row.get("NATIVE_HANDLE_FOR_ARCHIVE"));
        } catch (DataAccessException e) {
            // The failure is only printed, so the cache keeps whatever values it held before the
            // call.
            e.printStackTrace();
        }
    }

    /**
     * loads the Centralized Archive Configuration and its SSH configuration
     * from the database into the cache
     */
    public static void loadCentralizedArchiveConfigurations() {
        // Mirrors loadDefaultArchiveConfigurations: extended settings first, then the main row,
        // with the SSH row handled separately below.
        loadExtendedArchiveConfigurations();
        SelectQuery query = new SelectQueryImpl(Table.getTable("CentralizedArchiveConfigurations"));
        query.addSelectColumn(Column.getColumn("CentralizedArchiveConfigurations", "*"));

        // Both queries share one try block, so a failure on the main query also skips the SSH
        // load.
        SelectQuery sshQuery = new SelectQueryImpl(Table.getTable("CentralizedArchiveSSHConfigurations"));
        sshQuery.addSelectColumn(Column.getColumn("CentralizedArchiveSSHConfigurations", "*"));

        try {
            DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
            Row row = configDO.getFirstRow("CentralizedArchiveConfigurations");
            archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setCentralizedArchivingEnabled((Boolean) row.get("ENABLE_CENTRALIZED_ARCHIVING"));
            archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setArchiveStoreRetentionTime((Long) row.get("ARCHIVE_STORE_RETENTION_TIME"));
            archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setArchiveStoreRetentionMode((String) row.get("ARCHIVE_STORE_RETENTION_MODE"));
            archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setLoadedArchiveRetentionTime((Long) row.get("LOADED_ARCHIVE_RETENTION_TIME"));
            archiveConfigCache.getDefaultCentralizedArchiveConfiguration().setLoadedArchiveRetentionMode((String) row.get("LOADED_ARCHIVE_RETENTION_MODE"));

            DataObject sshConfigDO = PersistenceDBUtil.getPersistence().get(sshQuery);
            // An empty SSH table leaves the SSH object untouched rather than clearing it.
            if (!sshConfigDO.isEmpty()) {
                Row sshRow = sshConfigDO.getFirstRow("CentralizedArchiveSSHConfigurations");
                centralizedArchSSHConfig.setArchiveLocation((String) sshRow.get("ARCHIVE_LOCATION"));
                centralizedArchSSHConfig.setSSHServerName((String) sshRow.get("SSH_SERVERNAME"));
                centralizedArchSSHConfig.setSSHUserName((String) sshRow.get("SSH_USERNAME"));
                // The password is cached here, but getCentralizedArchiveConfiguration never puts
                // it in its output.
                centralizedArchSSHConfig.setSSHPassword((String) sshRow.get("SSH_PASSWORD"));
                centralizedArchSSHConfig.setSSHPort((Long) sshRow.get("SSH_PORT"));
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * loads the extended archive configuration model from the database
     */
    private static void loadExtendedArchiveConfigurations() {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ExtendedArchiveConfigurations"));
        query.addSelectColumn(Column.getColumn("ExtendedArchiveConfigurations", "*"));
        try {
            // The same singleton is refreshed in place, so holders of its reference see the new
            // values without fetching it again.
            DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
            Row row = configDO.getFirstRow("ExtendedArchiveConfigurations");
            extendedArchiveConfig.setArchiveNotifierEmail((String) row.get("ARCHIVE_NOTIFIER_EMAIL"));
            extendedArchiveConfig.setArchiveFileSizeLimit((Long) row.get("ARCHIVE_FILE_SIZE_LIMIT"));
            extendedArchiveConfig.setArchiveFileSizeMode((String) row.get("ARCHIVE_FILE_SIZE_MODE"));
            extendedArchiveConfig.setNumberOfFilesInArchive((Long) row.get("NUMBER_OF_FILES_LIMIT"));
            extendedArchiveConfig.setLoadingProcessorThreads((Long) row.get("LOADING_PROCESSOR_THREADS"));
            extendedArchiveConfig.setLastRetentionScheduleTime((Long) row.get("LAST_RETENTION_SCHEDULE_TIME"));
            extendedArchiveConfig.setIndexDataAvailableStartTime((Long) row.get("INDEX_DATA_AVAILABLE_START_TIME"));
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return JSONObject of details of the Default Archive Configuration
     */
    public static JSONObject getArchiveConfiguration() {
        // Keys match the column names used when saving, so this object can be edited and passed
        // back to updateDefaultArchiveConfigurations.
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
            // The notifier email comes from the extended settings, not from the default archive
            // configuration.
            archiveConfig.put("ARCHIVE_NOTIFIER_EMAIL", extendedArchiveConfig.getArchiveNotifierEmail());
        } catch (JSONException e) {
            // On a JSONException the keys added so far are still returned, so the caller may get a
            // partial object rather than an error.
            e.printStackTrace();
        }
        return archiveConfig;
    }

    /**
     *
     * @return JSONObject of details of the Centralized Archive Configuration
     */
    public static JSONObject getCentralizedArchiveConfiguration() {
        // Built from memory only, so it reflects the last call to
        // loadCentralizedArchiveConfigurations.
        JSONObject archiveConfig = new JSONObject();
        try {
            CentralizedArchiveConfiguration defaulCenArchiveConfig = archiveConfigCache.getDefaultCentralizedArchiveConfiguration();
            archiveConfig.put("ENABLE_CENTRALIZED_ARCHIVING", defaulCenArchiveConfig.isCentralizedArchivingEnabled());
            archiveConfig.put("ARCHIVE_STORE_RETENTION_TIME", defaulCenArchiveConfig.getarchiveStoreRetentionTime());
            archiveConfig.put("ARCHIVE_STORE_RETENTION_MODE", defaulCenArchiveConfig.getArchiveStoreRetentionMode());
            archiveConfig.put("LOADED_ARCHIVE_RETENTION_TIME", defaulCenArchiveConfig.getLoadedArchiveRetentionTime());
            archiveConfig.put("LOADED_ARCHIVE_RETENTION_MODE", defaulCenArchiveConfig.getLoadedArchiveRetentionMode());
            archiveConfig.put("ARCHIVE_NOTIFIER_EMAIL", extendedArchiveConfig.getArchiveNotifierEmail());
            // With no stored SSH location, the reported location falls back to the archive folder
            // under the server.dir system property, for example server.dir /opt/srv gives
            // /opt/srv/archive on a slash-separated system.
            if (centralizedArchSSHConfig.getArchiveLocation() == null) {
                archiveConfig.put("ARCHIVE_LOCATION", System.getProperty("server.dir") + File.separator + "archive");
            } else {
                archiveConfig.put("ARCHIVE_LOCATION", centralizedArchSSHConfig.getArchiveLocation());
            }
            // The SSH password is deliberately not copied into the returned object; only server
            // name, user name and port are exposed.
            archiveConfig.put("SSH_SERVERNAME", centralizedArchSSHConfig.getSSHServerName());
            archiveConfig.put("SSH_USERNAME", centralizedArchSSHConfig.getSSHUserName());
            archiveConfig.put("SSH_PORT", centralizedArchSSHConfig.getSSHPort());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return archiveConfig;
    }

    /**
     *
     * Updates the extended configuration model to the db and updates the
     * changes to the in memory objects of extended Archive configuration
     *
     * @param reqJsonObject input to be converted and added in persistence and
     * modified change kept as a list to be used to show in webpage after edit
     * operation
     * @throws Exception
     */
    public static ArrayList<String> updateExtendedArchiveConfigurations(JSONObject reqJsonObject) throws Exception {
        // Names are appended in the order of the checks below, so the list order is fixed no
        // matter how the request is ordered.
        ArrayList<String> configChangedList = new ArrayList<>();
        SelectQuery extendedArchConfigQuery = new SelectQueryImpl(Table.getTable("ExtendedArchiveConfigurations"));
        extendedArchConfigQuery.addSelectColumn(Column.getColumn("ExtendedArchiveConfigurations", "*"));

        DataObject extendedArchConfigDO = PersistenceDBUtil.getPersistence().get(extendedArchConfigQuery);
        // An empty table means no row exists yet, so a fresh Row is built and every column present
        // in the request counts as changed.
        boolean extendedAddrow = extendedArchConfigDO.isEmpty();
        Row row = extendedAddrow ? new Row("ExtendedArchiveConfigurations") : extendedArchConfigDO.getFirstRow("ExtendedArchiveConfigurations");

        // The last argument only selects the comparison type; its value is never read.
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_NOTIFIER_EMAIL", new String());
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_FILE_SIZE_LIMIT", new Long(1));
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_FILE_SIZE_MODE", new String());
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "NUMBER_OF_FILES_LIMIT", new Long(1));
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADING_PROCESSOR_THREADS", new Long(1));
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "LAST_RETENTION_SCHEDULE_TIME", new Long(1));
        addOrUpdateRow(extendedArchConfigDO.isEmpty(), row, reqJsonObject, configChangedList, "INDEX_DATA_AVAILABLE_START_TIME", new Long(1));
        // Nothing is written and the cache is not reloaded when no requested value differs from
        // the stored row.
        if (!configChangedList.isEmpty()) {
            storeRow(extendedArchConfigDO, row, extendedAddrow);
            loadExtendedArchiveConfigurations();
        }
        return configChangedList;
    }

    /**
     * Writes the request's value for one boolean enable flag, choosing the centralized table on an
     * admin server and the default table otherwise, then reloads the matching cache.
     */
    public static ArrayList<String> disableArchiving(JSONObject reqJsonObject) throws Exception {
        ArrayList<String> configChangedList = new ArrayList<>();
        String tableName = "ArchiveConfigurations";
        String columnName = "ENABLE_ARCHIVING";
        // The admin-server check decides both the table and the column, and the same check later
        // picks which load method refreshes the cache.
        if (ServerDetailsBean.getInstance().isAdminServer()) {
            tableName = "CentralizedArchiveConfigurations";
            columnName = "ENABLE_CENTRALIZED_ARCHIVING";
        }
        DataObject configDO=ArchiveUtil.getDOForArchiveTable(tableName);
        
        Row row = configDO.getFirstRow(tableName);
        // Only the single enable column is compared, so other keys in the request are ignored
        // here.
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, columnName, true);
        if (!configChangedList.isEmpty()) {
            // Unlike the other update methods, this one only updates an existing row through the
            // fetched object and never takes the add path of storeRow.
            configDO.updateRow(row);
            PersistenceDBUtil.getPersistence().update(configDO);
            if (ServerDetailsBean.getInstance().isAdminServer()) {
                loadCentralizedArchiveConfigurations();
            } else {
                loadDefaultArchiveConfigurations();
            }
        }
        return configChangedList;
    }

    /**
     *
     * Updates the Default configuration model to the db and updates the changes
     * to the in memory objects of Archive configuration
     *
     * @param reqJsonObject input to be converted and added in persistence and
     * modified change kept as a list to be used to show in webpage after edit
     * operation
     * @throws Exception
     */
    public static ArrayList<String> updateDefaultArchiveConfigurations(JSONObject reqJsonObject) throws Exception {
        // The location is checked before anything is read or changed, so a rejected location
        // leaves the database and cache untouched.
        BaseStatusCode archiveLocationCheck = ArchiveOperationHandler.verifyLocation(reqJsonObject);
        // Any status other than the two accepted codes is thrown as is, since BaseStatusCode is
        // thrown directly here.
        if (!(CommonUtil.checkBaseStatusCodesInPossibleStatusCodes(archiveLocationCheck, 11001, 11002))) {
            throw archiveLocationCheck;
        }
        ArrayList<String> configChangedList = new ArrayList<>();
        DataObject configDO=ArchiveUtil.getDOForArchiveTable("ArchiveConfigurations");
        boolean configAddrow = configDO.isEmpty();
        Row row = configAddrow ? new Row("ArchiveConfigurations") : configDO.getFirstRow("ArchiveConfigurations");
        // The stored location is captured before addOrUpdateRow can overwrite it in the row, so
        // the previous path is still known afterwards.
        String oldArchiveLocation = (String) row.get("ARCHIVE_LOCATION");

        // Location paths are stored as absolute paths
        String archiveAbsolutePath = FileUtils.getAbsolutePathOfaFileObj(reqJsonObject.getString("ARCHIVE_LOCATION"));
        // The caller's JSON is changed in place; the rewrite must happen before the comparison so
        // a relative path that resolves to the stored absolute path does not count as a change.
        reqJsonObject.put("ARCHIVE_LOCATION", archiveAbsolutePath);
        LOGGER.info("new Archive Path updated as : " + archiveAbsolutePath);

        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_ARCHIVING", true);
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_ARCHIVE_ENCRYPTION", true);
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_ARCHIVE_TIMESTAMPING", true);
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

        // The old location is recorded when the path changed, or whenever archivingCondition
        // reports false, even if no column changed and nothing is written.
        if (configChangedList.contains("ARCHIVE_LOCATION") || !ArchiveFailureHandling.getInstance().archivingCondition()) {
            ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().setOldArchiveLocation(oldArchiveLocation);
        }
        if (!configChangedList.isEmpty()) {
            // On a first save configAddrow is true and the row is added; otherwise the fetched row
            // is updated.
            storeRow(configDO, row, configAddrow);
            // Reloading refreshes the cached default configuration and the extended settings from
            // the values just written.
            loadDefaultArchiveConfigurations();
        }
        return configChangedList;
    }

    /**
     *
     * Updates the Centralized Archive configuration model to the db and updates
     * the changes to the in memory objects of Archive configuration
     *
     * @param reqJsonObject input to be converted and added in persistence and
     * modified change kept as a list to be used to show in webpage after edit
     * operation
     * @throws Exception
     */
    public static ArrayList<String> updateDefaultCentralizedArchiveConfigurations(JSONObject reqJsonObject) throws Exception {
        // Port and location checks run only when the request enables centralized archiving; a
        // request that disables it is saved without them.
        if (reqJsonObject.getBoolean("ENABLE_CENTRALIZED_ARCHIVING")) {
            // The null check comes first so the cached Long is never unboxed when no port has been
            // loaded; the port is tested only on first setup or when it differs, for example
            // cached 22 and requested 2222.
            if ((centralizedArchSSHConfig.getSSHPort() == null) || (reqJsonObject.getLong("SSH_PORT") != centralizedArchSSHConfig.getSSHPort())) {
                // Only the in-use status stops the update; any other result from portAvailability
                // lets it continue.
                if (ArchiveOperationHandler.portAvailability(reqJsonObject).equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_IN_USE))) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_IN_USE);
                }
            }
            BaseStatusCode archiveLocationCheck = ArchiveOperationHandler.verifyLocation(reqJsonObject);
            // Same location rule as the default update: anything outside the two accepted codes is
            // thrown before any row is touched.
            if (!(CommonUtil.checkBaseStatusCodesInPossibleStatusCodes(archiveLocationCheck, 11001, 11002))) {
                throw archiveLocationCheck;
            }
        }

        ArrayList<String> configChangedList = new ArrayList<>();
        DataObject configDO=ArchiveUtil.getDOForArchiveTable("CentralizedArchiveConfigurations");
        // The same add-or-update choice as in the other update methods applies to the main
        // centralized row.
        boolean configAddrow = configDO.isEmpty();
        Row row = configAddrow ? new Row("CentralizedArchiveConfigurations") : configDO.getFirstRow("CentralizedArchiveConfigurations");

        // Main-table and SSH-table columns feed one shared change list, so a change in either
        // table causes both rows to be written.
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ENABLE_CENTRALIZED_ARCHIVING", true);
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_STORE_RETENTION_TIME", new Long(1));
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "ARCHIVE_STORE_RETENTION_MODE", new String());
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADED_ARCHIVE_RETENTION_TIME", new Long(1));
        addOrUpdateRow(configDO.isEmpty(), row, reqJsonObject, configChangedList, "LOADED_ARCHIVE_RETENTION_MODE", new String());

        DataObject sshConfigDO=ArchiveUtil.getDOForArchiveTable("CentralizedArchiveSSHConfigurations");
        // Only the first SSH configuration row is used
        Row sshRow=null;
        boolean sshAddrow=false;
        if(sshConfigDO.isEmpty()){
            sshAddrow=true;
            // An empty SSH table gets a new data object, because the add below needs a container
            // to hold the new row.
            sshConfigDO=PersistenceDBUtil.getPersistence().constructDataObject();
            sshRow=new Row("CentralizedArchiveSSHConfigurations");
        }else{
            sshRow = sshConfigDO.getFirstRow("CentralizedArchiveSSHConfigurations");
        }
        // Location paths are stored as absolute paths
        String archiveAbsolutePath = FileUtils.getAbsolutePathOfaFileObj(reqJsonObject.getString("ARCHIVE_LOCATION"));
        reqJsonObject.put("ARCHIVE_LOCATION", archiveAbsolutePath);
        LOGGER.info("new Archive Path updated as : " + archiveAbsolutePath);

        addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "ARCHIVE_LOCATION", new String());
        addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_SERVERNAME", new String());
        addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_USERNAME", new String());
        // The password is compared and stored like any other string, so sending the same value
        // adds nothing to the change list.
        addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_PASSWORD", new String());
        // A request port that is not numeric makes getLong throw a JSONException, leaving both
        // rows unwritten.
        addOrUpdateRow(sshAddrow, sshRow, reqJsonObject, configChangedList, "SSH_PORT", new Long(1));

        if (!configChangedList.isEmpty()) {
            
            // The main row is written first and the SSH row second, each in its own persistence
            // call.
            storeRow(configDO, row, configAddrow);
            if(sshAddrow){
                sshConfigDO.addRow(sshRow);
                PersistenceDBUtil.getPersistence().add(sshConfigDO);
            }else{
                sshConfigDO.updateRow(sshRow);
                PersistenceDBUtil.getPersistence().update(sshConfigDO);
            }
            // Reloading refreshes the centralized configuration, the SSH settings and the extended
            // settings together.
            loadCentralizedArchiveConfigurations();
        }

        return configChangedList;
    }

    /** Adds the row to its table when the table held none, else writes the changed row back. */
    private static void storeRow(DataObject dataObject, Row row, boolean addRow) throws Exception {
        // On the add path the passed data object is not used; a fresh one is built holding only
        // the new row.
        if (addRow) {
            DataObject addedDO = PersistenceDBUtil.getPersistence().constructDataObject();
            addedDO.addRow(row);
            PersistenceDBUtil.getPersistence().add(addedDO);
        } else {
            // Update path: the row taken from this data object is marked updated and the whole
            // object is written back.
            dataObject.updateRow(row);
            PersistenceDBUtil.getPersistence().update(dataObject);
        }
    }

    /**
     * Method to add or update rows in DO form DB; the type of ob selects how
     * the request value is read and compared
     *
     * @throws JSONException
     */
    @SuppressWarnings("null")
    private static void addOrUpdateRow(boolean isDOEmpty, Row row, JSONObject reqJsonObject, ArrayList<String> changedList, String configName, Object ob) throws JSONException {
        // Keys missing from the request are skipped, so a partial request changes only the columns
        // it names.
        if (reqJsonObject.has(configName)) {
            // The three type checks are independent, but a marker is only ever one of String, Long
            // or Boolean, so exactly one branch can run.
            if (ob instanceof String) {
                // A stored null is never equal to a request string, so that case always counts as
                // a change.
                if (isDOEmpty || !reqJsonObject.optString(configName, null).equals((String) row.get(configName))) {
                    row.set(configName, reqJsonObject.optString(configName, null));
                    changedList.add(configName);
                }
            }
            if (ob instanceof Long) {
                // When the row is new, isDOEmpty short-circuits the test so the possibly empty
                // column is never unboxed; for example request 10 against stored 5 writes 10 and
                // records the column name.
                if (isDOEmpty || reqJsonObject.getLong(configName) != ((Long) row.get(configName)).longValue()) {
                    row.set(configName, reqJsonObject.getLong(configName));
                    changedList.add(configName);
                }
            }
            if (ob instanceof Boolean) {
                // Boolean columns follow the same rule: any difference from the stored flag, or an
                // empty table, sets the value and records the name.
                if (isDOEmpty || reqJsonObject.getBoolean(configName) != ((Boolean) row.get(configName)).booleanValue()) {
                    row.set(configName, reqJsonObject.getBoolean(configName));
                    changedList.add(configName);
                }
            }

        }
    }

    /**
     * Reads the cached flag without a database query, so it reflects the last centralized load or
     * update.
     */
    public static boolean isCentralizedArchivingEnabled() {
        return archiveConfigCache.getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled();
    }
}
