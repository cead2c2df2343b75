/*
 * Consumes file paths from a concurrent queue and bulk-loads each file into the database through a
 * database-specific handler, fetched once from the factory when the class loads and shared by all
 * instances. For each queued path, process asks the handler for a dump query built from the upload
 * settings bean, runs it and, on success, deletes the file when the bean asks for that.
 */
package com.calvodex.ela.server.common.database;

import com.adventnet.la.util.QueryUtil;
import com.calvodex.ela.server.common.database.handlers.DataBaseHandlerFactory;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.io.file.FileHandler;

import java.util.logging.Logger;

public class DataBaseBulkUploader extends ConcurrentQueueProcessor<String> {

	private static final Logger LOGGER = Logger.getLogger(DataBaseBulkUploader.class.getName());

	private BulkUploadDetailsBean bean = null;

	private static DataBaseSpecificActions handler = null;

	static {
		handler = DataBaseHandlerFactory.getInstance().getDataBaseHandler();
	}

	public DataBaseBulkUploader(ConcurrentQueue<String> queue, BulkUploadDetailsBean bean) {
		super(queue,DataBaseBulkUploader.class.getName());
		this.bean = bean;
	}

	@Override
	public void postInvoke() {
		super.postInvoke();
		LOGGER.info("DataBaseBulkUploader Exited process");
	}

	@Override
	public void process(String data) throws Exception {
		
		processFile(handler, data);
		
	}

	private void processFile(DataBaseSpecificActions handler, String file) throws InterruptedException {
		try {
			
			boolean uploadStatus = true;
			// uploadStatus starts true, so only a false return from dumpData leads to the failure
			// log.
			String query = handler.loadDumpDataQuery(bean, file);
			LOGGER.info("Going to process Query :" + QueryUtil.formatMSSQLQuery(handler.getDebugDumpQuery(query)));
			if (query != null) {
				uploadStatus = handler.dumpData(query, file);
			}
			if (uploadStatus) {
				LOGGER.info("Dump Query SuccessFully processed :" + handler.getDebugDumpQuery(query));
				if (bean.isDeleteAfterDump()) {
					FileHandler.deleteFile(file);
				}
			} else {
				LOGGER.info("Dump Query Failed :" + handler.getDebugDumpQuery(query));
			
			}
			
		} catch (IllegalArgumentException exp) {
			LOGGER.info("Exception while file processing : " + exp.getMessage());
		}
	}

}
