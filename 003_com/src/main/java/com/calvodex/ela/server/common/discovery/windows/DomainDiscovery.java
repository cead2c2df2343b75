package com.calvodex.ela.server.common.discovery.windows;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.discovery.Discovery;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The discovery of the domains (DiscoveryClass_2): the computers of each domain the server knows
 * are discovered again, one domain after the other; a domain that fails does not stop the others.
 */
public class DomainDiscovery implements Discovery {

	private static final Logger LOGGER = Logger.getLogger(DomainDiscovery.class.getName());

	private volatile boolean completed = false;
	private volatile boolean stopped = false;

	@Override
	public void startDiscovery() throws Exception {
		try {
			DataObject domains = PersistenceDBUtil.getPersistence().get(ADSDomainHandler.tableName, (Criteria) null);
			Iterator<?> rows = domains.getRows(ADSDomainHandler.tableName);
			while (rows.hasNext() && !stopped) {
				Long domainID = (Long) ((Row) rows.next()).get("DOMAIN_ID"); //No I18N
				try {
					DiscoveryHandler.startWindowsObjectDiscovery(DomainHandler.getDomainDetailsJSON(domainID), false, true, DiscoveryChangesConstant.ObjectType.COMPUTER, 1);
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Discovery of the domain " + domainID + " failed", e); //No I18N
				}
			}
		} finally {
			completed = true;
		}
	}

	@Override
	public void stopDiscovery() throws Exception {
		stopped = true;
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}
}
