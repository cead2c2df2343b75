package com.calvodex.ela.server.common.data.conversion.transformers;

import com.calvodex.ela.server.common.cache.OffHeapCache;

import java.util.Map;
import java.util.TreeMap;

/**
 * The off-heap store of the IP ranges GeoLocationTransformer resolves: range start to a map of
 * {range end: value}, kept in one MapDB file of the geo info folder.
 */
public class GeoInfoDataStore {

	private static OffHeapCache<Long, TreeMap<Long, String>> cache;
	private static OffHeapCache.MapType mapType;

	/** Names the store: its folder (ending with the separator), file name and map type. */
	@SuppressWarnings("unchecked")
	public static synchronized void makeStore(String directory, String fileName, OffHeapCache.MapType type) {
		cache = OffHeapCache.getInstance().setCustomStore(directory, fileName);
		mapType = type;
	}

	/** The map of the store named by makeStore, opened on first use. */
	public static synchronized Map<Long, TreeMap<Long, String>> getStore() {
		return cache.get(GeoInfoDataStore.class.getSimpleName(), mapType, true);
	}
}
