// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): the changes made to
// custom patterns from the screens (add or change, delete, try on sample logs), kept in ClpApi's
// store, each followed by the program's callbacks.
package com.calvodex.itsf.common.settings.customparser.handler;

import com.calvodex.itsf.common.settings.customparser.callback.ClpActionCallBacks;
import com.calvodex.itsf.common.settings.customparser.util.ClpApi;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClpActions {

	public enum ActionType {
		ADDED, MODIFIED, DELETED
	}

	protected final ClpActionCallBacks callBacks;

	public ClpActions(ClpActionCallBacks callBacks) {
		this.callBacks = callBacks;
	}

	/** The stored patterns of a log format (null: all), each with its DESCRIPTION and FIELDS. */
	public JSONArray getPatterns(String formatName) {
		JSONArray all = ClpApi.getPatterns();
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			String format = p.optString("FORMAT", ClpApi.ALL_FORMATS);
			if (formatName == null || formatName.equals(format)) {
				p.put("DESCRIPTION", getFormatDetailsDesc(format));
				p.put("FIELDS", new JSONArray(ClpApi.getFieldNames(p.getString("PATTERN"))));
				result.put(p);
			}
		}
		return result;
	}

	/**
	 * Adds a pattern (NAME, PATTERN, FORMAT, ENABLED), or replaces the one of that NAME. The
	 * expression must compile and name at least one group.
	 */
	public synchronized void savePattern(JSONObject pattern) throws Exception {
		String name = pattern.getString("NAME");
		String regex = pattern.getString("PATTERN");
		Pattern.compile(regex);
		List<String> fields = ClpApi.getFieldNames(regex);
		if (fields.isEmpty()) {
			throw new IllegalArgumentException("The pattern names no field: use groups such as (?<FIELD>...)");
		}
		String format = pattern.optString("FORMAT", ClpApi.ALL_FORMATS);
		Set<String> known = new LinkedHashSet<>(getIndexedFields(format));
		JSONArray all = ClpApi.getPatterns();
		int at = indexOf(all, name);
		JSONObject stored = new JSONObject().put("NAME", name).put("PATTERN", regex).put("FORMAT", format).put("ENABLED", pattern.optBoolean("ENABLED", true));
		if (at < 0) {
			all.put(stored);
		} else {
			all.put(at, stored);
		}
		ClpApi.setPatterns(all);
		List<String> added = new ArrayList<>(fields);
		added.removeAll(known);
		if (!added.isEmpty()) {
			callBacks.onFieldsAdd(added);
		}
		callBacks.onRuleModification(at < 0 ? ActionType.ADDED : ActionType.MODIFIED, List.of(name));
		callBacks.onFormatUpdate(format);
	}

	/** Deletes the pattern of this name; false when there is none. */
	public synchronized boolean deletePattern(String name) throws Exception {
		JSONArray all = ClpApi.getPatterns();
		int at = indexOf(all, name);
		if (at < 0) {
			return false;
		}
		String format = all.getJSONObject(at).optString("FORMAT", ClpApi.ALL_FORMATS);
		all.remove(at);
		ClpApi.setPatterns(all);
		callBacks.onRuleModification(ActionType.DELETED, List.of(name));
		callBacks.onFormatUpdate(format);
		return true;
	}

	/** Tries a regular expression on sample logs: for each log, whether it matched and the fields it gave. */
	public JSONArray validatePattern(String regex, JSONArray logs) {
		Pattern pattern = Pattern.compile(regex);
		List<String> fields = ClpApi.getFieldNames(regex);
		JSONArray results = new JSONArray();
		for (int i = 0; i < logs.length(); i++) {
			String log = logs.getString(i);
			Matcher m = pattern.matcher(log);
			JSONObject result = new JSONObject().put("LOG", log).put("MATCHED", m.find());
			if (result.getBoolean("MATCHED")) {
				JSONObject values = new JSONObject();
				for (String field : fields) {
					values.put(field, m.group(field) == null ? "-" : m.group(field));
				}
				result.put("FIELDS", values);
			}
			results.put(result);
		}
		return results;
	}

	/** The fields of a log format: here, those its stored patterns extract. */
	protected List<String> getIndexedFields(String formatName) {
		Set<String> fields = new LinkedHashSet<>();
		JSONArray all = ClpApi.getPatterns();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (formatName.equals(p.optString("FORMAT", ClpApi.ALL_FORMATS))) {
				fields.addAll(ClpApi.getFieldNames(p.getString("PATTERN")));
			}
		}
		return new ArrayList<>(fields);
	}

	/** The name shown for a log format. */
	protected String getFormatDetailsDesc(String formatName) {
		return formatName;
	}

	private static int indexOf(JSONArray patterns, String name) {
		for (int i = 0; i < patterns.length(); i++) {
			if (name.equals(patterns.getJSONObject(i).optString("NAME"))) {
				return i;
			}
		}
		return -1;
	}
}
