// Stand-in for the maker's analytics engine migration (com.zoho.za.dae.migration.LuceneToESManager):
// progress of moving indices of an older Lucene store into Elasticsearch. This program keeps its logs
// in Elasticsearch from the start, so there is no older store and no migration ever runs.
package com.zoho.za.dae.migration;

public class LuceneToESManager {

	public static boolean isMigrationRunning() {
		return false;
	}

	public static int getCompletedIndices() {
		return 0;
	}

	public static int getTotalIndices() {
		return 0;
	}
}
