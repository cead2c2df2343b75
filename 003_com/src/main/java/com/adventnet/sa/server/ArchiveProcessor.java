/*
 * Deletes archive files and their SysArchivedFiles records once they pass the retention cutoff.
 * Each run reads location, retention time and mode from the centralized configuration on an admin
 * server, and from the default configuration otherwise. The cutoff is the start of the current day
 * minus the retention span. Old .zip and .gz files on disk are listed first. Each old database
 * record then has its data unloaded when needed, its file deleted and its row removed, and that
 * file is dropped from the list. Any listed files left over, with no matching record, are deleted
 * last.
 */
package com.adventnet.sa.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.load.ArchiveLoadExecutor;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchiveProcessor implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(ArchiveProcessor.class.getName());
    /**
     * A retention time of -1, the default, turns off all deletion in run.
     */
    long archiveDWS = -1;
    Long critTime;
    String dropquery = "";
    String dbType = System.getProperty("DBType", "mysql");
    String archiveLocation = "archive";  //No I18N
    SimpleDateFormat zipDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");  //No I18N
    String archiveStoreRetentionMode = "DAYS";

    @Override
    public void run() {
        try {
            if (ServerDetailsBean.getInstance().isAdminServer()) {
                archiveLocation = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation();
                archiveDWS = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getarchiveStoreRetentionTime();
                archiveStoreRetentionMode = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveStoreRetentionMode();
            } else {
                archiveLocation = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation();
                archiveDWS = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getarchiveStoreRetentionTime();
                archiveStoreRetentionMode = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveStoreRetentionMode();
            }
            List<String> deletedHostArchiveList = new ArrayList<String>();
            if (archiveDWS > -1) {
                Calendar cal = new GregorianCalendar();
                // Sets the time to 00:00:00 of today, so every run on one day, at any hour, gets
                // the same cutoff to the second.
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
                // The retention time is turned into milliseconds by ArchiveUtil using the mode,
                // and is subtracted from that start of day.
                critTime = new Long(cal.getTimeInMillis() - ArchiveUtil.getTimeInMillis(archiveDWS, archiveStoreRetentionMode));
                File directory = new File(archiveLocation);
                // listFiles returns null when the location is not a readable directory. The
                // listing is then treated as empty.
                File[] archiveFiles = directory.listFiles();
                for (File file : archiveFiles != null ? archiveFiles : new File[0]) {
                    String fileName = file.getName();
                    // Only archives whose last-modified time is before the cutoff are listed for
                    // deletion.
                    if ((fileName.endsWith(".zip") || fileName.endsWith(".gz")) && (file.lastModified() < critTime)) {
                        deletedHostArchiveList.add(file.getAbsolutePath());
                    }
                }

                // The load type chosen here tells unloadArchiveData which store to unload from:
                // database on an admin server, index otherwise.
                Long loadType = ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX;
                if (ServerDetailsBean.getInstance().isAdminServer()) {
                    loadType = ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE;
                }

                Table table = new Table("SysArchivedFiles");
                SelectQuery archivequery = new SelectQueryImpl(table);
                archivequery.addSelectColumn(new Column("SysArchivedFiles", "*"));
                Criteria criteria = new Criteria(new Column("SysArchivedFiles", "ARCHIVED_TIME"), critTime, QueryConstants.LESS_THAN);
                archivequery.setCriteria(criteria);
                DataObject dataObject = DataAccess.get(archivequery);
                Iterator itrforFile = dataObject.getRows("SysArchivedFiles");
                LOGGER.log(Level.INFO,"archiveRetentionCycle:: " + archiveDWS + " " + critTime + " " + archiveLocation + " " + archiveStoreRetentionMode);
                while (itrforFile.hasNext()) {
                    Row row = (Row) itrforFile.next();
                    String fname = (String) row.get("FILE_NAME");  //No I18N
                    String tableName = (String) row.get("TABLE_NAME");  //No I18N
                    Long archiveStatus = (Long) row.get("STATUS");  //No I18N
                    Long afid = (Long) row.get("AFID");  //No I18N
                    if("archive".equals(archiveLocation)) { // default location: resolve relative file names against server.home
						if (!new File(fname).exists()) {
							fname=System.getProperty("server.home")+File.separator+fname;
						}
					}
                    LOGGER.fine("File name to be deleted : "+fname);
                    File filetobeDeleted = new File(fname);
                    // Paths are matched by absolute path, so files handled through their record
                    // are not deleted again in the final loop.
                    deletedHostArchiveList.remove(filetobeDeleted.getAbsolutePath());
                    // A STATUS of 2 triggers unloading of the archive's data before its file is
                    // removed.
                    if(archiveStatus == 2){
                        ArchiveLoadExecutor.unloadArchiveData(afid,loadType,tableName);
                    }
                    // The row is removed only when the file is already gone or was deleted;
                    // otherwise it stays and the next run tries again.
                    if (!filetobeDeleted.exists() || (filetobeDeleted.exists() && filetobeDeleted.delete())) {
                        PersistenceDBUtil.getPersistence().delete(row);
                        LOGGER.log(Level.INFO, "File Deleted Successfully File Name::" + fname);
                    } else {
                        LOGGER.log(Level.INFO, "Cant Delete File Name::" + fname);
                    }
                }

                // These files had no record older than the cutoff, so only the file is deleted.
                for (String deleteHostFileName : deletedHostArchiveList) {
                    File delteFile = new File(deleteHostFileName);
                    boolean deletionStatus = delteFile.delete();
                    if (deletionStatus) {
                        LOGGER.log(Level.INFO, "File Deleted Successfully for Delete host File Name::" + delteFile.getName());
                    } else {
                        LOGGER.log(Level.INFO, "Cant Delete file for Delete host File Name::" + delteFile.getName());
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the run, and records and files not yet handled wait for the next
            // run.
            e.printStackTrace();
        }
    }
}
