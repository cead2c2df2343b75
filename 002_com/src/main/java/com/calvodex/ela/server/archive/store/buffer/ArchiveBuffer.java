/*
 * Accumulates archive records for one host and format in memory and writes them in batches to that
 * pair's current ArchiveFile. When the list reaches its limit, the appending thread runs the flush
 * itself. The limit is 2000 when the handleHighFlow property is "true" and 300 otherwise. A flush
 * swaps in a fresh list under the lock and writes the old one outside it. Flush, close, rotate and
 * delete synchronize on the buffer object, so a rotation never interleaves with a write. The
 * delete flag stops flush-time and checksum bookkeeping once the host is removed.
 */
package com.calvodex.ela.server.archive.store.buffer;

import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.store.file.ArchiveFile;
import com.calvodex.ela.server.archive.store.record.ArchiveRecord;
import com.calvodex.ela.server.archive.util.ArchiveUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ArchiveBuffer{

    private static final Logger LOGGER = Logger.getLogger(ArchiveBuffer.class.getName());

    private String hostName = null;
    private String formatName = null;
    private long hostID;
    private boolean syslogFormat;
    private ArchiveFile archiveFile = null;
    private List<ArchiveRecord> recordBuffer = null;
    private int recordBufferMaxLimit = "true".equals(System.getProperty("handleHighFlow","false"))?2000:300;
    /**
     * Guards only the append and the list swap; the slower file write happens outside it, so
     * producers are blocked only briefly.
     */
    private final Object lock = new Object();
    /**
     * Time of the last persisted flush entry, used to limit updateFlushTimeEntry to about once
     * every five minutes.
     */
    private long flushTime;
    private boolean isDelete = false;

    public ArchiveBuffer(String hostName, String formatName, Long hostID) {
        this.hostName = hostName;
        this.formatName = formatName;
        this.hostID = hostID;
        this.syslogFormat = ArchiveFormatsManager.getInstance().isSyslogFormat(formatName);
        recordBuffer = new ArrayList<>(recordBufferMaxLimit);
        flushTime = System.currentTimeMillis();
        archiveFile = new ArchiveFile(hostID, hostName, formatName, false, syslogFormat);
        LOGGER.info("Init hostarchive for host : " + this.hostName+" for format Name:"+this.formatName);
    }

    public void addRecordToBuffer(ArchiveRecord record){
        synchronized (lock){
            recordBuffer.add(record);
        }
        if(recordBuffer.size()>=recordBufferMaxLimit){
            flushRecordsToArchiveFile(false);
        }
    }

    public synchronized void flushRecordsToArchiveFile(boolean shutdown){
        // Captured before the swap; records appended after the swap go into the new list and wait
        // for the next flush.
        List<ArchiveRecord> tempBuffer = recordBuffer;
        synchronized (lock) {
            recordBuffer = new ArrayList<>(recordBufferMaxLimit);
            LOGGER.fine("flushing logs for host "+ this.hostName + " logcount : "+  tempBuffer.size());
        }
        archiveFile.flushArchiveFile(tempBuffer);
        long currentTime = System.currentTimeMillis();
        // Persisted when not deleting and either a shutdown flush wrote records or more than
        // 300000 ms have passed; flushes 2 and 4 minutes after the last entry skip it, one at 5
        // min 1 s records it.
        if(!isDelete && ((shutdown && !tempBuffer.isEmpty()) || currentTime - flushTime > 5 * 60_000l)) {
            flushTime = currentTime;
            ArchiveUtil.updateFlushTimeEntry(hostID, formatName, flushTime);
        }
    }

    public synchronized  void closeArchiveFile(){
        archiveFile.close();
        // Skipped after a delete, so no checksum entry is written for a removed host's file.
        if(!isDelete)
            ArchiveUtil.updateCheckSumEntry(archiveFile);
    }

    public synchronized boolean closeAndCreateArchiveFile(){
        ArchiveFile tobeClosed = archiveFile;
        // The replacement is opened before the old file is closed, so the field never points at a
        // closed file; the result is true when the new file failed, and the manager then drops
        // this buffer.
        archiveFile = new ArchiveFile(hostID, hostName, formatName, true, syslogFormat);
        tobeClosed.close();
        ArchiveUtil.updateCheckSumEntry(tobeClosed);
        return archiveFile.creationFailed();
    }

    public synchronized void deleteDeviceHandler(){
        // Set first so the flush and close below skip the flush-time and checksum entries.
        isDelete = true;
        flushRecordsToArchiveFile(false);
        closeArchiveFile();
    }

    public ArchiveFile getArchiveFile(){
        return archiveFile;
    }

    public Long getHostID(){ return hostID; }

    public String getHostName(){
        return hostName;
    }

    public String getArchiveFormatName(){
        return formatName;
    }

    public boolean isSyslogDevice(){
        return syslogFormat;
    }

   public int getFileCount(){
       // Counts every entry in the archive directory, subdirectories included; a missing or
       // unreadable directory gives 0.
       File[] files = new File(archiveFile.getArchiveDirectory()).listFiles();
       return files == null ? 0 : files.length;
   }

   public boolean isCreationFailed(){
       return archiveFile.creationFailed();
   }

   public boolean islimitReached(long archivesize){
           long filesizeinBytes = new File(archiveFile.getFileName()).length();
           // The limit counts as reached at 80%: for 104857600 bytes the deduction is 20971520, so
           // a file longer than 83886080 bytes triggers rotation.
           long deduction = (archivesize * 20) / 100;      //20% Size Deduction
           if (filesizeinBytes > (archivesize - deduction) ){
               LOGGER.info("FILE NAME::::<->"+archiveFile.getFileName()+"<->:::filesizeinBytes IS:::::::::"+filesizeinBytes+"MAX:::::::::"+archivesize);
               return true;
           }
       return false;
  }
}
