/*
 * Owns every ArchiveBuffer, keyed first by host name and then by format name, and drives their
 * lifecycle. It creates buffers lazily, flushes them, rotates files, splits them by size or file
 * count, zips them, handles deleted devices and shuts down. Creation is serialized in
 * addArchiveBuffer, and a buffer is registered only when its first file opens. Zip work is queued
 * to a single-thread executor, so ZipTasks run one at a time in submission order. Several
 * operations return early once the archive location has failed.
 */
package com.calvodex.ela.server.archive.store.buffer;

import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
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

public class ArchiveBufferManager{
    private static final Logger LOGGER = Logger.getLogger(ArchiveBufferManager.class.getName());
    private static ArchiveBufferManager instance = null;
    private ArchiveFailureHandling archiveFailure = ArchiveFailureHandling.getInstance();
    /**
     * A single worker thread, so queued ZipTasks never run concurrently with one another.
     */
    private ExecutorService zipper = Executors.newSingleThreadExecutor();
    private ArchiveFormatsManager archiveFormatsManager = ArchiveFormatsManager.getInstance();
    /**
     * Time of the last full rotation; createZip compares against it to space out rotations.
     */
    private long lastScheduleFileChecker = System.currentTimeMillis();
    /**
     * The outer map is concurrent, as are the inner maps created in addArchiveBuffer.
     */
    private final Map<String, Map<String, ArchiveBuffer>> archiveBufferMap = new ConcurrentHashMap<>();

    public static ArchiveBufferManager getInstance(){
        if (instance == null) {
            instance = new ArchiveBufferManager();
        }
        return instance;
    }

    /**
     * The fast path reads without locking; only a miss goes to the synchronized add, which checks
     * the map again.
     */
    public ArchiveBuffer getArchiveBuffer(String hostName, String formatName, Long hostID){
        Map<String, ArchiveBuffer> hostBuffers = archiveBufferMap.get(hostName);
        ArchiveBuffer archiveBuffer = hostBuffers == null ? null : hostBuffers.get(formatName);
        if (archiveBuffer != null){
            return  archiveBuffer;
        }
        return addArchiveBuffer(hostName, formatName, hostID);
    }

    private synchronized ArchiveBuffer addArchiveBuffer(String hostName, String formatName, Long hostID){
        // Checked again under the lock, so two threads that both missed in getArchiveBuffer end up
        // with the same buffer.
        if (archiveBufferMap.containsKey(hostName) && archiveBufferMap.get(hostName).containsKey(formatName)){
            return  archiveBufferMap.get(hostName).get(formatName);
        }
        // A host ID not in DeviceCache yields null, and ArchiveManager then drops the record.
        if(!DeviceCache.getInstance().containsDeviceID(hostID))
            return null;

        ArchiveBuffer archiveBuffer = new ArchiveBuffer(hostName, formatName, hostID);
        // A buffer whose file could not be created is returned but not stored, so the next record
        // for that pair tries again; only stored buffers get their files added to the format
        // repository.
        if(!archiveBuffer.isCreationFailed()) {
            if (archiveBufferMap.containsKey(hostName)) {
                archiveBufferMap.get(hostName).put(formatName, archiveBuffer);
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

    public void flushRecords(boolean shutdown){
        // Nothing is flushed while archivingCondition is false, so records stay in memory until a
        // later flush.
        if(!archiveFailure.archivingCondition())
            return;
        for (String hostName:archiveBufferMap.keySet()){
            for (String formatName:archiveBufferMap.get(hostName).keySet()){
                archiveBufferMap.get(hostName).get(formatName).flushRecordsToArchiveFile(shutdown);
            }
        }
    }

    public void closeAndCreateNewFiles(){
        LOGGER.info("Closing and creating new files...");
        try {
            // One-second pause before rotating; an interrupt re-sets the thread's interrupted flag
            // and rotation still goes ahead.
            Thread.sleep(1000);
        } catch (Exception e){
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        for (String hostName:archiveBufferMap.keySet()){
            for (String formatName:archiveBufferMap.get(hostName).keySet()){
                closeAndCreateNewFiles(hostName, formatName);
            }
        }
        // Reset after a full pass, so createZip's ten-minute window counts from here.
        lastScheduleFileChecker = System.currentTimeMillis();
    }

    private void closeAndCreateNewFiles(Map<String, List<String>> archiveKeyList){
        if (archiveFailure.hasLocationFailed()){
            return;
        }
        for (String hostName:archiveKeyList.keySet()){
            for (String formatName:archiveKeyList.get(hostName)){
                closeAndCreateNewFiles(hostName, formatName);
            }
        }
    }

    private void closeAndCreateNewFiles(String hostName, String formatName){
        // True means the replacement file failed to open, so the buffer is removed and recreated
        // when the next record for that pair arrives.
        if(archiveBufferMap.get(hostName).get(formatName).closeAndCreateArchiveFile()) {
            removeArchiveBuffer(hostName, formatName);
        }
    }

    private void closeArchiveFiles(){
        for (String hostName:archiveBufferMap.keySet()){
            for (String formatName:archiveBufferMap.get(hostName).keySet()){
                archiveBufferMap.get(hostName).get(formatName).closeArchiveFile();
            }
        }
    }

    public void createZip(boolean runCloseAndCreate){
        LOGGER.info("In create zip");
        if (archiveFailure.hasLocationFailed()){
            return;
        }
        // Files are rotated at most once every 10 minutes unless forced
        if ((System.currentTimeMillis() - lastScheduleFileChecker) > 600000L || runCloseAndCreate) {
           closeAndCreateNewFiles();
        } else  {
            LOGGER.info("Closing and creating new files skipped");
        }
        // Zipping is queued whether or not rotation ran, with a read-only view of the live map
        // rather than a copy, and zipOnlyMap false.
        createZip(Collections.unmodifiableMap(archiveBufferMap),false);
    }

    public void createZipForOldFiles(){
        LOGGER.info("In create zip for old archive format");
        if (archiveFailure.hasLocationFailed()){
            return;
        }
        zipper.execute(new ZipTask(ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation(),true));
    }

    public void createZipForOldLocation(String location){
        LOGGER.info("In create zip for old archive location : "  + location);
        // No location-failed check here; the task gets the given location and a read-only view of
        // the live buffers.
        zipper.execute(new ZipTask(location, Collections.unmodifiableMap(archiveBufferMap), false));
    }

    /**
     * The parameter shadows the field: createZip passes the whole map with false, while
     * checkandSplit passes only its over-count buffers with true.
     */
    private void createZip(Map<String, Map<String, ArchiveBuffer>> archiveBufferMap, boolean zipOnlyMap){
        zipper.execute(new ZipTask(ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation(),Collections.unmodifiableMap(archiveBufferMap), zipOnlyMap));
    }

    public void deleteDeviceArchiveHandler(Long hostID, String hostName) {
        LOGGER.info("Archive handling for deleted host:" + hostName);
        if (archiveFailure.hasLocationFailed()) {
            return;
        }
        if (archiveBufferMap.containsKey(hostName)) {
            // Iterates over a copy because removeArchiveBuffer edits this inner map during the
            // loop.
            for (String formatName : new ArrayList<>(archiveBufferMap.get(hostName).keySet())) {
                ArchiveBuffer tempBuffer = archiveBufferMap.get(hostName).get(formatName);
                // Buffers under this host name with a different ID are left in place.
                if (hostID.equals(tempBuffer.getHostID())) {
                    // Flushed and closed before removal so pending records reach the file.
                    tempBuffer.deleteDeviceHandler();
                    removeArchiveBuffer(hostName, formatName);
                }
            }
        }
        // Queued even when no buffer matched, so files already on disk for the host are still
        // zipped.
        zipper.execute(new ZipTask(ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation(), hostID, hostName, true));
    }

    public void checkandSplit(){
        Map<String, Map<String, ArchiveBuffer>> fileCountExceededArchiveBufferMap = new HashMap<>();
        Map<String, List<String>> maxFileSizeReachedArchiveKeyList = new HashMap<>();
        // Read once per pass; the configured limit and mode are converted to bytes.
        long configuredFileSize  = ArchiveUtil.getFileSizeInBytes(ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeLimit(),ExtendedArchiveConfiguration.getInstance().getArchiveFileSizeMode());
        for (String hostName:archiveBufferMap.keySet()){
            for (String formatName:archiveBufferMap.get(hostName).keySet()){
                ArchiveBuffer tempBuffer = archiveBufferMap.get(hostName).get(formatName);
                // The file count is checked first; for example, with a limit of 10 a directory
                // holding 11 entries goes to zipping and is not also checked for size.
                if (tempBuffer.getFileCount()>ExtendedArchiveConfiguration.getInstance().getNumberOfFilesInArchive()){ //File Count is exceeded, so create and zip
                    LOGGER.info("File Count Exceeded for this archive dir::::"+tempBuffer.getArchiveFile().getArchiveDirectory());
                    if (fileCountExceededArchiveBufferMap.containsKey(hostName)) {
                        fileCountExceededArchiveBufferMap.get(hostName).put(formatName, tempBuffer);
                    } else {
                        Map<String, ArchiveBuffer> tempMap = new HashMap<>();
                        tempMap.put(formatName, tempBuffer);
                        fileCountExceededArchiveBufferMap.put(hostName, tempMap);
                    }
                } else if(tempBuffer.islimitReached(configuredFileSize)) {
                    LOGGER.info("File size reached Maximum for this archive buffer::::"+tempBuffer.getArchiveFile().getArchiveDirectory());
                    if (maxFileSizeReachedArchiveKeyList.containsKey(hostName)) {
                        maxFileSizeReachedArchiveKeyList.get(hostName).add(formatName);
                    } else {
                        List<String> tempList = new ArrayList<>();
                        tempList.add(formatName);
                        maxFileSizeReachedArchiveKeyList.put(hostName, tempList);
                    }
                }
            }
        }

        // Size-based rotation runs before the zip of over-count buffers is queued.
        if (!maxFileSizeReachedArchiveKeyList.isEmpty()){
            closeAndCreateNewFiles(maxFileSizeReachedArchiveKeyList);
        }
        if (!fileCountExceededArchiveBufferMap.isEmpty()){
            createZip(fileCountExceededArchiveBufferMap,true);
        }
    }

    private void removeArchiveBuffer(String hostName, String formatName){
        // Drops the host key once its last format is gone, so devicePresentInMap reports only
        // hosts with live buffers.
        archiveBufferMap.get(hostName).remove(formatName);
        if (archiveBufferMap.get(hostName).isEmpty()){
            archiveBufferMap.remove(hostName);
        }
    }

    public boolean devicePresentInMap(String hostName){
        return archiveBufferMap.containsKey(hostName);
    }

    public ArchiveBuffer getArchiveBufferFromMap(String hostName, String formatName){
        // Throws NullPointerException when the host has no entry; devicePresentInMap tells whether
        // one exists.
        return archiveBufferMap.get(hostName).get(formatName);
    }

    public void shutdown(){
        // Already queued zip tasks still run, but new ones are rejected; buffers are then flushed,
        // which is subject to archivingCondition, and every file is closed.
        zipper.shutdown();
        flushRecords(false);
        closeArchiveFiles();
    }
}
