// Stand-in for the maker's shared framework: the product's incident adapters, named by this product's
// parameters (ADSProductParams) INCIDENT_RULE_ADAPTER, INCIDENT_DETAILS_ADAPTER, INCIDENT_TAB_ADAPTER
// and INCIDENT_UTIL_ADAPTER (classes made once), and INCIDENT_TAB_DATA_HANDLER, the class whose static
// prepareAndGet, saveNotes and saveEvidence read and add the rows of an incident's tabs.
package com.calvodex.ads.fw.common.incident.adapter;

import com.calvodex.ads.fw.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IncidentAdapterRegistry {

	private static final Map<String, Object> ADAPTERS = new ConcurrentHashMap<>();

	private static Object get(String param) throws ReflectiveOperationException {
		Object adapter = ADAPTERS.get(param);
		if (adapter == null) {
			String className = CommonUtil.getProductParamValue(param);
			if (className == null) {
				throw new ClassNotFoundException("No product parameter " + param);
			}
			adapter = Class.forName(className).getDeclaredConstructor().newInstance();
			ADAPTERS.put(param, adapter);
		}
		return adapter;
	}

	public static IncidentRuleAdapter getRuleAdapter() throws ReflectiveOperationException {
		return (IncidentRuleAdapter) get("INCIDENT_RULE_ADAPTER");
	}

	public static IncidentDetailsAdapter getDetailsAdapter() throws ReflectiveOperationException {
		return (IncidentDetailsAdapter) get("INCIDENT_DETAILS_ADAPTER");
	}

	public static IncidentTabAdapter getTabAdapter() throws ReflectiveOperationException {
		return (IncidentTabAdapter) get("INCIDENT_TAB_ADAPTER");
	}

	public static IncidentUtilAdapter getUtilAdapter() throws ReflectiveOperationException {
		return (IncidentUtilAdapter) get("INCIDENT_UTIL_ADAPTER");
	}

	/** Calls the tab data handler's static method of that name and number of arguments; its own exception is thrown on. */
	public static Object callTabDataHandler(String method, Object... args) throws Exception {
		String className = CommonUtil.getProductParamValue("INCIDENT_TAB_DATA_HANDLER");
		if (className == null) {
			throw new ClassNotFoundException("No product parameter INCIDENT_TAB_DATA_HANDLER");
		}
		for (Method m : Class.forName(className).getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(className + "." + method);
	}
}
