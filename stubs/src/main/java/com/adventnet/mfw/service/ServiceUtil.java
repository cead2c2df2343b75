// Stand-in for the maker's framework service registry (com.adventnet.mfw): the program's start
// registers each service it creates under its name, and code looks services up by that name.
package com.adventnet.mfw.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceUtil {

	private static final Map<String, Service> SERVICES = new ConcurrentHashMap<>();

	private ServiceUtil() {
	}

	public static void register(String name, Service service) {
		SERVICES.put(name, service);
	}

	public static Service unregister(String name) {
		return SERVICES.remove(name);
	}

	/** The service registered under this name; an unknown name throws. */
	public static Service lookup(String name) throws Exception {
		Service service = SERVICES.get(name);
		if (service == null) {
			throw new Exception("No service registered as " + name);
		}
		return service;
	}
}
