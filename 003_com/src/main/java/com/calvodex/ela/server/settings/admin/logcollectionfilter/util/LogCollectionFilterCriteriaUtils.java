package com.calvodex.ela.server.settings.admin.logcollectionfilter.util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts the criteria of an old (v0) filter file into the stored criteria form: a JSON object
 * whose keys are log field names and whose values are arrays of the values that match (see
 * FilterProfile). A log matches when every field named holds one of its values.
 */
public final class LogCollectionFilterCriteriaUtils {

	private static final Logger LOGGER = Logger.getLogger(LogCollectionFilterCriteriaUtils.class.getName());

	private LogCollectionFilterCriteriaUtils() {
	}

	/**
	 * Result: STATUS_CODE 0 with the criteria under "response"; 503 when nothing of the old filter
	 * can be expressed for this log type, or when its types carry different severities, which one
	 * criteria cannot pair (the caller skips that log type).
	 *
	 * @param include    message text the old filter dropped (comma separated)
	 * @param exclude    message text the old filter kept (comma separated); it has no stored form
	 *                   and is only logged
	 * @param constraintMap other old elements, by upper-cased element name
	 * @param typeSev    Windows event type, or syslog facility, to its severities (comma separated,
	 *                   "all" for any)
	 * @param logType    Windows, Syslog or ibm_as400
	 * @param comparator how include and exclude were combined in the old filter (logged only)
	 */
	public static JSONObject getV1CriteriaFromV0Data(String include, String exclude, Map<String, String> constraintMap, Map<String, String> typeSev, String logType, String comparator) throws Exception {
		JSONObject result = new JSONObject();
		JSONObject criteria = new JSONObject();

		if (typeSev != null && !typeSev.isEmpty()) {
			String typeField = LogCollectionFilterConstants.SYSLOG.equals(logType) ? "FACILITY" : "TYPE"; //No I18N
			Set<String> types = new LinkedHashSet<String>();
			Set<String> severities = null;
			for (Map.Entry<String, String> entry : typeSev.entrySet()) {
				types.add(entry.getKey());
				Set<String> typeSeverities = new LinkedHashSet<String>();
				addValues(typeSeverities, entry.getValue());
				if (severities != null && !severities.equals(typeSeverities)) {
					result.put("STATUS_CODE", 503);
					return result;
				}
				severities = typeSeverities;
			}
			criteria.put(typeField, new JSONArray(types));
			if (!severities.isEmpty()) {
				criteria.put("SEVERITY", new JSONArray(severities)); //No I18N
			}
		}

		if (constraintMap != null) {
			for (Map.Entry<String, String> entry : constraintMap.entrySet()) {
				if ("FilterType".equals(entry.getKey())) { //No I18N
					continue;
				}
				Set<String> values = new LinkedHashSet<String>();
				addValues(values, entry.getValue());
				if (!values.isEmpty()) {
					criteria.put(entry.getKey(), new JSONArray(values));
				}
			}
		}

		if (include != null && !include.trim().isEmpty()) {
			Set<String> values = new LinkedHashSet<String>();
			addValues(values, include);
			criteria.put("MESSAGE", new JSONArray(values)); //No I18N
		}
		if (exclude != null && !exclude.trim().isEmpty()) {
			LOGGER.log(Level.INFO, "Old filter keep-message text is not carried over : {0} (comparator {1})", new Object[] { exclude, comparator }); //No I18N
		}

		if (criteria.length() == 0) {
			result.put("STATUS_CODE", 503);
			return result;
		}
		result.put("STATUS_CODE", 0);
		result.put("response", criteria);
		return result;
	}

	private static void addValues(Set<String> target, String commaSeparated) {
		if (commaSeparated == null) {
			return;
		}
		for (String value : commaSeparated.split(",")) {
			String trimmed = value.trim();
			if (!trimmed.isEmpty() && !"all".equalsIgnoreCase(trimmed)) { //No I18N
				target.add(trimmed);
			}
		}
	}
}
