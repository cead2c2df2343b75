/*
 * Helpers for archiving: they track archive flat files in the ArchiveFlatFiles table and judge
 * whether a file was tampered with. The tamper check uses a SHA-256 checksum, or, while the stored
 * checksum is still the placeholder, the file's last modified time against the server up time.
 * Flat-file rows move through STATUS values that the code sets: 1 when added as the current file,
 * 2 when closed, and 3 when a tamper check fails. Other helpers update ArchiveLoader and
 * SysArchivedFiles rows from key/value maps, read archivedesc.properties out of zip or gzip
 * archives, verify .sgn signatures, convert time and size units, and build report URLs. One helper
 * checks whether loading archives would keep the Elasticsearch index count under 900. All methods
 * are static and share no state except the logger.
 */
package com.calvodex.ela.server.archive.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.TimeStampingAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.store.ArchiveErrorPossibilities;
import com.calvodex.ela.server.archive.store.file.ArchiveFile;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.device.DeviceCache;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.schedule.monitor.UpTimeMonitor;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.elasticsearch.client.Client;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jdk.internal.access.SharedSecrets;

public class ArchiveUtil {

    private static final Logger LOGGER = Logger.getLogger(ArchiveUtil.class.getName());

    /**
     * Looks the host up by exact DNS_NAME. Any exception, including one raised while reading a
     * missing first row, returns 0 instead of null, so callers must treat 0 as "no host found".
     */
    public static Long getHostID(String hostName) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
            selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("Hosts", "DNS_NAME"), hostName, QueryConstants.EQUAL));
            DataObject dob = PersistenceDBUtil.getPersistence().get(selectQuery);
            Row row = dob.getFirstRow("Hosts");
            return (Long) row.get("HOST_ID");
        } catch (Exception e) {
            return 0l;
        }
    }

    /**
     * The current flat file is the row with STATUS 1 (comparator code 0, no sort). The appName is
     * used directly as the archive format name.
     */
    public static DataObject getCurrentArchiveFlatFileDO(Long hostID, String appName) {
        return getArchiveFlatFilesDO(hostID, appName, 1, 0, null);
    }

    /**
     * The rows come from the criteria built by getArchiveFlatFileCriteria, with an optional sort.
     * Any exception is printed and turns into a null result, so callers get null rather than an
     * empty DataObject on failure.
     */
    public static DataObject getArchiveFlatFilesDO(Long hostID, String formatName, Integer status, Integer statusComparator, SortColumn sortCol) {
        try {
            SelectQuery selectFiles = new SelectQueryImpl(Table.getTable("ArchiveFlatFiles"));
            selectFiles.addSelectColumn(Column.getColumn("ArchiveFlatFiles", "*"));
            selectFiles.setCriteria(getArchiveFlatFileCriteria(hostID, formatName, status, statusComparator));
            if(sortCol!=null){
                selectFiles.addSortColumn(sortCol);
            }
            return PersistenceDBUtil.getPersistenceLite().get(selectFiles);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Moves every STATUS 1 row for this host and format to STATUS 2 in one update. Those closed
     * rows are what updateFileStatusBeforeZipping later scans. A DataAccessException is only
     * printed.
     */
    public static void updateCurrentArchiveToClosed(Long hostID, String formatname) {
        try {
            UpdateQuery updateArchiveStatus = new UpdateQueryImpl("ArchiveFlatFiles");
            updateArchiveStatus.setCriteria(getArchiveFlatFileCriteria(hostID, formatname, 1, 0));
            updateArchiveStatus.setUpdateColumn("STATUS", 2);
            PersistenceDBUtil.getPersistence().update(updateArchiveStatus);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three conditions are ANDed. The format name is resolved to its format ID through
     * ArchiveFormatsManager on every call, so the name must be a format the manager knows.
     */
    public static Criteria getArchiveFlatFileCriteria(Long hostID, String formatName, Integer status, Integer statusComparator) {
        Criteria crit = new Criteria(Column.getColumn("ArchiveFlatFiles", "HOST_ID"), hostID, QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("ArchiveFlatFiles", "STATUS"), status, statusComparator));
        crit = crit.and(new Criteria(Column.getColumn("ArchiveFlatFiles", "ARCHIVE_FORMAT_ID"), ArchiveFormatsManager.getInstance().getArchiveFormat(formatName).getFormatID(), QueryConstants.EQUAL));
        return crit;
    }

    /**
     * Digests the file's current bytes with SHA-256. This is the value updateCheckSumEntry stores
     * in CHECKSUM and the tamper checks compare against.
     */
    public static String getCheckSum(ArchiveFile aFile) {
        return getCheckSum(aFile.getFileName(), "SHA256");
    }

    /**
     * Streams the whole file through commons-codec and returns lowercase hex. Any type other than
     * "SHA256" or "MD5" gives null, and so does any read error, because exceptions are only
     * printed. A null result never matches a stored checksum, so an unreadable file fails the
     * tamper comparison.
     */
    public static String getCheckSum(String fileName, String checkSumType) {
        String checkSum = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(fileName));
            switch (checkSumType) {
                case "SHA256":
                    checkSum = DigestUtils.sha256Hex(fis);
                    break;
                case "MD5":
                    checkSum = DigestUtils.md5Hex(fis);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when digesting throws, so a failed checksum does not leave
            // the file handle open.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checkSum;
    }

    // A file whose DB checksum is still DEFAULT_CHECKSUM has not been checksummed yet,
    // so tampering is judged from its last modified time against the server up time.
    // Otherwise the file's current checksum is compared with the one stored in the DB.

    public static boolean isArchiveFlatFileTampered(String dbCheckSum, ArchiveFile aFile) {
        // dbCheckSum must not be null: only the placeholder value takes the first branch, and a
        // null would reach equalsIgnoreCase. The comparison ignores case, so a stored uppercase
        // hex digest still matches the lowercase output of getCheckSum.
        File fileObj = new File(aFile.getFileName());
        if (ArchiveConstants.DEFAULT_CHECKSUM.equals(dbCheckSum)) {
            if (isTampered(fileObj)) {
                LOGGER.log(Level.INFO, "Modification time miss-match for this archive flat file : {0} upTimeBeforeRestart : {1} file Modif time : {2}", new Object[]{aFile.getFileName(), UpTimeMonitor.getUpTime(), fileObj.lastModified()});
                return true;
            }
        } else {
            if (!dbCheckSum.equalsIgnoreCase(ArchiveUtil.getCheckSum(aFile))) {
                LOGGER.log(Level.INFO, "Checksum miss-match for this archive flat file : {0} upTimeBeforeRestart : {1} file Modif time : {2}", new Object[]{aFile.getFileName(), UpTimeMonitor.getUpTime(), fileObj.lastModified()});
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rules as the ArchiveFile overload but starts from a bare path. This suits
     * callers that only have a row's FILE_NAME, such as updateFileStatusBeforeZipping.
     */
    public static boolean isArchiveFlatFileTampered(String dbCheckSum, String fileName) {
        File fileObj = new File(fileName);
        if (ArchiveConstants.DEFAULT_CHECKSUM.equals(dbCheckSum)) {
            if (isTampered(fileObj)) {
                LOGGER.log(Level.INFO, "Modification time miss-match for this archive flat file : {0} upTimeBeforeRestart : {1} file Modif time : {2}", new Object[]{fileName, UpTimeMonitor.getUpTime(), fileObj.lastModified()});
                return true;
            }
        } else {
            if (!dbCheckSum.equalsIgnoreCase(ArchiveUtil.getCheckSum(fileName, "SHA256"))) {
                LOGGER.log(Level.INFO, "Checksum miss-match for this archive flat file : {0} upTimeBeforeRestart : {1} file Modif time : {2}", new Object[]{fileName, UpTimeMonitor.getUpTime(), fileObj.lastModified()});
                return true;
            }
        }
        return false;
    }


    /**
     * An up time of 0 disables the check, so nothing is flagged before UpTimeMonitor has a value.
     * Example: up time 1,000,000 ms and lastModified 1,700,000 ms give a difference of 700,000,
     * above 600,000, so the result is true. A lastModified of 1,500,000 gives 500,000 and the
     * result is false.
     */
    public static boolean isTampered(File fileObj) {
        // Modified more than 10 minutes after the recorded up time
        return (fileObj.lastModified() - UpTimeMonitor.getUpTime() > 10 * 60 * 1000l) && UpTimeMonitor.getUpTime() != 0l;
    }

    /**
     * The result is true when the zip's modification time differs from archivedTime. Otherwise it
     * depends on the signature: a missing .sgn entry or a verify result of 0 or less gives false,
     * and a positive verify result gives true. Any exception, such as an unreadable zip or a name
     * without ".zip", is printed and gives false.
     */
    public static boolean isArchiveZipFileTampered(String zipName, Long archivedTime) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipName);
            String zipBaseName = new File(zipName).getName();
            // The signature entry takes the archive's base name. For example, "host_1.zip" looks
            // for "host_1.sgn" at the zip root. If the name has no ".zip", lastIndexOf returns -1,
            // substring throws, and the catch returns false.
            String signFileName = zipBaseName.substring(0, zipBaseName.lastIndexOf(".zip")) + ".sgn";
            ZipEntry signZipEntry = zipFile.getEntry(signFileName);
            // The time check runs before signature verification, so a changed modification time
            // returns true without reading the signature.
            if (isFileModified(zipName, archivedTime)) {
                return true;
            }
            if (signZipEntry == null || TimeStampingAPI.getInstance().verify(zipFile, signFileName) <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A missing file is never reported as modified. The times must match to the exact millisecond.
     * modifiedTime is unboxed for the comparison, so it must not be null when the file exists.
     */
    public static boolean isFileModified(String fileName, Long modifiedTime) {
        File fileObj = new File(fileName);
        if (fileObj.exists() && fileObj.lastModified() != modifiedTime) {
            return true;
        }
        return false;
    }

    /**
     * Reads the closed (STATUS 2) rows for this host and format and marks each file that exists
     * and fails the tamper check as STATUS 3. Files no longer on disk keep their status. All
     * changes are written in a single update at the end.
     */
    public static void updateFileStatusBeforeZipping(Long hostID, String formatName) {
        try {
            DataObject listOfFilesDO = ArchiveUtil.getArchiveFlatFilesDO(hostID, formatName, 2, 0, null);
            Iterator filesIT = listOfFilesDO.getRows("ArchiveFlatFiles");
            while (filesIT.hasNext()) {
                Row flatFileRow = (Row) filesIT.next();
                String fileName = (String) flatFileRow.get("FILE_NAME");
                String checkSum = (String) flatFileRow.get("CHECKSUM");
                // The existence test comes first, so a missing file never reaches the checksum or
                // time check.
                if (isFileExists(fileName) && isArchiveFlatFileTampered(checkSum, fileName)) {
                    flatFileRow.set("STATUS", 3);
                    LOGGER.severe("Archive Integrity Alert: Tampered file not found " + fileName);
                    listOfFilesDO.updateRow(flatFileRow);
                }
            }
            // The update is issued even when no row changed. It persists every updateRow made in
            // the loop at once.
            PersistenceDBUtil.getPersistence().update(listOfFilesDO);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new current row (STATUS 1) with the placeholder checksum. Until
     * updateCheckSumEntry writes a real hash, tamper checks on this file use the modification-time
     * rule. A DataAccessException is only printed, so a failed insert leaves no row.
     */
    public static void addFlatFileEntry(Long hostID, String appName, String fileName) {
        try {
            DataObject flatFileDo = PersistenceDBUtil.getPersistence().constructDataObject();
            Row newFlatFileRow = new Row("ArchiveFlatFiles");
            newFlatFileRow.set("HOST_ID", hostID);
            newFlatFileRow.set("FILE_NAME", fileName);
            newFlatFileRow.set("STATUS", 1);
            newFlatFileRow.set("ARCHIVE_FORMAT_ID", ArchiveFormatsManager.getInstance().getArchiveFormat(appName).getFormatID());
            newFlatFileRow.set("CHECKSUM", ArchiveConstants.DEFAULT_CHECKSUM);
            flatFileDo.addRow(newFlatFileRow);
            PersistenceDBUtil.getPersistence().add(flatFileDo);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFileExists(String file) {
        return new File(file).exists();
    }

    /**
     * Stores the real checksum and the record time range when a file is closed. The match is an
     * exact FILE_NAME equality, so every row with that name is updated.
     * checkArchiveFlatFileTamperStatus later copies MIN and MAX_RECORD_TIME back into the
     * ArchiveFile.
     */
    public static void updateCheckSumEntry(ArchiveFile archiveFileThatIsClosed) {
        if (archiveFileThatIsClosed != null) {
            try {
                File file = new File(archiveFileThatIsClosed.getFileName());
                // File.length() is 0 both for an empty file and for a missing one. In either case
                // the row keeps its placeholder checksum and time range.
                if (file.length() > 0) {
                    UpdateQuery updateCheckSum = new UpdateQueryImpl("ArchiveFlatFiles");
                    updateCheckSum.setCriteria(new Criteria(Column.getColumn("ArchiveFlatFiles", "FILE_NAME"), archiveFileThatIsClosed.getFileName(), QueryConstants.EQUAL));
                    updateCheckSum.setUpdateColumn("CHECKSUM", ArchiveUtil.getCheckSum(archiveFileThatIsClosed));
                    updateCheckSum.setUpdateColumn("MIN_RECORD_TIME", archiveFileThatIsClosed.getMinRecordTime());
                    updateCheckSum.setUpdateColumn("MAX_RECORD_TIME", archiveFileThatIsClosed.getMaxRecordTime());
                    PersistenceDBUtil.getPersistence().update(updateCheckSum);
                }
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the file's modification time to flushTime. A failure is only logged, never thrown, so
     * callers cannot tell that the time was left unchanged.
     */
    public static void updateLastModif(Long flushTime, String archiveFlatFileName) {
        File archiveFlatFile = new File(archiveFlatFileName);
        if (!archiveFlatFile.setLastModified(flushTime)) {
            LOGGER.log(Level.INFO, "Error in updating flat file - last modified time for : {0} as {1}", new Object[]{archiveFlatFileName, flushTime});
        }
    }

    /**
     * Reconciles the current rows for host and format with the file about to be used and returns a
     * code. 1 means the file is the current row and passed the check. 3 means it is the current
     * row and failed. 2 means no current row matched and no row of any kind has this name. 4 means
     * no current row matched but some row already carries the name. Each non-matching current row
     * is closed to STATUS 2. A DataAccessException leaves status at its last value.
     */
    public static int checkArchiveFlatFileTamperStatus(Long hostID, String formatName, ArchiveFile aFile) {
        int status = 1;
        try {
            boolean existingFile = false;
            DataObject localFlatFileDo = ArchiveUtil.getCurrentArchiveFlatFileDO(hostID, formatName);
            Iterator filesIT = localFlatFileDo.getRows("ArchiveFlatFiles");
            while (filesIT.hasNext()) {
                Row flatFileRow = (Row) filesIT.next();
                String flatFileName = (String) flatFileRow.get("FILE_NAME");
                // File names are compared ignoring case, so paths that differ only in letter case
                // count as the same file.
                if (aFile.getFileName().equalsIgnoreCase(flatFileName)) {
                    existingFile = true;
                    if (isArchiveFlatFileTampered((String) flatFileRow.get("CHECKSUM"), aFile)) {
                        flatFileRow.set("STATUS", 3);
                        localFlatFileDo.updateRow(flatFileRow);
                        status = 3;
                        LOGGER.severe("Archive Integrity Alert: Tampered file not found " + flatFileName);
                    } else {
                        // The checksum is reset to the placeholder so that later tamper checks on
                        // this reopened row use the modification-time rule instead of the stored
                        // hash.
                        flatFileRow.set("CHECKSUM", ArchiveConstants.DEFAULT_CHECKSUM);
                        localFlatFileDo.updateRow(flatFileRow);
                        status = 1;
                        // The stored record time range is copied back into the ArchiveFile so it
                        // continues the same range. A null column leaves the ArchiveFile's own
                        // value unchanged.
                        Long minTime = (Long) flatFileRow.get("MIN_RECORD_TIME");
                        Long maxTime = (Long) flatFileRow.get("MAX_RECORD_TIME");
                        if (minTime != null) {
                            aFile.setMinRecordTime(minTime);
                        }
                        if (maxTime != null) {
                            aFile.setMaxRecordTime(maxTime);
                        }
                    }
                } else {
                    // Any other current row for this host and format is closed, so after the
                    // update at most the matching row keeps STATUS 1.
                    flatFileRow.set("STATUS", 2);
                    localFlatFileDo.updateRow(flatFileRow);
                }
            }
            // isNewFileAlreadyExists searches every row regardless of host, format or status.
            // Example: a path already used by a closed row returns 4 rather than 2.
            if (!existingFile) {
                status = 2;
                if (isNewFileAlreadyExists(aFile.getFileName())) {
                    status = 4;
                }
            }
            PersistenceDBUtil.getPersistence().update(localFlatFileDo);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reports whether any ArchiveFlatFiles row has exactly this FILE_NAME. A database error is
     * printed and returns false.
     */
    public static boolean isNewFileAlreadyExists(String fileName) {
        try {
            SelectQuery sq = new SelectQueryImpl(Table.getTable("ArchiveFlatFiles"));
            sq.setCriteria(new Criteria(Column.getColumn("ArchiveFlatFiles", "FILE_NAME"), fileName, QueryConstants.EQUAL));
            sq.addSelectColumn(Column.getColumn("ArchiveFlatFiles", "*"));
            DataObject dobj = PersistenceDBUtil.getPersistence().get(sq);
            if (dobj.size("ArchiveFlatFiles") <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The delete has no criteria, so it removes every ArchiveFlatFiles row for all hosts and
     * formats.
     */
    public static void disableArchiveIntegrityHandler() {
        try {
            DeleteQuery deleteQuery = new DeleteQueryImpl("ArchiveFlatFiles");
            PersistenceDBUtil.getPersistence().delete(deleteQuery);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a native write handle in a FileDescriptor through the JDK-internal SharedSecrets
     * accessor, which needs java.base to export jdk.internal.access at runtime. A handle of 0
     * falls back to an ordinary FileOutputStream opened in append mode.
     */
    public static FileOutputStream getStreamUsingWindowsHandle(String fileName) throws FileNotFoundException {
        long handle;
        FileDescriptor fd = new FileDescriptor();
        handle = ELANativeHandler.getFileHandleForWriteStream(fileName);
        if (handle != 0) {
            SharedSecrets.getJavaIOFileDescriptorAccess().setHandle(fd, handle);
            return new FileOutputStream(fd);
        } else {
            return new FileOutputStream(new File(fileName), true);
        }
    }

    /**
     * Reads the host type from the static hostNameVsTypeMap. The host ID must be present, or the
     * get on the missing entry throws NullPointerException.
     */
    public static String getHostType(Long hostID) {
        return HostDBHandler.hostNameVsTypeMap.get(hostID).get("TYPE");
    }


    /**
     * Records which file an ArchiveLoader row is reading. If fileName equals CURRENT_FILE, nothing
     * changes, including READ_LINE_COUNT. Otherwise the previous file is added to loadedFilesList
     * and to the comma-separated LOADED_FILES, and the line count resets to 0. Example:
     * CURRENT_FILE "a" with no LOADED_FILES, then "b", gives LOADED_FILES "a" and CURRENT_FILE
     * "b". A following "c" gives "a,b".
     */
    public static void updateArchiveLoaderCurrentFile(Hashtable hash, List<String> loadedFilesList, Long alId, String fileName) {
        String currentFile = (String) hash.get("CURRENT_FILE");
        String loadedFiles = (String) hash.get("LOADED_FILES");
        if (currentFile != null) {
            if (currentFile.equals(fileName)) {

                return;
            } else {
                loadedFilesList.add(currentFile);
                loadedFiles = (loadedFiles == null ? currentFile : (loadedFiles + "," + currentFile));
                currentFile = fileName;
            }
        } else {
            currentFile = fileName;
        }
        HashMap temp = new HashMap();
        temp.put("CURRENT_FILE", currentFile);
        if (loadedFiles != null) {
            temp.put("LOADED_FILES", loadedFiles);
        }
        temp.put("READ_LINE_COUNT", 0);
        // The in-memory table is updated before the database write, and the boolean result of
        // updateArchiveStatus is not checked.
        hash.putAll(temp);
        ArchiveUtil.updateArchiveStatus("ArchiveLoader", alId, temp);
    }

    /**
     * Only non-null column values are copied, because Hashtable.put throws on a null value.
     */
    public static Hashtable getProperties(Row row) {
        Hashtable hash = new Hashtable();
        List list = row.getColumns();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (row.get(key) != null) {
                hash.put(key, row.get(key));
            }
        }
        return hash;
    }

    /**
     * Only ArchiveLoader (by AL_ID) and SysArchivedFiles (by AFID) get an ID criterion. Any other
     * table name passes a null criterion to the query. A null id returns null without querying.
     */
    public static DataObject getArchiveTableDO(String tableName, Long id) {
        Criteria crit = null;
        if ("ArchiveLoader".equals(tableName)) {
            crit = new Criteria(Column.getColumn("ArchiveLoader", "AL_ID"), id, QueryConstants.EQUAL);
        } else if ("SysArchivedFiles".equals(tableName)) {
            crit = new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), id, QueryConstants.EQUAL);
        }

        if (id != null) {
            try {
                return PersistenceDBUtil.getPersistence().get(tableName, crit);
            } catch (DataAccessException exception) {
                exception.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Loads the row by id, then sets each map key as a column name with its value, and writes the
     * row back. The result is false when there is no row or on any exception. The catch also
     * covers the null DataObject that a null id produces. A null map still rewrites the row
     * unchanged.
     */
    public static boolean updateArchiveStatus(String tableName, Long id, HashMap hash) {
        try {
            DataObject dObj = ArchiveUtil.getArchiveTableDO(tableName, id);
            Row row = dObj.getRow(tableName);
            if (row == null) {
                LOGGER.log(Level.INFO, "no row with id " + id + " in " + tableName);
                return false;
            }
            if (hash != null) {
                Iterator iterator = hash.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    row.set(key, hash.get(key));
                }
            }
            dObj.updateRow(row);
            PersistenceDBUtil.getPersistence().update(dObj);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Single-column convenience over the map version. Its success flag is discarded.
     */
    public static void updateArchiveStatus(String tableName, Long id, Object key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        updateArchiveStatus(tableName, id, map);
    }

    /**
     * Maps the codes "0" to "7" to facility names and returns any other string unchanged. A null
     * facility throws NullPointerException, because a switch on a null String throws.
     */
    public static String getSysFacilityString(String facility) {
        switch (facility) {
            case "0":
                return "Auth";
            case "1":
                return "AuthPriv";
            case "2":
                return "User";
            case "3":
                return "FTP";
            case "4":
                return "Daemon";
            case "5":
                return "Info";
            case "6":
                return "Kernel";
            case "7":
                return "Mail";
            default:
                return facility;
        }
    }

    /**
     * Removes every lowercase hex run shaped as 8 characters, four groups of dash plus 4, then 8.
     * It then returns the 19 characters just before the last dot. Example:
     * "dir/ABCDEFGHIJKLMNOPQRS.zip" gives "ABCDEFGHIJKLMNOPQRS". Fewer than 19 characters before
     * the dot makes substring throw.
     */
    public static String getDateFromZipPath(String path) {
        if (path != null) {
            path = path.replaceAll("([a-f0-9]{8}(-[a-f0-9]{4}){4}[a-f0-9]{8})", "");
            return path.substring(path.lastIndexOf(".") - 19, path.lastIndexOf("."));
        }
        return null;
    }

    /**
     * Closing the writer flushes it and finishes the gzip trailer. Reading bos before close would
     * return an incomplete stream.
     */
    public static byte[] gzipCompression(String text) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        OutputStreamWriter osw = new OutputStreamWriter(gzip, StandardCharsets.UTF_8);
        osw.write(text);
        osw.close();
        return bos.toByteArray();
    }

    /**
     * Reverses gzipCompression by reading UTF-8 text in 1024-char chunks until read returns -1.
     */
    public static String gzipDecompress(byte[] bytes) throws IOException {
        InputStreamReader isr = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(bytes)), StandardCharsets.UTF_8);
        StringWriter sw = new StringWriter();
        char[] chars = new char[1024];
        for (int len; (len = isr.read(chars)) > 0;) {
            sw.write(chars, 0, len);
        }
        return sw.toString();
    }

    /**
     * Parses each element's string form as a long. The first failure stops parsing and returns the
     * array as it stands. Example: ["5","x","7"] gives [5, null, null].
     */
    public static Long[] jsonArrayToLongarray(JSONArray array) throws JSONException {
        Long[] result = new Long[array.length()];
        try {
            for (int index = 0; index < array.length(); index++) {
                result[index] = Long.parseLong(array.optString(index));
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Returns -1 for a name not ending in ".zip", for a zip without a matching .sgn entry, or on
     * any exception. Otherwise it returns TimeStampingAPI's verify result for that entry.
     */
    public static int verifySignature(File fileName, long archivedTime, long status) {
        if(!fileName.getName().endsWith(".zip")) {
            return -1;
        }
        int signStatus = -1;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(fileName);
            String signFileName = fileName.getName().substring(0, fileName.getName().lastIndexOf(".zip")) + ".sgn";
            ZipEntry signZipEntry = zipFile.getEntry(signFileName);
            LOGGER.fine("Signature fileName :::::: " + signFileName + " Signature zipEntry = " + signZipEntry);
            if (signZipEntry != null) {
                signStatus = TimeStampingAPI.getInstance().verify(zipFile, signFileName);
            }
            LOGGER.fine("Signature Verification Status = " + signStatus);
        } catch (Exception e) {
            LOGGER.info("Exception while Verifying signature :::::: " + e);
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return signStatus;
    }

    /**
     * -1 passes through unchanged as a sentinel. A year counts as 365 days, a month as 30 days,
     * and any unknown mode is read as hours. Example: 2 WEEKS gives 2×7×86,400,000 = 1,209,600,000
     * ms. The product stays in long arithmetic because time is long.
     */
    public static long getTimeInMillis(long time, String mode) {
        if (time == -1L) {
            return time;
        }

        switch (mode) {
            case "YEARS":
                return time * 365 * 24 * 60 * 60 * 1000;
            case "MONTHS":
                return time * 30 * 24 * 60 * 60 * 1000;
            case "WEEKS":
                return time * 7 * 24 * 60 * 60 * 1000;
            case "DAYS":
                return time * 24 * 60 * 60 * 1000;
            default:
                return time * 60 * 60 * 1000;
        }
    }

    /**
     * Uses binary multiples, with an unknown mode treated as MB. Example: 3 GB gives 3×1024³ =
     * 3,221,225,472 bytes. A null mode throws from the String switch.
     */
    public static long getFileSizeInBytes(long size, String mode) {
        switch (mode) {
            case "GB":
                return size * 1024 * 1024 * 1024;
            case "MB":
                return size * 1024 * 1024;
            case "KB":
                return size * 1024;
            default:
                return size * 1024 * 1024;
        }
    }

    /**
     * For ".gz" files, reads UNCOMPRESSED_SIZE from archivedesc.properties inside the gzip-wrapped
     * zip stream. A missing or non-numeric value makes parseLong throw NumberFormatException,
     * which returns 0. No descriptor entry returns null. For other files, it sums the entry sizes
     * recorded in the zip's central directory.
     */
    public static Long getZipFileUncompressedSize(String fileName) throws IOException {
        if (fileName.endsWith(".gz")) {
            ZipInputStream zis = null;
            try {
                zis = new ZipInputStream(new GZIPInputStream(new FileInputStream(fileName)));
                ZipEntry entry;
                // ZipInputStream.available() stays nonzero until getNextEntry runs past the last
                // entry, so the loop ends when the archive has no more entries.
                while (zis.available() != 0) {
                    entry = zis.getNextEntry();
                    if (entry != null && entry.getName().equals("archivedesc.properties")) {
                        Properties prop = new Properties();
                        prop.load(new InputStreamReader(zis, "UTF8"));
                        return Long.parseLong((String) prop.get("UNCOMPRESSED_SIZE"));
                    }
                }
            } catch (NumberFormatException nfe) {
                return 0l;
            } finally {
                if (zis != null) {
                    zis.close();
                }
            }
        } else {
            ZipFile zipFile = new ZipFile(fileName);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                long fileSize = 0;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    fileSize += entry.getSize();
                }
                return fileSize;
            } finally {
                zipFile.close();
            }
        }
        return null;
    }

    /**
     * Uses the same descriptor lookup as getZipFileUncompressedSize but returns all its
     * properties, or null when no archivedesc.properties entry exists. I/O errors propagate, and
     * the stream is closed in the finally block.
     */
    public static Properties getArchiveProperties(String fileName) throws IOException {
        ZipInputStream zis = null;
        try {
            if (fileName.endsWith(".gz")) {
                zis = new ZipInputStream(new GZIPInputStream(new FileInputStream(fileName)));
            } else {
                zis = new ZipInputStream(new FileInputStream(fileName));
            }
            ZipEntry entry;
            while (zis.available() != 0) {
                entry = zis.getNextEntry();
                if (entry != null && entry.getName().equals("archivedesc.properties")) {
                    Properties prop = new Properties();
                    prop.load(new InputStreamReader(zis, "UTF8"));
                    return prop;
                }
            }
        } finally {
            if (zis != null) {
                zis.close();
            }
        }
        return null;
    }


    /**
     * The file counts as an archive only when some entry is named archivedesc.properties. Any
     * exception while opening or scanning, such as a file that is not gzip or not zip, is logged
     * and gives false.
     */
    public static boolean isArchiveFile(String fileName) throws IOException {
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileName);
            if (fileName.endsWith(".gz")) {
                zipInputStream = new ZipInputStream(new GZIPInputStream(fileInputStream));
            } else {
                zipInputStream = new ZipInputStream(fileInputStream);
            }
            ZipEntry eachZipEntry;
            while ((eachZipEntry = zipInputStream.getNextEntry()) != null) {
                if (eachZipEntry.getName().equals("archivedesc.properties")) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.info("Treating as not an ELA archive file due to the following exception: " + e);
        } finally {
            if (zipInputStream != null) {
                zipInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return false;
    }

    /**
     * When LOCAL_TIME is present, inserts TIME, formatted as "MMM dd HH:mm:ss ", right after the
     * first '>' of FULLLOG. The format uses the default locale and time zone. Example: "<13>host
     * msg" becomes "<13>" + time + "host msg". With no '>', the time is prefixed to the whole log.
     * FULLLOG must be present in that branch.
     */
    public static String getUpdatedLogWithTime(JSONObject log) throws JSONException {
        if (log.has("LOCAL_TIME")) {
            String rawLog = log.optString("FULLLOG", null);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(CommonUtil.getLongObject(log.get("TIME")));
            StringBuffer rawLogBuffer = new StringBuffer();
            rawLogBuffer.append(rawLog.substring(0, rawLog.indexOf(">") + 1));
            rawLogBuffer.append(new SimpleDateFormat("MMM dd HH:mm:ss ").format(cal.getTime()));
            rawLogBuffer.append(rawLog.substring(rawLog.indexOf(">") + 1, rawLog.length()));
            return rawLogBuffer.toString();
        } else {
            return log.optString("FULLLOG", null);
        }
    }

    /**
     * A Long is returned as is. A String is parsed first as a date through DateFormatUtil, then as
     * epoch milliseconds. Anything else, including null or a string that neither parse accepts,
     * falls back to the current time.
     */
    public static Long getLogTimeinMillis(Object time) {
        if (time instanceof Long) {
            return (Long) time;
        } else if (time instanceof String) {
            try {
                return DateFormatUtil.getCalendarDate((String) time).getTime();
            } catch (ParseException e) {
                try {
                    long l = Long.parseLong((String) time);
                    return l;
                } catch (NumberFormatException e1) {
                }
            }
        }
        return System.currentTimeMillis();
    }


    /**
     * Builds one of two URLs. A database-loaded archive gets an adminCV link with afid and an OS
     * type from the device category. Otherwise a search link carries the host, the start and end
     * converted to milliseconds from the display date format, and an fName. Any exception, such as
     * a missing key or unknown host, is logged and returns null.
     */
    public static String getReportsURL(JSONObject tempObject, boolean databaseLoaded) {
        StringBuilder url = new StringBuilder();
        try {
            if (databaseLoaded) {
                url.append("/event/adminCV.do?");
                url.append("&afid=" + tempObject.optString("SysArchivedFiles_AFID", null));
                DeviceCategory logSource = DeviceCache.getInstance().getDeviceProperties(tempObject.getLong("SysArchivedFiles_HOST_ID")).getDeviceCategory();
                if (logSource.equals(DeviceCategory.WINDOWS)) {
                    url.append("&OSTYPE=Windows");
                } else {
                    url.append("&OSTYPE=Unix");
                }
                url.append("&dateFormat=yyyy-MM-dd HH:mm:ss");
                url.append("&serverType=AS");
            } else {
                String formatName = tempObject.optString("SysArchivedFiles_TYPE", null);
                String hostId = tempObject.optString("SysArchivedFiles_HOST_ID", null);
                url.append("/event/index2.do?url=emberapp#/search?");
                url.append("&excludeFromSession=true");
                url.append("&fromTab=archive");
                url.append("&selHostId=" + hostId);
                url.append("&selHostName=" + tempObject.optString("Hosts_DISPLAY_NAME", null));
                url.append("&startTime=" + DateFormatUtil.getMillisFromDateFormat(tempObject.optString("SysArchivedFiles_START_TIME", null), DateFormatUtil.getDisplayDateformat()));
                url.append("&endTime=" + DateFormatUtil.getMillisFromDateFormat(tempObject.optString("SysArchivedFiles_END_TIME", null), DateFormatUtil.getDisplayDateformat()));
                // "ARCHIVE" uses the host's device type and "sys_archive" becomes "All Log Types".
                // Any other type name is passed as it is.
                if (formatName.equals("ARCHIVE")) {
                    url.append("&fName=" + DeviceCache.getInstance().getDeviceProperties(Long.parseLong(hostId)).getDeviceType());
                } else {
                    if (formatName.equals("sys_archive")) {
                        formatName = "All Log Types";
                    }
                    url.append("&fName=" + formatName);
                }
                url.append("&fDesc=EventlogAnalyzer Archive File");
            }
            return url.toString();
        } catch (Exception exp) {
            LOGGER.log(Level.WARNING, "Error occurred during search query url preparation");
            LOGGER.log(Level.FINER, "Exception = {0}", exp);
            return null;
        }

    }

    /**
     * Returns the year of the SysArchivedFiles row's START_TIME in the default time zone. With no
     * row, a null afid, a null START_TIME, or any other exception, it falls back to zipDate's
     * year.
     */
    public static int getYearFromSysarchivedFile(Long afid, Calendar zipDate) {
        try {
            DataObject dObj = ArchiveUtil.getArchiveTableDO("SysArchivedFiles", afid);
            Row row = dObj.getRow("SysArchivedFiles");
            if (row != null) {
                Hashtable hash = getProperties(row);
                Long startTime = (Long) hash.get("START_TIME");
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(startTime);
                return cal.get(Calendar.YEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return zipDate.get(Calendar.YEAR);
    }

    /**
     * win_archive maps to the Windows category and ibm_as400 to AS400. sys_archive maps to Unix
     * only when the host type is "Application", and otherwise returns the host type itself. Any
     * other format name is returned unchanged.
     */
    public static String sanitizeArchiveFormatType(String fileFormatType, String hostType) {
        if (fileFormatType.equals("win_archive")) {
            return DeviceCategory.WINDOWS.getCategoryName();
        } else if (fileFormatType.equals("sys_archive")) {
            if (hostType.equals("Application")) {
                return DeviceCategory.UNIX.getCategoryName();
            } else {
                return hostType;
            }
        } else if (fileFormatType.equals("ibm_as400")) {
            return DeviceCategory.AS400.getCategoryName();
        }
        return fileFormatType;
    }

    /**
     * An ascending sort on START_TIME with Range(0, 1) fetches only the earliest archive. No rows
     * or any exception returns 0.
     */
    public static Long getArchiveFileStartTime() throws DataAccessException {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
            selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "AFID"));
            selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "START_TIME"));
            selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "END_TIME"));
            selectQuery.addSortColumn(new SortColumn(Column.getColumn("SysArchivedFiles", "START_TIME"), true));
            selectQuery.setRange(new Range(0, 1));
            DataObject dobj = PersistenceDBUtil.getPersistence().get(selectQuery);
            if (!dobj.isEmpty()) {
                Row row = dobj.getFirstRow("SysArchivedFiles");
                return (Long) row.get("START_TIME");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * Prefers the latest END_TIME among archives ending at or before the index-data start time,
     * when that time is nonzero. It falls back to the latest END_TIME overall. Example: with index
     * start S and archives ending S-5 and S+5, the result is S-5. If every archive ends after S,
     * the filtered query is empty and the overall latest is returned.
     */
    public static Long getArchiveFileEndTime() throws DataAccessException {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
            selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "AFID"));
            selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "START_TIME"));
            selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "END_TIME"));
            selectQuery.addSortColumn(new SortColumn(Column.getColumn("SysArchivedFiles", "END_TIME"), false));
            selectQuery.setRange(new Range(0, 1));
            // The clone is taken before the criteria are set, so the fallback query stays
            // unrestricted.
            SelectQuery extendedSelectQuery = (SelectQuery) selectQuery.clone();

            if (ExtendedArchiveConfiguration.getInstance().getIndexDataAvailableStartTime() != 0L) {
                extendedSelectQuery.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "END_TIME"), ExtendedArchiveConfiguration.getInstance().getIndexDataAvailableStartTime(), QueryConstants.LESS_EQUAL));
            }
            DataObject dobj = PersistenceDBUtil.getPersistence().get(extendedSelectQuery);
            if (!dobj.isEmpty()) {
                Row row = dobj.getFirstRow("SysArchivedFiles");
                return (Long) row.get("END_TIME");
            }
            dobj = PersistenceDBUtil.getPersistence().get(selectQuery);
            if (!dobj.isEmpty()) {
                Row row = dobj.getFirstRow("SysArchivedFiles");
                return (Long) row.get("END_TIME");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    public static int getArchiveStatus(Long startTime, Long endTime, Long archivedTime) {
        // Status by how the archived time range lies against the start of the indexed data:
        // 1 - the whole range lies before it, 2 - the range starts before it, 3 - the range starts after it.
        Long indexAvailableTime = ExtendedArchiveConfiguration.getInstance().getIndexDataAvailableStartTime();
        Long lastRetentionScheduledTime = ExtendedArchiveConfiguration.getInstance().getLastRetentionScheduleTime();
        // Example with index start 100 and last retention 500: archived 400, start 50, end 80
        // gives 1. Archived 600 with the same range gives 2, because only this branch can return
        // 1. Boundaries count as inside, so start = end = 100 gives 1 here.
        if (archivedTime <= lastRetentionScheduledTime) {
            if (startTime <= indexAvailableTime && endTime <= indexAvailableTime) {
                return 1;
            } else if (startTime <= indexAvailableTime && endTime >= indexAvailableTime) {
                return 2;
            } else if (startTime >= indexAvailableTime && endTime >= indexAvailableTime) {
                return 3;
            }
        }
        // Archived after the last retention run: 2 if it starts before the indexed data, else 3
        if (startTime <= indexAvailableTime) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * True only on Windows servers whose default archive configuration enables the native file
     * handle property.
     */
    public static boolean getNativeFileHandle() {
        return ServerDetailsBean.getInstance().isWindows() && ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getNativeFileHandleProperty();
    }

    /**
     * Message checks run in a fixed order: permission, then disk space, then drive down. The first
     * list with a match decides the result. A null message or no match gives UNKNOWN_ISSUE.
     */
    public static ArchiveErrorPossibilities inspectAndReturnArchiveFailureReason(Exception exception) {
        if (exception.getMessage() == null) {
            return ArchiveErrorPossibilities.UNKNOWN_ISSUE;
        }
        if (stringContainsItemFromList(exception.getMessage(), ArchiveConstants.PERMISSION_ISSUE_MESSAGES)) {
            return ArchiveErrorPossibilities.PERMISSION_ISSUE;
        }

        if (stringContainsItemFromList(exception.getMessage(), ArchiveConstants.DISK_SPACE_ISSUE_MESSAGES)) {
            return ArchiveErrorPossibilities.DISK_SPACE_ISSUE;
        }

        if (stringContainsItemFromList(exception.getMessage(), ArchiveConstants.DRIVE_DOWN_ISSUE_MESSAGES)) {
            return ArchiveErrorPossibilities.DRIVE_DOWN_ISSUE;
        }
        return ArchiveErrorPossibilities.UNKNOWN_ISSUE;
    }

    /**
     * Uses a case-sensitive substring match. An empty list returns false.
     */
    public static boolean stringContainsItemFromList(String stringToBeChecked, String[] listOfPossibleValues) {
        for (String eachErrorString : listOfPossibleValues) {
            if (stringToBeChecked.contains(eachErrorString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when no indices exist yet or the query fails. Each selected archive adds its
     * span in whole days, rounded down, as a prediction of new indices. Example: 850 current
     * indices plus spans of 30 and 15.5 days gives 850+30+15 = 895, under 900, so true. The query
     * must select START_TIME and END_TIME of SysArchivedFiles.
     */
    public static Boolean isArchiveLoadAcceptable(SelectQuery archiveSql) {
        long predictableArchiveIndicesCount = 0L;
        Client client = Node.getClient();
        long currentIndicesCount = ElasticUtils.getIndicesSet(client, "").size();

        if (currentIndicesCount == 0L) {
            return false;
        }
        try {
            DataObject archiveDO = PersistenceDBUtil.getPersistence().get(archiveSql);
            Iterator<Row> archiveItr = archiveDO.getRows("SysArchivedFiles");
            while (archiveItr.hasNext()) {
                Row archiveRow = archiveItr.next();
                Long startTime = (Long) archiveRow.get("START_TIME");
                Long endTime = (Long) archiveRow.get("END_TIME");
                predictableArchiveIndicesCount += Math.abs(TimeUnit.MILLISECONDS.toDays(endTime - startTime));
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            return false;
        }
        return (predictableArchiveIndicesCount + currentIndicesCount) < 900L;
    }

    /**
     * Counts the SysArchivedFiles rows whose STATUS is one of ArchiveConstants.LOADED_STATUSES,
     * using a COUNT select.
     */
    public static long getLoadedArchiveCount() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
        selectQuery.addSelectColumn(Column.getColumn("SysArchivedFiles", "*").count());
        selectQuery.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "STATUS"), ArchiveConstants.LOADED_STATUSES, QueryConstants.IN));
        long loadedArchiveCount = DBUtil.getTotalCount(selectQuery);
        return loadedArchiveCount;
    }

    /**
     * Fetches every row and column of the named table with no criteria or range.
     */
    public static DataObject getDOForArchiveTable(String tableName) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
        query.addSelectColumn(Column.getColumn(tableName, "*"));
        return PersistenceDBUtil.getPersistence().get(query);
    }
}
