/*
 * Appends batches of archive records for one host and log format to a timestamped file under the
 * configured archive location, optionally gzip-compressing and encrypting each written entry. The
 * constructor resolves the directory, picks or reuses a file name, consults the tamper check,
 * registers the file and opens it. flushArchiveFile then writes records and widens the tracked
 * time range, and close releases the lock and streams. Open and write errors go through
 * checkArchiveFailure, which counts failures in a shared failure handler and can mark the whole
 * archive location as failed. Callers can read creationFailed and the min and max record times
 * after use.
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

public class ArchiveFile
{
   private static final Logger LOGGER = Logger.getLogger(ArchiveFile.class.getName());

   /**
    * Written after each unencrypted JSON batch, whatever the platform line separator is.
    */
   private String jsonCustomLogDelimiter = "\r\n";
   /**
    * Separator for raw syslog lines; when encryption is on, the constructor replaces it with the
    * single delimiter character supplied by the encryption handler.
    */
   private String logDelimiter = System.getProperty("line.separator");
   /**
    * Any value other than "256" selects the default encryption handler and the plain "_enc"
    * suffix.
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
    * Files at or above 80 percent of the configured size limit are not reused. Integer arithmetic
    * multiplies before dividing, so a limit of 1001 bytes gives 80080 / 100 = 800.
    */
   private final long reuseThreshold = ArchiveUtil.getFileSizeInBytes(ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeLimit(), ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeMode()) * 80/100;
   private boolean isEncryptionEnabled = false;
   /**
    * Set when only raw logs are stored; together with syslogFormat it selects one-line-per-record
    * output and the "_v2" suffix.
    */
   private boolean archiveVersion2 = false;
   /**
    * Reported by creationFailed; set true after a counted failure and cleared again when the
    * failure limit trips.
    */
   private boolean ioException = false;
   private boolean syslogFormat = false;

   /**
    * The range starts at construction time and zero so the first record narrows it; minRecordTime
    * only drops below the creation time for records older than that.
    */
   private Long minRecordTime = System.currentTimeMillis();
   private Long maxRecordTime = 0L;

   public ArchiveFile(Long hostID, String hostName, String formatName, boolean newFile,boolean syslogFormat)
   {
      this.archiveConfig = ArchiveConfigurationCache.getInstance().getArchiveConfiguration();
      // Directory layout is location / host name / per-format folder name; it is made absolute so
      // later path building and logging use a full path.
      this.archDirName = archiveConfig.getArchiveLocation()+File.separator+hostName+File.separator+ArchiveFormatsManager.getInstance().getFileName(formatName);
      File archDir = new File(this.archDirName);
      this.archDirName = archDir.getAbsolutePath();
      try
      {
         this.syslogFormat = syslogFormat;
         if (!archDir.exists())
         {
            LOGGER.info("Making archive directory : " + archDirName);
            // A failed mkdirs is turned into an IOException so it goes through the same failure
            // counting as other errors.
            if(!archDir.mkdirs())
            {
               throw new IOException();
            }
         }
         if(this.archiveConfig.storeRawLogsOnly())
         {
            this.archiveVersion2 = true;
         }

         if (this.archiveConfig.isEncryptionEnabled())
         {
            this.isEncryptionEnabled = true;
            getArchiveFileName(newFile);
            // The handler is looked up by file name, so the name must be chosen before this call.
            this.encryptionBaseAPI = this.encAlgo.equals("256") ? Encryption256Bit.getInstance(this.fileName) : EncryptionAPI.getInstance(this.fileName);
            this.logDelimiter=new String(new char[]{this.encryptionBaseAPI.getLogDelimiter()});
         } else
         {
            this.getArchiveFileName(newFile);
         }
         int tamperStatus = ArchiveUtil.checkArchiveFlatFileTamperStatus(hostID,formatName,this);

         // Statuses 3 and 4 force a fresh timestamped name with no reuse, and the encryption
         // handler and delimiter are fetched again because they are tied to the file name.
         if (tamperStatus == 3 || tamperStatus == 4) {
            // Tamper status 3 or 4: start a new archive file
            getArchiveFileName(true);
            if (this.isEncryptionEnabled)
            {
               this.encryptionBaseAPI = this.encAlgo.equals("256") ? Encryption256Bit.getInstance(this.fileName) : EncryptionAPI.getInstance(this.fileName);
               this.logDelimiter=new String(new char[]{this.encryptionBaseAPI.getLogDelimiter()});
            }
         }
         // Every status except 1 records the chosen file name as a flat-file entry for this host
         // and format before the file is opened.
         if(tamperStatus != 1)
         {
            ArchiveUtil.addFlatFileEntry(hostID, formatName, getFileName());
         }

         this.openFile();
      } catch(Exception exception)
      {
         // Any exception here is counted; the writer may then stay null, which flushArchiveFile
         // handles by retrying openFile.
         this.checkArchiveFailure(exception);
         exception.printStackTrace();
      }
   }

   /**
    * Opens in append mode so a reused file keeps its contents. On the non-native path it takes an
    * exclusive lock on the whole file through the channel, blocking until granted, and keeps it
    * until close.
    */
   public void openFile()
   {
      try
      {
         if(ArchiveUtil.getNativeFileHandle())
         {
            this.foStream = ArchiveUtil.getStreamUsingWindowsHandle(this.fileName);
         }
         else
         {
            this.foStream = new FileOutputStream(new File(this.fileName), true);
         }

         this.osWriter = new OutputStreamWriter(this.foStream, StandardCharsets.UTF_8);
         this.writer = new BufferedWriter(osWriter);
         if(!ArchiveUtil.getNativeFileHandle())
         {
            this.fLock = this.foStream.getChannel().lock();
         }
      }
      catch(Exception exception)
      {
         LOGGER.log(Level.INFO,"Error in opening this file in archiving process: "+this.fileName);
         this.checkArchiveFailure(exception);
         exception.printStackTrace();
      }
   }

   /**
    * Failures are only counted while the location is not already marked failed. Once the shared
    * count exceeds 10, the location is marked failed, the error check task is restarted and
    * ioException is cleared; before that each call increments the count, stores the inspected
    * reason and sets ioException.
    */
   public void checkArchiveFailure(Exception exception)
   {
      if(!this.archiveFailure.hasLocationFailed())
      {
         if(this.archiveFailure.getFailureCount() > 10)
         {
            LOGGER.log(Level.INFO,"IOException in archiving process, archiving stopped for the next 600 seconds");
            this.archiveFailure.setLocationFailed(true);
            this.archiveFailure.restartErrorCheckTask();
            this.ioException = false;
         }
         else
         {
            this.archiveFailure.addFailureCount();
            this.archiveFailure.setReasonForArchiveFailure(ArchiveUtil.inspectAndReturnArchiveFailureReason(exception));
            this.ioException = true;
         }
      }
   }

   /**
    * Reopens the file first if an earlier open failed, so even an empty list retries the open. Raw
    * syslog mode writes one line per record; every other mode writes the whole list as one JSON
    * array entry.
    */
   public void flushArchiveFile(List<ArchiveRecord> records)
   {
      try
      {
         if (writer == null) {
            LOGGER.warning("flushArchiveFile - opening archive file again as writer not formed for: " + this.getFileName());
            this.openFile();
         }
         if (records.isEmpty()) {
            return;
         }
         if (writer != null) {
            if(this.archiveVersion2 && this.syslogFormat )
            {
               for (ArchiveRecord record : records) {
                  JSONObject temp = record.getJson();
                  // TIME is read for every record, including ones skipped later for lacking
                  // FULLLOG, so the time range covers them too.
                  Long recordTime = CommonUtil.getLongObject(temp.get("TIME"));
                  updateRecordTime(recordTime);

                  if (temp.has("FULLLOG")) {
                     String rawLog = ArchiveUtil.getUpdatedLogWithTime(temp);
                     if (isEncryptionEnabled) {
                        // Each line is gzip-compressed, then encrypted, then followed by the
                        // handler's delimiter.
                        this.writer.write(this.encryptionBaseAPI.encryptLog(ArchiveUtil.gzipCompression(rawLog)));
                        this.writer.write(this.logDelimiter);
                     } else {
                        this.writer.write(rawLog);
                        this.writer.write(this.logDelimiter);
                     }
                  }
               }
            }
            else {
               ArchiveJSONArray recordsArray = new ArchiveJSONArray();
               for(ArchiveRecord record:records)
               {
                  JSONObject temp = record.getJson();
                  Long recordTime = CommonUtil.getLongObject(temp.get("TIME"));
                  updateRecordTime(recordTime);

                  // LOCAL_TIME is removed from each record's JSON before batching, so it is never
                  // written in this mode.
                  temp.remove("LOCAL_TIME");

                  recordsArray.put(temp);
               }

               if (isEncryptionEnabled)
               {
                  // Encrypted batches compress and encrypt the whole array as one entry, ended by
                  // the handler delimiter rather than CRLF.
                  this.writer.write(this.encryptionBaseAPI.encryptLog(ArchiveUtil.gzipCompression(recordsArray.toString())));
                  this.writer.write(this.logDelimiter);
               } else {
                  this.writer.write(recordsArray.toString());
                  this.writer.write(this.jsonCustomLogDelimiter);
               }
            }

            // Flushing per batch pushes the data to the stream before returning instead of leaving
            // it in the BufferedWriter.
            this.writer.flush();
         }
         else
         {
            LOGGER.warning("flushArchiveFile - dropped log as writer not formed for: " + this.getFileName() + " record size: " + records.size());
         }

      }
      catch(JSONException js)
      {
         // A JSONException, for example from a missing TIME key, is only printed and is not
         // counted as an archive failure.
         js.printStackTrace();
      }
      catch(Exception exception)
      {
         LOGGER.log(Level.INFO,"Error in flushing to this file in archiving process: "+this.fileName);
         this.checkArchiveFailure(exception);
         exception.printStackTrace();
      }
   }

   /**
    * Example: created at time 1000, records at 900 and 1200 give min 900 and max 1200.
    */
   private void updateRecordTime(Long time) {
      if(time < this.minRecordTime)
      {
         this.minRecordTime = time;
      }

      if(time > this.maxRecordTime)
      {
         this.maxRecordTime = time;
      }
   }

   /**
    * Pushes buffered output to the stream; an IOException is only printed and not counted as a
    * failure.
    */
   public void flush()
   {
      try
      {
         this.writer.flush();
      }
      catch(IOException e)
      {
         e.printStackTrace();
      }
   }

   /**
    * The lock is released first, while the channel is still open; closing the BufferedWriter then
    * flushes remaining output and closes the streams it wraps.
    */
   public void close()
   {
      try
      {
         if(this.fLock != null && this.fLock.isValid())
         {
            this.fLock.release();
         }
         if(this.writer != null)
         {
            this.writer.close();
         }
         if(this.osWriter != null)
         {
            this.osWriter.close();
         }
         if(this.foStream != null)
         {
            this.foStream.close();
         }
      }
      catch(IOException e)
      {
         e.printStackTrace();
      }
   }

   public String getArchiveDirectory()
   {
      return this.archDirName;
   }

   public String toString()
   {
      return "Archive file with filename "+this.fileName;
   }

   /**
    * Builds directory plus timestamp plus a suffix chosen by mode: "_v2" for raw syslog, else
    * "_v3", then "_dyn" for dynamic encryption and "_256_enc" or "_enc" when encrypting. For
    * example, dynamic 256-bit encrypted JSON output gets a name ending "_v3_dyn_256_enc".
    */
   private void getArchiveFileName(boolean newName)
   {
      SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
      String fileName = this.archDirName + File.separator + df.format(new Date());
      if(this.archiveVersion2 && this.syslogFormat) {
         this.fileExtn = "_v2";
      }
      else
      {
         this.fileExtn = "_v3";
      }
      if (this.isEncryptionEnabled)
      {
         if(AbstractEncryptionHandler.isDynamicEncryption())
         {
            this.fileExtn = this.fileExtn + "_dyn";
         }
         if("256".equals(this.encAlgo)) {
            this.fileExtn = this.fileExtn + "_256_enc";
         }
         else{
            this.fileExtn = this.fileExtn + "_enc";
         }
      }
      this.fileName = fileName + this.fileExtn;

      /* reuse today's existing file if one is still below the size limit */
      if(!newName)
      {
         this.todaysExistingFile();
      }
   }

   public String getFileName()
   {
      return this.fileName;
   }

   /**
    * True after a failure was counted while opening or writing, and false again once the failure
    * limit has marked the location failed.
    */
   public boolean creationFailed()
   {
      return this.ioException;
   }

   /**
    * Lists files whose names start with today's date and whose size is below reuseThreshold. Names
    * begin with a zero-padded yyyy_MM_dd_HH_mm_ss timestamp, so the lexical sort is chronological
    * and the last entry is the newest.
    */
   private void todaysExistingFile() {
      String recentFile = null;
      File hostarchivedir = new File(this.archDirName);
      String[] todaysFile = hostarchivedir.list(new FilenameFilter() {
         public boolean accept(File directory, String fileName) {
            return fileName.startsWith(getTodaysHostArchive()) && (new File(getArchiveDirectory() + File.separator + fileName)).length() < reuseThreshold;
         }
      });
      Arrays.sort(todaysFile);
      if (todaysFile.length > 0)
      {
         recentFile = this.archDirName+File.separator+todaysFile[todaysFile.length - 1];
         // The newest file is reused only if its suffix matches the current mode; otherwise the
         // new timestamped name stays, so a mode change never appends to a file of another format.
         if (recentFile.endsWith(this.fileExtn))
         {
            this.fileName = recentFile;
            LOGGER.log(Level.INFO,"Using Todays Existing File:::::{0}", this.fileName);
         }
      }
   }

   /**
    * Matches the leading date part of the timestamp used in file names.
    */
   private String getTodaysHostArchive()
   {
      SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
      return df.format(new Date());
   }

   public Long getMinRecordTime() {
      return minRecordTime;
   }

   public Long getMaxRecordTime() {
      return maxRecordTime;
   }

   /**
    * Overwrites the tracked range directly; later records still only widen it through
    * updateRecordTime.
    */
   public void setMinRecordTime(Long minTime){
      this.minRecordTime = minTime;
   }

   public void setMaxRecordTime(Long maxTime){
      this.maxRecordTime = maxTime;
   }
}
