/*
 * Queues load, unload and delete work for archived log files recorded in the SysArchivedFiles
 * table and runs that work on one background thread. A caller passes an operation name and a
 * SelectQuery; addLoadOperationToExecutor narrows the query, writes an interim STATUS to the
 * matching rows at once, submits a task and returns an "initiated" status code without waiting for
 * it. The tasks look up ArchiveLoader rows, keyed by REF_ID (the archive's AFID) and LOAD_TYPE, to
 * see what is already loaded. They remove loaded data either by dropping a database table or by
 * deleting by index prefix. Which load type is used, and whether 10 or 0 is the STATUS written
 * back, depends on whether ServerDetailsBean reports an admin server.
 */
package com.calvodex.ela.server.archive.load;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.integrity.notifier.ArchiveEmailNotifier;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.device.DeviceCache;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchiveLoadExecutor {

    private static final Logger LOGGER = Logger.getLogger(ArchiveLoadExecutor.class.getName());
    /**
     * One worker thread serves all three operations, so queued tasks run one at a time in
     * submission order and a long load delays a later unload or delete.
     */
    private static ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that one caller's criteria change, status update and task submission finish
     * before another caller's begin. The status update runs on the calling thread, so the interim
     * STATUS is already stored when the code is returned; a DataAccessException from it reaches
     * the caller and no task is queued. An unknown operation name changes nothing and returns
     * FAILED.
     */
    public static synchronized BaseStatusCode addLoadOperationToExecutor(String operation, SelectQuery archiveSql, String actionPerformedBy) throws DataAccessException {

        switch (operation) {
            case "LOAD":
                long[] fileStatusForWhichLoadIsSkipped = new long[]{6L, 5L, 7L};
                /*Skip archives whose file status excludes them from loading*/
                Criteria updatedLoadCriteria = archiveSql.getCriteria().and(new Criteria(Column.getColumn("SysArchivedFiles", "FILE_STATUS"), fileStatusForWhichLoadIsSkipped, QueryConstants.NOT_IN));
                /*Skip archives whose status excludes them from loading*/
                updatedLoadCriteria = updatedLoadCriteria.and(new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), 31, QueryConstants.NOT_EQUAL));
                archiveSql.setCriteria(updatedLoadCriteria);
                // The STATUS update runs before the read on the next line, so the DataObject
                // handed to the task already holds STATUS 1 for the rows it changed; rows at other
                // values keep their STATUS and are filtered again in loadOperation.
                loadingStateUpdate(archiveSql);
                // The rows are read here on the caller's thread, and the task works on this
                // snapshot rather than querying again.
                final DataObject archiveDO = PersistenceDBUtil.getPersistence().get(archiveSql);
                loadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadOperation(archiveDO);
                    }
                });
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_INITIATED);
            case "UNLOAD":
                // The clone is taken before the STATUS = 2 filter is added. The update below moves
                // those rows to 21, so a background query that still required STATUS 2 would find
                // nothing; the task reads rows by the caller's original criteria instead.
                final SelectQuery archiveSqlWithAFIDsCriteria = (SelectQuery) archiveSql.clone();
                Criteria updatedUnloadCriteria = archiveSql.getCriteria().and(new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), 2, QueryConstants.EQUAL));
                archiveSql.setCriteria(updatedUnloadCriteria);
                updateStatusBeforeExecuting(archiveSql, 21);
                loadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        unloadOperation(archiveSqlWithAFIDsCriteria);
                    }
                });
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_UNLOAD_INITIATED);
            case "DELETE":
                // Rows at STATUS 31, 1 or 21 are not picked up for deletion.
                long[] statusForWhichDeleteIsSkipped = new long[]{31L, 1L, 21L};
                Criteria updatedDeleteCriteria = archiveSql.getCriteria().and(new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), statusForWhichDeleteIsSkipped, QueryConstants.NOT_IN));
                archiveSql.setCriteria(updatedDeleteCriteria);
                // Read before the STATUS 31 update below, so each row in archiveDO1 still carries
                // its earlier STATUS; deleteOperation relies on that both to choose what to unload
                // and to restore the status if saving fails.
                final DataObject archiveDO1 = PersistenceDBUtil.getPersistence().get(archiveSql);
                updateStatusBeforeExecuting(archiveSql, 31);

                loadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteOperation(archiveDO1, actionPerformedBy);
                    }
                });
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_DELETE_INITIATED);
            default:
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }

    /**
     * Runs on the executor thread. Records each row's STATUS, undoes any loaded data, deletes the
     * file, then in one persistence update deletes the rows whose file is gone and resets the
     * STATUS of rows whose file could not be removed. The audit entry lists only the paths deleted
     * or already absent and is committed only after that update succeeds.
     */
    private static void deleteOperation(DataObject archiveDO, String actionPerformedBy) {
        // Filled before any change so that restoreStatusAfterFailedDelete can put back each AFID's
        // earlier STATUS if a DataAccessException is thrown anywhere below.
        Hashtable<Long, Long> statusBeforeDelete = new Hashtable<Long, Long>();
        try {
            Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles");
            while (archiveItr.hasNext()) {
                Row archiveRow = archiveItr.next();
                statusBeforeDelete.put((Long) archiveRow.get("AFID"), (Long) archiveRow.get("STATUS"));
            }
            // A fresh iterator is needed because the first loop used up the previous one.
            archiveItr = archiveDO.getRows("SysArchivedFiles");
            List<Row> deleteRowList = new ArrayList<Row>();
            List<Row> deleteFailedRowList = new ArrayList<Row>();
            List<String> deletedFileList = new ArrayList<String>();
            while (archiveItr.hasNext()) {
                Row archiveRow = archiveItr.next();
                Long af_id = (Long) archiveRow.get("AFID");
                String filename = (String) archiveRow.get("FILE_NAME");
                Long status = (Long) archiveRow.get("STATUS");
                String tableName = (String) archiveRow.get("TABLE_NAME");
                // Names starting with "archive" are relative to the server's archive folder, so
                // "archive_1.zip" becomes server.home/archive/archive_1.zip; any other name is
                // used as a path unchanged.
                String filePath = filename.startsWith("archive") ? System.getProperty("server.home") + File.separator + "archive" + File.separator + filename : filename;
                // For STATUS 2 both the loaded data and its ArchiveLoader row are removed; for
                // STATUS 3 only the ArchiveLoader row is removed. The load type follows the
                // admin-server check.
                if (status == 2L) {
                    if (ServerDetailsBean.getInstance().isAdminServer()) {
                        unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE, tableName);
                    }
                    else {
                        unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX, tableName);
                    }
                } else if (status == 3L) {
                    if (ServerDetailsBean.getInstance().isAdminServer()) {
                        removeEntryFromArchiveLoader(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE);
                    }
                    else {
                        removeEntryFromArchiveLoader(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX);
                    }
                }
                // A row at STATUS 1 keeps its file and is neither deleted nor reset below.
                if (status == 1L) {
                    continue;
                }
                File deleteFile = new File(filePath);
                // A file that is already missing counts as deleted, so its row is still removed
                // and its path audited.
                if (!deleteFile.exists() || (deleteFile.exists() && deleteFile.delete())) {
                    LOGGER.info("Archive Deleted Successfully : " + filePath);// NO I18N
                    deleteRowList.add(archiveRow);
                    deletedFileList.add(filePath);
                } else {
                    LOGGER.severe("Archive File not Deleted for : " + filePath);// NO I18N
                    deleteFailedRowList.add(archiveRow);
                }
            }
            for (Row deleteRow : deleteRowList) {
                archiveDO.deleteRow(deleteRow);
            }
            // Admin servers reset to 10 and others to 0; on an admin server the first set is
            // overwritten.
            for (Row deleteFailedRow : deleteFailedRowList) {
                deleteFailedRow.set("STATUS", 0);
                if (ServerDetailsBean.getInstance().isAdminServer()) {
                    deleteFailedRow.set("STATUS", 10);
                }
                archiveDO.updateRow(deleteFailedRow);
            }
            AuditEntry audit = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ARCHIVE, AuditEntry.ActionType.DELETED), deletedFileList);
            audit.setUserName(actionPerformedBy);
            // Row deletions and status resets are saved together here; the audit entry is
            // committed only if this call does not throw.
            PersistenceDBUtil.getPersistence().update(archiveDO);
            audit.commitEntry();
        } catch (DataAccessException ex) {
            ex.printStackTrace();
            // Any DataAccessException lands here, including one from unloadArchiveData inside the
            // loop, and the audit entry is then not committed.
            restoreStatusAfterFailedDelete(statusBeforeDelete);
        }
    }

    /**
     * Issues one update per recorded AFID, setting STATUS back to the value seen before the
     * delete. Each update applies only while the row is still at 31, so a row whose STATUS has
     * already moved on is left alone. A failure for one AFID is printed and the remaining AFIDs
     * are still processed.
     */
    private static void restoreStatusAfterFailedDelete(Hashtable<Long, Long> statusBeforeDelete) {
        for (Long af_id : statusBeforeDelete.keySet()) {
            try {
                UpdateQuery updQuery = new UpdateQueryImpl("SysArchivedFiles"); // NO I18N
                updQuery.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), af_id, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), 31, QueryConstants.EQUAL))); // NO I18N
                updQuery.setUpdateColumn("STATUS", statusBeforeDelete.get(af_id)); // NO I18N
                PersistenceDBUtil.getPersistence().update(updQuery);
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a SelectQuery, provides DataObject with of the required rows and unloads the corresponding loaded data
     *
     * @param archiveSqlWithAFIDsCriteria
     */
    private static void unloadOperation(SelectQuery archiveSqlWithAFIDsCriteria) {
        // On an admin server the database copy is unloaded and STATUS set to 10 unless it is 0;
        // elsewhere the index copy is unloaded and STATUS set to 0. unloadArchiveData acts on
        // storage at once, but the STATUS changes are saved only by the update after the loop, so
        // an exception part way leaves earlier unloads done with their STATUS unsaved.
        try {
            DataObject archiveDO = PersistenceDBUtil.getPersistence().get(archiveSqlWithAFIDsCriteria);
            Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles");
            while (archiveItr.hasNext()) {
                Row archiveRow = archiveItr.next();
                Long af_id = (Long) archiveRow.get("AFID");
                Long status = (Long) archiveRow.get("STATUS");
                String tableName = (String) archiveRow.get("TABLE_NAME");
                if (ServerDetailsBean.getInstance().isAdminServer()) {
                    unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE, tableName);
                    if (status != 0L) {
                        archiveRow.set("STATUS", 10);
                    }
                } else {
                    unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX, tableName);
                    archiveRow.set("STATUS", 0);
                }
                archiveDO.updateRow(archiveRow);
            }
            PersistenceDBUtil.getPersistence().update(archiveDO);
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the archived files of the rows in the given DataObject
     *
     * @param archiveDO
     *
     */
    private static void loadOperation(DataObject archiveDO) {
        // Walks the snapshot read by addLoadOperationToExecutor, skips archives already loaded or
        // loading, checks each present file's integrity and hands each file to ArchiveLoadManager
        // with a parameter table. All row changes are saved in one update after the loop, and the
        // tampered and not-found emails are sent only after that update succeeds.
        try {
            Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles");
            List<String> tamperedFilesList = new ArrayList<String>();
            List<String> notFoundFilesList = new ArrayList<String>();
            // Chosen once for the loading check; the same admin-server test is repeated inline
            // below for LOAD_TYPE and STATUS values.
            Long archiveLoadType = ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX;
            if (ServerDetailsBean.getInstance().isAdminServer()) {
                archiveLoadType = ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE;
            }
            while (archiveItr.hasNext()) {
                Row archiveRow = archiveItr.next();

                String filename = (String) archiveRow.get("FILE_NAME");
                String filePath = filename.startsWith("archive") ? System.getProperty("server.home") + File.separator + "archive" + File.separator + filename : filename;

                Long af_id = (Long) archiveRow.get("AFID");
                Long hostid = (Long) archiveRow.get("HOST_ID");
                Long status = (Long) archiveRow.get("STATUS");
                Integer fileStatus = (Integer) archiveRow.get("FILE_STATUS");
                Long archived_time = (Long) archiveRow.get("ARCHIVED_TIME");
                Long startTime = (Long) archiveRow.get("START_TIME");
                Long endTime = (Long) archiveRow.get("END_TIME");
                String checkSum = (String) archiveRow.get("CHECKSUM");
                String checkSumMode = (String) archiveRow.get("CHECKSUM_MODE");
                String archiveType = (String) archiveRow.get("TYPE");
                // Rows with FILE_STATUS 6 are skipped here as well as by the query filter.
                if (fileStatus.intValue() == 6) {
                    continue;
                }
                Hashtable hash = new Hashtable();
                File file = new File(filePath);
                // An archive is skipped when its STATUS is 2, when an ArchiveLoader row already
                // exists for its AFID and this server's load type, or, on an admin server, when
                // its STATUS is 0. On other servers, an archive for which
                // ArchiveUtil.getArchiveStatus returns 3 is set to STATUS 0 and not loaded.
                if (status == 2L || loadingStartedOrNot(af_id, archiveLoadType) || (status == 0L && ServerDetailsBean.getInstance().isAdminServer())) {
                    continue;//Skip status Archive Indexed and archive already in Loading state
                } else if (ArchiveUtil.getArchiveStatus(startTime, endTime, archived_time) == 3 && !ServerDetailsBean.getInstance().isAdminServer()) {
                    archiveRow.set("STATUS", 0);
                    archiveDO.updateRow(archiveRow);
                    continue;
                }

                if (file.exists()) {
                    // For a present file, FILE_STATUS 7 becomes 4 without a check. FILE_STATUS 0
                    // or 5 is reset to 0 and verified: with no stored CHECKSUM by
                    // ArchiveUtil.verifySignature, where any positive result counts as tampered,
                    // otherwise by recomputing the checksum with CHECKSUM_MODE and comparing. A
                    // tampered file gets FILE_STATUS 4 and is listed for the email, and the load
                    // below still goes ahead.
                    if (fileStatus.intValue() == 7) {
                        archiveRow.set("FILE_STATUS", 4);
                    }
                    if (fileStatus.intValue() == 0 || fileStatus.intValue() == 5) {
                        archiveRow.set("FILE_STATUS", 0);
                        if (checkSum == null) {
                            int signStatus = ArchiveUtil.verifySignature(file, archived_time, fileStatus);
                            if (signStatus > 0) {
                                tamperedFilesList.add(file.getName());
                                archiveRow.set("FILE_STATUS", 4);
                            }
                        } else {
                            if (!(checkSum.equals(ArchiveUtil.getCheckSum(filePath, checkSumMode)))) {
                                tamperedFilesList.add(file.getName());
                                archiveRow.set("FILE_STATUS", 4);
                            }
                        }
                    }
                    // REF_ID carries the AFID, the same key that getArchiveLoaderRowFromRefID
                    // looks up.
                    hash.put("REF_ID", af_id);
                    hash.put("HOST_ID", hostid);
                    hash.put("FILE_NAME", filename);

                    DeviceCategory logSource = DeviceCache.getInstance().getDeviceProperties(hostid).getDeviceCategory();
                    // For TYPE "ARCHIVE" in any case, the format follows the host's device
                    // category: a Windows host gives "win_archive", an AS400 host "ibm_as400", any
                    // other "sys_archive". Any other TYPE is passed through, so TYPE "xyz" gives
                    // FORMAT_TYPE "xyz".
                    if ("ARCHIVE".equalsIgnoreCase(archiveType)) {
                        hash.put("FORMAT_TYPE", "sys_archive");
                        if (DeviceCategory.WINDOWS.equals(logSource)) {
                            hash.put("FORMAT_TYPE", "win_archive");
                        } else if (DeviceCategory.AS400.equals(logSource)) {
                            hash.put("FORMAT_TYPE", "ibm_as400");
                        }
                    } else {
                        hash.put("FORMAT_TYPE", archiveType);
                    }
                    if (ServerDetailsBean.getInstance().isAdminServer()) {
                        hash.put("LOAD_TYPE", ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE);
                    }
                    else {
                        hash.put("LOAD_TYPE", ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX);
                    }
                    try {
                        // A loader failure is caught per file, so the remaining archives are still
                        // processed; handleLoadArchiveError resets STATUS and removes whatever was
                        // loaded for this AFID.
                        ArchiveLoadManager.get_instance().loadArchive(hash, startTime, endTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleLoadArchiveError(archiveRow);
                        } catch (DataAccessException dae) {
                            dae.printStackTrace();
                        }
                    }
                    // Only marks the row in the DataObject; it is stored by the single update
                    // after the loop.
                    archiveDO.updateRow(archiveRow);

                } else {
                    // A missing file gets FILE_STATUS 5, or keeps 7 if it was 7, and its STATUS is
                    // reset to 0, or 10 on an admin server; its name is listed for the not-found
                    // email.
                    archiveRow.set("FILE_STATUS", 5);
                    if (fileStatus.intValue() == 7) {
                        archiveRow.set("FILE_STATUS", 7);
                    }
                    archiveRow.set("STATUS", 0);
                    if (ServerDetailsBean.getInstance().isAdminServer()) {
                        archiveRow.set("STATUS", 10);
                    }
                    archiveDO.updateRow(archiveRow);
                    notFoundFilesList.add(filename);
                }
            }
            PersistenceDBUtil.getPersistence().update(archiveDO);
            if (!tamperedFilesList.isEmpty()) {
                ArchiveEmailNotifier.notifyTamperedArchiveFiles(tamperedFilesList, 2);
            }
            if (!notFoundFilesList.isEmpty()) {
                ArchiveEmailNotifier.notifyNotFoundArchiveFiles(notFoundFilesList, 2);
            }
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no ArchiveLoader row matches ref_id and loadType. For the database type it
     * drops tableName; for any other type it deletes by the row's INDEX_PREFIX, then deletes the
     * ArchiveLoader row. Because dropLoadedArchiveTable logs rather than throws, the row is
     * deleted even if the drop failed.
     */
    public static void unloadArchiveData(Long ref_id, Long loadType, String tableName) throws DataAccessException {
        Row row = getArchiveLoaderRowFromRefID(ref_id, loadType);
        if (row != null) {
            if (loadType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE)) {
                dropLoadedArchiveTable(tableName);
            } else {
                ArchiveManager.deleteByIndexPrefix((String) row.get("INDEX_PREFIX")); // NO I18N 
            }
            PersistenceDBUtil.getPersistence().delete(row);
        }
    }

    /**
     * Deletes the ArchiveLoader row for ref_id and loadType without touching the loaded table or
     * index; a DataAccessException is printed, not thrown.
     */
    public static void removeEntryFromArchiveLoader(Long ref_id, Long loadType) {
        Row rowOfFailedArchive = getArchiveLoaderRowFromRefID(ref_id, loadType);
        try {
            PersistenceDBUtil.getPersistence().delete(rowOfFailedArchive);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when ArchiveLoadManager throws for a row: sets STATUS to 10 on an admin server or 0
     * elsewhere, and removes any loaded data and its ArchiveLoader row. STATUS is set only on the
     * in-memory row, which the caller saves.
     */
    private static void handleLoadArchiveError(Row archiveRow) throws DataAccessException {
        Long af_id = (Long) archiveRow.get("AFID");
        String tableName = (String) archiveRow.get("TABLE_NAME");
        if (ServerDetailsBean.getInstance().isAdminServer()) {
            archiveRow.set("STATUS", 10);
            unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE, tableName);
        } else {
            archiveRow.set("STATUS", 0);
            unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX, tableName);
        }
    }

    /**
     * Any exception is logged and swallowed, so callers cannot tell whether the table was dropped.
     */
    public static void dropLoadedArchiveTable(String tableName) {
        Connection conn = null;
        PreparedStatement stat = null;

        try {
            conn = RelationalAPI.getInstance().getConnection();
            if ("MSSQL".equalsIgnoreCase(ServerDetailsBean.getInstance().getCurrentDataBase())) {
                // The table name is concatenated into the DROP because JDBC cannot bind
                // identifiers as parameters; on MSSQL it is bound only in the sysobjects existence
                // check. Other databases use DROP TABLE IF EXISTS, so a missing table is no error
                // there either.
                stat = conn.prepareStatement("IF EXISTS(select * from sysobjects where name=? ) DROP TABLE " + tableName); // NO I18N
                stat.setString(1, tableName);
            } else {
                stat = conn.prepareStatement("DROP TABLE IF EXISTS " + tableName); // NO I18N
            }
            stat.executeUpdate();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while dropping archive table", ex);
        } finally {
            try {
                if (stat != null) {
                    stat.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while closing the connection", e); // NO I18N 
            }
        }
    }

    /**
     * Returns the first ArchiveLoader row matching both REF_ID and LOAD_TYPE, or null when none
     * match. A DataAccessException is printed and also yields null, so callers treat a failed
     * lookup the same as a missing row.
     */
    public static Row getArchiveLoaderRowFromRefID(Long ref_id, Long loadType) {
        try {
            Criteria crit = new Criteria(Column.getColumn("ArchiveLoader", "REF_ID"), ref_id, QueryConstants.EQUAL); // NO I18N
            crit = crit.and(new Criteria(Column.getColumn("ArchiveLoader", "LOAD_TYPE"), loadType, QueryConstants.EQUAL)); // NO I18N
            DataObject dObj = PersistenceDBUtil.getPersistence().get("ArchiveLoader", crit); // NO I18N
            if (dObj.isEmpty()) {
                return null;
            } else {
                return dObj.getFirstRow("ArchiveLoader"); // NO I18N
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Update the archive status to loading
     *
     * @param archiveSql
     * @throws com.adventnet.persistence.DataAccessException
     *
     */
    private static void loadingStateUpdate(SelectQuery archiveSql) throws DataAccessException {

        UpdateQuery updQuery = new UpdateQueryImpl("SysArchivedFiles"); // NO I18N
        int unloaded_archive = 0;
        if (ServerDetailsBean.getInstance().isAdminServer()) {
            unloaded_archive = 10;
        }
        // Only rows matching the caller's criteria whose STATUS is 10 on an admin server, or 0
        // elsewhere, are set to 1; rows at any other STATUS are unchanged.
        updQuery.setCriteria(archiveSql.getCriteria().and(new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), unloaded_archive, QueryConstants.EQUAL))); // NO I18N
        updQuery.setUpdateColumn("STATUS", 1); // NO I18N
        PersistenceDBUtil.getPersistence().update(updQuery);

    }

    /**
     * Sets STATUS on every row matching the query's current criteria in one UPDATE without reading
     * them first; used for the interim 21 for unload and 31 for delete.
     */
    private static void updateStatusBeforeExecuting(SelectQuery archiveDeleteQuery, int statusToBeUpdated) throws DataAccessException {
        UpdateQuery updateQuery = new UpdateQueryImpl("SysArchivedFiles");
        updateQuery.setCriteria(archiveDeleteQuery.getCriteria());
        updateQuery.setUpdateColumn("STATUS", statusToBeUpdated);
        PersistenceDBUtil.getPersistence().update(updateQuery);
    }

    /**
     * Checks if an archive is in the process of loading
     *
     * @param ref_id
     * @return true if already loading started
     */
    public static boolean loadingStartedOrNot(Long ref_id, Long archiveLoadType) {
        // True only if an ArchiveLoader row exists for the pair; a failed lookup also returns
        // false, so such an archive would be loaded again.
        Row row = getArchiveLoaderRowFromRefID(ref_id, archiveLoadType);
        if (row != null) { //Archive Loading in progress
            return true;
        }
        return false;
    }
}
