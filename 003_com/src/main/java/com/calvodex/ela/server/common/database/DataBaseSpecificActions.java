package com.calvodex.ela.server.common.database;

/**
 * The database-specific part of a bulk upload: the statement that loads a dump file into a table
 * and running it.
 */
public interface DataBaseSpecificActions {

	/**
	 * The statement that loads the file into the bean's table, or null when there is nothing to load.
	 */
	String loadDumpDataQuery(BulkUploadDetailsBean bean, String file);

	boolean dumpData(String query, String file);

	/**
	 * The statement as it is logged.
	 */
	String getDebugDumpQuery(String query);
}
