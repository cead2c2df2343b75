// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): the store of custom
// patterns and their use on log lines. A pattern is a regular expression whose named groups
// ("(?<USER>\w+)") are the fields it extracts; it belongs to one log format, or to all ("ALL":
// a common pattern). The patterns are kept in <server.home>/conf/customparser/patterns.json.
package com.calvodex.itsf.common.settings.customparser.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClpApi {

	private static final Logger LOGGER = Logger.getLogger(ClpApi.class.getName());
	public static final String ALL_FORMATS = "ALL";
	private static final Pattern GROUP_NAME = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

	/** Patterns as stored (NAME, PATTERN, FORMAT, ENABLED), and the compiled common ones. */
	private static JSONArray patterns;
	private static List<Pattern> common = new ArrayList<>();

	private ClpApi() {
	}

	private static File storeFile() {
		return new File(System.getProperty("server.home", "."), "conf" + File.separator + "customparser" + File.separator + "patterns.json");
	}

	/** A copy of every stored pattern. */
	public static synchronized JSONArray getPatterns() {
		load();
		return new JSONArray(patterns.toString());
	}

	/** Replaces the stored patterns and writes them to the store. */
	public static synchronized void setPatterns(JSONArray newPatterns) throws IOException {
		File file = storeFile();
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new JSONObject().put("patterns", newPatterns).toString(2), StandardCharsets.UTF_8);
		patterns = new JSONArray(newPatterns.toString());
		compileCommon();
	}

	public static synchronized int getTotalPatternCount() {
		load();
		return patterns.length();
	}

	/** The names of the groups of a regular expression, in order. */
	public static List<String> getFieldNames(String regex) {
		List<String> names = new ArrayList<>();
		Matcher m = GROUP_NAME.matcher(regex);
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	/** Applies every enabled common pattern to the line: each group that matches sets its field. */
	public static void applyAllCommonPatterns(String line, Map<String, Object> fields) {
		List<Pattern> current;
		synchronized (ClpApi.class) {
			load();
			current = common;
		}
		for (Pattern pattern : current) {
			Matcher m = pattern.matcher(line);
			if (m.find()) {
				for (String name : getFieldNames(pattern.pattern())) {
					String value = m.group(name);
					if (value != null) {
						fields.put(name, value);
					}
				}
			}
		}
	}

	private static void load() {
		if (patterns != null) {
			return;
		}
		patterns = new JSONArray();
		File file = storeFile();
		if (file.isFile()) {
			try {
				patterns = new JSONObject(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getJSONArray("patterns");
			} catch (IOException | RuntimeException e) {
				LOGGER.log(Level.WARNING, "Cannot read " + file, e);
			}
		}
		compileCommon();
	}

	private static void compileCommon() {
		List<Pattern> compiled = new ArrayList<>();
		for (int i = 0; i < patterns.length(); i++) {
			JSONObject p = patterns.getJSONObject(i);
			if (ALL_FORMATS.equals(p.optString("FORMAT", ALL_FORMATS)) && p.optBoolean("ENABLED", true)) {
				try {
					compiled.add(Pattern.compile(p.getString("PATTERN")));
				} catch (RuntimeException e) {
					LOGGER.log(Level.WARNING, "Pattern " + p.optString("NAME") + " is not valid", e);
				}
			}
		}
		common = compiled;
	}
}
