/*
 * Keeps one ArchiveBuffer per host name and format in a two-level concurrent map, creating buffers
 * on demand only for hosts the device cache knows. It drives their lifecycle: flushes, file
 * rotation by elapsed time or file size, zipping on one background thread, cleanup for deleted
 * devices, and shutdown. Host keys are the device name, a hyphen and the id.
 * ArchiveFailureHandling gates the work: flushRecords needs archivingCondition to be true, while
 * rotation, zipping and device cleanup stop when the location has failed.
 */
package com.calvodex.ela.server.archive.store.buffer;

import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.archive.store.file.ArchiveFile;
import com.calvodex.ela.server.archive.store.zip.ZipTask;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.device.DeviceCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class ArchiveBufferManager {

    private static final Logger LOGGER = Logger.getLogger(ArchiveBufferManager.class.getName());

    private static ArchiveBufferManager instance = null;

    private ArchiveFailureHandling archiveFailure = ArchiveFailureHandling.getInstance();
    /**
     * One worker thread, so ZipTask jobs run one at a time in the order they are submitted.
     */
    private ExecutorService zipper = Executors.newSingleThreadExecutor();
    private ArchiveFormatsManager archiveFormatsManager = ArchiveFormatsManager.getInstance();
    /**
     * Time of the last full rotation pass; createZip measures its ten-minute window from this
     * value.
     */
    private long lastScheduleFileChecker = System.currentTimeMillis();
    private final DeviceCache deviceCache = DeviceCache.getInstance();
    /**
     * The outer map is concurrent, as are the inner per-host maps created in addArchiveBuffer.
     */
    private final Map<String, Map<String, ArchiveBuffer>> archiveBufferMap = new ConcurrentHashMap<>();

    public static ArchiveBufferManager getInstance() {
        if (instance == null) {
            instance = new ArchiveBufferManager();
        }
        return instance;
    }

    public ArchiveBuffer getArchiveBuffer(String formatName,Long hostID) {
        // Logs from hosts missing in the device cache get no buffer; a null return makes
        // ArchiveManager drop the record.
        if(!this.deviceCache.containsDeviceID(hostID)) {
            LOGGER.info("Un-tracked host's log collected, hence dropped for: " + hostID + ", formatName: "+formatName);
            return null;
        }
        // Example: device "fw01" with id 42 gives the key "fw01-42".
        String hostName = getHostName(hostID);
        Map<String, ArchiveBuffer> hostBuffers = archiveBufferMap.get(hostName);
        // Lock-free lookup for the common case; only a miss takes the synchronized path in
        // addArchiveBuffer.
        ArchiveBuffer archiveBuffer = hostBuffers == null ? null : hostBuffers.get(formatName);
        if (archiveBuffer != null) {
            return archiveBuffer;
        } else {
            // Create new ArchiveBuffer
            return addArchiveBuffer(hostName, formatName, hostID);
        }

    }

    public String getHostName(Long hostID){
        // Assumes the device cache returns properties for this id, which getArchiveBuffer has just
        // checked.
        return this.deviceCache.getDeviceProperties(hostID).getDeviceName().concat("-").concat(hostID.toString());
    }

    private synchronized ArchiveBuffer addArchiveBuffer(String hostName, String formatName, Long hostID) {
        // Re-checked under the lock, because two threads can miss together; the second one then
        // gets the buffer the first one stored.
        if (archiveBufferMap.containsKey(hostName) && archiveBufferMap.get(hostName).containsKey(formatName)) {
            return archiveBufferMap.get(hostName).get(formatName);
        }
        ArchiveBuffer archiveBuffer = new ArchiveBuffer(hostName, formatName, hostID);
        // A buffer whose file failed is still returned, so the caller sees isCreationFailed, but
        // it is not stored, and the next record for this key tries again.
        if(!archiveBuffer.isCreationFailed()) {
            if (archiveBufferMap.containsKey(hostName)) {
                archiveBufferMap.get(hostName).put(formatName, archiveBuffer);
                // Files are registered with the formats manager only for buffers that were stored.
                archiveFormatsManager.addArchiveFilesToRepository(hostID, hostName, formatName);
            } else {
                Map<String, ArchiveBuffer> tempMap = new ConcurrentHashMap<>();
                tempMap.put(formatName, archiveBuffer);
                archiveBufferMap.put(hostName, tempMap);
                archiveFormatsManager.addArchiveFilesToRepository(hostID, hostName, formatName);
            }
        }
        return archiveBuffer;
    }

    public void flushRecords(boolean shutdown) {
        if(!this.archiveFailure.archivingCondition()){
            return;
        }
        // Iteration over the concurrent maps is weakly consistent, so a buffer added during the
        // loop may or may not be flushed in this pass.
        for (String hostName : archiveBufferMap.keySet()) {
            for (String formatName : archiveBufferMap.get(hostName).keySet()) {
                // Passing shutdown as true makes a buffer that had pending records also update its
                // last-modified entry.
                archiveBufferMap.get(hostName).get(formatName).flushRecordsToArchiveFile(shutdown);
            }
        }
    }

    /**
     * Close the archive files and create new archive files
     */
    public void closeAndCreateNewFiles() {
        // Stamped before the pass as well as after it, so the ten-minute window in createZip is
        // counted from the end of the pass.
        lastScheduleFileChecker = System.currentTimeMillis();
        LOGGER.info("Closing and creating new files...");
        try {
            Thread.sleep(1000);
        } catch(Exception e) {
            // Restores the interrupt flag; the rotation still goes ahead.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        for(String hostName : archiveBufferMap.keySet()) {
            for(String formatName : archiveBufferMap.get(hostName).keySet()) {
                closeAndCreateNewFiles(hostName, formatName);
            }
        }
        lastScheduleFileChecker = System.currentTimeMillis();
    }

    /**
     * close and create new archive files for the given host/format keys
     * @param archiveKeyList
     */
    private void closeAndCreateNewFiles(Map<String, List<String>> archiveKeyList) {
        // Size-triggered rotation is skipped entirely while the archive location is marked failed.
        if(archiveFailure.hasLocationFailed()){
            return;
        }
        for(String hostName : archiveKeyList.keySet()) {
            for(String formatName : archiveKeyList.get(hostName)) {
                closeAndCreateNewFiles(hostName, formatName);
            }
        }
    }

    private void closeAndCreateNewFiles(String hostName, String formatName) {
        // Expects both keys to be present; the lists passed in come from the current contents of
        // the map.
        ArchiveFile archiveFileThatIsClosed = archiveBufferMap.get(hostName).get(formatName)
                .closeAndCreateArchiveFile();
        ArchiveUtil.updateCheckSumEntry(archiveFileThatIsClosed);
        // Null means the replacement file could not be created; removing the buffer makes the next
        // record for this host and format build a fresh one through addArchiveBuffer.
        if(archiveFileThatIsClosed == null) {
            removeArchiveBuffer(hostName, formatName);
        }
    }

    /**
     * method to close all open archive files and update their checksum entries
     * Used while shutting down
     */
    private void closeArchiveFiles() {
        for(String hostName : archiveBufferMap.keySet()) {
            for(String formatName : archiveBufferMap.get(hostName).keySet()) {
                // closeArchiveFile returns null for a buffer marked as deleted.
                ArchiveUtil.updateCheckSumEntry(archiveBufferMap.get(hostName).get(formatName).closeArchiveFile());
            }
        }
    }

    /**
     * Create zip for closed files
     * If the last time a check was done for file is more than  10 minutes,
     * Call closeAndCreateNewFiles to close the current archive files and create new ones
     */
    public void createZip(boolean runCloseAndCreate) {
        LOGGER.info("In create zip");
        if(archiveFailure.hasLocationFailed()){
            return;
        }
        // Example: a last pass 11 minutes ago gives 660000 ms, which is over 600000, so files
        // rotate; after 5 minutes they rotate only when runCloseAndCreate is true.
        if(System.currentTimeMillis() - lastScheduleFileChecker > 10 *60 * 1000 || runCloseAndCreate) {
            closeAndCreateNewFiles();
        } else {
            LOGGER.info("Closing and creating new files skipped");
        }
        // zipOnlyMap is false, and the task gets a read-only view of the live map rather than a
        // copy.
        createZip(Collections.unmodifiableMap(archiveBufferMap), false);
    }

    public void createZipForOldFiles(){
        LOGGER.info("In create zip for old archive format");
        if(archiveFailure.hasLocationFailed()){
            return;
        }
        // Zips files of the old archive format under the default archive location.
        zipper.execute(new ZipTask(ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation(), true));
    }

    public void createZipForOldLocation(String location){
        LOGGER.info("In create zip for old archive location : "+location);
        // Queues zipping of a previous archive location, handing the task a read-only view of the
        // current buffers.
        zipper.execute(new ZipTask(location, Collections.unmodifiableMap(archiveBufferMap), false));
    }

    private void createZip(Map<String, Map<String, ArchiveBuffer>> archiveBufferMap, boolean zipOnlyMap) {
        zipper.execute(new ZipTask(ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation(), Collections.unmodifiableMap(archiveBufferMap),zipOnlyMap));
    }

    public void deleteDeviceArchiveHandler(Long hostID, String hostName) {
        LOGGER.info("Archive handling for deleted host:" + hostName);
        if(archiveFailure.hasLocationFailed()) {
            return;
        }
        if(archiveBufferMap.containsKey(hostName)) {
            // iterate over a copy since buffers are removed inside the loop
            for(String formatName : new ArrayList<>(archiveBufferMap.get(hostName).keySet())) {
                ArchiveBuffer tempBuffer = archiveBufferMap.get(hostName).get(formatName);
                // Only buffers whose id matches the deleted host are flushed, closed and removed.
                if(hostID.equals(tempBuffer.getHostID())) {
                    // deleteDeviceHandler flushes pending records without touching last-modified,
                    // closes the file, and returns null because the buffer is marked deleted.
                    ArchiveUtil.updateCheckSumEntry(tempBuffer.deleteDeviceHandler());
                    removeArchiveBuffer(hostName, formatName);
                }
            }
        }
        // The zip task for the deleted host is queued even when the host had no buffers in the
        // map.
        zipper.execute(new ZipTask(ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation(), hostID, hostName, true));
    }

    /**
     * 1. check if number of files in archive dir exceeded configured limit;
     *    such archives are zipped
     * 2. otherwise check if the current file size is close to the configured limit;
     *    such archives get their file closed and a new one created
     */
    public void checkandSplit() {
        Map<String, Map<String, ArchiveBuffer>> fileCountExceededArchiveBufferMap = new HashMap<>();
        Map<String, List<String>> maxFileSizeReachedArchiveKeyList = new HashMap<>();
        // The configured limit and its mode are converted to bytes once, before the loop.
        long configuredFileSize = ArchiveUtil.getFileSizeInBytes(ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeLimit(),
                ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeMode());
        for(String hostName : archiveBufferMap.keySet()) {
            for(String formatName : archiveBufferMap.get(hostName).keySet()) {
                ArchiveBuffer tempBuffer = archiveBufferMap.get(hostName).get(formatName);
                // The file-count check comes first; a buffer over the count is queued for zipping
                // and is not size-checked in the same pass.
                if(tempBuffer.getFileCount() > ExtendedArchiveConfiguration.getInstance().getNumberOfFilesInArchive()) {
                    LOGGER.info("File Count Exceeded for this archive dir::::" +tempBuffer.getArchiveFile().getArchiveDirectory());
                    if(fileCountExceededArchiveBufferMap.containsKey(hostName)) {
                        fileCountExceededArchiveBufferMap.get(hostName).put(formatName, tempBuffer);
                    } else {
                        Map<String, ArchiveBuffer> tempMap = new HashMap<>();
                        tempMap.put(formatName, tempBuffer);
                        fileCountExceededArchiveBufferMap.put(hostName, tempMap);
                    }
                } else if(tempBuffer.islimitReached(configuredFileSize)) {
                    LOGGER.info("File size reached Maximum for this archive buffer::::" +tempBuffer.getArchiveFile().getArchiveDirectory());
                    if(maxFileSizeReachedArchiveKeyList.containsKey(hostName)) {
                        maxFileSizeReachedArchiveKeyList.get(hostName).add(formatName);
                    } else {
                        List<String> tempList = new ArrayList<>();
                        tempList.add(formatName);
                        maxFileSizeReachedArchiveKeyList.put(hostName, tempList);
                    }
                }
            }
        }
        // Size-based rotation runs before the zip task is queued.
        if(!maxFileSizeReachedArchiveKeyList.isEmpty()) {
            closeAndCreateNewFiles(maxFileSizeReachedArchiveKeyList);
        }
        if(!fileCountExceededArchiveBufferMap.isEmpty()) {
            // zipOnlyMap is true, so the task works only on the entries collected here.
            createZip(fileCountExceededArchiveBufferMap, true);
        }
    }

    private void removeArchiveBuffer(String hostName, String formatName) {
        archiveBufferMap.get(hostName).remove(formatName);
        // Dropping an empty host entry makes devicePresentInMap report false once the host's last
        // format is removed.
        if(archiveBufferMap.get(hostName).isEmpty()) {
            archiveBufferMap.remove(hostName);
        }
    }

    public boolean devicePresentInMap(String hostName) {
        return archiveBufferMap.containsKey(hostName);
    }

    public ArchiveBuffer getArchiveBufferFromMap(String hostName, String formatName) {
        // Throws NullPointerException when hostName has no entry; devicePresentInMap can be called
        // first to check.
        return archiveBufferMap.get(hostName).get(formatName);
    }

    public void shutdown(){
        // New zip tasks are refused from here on, while tasks already queued still run; buffers
        // are then flushed with shutdown set and their files closed with checksum entries updated.
        this.zipper.shutdown();
        flushRecords(true);
        closeArchiveFiles();
    }
}
