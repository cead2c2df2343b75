package com.calvodex.ela.server.common.database;

import java.util.List;

import com.calvodex.ela.server.common.executors.processor.CommonQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

/**
 * Creates the processor that loads the dump files put on a queue into a table.
 */
public class DatabaseBulkUploadHandler {

	/**
	 * The uploader is not started here; the caller starts it when data begins to come. Loaded files
	 * are deleted.
	 */
	public static CommonQueueProcessor<String> createNewBulkUploader(ConcurrentQueue<String> queue, String tableName, List<String> columnOrder) {
		return new DataBaseBulkUploader(queue, new BulkUploadDetailsBean(tableName, columnOrder, true));
	}
}
