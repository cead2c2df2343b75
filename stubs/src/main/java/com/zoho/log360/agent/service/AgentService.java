// Stand-in for the maker's cloud agent (com.zoho.log360.agent): the link that would copy logs and
// configuration to a cloud service. The service is not part of this build: the stand-in keeps the
// settings that the screens set (in SystemConfigurations) and reports them, and sends nothing.
package com.zoho.log360.agent.service;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class AgentService {

	private static final Logger LOGGER = Logger.getLogger(AgentService.class.getName());
	private static final AtomicLong HELD_BACK = new AtomicLong();

	private AgentService() {
	}

	/** A log to copy to the cloud: it is not sent, only counted, and the count logged now and then. */
	public static void push(Map log) {
		long count = HELD_BACK.incrementAndGet();
		if (count == 1 || count % 100000 == 0) {
			LOGGER.info(count + " logs not sent: the cloud service is not part of this build");
		}
	}

	/** A full resync is asked for: with no cloud service there is nothing to schedule. */
	public static void rescheduleFullSync() {
		LOGGER.fine("Full cloud sync not scheduled: the cloud service is not part of this build");
	}
}
