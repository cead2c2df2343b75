package com.calvodex.ela.server.common.discovery.windows.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.calvodex.ela.server.common.discovery.listener.ScheduleObjectDiscoveryListener;

/**
 * Listens to the computers found by a domain discovery and keeps the domain controllers among
 * them (computer accounts with the SERVER_TRUST_ACCOUNT flag, 0x2000) per domain, so the list of
 * DCs is known without asking the domain again.
 */
public class DomainDiscoveryListener implements ScheduleObjectDiscoveryListener {

	private static final int SERVER_TRUST_ACCOUNT = 0x2000;
	private static final Map<String, List<String>> DC_CACHE = new ConcurrentHashMap<>();

	private final String domainName;
	private final List<String> domainControllers = new ArrayList<>();

	public DomainDiscoveryListener(String domainName) {
		this.domainName = domainName.toLowerCase();
	}

	/**
	 * The domain controllers found by the last discovery of the domain, or null when none ran.
	 */
	public static List<String> getDCCache(String domainName) {
		return domainName == null ? null : DC_CACHE.get(domainName.toLowerCase());
	}

	@Override
	public void preDiscovery() {
		domainControllers.clear();
	}

	@Override
	public void addRow(Properties properties) {
		String control = properties.getProperty("USERACCOUNTCONTROL", properties.getProperty("userAccountControl")); //No I18N
		String dnsName = properties.getProperty("DNS_NAME", properties.getProperty("dNSHostName")); //No I18N
		try {
			if (control != null && dnsName != null && (Integer.parseInt(control.trim()) & SERVER_TRUST_ACCOUNT) != 0) {
				domainControllers.add(dnsName);
			}
		} catch (NumberFormatException e) {
			// not a computer account row
		}
	}

	@Override
	public boolean isCompleted() {
		return false;
	}

	@Override
	public void postDiscovery(boolean discoveryStatus) {
		if (discoveryStatus && !domainControllers.isEmpty()) {
			DC_CACHE.put(domainName, new ArrayList<>(domainControllers));
		}
	}
}
