package com.adventnet.la.util;

/**
 * Makes a logged SQL statement readable: one clause per line.
 */
public class QueryUtil {

	public static String formatMSSQLQuery(String query) {
		if (query == null) {
			return null;
		}
		return query.replaceAll("\\s+", " ").replaceAll("(?i)\\s(FROM|WHERE|GROUP BY|ORDER BY|HAVING|INNER JOIN|LEFT OUTER JOIN|LEFT JOIN|VALUES|SET)\\s", "\n$1 ").trim();
	}
}
