package com.calvodex.ela.server.archive.store.buffer;

import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.store.file.ArchiveFile;
import com.calvodex.ela.server.archive.store.record.ArchiveRecord;
import com.calvodex.ela.server.archive.util.ArchiveUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Buffers records for one host and format in front of one open ArchiveFile, so records are written
 * in batches.
 */
public class ArchiveBuffer {
    private static final Logger LOGGER = Logger.getLogger(ArchiveBuffer.class.getName());
    private String hostName = null;
    private String formatName = null;
    private long hostID;
    private boolean syslogFormat;
    private ArchiveFile archiveFile = null;
    private List<ArchiveRecord> recordBuffer = null;
    private int recordBufferMaxLimit;
    private final Object lock = new Object();
    private Long flushTime;
    private boolean isDelete = false;

    public ArchiveBuffer(String hostName, String archiveFormatName, Long hostId) {
        // The batch limit is 2000 when system property handleHighFlow is "true", otherwise 300.
        recordBufferMaxLimit = "true".equals(System.getProperty("handleHighFlow", "false")) ? 2000 : 300;
        this.hostName = hostName;
        this.formatName = archiveFormatName;
        this.hostID = hostId;
        this.syslogFormat = ArchiveFormatsManager.getInstance().isSyslogFormat(archiveFormatName);
        this.recordBuffer = new ArrayList<ArchiveRecord>(this.recordBufferMaxLimit);
        this.flushTime = null;
        this.archiveFile = new ArchiveFile(hostId, hostName, archiveFormatName, false, syslogFormat);
        LOGGER.info("Init hostarchive for host : " + this.hostName + " for format Name:" + this.formatName);
    }

    /* appends are synchronized on the same monitor as flushes */
    public void addRecordToBuffer(ArchiveRecord record) {
        synchronized (this) {
            this.recordBuffer.add(record);
        }
		/* if buffer reaches max limit, dump records to buffered writer */
        if (this.recordBuffer.size() >= this.recordBufferMaxLimit) {
            flushRecordsToArchiveFile(false);
        }
    }

    /**
     * Flushing with respect to last modif (never for a deleted device):
     * If flushTime is null then update lastModif
     * If recordBuffer is not empty and shutdown is true then update lastModif
     * If last modif was updated more than 5 mins ago then update lastModif
     */
    public synchronized void flushRecordsToArchiveFile(boolean shutdown) {
        // Swaps in an empty list so the batch being written is detached from the field later
        // appends use.
        List<ArchiveRecord> tempBuffer = recordBuffer;
        recordBuffer = new ArrayList<>(recordBufferMaxLimit);
        LOGGER.fine("flushing logs for host " + this.hostName + " logcount : " + tempBuffer.size());
        archiveFile.flushArchiveFile(tempBuffer);
        long currentTime = System.currentTimeMillis();
        if (isLastModifUpdate(shutdown, tempBuffer, currentTime)) {
            flushTime = currentTime;
            ArchiveUtil.updateLastModif(flushTime, archiveFile.getFileName());
        }
    }

    private boolean isLastModifUpdate(boolean shutdown, List<ArchiveRecord> tempBuffer, long currentTime) {
        // 300000 ms is five minutes. For example, with flushTime 0, currentTime 300001 updates
        // last modif and 300000 does not.
        return !isDelete && ( (flushTime == null) || (shutdown && !tempBuffer.isEmpty()) || (currentTime - flushTime > 300000) );
    }

	/* flush the buffered contents and close the file writer */

    public synchronized ArchiveFile closeArchiveFile() {
        this.archiveFile.close();
        // The file is closed even for a deleted device, but null is returned so callers have no
        // file to record.
        if(isDelete) {
            return null;
        }
        return this.archiveFile;
    }

    public synchronized ArchiveFile closeAndCreateArchiveFile() {
        ArchiveFile tobeClosed = this.archiveFile;
        // The new file is created before the old one is closed. If creation fails, null is
        // returned and the caller removes this buffer.
        this.archiveFile = new ArchiveFile(this.hostID, this.hostName, this.formatName, true, this.syslogFormat);
        tobeClosed.close();
        if(this.archiveFile.creationFailed()){
            return null;
        }
        return tobeClosed;
    }

    /**
     * isDelete is set first so the final flush skips the last-modif update and closeArchiveFile
     * returns null.
     */
    public synchronized ArchiveFile deleteDeviceHandler() {
        isDelete = true;
        flushRecordsToArchiveFile(false);
        return closeArchiveFile();
    }

    public ArchiveFile getArchiveFile() {
        return archiveFile;
    }

    public Long getHostID() {
        return hostID;
    }

    public String getHostName() {
        return hostName;
    }

    public String getArchiveFormatName() {
        return formatName;
    }

    public boolean isSyslogDevice() {
        return this.syslogFormat;
    }

    public int getFileCount() {
        // Counts every entry in the archive directory, including subdirectories and files not
        // written by this buffer.
        File[] files = new File(archiveFile.getArchiveDirectory()).listFiles();
        return files == null ? 0 : files.length;
    }

    public boolean isCreationFailed() {
        return archiveFile.creationFailed();
    }

    /**
     * method to check if current archive file size has crossed limit
     *
     * @param archivesize
     */
    public boolean islimitReached(long archivesize) {

        // For example, a limit of 1000 bytes gives a deduction of 200, so a file of 801 bytes
        // counts as reached. The division is integer division.
        long filesizeinBytes = new File(archiveFile.getFileName()).length();
        // deduction of 20%
        long deduction = (archivesize * 20) / 100;
        // Checking the current file size with 80% of the given filesize limit
        if (filesizeinBytes > archivesize - deduction) {
            LOGGER.info("FILE NAME::::<->" + archiveFile.getFileName() + "<->:::filesizeinBytes IS:::::::::" + filesizeinBytes + "MAX:::::::::" + archivesize);
            return true;
        }
        return false;
    }
}
