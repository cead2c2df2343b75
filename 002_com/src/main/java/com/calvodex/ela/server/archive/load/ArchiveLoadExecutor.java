/*
 * Runs archive load, unload and delete requests one at a time on a background thread. For load and
 * unload it first marks the selected SysArchivedFiles rows with an interim STATUS before the work
 * is queued. Load work checks each row (status, an existing ArchiveLoader row, file presence,
 * checksum or signature), builds a hash of REF_ID, HOST_ID, FILE_NAME, FORMAT_TYPE and LOAD_TYPE,
 * and hands it to ArchiveLoadManager. Unload and delete remove loaded data through
 * unloadArchiveData, which drops a table on an admin server or deletes an index prefix otherwise,
 * then deletes the ArchiveLoader row. ServerDetailsBean.isAdminServer() decides database versus
 * index load type throughout.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchiveLoadExecutor {

    /**
     * A single thread runs submitted tasks one after another in submission order, so a load queued
     * before an unload of the same archives finishes before the unload starts.
     */
    private static ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two callers' criteria changes and status updates do not interleave. For LOAD
     * and UNLOAD the caller's archiveSql is changed in place, and its existing criteria must be
     * non-null because and() is called on them. An exception from the status update or the fetch
     * reaches the caller before any task is queued. Any other operation string returns FAILED.
     */
    public static synchronized BaseStatusCode addLoadOperationToExecutor(String operation, SelectQuery archiveSql, String actionPerformedBy) throws DataAccessException {

        switch (operation) {

            case "LOAD" :
                // get the archive data object for loading, skipping files already in loading state (6)
                Criteria notLoadingCrit = new Criteria(Column.getColumn("SysArchivedFiles", "FILE_STATUS"), 6, QueryConstants.NOT_EQUAL);
                Criteria updatedLoadCriteria = archiveSql.getCriteria().and(notLoadingCrit);
                archiveSql.setCriteria(updatedLoadCriteria);

                //  update loading state for archives which are unloaded previously to status 1 before submitting to executor
                loadingStateUpdate(archiveSql);
                // Fetched after loadingStateUpdate, so the rows given to loadOperation already
                // carry STATUS 1 where it was applied. This is a snapshot taken at submission
                // time, not when the task runs.
                DataObject archiveDO = PersistenceDBUtil.getPersistence().get(archiveSql);

                //submit load operation to the executor
                loadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadOperation(archiveDO);
                    }
                });
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_INITIATED);

            case "UNLOAD" :
                //get the archive data object for unloading
                SelectQuery archiveSqlWithAFIDsCriteria = (SelectQuery) archiveSql.clone();
                Criteria loadedCrit = new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), 2, QueryConstants.EQUAL);
                Criteria updatedUnloadCriteria = archiveSql.getCriteria().and(loadedCrit);
                archiveSql.setCriteria(updatedUnloadCriteria);

                //  update unloading state for archives which are loaded previously with status 2 to 21 before submitting to executor
                unloadingStateUpdate(archiveSql);

                //submit unload operation to the executor
                loadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The rows are read inside the task, so they reflect the state at run time
                        // rather than at submission.
                        unloadOperation(archiveSqlWithAFIDsCriteria);
                    }
                });
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_UNLOAD_INITIATED);

            case "DELETE" :
                // Delete changes no status and adds no criteria before queuing; the rows are read
                // now and passed to the task.
                DataObject deleteArchiveDO = PersistenceDBUtil.getPersistence().get(archiveSql);
                //submit delete operation to the executor
                loadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteOperation(deleteArchiveDO, actionPerformedBy);
                    }
                });
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_DELETE_INITIATED);
        }
        return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
    }

    /**
     * For each row: STATUS 2 data is unloaded first, STATUS 1 rows keep both file and row, and
     * every other row is removed only if its file is actually deleted. If a DataAccessException
     * occurs, it is printed, and files already deleted on disk stay deleted.
     */
    private static void deleteOperation(DataObject archiveDO, String actionPerformedBy) {
        try {
            Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles");
            List<Row> deleteRowList = new ArrayList<>();

            List<String> deletedFileList = new ArrayList<>();

            // delete each archive file and its row
            while (archiveItr.hasNext()) {
                Row archiveRow = archiveItr.next();
                Long af_id = (Long) archiveRow.get("AFID");
                String filename = (String) archiveRow.get("FILE_NAME");
                Long status = (Long) archiveRow.get("STATUS");
                String tableName = (String) archiveRow.get("TABLE_NAME");
                // A name starting with "archive" is resolved under server.home. For example,
                // "archive_h1.zip" becomes "<server.home>/archive/archive_h1.zip"; any other name,
                // such as an absolute path, is used as it stands.
                String filePath = filename.startsWith("archive") ? System.getProperty("server.home") + File.separator + "archive" + File.separator + filename : filename;

                //if archive is loaded, unload the corresponding index or database loaded data
                if (status == 2L) {
                    if (ServerDetailsBean.getInstance().isAdminServer()) {
                        unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE, tableName);
                    }
                    else {
                        unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX, tableName);
                    }
                }

                if (status == 1L) {
                    continue;
                }
                File deleteFile = new File(filePath);
                // delete() returns false for a missing or unremovable file. Such a row is kept and
                // its path is left out of the audit list.
                if (deleteFile.delete()) {
                    deleteRowList.add(archiveRow);
                    deletedFileList.add(filePath);
                }
            }
            // Rows are removed after the loop ends, not while the DataObject's rows are being
            // iterated.
            for (Row deleteRow : deleteRowList) {
                archiveDO.deleteRow(deleteRow);
            }

            AuditEntry audit = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ARCHIVE, AuditEntry.ActionType.DELETED), deletedFileList);
            audit.setUserName(actionPerformedBy);

            // The row deletions reach the database only here, in one update.
            PersistenceDBUtil.getPersistence().update(archiveDO);

            // Committed after the update, so a failed update skips the audit entry. An empty list
            // still produces an entry.
            audit.commitEntry();

        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * On an admin server the loaded table is dropped and STATUS becomes 10, unless it was 0.
     * Elsewhere the index is deleted and STATUS becomes 0. All rows are written back in a single
     * update at the end.
     */
    private static void unloadOperation(SelectQuery archiveSqlWithAFIDsCriteria) {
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
                }
                else {
                    unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX, tableName);
                    archiveRow.set("STATUS", 0);
                }
                archiveDO.updateRow(archiveRow);
            }
            PersistenceDBUtil.getPersistence().update(archiveDO);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks are applied in order and each can skip the row: FILE_STATUS 6, already loaded or
     * registered, partial time range, missing file. A surviving row is verified and then loaded.
     * Row changes are stored in the DataObject and written once after the loop. Notification
     * emails are sent only if that write succeeds.
     */
    private static void loadOperation(DataObject archiveDO) {
        try {
            Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles");
            List<String> tamperedFilesList = new ArrayList<>();
            List<String> notFoundFilesList = new ArrayList<>();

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

                // if the file is already in loading state don't load it one more time
                if (fileStatus == 6) {
                    continue;
                }

                Hashtable hash = new Hashtable();
                File file = new File(filePath);
                // if the archive is already loaded or in loading state or if it is unloaded on the admin server, skip loading it
                if (status == 2L || loadingStartedOrNot(af_id, archiveLoadType) || (status == 0L && ServerDetailsBean.getInstance().isAdminServer())) {
                    continue;
                }
                //if the archive is in partial-copying state, skip loading it
                if (ArchiveUtil.getArchiveStatus(startTime, endTime, archived_time) == 3 && !ServerDetailsBean.getInstance().isAdminServer()) {
                    archiveRow.set("STATUS", 0);
                    archiveDO.updateRow(archiveRow);
                    continue;
                }
                // if the archive not available in the given filepath, update the status as not found
                if (!file.exists()) {
                    archiveRow.set("FILE_STATUS", 5);
                    if (fileStatus == 7) {
                        archiveRow.set("FILE_STATUS", 7);
                    }
                    archiveRow.set("STATUS", 0);
                    if (ServerDetailsBean.getInstance().isAdminServer() && fileStatus == 0) {
                        archiveRow.set("FILE_STATUS", 0);
                    }
                    archiveDO.updateRow(archiveRow);
                    notFoundFilesList.add(filename);
                    continue;
                }
                // a file with status 7 that is found again gets file status 4
                if (fileStatus == 7) {
                    archiveRow.set("FILE_STATUS", 4);
                }
                // if the file status is 0 or the archive status is 5, verify whether the file is tampered or not
                if ((fileStatus == 0 || status == 5L)) {
                    archiveRow.set("FILE_STATUS", 0);
                    if (checkSum == null) {
                        // A positive signStatus marks the file tampered. A tampered file still
                        // goes on to loadArchive below; only its FILE_STATUS and the notification
                        // record the result.
                        int signStatus = ArchiveUtil.verifySignature(file, archived_time, fileStatus);
                        if (signStatus > 0) {
                            tamperedFilesList.add(file.getName());
                            archiveRow.set("FILE_STATUS", 4);
                        }
                    }
                    else {
                        String calculatedCheckSum = ArchiveUtil.getCheckSum(filePath, checkSumMode);
                        if (!checkSum.equals(calculatedCheckSum)) {
                            tamperedFilesList.add(file.getName());
                            archiveRow.set("FILE_STATUS", 4);
                        }
                    }
                }

                //add appropriate log format to the hash
                hash.put("REF_ID", af_id);
                hash.put("HOST_ID", hostid);
                hash.put("FILE_NAME", filename);
                //get the deviceCategory(LogSource) of the archived log file device(source)
                DeviceCategory logSource = DeviceCache.getInstance().getDeviceProperties(hostid).getDeviceCategory();
                // "ARCHIVE" in any case picks sys_archive, win_archive or ibm_as400 from the
                // device category. Any other TYPE is used directly as the format name, which
                // updateDB later looks up in ArchiveFormatsManager.
                if ("ARCHIVE".equalsIgnoreCase(archiveType)) {
                    hash.put("FORMAT_TYPE", "sys_archive");
                    //If the archived log file was a windows device, then we set the FORMAT_TYPE to win_archive
                    if (DeviceCategory.WINDOWS.equals(logSource)) {
                        hash.put("FORMAT_TYPE", "win_archive");
                    }
                    //If the archived log file was an AS400 device, then we set the FORMAT_TYPE to AS400
                    else if (DeviceCategory.AS400.equals(logSource)) {
                        hash.put("FORMAT_TYPE", "ibm_as400");
                    }
                }else {
                    hash.put("FORMAT_TYPE", archiveType);
                }
                if (ServerDetailsBean.getInstance().isAdminServer()) {
                    hash.put("LOAD_TYPE", ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE);
                }
                else {
                    hash.put("LOAD_TYPE", ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX);
                }
                //load the archive
                try{
                    // loadArchive inserts an ArchiveLoader row and queues its AL_ID. The actual
                    // loading happens on the manager's pool threads, not on this executor's
                    // thread.
                    ArchiveLoadManager.get_instance().loadArchive(hash);
                }
                catch (Exception e){
                    e.printStackTrace();
                    try {
                        // Resets STATUS and removes any ArchiveLoader row and its data, so a later
                        // load of this archive is not skipped by loadingStartedOrNot.
                        handleLoadArchiveError(archiveRow);
                    } catch (DataAccessException dae) {
                        dae.printStackTrace();
                    }
                }
                archiveDO.updateRow(archiveRow);
            }
            PersistenceDBUtil.getPersistence().update(archiveDO);
            if (!tamperedFilesList.isEmpty()) {
                ArchiveEmailNotifier.notifyTamperedArchiveFiles(tamperedFilesList, 2);
            }
            if (!notFoundFilesList.isEmpty()) {
                ArchiveEmailNotifier.notifyNotFoundArchiveFiles(notFoundFilesList, 2);
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no ArchiveLoader row matches ref_id and loadType. The table name comes
     * from the caller (SysArchivedFiles), not from the loader row. dropLoadedArchiveTable catches
     * its own errors, so the loader row is still deleted if the drop fails.
     */
    public static void unloadArchiveData(Long ref_id, Long loadType, String tableName) throws DataAccessException {
        Row row = getArchiveLoaderRowFromRefID(ref_id, loadType);
        if (row != null)
        {
            if(loadType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE)){
                dropLoadedArchiveTable(tableName);
            }else {
                ArchiveManager.deleteByIndexPrefix((String) row.get("INDEX_PREFIX"));
            }
            PersistenceDBUtil.getPersistence().delete(row);
        }
    }

    private static void handleLoadArchiveError(Row archiveRow) throws DataAccessException {
        Long af_id = (Long)archiveRow.get("AFID");
        String tableName = (String)archiveRow.get("TABLE_NAME");
        if(ServerDetailsBean.getInstance().isAdminServer()){
            archiveRow.set("STATUS", 10);
            unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE, tableName);
        }else{
            archiveRow.set("STATUS", 0);
            unloadArchiveData(af_id, ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX, tableName);
        }
    }

    /**
     * Both SQL forms tolerate a missing table. Errors are printed, not thrown, and the statement
     * and connection are closed in finally whether or not the drop succeeded.
     */
    public static void dropLoadedArchiveTable(String tableName) {
        Connection conn=null;Statement stat = null;
        try
        {
            conn = RelationalAPI.getInstance().getConnection();
            stat = conn.createStatement();
            if(("MSSQL".equalsIgnoreCase(ServerDetailsBean.getInstance().getCurrentDataBase())))
                stat.execute("IF EXISTS(select * from sysobjects where name='"+ tableName +"' ) DROP TABLE " + tableName);
            else
                stat.execute("DROP TABLE IF EXISTS " + tableName);
        }
        catch(Exception e){e.printStackTrace();}
        finally
        {
            try{
                if(stat!=null){stat.close();}
                if(conn!=null){conn.close();}
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Returns the first row matching both ref_id and loadType. It returns null both when no row
     * matches and when the read fails, so callers treat a failed read as "no row".
     */
    public static Row getArchiveLoaderRowFromRefID(Long ref_id, Long loadType) {
        try {
            Criteria crit = new Criteria(Column.getColumn("ArchiveLoader", "REF_ID"), ref_id, QueryConstants.EQUAL);
            crit = crit.and(new Criteria(Column.getColumn("ArchiveLoader", "LOAD_TYPE"), loadType, QueryConstants.EQUAL));
            DataObject dObj = PersistenceDBUtil.getPersistence().get("ArchiveLoader", crit);
            if (dObj.isEmpty()) {
                return null;
            }
            return dObj.getFirstRow("ArchiveLoader");
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves only rows whose STATUS is 10 on an admin server, or 0 elsewhere, to 1. Example: off
     * the admin server, a row at 0 becomes 1, while a row at 2 stays 2 and is later skipped by
     * loadOperation.
     */
    private static void loadingStateUpdate(SelectQuery archiveSql) throws DataAccessException {
        UpdateQuery updQuery = new UpdateQueryImpl("SysArchivedFiles");
        int unloaded_archive = 0;
        if (ServerDetailsBean.getInstance().isAdminServer())
        {
            unloaded_archive = 10;
        }
        Criteria loadingCriteria = new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), unloaded_archive, QueryConstants.EQUAL);
        updQuery.setCriteria(archiveSql.getCriteria().and(loadingCriteria));
        updQuery.setUpdateColumn("STATUS", 1);
        PersistenceDBUtil.getPersistence().update(updQuery);
    }

    /**
     * Uses the caller's criteria as they stand; the UNLOAD path has already added STATUS = 2 to
     * them.
     */
    private static void unloadingStateUpdate(SelectQuery archiveSql) throws DataAccessException {
        UpdateQuery updQuery = new UpdateQueryImpl("SysArchivedFiles");
        updQuery.setCriteria(archiveSql.getCriteria());
        updQuery.setUpdateColumn("STATUS", 21);
        PersistenceDBUtil.getPersistence().update(updQuery);
    }

    /**
     * False when no matching row exists and also when the lookup fails.
     */
    public static boolean loadingStartedOrNot(Long ref_id, Long archiveLoadType) {
        Row r = ArchiveLoadExecutor.getArchiveLoaderRowFromRefID(ref_id, archiveLoadType);
        if (r != null) {
            return true;
        }
        return false;
    }
}
