// Stand-in for the maker's framework bean registry (com.adventnet.mfw): the program's start
// registers the shared objects (the "Scheduler" among them) and code looks them up by name.
package com.adventnet.mfw.bean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanUtil {

	private static final Map<String, Object> BEANS = new ConcurrentHashMap<>();

	private BeanUtil() {
	}

	public static void register(String name, Object bean) {
		BEANS.put(name, bean);
	}

	public static Object unregister(String name) {
		return BEANS.remove(name);
	}

	/** The object registered under this name; an unknown name throws. */
	public static Object lookup(String name) throws Exception {
		Object bean = BEANS.get(name);
		if (bean == null) {
			throw new Exception("No bean registered as " + name);
		}
		return bean;
	}
}
