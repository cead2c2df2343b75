/*
 * Checks archived files on disk against their database records on one background thread. It reads
 * the matching SysArchivedFiles rows in ascending AFID order and compares each file with its
 * stored checksum. It records a FILE_STATUS change for files that have gone missing, come back or
 * no longer match, and writes all rows back in one update. Afterwards it emails the names of newly
 * tampered and newly missing files. execute only queues a run; shutdown stops the executor, and
 * after that no further run can be queued.
 */
package com.calvodex.ela.server.archive.integrity;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.integrity.notifier.ArchiveEmailNotifier;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchiveIntegrityExecutor {

    private static final Logger LOGGER = Logger.getLogger(ArchiveIntegrityExecutor.class.getName());

    /**
     * With a single thread, runs queued by repeated execute calls happen one after another and
     * never overlap.
     */
    private static ExecutorService integrityExecutor = Executors.newSingleThreadExecutor();

    public static void execute() {
        integrityExecutor.execute(new Runnable() {
            @Override
            public void run() {
                monitorArchiveFiles();
            }
        });
    }

    private static void monitorArchiveFiles() {
        ArrayList<String> tamperedFileNameList = new ArrayList();
        ArrayList<String> notFoundArchiveList = new ArrayList();
        // The STATUS value the query filters on depends on the server role: 10 on the admin
        // server, otherwise 0.
        Integer unloadStatusCode = 0;
        if (ServerDetailsBean.getInstance().isAdminServer()) {
            unloadStatusCode = 10;
        }
        try {
            LOGGER.log(Level.INFO, "Archive Integrity check Started - Daily Routine");
            SelectQuery sysArchQuery = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
            Criteria fileStatusCrit = new Criteria(Column.getColumn("SysArchivedFiles", "FILE_STATUS"), Integer.valueOf(6), QueryConstants.NOT_EQUAL);
            Criteria unloadedArchiveCrit = new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), unloadStatusCode, QueryConstants.EQUAL);
            sysArchQuery.setCriteria(unloadedArchiveCrit.and(fileStatusCrit));
            sysArchQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "*"));
            sysArchQuery.addSortColumn(new SortColumn(Column.getColumn("SysArchivedFiles", "AFID"), true));
            DataObject sysArchDO = PersistenceDBUtil.getPersistence().get(sysArchQuery);
            Iterator archiveFiles = sysArchDO.getRows("SysArchivedFiles");
            while (archiveFiles.hasNext()) {
                Row archiveFile = (Row) archiveFiles.next();
                String fileName = (String) archiveFile.get("FILE_NAME");
                String dbCheckSum = (String) archiveFile.get("CHECKSUM");
                String checkSumMode = (String) archiveFile.get("CHECKSUM_MODE");
                Long archived_time = (Long) archiveFile.get("ARCHIVED_TIME");
                Integer file_status = (Integer) archiveFile.get("FILE_STATUS");
                File file = new File(fileName);
                // A file earlier marked missing that is present again gets its previous status back
                if (file_status == 5 || file_status == 7) {
                    // A file that is still missing is skipped without updating its row or listing
                    // it, so only newly missing files are reported.
                    if (!file.exists()) {
                        continue;
                    } else {
                        archiveFile.set("FILE_STATUS", 0);
                        if (file_status == 7) {
                            archiveFile.set("FILE_STATUS", 4);
                        }
                    }
                }
                if (file.exists()) {
                    // This tests the status read from the row, not the one just set. A file back
                    // from 5 is checksummed again, while a file back from 7 stays at 4 without a
                    // check. Rows at 4 or any other code are not checked.
                    if (file_status == 0 || file_status == 5) {
                        // When no real checksum has been stored, the zip is tested against its
                        // archive time instead. If it passes, a SHA256 checksum is computed and
                        // saved, so later runs compare checksums.
                        if (dbCheckSum.equals(ArchiveConstants.DEFAULT_CHECKSUM)) {
                            if (ArchiveUtil.isArchiveZipFileTampered(fileName, archived_time)) {
                                archiveFile.set("FILE_STATUS", 4);
                                tamperedFileNameList.add(file.getName());
                            } else {
                                String checkSum = ArchiveUtil.getCheckSum(fileName, "SHA256");
                                archiveFile.set("CHECKSUM", checkSum);
                                archiveFile.set("CHECKSUM_MODE", "SHA256");
                            }
                        } else if (dbCheckSum.equals(ArchiveUtil.getCheckSum(fileName, checkSumMode))) {
                            if (checkSumMode.equals("MD5")) {
                                archiveFile.set("CHECKSUM", ArchiveUtil.getCheckSum(fileName, "SHA256"));
                                archiveFile.set("CHECKSUM_MODE", "SHA256");
                            }
                        } else {
                            // A checksum mismatch marks the row 4 and adds the file's short name
                            // to the tamper list.
                            archiveFile.set("FILE_STATUS", 4);
                            tamperedFileNameList.add(file.getName());
                        }
                    }

                } else {
                    // Missing files get 5, or 7 if they were at 4, so the tamper mark can be
                    // restored if the file reappears.
                    archiveFile.set("FILE_STATUS", 5);
                    if (file_status == 4) {
                        archiveFile.set("FILE_STATUS", 7);
                    }
                    notFoundArchiveList.add(fileName);
                }
                // This only records the change in the DataObject; all rows are saved together
                // below.
                sysArchDO.updateRow(archiveFile);
            }
            // If this update throws, the catch block skips both emails, so nothing is sent for a
            // run whose changes were not saved.
            PersistenceDBUtil.getPersistence().update(sysArchDO);
            if (!tamperedFileNameList.isEmpty()) {
                ArchiveEmailNotifier.notifyTamperedArchiveFiles(tamperedFileNameList, 3);
            }
            if (!notFoundArchiveList.isEmpty()) {
                ArchiveEmailNotifier.notifyNotFoundArchiveFiles(notFoundArchiveList, 3);
            }
            LOGGER.log(Level.INFO, "Archive Integrity check Ended - Daily Routine");
        } catch (DataAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * shutdownNow interrupts a check that is running and drops queued ones; any later call to
     * execute is rejected by the executor.
     */
    public static void shutdown() {
        integrityExecutor.shutdownNow();
    }
}
