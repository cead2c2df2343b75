package com.calvodex.ela.server.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory key/value cache shared between threads. A null value removes the key.
 */
public class Cache<K, V> {

	private final Map<K, V> map = new ConcurrentHashMap<>();

	public V get(K key) {
		return key == null ? null : map.get(key);
	}

	public V put(K key, V value) {
		if (value == null) {
			return map.remove(key);
		}
		return map.put(key, value);
	}

	public boolean containsKey(K key) {
		return key != null && map.containsKey(key);
	}

	public V remove(K key) {
		return key == null ? null : map.remove(key);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}
}
