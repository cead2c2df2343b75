// Stand-in for the maker's shared framework: named in-memory caches.
package com.calvodex.ads.fw.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheHandler {

	private static final Map<String, Map<Object, Object>> CACHES = new ConcurrentHashMap<>();

	/** Drops the cache of that name, so it is built again when next asked for. */
	public static void removeCache(String name) {
		CACHES.remove(name);
	}
}
