package com.calvodex.ela.server.importlog.schedules;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
   * Task for cleaning up unwanted temporary imported files. 
   * It removes imported log files saved during the processing of imports, once the import 
   * is no longer being processed.
   */
  public class ImportedFileCleanUpTask implements Task {

    private static final Logger LOGGER = Logger.getLogger(ImportedFileCleanUpTask.class.getName());
    private static final String IMPORTED_FILES_DIRECTORY = System.getProperty("server.dir") + File.separator + "server"
		  															   + File.separator + "imported_files";
    /**
     * STATUS values (Longs) for imports still being processed. Their files must be kept.
     */
    private static final ArrayList IMPORT_PROCESSING_STATUS_CODES = new ArrayList<>(Arrays.asList(PredefinedStatusCodes.IMPORT_INITIAL_PROCESSING, PredefinedStatusCodes.IMPORT_PAUSED, PredefinedStatusCodes.IMPORT_IN_PROGRESS, PredefinedStatusCodes.IMPORT_NOT_STARTED));
    /**
     * Up to ten digits between "IMP_" and the next '_', e.g. "IMP_42_app.log" gives 42. The static
     * matcher's pattern gives each file name its own matcher.
     */
    private static Matcher importIdRegexMatcher = Pattern.compile("^IMP_(?<IMPORTID>[0-9]{0,10})_.*+$").matcher("");

    public void executeTask(TaskContext taskContext) {
    	// Deletion runs on its own thread, so executeTask returns at once. The results are logged
    	// from that thread.
    	Thread thread = new Thread(() -> {
            try
            {
                Long filesDeleted = deleteLogFiles();
                LOGGER.info("IMPLOG : Unwanted temporary imported files deletion completed at " + System.currentTimeMillis());
                LOGGER.info("IMPLOG : Total no. of unwanted temporary imported files deleted: " + filesDeleted);
            }
            catch (DataAccessException e) {
                e.printStackTrace();
            }
    	});
    	thread.setName("ImportFile Cleaner");
    	thread.start();
        
    }

    public void stopTask() throws TaskExecutionException {

    }
    
    /**
     * Method to delete temporary imported log files which it stored during processing of imports.
     * @return Total no. of files deleted.
     * @throws DataAccessException
     */
    private Long deleteLogFiles() throws DataAccessException {
        
        Long noOfFilesDeleted = 0L;
        DataObject dataObject = getCurrentProcessingImports();
        File directoryPath = new File(IMPORTED_FILES_DIRECTORY);
        File fileList[] = directoryPath.listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // deleted.
        if (fileList == null) {
            return noOfFilesDeleted;
        }
        for(File slcFile : fileList) {
            String fileName = slcFile.getName();
            Matcher fileNameMatcher = importIdRegexMatcher.pattern().matcher(fileName);
            // Files without the "IMP_<id>_" form are never touched.
            if (fileNameMatcher.matches()) {   
                String importIdString = fileNameMatcher.group("IMPORTID");
                try {
                    // The count rises even when delete() returns false.
                    if (!checkImportExistence(Long.parseLong(importIdString), dataObject)) {
                        slcFile.delete();
                        noOfFilesDeleted++;
                    }
                }
                //handling the case where no importid or invalid format importid is present. 
                catch (Exception nfex) {
                	nfex.printStackTrace();
                }
            }
        }
        
        return noOfFilesDeleted;
    }
    
    /**
     * Checking whether import containing with a specific importId is present or not.
     * @param importId Importid that is being checked
     * @param dataObject DataObject containing all currently processing imports
     * @return A boolean value indicating the existence of import.
     * @throws DataAccessException
     */
    private boolean checkImportExistence(Long importId, DataObject dataObject) throws DataAccessException {
    	
        // A linear scan of all processing rows for each file. SOURCE_ID must hold a Long for
        // equals to match.
        if (!dataObject.isEmpty()) 
        {
            Iterator<?> iterator = dataObject.getRows("ELAImportLogAudit");
            while (iterator.hasNext()) 
            {
	            Row row = (Row) iterator.next();
	            if (importId.equals(row.get("SOURCE_ID"))) {
	                return true;
	            }
            }
            
        }
        return false;
    }
    
    /**
     * Fetches imports that are in-between processing stages, using the processing import status codes.
     * @return DataObject containing all imports that are in the processing stage.
     * @throws DataAccessException
     */
    private DataObject getCurrentProcessingImports() throws DataAccessException {
 
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportLogAudit"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "*"));
        // 8 is the IN comparator
        Criteria criteria = new Criteria(Column.getColumn("ELAImportLogAudit", "STATUS"),
        											IMPORT_PROCESSING_STATUS_CODES.toArray(), QueryConstants.IN);	
        selectQuery.setCriteria(criteria);
        DataObject dataObject =PersistenceDBUtil.getPersistence().get(selectQuery);
        
        return dataObject;
    }
}
