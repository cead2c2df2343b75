// Stand-in for the maker's common utilities (com.zoho.za.commons): keeps the Elasticsearch queries
// that each web session has running, so that a session can cancel those it started earlier.
package com.zoho.za.commons.controller;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class ESQueryController {

	private static final Logger LOGGER = Logger.getLogger(ESQueryController.class.getName());
	private static final ESQueryController INSTANCE = new ESQueryController();

	private final AtomicLong ids = new AtomicLong();
	private final Map<String, Map<Long, RunningQuery>> sessions = new ConcurrentHashMap<>();

	private static final class RunningQuery {
		final Future<?> future;
		final String name;
		final boolean cancellable;
		final long startTime = System.currentTimeMillis();

		RunningQuery(Future<?> future, String name, boolean cancellable) {
			this.future = future;
			this.name = name;
			this.cancellable = cancellable;
		}
	}

	private ESQueryController() {
	}

	public static ESQueryController getInstance() {
		return INSTANCE;
	}

	/** Records a running query of the session; returns its id for removeQuery. */
	public Long addQuery(String sessionID, Future<?> future, String name, boolean cancellable) {
		Long id = ids.incrementAndGet();
		if (sessionID != null) {
			sessions.computeIfAbsent(sessionID, k -> new ConcurrentHashMap<>()).put(id, new RunningQuery(future, name, cancellable));
		}
		return id;
	}

	public void removeQuery(String sessionID, Long queryID) {
		Map<Long, RunningQuery> queries = sessionID == null ? null : sessions.get(sessionID);
		if (queries != null) {
			queries.remove(queryID);
			if (queries.isEmpty()) {
				sessions.remove(sessionID, queries);
			}
		}
	}

	/** Cancels the session's cancellable queries that started before the given time. */
	public void clearQueryMap(String sessionID, long time) {
		Map<Long, RunningQuery> queries = sessionID == null ? null : sessions.get(sessionID);
		if (queries == null) {
			return;
		}
		for (Iterator<RunningQuery> it = queries.values().iterator(); it.hasNext();) {
			RunningQuery query = it.next();
			if (query.cancellable && query.startTime < time) {
				query.future.cancel(true);
				it.remove();
				LOGGER.fine("Cancelled query " + query.name + " of session " + sessionID);
			}
		}
	}
}
