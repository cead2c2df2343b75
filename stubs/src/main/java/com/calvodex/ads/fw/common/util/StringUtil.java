// Stand-in for the maker's shared framework: string helpers.
package com.calvodex.ads.fw.common.util;

public class StringUtil {

	private static final String ES_SPECIAL = "+-=&|><!(){}[]^\"~*?:\\/ ";

	/** The text with every Elasticsearch query-string special character escaped by a backslash. */
	public static String escapeESCriteria(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (ES_SPECIAL.indexOf(c) >= 0) {
				escaped.append('\\');
			}
			escaped.append(c);
		}
		return escaped.toString();
	}
}
