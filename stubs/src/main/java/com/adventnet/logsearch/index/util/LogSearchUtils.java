// Stand-in for the maker's log search library (com.adventnet.logsearch): helpers for searching the
// log store: which daily indices a time range needs, the time and access filters of a query, the
// parsing of search text into a Lucene 6.6 query, and the rows shown for found logs.
package com.adventnet.logsearch.index.util;

import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.zoho.za.dae.utils.DAEUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class LogSearchUtils {

	/** Times below this are seconds, at or above it milliseconds (1e11 s is in the year 5138). */
	private static final long MILLIS_FROM = 100_000_000_000L;

	/** Fields put first in a shown row, in this order, when the log has them. */
	private static final String[] LEADING_FIELDS = {"TIME", "UNIX_TIME", "ROWID", "UUID", "HOSTID", "LOGTYPE"};

	private LogSearchUtils() {
	}

	/**
	 * The indices (named prefix_<start of their day, or month for incident_, in epoch seconds>)
	 * that hold times from start to end. Times may be given in seconds or in milliseconds; names
	 * without such a start are left out.
	 */
	public static HashSet<String> getIndicesInRange(Set<String> indices, long start, long end) {
		long from = toMillis(start);
		long to = toMillis(end);
		HashSet<String> selected = new HashSet<>();
		for (String index : indices) {
			int cut = index.lastIndexOf('_');
			long indexStart;
			try {
				indexStart = Long.parseLong(index.substring(cut + 1)) * 1000L;
			} catch (NumberFormatException e) {
				continue;
			}
			DAEUtils.IndexType type = index.startsWith("incident_") ? DAEUtils.IndexType.INCIDENTINDEX : DAEUtils.IndexType.LOGINDEX;
			// The next period starts at the period start of a time safely inside it.
			long indexEnd = type.getPeriodStart(indexStart + (type == DAEUtils.IndexType.INCIDENTINDEX ? 32L : 1L) * 86_400_000L + 43_200_000L);
			if (indexStart <= to && indexEnd > from) {
				selected.add(index);
			}
		}
		return selected;
	}

	/**
	 * The query limited to TIME from startTime to endTime (milliseconds) and, for each field of the
	 * access map, to the values allowed there.
	 */
	public static BoolQueryBuilder applyTimeRangeAndSelectHosts(QueryBuilder query, long startTime, long endTime, Map<String, Collection<?>> accessMap) {
		BoolQueryBuilder bool = QueryBuilders.boolQuery().must(query).filter(QueryBuilders.rangeQuery("TIME").gte(startTime).lte(endTime));
		if (accessMap != null) {
			for (Map.Entry<String, Collection<?>> access : accessMap.entrySet()) {
				if (access.getValue() != null) {
					bool.filter(QueryBuilders.termsQuery(access.getKey(), access.getValue()));
				}
			}
		}
		return bool;
	}

	/**
	 * Parses search text ("HOSTTYPE:fim AND error", wildcards allowed anywhere) with the analyzer
	 * that LogIndexingAPI names. Words without a field belong to the unnamed field "", so that the
	 * query's text keeps them without one. Bad syntax throws IllegalArgumentException.
	 */
	public static Query formatLogSearchQuery(String criteria) {
		QueryParser parser = new QueryParser("", LogIndexingAPI.getInstance().getAnalyzer());
		parser.setAllowLeadingWildcard(true);
		// Text that the analyzer cuts into several words (CJK bigrams, "foo-bar") stays one phrase.
		parser.setAutoGeneratePhraseQueries(true);
		try {
			return parser.parse(criteria == null || criteria.trim().isEmpty() ? "*:*" : upperCaseOperators(criteria));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Cannot parse search text: " + criteria, e);
		}
	}

	/** The search text's and, or and not, outside quoted phrases, as the operators they are. */
	static String upperCaseOperators(String criteria) {
		String[] parts = criteria.split("\"", -1);
		for (int i = 0; i < parts.length; i += 2) {
			parts[i] = parts[i].replaceAll("(?<=[\\s)])and(?=[\\s(])", "AND").replaceAll("(?<=[\\s)])or(?=[\\s(])", "OR").replaceAll("(?<=[\\s)])not(?=[\\s(])", "NOT");
		}
		return String.join("\"", parts);
	}

	/**
	 * The label of a severity value: Windows event types (1 Error, 2 Warning, 4 Information, 8
	 * Success Audit, 16 Failure Audit) or syslog levels (0 Emergency to 7 Debug). Other values are
	 * returned as text.
	 */
	public static Object convertToSeverityString(Object value, boolean isWindows) {
		String text = String.valueOf(value).trim();
		int code;
		try {
			code = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return text;
		}
		if (isWindows) {
			switch (code) {
				case 1:
					return "Error";
				case 2:
					return "Warning";
				case 4:
					return "Information";
				case 8:
					return "Success Audit";
				case 16:
					return "Failure Audit";
				default:
					return text;
			}
		}
		String[] syslog = {"Emergency", "Alert", "Critical", "Error", "Warning", "Notice", "Information", "Debug"};
		return code >= 0 && code < syslog.length ? syslog[code] : text;
	}

	/**
	 * The found logs as rows of text: the leading fields (TIME, UNIX_TIME, ROWID, UUID, HOSTID,
	 * LOGTYPE) first, then the fields listed for the log's type in typeVsFields (keyed by the type
	 * in lower case) or, for a type not listed, all its fields, then MESSAGE. LOGTYPE is the log's
	 * HOSTTYPE, else its FORMATID; MESSAGE is its MESSAGE, MSGFIELD or RAWLOG. Excluded fields are
	 * left out. With markMissing, a listed field the log lacks shows "-".
	 */
	public static List<LinkedHashMap<String, String>> normalizeRecords(List<Map<String, Object>> records, Map<String, List<String>> typeVsFields, Collection<String> excludeFields, boolean markMissing) {
		List<LinkedHashMap<String, String>> rows = new java.util.ArrayList<>();
		for (Map<String, Object> record : records) {
			Object type = record.get("LOGTYPE") != null ? record.get("LOGTYPE") : (record.get("HOSTTYPE") != null ? record.get("HOSTTYPE") : record.get("FORMATID"));
			Object message = firstOf(record, "MESSAGE", "MSGFIELD", "RAWLOG");
			Set<String> skip = new HashSet<>(List.of("MESSAGE", "MSGFIELD", "RAWLOG"));
			if (excludeFields != null) {
				skip.addAll(excludeFields);
			}
			LinkedHashMap<String, String> row = new LinkedHashMap<>();
			for (String field : LEADING_FIELDS) {
				Object value = "LOGTYPE".equals(field) ? type : record.get(field);
				if (value != null && !skip.contains(field)) {
					row.put(field, value.toString());
				}
			}
			List<String> listed = type == null || typeVsFields == null ? null : typeVsFields.get(type.toString().toLowerCase());
			Collection<String> fields = listed != null ? listed : record.keySet();
			for (String field : fields) {
				if (row.containsKey(field) || skip.contains(field)) {
					continue;
				}
				Object value = record.get(field);
				if (value != null) {
					row.put(field, value.toString());
				} else if (markMissing && listed != null) {
					row.put(field, "-");
				}
			}
			if (message != null) {
				row.put("MESSAGE", message.toString());
			} else if (markMissing) {
				row.put("MESSAGE", "-");
			}
			rows.add(row);
		}
		return rows;
	}

	private static Object firstOf(Map<String, Object> record, String... fields) {
		for (String field : fields) {
			if (record.get(field) != null) {
				return record.get(field);
			}
		}
		return null;
	}

	private static long toMillis(long time) {
		return time < MILLIS_FROM ? time * 1000L : time;
	}
}
