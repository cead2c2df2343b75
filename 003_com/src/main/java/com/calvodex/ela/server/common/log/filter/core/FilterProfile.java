package com.calvodex.ela.server.common.log.filter.core;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.calvodex.ela.server.common.log.filter.core.util.FilterConstants;

/**
 * A log collection filter: an exclude filter drops the logs it matches, a collect-only filter
 * keeps only those. The match is done by the filter's compiled class (CLASS_FILE_LOCATION/
 * <class>.class, static METHOD_NAME(Hashtable) returning a boolean) when there is one, else by
 * the criteria: every field named must hold one of the values given (compared as text, case
 * ignored).
 */
public class FilterProfile {

	private static final Logger LOGGER = Logger.getLogger(FilterProfile.class.getName());

	private final String className;
	private final JSONObject criteria;
	private final Set<Long> devices;
	private final String filterType;
	private volatile boolean enabled;
	private Method criteriaMethod = null;

	public FilterProfile(Long dbFilterID, JSONObject criteria, Set<Long> devices, String filterType, boolean status) {
		this("Filter_" + dbFilterID, criteria, devices, filterType, status); //No I18N
	}

	public FilterProfile(String className, JSONObject criteria, Set<Long> devices, String filterType, boolean status) {
		this.className = className;
		this.criteria = criteria;
		this.devices = devices;
		this.filterType = filterType;
		this.enabled = status;
	}

	public String getClassName() {
		return className;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabledStatus() {
		this.enabled = true;
	}

	public void setDisabledStatus() {
		this.enabled = false;
	}

	public boolean isDeviceAssociated(Long deviceID) {
		return devices != null && devices.contains(deviceID);
	}

	public boolean isExclude() {
		return "exclude".equalsIgnoreCase(filterType); //No I18N
	}

	public boolean isCollectOnly() {
		return !isExclude();
	}

	public boolean invokeCriteriaCheckMethod(Hashtable log) throws Exception {
		Method method = getCriteriaMethod();
		if (method != null) {
			return Boolean.TRUE.equals(method.invoke(null, log));
		}
		return matchesCriteria(log);
	}

	private synchronized Method getCriteriaMethod() throws Exception {
		if (criteriaMethod == null) {
			File classFile = new File(FilterConstants.CLASS_FILE_LOCATION, className + ".class");
			if (!classFile.isFile()) {
				return null;
			}
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(FilterConstants.CLASS_FILE_LOCATION).toURI().toURL() }, FilterProfile.class.getClassLoader());
			criteriaMethod = loader.loadClass(className).getMethod(FilterConstants.METHOD_NAME, Hashtable.class);
			LOGGER.log(Level.INFO, "Filter class loaded : {0}", className); //No I18N
		}
		return criteriaMethod;
	}

	private boolean matchesCriteria(Hashtable log) {
		if (criteria == null || criteria.length() == 0) {
			return false;
		}
		Iterator<String> fields = criteria.keys();
		while (fields.hasNext()) {
			String field = fields.next();
			Object logValue = log.get(field);
			if (logValue == null) {
				return false;
			}
			Object expected = criteria.get(field);
			JSONArray values = expected instanceof JSONArray ? (JSONArray) expected : new JSONArray().put(expected);
			boolean matched = false;
			for (int i = 0; i < values.length() && !matched; i++) {
				matched = String.valueOf(values.get(i)).equalsIgnoreCase(String.valueOf(logValue));
			}
			if (!matched) {
				return false;
			}
		}
		return true;
	}
}
