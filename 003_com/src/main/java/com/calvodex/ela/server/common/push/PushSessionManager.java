package com.calvodex.ela.server.common.push;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.Session;

/**
 * The open push sessions and the user of each.
 */
public class PushSessionManager {

	private final Map<Session, Long> sessions = new ConcurrentHashMap<>();

	public void addSession(Session session, Long userId) {
		if (session != null && userId != null) {
			sessions.put(session, userId);
		}
	}

	public void removeSession(Session session) {
		if (session != null) {
			sessions.remove(session);
		}
	}

	public Map<Session, Long> getSessions() {
		return Collections.unmodifiableMap(sessions);
	}
}
