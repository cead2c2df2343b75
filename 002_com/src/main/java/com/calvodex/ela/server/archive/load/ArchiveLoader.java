/*
 * Loads one archived log file back into the store, record by record. load reads the ArchiveLoader
 * row into instance fields, marks the load as loading and calls initLoader. processFile then walks
 * each zip entry (gzip-wrapped when the name ends in .gz) and reads plain, encrypted or
 * CRLF-delimited JSON records. It joins continuation lines, turns each record into a JSONObject
 * and passes it to addSysToFile or addEvtToFile. Every getFlushRecordsCount records it saves
 * progress and calls closeTempFile, dump(false) and initTempFile; at the end it calls dump(true),
 * closeStatement and deleteTempFile and marks the load LOADED.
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
import com.calvodex.ela.server.reports.converter.SyslogSeverityConverter;
import com.calvodex.ela.server.reports.converter.WindowsSeverityConverter;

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
 * The Archive Loader "load" method reads the archived file, parses each
 * record and hands it to the sub classes, which write the records into their
 * temp files and dump them.
 **/
public abstract class ArchiveLoader {

	private static Logger logger = Logger.getLogger(ArchiveLoader.class
			.getName());

	/**
	 * Key of the ArchiveLoader row whose status, progress and line count this load writes.
	 */
	protected Long al_id = null;
	/**
	 * Key of the SysArchivedFiles row updated for index and database loads; also passed to
	 * getYearFromSysarchivedFile to derive the starting year.
	 */
	protected Long ref_id = null;
	protected ArchiveFormat archiveFormat;
	protected String hostName;
	/**
	 * Properties of the ArchiveLoader row read in load; READ_LINE_COUNT and LOADED_FILES come from
	 * here, and it is passed along when the current entry name is recorded.
	 */
	private Hashtable hash = null;
	/**
	 * Set per entry by getReaderObj: names ending in _enc are encrypted, and _256_enc selects
	 * Encryption256Bit instead of EncryptionAPI.
	 */
	private boolean isEncryptedFile = false;
	private AbstractEncryptionHandler encryptionHandler = null;
	/**
	 * Entry names from the comma-separated LOADED_FILES column; getReaderObj skips any entry
	 * listed here.
	 */
	private List<String> loadedFilesList = new ArrayList<String>();

	// log time instance variables
	private Long minLogTime;
	/**
	 * Starts from the stored MIN_LOG_TIME and MAX_LOG_TIME; addLogsToFile widens the range per
	 * record, and it is saved at each flush and on completion.
	 */
	private Long maxLogTime;

	private Long hostId;
	/**
	 * Chooses in updateImportOrLoadStatus whether SysArchivedFiles or the import LogProperties get
	 * the status.
	 */
	private Long loadType;
	/**
	 * Both ids are looked up once and cached by getAppFormatID and getAppID.
	 */
	private Long appformatID = null;
	private Long appID = null;

	/**
	 * Year given to records without a YEAR field; it starts one below the archive year so that the
	 * first record's month check raises it to that year.
	 */
	private int yearFromStartTime;
	/**
	 * 100 exceeds any month, so the first record always advances yearFromStartTime; afterwards a
	 * drop in month, such as 12 to 1, advances it again.
	 */
	private int prevMonth = 100;

	/**
	 * Default HOSTTYPE for records that carry none, derived from the format name and device type.
	 */
	private String archiveFormatType;
	/**
	 * Archive path; a .gz suffix adds a GZIP layer under the zip reader, and the path also carries
	 * the timestamp parsed into zipDate.
	 */
	private String zipFileName;
	private LogProperties logProps;
	private LogBuilder logBuilder;
	private ArchiveFileIdentifier archiveFileIdentifier;

	/**
	 * Uncompressed size of the archive, used as divisor for the load percentage.
	 */
	private Long totalSize = 0L;
	/**
	 * Sum of characters read, including skipped lines; 250 of a totalSize of 1000 gives 25
	 * percent.
	 */
	private Long processedSize = 0L;
	private Long loadPercentage = 0L;
	/**
	 * Lines as400Parser read beyond the first; reset on each call and added to readLineCount by
	 * processFile.
	 */
	private int as400ExtraLines = 0;

	/**
	 * Archive timestamp from the path pattern yyyy_MM_dd_HH_mm_ss; used as TIME when a record has
	 * no usable date.
	 */
	private Calendar zipDate = Calendar.getInstance();

	private String fileFormatType;
	private ArchiveLoaderProperties loadProperties;

	/**
	 * Only stores the properties; all reading and status updates start in load.
	 */
	public ArchiveLoader(ArchiveLoaderProperties properties) {
		loadProperties = properties;
	}

	/**
	 * should be implemented by the sub loaders to set up the loader
	 */
	protected abstract void initLoader();

	/**
	 * should be implemented by the sub loaders for adding events into channel
	 */
	protected abstract void addEvtToFile(JSONObject record);

	/**
	 * should be implemented by the sub loaders for adding syslogs into channel
	 */
	protected abstract void addSysToFile(JSONObject record);

	/**
	 * should be implemented by the sub loaders for dumping the collected data
	 */
	protected abstract void dump(boolean isFinal);

	/**
	 * should be implemented by the sub loaders to manage files
	 */
	protected abstract void initTempFile();

	/**
	 * Called after the final dump and again on failure.
	 */
	protected abstract void deleteTempFile();

	/**
	 * Called before every dump so the sub loader's temp data is complete.
	 */
	protected abstract void closeTempFile();

	protected abstract void closeStatement();

	/**
	 * Reads the loader details, marks the load as started, prepares the sub
	 * loader and then processes the archive file.
	 */
	public void load() {
		// While suspended the row is left untouched, so its status stays as it was.
		if (ArchiveLoadManager.isSuspended()) {
			logger.log(Level.INFO, "Low Disk Space Import Task Temporarily Suspended.");
			return;
		}
		try {
			// al_id
			al_id = loadProperties.getAlid();
			// The log builder exists only for import loads; logProps stays null otherwise and is
			// used only by the import branch of updateImportOrLoadStatus.
			logBuilder = loadProperties.getLogBuilder();

			if(logBuilder!=null){
				logProps = loadProperties.getLogBuilder().getLogProps();

			}
			DataObject dObj = ArchiveUtil.getArchiveTableDO("ArchiveLoader",
					al_id);
			// hash keeps the row's values as column-to-value pairs for the reads below.
			hash = ArchiveUtil.getProperties(dObj.getRow("ArchiveLoader"));

			if (hash.get("LOADED_FILES") != null) {
				// Arrays.asList gives a fixed-size view of the split names.
				loadedFilesList = Arrays
						.asList(hash.get("LOADED_FILES").toString().split(","));
			}

			zipFileName = (String) hash.get("FILE_NAME");
			// The stored format id is resolved to a name, and the format object is then fetched by
			// that name.
			fileFormatType = ArchiveFormatsManager.getInstance()
					.getArchiveFormat(((Long) hash.get("ARCHIVE_FORMAT_ID")))
					.getFormatName();
			archiveFormat = ArchiveFormatsManager.getInstance().getArchiveFormat(fileFormatType);
			hostId = (Long) hash.get("HOST_ID");

			hostName = DeviceCache.getInstance().getDeviceProperties(hostId)
					.getDeviceDns_name();

			minLogTime = (Long) hash.get("MIN_LOG_TIME");
			maxLogTime = (Long) hash.get("MAX_LOG_TIME");
			ref_id = (Long) hash.get("REF_ID");
			loadType = (Long) hash.get("LOAD_TYPE");
			// Measured before reading so the percentage has a fixed base for the whole load.
			totalSize =  ArchiveUtil.getZipFileUncompressedSize(zipFileName);
			archiveFormatType = ArchiveUtil.sanitizeArchiveFormatType(fileFormatType,
					DeviceCache.getInstance().getDeviceProperties(hostId).getDeviceType());
			zipDate.setTime(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
					.parse(ArchiveUtil.getDateFromZipPath(zipFileName)));

			// load_start_time
			HashMap temp = new HashMap();
			// LOADING and the start time are written before initLoader, so a failure there still
			// leads to FAILED through the catch blocks.
			temp.put("LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING);
			temp.put("LOAD_START_TIME",System.currentTimeMillis());
			ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id,temp);
			//update import logs to loading
			updateImportOrLoadStatus(loadType,ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING,logProps);

			initLoader();		
		} catch (IOException e) {
			ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "LOAD_STATUS",ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
			updateImportOrLoadStatus(loadType,ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED,logProps);

			e.printStackTrace();
			logger.log(Level.INFO, "Exception while fetching file:" + zipFileName);
			return;
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception while fetching row for al_id :" + al_id);
			e.printStackTrace();
			ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "LOAD_STATUS",ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
			if (loadType != null) {
				updateImportOrLoadStatus(loadType,ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED,logProps);
			}
			return;
		}

		logger.log(Level.INFO, "Archive loading initiated for:" + zipFileName  +"\n with format : "+archiveFormat.getFormatName());
		processFile();		
	}

	/**
	 * to start the archive loading based on the start line number mentioned in
	 * ArchiveLoader table.
	 */
	private void processFile() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(zipFileName);
			ZipInputStream zis;
			if (zipFileName.endsWith(".gz")) {
				zis = new ZipInputStream(new GZIPInputStream(fis));
			} else {
				zis = new ZipInputStream(fis);
			}
			BufferedReader reader = null;
			ZipEntry eachEntry = null;
			Long lineReadForPrevFile = 0L;
			// An empty archive leaves reader null, so the loop is skipped and the load is marked
			// LOADED with no records.
			if ((eachEntry = zis.getNextEntry()) != null) {
				reader = getReaderObj(zis, eachEntry, lineReadForPrevFile);
			}

			// READ_LINE_COUNT is the number of lines already consumed in the current entry by an
			// earlier, interrupted load.
			Long recordsFromDB = Long.parseLong(hash.get("READ_LINE_COUNT").toString());
			Long readLineCount = 0L;
			int records = 0;
			String data = null;
			initTempFile();
			// Subtracting one pairs with prevMonth starting at 100: the first record advances the
			// year back to the archive year.
			yearFromStartTime = ArchiveUtil.getYearFromSysarchivedFile(ref_id, zipDate) - 1;
			while (reader != null) {
				
				// Resume skip happens once, at the start of the first entry; recordsFromDB is
				// reset to 0 on entry change. With READ_LINE_COUNT 500, 500 lines are consumed and
				// counting continues from 500.
				if (readLineCount == 0 && recordsFromDB > readLineCount) {
					moveReadLine(reader, recordsFromDB);
					readLineCount = recordsFromDB;
				}
				data = getRecord(reader);

				readLineCount++;
				if (data != null) {
					// Blank lines are skipped but still counted in readLineCount, keeping the
					// resume position exact.
					if(data.trim().isEmpty()) {
						continue;
					}
					
					// A record that does not match the format is joined with following lines,
					// separated by a space, until it matches or the entry ends; "a" then "b" gives
					// "a b".
					if (!archiveFileIdentifier.isDataMatched(data)) {
						if (data.matches("^\\s*$")) {
							continue;
						}

						do {
							String tempData = getRecord(reader);
							readLineCount++;
							if (tempData != null) {
								data += " " + tempData;
							} else {
								break;
							}
						} while ((!archiveFileIdentifier.isDataMatched(data)));
					}

					try {
						if (archiveFileIdentifier.isJsonFormattedData()) {
							// JSON formatted data holds an array per record, and each element is
							// sent as its own log.
							JSONArray logList = new JSONArray(data);
							for (int i = 0; i < logList.length(); i++) {
								JSONObject logObj = logList.getJSONObject(i);
								addLogsToFile(logObj);
							}
						} else if ("ibm_as400".equals(archiveFormat.getFormatName())) {
							// as400Parser may read one more line, so readLineCount is raised by
							// as400ExtraLines to keep the resume position exact.
							Hashtable paramMap = as400Parser(data, reader);
							readLineCount += as400ExtraLines;
							if(paramMap.isEmpty()) continue; 
							addLogsToFile(new JSONObject(paramMap));
						} else {
							Hashtable paramMap = new Hashtable(archiveFileIdentifier.getFieldExtractor().
									getFieldsAsMap(data));

							// An empty map means the extractor could not parse the record; it is
							// skipped without counting.
							if(paramMap.isEmpty()) continue;
							// TIME must be set before severity and before addLogsToFile, which
							// reads TIME to update the min and max log times.
							updateTimeAndDate(paramMap);
							updateSeverity(data, paramMap);
							addLogsToFile(new JSONObject(paramMap));
						} 
						records++;
					} catch (Exception e) {
						logger.info("Exception" + e.toString() + "  -- Unparsed record: " + data);
					}

					// A flush happens each time the counted records reach a multiple of the
					// identifier's flush count.
					if ((records % archiveFileIdentifier.getFlushRecordsCount()) == 0) {
						// Integer percentage, e.g. processedSize 300 and totalSize 1200 give 25.
						Long tempPer = ((processedSize * 100) / totalSize);
						HashMap hash = new HashMap();
						hash.put("READ_LINE_COUNT", new Long(readLineCount));
						hash.put("MIN_LOG_TIME", minLogTime);
						hash.put("MAX_LOG_TIME", maxLogTime);

						// The stored percentage only rises, so a lower value from a rounding step
						// is not written.
						if ((long) tempPer >= (long) loadPercentage) {
							loadPercentage = tempPer;
							hash.put("LOAD_PERCENTAGE", loadPercentage);
						}

						ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, hash);
						updateImportOrLoadStatus(loadType,ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING,logProps);

						// Progress is saved before the dump, then the temp file is closed and
						// dumped.
						closeTempFile();
						dump(false);
						
						// When suspended after a dump the method returns with the row still
						// loading and the saved READ_LINE_COUNT, without reopening the temp file.
						if (ArchiveLoadManager.isSuspended())
							return;

						initTempFile();
					}
				} else if((eachEntry = zis.getNextEntry()) != null) {
					lineReadForPrevFile = readLineCount;
					readLineCount = 0L;
					recordsFromDB = 0L;
					reader = getReaderObj(zis, eachEntry, lineReadForPrevFile);
				} else {
					break;
				}
			}

			// temp file manipulations
			closeTempFile();
			// Final dump with isFinal true, after which the statement and temp file are released.
			dump(true);
			closeStatement();

			deleteTempFile();

			// marking as completed
			HashMap hash = new HashMap();
			hash.put("LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED);
			hash.put("MIN_LOG_TIME", minLogTime);
			hash.put("MAX_LOG_TIME", maxLogTime);
			hash.put("READ_LINE_COUNT", new Long(readLineCount));
			hash.put("LOAD_PERCENTAGE", 100L);
			hash.put("LOAD_END_TIME", System.currentTimeMillis());
			ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, hash);
			updateImportOrLoadStatus(loadType,ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED,logProps);

			logger.info("load has been completed and READ_LINE_COUNT is : "+readLineCount);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure marks both the loader row and the import or archive record as failed,
			// then releases the sub loader's resources.
			ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "LOAD_STATUS",ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
			updateImportOrLoadStatus(loadType,ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED,logProps);
			try {
				closeTempFile();
				closeStatement();
				deleteTempFile();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads a leading syslog "<n>" priority: the '>' must sit at index 1 to 5 and all characters
	 * between must be digits, e.g. "<34>msg" gives 34; otherwise 190 is returned.
	 */
	private int getPriority(String log) {

		int pri = 190;
		if (log.charAt(0) == '<') {
			try {
				int end = log.indexOf('>');
				if (end > 0 && end < 6) {
					pri = 0;
					for (int i=1; i<end; i++) {

						if (!Character.isDigit(log.charAt(i))) {
							pri = 190;
							break;
						}
						pri = (pri * 10) + Character.getNumericValue(log.charAt(i));					
					}

				}
			} catch(Exception e) {		
			}
		}
		return pri;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void updateSeverity(String data, Hashtable paramMap) {

		if (!paramMap.containsKey("SEVERITY")) {

			// Priority 34 gives facility 34/8 = 4 and severity 34%8 = 2; the default 190 gives 23
			// and 6. The facility is the list entry at that index.
			int priVal = getPriority(data);
			Integer facility = priVal / 8;
			Integer severity = priVal % 8;
			paramMap.put("FACILITY",Constants.SYS_LOG_FACILITY_LIST.get(facility));
			paramMap.put("SEVERITY", severity);
		}

	}

	/**
	 * to get the reader object if already the file is processed by existing
	 * loader and stopped in between (or) if it is first time then initialize
	 * reader will initilaze the new reader.
	 * 
	 * @param lineReadForPrevFile
	 */
	private BufferedReader getReaderObj(ZipInputStream zis, ZipEntry entry, Long lineReadForPrevFile) {

		BufferedReader readerObj = null;
		try {
			do {
				logger.log(Level.INFO, "Previous record line count :: " + lineReadForPrevFile + 
						   " Opening new file :: " + entry.getName());

				if (!entry.getName().equals("archivedesc.properties")
						&& !entry.getName().endsWith(".sgn")
						&& !loadedFilesList.contains(entry.getName())) {

					// The reader wraps the zip stream itself, so it reads only the current entry's
					// bytes until the next getNextEntry call.
					readerObj = new BufferedReader(new InputStreamReader(zis, StandardCharsets.UTF_8));

					ArchiveUtil.updateArchiveLoaderCurrentFile(hash, loadedFilesList, al_id, entry.getName());

					if (entry.getName().endsWith("_enc")) {
						isEncryptedFile = true;
						encryptionHandler = entry.getName().endsWith("_256_enc") ? 
								Encryption256Bit.getInstance(entry.getName()) : 
								EncryptionAPI.getInstance(entry.getName());
					} else {
						isEncryptedFile = false;
					}	
					
					// The identifier is chosen by name: _v2 is tested before _v3, and any other
					// name uses the V1 identifier.
					if (entry.getName().contains("_v2")) {
						archiveFileIdentifier = new ArchiveFileV2Identifier(archiveFormat);
					} else if (entry.getName().contains("_v3")) {
						archiveFileIdentifier = new ArchiveFileV3Identifier(archiveFormat);
					} else {
						archiveFileIdentifier = new ArchiveFileV1Identifier(archiveFormat);
					}
					break;
				} else {
					entry = zis.getNextEntry();
				}

			} while (entry != null);

		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that processFile's catch marks the load as failed.
			throw new RuntimeException(e);
		}

		return readerObj;
	}

	/**
	 * to get the record either encrypted or not.
	 * 
	 * @throws IOException
	 */
	private String getRecord(BufferedReader br) throws IOException {

		String record = null;
		
		if(br == null)
			return record;
		
		if (isEncryptedFile) {
			// processedSize counts the encrypted length, matching what moveReadLine counts when
			// skipping.
			record = encryptionHandler.readEncryptedLine(br);

			if (record != null) {
				processedSize += record.length();				
				try {
					// V1 entries are decrypted directly; later versions are decrypted and then
					// gzip-decompressed. If decryption fails the still-encrypted text is returned.
					if(archiveFileIdentifier instanceof ArchiveFileV1Identifier) {
						record = encryptionHandler.decryptLog(record,true);
					} else {
						record = ArchiveUtil.gzipDecompress
								(encryptionHandler.decryptLog(record));	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// V3 plain records end only at a CR LF pair, so JSON with single line feeds stays one
			// record.
			if (archiveFileIdentifier instanceof ArchiveFileV3Identifier) {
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
	 * to move the line to start line number as mentioned in the ArchiveLoader
	 * table.
	 * 
	 * @param br
	 * @param lineNumber
	 * @throws IOException
	 */
	private void moveReadLine(BufferedReader br, Long lineNumber)
			throws IOException {

		// Consumes records with the same readers as getRecord but does not decrypt them, and adds
		// their sizes so the percentage continues from the resume point.
		for (int temp = 0; temp < lineNumber; temp++) {
			if (isEncryptedFile) {
				processedSize += encryptionHandler.readEncryptedLine(br).length();
			} else if (archiveFileIdentifier instanceof ArchiveFileV3Identifier) {
				processedSize += readFormattedJSONArchive(br).length();
			} else {
				processedSize += br.readLine().length();
			}
		}

	}

	/**
	 * method used for writing logs separately for syslog and evtlogs.
	 * 
	 * @param logObj
	 */
	private void addLogsToFile(JSONObject logObj) {

		try {
			// update max and min time at the start
			Long logTime = getTime(logObj);
			// Each record's TIME widens the range stored in MIN_LOG_TIME and MAX_LOG_TIME.
			if (logTime.compareTo(maxLogTime) > 0) {
				maxLogTime = new Long(logTime);
			}
			if (logTime.compareTo(minLogTime) < 0) {
				minLogTime = new Long(logTime);
			}

			// call syslog and evtlog specific methods
			if (archiveFormat.isSyslogFormat()) {
				addSysToFile(updateSysRecord(logObj));
			} else {
				addEvtToFile(updateEvtRecord(logObj));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * to update events record with hostId
	 * 
	 * @param records
	 */
	private JSONObject updateEvtRecord(JSONObject records) {

		try {
			records.put("HOSTNAME", hostName);

			// Application records get type Application and the cached format and application ids;
			// other records get HOSTID and a default HOSTTYPE.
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

			if (records.has("MESSAGE") && !records.has("MSGFIELD")) {
				records.put("MSGFIELD", records.get("MESSAGE"));
			}
			
			// V1 archives hold the severity as text, converted here with Information as the
			// default.
			if(archiveFileIdentifier instanceof ArchiveFileV1Identifier) {
				records.put("SEVERITY", WindowsSeverityConverter.convertString(records.optString("SEVERITY", "Information")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return records;
	}

	/**
	 * Method to update syslogs record with hostId.
	 * 
	 * @param records
	 */
	private JSONObject updateSysRecord(JSONObject records) {

		try {
			String message = records.has("FULLLOG") ? records.getString("FULLLOG") : null;

			// MESSAGESTART and MESSAGELEN are 1-based; the message is cut out only when it ends at
			// the end of FULLLOG. FULLLOG of length 20, start 6 and length 15 give 6+15-1 = 20, so
			// substring(5, 20).
			if (records.has("MESSAGESTART")) {
				int msgStart = Integer.valueOf(Integer.parseInt((String) records.get("MESSAGESTART")));
				int msgLength = Integer.valueOf(Integer.parseInt((String) records.get("MESSAGELEN")));

				if (message.length() == msgStart + msgLength - 1) {
					message = message.substring(msgStart - 1, (msgStart + msgLength - 1));
				}
			} else if (records.has("MESSAGE")) {
				message = records.getString("MESSAGE");
			}

			records.put("HOSTNAME", hostName);
			records.put("HOSTID", hostId);

			// Application syslogs keep the message as RAWLOG, others as MSGFIELD.
			if (records.has("FORMATNAME")) {
				records.put("TYPE", "Application");
				records.put("FORMATID", getAppFormatID());
				records.put("APPID", getAppID());
				records.put("RAWLOG", message);
			} else {

				if (!records.has("HOSTTYPE")) {
					records.put("HOSTTYPE", archiveFormatType);
				}

				records.put("MSGFIELD", message);
			}

			// For V1 archives the PRI field gives severity as pri%8 and facility as pri/8.
			if (archiveFileIdentifier instanceof ArchiveFileV1Identifier && records.has("PRI")) {
				int pri = Integer.parseInt((String)records.get("PRI"));
				records.put("SEVERITY", SyslogSeverityConverter.convert(pri % 8));
				records.put("FACILITY", SyslogFacilityConverter.convert(pri / 8));				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return records;
	}

	/**
	 * Sanitizes the line and extracts fields; if nothing matches, it appends the next line without
	 * a separator and tries once more. On an exception the map so far, possibly empty, is returned
	 * and the caller skips an empty one.
	 */
	private Hashtable as400Parser(String data, BufferedReader reader) {
		Hashtable paramMap = new Hashtable();
		as400ExtraLines = 0;
		try {
			data = AS400LogSanitizer.getInstance().sanitizeReadLog(data);
			paramMap = new Hashtable(archiveFileIdentifier.getFieldExtractor().
					getFieldsAsMap(data));

			if (paramMap.isEmpty()) {
				String tempData = getRecord(reader);

				if (tempData != null) {
					as400ExtraLines++;
					data += tempData;
					paramMap = new Hashtable(archiveFileIdentifier.getFieldExtractor().
							getFieldsAsMap(data));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramMap;
	}

	/**
	 * function to get the time value from Json object
	 * 
	 * @param logObj
	 * @throws JSONException
	 */
	private Long getTime(JSONObject logObj) throws JSONException {

		Long logTime = null;
		// TIME can be a Long or a numeric string; any other type gives null.
		Object time = logObj.get("TIME");

		if (time instanceof Long) {
			logTime = (Long) time;
		} else if (time instanceof String) {
			logTime = Long.parseLong((String) time);
		}
		return logTime;
	}

	private void updateImportOrLoadStatus(Long indexType,Long status ,LogProperties logProps)
	{

		// Index and database loads report to the SysArchivedFiles row, import loads to the import
		// LogProperties.
		if(indexType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX) || indexType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_DATABASE))
		{
			HashMap updateMap = new HashMap();
			// Only LOADED and FAILED add values here; for LOADING the update map stays empty.
			if(status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED)){
				updateMap.put("START_TIME", minLogTime);
				updateMap.put("END_TIME", maxLogTime);
				updateMap.put("STATUS",ArchiveConstants.ARCHIVE_LOADED);
			}else if(status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED)){
				updateMap.put("STATUS",ArchiveConstants.ARCHIVE_FAILED);	
			}
			ArchiveUtil.updateArchiveStatus("SysArchivedFiles", ref_id, updateMap);
		}
		
		else if(indexType.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_IMPORT))
		{
			if(status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED))
			{
				// Completion stores a status code, a parsed size of 100 and the log time range,
				// then closes the log builder.
				logProps.setStatus(12196L);
				logProps.setTotalParsedSize(100);
				logProps.setLogStartsTime(minLogTime);
				logProps.setLogEndsTime(maxLogTime);

				try {
					ImportUtils.updateDb(logProps);
				} catch (IllegalArgumentException | DataAccessException e) {
					e.printStackTrace();
				}

				logBuilder.close();


			}else if(status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED))
			{	
				logProps.setStatus(12197L);
				try {
					ImportUtils.updateDb(logProps);
				} catch (IllegalArgumentException | DataAccessException e) {
					e.printStackTrace();
				}
				logBuilder.close();

			}else if(status.equals(ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING)){

				// While loading, the import's parsed size follows the current load percentage.
				logProps.setStatus(12195L);
				logProps.setTotalParsedSize(loadPercentage);
				try {
					ImportUtils.updateDb(logProps);
				} catch (IllegalArgumentException | DataAccessException e) {
					e.printStackTrace();
				}
			}
		}





	}
	/**
	 * Builds TIME from MONTH, DATE, HOUROFDAY, MINUTES and SECONDS, inferring the year when YEAR
	 * is absent. Months 11, 12 and 1 in a row get years Y, Y and Y+1 when yearFromStartTime starts
	 * at Y-1.
	 */
	private void updateTimeAndDate(Hashtable paramMap) {

		if(paramMap.containsKey("MONTH") && paramMap.containsKey("DATE") && paramMap.containsKey("HOUROFDAY") &&
				paramMap.containsKey("MINUTES") && paramMap.containsKey("SECONDS")) {

			try {
				int year;
				if(paramMap.containsKey("YEAR")){
					year = Integer.parseInt(paramMap.get("YEAR").toString());
				}
				else {
					// MONTH may be a number or a month name; the name is converted by
					// DateFormatUtil.
					int monthInCurrentLogLine = StringUtils.isNumeric(paramMap.get("MONTH").toString()) ? Integer.parseInt(paramMap.get("MONTH").toString()) : DateFormatUtil.getMonthInteger(paramMap.get("MONTH").toString());
					if(monthInCurrentLogLine < prevMonth){
						yearFromStartTime++;
					}
					year = yearFromStartTime;
					prevMonth = monthInCurrentLogLine;
				}

				Calendar cal = Calendar.getInstance();
				cal.clear();
				int month;
				if(StringUtils.isNumeric((String)paramMap.get("MONTH")))
					month = Integer.parseInt((String)paramMap.get("MONTH"));
				else 
					month = DateFormatUtil.getMonthInteger((String)paramMap.get("MONTH"));

				// Calendar months are 0-based, hence month - 1; the time is taken in the default
				// time zone.
				cal.set(year, month - 1 , Integer.parseInt(paramMap.get("DATE").toString()), 
						Integer.parseInt(paramMap.get("HOUROFDAY").toString()), 
						Integer.parseInt(paramMap.get("MINUTES").toString()), 
						Integer.parseInt(paramMap.get("SECONDS").toString()));
				paramMap.put("TIME", cal.getTimeInMillis());
			} catch(NumberFormatException e) {
				// A non-numeric part falls back to the archive's timestamp.
				paramMap.put("TIME",zipDate.getTimeInMillis());
			}

			// The separate date parts are removed once TIME is set.
			paramMap.keySet().removeAll(ArchiveConstants.DATE_KEY_REMOVAL);
		} else if (!paramMap.containsKey("TIME")) {
			// setting date as the archive date if not available
			paramMap.put("TIME",zipDate.getTimeInMillis());
		}

	}

	private Long getAppFormatID() {
		if (appformatID == null) {
			appformatID = FormatDetailsCache.getInstance()
					.getFormatID(archiveFormat.getFormatName());
		}
		return appformatID;
	}

	/**
	 * Uses appformatID, which both callers set by calling getAppFormatID just before.
	 */
	private Long getAppID() {
		if (appID == null) {
			appID = FormatDetailsCache.getInstance().getAppID(hostId,
					appformatID);
		}
		return appID;
	}

	/**
	 * Reads characters until a CR LF pair or end of stream and drops the trailing CR, so
	 * "[{..}]\r\n" gives "[{..}]". Returns null when nothing is left to read.
	 */
	private String readFormattedJSONArchive(BufferedReader br) {

		int val = -1;
		StringBuilder line = new StringBuilder();

		char lf, cr = 'i';
		try {
			while ((val = br.read()) > 0) {
				lf = (char) val;

				if (lf == '\n' && cr == '\r') {
					break;
				}

				cr = lf;
				line.append(lf);
			}

			if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
				line.deleteCharAt(line.length() - 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		String result = line.toString().trim();
		if (result.isEmpty() && val <= 0) {
			return null;
		}
		return result;
	}
}
