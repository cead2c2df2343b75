/*
 * Writes batches of archive records for one host and log format to a timestamped flat file under
 * the configured archive location, optionally gzip-compressed and encrypted. The constructor
 * builds the directory and file name, may reuse today's newest undersized file, checks tamper
 * status, registers the file and opens an appending stream. flushArchiveFile then writes batches
 * until close releases the lock and the streams. Record times seen during writes are kept as a
 * min/max range exposed through getters and setters. Open and flush failures feed a shared failure
 * counter that can mark the whole archive location failed.
 */
package com.calvodex.ela.server.archive.store.file;

import com.adventnet.sa.server.imp.AbstractEncryptionHandler;
import com.adventnet.sa.server.imp.Encryption256Bit;
import com.adventnet.sa.server.imp.EncryptionAPI;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.config.ArchiveConfiguration;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.archive.store.json.ArchiveJSONArray;
import com.calvodex.ela.server.archive.store.record.ArchiveRecord;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveFile {

	private static final Logger LOGGER = Logger.getLogger(ArchiveFile.class.getName());
	/**
	 * Plain JSON batches always end with CRLF whatever the platform; logDelimiter is used for raw
	 * v2 lines and for all encrypted output.
	 */
	private String jsonCustomLogDelimiter = "\r\n";
	private String logDelimiter = System.getProperty("line.separator");
	/**
	 * Only the value "256" selects the 256-bit handler and the _256_enc suffix; any other value,
	 * including the default, uses the standard handler.
	 */
	private String encAlgo = System.getProperty("AESBIT", "128");
	private String archDirName = null;
	private String fileName = null;
	private String fileExtn = null;
	private FileOutputStream foStream = null;
	private OutputStreamWriter osWriter = null;
	private BufferedWriter writer = null;
	private FileLock fLock = null;
	private AbstractEncryptionHandler encryptionBaseAPI = null;
	private ArchiveConfiguration archiveConfig = null;
	private ArchiveFailureHandling archiveFailure = ArchiveFailureHandling.getInstance();
	/**
	 * Eighty percent of the configured size limit in bytes; one of today's existing files is
	 * reused only while smaller than this. For example, a limit that converts to 1,000,000 bytes
	 * gives 800,000.
	 */
	private final long reuseThreshold = (ArchiveUtil.getFileSizeInBytes(ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeLimit(),ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeMode()) * 80) / 100;
	private boolean isEncryptionEnabled = false;
	//Stores only the raw syslog content, indicated by _v2 in the filename. *Currently supported only for syslog*
	private boolean archiveVersion2 = false;
	/**
	 * Set when the directory, file or stream could not be created; callers read it through
	 * creationFailed.
	 */
	private boolean ioException = false;
	private boolean syslogFormat = false;
	/**
	 * Min starts at construction time and max at zero, so min only drops below that moment. For
	 * example, a record 5000 ms older than construction becomes the minimum, while any later
	 * record leaves min unchanged.
	 */
	private Long minRecordTime = System.currentTimeMillis();
	private Long maxRecordTime = 0L;
	
	public ArchiveFile(Long hostID, String hostName, String formatName, boolean newFile, boolean syslogFormat) {
		// The directory is location/hostName/format file name; if it cannot be created, the
		// IOException path runs and no stream is opened.
		this.archiveConfig = ArchiveConfigurationCache.getInstance().getArchiveConfiguration(hostName, formatName);
		this.archDirName = this.archiveConfig.getArchiveLocation() + File.separator + hostName + File.separator + ArchiveFormatsManager.getInstance().getFileName(formatName);
		File archDir = new File(this.archDirName);
		
		try {
			
			this.syslogFormat = syslogFormat;
			if (!archDir.exists()) {
				LOGGER.info("Making archive directory : " + this.archDirName);
				if (!archDir.mkdirs()) {
					throw new IOException();
				}
			}
			
			if((archiveConfig.storeRawLogsOnly())) {
				archiveVersion2 = true;
			}
			
			// The file name must exist before the handler is fetched, because the handler is
			// obtained per file name; its delimiter character then replaces the line separator.
			if (this.archiveConfig.isEncryptionEnabled()) {
				isEncryptionEnabled = true;
				getArchiveFileName(newFile);
				this.encryptionBaseAPI = (encAlgo.equals("256")) ? (Encryption256Bit.getInstance(fileName)) :(EncryptionAPI.getInstance(fileName));
				logDelimiter = new String(new char[] { encryptionBaseAPI.getLogDelimiter() });
			} 
			else {
				getArchiveFileName(newFile);
			}
			
			//To make sure the file is not tampered & seek validity of file
			int tamperStatus = ArchiveUtil.checkArchiveFlatFileTamperStatus(hostID, formatName, this);
			if (tamperStatus == 3 || tamperStatus == 4) {
				getArchiveFileName(true);
				if (isEncryptionEnabled) {
					this.encryptionBaseAPI = (encAlgo.equals("256")) ? (Encryption256Bit.getInstance(fileName)) :(EncryptionAPI.getInstance(fileName));
					logDelimiter = new String(new char[] { encryptionBaseAPI.getLogDelimiter() });
				}
			}
			if (tamperStatus != 1) {
				ArchiveUtil.addFlatFileEntry(hostID, formatName,getFileName());
			}
			
			openFile();
			
		} 
		catch (IOException e) {
			ioException = true;
			checkArchiveFailure();
			e.printStackTrace();
		}
	}
	
	public void openFile(){
		try{
			// On Windows the stream comes from a platform handle helper and no channel lock is
			// taken; elsewhere the file is opened for append and locked exclusively while it stays
			// open.
			if(ServerDetailsBean.getInstance().isWindows()){
				foStream = ArchiveUtil.getStreamUsingWindowsHandle(fileName);
			}else{
				foStream = new FileOutputStream(new File(fileName), true);
			}
			
			osWriter = new OutputStreamWriter(this.foStream, StandardCharsets.UTF_8);
			writer = new BufferedWriter(osWriter);
			if(!ServerDetailsBean.getInstance().isWindows()){
				fLock = this.foStream.getChannel().lock();
			}
		} 
		
		catch (Exception e) {
			LOGGER.log(Level.INFO, "Error in opening this file in archiving process: " + fileName);
			ioException = true;
			checkArchiveFailure();
			e.printStackTrace();
		}
	} 
	
	/**
	 * The failure state is shared across instances. Each failure raises the count until it exceeds
	 * ten, then the location is marked failed and the error check task restarted; while marked,
	 * further failures are not counted.
	 */
	public void checkArchiveFailure(){
		if(!archiveFailure.hasLocationFailed()){
			if (archiveFailure.getFailureCount() > 10) {
				LOGGER.log(Level.INFO, "IOException in archiving process, archiving stopped for the next 600 seconds");
				archiveFailure.setLocationFailed(true);
				archiveFailure.restartErrorCheckTask();
			} else {
				archiveFailure.addFailureCount();
			}
		}
	}
	
	/**
	 * An empty list writes nothing and skips the flush. A JSONException is only printed, while any
	 * other exception is counted by checkArchiveFailure.
	 */
	public void flushArchiveFile(List<ArchiveRecord> records) {
		try {
			
			if (!records.isEmpty()) {
				
				// Raw mode writes one line per record that has FULLLOG, each compressed and
				// encrypted on its own when encryption is on. Records without FULLLOG still widen
				// the time range.
				if(archiveVersion2 && syslogFormat) {
					for (ArchiveRecord record : records) {
						JSONObject temp = record.getJson();
						Long recordTime = CommonUtil.getLongObject(temp.get("TIME"));
						updateRecordTime(recordTime);
						
						if(temp.has("FULLLOG")) {
							String rawLog = ArchiveUtil.getUpdatedLogWithTime(temp);
							if(isEncryptionEnabled) {
								writer.write(encryptionBaseAPI.encryptLog(ArchiveUtil.gzipCompression(rawLog)));
								writer.write(logDelimiter);
							}
							else {
								writer.write(rawLog);
								writer.write(logDelimiter);
							}
						}
					}
				} else {
					// JSON mode writes the whole batch as one array block, so an encrypted file
					// holds one encrypted line per batch rather than one per record.
					ArchiveJSONArray recordsArray = new ArchiveJSONArray();
					for (ArchiveRecord record : records) {
						JSONObject temp = record.getJson();
						Long recordTime = CommonUtil.getLongObject(temp.get("TIME"));
						updateRecordTime(recordTime);
						temp.remove("LOCAL_TIME");
						recordsArray.put(temp);
					}
			
					if(isEncryptionEnabled){
						writer.write(encryptionBaseAPI.encryptLog(ArchiveUtil.gzipCompression(recordsArray.toString())));
						writer.write(logDelimiter);
					}
					else{
						writer.write(recordsArray.toString());
						writer.write(jsonCustomLogDelimiter);
					}
				}
				
				writer.flush();
			}
		} 
		catch (JSONException js) {
			js.printStackTrace();
		}
		
		catch (Exception e) {
			LOGGER.log(Level.INFO, "Error in flushing to this file in archiving process: " + fileName);
			checkArchiveFailure();
			e.printStackTrace();
		}
	}
		
	private void updateRecordTime(Long time) {
		
		if(time < minRecordTime) minRecordTime = time;
		if(time > maxRecordTime) maxRecordTime = time;
	}

	public void flush(){
		try {
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		
		try {
			// The lock is released first, then the writer chain is closed from the outer buffered
			// writer down to the file stream.
			if (fLock != null && fLock.isValid()) {
				fLock.release();
			}
			if (writer != null) {
				writer.close();
			}
			if (osWriter != null) {
				osWriter.close();
			}
			if (foStream != null) {
				foStream.close();
			}
					
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getArchiveDirectory() {
		return archDirName;
	}

	@Override
	public String toString() {
		return "Archive file with filename " + fileName;
	}
	
	/**
	 * Builds archDir/yyyy_MM_dd_HH_mm_ss plus a suffix: _v2 for raw syslog, otherwise _v3, then
	 * _dyn for dynamic encryption and _256_enc or _enc when encrypted, e.g. _v3_dyn_enc. With
	 * newName false, todaysExistingFile may swap in an existing file.
	 */
	private void getArchiveFileName(boolean newName) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); 				  // No I18N
		String fileName = archDirName + File.separator + df.format(new Date());
		
		if (archiveVersion2 && syslogFormat){
			this.fileExtn = "_v2"; // No I18N
		}
		else{
			this.fileExtn = "_v3"; // No I18N
		}
			
		if (this.isEncryptionEnabled) {
			if (AbstractEncryptionHandler.isDynamicEncryption()) {
				this.fileExtn = this.fileExtn + "_dyn"; // No I18N
			}
				if ("256".equals(encAlgo)) {
					this.fileExtn = this.fileExtn + "_256_enc"; // No I18N
			} 
				else {
					this.fileExtn = this.fileExtn + "_enc"; // No I18N
			}
		}
		
		this.fileName = fileName + this.fileExtn;
		
		if (!newName) {
			todaysExistingFile();
		}
	}
	

	
	public String getFileName(){
		return fileName;
	}
	
	public boolean creationFailed(){
		return ioException;
	}
	
	/**
	 * Keeps today's files below reuseThreshold and sorts the names so the latest timestamp comes
	 * last. That file is reused only if its suffix matches the current extension; otherwise the
	 * new timestamped name stands.
	 */
	private void todaysExistingFile() {
		
		String recentFile = null;
		File hostarchivedir = new File(archDirName);
		String[] todaysFile = hostarchivedir.list(new FilenameFilter() {
			@Override
			public boolean accept(File directory, String fileName) {
				return fileName.startsWith(getTodaysHostArchive()) && (new File(getArchiveDirectory() + File.separator+ fileName).length()) < reuseThreshold;
			}
		});
		
		Arrays.sort(todaysFile);
		if (todaysFile.length > 0) {
			recentFile = archDirName + File.separator + todaysFile[todaysFile.length - 1];
			if (recentFile.endsWith(this.fileExtn)) {
				fileName = recentFile;
				LOGGER.log(Level.INFO, "Using Todays Existing File:::::{0}", fileName);
			}
		}
	}
	
	/**
	 * Day prefix that matches the start of the file names built by getArchiveFileName.
	 */
	private String getTodaysHostArchive() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd"); // No I18N
		return df.format(new Date());
	}

	public Long getMinRecordTime() {
		return minRecordTime;
	}

	public Long getMaxRecordTime() {
		return maxRecordTime;
	}
	
	public void setMinRecordTime(Long minTime) {
		minRecordTime = minTime;	
	}
	
	public void setMaxRecordTime(Long maxTime) {
		maxRecordTime = maxTime;	
	}
}
