package com.adventnet.sa.server.dbsync.domain;

import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The domains the server shares with other servers, by name. The server keeps one entry per
 * domain, so the id it knows a domain by is also the one the other servers' data refers to.
 */
public class DomainSyncHandler {

	private static final Logger LOGGER = Logger.getLogger(DomainSyncHandler.class.getName());

	/** The domain's settings (names, controllers, credential); empty for an unknown domain. */
	public static Properties getDomainDetails(String domainName) {
		try {
			return DomainHandler.getConfiguredValues(DomainHandler.getDomainID(domainName));
		} catch (BaseStatusCode e) {
			LOGGER.log(Level.FINE, "Unknown domain " + domainName);
			return new Properties();
		}
	}

	/** The id of the domain; null for an unknown domain. */
	public static Long getUniqueASDomainId(String domainName) {
		try {
			return DomainHandler.getDomainID(domainName);
		} catch (BaseStatusCode e) {
			return null;
		}
	}

	/** The id of the domain a collector reported; null for an unknown domain. */
	public static Long getUniqueASDomainId(Long collectorId, String domainName) {
		return getUniqueASDomainId(domainName);
	}

	/** The ids the managed servers know the domain by. */
	public static List<Long> getMSDomainIds(Long domainId) {
		return Collections.singletonList(domainId);
	}
}
