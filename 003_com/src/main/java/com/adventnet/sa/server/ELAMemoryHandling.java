package com.adventnet.sa.server;

import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * Logs a warning with the pool's usage when memory runs short.
 */
public class ELAMemoryHandling implements NotificationListener {

	private static final Logger LOGGER = Logger.getLogger(ELAMemoryHandling.class.getName());

	@Override
	public void handleNotification(Notification notification, Object handback) {
		if (!MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(notification.getType())) {
			return;
		}
		MemoryNotificationInfo info = MemoryNotificationInfo.from((CompositeData) notification.getUserData());
		String pool = handback instanceof MemoryPoolMXBean ? ((MemoryPoolMXBean) handback).getName() : info.getPoolName();
		LOGGER.log(Level.WARNING, "Memory threshold exceeded in " + pool + ": used " + info.getUsage().getUsed() / (1024 * 1024) + " MB of "
				+ info.getUsage().getMax() / (1024 * 1024) + " MB");
	}
}
