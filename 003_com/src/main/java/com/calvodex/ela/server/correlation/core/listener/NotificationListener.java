package com.calvodex.ela.server.correlation.core.listener;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entry of logs into the correlation engine. Each correlation action has an alert profile whose
 * criteria select its logs; when the alert engine finds a log matching such a profile it hands the
 * log here instead of raising an alert. The rules built on the action register a consumer for the
 * profile (register) and are handed every matching log, on the alert engine's thread; a log of a
 * profile no built rule listens to is dropped.
 */
public final class NotificationListener {

	private static final Logger LOGGER = Logger.getLogger(NotificationListener.class.getName());

	private static final Map<Long, List<BiConsumer<Long, Hashtable>>> LISTENERS = new ConcurrentHashMap<Long, List<BiConsumer<Long, Hashtable>>>();

	private NotificationListener() {
	}

	/**
	 * Adds a consumer of the logs of a correlation action profile.
	 */
	public static void register(Long notifID, BiConsumer<Long, Hashtable> consumer) {
		LISTENERS.computeIfAbsent(notifID, key -> new CopyOnWriteArrayList<BiConsumer<Long, Hashtable>>()).add(consumer);
	}

	/**
	 * Removes a consumer added by register.
	 */
	public static void unregister(Long notifID, BiConsumer<Long, Hashtable> consumer) {
		List<BiConsumer<Long, Hashtable>> consumers = LISTENERS.get(notifID);
		if (consumers != null) {
			consumers.remove(consumer);
			if (consumers.isEmpty()) {
				LISTENERS.remove(notifID);
			}
		}
	}

	/**
	 * Hands a log matching the correlation action profile to the rules that listen to it. A
	 * failing consumer is logged and does not keep the log from the others.
	 */
	public static void process(Long notifID, Hashtable log) {
		List<BiConsumer<Long, Hashtable>> consumers = LISTENERS.get(notifID);
		if (consumers == null || consumers.isEmpty()) {
			LOGGER.log(Level.FINE, "No correlation rule listens to profile {0}", notifID); //No I18N
			return;
		}
		for (BiConsumer<Long, Hashtable> consumer : consumers) {
			try {
				consumer.accept(notifID, log);
			} catch (Exception exception) {
				LOGGER.log(Level.WARNING, "Correlation consumer failed for profile " + notifID, exception); //No I18N
			}
		}
	}
}
