package com.calvodex.ela.server.common.cache;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Where the off-heap (MapDB) stores of OffHeapCache live, and when they are compacted.
 */
public class CacheConstants {

	/** The folder of the stores; a store's file name is appended to it, so it ends with the separator. */
	public static final String DEFAULT_OFF_HEAP_CACHE_DIRECTORY = ".." + File.separator + "data" + File.separator + "OffHeapCache" + File.separator;

	/** Milliseconds between two looks at the stores' sizes. */
	public static final long MAPDB_CACHE_COMPACTION_DELAY = TimeUnit.HOURS.toMillis(1);

	/** A store file larger than this (bytes) is compacted at the next look. */
	public static final long MAPDB_CACHE_COMPACTION_SIZE_LIMIT = 100L * 1024 * 1024;
}
