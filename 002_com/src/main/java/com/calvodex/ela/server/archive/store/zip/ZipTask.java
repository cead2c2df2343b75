/*
 * Turns the flat archive files under an archive directory into compressed archives and records
 * each result as a SysArchivedFiles row. Each constructor sets up one of four jobs, and run()
 * calls the matching routine: all hosts and formats, only the hosts and formats in a given buffer
 * map, one deleted host, or a one-time pass over old per-host folders. Per-format work goes
 * through createAndAddZipToDB, which collects the files on disk; tamperCheckZipCreation then
 * groups them by the status stored in ArchiveFlatFiles and passes each group to createZip.
 * createZip writes the archive, adds a properties entry and, when time stamping is on, a signature
 * entry, and deletes each source file it copied. The caller passes in a DataObject that gathers
 * the rows, and the rows are saved once per host or once per run.
 */
package com.calvodex.ela.server.archive.store.zip;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.TimeStampingAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.integrity.notifier.ArchiveEmailNotifier;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBuffer;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBufferManager;
import com.calvodex.ela.server.archive.store.file.ArchiveFile;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.io.file.FileHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Holds only per-job state; the mode flags are set only in the constructors and never reset, so
 * each job needs its own instance.
 */
public class ZipTask implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(ZipTask.class.getName());
	/**
	 * Root folder: live hosts use the layout host/format file name below it, and every zip is
	 * written directly into it.
	 */
	private String archiveDirectory = null;
	/**
	 * Maps host name to format name to live buffer; it is set only by the first constructor and
	 * read only in zipOnlyBufferMapLogs.
	 */
	private Map<String, Map<String, ArchiveBuffer>> archiveBufferMap = null;
	/**
	 * Read once from the default archive configuration when the task is built, so a later change
	 * does not affect a run already set up.
	 */
	private boolean isTimeStampingEnabled = false;
	/**
	 * Names zip files to the second and belongs to this instance, while fileDateFormat is shared
	 * by all instances and parses the same pattern from flat file names.
	 */
	private SimpleDateFormat zipDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	/**
	 * Copy buffer size in bytes for each read from a flat file.
	 */
	private final int dataSize = 8192;
	private boolean isDeleteHandling = false;
	private boolean zipOnlyMap = false;
	private boolean zipOldFiles = false;
	/**
	 * Identify the deleted host; only the delete-handling constructor sets them.
	 */
	private Long deletedHostID = null;
	private String deleteHostName = null;
	/**
	 * Uncompressed byte total of the last archive written by createZip; the row built right after
	 * that call reads it, so each row must be built before the next createZip call overwrites it.
	 */
	private Long uncompressedSize = 0L;
	
	/**
	 * Creates a new instance of ZipTask
	 * @param archiveDirectory
	 */
	public ZipTask(String archiveDirectory, Map<String, Map<String, ArchiveBuffer>> hostArchiveMap, boolean zipOnlyMap) {
		this.archiveDirectory = archiveDirectory;
		archiveBufferMap = hostArchiveMap;
		this.zipOnlyMap = zipOnlyMap;
		// With the other flags left false, run() goes to zipOnlyBufferMapLogs when zipOnlyMap is
		// true, otherwise to zipAllLogs.
		isTimeStampingEnabled = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isTimeStampingEnabled();
	}
	
	/**
	 * Sets up delete handling: the host's format folders are zipped under a name containing
	 * _Deleted_ and then removed, and no SysArchivedFiles row is written.
	 */
	public ZipTask(String archiveDirectory, Long hostID, String hostName, boolean deleteHandling){
		this.archiveDirectory = archiveDirectory;
		this.deletedHostID = hostID;
		this.deleteHostName = hostName;
		isDeleteHandling = deleteHandling;
		isTimeStampingEnabled = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isTimeStampingEnabled();
	}
	
	/**
	 * Sets up the old-archive pass; run() checks zipOldFiles first, so this mode wins over every
	 * other flag.
	 */
	public ZipTask(String archiveDirectory, boolean zipOldFiles) {
		this.archiveDirectory = archiveDirectory;
		this.zipOldFiles = zipOldFiles;
		isTimeStampingEnabled = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isTimeStampingEnabled();
	}

	/**
	 * Calls zip based on handler scheduled
	 */
	@Override
	public void run() {
		// The flags are tested in a fixed order, so only one routine runs even if several are set;
		// any exception is logged here and does not reach whoever runs this task.
		try {
			LOGGER.info("Starting ZipTask");
			if(zipOldFiles){
				zipOldArchives();
			} else if(isDeleteHandling){
				zipDeletedHostLogs();
			} else if (zipOnlyMap) {
				zipOnlyBufferMapLogs();
			} else {
				zipAllLogs();
			}
			LOGGER.info("Completed ZipTask");
		} catch (Exception e) {
			LOGGER.info("Exception while creating zip ::::::: "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates zip for all hosts and formats
	 */
	private void zipAllLogs(){
		try {
			ArchiveBufferManager archiveBufMgr = ArchiveBufferManager.getInstance();
			
			// Reads every host row, not only hosts with live buffers, so formats with no activity
			// in the session are zipped too.
			SelectQuery hostQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			hostQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			
			DataObject hostDO = PersistenceDBUtil.getPersistence().get(hostQuery);
			LOGGER.fine("HOSTDO in ZipTask::::::::::::::::" + hostDO);
			Iterator hostIter = hostDO.getRows("Hosts");
			while (hostIter.hasNext()) {
				// A fresh DataObject for each host, so one add call after the format loop saves
				// all of that host's rows.
				DataObject sysArchiveDO = PersistenceDBUtil.getPersistence().constructDataObject();
				Row hostRow = (Row) hostIter.next();
				Long hostId = (Long) hostRow.get("HOST_ID");
				String hostName = (String) hostRow.get("DNS_NAME");
				
				Set<String> formatNameList = ArchiveFormatsManager.getInstance().getFormatNameSet(hostId);
				if (formatNameList != null) {
					for (String formatName : formatNameList) {
						ArchiveBuffer archBuff = null;
						// The buffer is looked up only for hosts the buffer manager holds; a null
						// buffer makes createAndAddZipToDB close the current archive record and
						// skip no file as live.
						if (archiveBufMgr.devicePresentInMap(hostName)) {
							archBuff = archiveBufMgr.getArchiveBufferFromMap(hostName, formatName);
						}
						createAndAddZipToDB(hostName, hostId, formatName, archBuff, sysArchiveDO);
					}
				}
				PersistenceDBUtil.getPersistence().add(sysArchiveDO);
			}
		} catch (DataAccessException dae) {
			dae.printStackTrace();
		}
	}
	
	/**
	 * Creates zip for deleted devices
	 */
	private void zipDeletedHostLogs(){
		if(deletedHostID != null){
			Set<String> formatNameSet = ArchiveFormatsManager.getInstance().getFormatNameSet(deletedHostID);
			// Loops over a copy rather than the set held by the manager, so the loop does not
			// depend on that set staying unchanged while each format is removed from the
			// repository.
			Set<String> formatNameList = formatNameSet == null ? null : new HashSet(formatNameSet);
			if(formatNameList != null) {
				for (String formatName : formatNameList) {
					// Same layout as for live hosts: archive directory, then host name, then the
					// format's file name.
					String archDir = archiveDirectory + File.separator + deleteHostName + File.separator
							+ ArchiveFormatsManager.getInstance().getFileName(formatName);
					List<File> files = getFileList(new File(archDir));
					if (!files.isEmpty()) {
						// The start time returned by createZip is ignored here, and no database
						// row is built for this zip.
						String zipFileName = getZipFileName(deleteHostName, formatName,true);
						createZip(zipFileName, formatName, files);
						try {
							// Removes the format folder only after createZip has returned; by then
							// createZip has already deleted each file it copied.
							FileHandler.deleteFiles(new File(archDir));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						LOGGER.info("Files not found for the device "+deleteHostName+" / "+formatName);
					}
					// Runs whether or not any files were found, so the repository entry for the
					// format is dropped in both cases.
					ArchiveFormatsManager.getInstance().deleteFromArchiveFilesRepo(deletedHostID, formatName);
				}
				try {
					// Removes the host folder once every format has been handled.
					FileHandler.deleteFiles(new File(archiveDirectory + File.separator + deleteHostName));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	/**
	 * Creates zip for files in map
	 */
	private void zipOnlyBufferMapLogs() {
		try {
			// A single DataObject collects the rows for every host and format in the map, and one
			// update call saves them.
			DataObject sysArchiveDO = PersistenceDBUtil.getPersistence().constructDataObject();
			for (String hostName : archiveBufferMap.keySet()) {
				// Each entry needs a non-null buffer, since the host ID comes from the buffer's
				// getHostID.
				for (String formatName : archiveBufferMap.get(hostName).keySet()) {
					ArchiveBuffer archBuff = archiveBufferMap.get(hostName).get(formatName);
					createAndAddZipToDB(hostName, archBuff.getHostID(), formatName, archBuff, sysArchiveDO);
				}
			}
			PersistenceDBUtil.getPersistence().update(sysArchiveDO);
		} catch (DataAccessException dae) {
			dae.printStackTrace();
		}
	}

	/**
	 * Handles one host and format folder: collects its files without the live one, closes the
	 * current archive record when no buffer is active, then passes the files on for grouping and
	 * zipping.
	 */
	private void createAndAddZipToDB(String hostName, Long hostId, String formatName, ArchiveBuffer archBuff, DataObject sysArchiveDO) {
		File archiveDir = new File(
				archiveDirectory + File.separator + hostName + File.separator + ArchiveFormatsManager.getInstance().getFileName(formatName));
		LOGGER.info("Zipping for host " + hostName + " / " + formatName);

		// A missing folder means nothing was archived for this pair, so no zip and no row are
		// made.
		if (!archiveDir.exists()) {
			LOGGER.info("Folder for host " + hostName + " / " + formatName + " doesnt exist. Returning");
			return;
		}

		Map<String, File> files = getFileMap(archiveDir, archBuff);

		// No buffer means no file is being written, so the current archive record is marked closed
		// before the files are grouped and zipped.
		if (archBuff == null) {
			LOGGER.info("updating current archive file status to closed because of no live logs in the session for " + hostName + " / " + formatName);
			ArchiveUtil.updateCurrentArchiveToClosed(hostId, formatName);
		}
		tamperCheckZipCreation(hostName, hostId, formatName, sysArchiveDO, files);
	}
	
	/**
	 * Walks the ArchiveFlatFiles rows in FILE_NAME order and writes one zip and row for each run
	 * of rows with equal STATUS; missing files get placeholder rows, and files with no row get a
	 * zip of their own.
	 */
	private void tamperCheckZipCreation(String hostName, Long hostId, String formatName, DataObject sysArchiveDO, Map<String, File> files){
		
		// Called before the rows are read, so the statuses read below are the ones this update
		// leaves.
		ArchiveUtil.updateFileStatusBeforeZipping(hostId, formatName);
		
		try {
			SortColumn sortCol = new SortColumn(Column.getColumn("ArchiveFlatFiles", "FILE_NAME"), true);
			DataObject listOfFilesDO = ArchiveUtil.getArchiveFlatFilesDO(hostId, formatName, 1, 1, sortCol);
			Iterator filesIT = listOfFilesDO.getRows("ArchiveFlatFiles");
			
			// A tempStatus of 0 means no group is open yet; startTime and endTime use 0 as unset,
			// which updateStartTime and updateEndTime rely on.
			long tempStatus = 0;
			Long startTime=0L;
			Long endTime=0L;
			List<File> tempFilesList = new ArrayList<File>(); 
			
			while(filesIT.hasNext()){
				Row flatFileRow = (Row)filesIT.next();
				Long fileStatus = Long.valueOf((Integer)flatFileRow.get("STATUS"));
				Long tempStartTime = (Long) flatFileRow.get("MIN_RECORD_TIME");
				Long tempEndTime = (Long) flatFileRow.get("MAX_RECORD_TIME");
				
				// The files map is keyed by absolute path, so a row matches only if its FILE_NAME
				// holds that same absolute path.
				if(files.get(flatFileRow.get("FILE_NAME"))==null){//file does not present
					// A missing file whose row still has the default checksum is skipped without
					// any entry; any other missing file gets a placeholder row with the missing
					// status.
					if(!ArchiveConstants.DEFAULT_CHECKSUM.equals(flatFileRow.get("CHECKSUM"))){
						fileStatus = ArchiveConstants.ARCHIVE_FILES_MISSING;
						Path p = Paths.get((String)flatFileRow.get("FILE_NAME"));
						Long dummyStartTime = getStartTimeForFile(p.getFileName().toString());
						// Uses the row's MIN_RECORD_TIME when it is set; a 0 falls back to the
						// time parsed from the file name, used as both start and end.
						if(tempStartTime!=0){
							createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, null, fileStatus, tempStartTime,tempEndTime);
						}else{
							createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, null, fileStatus, dummyStartTime,dummyStartTime);
						}
						tempStatus = fileStatus;
					}
					// A missing file is never zipped, and continue leaves the open group
					// untouched.
					continue;
				}
				
				// Takes the row's status when no group is open yet, or when the last status came
				// from a missing file and no files are waiting; otherwise the status carried from
				// the previous row stays.
				if((tempStatus==0) || (tempStatus==ArchiveConstants.ARCHIVE_FILES_MISSING && tempFilesList.isEmpty()) ){
					tempStatus = fileStatus;
				}//else take previous status
				
				// An equal status extends the open group and widens its time range; for example,
				// statuses 2, 2, 5 give one zip holding the first two files, and the third file
				// starts a new group.
				if(tempStatus==fileStatus){
					tempFilesList.add(files.get(flatFileRow.get("FILE_NAME")));
					// Removing each matched file leaves in the map only files with no row, which
					// are zipped separately below.
					files.remove(flatFileRow.get("FILE_NAME"));
					startTime=updateStartTime(startTime,tempStartTime);
					endTime =  updateEndTime(endTime, tempEndTime);
				}else{
					// A status change writes the open group as its own zip and row, then starts a
					// new group with this file and fresh times.
					createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, tempFilesList, tempStatus,startTime,endTime);
					startTime=0L;
					endTime=0L;
					tempStatus = fileStatus;
					tempFilesList = new ArrayList<File>();
					tempFilesList.add(files.get(flatFileRow.get("FILE_NAME")));
					files.remove(flatFileRow.get("FILE_NAME"));
					startTime=updateStartTime(startTime,tempStartTime);
					endTime =  updateEndTime(endTime, tempEndTime);
				}
				
			}//file status checking completed for available files
			
			// Writes the last open group here, because the loop writes a group only when the
			// status changes.
			if(!tempFilesList.isEmpty()){
				createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, tempFilesList, tempStatus, startTime, endTime);
			}
			
			if(!files.isEmpty()){
				//files present but not listed in the ArchiveFlatFiles table, zipped with status 0
				List<File> filesList =  new ArrayList<File>(files.values());
				// Passing 0 for both times makes the overload take the end from modification times
				// and the start from the file names inside createZip.
				createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, filesList, 0L,0L,0L);
			}
			
			// Marks every row fetched above for deletion, and the update that follows removes them
			// from the table.
			listOfFilesDO.deleteRows("ArchiveFlatFiles", (Criteria) null);
			PersistenceDBUtil.getPersistence().update(listOfFilesDO);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 0 means unset, so the first value is taken as it is; after that the smaller value wins.
	 * Example: 0 then 500 gives 500, then 300 gives 300, then 700 keeps 300.
	 */
	private Long updateStartTime(Long startTime,Long tempStartTime){
		if (startTime==0L || (tempStartTime<=startTime)) {
			startTime = tempStartTime;
		}
		return startTime;
	}
	
	/**
	 * Keeps the largest value, with 0 as unset. Example: 0 then 500 gives 500, then 300 keeps 500,
	 * then 900 gives 900.
	 */
	private Long updateEndTime(Long endTime,Long tempEndTime){
		if (endTime==0L || (tempEndTime>=endTime)) {
			endTime = tempEndTime;
		}
		return endTime;
	}
	
	/**
	 * Builds one SysArchivedFiles row, either for a zip written from the files or, when files is
	 * null, for a placeholder that records missing archive files.
	 */
	private void createAndAddZipToDB(String hostName, Long hostId, String formatName, DataObject sysArchiveDO, List<File> files,
			Long status,Long startTime,Long endTime){
		String zipFileName = getZipFileName(hostName, formatName, false);
		boolean dummyEntryForMissingFile = false;
		Long zipStartTime = startTime;
		Long zipEndTime = endTime;
		
		// A null list takes the placeholder path: no zip is written, and the name ends in
		// _deletedFile.zip instead of a timestamp.
		if(files == null && startTime!=null){
			dummyEntryForMissingFile = true;
			zipFileName = hostName+"_"+ArchiveFormatsManager.getInstance().getFileName(formatName)+"_deletedFile.zip";
			LOGGER.severe("Archive Integrity Alert: Deleted Archive File Entry found");
		}else{
			// Finds the end time before createZip runs, because createZip deletes the files and
			// their modification times would then be gone.
			if(endTime == 0L){
				zipEndTime = endTime(files);
			}
			// createZip returns the earliest start time parsed from the file names, or
			// Long.MAX_VALUE if the list was empty or the output could not be opened.
			Long tempStartTime = createZip(zipFileName, formatName, files);
			if(startTime == 0L){
				zipStartTime = tempStartTime;
			}
		}
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		// Long.MAX_VALUE is the failure marker from createZip; in that case no row is added and
		// the file written under the name is removed.
		if(zipStartTime < Long.MAX_VALUE){
			LOGGER.fine("After create zip: ");
			Row archiveRow = new Row("SysArchivedFiles");
			archiveRow.set("HOST_ID", hostId);
			archiveRow.set("FILE_NAME", zipAbsoluteFileName);
			archiveRow.set("START_TIME", zipStartTime);
			archiveRow.set("END_TIME", zipEndTime);
			archiveRow.set("STATUS", ArchiveConstants.ARCHIVE_UNLOADED);
			// A placeholder has no archive on disk, so its size is 0, no checksum is set and the
			// start time also serves as the archived time; the missing-files notice shows its time
			// range.
			if(dummyEntryForMissingFile){
				archiveRow.set("ARCHIVED_TIME", (new Long(zipStartTime)));
				archiveRow.set("SIZE",0L);
				archiveRow.set("FILE_STATUS",6);
				ArchiveEmailNotifier.notifyMissingArchiveFiles(hostName, formatName, 
						DateFormatUtil.convertTimeStampToDate(zipStartTime, DateFormatUtil.getDisplayDateformat()),
						DateFormatUtil.convertTimeStampToDate(zipEndTime, DateFormatUtil.getDisplayDateformat()));
				
			}else{
				// The archived time, size and SHA256 checksum are read from the zip just written;
				// UNCOMPRESSED_SIZE comes from the field that createZip set.
				long archivedTime = new File(zipAbsoluteFileName).lastModified();
				archiveRow.set("ARCHIVED_TIME", (new Long(archivedTime)));
				archiveRow.set("SIZE", new File(zipAbsoluteFileName).length());
				archiveRow.set("CHECKSUM", ArchiveUtil.getCheckSum(zipAbsoluteFileName, "SHA256"));
				archiveRow.set("CHECKSUM_MODE", "SHA256");
				archiveRow.set("UNCOMPRESSED_SIZE", uncompressedSize);
				// Only a group with status 3 gets the tampered-file marker and the notice.
				if(status.intValue()==3){
					archiveRow.set("FILE_STATUS", 4);
					ArchiveEmailNotifier.notifyTamperedArchiveFile(zipFileName,1);
				}
			}
			archiveRow.set("TABLE_NAME", "ArchivedTable_"+System.currentTimeMillis());
			archiveRow.set("TYPE", formatName);
			
			try {
				// The row is only added to the caller's DataObject; the caller saves it.
				sysArchiveDO.addRow(archiveRow);
			} catch (DataAccessException e) {
				e.printStackTrace();
			}
		}else{
			LOGGER.info("create zip failed");
			new File(zipAbsoluteFileName).delete();
		}
	}
	
	/**
	 * Create zip and return the start time
	 * @param zipFileName
	 * @param formatName
	 * @param files
	 * @return zip start time
	 */
	private long createZip(String zipFileName, String formatName, List<File> files) {
		byte[] data = new byte[dataSize];
		Long size = 0L;
		TimeStampingAPI timeStampingAPI = null;
		Signature sign = null;
		if (isTimeStampingEnabled) {
			timeStampingAPI = TimeStampingAPI.getInstance();
			sign = timeStampingAPI.getSignatureObjToSign();
		}
		ZipOutputStream zipStream = null;
		// Starts at Long.MAX_VALUE so the first parsed file time replaces it; it stays there when
		// no file is read, and callers treat that as failure.
		long startTime = Long.MAX_VALUE;
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		try {
			// The zip stream is written through a gzip compressor, so the file on disk is
			// gzip-compressed zip data, which matches its .gz name.
			zipStream = new ZipOutputStream(new GzipCompressorOutputStream(new FileOutputStream(zipAbsoluteFileName)));
			for (File flatFile : files) {
				boolean copied = false;
				// The start time comes from the timestamp at the start of the file name, not from
				// the file's contents.
				long fileStartTime = getStartTimeForFile(flatFile.getName());
				// Adds up the on-disk length of every listed file to give the UNCOMPRESSED_SIZE
				// value.
				size = size + flatFile.length();
				if (fileStartTime < startTime) {
					startTime = fileStartTime;
				}
				
				BufferedInputStream buffer = null;
				try {
					// Each entry is named by the bare file name, so the archive keeps no folder
					// path.
					zipStream.putNextEntry(new ZipEntry(flatFile.getName()));
					buffer = new BufferedInputStream(new FileInputStream(flatFile));
					int n;
					while ((n = buffer.read(data, 0, dataSize)) != -1) {
						zipStream.write(data, 0, n);
						// With time stamping on, the signature is fed as the data is copied, so it
						// covers the files in the order they are zipped.
						if (isTimeStampingEnabled) {
							timeStampingAPI.updateDataIntoSignature(sign, data);
						}
					}
					// Set only after the whole file has been read, so a failure partway through
					// leaves the source file on disk.
					copied = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (buffer != null) {
							buffer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Each source file is deleted in finally once its copy has succeeded.
					if (!copied) {
						LOGGER.info("Warning! keeping file " + flatFile.getName() + " as it was not zipped");
					} else if (flatFile.delete()) {
						LOGGER.fine("Deleted file " + flatFile.getName());
					} else {
						LOGGER.info("Warning! unable to delete file " + flatFile.getName());
					}
				}
			}
			// The properties and signature entries follow all data entries; closing the stream in
			// finally writes the zip trailer and flushes the gzip stream.
			createProperty(zipStream, formatName, size);
			// Kept for the row that the caller builds right after this call.
			uncompressedSize = size;
			createSignature(zipStream, timeStampingAPI, sign, zipFileName);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipStream != null) {
					zipStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return startTime;
	}
	
	/**
	 * This method creates property for archive files 
	 * @param zipStream
	 * @return void
	 * @throws IOException
	 */
	private void createProperty(ZipOutputStream zipStream, String formatName, Long size) throws IOException {
		LOGGER.fine("Creation property file");
		// Written after the data entries, so it sits at the end of the archive; each value is a
		// key=value line.
		zipStream.putNextEntry(new ZipEntry("archivedesc.properties"));
		zipStream.write(("ARCHIVE_FORMAT=" + formatName + "\n").getBytes());
		zipStream.write(("SYSLOG_FORMAT=" + ArchiveFormatsManager.getInstance().isSyslogFormat(formatName) + "\n").getBytes());
		zipStream.write(("UNCOMPRESSED_SIZE=" + size + "\n").getBytes());
	}
	
	/**
	 * This method creates signature for archive files 
	 * @param zipStream
	 * @param timeStamping
	 * @param sign
	 * @param zipName
	 * @return void
	 * @throws IOException
	 */
	private void createSignature(ZipOutputStream zipStream, TimeStampingAPI timeStamping, Signature sign, String zipName) throws IOException {
		// sign is null when time stamping is off, so no signature entry is written in that case.
		if (sign != null) {
			LOGGER.fine("Creation signature file");
			String signatureStr = timeStamping.getSignedString(sign);
			// Example: a zip named host_fmt_stamp.gz gets the entry host_fmt_stamp.sgn; names made
			// by freeZipName always end in .gz.
			String sigFileName = zipName.substring(0, zipName.lastIndexOf(".gz")) + ".sgn";
			if (signatureStr != null) {
				zipStream.putNextEntry(new ZipEntry(sigFileName));
				zipStream.write(signatureStr.getBytes());
			}
		}
	}
	
	/**
	 * Returns the file map which is used in zipping, doesnt return the current live file 
	 * @param dir
	 * @param buffer
	 * @return file map
	 */
	private Map<String, File> getFileMap(File dir, ArchiveBuffer buffer) {
		
			// Zero-length files are deleted as a side effect, so they are neither zipped nor kept.
			File[] files = dir.listFiles();
			Map<String, File> fileMap = new HashMap<String, File>();
			for (File flatFile : files) {
				if (!flatFile.exists()) {
					LOGGER.info("file does not exist");
				} else if (buffer!=null && isCurrentFile(flatFile, buffer)) {
					LOGGER.info("Skipping current file ::: " + flatFile.getName());
				} else if (flatFile.length() == 0) {
					flatFile.delete();
				} else {
					// Keyed by absolute path, the same form that tamperCheckZipCreation looks up
					// from FILE_NAME.
					fileMap.put(flatFile.getAbsolutePath(), flatFile);
				}
			}
			LOGGER.info("File list :" + fileMap.toString());
			return fileMap;
		
	}
	
	/**
	 * checks if passed in file is the currently processing file 
	 * @param flatFile
	 * @param buffer
	 * @return isCurrentFile
	 */
	private boolean isCurrentFile(File flatFile, ArchiveBuffer buffer) {
		// A null buffer means there is no live file, so nothing matches.
		if(buffer!=null){
			ArchiveFile aFile = buffer.getArchiveFile();
			// A match needs the ArchiveFile's name to be exactly the absolute path string.
			if (aFile.getFileName().equals(flatFile.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Zips of deleted hosts carry _Deleted_ in the name, which keeps them apart from regular zips
	 * of the same host and format.
	 */
	private String getZipFileName(String hostName, String formatName, boolean deletedHost) {
		if(deletedHost){
			return freeZipName(hostName + "_" + ArchiveFormatsManager.getInstance().getFileName(formatName) + "_Deleted_");
		}
		return freeZipName(hostName + "_" + ArchiveFormatsManager.getInstance().getFileName(formatName) + "_");
	}

	/**
	 * Appends the current second, moving forward one second at a time while a zip of that name
	 * already exists in the archive directory.
	 */
	private String freeZipName(String prefix) {
		Date zipDate = new Date();
		// The name is only checked here, not reserved; createZip creates the file later.
		while (new File(archiveDirectory + File.separator + prefix + zipDateFormat.format(zipDate) + ".gz").exists()) {
			zipDate = new Date(zipDate.getTime() + 1000L);
		}
		return prefix + zipDateFormat.format(zipDate) + ".gz";
	}
	
	/**
	 * Returns file list
	 * @param dir
	 * @return file list
	 */
	private List<File> getFileList(File dir){
		// Unlike getFileMap, skips no live file and returns an empty list when the folder does not
		// exist.
		List<File> fileList = new ArrayList();
		if(dir.exists()){
			File[] files = dir.listFiles();
			for (File flatFile : files) {
				if (!flatFile.exists()) {
					LOGGER.info("file does not exist");
				} else if (flatFile.length() == 0) {
					// Zero-length files are deleted here as well.
					flatFile.delete();
				} else {
					fileList.add(flatFile);
				}
			}
			LOGGER.fine("File list :" + files);	
		}
		return fileList;
	}

	/**
	 * Return the start time for file
	 * @param fileName
	 * @return startTime
	 */
	private long getStartTimeForFile(String fileName) {
		// Parses the yyyy_MM_dd_HH_mm_ss pattern from the start of the name, and any text after it
		// is ignored; if the parse fails, the error is logged and the calendar keeps the current
		// time, which is then returned.
		Calendar cal = new GregorianCalendar();
		try {
			cal.setTime(fileDateFormat.parse(fileName));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Finds the end time of all files
	 * @param files
	 * @return end time
	 */
	private long endTime(List<File> files) {
		// Newest modification time among the files; an empty list gives 0.
		long endTime = 0;
		for (File flatFile : files) {
			long fileEndTime = flatFile.lastModified();
			if (fileEndTime > endTime) {
				endTime = fileEndTime;
			}
		}
		return endTime;
	}
	/**
	 * Zipping the Old Available Archives in the Server
	 */
	private void zipOldArchives() {
		LOGGER.info("Starting ZipTask");
		try {
			DataObject sysArchiveDO = PersistenceDBUtil.getPersistence().constructDataObject();
			SelectQuery hostQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			hostQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			hostQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			// The inner join drops hosts that have no HostDetails row, and the criteria leaves out
			// hosts of TYPE Application.
			hostQuery.addJoin(new Join("Hosts", "HostDetails", new String[] {"HOST_ID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN));
			hostQuery.setCriteria(new Criteria(Column.getColumn("HostDetails","TYPE"), "Application", QueryConstants.NOT_EQUAL));
			
			DataObject hostDO = PersistenceDBUtil.getPersistence().get(hostQuery);
			LOGGER.fine("HOSTDO in ZipTask::::::::::::::::" + hostDO);
			Iterator hostIter = hostDO.getRows("Hosts");
			while (hostIter.hasNext()) {
				Row hostRow = (Row) hostIter.next();
				Long hostId = (Long) hostRow.get("HOST_ID");
				String dnsName = (String) hostRow.get("DNS_NAME");
				
				// Takes the HostDetails row from the same DataObject, so no extra query is run for
				// each host.
				Row hdRow = hostDO.getRow("HostDetails", new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, QueryConstants.EQUAL));
				String hostType = (String) hdRow.get("TYPE");
				// Each host folder is zipped as a whole rather than per format.
				createAndAddZipToDBOldFiles(dnsName, hostId,hostType, sysArchiveDO);
			}
			// Keeps the returned DataObject, because the next step reads AFID from its rows.
			sysArchiveDO = PersistenceDBUtil.getPersistence().add(sysArchiveDO);
			
			// Marked completed once the rows are added, before the TABLE_NAME rewrite below.
			CommonUtil.updateSysConfiguration("ZipOldArchiveStructure","completed",true);
			Iterator sysIter = sysArchiveDO.getRows("SysArchivedFiles");
			
			while(sysIter.hasNext()){
				Row r = (Row) sysIter.next();
				// Replaces the time-based TABLE_NAME set on each row with one built from the row's
				// AFID, which the rows read here carry only after add.
				r.set("TABLE_NAME", "ArchivedTable_"+r.get("AFID"));
				sysArchiveDO.updateRow(r);
			}
			
			PersistenceDBUtil.getPersistence().update(sysArchiveDO);
			LOGGER.info("Completed ZipTask");
			
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	private void createAndAddZipToDBOldFiles(String hostName, Long hostId,String hostType, DataObject sysArchiveDO) {
		// Zips the files lying directly under the host folder, with no format subfolder.
		File hostDir = new File(archiveDirectory + File.separator + hostName);
		LOGGER.info("Zipping for host " + hostName);

		if (!hostDir.exists()) {
			LOGGER.info("Folder for host " + hostName + " doesnt exist. Returning");
			return;
		}

		// A null buffer means no file is skipped as live.
		Map<String, File> files = getFileMap(hostDir, null);
		if(files.size()<=0){
			LOGGER.info("No Files present for host " + hostName);
			return;
		}
		List<File> filesList =  new ArrayList<File>(files.values());
		
		// Named host_datestring.zip, a plain zip, unlike the .gz archives made by createZip.
		String zipFileName = hostName+"_"+DateFormatUtil.getHdZipFileDateString(new Date())+".zip";
		// Finds the end time before zipOldFiles runs, because that method deletes the source
		// files.
		Long endTime = endTime(filesList);
		Long startTime = zipOldFiles(zipFileName,hostType,filesList);
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		
		// Long.MAX_VALUE from zipOldFiles means no file was read, so no row is added and the
		// output is removed.
		if(startTime < Long.MAX_VALUE){
			LOGGER.fine("After create zip: ");
			Row archiveRow = new Row("SysArchivedFiles");
			archiveRow.set("HOST_ID", hostId);
			archiveRow.set("FILE_NAME", zipAbsoluteFileName);
			archiveRow.set("START_TIME", (new Long(startTime)));
			archiveRow.set("END_TIME", (new Long(endTime)));
			long archivedTime = new File(zipAbsoluteFileName).lastModified();
			archiveRow.set("ARCHIVED_TIME", (new Long(archivedTime)));
			archiveRow.set("SIZE", new File(zipAbsoluteFileName).length());
			archiveRow.set("CHECKSUM", ArchiveUtil.getCheckSum(zipAbsoluteFileName, "SHA256"));
			archiveRow.set("CHECKSUM_MODE", "SHA256");
			archiveRow.set("STATUS", ArchiveConstants.ARCHIVE_UNLOADED);
			archiveRow.set("TABLE_NAME", "ArchivedTable_"+System.currentTimeMillis());
			// TYPE is set to ARCHIVE instead of a format name, because the zip is not tied to one
			// format.
			archiveRow.set("TYPE", "ARCHIVE");
			
			
			try {
				sysArchiveDO.addRow(archiveRow);
			} catch (DataAccessException e) {
				e.printStackTrace();
			}
		}else{
			LOGGER.info("create zip failed");
			new File(zipAbsoluteFileName).delete();
		}
	}
	
	/**
	 * Create zip and return the start time
	 * @param zipFileName
	 * @param files
	 * @return zip start time
	 */
	private long zipOldFiles(String zipFileName, String hostType, List<File> files) {
		byte[] data = new byte[dataSize];
		TimeStampingAPI timeStampingAPI = null;
		Signature sign = null;
		if (isTimeStampingEnabled) {
			timeStampingAPI = TimeStampingAPI.getInstance();
			sign = timeStampingAPI.getSignatureObjToSign();
		}
		ZipOutputStream zipStream = null;
		// Starts at Long.MAX_VALUE so the earliest parsed file time replaces it; it stays there if
		// no file is read.
		long startTime = Long.MAX_VALUE;
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		try {
			// A plain zip stream without gzip, which matches the .zip name.
			zipStream = new ZipOutputStream(new FileOutputStream(zipAbsoluteFileName));
			for (File flatFile : files) {
				long fileStartTime = getStartTimeForFile(flatFile.getName());
				if (fileStartTime < startTime) {
					startTime = fileStartTime;
				}
				
				BufferedInputStream buffer = null;
				try {
					zipStream.putNextEntry(new ZipEntry(flatFile.getName()));
					buffer = new BufferedInputStream(new FileInputStream(flatFile));
					int n;
					while ((n = buffer.read(data, 0, dataSize)) != -1) {
						zipStream.write(data, 0, n);
						if (isTimeStampingEnabled) {
							// Feeds the signature in zip order, as in createZip.
							timeStampingAPI.updateDataIntoSignature(sign, data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (buffer != null) {
							buffer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (flatFile.delete()) {
						LOGGER.fine("Deleted file " + flatFile.getName());
					} else {
						LOGGER.info("Warning! unable to delete file " + flatFile.getName());
					}
				}
			}
			// Writes no UNCOMPRESSED_SIZE here; the properties describe the host type instead.
			createPropertyForOldFiles(zipStream, hostType);
			createOldSignature(zipStream, timeStampingAPI, sign, zipFileName);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipStream != null) {
					zipStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return startTime;
	}

	private void createPropertyForOldFiles(ZipOutputStream zipStream, String hostType) throws IOException {
		LOGGER.fine("Creation property file");
		// Defaults to sys_archive and Unix; type always stays Non-Application, because
		// zipOldArchives leaves out Application hosts. Example: SonicWall Device keeps the format
		// sys_archive but sets os to SonicWall Device.
		String formatName = "sys_archive";
		String os = "Unix";
		String type = "Non-Application";
		if ("Windows".equals(hostType)) {
			formatName = "win_archive";
			os = "Windows";
		} else if ("Cisco Device".equals(hostType)) {
			formatName = "cisco_archive";
			os = "Cisco Device";
		} else if ("IBM AS/400".equals(hostType)) {
			formatName = "ibm_as400";
			os = "IBM AS/400";
		} else if("SonicWall Device".equals(hostType)) {
			os = "SonicWall Device";
		}
		zipStream.putNextEntry(new ZipEntry("archivedesc.properties"));
		zipStream.write(("format=" + formatName + "\n").getBytes());
		zipStream.write(("os=" + os + "\n").getBytes());
		zipStream.write(("type=" + type + "\n").getBytes());
	}
	
	/**
	 * This method creates signature for archive files 
	 * @param zipStream
	 * @param timeStamping
	 * @param sign
	 * @param zipName
	 * @return void
	 * @throws IOException
	 */
	private void createOldSignature(ZipOutputStream zipStream, TimeStampingAPI timeStamping, Signature sign,
			String zipName) throws IOException {
		if (sign != null) {
			LOGGER.fine("Creation signature file");
			String signatureStr = timeStamping.getSignedString(sign);
			// Same naming as createSignature but based on .zip, which every name built in
			// createAndAddZipToDBOldFiles ends with.
			String sigFileName = zipName.substring(0, zipName.lastIndexOf(".zip")) + ".sgn";
			if (signatureStr != null) {
				zipStream.putNextEntry(new ZipEntry(sigFileName));
				zipStream.write(signatureStr.getBytes());
			}
		}
	}
}
