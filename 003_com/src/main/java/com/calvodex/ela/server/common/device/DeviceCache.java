package com.calvodex.ela.server.common.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

/**
 * Device properties by device id, read from the database on first use and kept for five minutes,
 * so that the log path does not query the database for every record. A device that does not
 * exist is not cached.
 */
public class DeviceCache {

	private static final long TIME_TO_LIVE = TimeUnit.MINUTES.toMillis(5);
	private static final DeviceCache INSTANCE = new DeviceCache();

	private final Map<Long, Entry> cache = new ConcurrentHashMap<>();

	private static class Entry {
		private final DeviceProperties properties;
		private final long loadedAt = System.currentTimeMillis();

		private Entry(DeviceProperties properties) {
			this.properties = properties;
		}
	}

	public static DeviceCache getInstance() {
		return INSTANCE;
	}

	/**
	 * The device's properties, or null when there is no such device.
	 */
	public DeviceProperties getDeviceProperties(Long deviceID) {
		if (deviceID == null) {
			return null;
		}
		Entry entry = cache.get(deviceID);
		if (entry == null || System.currentTimeMillis() - entry.loadedAt > TIME_TO_LIVE) {
			DeviceProperties properties = DeviceUtil.getDeviceProperties(deviceID);
			if (properties == null) {
				cache.remove(deviceID);
				return null;
			}
			entry = new Entry(properties);
			cache.put(deviceID, entry);
		}
		return entry.properties;
	}

	public boolean containsDeviceID(Long deviceID) {
		return getDeviceProperties(deviceID) != null;
	}
}
