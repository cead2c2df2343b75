/*
 * Registers archive loads as ArchiveLoader rows and puts their AL_IDs on a shared queue drained by
 * a pool of ArchiveLoadProcessor workers. The queue, processor and pool are static and are created
 * when the class initializes. Workers are added to the pool when the single instance is first
 * built. loadArchive and importArchive insert a queued row and then enqueue it; initPausedLoader
 * re-enqueues existing rows without inserting. The suspend flag and reason are only stored and
 * returned here.
 */
package com.calvodex.ela.server.archive.load;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

public class ArchiveLoadManager {
    private static ArchiveLoadManager _instance = null;
    private static boolean isSupended = false;
    private static Integer suspendedReason;
    private static final Logger LOGGER = Logger.getLogger(ArchiveLoadManager.class.getName());
    /**
     * Example: 4 available processors with 2 configured loading threads gives a pool of 8.
     */
    private static Long archiveLoaderThreads = Runtime.getRuntime().availableProcessors()  * ExtendedArchiveConfiguration.getInstance().getLoadingProcessorThreads();
    private static CommonQueueImpl<ArchiveLoaderProperties> archiveLoaderCommonQueue = new CommonQueueImpl<ArchiveLoaderProperties>();
    private static ArchiveLoadProcessor loadProcessor = new ArchiveLoadProcessor(archiveLoaderCommonQueue);
    private static ProcessorPoolExecutor poolExecutor = new ProcessorPoolExecutorImpl<ArchiveLoaderProperties>(loadProcessor, archiveLoaderThreads.intValue());


    /**
     * Created on the first call; the constructor is what adds the pool's processors.
     */
    public static ArchiveLoadManager get_instance() throws IllegalAccessException {

        if (_instance == null) {
            _instance = new ArchiveLoadManager();
        }
        return _instance;
    }

    private ArchiveLoadManager() throws IllegalAccessException {
        // Adds processors up to getMaxProcessors(), the count given when the pool was built.
        for (int i=0; i<poolExecutor.getMaxProcessors(); i++) {
            poolExecutor.addProcessor();
        }
    }
    //re-queues the queued or loading archive loads, other than imports
    public void initPausedLoader(){ // No I18N
        try {
			LOGGER.info("EAService Reinitiated the archive loading check");
			Long[] loadingStat = {ArchiveConstants.ARCHIVE_LOAD_STATUS_QUEUE, ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADING};
			Criteria crit = new Criteria(Column.getColumn("ArchiveLoader", "LOAD_STATUS"), loadingStat, QueryConstants.IN);
			crit = crit.and(new Criteria(Column.getColumn("ArchiveLoader", "LOAD_TYPE"), ArchiveConstants.ARCHIVE_LOAD_TYPE_IMPORT, QueryConstants.NOT_EQUAL));
			DataObject dob = PersistenceDBUtil.getPersistence().get("ArchiveLoader", crit);
			Iterator<Row> itr = dob.getRows("ArchiveLoader");
            while(itr.hasNext()) {
                Row row = itr.next();
                addLoadToQueue((Long)row.get("AL_ID"),null);
                LOGGER.info("Reinitiated the archive loading for file "+row.get("FILE_NAME"));
            }
		} catch (DataAccessException e) {
			e.printStackTrace();
		}catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * updateDB stores the new AL_ID in the hash. If the insert fails it throws and nothing is
     * queued.
     */
    public void loadArchive(Hashtable hash) throws Exception {
        //add files to db
        updateDB(hash);
        //add files to blocking Queue
        addLoadToQueue((Long)hash.get("AL_ID"), null);
    }

    /**
     * If a loader row already exists for this source id, it is re-queued with the new LogBuilder
     * and no new row is inserted.
     */
    public void importArchive(LogBuilder logBuilder) throws Exception
    {
        LogProperties logProps = logBuilder.getLogProps();

        Row alreadyAvailableRow = ArchiveLoadExecutor.getArchiveLoaderRowFromRefID(logProps.getSourceId(), ArchiveConstants.ARCHIVE_LOAD_TYPE_IMPORT);
        if(alreadyAvailableRow!=null)
        {
            addLoadToQueue((Long)alreadyAvailableRow.get("AL_ID"),logBuilder);
            return;
        }
        String fileName = logProps.getCompleteFilePath();

        Properties archiveProp = null;
        try {
            archiveProp = ArchiveUtil.getArchiveProperties(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // If the archive properties cannot be read, the error is passed to the caller and
            // nothing is queued.
            throw e;
        }

        Hashtable hash = new Hashtable();
        hash.put("REF_ID", logProps.getSourceId());
        hash.put("HOST_ID", logProps.getAttachedDeviceId());
        hash.put("FILE_NAME", fileName);

        String formatName = null;
        // A ".gz" file takes ARCHIVE_FORMAT. Any other file takes "format", where "cisco_archive"
        // becomes "sys_archive"; a missing "format" property throws NullPointerException at
        // equals.
        if(fileName.endsWith(".gz")){
            formatName = archiveProp.getProperty("ARCHIVE_FORMAT");
        }else{
            formatName = archiveProp.getProperty("format");
            if(formatName.equals("cisco_archive")){
                formatName = "sys_archive";
            }
        }

        hash.put("FORMAT_TYPE", formatName);
        hash.put("LOAD_TYPE", ArchiveConstants.ARCHIVE_LOAD_TYPE_IMPORT);

        //add archive to DB
        updateDB(hash);
        //add to processing queue
        addLoadToQueue((Long)hash.get("AL_ID"),logBuilder);
    }

    private void addLoadToQueue(Long alid, LogBuilder logBuilder) throws Exception{
        // logBuilder is null except for imports.
        ArchiveLoaderProperties archLoadProps = new ArchiveLoaderProperties(alid,logBuilder);
        archiveLoaderCommonQueue.add(archLoadProps);
    }

    /**
     * Inserts the loader row as queued. Insert errors are printed and thrown.
     */
    private void updateDB(Hashtable hash)
    {
        Row row = new Row("ArchiveLoader");
        row.set("REF_ID", hash.get("REF_ID"));
        row.set("HOST_ID",hash.get("HOST_ID"));
        row.set("ARCHIVE_FORMAT_ID",ArchiveFormatsManager.getInstance().getArchiveFormat((String)hash.get("FORMAT_TYPE")).getFormatID());
        row.set("FILE_NAME",hash.get("FILE_NAME"));
        row.set("LOAD_STATUS",ArchiveConstants.ARCHIVE_LOAD_STATUS_QUEUE);
        row.set("MIN_LOG_TIME",System.currentTimeMillis());
        row.set("MAX_LOG_TIME",0);
        row.set("LOAD_TYPE", hash.get("LOAD_TYPE"));
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
            dobj.addRow(row);
            dobj = PersistenceDBUtil.getPersistence().add(dobj);
            // The AL_ID of the inserted row is read back from the returned DataObject and put in
            // the hash for the caller to enqueue.
            hash.put("AL_ID", dobj.getFirstValue("ArchiveLoader", "AL_ID"));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

    }

    /**
     * Only sets the static fields; nothing in this class checks the flag before loading.
     */
    public static void setSuspendLoadArchive(boolean suspend, Integer suspendReason){
        isSupended = suspend;
        suspendedReason = suspendReason;
    }
    
    public static boolean isSuspended() {
        return isSupended;
    }
    
    public static Integer getSuspendedReason(){
    	return suspendedReason;
    }
}
