package com.adventnet.sa.server;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;

import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

/**
 * Raises a notification when the heap's long-lived memory pool passes 85% of its maximum.
 */
public class ELAMemoryWarning {

	private static final double THRESHOLD = 0.85;
	private final MemoryPoolMXBean tenuredPool;

	public ELAMemoryWarning() {
		MemoryPoolMXBean pool = null;
		for (MemoryPoolMXBean candidate : ManagementFactory.getMemoryPoolMXBeans()) {
			if (candidate.getType() == MemoryType.HEAP && candidate.isUsageThresholdSupported()) {
				pool = candidate;
			}
		}
		tenuredPool = pool;
		if (tenuredPool != null && tenuredPool.getUsage().getMax() > 0) {
			tenuredPool.setUsageThreshold((long) (tenuredPool.getUsage().getMax() * THRESHOLD));
		}
	}

	public void addListener(NotificationListener listener) {
		NotificationEmitter emitter = (NotificationEmitter) ManagementFactory.getMemoryMXBean();
		emitter.addNotificationListener(listener, null, tenuredPool);
	}
}
