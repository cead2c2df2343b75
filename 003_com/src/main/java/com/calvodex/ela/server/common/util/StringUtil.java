package com.calvodex.ela.server.common.util;

import java.util.List;

/**
 * Small string conversions.
 */
public class StringUtil {

	/**
	 * Joins the items with commas; null for a null list.
	 */
	public static String listToString(List<String> list) {
		return list == null ? null : String.join(",", list);
	}

	/**
	 * Splits the text at the separator (a plain string, not a pattern) into Longs, skipping blanks.
	 */
	public static Long[] stringToLongArray(String text, String separator) {
		if (text == null || text.trim().isEmpty()) {
			return new Long[0];
		}
		String[] parts = text.split(java.util.regex.Pattern.quote(separator));
		List<Long> values = new java.util.ArrayList<>(parts.length);
		for (String part : parts) {
			if (!part.trim().isEmpty()) {
				values.add(Long.valueOf(part.trim()));
			}
		}
		return values.toArray(new Long[0]);
	}

	/**
	 * True when the text is a whole number, with an optional leading minus.
	 */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("-?\\d+"); //No I18N
	}
}
