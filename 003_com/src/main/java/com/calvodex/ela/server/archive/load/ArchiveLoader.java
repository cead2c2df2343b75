/*
 * Loads the log records of one archive file, a zip or a gzipped zip, back into the system for the
 * ArchiveLoader row named by al_id, resuming from a stored line count. load reads that row,
 * resolves format, host, stored time range and load type, and marks the load as loading.
 * processFile then walks the zip entries, picks a record reader per entry, joins multi-line
 * records, extracts fields, fills time and severity, and passes each JSON record to the subclass
 * hooks addSysToFile or addEvtToFile. Each time the flush count of records is reached it saves
 * progress to the row and cycles the subclass temp file through closeTempFile, dump(false) and
 * initTempFile. At the end it calls dump(true) and marks the load loaded. Status also goes to the
 * SysArchivedFiles row or to the import LogProperties, depending on the load type.
 */
package com.calvodex.ela.server.archive.load;

import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.imp.AbstractEncryptionHandler;
import com.adventnet.sa.server.imp.Encryption256Bit;
import com.adventnet.sa.server.imp.EncryptionAPI;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.formats.ArchiveFormat;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.formats.FormatDetailsCache;
import com.calvodex.ela.server.archive.load.fileidentifier.ArchiveFileIdentifier;
import com.calvodex.ela.server.archive.load.fileidentifier.ArchiveFileV1Identifier;
import com.calvodex.ela.server.archive.load.fileidentifier.ArchiveFileV2Identifier;
import com.calvodex.ela.server.archive.load.fileidentifier.ArchiveFileV3Identifier;
import com.calvodex.ela.server.archive.load.sanitizer.AS400LogSanitizer;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.device.DeviceCache;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.Constants;
import com.calvodex.ela.server.reports.converter.SyslogFacilityConverter;
import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the storage side through the abstract hooks. The fields hold the state of one
 * load: they are filled by load and changed while processFile reads.
 */
public abstract class ArchiveLoader {
    private static Logger logger = Logger.getLogger(com.calvodex.ela.server.archive.load.ArchiveLoader.class.getName());
    /**
     * al_id keys the ArchiveLoader row that is read and updated. ref_id keys the SysArchivedFiles
     * row that updateImportOrLoadStatus writes for index and database loads.
     */
    protected Long al_id = null;
    protected Long ref_id = null;
    protected ArchiveFormat archiveFormat;
    protected String hostName;
    /**
     * Properties of the ArchiveLoader row. They are also passed to updateArchiveLoaderCurrentFile
     * each time a new entry is opened.
     */
    private Hashtable hash = null;
    /**
     * Both are set again by getReaderObj for every entry, from the suffix of the entry name.
     */
    private boolean isEncryptedFile = false;
    private AbstractEncryptionHandler encryptionHandler = null;
    /**
     * Names of entries already loaded, from the comma-separated LOADED_FILES value. getReaderObj
     * skips these entries.
     */
    private List<String> loadedFilesList = new ArrayList<String>();
    /**
     * minLogTime and maxLogTime start from the stored range, or from sentinels, and widen with
     * every record passed to addLogsToFile.
     */
    private Long minLogTime, maxLogTime;
    /**
     * The range stored before this run. getFinalStartTime and getFinalEndTime fall back to it when
     * the sentinels were never replaced.
     */
    private Long oldStartTime, oldEndTime;
    private Long hostId, loadType;
    private Long appformatID = null, appID = null;

    /**
     * yearFromStartTime is the year given to records without a YEAR field. prevMonth starts at
     * 100, so the first month seen is always below it and raises the year once; processFile
     * subtracts 1 from the start year to offset this.
     */
    private int yearFromStartTime, prevMonth = 100;
    private String archiveFormatType;
    private String  zipFileName;

    private LogProperties logProps;
    private LogBuilder logBuilder;
    private ArchiveFileIdentifier archiveFileIdentifier;
    /**
     * totalSize is the uncompressed size of the zip and is the divisor for the percentage.
     * processedSize is the summed length of the lines read. loadPercentage is the highest
     * percentage reported so far.
     */
    private Long totalSize = 0L, processedSize = 0L, loadPercentage = 0L;
    /**
     * Timestamp parsed from the zip path. It is used as the record time whenever a record has no
     * usable time fields.
     */
    private Calendar zipDate = Calendar.getInstance();
    private String fileFormatType;
    private ArchiveLoaderProperties loadProperties;
    /**
     * Lines that as400Parser pulled from the reader. They are added to readLineCount and then
     * reset after each record.
     */
    private long as400ExtraLines = 0L;

    /**
     * Only stores the properties; nothing is read from them until load runs.
     */
    public ArchiveLoader(ArchiveLoaderProperties properties) {
        this.loadProperties = properties;
    }

    /**
     * Call order used by processFile: initTempFile, then addSysToFile or addEvtToFile per record,
     * then closeTempFile and dump(false) at each flush, then initTempFile again. At the end:
     * closeTempFile, dump(true), closeStatement, deleteTempFile. On failure: closeTempFile,
     * deleteTempFile, closeStatement.
     */
    protected abstract void initLoader();
    protected abstract void addEvtToFile(JSONObject object);
    protected abstract void addSysToFile(JSONObject object);
    protected abstract void dump(boolean status);
    protected abstract void initTempFile();
    protected abstract void deleteTempFile();
    protected abstract void closeTempFile();
    protected abstract void closeStatement();

    /**
     * Returns with no status change when loading is suspended. A setup failure marks the row
     * failed and returns, so processFile runs only after every setup step has succeeded.
     */
    public void load() throws IOException {
        if (ArchiveLoadManager.isSuspended()) {
            logger.log(Level.INFO, "Low Disk Space Import Task Temporarily Suspended.");
            return;
        }
        try {
            this.al_id = loadProperties.getAlid();
            this.logBuilder = loadProperties.getLogBuilder();
            // logProps stays null without a log builder. Only the import load type reads it.
            if (logBuilder != null) {
                this.logProps = loadProperties.getLogBuilder().getLogProps();
            }

            DataObject d = ArchiveUtil.getArchiveTableDO("ArchiveLoader", al_id);
            hash = ArchiveUtil.getProperties(d.getRow("ArchiveLoader"));

            // LOADED_FILES is stored as a comma-separated list of entry names.
            if (hash.get("LOADED_FILES") != null) {
                loadedFilesList = Arrays.asList(hash.get("LOADED_FILES").toString().split(","));
            }
            this.zipFileName = (String) hash.get("FILE_NAME");
            // The row holds a format id. It is resolved to a name, and the name to the format
            // object used by the rest of the load.
            this.fileFormatType = ArchiveFormatsManager.getInstance().getArchiveFormat((Long) hash.get("ARCHIVE_FORMAT_ID")).getFormatName();
            this.archiveFormat = ArchiveFormatsManager.getInstance().getArchiveFormat(fileFormatType);

            this.hostId = (Long) hash.get("HOST_ID");
            this.hostName = DeviceCache.getInstance().getDeviceProperties(hostId).getDeviceDns_name();

            // The range starts from the stored one, so a load resumed after a suspension keeps the
            // times of the records it loaded before. Where none is stored, the sentinels mark that no
            // record has been loaded yet.
            this.minLogTime = hash.get("MIN_LOG_TIME") != null ? (Long) hash.get("MIN_LOG_TIME") : Long.MAX_VALUE;
            this.maxLogTime = hash.get("MAX_LOG_TIME") != null ? (Long) hash.get("MAX_LOG_TIME") : Long.MIN_VALUE;
            this.oldStartTime = (Long) hash.get("MIN_LOG_TIME");
            this.oldEndTime = (Long) hash.get("MAX_LOG_TIME");
            this.ref_id = (Long) hash.get("REF_ID");
            this.loadType = (Long) hash.get("LOAD_TYPE");

            totalSize = ArchiveUtil.getZipFileUncompressedSize(zipFileName);
            // Used as the default HOSTTYPE for records that carry no host type of their own.
            this.archiveFormatType = ArchiveUtil.sanitizeArchiveFormatType(fileFormatType, DeviceCache.getInstance().getDeviceProperties(hostId).getDeviceType());
            // The zip path holds a date in the pattern yyyy_MM_dd_HH_mm_ss. A parse failure lands
            // in the generic catch below.
            zipDate.setTime(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(ArchiveUtil.getDateFromZipPath(zipFileName)));

            // The row is marked loading and given a start time before initLoader runs.
            HashMap temp = new HashMap();
            temp.put("LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING);
            temp.put("LOAD_START_TIME", System.currentTimeMillis());
            ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, temp);
            updateImportOrLoadStatus(loadType, ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING, logProps);
            initLoader();
        } catch (IOException ioe) {
            ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
            updateImportOrLoadStatus(loadType, ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED, logProps);
            ioe.printStackTrace();
            logger.log(Level.INFO, "Exception while fetching file:" + zipFileName);
            return;
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception while fetching row for al_id :" + al_id);
            e.printStackTrace();
            if (loadType != null) {
                ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
                updateImportOrLoadStatus(loadType, ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED, logProps);
            }
            return;
        }

        logger.log(Level.INFO, "Archive loading initiated for:" + zipFileName + "\n with format : " + archiveFormat.getFormatName());
        processFile();
    }

    /**
     * READ_LINE_COUNT counts lines within the current entry. On resume, that many lines of the
     * first opened entry are skipped. Every later entry is read from its top.
     */
    private void processFile() throws IOException {
        FileInputStream fis = null;
        Long readLineCount = 0L;

        try {
            fis = new FileInputStream(zipFileName);
            ZipInputStream zis;
            // A .gz name means the zip stream itself is gzip-compressed, so the zip reader is
            // placed over a gzip reader.
            if (zipFileName.endsWith(".gz"))
                zis = new ZipInputStream(new GZIPInputStream(fis));
            else
                zis = new ZipInputStream(fis);
            BufferedReader br = null;
            ZipEntry ze = null;
            Long lineReadForPrevFile = 0L;
            // With no entry, br stays null, the loop never runs, and the load is marked loaded
            // with the stored range.
            if ((ze = zis.getNextEntry()) != null)
                br = getReaderObj(zis, ze, lineReadForPrevFile);
            // READ_LINE_COUNT must be set in the row. A null value throws here and the load is
            // marked failed by the outer catch.
            Long recordsFromDB = Long.parseLong(hash.get("READ_LINE_COUNT").toString());
            readLineCount = 0L;
            long records = 0, lastBatchDumped = 0;
            String data=null;

            initTempFile();

            // Minus 1 because the first record without a YEAR field always raises
            // yearFromStartTime once (prevMonth starts at 100).
            yearFromStartTime = ArchiveUtil.getYearFromSysarchivedFile(ref_id, zipDate) - 1;

            while (br != null) {
                if ((readLineCount == 0L) && (recordsFromDB > readLineCount)) {
                    moveReadLine(br, recordsFromDB);
                    readLineCount = recordsFromDB;
                }
                data = getRecord(br);
                // Counted before the null check, so the end-of-entry read is counted as well.
                readLineCount++;
                if (data == null) {
                    // getReaderObj may skip ignored entries. It returns null when none are left,
                    // which ends the loop.
                    if((ze = zis.getNextEntry()) != null) {
                        lineReadForPrevFile = readLineCount;
                        readLineCount = 0L;
                        recordsFromDB = 0L;
                        br = getReaderObj(zis, ze, lineReadForPrevFile);
                        continue;
                    }
                    else
                        break;
                }
                // Blank lines are counted but produce no record.
                if (data.trim().isEmpty())
                    continue;

                // A line the identifier rejects is taken as the start of a multi-line record.
                // Following lines are appended with a space until the joined text matches or the
                // entry ends; unmatched text is still parsed below.
                if (!archiveFileIdentifier.isDataMatched(data)) {
                    if (data.matches("^\\s*$"))
                        continue;
                    // Join following lines until the record is complete or the entry ends
                    while (true) {
                        String tempData = getRecord(br);
                        readLineCount++;
                        if (tempData != null) {
                            data = data + " " + tempData;
                            if (archiveFileIdentifier.isDataMatched(data))
                                break;
                        }
                        else
                            break;
                    }
                }
                try {
                    // In JSON archives one record is a JSON array, and each element becomes its
                    // own record.
                    if (archiveFileIdentifier.isJsonFormattedData()) {
                        JSONArray logList = new JSONArray(data);
                        for (int i = 0; i < logList.length(); i++) {
                            JSONObject logObj = logList.getJSONObject(i);
                            addLogsToFile(logObj, data);
                            records++;
                        }
                    }
                    else {
                        Hashtable paramMap = null;
                        // as400Parser may consume one extra line. It is added to readLineCount so
                        // a resume skips it too.
                        if ("ibm_as400".equals(archiveFormat.getFormatName())) {
                            paramMap = as400Parser(data, br);
                            readLineCount += as400ExtraLines;
                            as400ExtraLines = 0L;
                            if (paramMap.isEmpty())
                                continue;
                            addLogsToFile(new JSONObject(paramMap), data);
                            records++;
                        } else {
                            paramMap = new Hashtable();
                            // HOSTID is given to the extractor and removed again, so an empty map
                            // means nothing was extracted.
                            paramMap.put("HOSTID", hostId);
                            archiveFileIdentifier.getFieldExtractor().extractFields(paramMap, data);
                            paramMap.remove("HOSTID");
                            if (paramMap.isEmpty())
                                continue;

                            updateTimeAndDate(paramMap);
                            updateSeverity(data, paramMap);
                            addLogsToFile(new JSONObject(paramMap), data);
                            records++;
                        }
                    }
                } catch (Exception e) {
                    logger.info("Exception"+e.toString()+"  -- Unparsed record: " + data);
                }
                // Flushes when records crosses a multiple of the flush count. Example: with 1000,
                // going from 999 to 1000 gives 1000/1000 = 1 > 0, and lastBatchDumped becomes 1. A
                // JSON array that jumps past several multiples causes only one flush.
                if (records / archiveFileIdentifier.getFlushRecordsCount() > lastBatchDumped) {
                    lastBatchDumped = records / archiveFileIdentifier.getFlushRecordsCount();
                    // A totalSize of zero throws here, and the load is marked failed.
                    Long tempPer = (processedSize * 100) / totalSize;
                    HashMap h = new HashMap();
                    h.put("READ_LINE_COUNT", new Long(readLineCount));
                    h.put("MIN_LOG_TIME", minLogTime);
                    h.put("MAX_LOG_TIME", maxLogTime);
                    // The stored percentage only rises. A lower value is left out of the update.
                    if (tempPer >= loadPercentage) {
                        loadPercentage = tempPer;
                        h.put("LOAD_PERCENTAGE", loadPercentage);
                    }
                    // These saved values are what a later load reads back as MIN_LOG_TIME,
                    // MAX_LOG_TIME and READ_LINE_COUNT.
                    ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, h);
                    updateImportOrLoadStatus(loadType, ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING, logProps);

                    closeTempFile();
                    dump(false);
                    // After a suspension the method returns with the row still marked loading and
                    // the saved progress in place. The temp file is not reopened.
                    if (ArchiveLoadManager.isSuspended())
                        return;
                    initTempFile();
                }
            }
            // Final flush, then release of the subclass resources, before the row is marked
            // loaded.
            closeTempFile();
            dump(true);
            closeStatement();
            deleteTempFile();
            HashMap h = new HashMap();
            h.put("LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED);
            h.put("MIN_LOG_TIME", minLogTime);
            h.put("MAX_LOG_TIME", maxLogTime);
            h.put("READ_LINE_COUNT", new Long(readLineCount));
            h.put("LOAD_PERCENTAGE", 100L);
            h.put("LOAD_END_TIME", System.currentTimeMillis());

            ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, h);
            updateImportOrLoadStatus(loadType, ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED, logProps);

            logger.info("load has been completed and READ_LINE_COUNT is : " + readLineCount);

        } catch (Exception e) {
            e.printStackTrace();
            // Cleanup runs in its own try so that a failure there does not stop the status from
            // being set to failed.
            try {
                closeTempFile();
                deleteTempFile();
                closeStatement();
            } catch (Exception ce) {
                ce.printStackTrace();
            }
            ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
            updateImportOrLoadStatus(loadType, ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED, logProps);
        } finally {
            try {
                // Closing the file stream also ends the zip and reader chain built on it.
                if(fis!=null)
                    fis.close();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a syslog priority from a leading <N>, where '>' must sit at index 1 to 5. Example:
     * "<34>msg" gives 34. A non-digit, or no prefix, gives 190. The record is never empty here,
     * because blank records are skipped before this is called.
     */
    private int getPriority(String log){
        int pri = 190;
        if(log.charAt(0) == '<'){
            try{
                int end = log.indexOf('>');
                if(end > 0 && end < 6){
                    pri = 0;
                    for(int i = 1; i < end; i++){
                        if(Character.isDigit(log.charAt(i))){
                            pri = (pri * 10) + Character.getNumericValue(log.charAt(i));
                        }else{
                            pri = 190;
                            break;
                        }
                    }
                }
            }catch(Exception e){}
        }
        return pri;
    }

    /**
     * Only used when the extractor found no SEVERITY. Example: priority 34 gives facility 34/8 =
     * 4, looked up in SYS_LOG_FACILITY_LIST, and severity 34%8 = 2. The default 190 gives facility
     * 23 and severity 6.
     */
    private void updateSeverity(String data, Hashtable paramMap){
        if(!paramMap.containsKey("SEVERITY")){
            int priVal = getPriority(data);
            Integer facility = priVal / 8;
            Integer severity = priVal % 8;
            paramMap.put("FACILITY",Constants.SYS_LOG_FACILITY_LIST.get(facility));
            paramMap.put("SEVERITY", severity);
        }
    }


    /**
     * Advances through entries until one can be loaded. The continue jumps to the loop condition,
     * which fetches the next entry. Returns null when entries run out. The reader wraps the zip
     * stream directly, so it ends at the end of the current entry.
     */
    private BufferedReader getReaderObj(ZipInputStream zis, ZipEntry entry, Long lineReadForPrevFile) {
        BufferedReader readerObj = null;
        try {
            do {
                logger.log(Level.INFO,"Previous record line count :: "+lineReadForPrevFile + " Opening new file :: "+ entry.getName());
                if (entry.getName().equals("archivedesc.properties") || entry.getName().endsWith(".sgn") || loadedFilesList.contains(entry.getName()))
                    continue;

                readerObj = new BufferedReader(new InputStreamReader(zis, StandardCharsets.UTF_8));

                ArchiveUtil.updateArchiveLoaderCurrentFile(hash, loadedFilesList, al_id, entry.getName());

                if (entry.getName().endsWith("_enc")) {
                    isEncryptedFile = true;
                    // A name ending in _enc marks an encrypted entry. The _256_enc suffix selects
                    // the 256-bit handler, and any other _enc name uses EncryptionAPI.
                    encryptionHandler = entry.getName().endsWith("_256_enc") ? Encryption256Bit.getInstance(entry.getName()) : EncryptionAPI.getInstance(entry.getName());
                } else {
                    isEncryptedFile = false;
                }

                // _v2 is tested before _v3, so a name containing both is read as V2. A name with
                // neither is read as V1.
                if (entry.getName().contains("_v2"))
                    archiveFileIdentifier = new ArchiveFileV2Identifier(archiveFormat);
                else if (entry.getName().contains("_v3"))
                    archiveFileIdentifier = new ArchiveFileV3Identifier(archiveFormat);
                else
                    archiveFileIdentifier = new ArchiveFileV1Identifier(archiveFormat);

                break;
            } while ((entry = zis.getNextEntry()) != null);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so that processFile's outer catch marks the load failed.
            throw new RuntimeException(e);
        }
        return readerObj;
    }

    /**
     * Returns null at the end of an entry. Encrypted lines are decrypted directly for V1 entries,
     * and decrypted then gunzipped for V2 and V3 entries. processedSize grows by the raw line
     * length, before decryption.
     */
    private String getRecord(BufferedReader br) throws IOException {
        String record = null;
        if (br == null) {
            return record;
        }
        if (isEncryptedFile) {
            record = encryptionHandler.readEncryptedLine(br);
            if (record != null) {
                processedSize+=record.length();
                try {
                    if(archiveFileIdentifier instanceof ArchiveFileV1Identifier)
                        record = encryptionHandler.decryptLog(record, true);
                    else
                        record=  ArchiveUtil.gzipDecompress(encryptionHandler.decryptLog(record));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            if(archiveFileIdentifier instanceof ArchiveFileV3Identifier) {
                record = readFormattedJSONArchive(br);
            } else {
                record = br.readLine();
            }
            if (record != null) {
                processedSize += record.length();
            }
        }
        return record;
    }

    /**
     * Skips lines without decrypting them, using the same line reader as getRecord so that the
     * counts agree. If the entry has fewer lines, a read returns null and the length call throws.
     */
    private void moveReadLine(BufferedReader br, Long lineNumber) throws IOException {
        for (int temp = 0; temp < lineNumber; temp++) {
            if (isEncryptedFile) {
                processedSize+=encryptionHandler.readEncryptedLine(br).length();
            } else if (archiveFileIdentifier instanceof ArchiveFileV3Identifier) {
                processedSize+=readFormattedJSONArchive(br).length();
            } else {
                processedSize+=br.readLine().length();
            }
        }
    }

    /**
     * The record time widens the stored range before the record is written. A JSONException, such
     * as one from a record without TIME, is printed and the record is not written.
     */
    private void addLogsToFile(JSONObject logObj, String data ) {
        try {
            Long logTime = getTime(logObj);
            if (logTime.compareTo(maxLogTime) > 0)
                maxLogTime = new Long(logTime);
            if (logTime.compareTo(minLogTime) < 0)
                minLogTime = new Long(logTime);

            if (archiveFormat.isSyslogFormat())
                addSysToFile(updateSysRecord(logObj, data));
            else
                addEvtToFile(updateEvtRecord(logObj));
        }catch(JSONException e) {
        e.printStackTrace();
    }
    }

    /**
     * Records with FORMAT_NAME are tagged as Application with the cached format and app ids; the
     * others get the host type and host id. For V1 entries, a SEVERITY of "-" or a missing
     * SEVERITY falls back to COMMON_SEVERITY, and then to "Information".
     */
    private JSONObject updateEvtRecord(JSONObject records) {
        try {
            records.put("HOSTNAME", hostName);
            if (records.has("FORMAT_NAME")) {
                records.put("TYPE", "Application");
                records.put("FORMATID", getAppFormatID());
                records.put("APPID", getAppID());
            } else {
                if (!records.has("HOSTTYPE")) {
                    records.put("HOSTTYPE", archiveFormatType);
                }
                records.put("HOSTID", hostId);
            }
            if (records.has("MESSAGE")&&(!records.has("MSGFIELD")))
                records.put("MSGFIELD", records.get("MESSAGE"));
            if(archiveFileIdentifier instanceof ArchiveFileV1Identifier) {
                if("-".equals(records.optString("SEVERITY","-")))
                    records.put("SEVERITY", WindowsSeverityConverter.convertString(records.optString("COMMON_SEVERITY", "Information")));
                else
                    records.put("SEVERITY", WindowsSeverityConverter.convertString(records.optString("SEVERITY", "Information")));
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return records;
    }

    /**
     * MESSAGESTART is 1-based. The slice is taken only when it ends exactly at the end of FULLLOG.
     * Example: length 20, start 5, length 16 gives 5+16-1 = 20, so the slice is substring(4, 20).
     * Otherwise the whole FULLLOG is kept.
     */
    private JSONObject updateSysRecord(JSONObject records, String data ) {
        try {
            String message = records.has("FULLLOG") ? records.optString("FULLLOG",null)  : null;
            if(records.has("MESSAGESTART")) {
                int msgStart = Integer.valueOf(Integer.parseInt((String) records.get("MESSAGESTART")));
                int msgLength = Integer.valueOf(Integer.parseInt((String) records.get("MESSAGELEN")));
                if ((message.length()) == (msgStart + msgLength - 1)) {
                    //To avoid String indexOutOfBoundsException in messages
                    message = message.substring(msgStart - 1, msgStart + msgLength - 1); // MSG_START STARTS AT COLUMN 1, BUT THE ORIGINAL LOG IS INDEXED FROM 0, HENCE MSGSTART - 1
                }
            }
            else if (records.has("MESSAGE")) {
                message = records.optString("MESSAGE",null);
            }
            else {
                message = data;
            }
            records.put("HOSTNAME", hostName);
            records.put("HOSTID", hostId);
            // Application records keep the message as RAWLOG; host records keep it as MSGFIELD.
            if (records.has("FORMAT_NAME")) {
                records.put("TYPE", "Application");
                records.put("FORMATID", getAppFormatID());
                records.put("APPID", getAppID());
                records.put("RAWLOG", message);
            }
            else {
                if (!records.has("HOSTTYPE")) {
                    records.put("HOSTTYPE", archiveFormatType);
                }
                records.put("MSGFIELD", message);
            }
            // For V1 entries a PRI field is split into severity (PRI % 8) and facility (PRI / 8).
            if(archiveFileIdentifier instanceof ArchiveFileV1Identifier && records.has("PRI")){
                int pri = Integer.parseInt((String)records.get("PRI"));
                records.put("SEVERITY", SyslogSeverityConverter.convert(pri % 8));
                records.put("FACILITY", SyslogFacilityConverter.convert(pri / 8 ));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * A map holding only HOSTID after extraction means nothing matched. One more line is then
     * appended with no separator, and extraction is retried on the joined text. HOSTID is removed
     * before the map is returned.
     */
    private Hashtable as400Parser(String data, BufferedReader br) {
        Hashtable paramMap = new Hashtable();
        try {
            data = AS400LogSanitizer.getInstance().sanitizeReadLog(data);
            paramMap.put("HOSTID", hostId);
            archiveFileIdentifier.getFieldExtractor().extractFields(paramMap, data);
            if (paramMap.size() == 1) {
                String tempData = getRecord(br);
                if (tempData != null) {
                    as400ExtraLines++;
                    data = data + tempData;
                    archiveFileIdentifier.getFieldExtractor().extractFields(paramMap, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramMap.remove("HOSTID");
        return paramMap;
    }

    /**
     * TIME may be a Long or a numeric string. Any other type gives null. A missing key throws
     * JSONException.
     */
    private Long getTime(JSONObject resultMap) throws JSONException{
        Object time = resultMap.get("TIME");
        if (time instanceof Long)
            return (Long) time;
        else if (time instanceof String)
            return Long.parseLong((String) time);
        else
            return null;
    }

    /**
     * Index and database loads write the SysArchivedFiles row: the final range and status when
     * loaded, the failed status when failed, and an empty map when loading. Import loads write
     * LogProperties with the status code for each case, and the log builder is closed on loaded or
     * failed. Other types change nothing.
     */
    private void updateImportOrLoadStatus(Long indexType, Long status, LogProperties logProps) throws IOException {
        if (indexType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX) || indexType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE)) {
            HashMap updateMap = new HashMap();
            if (status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED)) {
                updateMap.put("START_TIME", getFinalStartTime());
                updateMap.put("END_TIME", getFinalEndTime());
                updateMap.put("STATUS", ArchiveConstants.ARCHIVE_LOADED);
            } else if (status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED)) {
                updateMap.put("STATUS", ArchiveConstants.ARCHIVE_FAILED);
            }
            ArchiveUtil.updateArchiveStatus("SysArchivedFiles", ref_id, updateMap);
        } else if (indexType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_IMPORT)) {
            if (status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED)) {
                logProps.setStatus(12196L);
                logProps.setTotalParsedSize(100.0);
                logProps.setLogStartsTime(getFinalStartTime());
                logProps.setLogEndsTime(getFinalEndTime());
                try {
                    ImportUtils.updateDb(logProps);
                } catch (IllegalArgumentException | DataAccessException e) {
                    e.printStackTrace();
                }
                logBuilder.close();
            } else if (status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED)) {
                logProps.setStatus(12197L);
                try {
                    ImportUtils.updateDb(logProps);
                } catch (IllegalArgumentException | DataAccessException e) {
                    e.printStackTrace();
                }
                logBuilder.close();
            } else if (status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING)) {
                logProps.setStatus(12195L);
                logProps.setTotalParsedSize(loadPercentage.doubleValue());
                try {
                    ImportUtils.updateDb(logProps);
                } catch (IllegalArgumentException | DataAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs MONTH, DATE, HOUROFDAY, MINUTES and SECONDS. Without YEAR, the year rises whenever the
     * month goes back. Example: start year Y-1, months 11, 12, 1 give years Y, Y, Y+1. A
     * non-numeric part falls back to the zip date. The date keys are removed once TIME is set.
     */
    private void updateTimeAndDate(Hashtable paramMap) {
        if (paramMap.containsKey("MONTH") && paramMap.containsKey("DATE") && paramMap.containsKey("HOUROFDAY") && paramMap.containsKey("MINUTES") && paramMap.containsKey("SECONDS")) {
            try {
                int year;
                if (paramMap.containsKey("YEAR"))
                {
                    year=Integer.parseInt(paramMap.get("YEAR").toString());
                }
                else {
                    // A month may be numeric or a name. A name is mapped through DateFormatUtil.
                    int monthInCurrentLogLine = StringUtils.isNumeric(paramMap.get("MONTH").toString()) ? Integer.parseInt(paramMap.get("MONTH").toString()) : DateFormatUtil.getMonthInteger(paramMap.get("MONTH").toString());
                    if (monthInCurrentLogLine < prevMonth) {
                        yearFromStartTime++;
                    }
                    year= yearFromStartTime;
                    prevMonth=monthInCurrentLogLine;
                }
                Calendar cal = Calendar.getInstance();
                cal.clear();
                int month;
                if (StringUtils.isNumeric((String) paramMap.get("MONTH")))
                    month = Integer.parseInt((String) paramMap.get("MONTH"));
                else
                    month = DateFormatUtil.getMonthInteger((String) paramMap.get("MONTH"));
                cal.set(year, month - 1, Integer.parseInt(paramMap.get("DATE").toString()), Integer.parseInt(paramMap.get("HOUROFDAY").toString()), Integer.parseInt(paramMap.get("MINUTES").toString()), Integer.parseInt(paramMap.get("SECONDS").toString()));
                paramMap.put("TIME", cal.getTimeInMillis());
            } catch (NumberFormatException e) {
                paramMap.put("TIME",zipDate.getTimeInMillis());
            }
            paramMap.keySet().removeAll(ArchiveConstants.DATE_KEY_REMOVAL);
        } else if (!paramMap.containsKey("TIME")){
            paramMap.put("TIME", zipDate.getTimeInMillis());
        }
    }

    /**
     * Cached after the first lookup. getAppID reads this field, so this method must run first;
     * both update methods call it on the line before.
     */
    private Long getAppFormatID(){
        if(appformatID == null)
            appformatID = FormatDetailsCache.getInstance().getFormatID(archiveFormat.getFormatName());
        return appformatID;
    }

    private Long getAppID() {
        if(appID == null)
            appID = FormatDetailsCache.getInstance().getAppID(hostId, appformatID);
        return appID;
    }

    /**
     * Reads characters until a CR LF pair, so a lone LF stays inside the record. cr starts as DEL
     * so the first character cannot complete a pair. Reading stops at the end of the stream or at
     * a NUL character, because the test is > 0. Example: "{...}\n{...}\r\n" comes back as a single
     * record.
     */
    private String readFormattedJSONArchive(BufferedReader br)
    {
        int val = -1;
        StringBuilder line = new StringBuilder();
        char cr = '\u007f';
        try {
            while (( val = br.read()) > 0 ) {
                char lf = (char) val;
                if ( lf == '\n' && cr == '\r' )
                    break;

                cr = lf;
                line.append(lf);
            }
            if(line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
                line.deleteCharAt(line.length() - 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String result = line.toString().trim();
        // An empty result with no data left means the entry has no more data, the same as a null from readLine.
        if (result.isEmpty() && val <= 0) {
            return null;
        }
        return result;
    }

    /**
     * Null when no range was stored and no record was loaded in this run. getFinalEndTime follows
     * the same rule.
     */
    private Long getFinalStartTime() {
        return minLogTime == Long.MAX_VALUE ? oldStartTime : minLogTime;
    }

    private Long getFinalEndTime() {
        return maxLogTime == Long.MIN_VALUE ? oldEndTime : maxLogTime;
    }

}
