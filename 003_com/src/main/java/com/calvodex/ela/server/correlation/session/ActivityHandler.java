package com.calvodex.ela.server.correlation.session;

import com.calvodex.ela.server.correlation.session.data.cache.ActivityPrimaryDocHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Start of the session activity engine, run once with the correlation engine at server start.
 * The activity providers are read when first needed (ActivityProfileContainer); what has to be
 * ready at start is the primary document cache: the documents left unresolved at the last
 * shutdown are loaded back and the cache starts following the index bulk callbacks.
 */
public final class ActivityHandler {

	private static final Logger LOGGER = Logger.getLogger(ActivityHandler.class.getName());

	private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

	private ActivityHandler() {
	}

	/**
	 * A second call does nothing.
	 */
	public static void initializeActivities() {
		if (!INITIALIZED.compareAndSet(false, true)) {
			LOGGER.log(Level.FINE, "Session activity engine already started"); //No I18N
			return;
		}
		ActivityPrimaryDocHandler.init();
		LOGGER.log(Level.INFO, "Session activity engine started"); //No I18N
	}
}
