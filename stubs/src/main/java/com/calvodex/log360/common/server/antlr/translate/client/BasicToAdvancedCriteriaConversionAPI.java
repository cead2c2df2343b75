// Stand-in for the maker's shared search-language library (com.calvodex.log360): turns the text of
// a basic search ("HOSTNAME:web1 AND (error OR fail*) -USERNAME:admin") into the criteria of the
// advanced screens. The text is parsed with Lucene 6.6's classic query parser. The answer is
// {"CRITERIA": [group, ...]}, each group {"isArr": true, "logic": 111 (AND) or 100 (OR), "crit":
// [row, ...]} and each row {"isArr": false, "logic", "key": field, "condi": condition code, "value",
// "type": 102 (text)}, the JSON that the report criteria classes read. Words without a field are
// looked for in MESSAGE.
package com.calvodex.log360.common.server.antlr.translate.client;

import com.calvodex.log360.common.server.exception.CustomAntlrException;
import com.calvodex.log360.common.server.exception.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;
import org.json.JSONArray;
import org.json.JSONObject;

public class BasicToAdvancedCriteriaConversionAPI {

	private static final int AND = 111;
	private static final int OR = 100;
	private static final int EQUALS = 1;
	private static final int NOT_EQUALS = 2;
	private static final int STARTS = 3;
	private static final int CONTAINS = 4;
	private static final int BETWEEN = 5;
	private static final int NOT_STARTS = 8;
	private static final int NOT_CONTAINS = 9;
	private static final int NOT_BETWEEN = 10;
	private static final int MATCHES = 13;
	private static final int NOT_MATCHES = 14;
	private static final int ENDS = 15;
	private static final int NOT_ENDS = 16;
	private static final int STRING = 102;
	private static final String DEFAULT_FIELD = "MESSAGE";

	private BasicToAdvancedCriteriaConversionAPI() {
	}

	public static JSONObject convert(String basicQuery) {
		Query query;
		try {
			QueryParser parser = new QueryParser("", new KeywordAnalyzer());
			parser.setAllowLeadingWildcard(true);
			query = parser.parse(basicQuery == null || basicQuery.trim().isEmpty() ? "*:*" : basicQuery);
		} catch (ParseException e) {
			throw new CustomAntlrException(ErrorCode.A101, "Not valid search text: " + basicQuery, e);
		}
		JSONArray groups = new JSONArray();
		if (query instanceof BooleanQuery && hasGroup((BooleanQuery) query)) {
			// Each clause is one group; groups join the ones before them by their own logic.
			for (BooleanClause clause : ((BooleanQuery) query).clauses()) {
				if (clause.getOccur() == BooleanClause.Occur.MUST_NOT && clause.getQuery() instanceof BooleanQuery) {
					throw new CustomAntlrException(ErrorCode.A102, "A negated group has no criteria form: " + basicQuery, null);
				}
				JSONObject group = clause.getQuery() instanceof BooleanQuery ? group(clause.getQuery(), basicQuery)
						: group(clause.getQuery(), clause.getOccur() == BooleanClause.Occur.MUST_NOT, basicQuery);
				group.put("logic", clause.getOccur() == BooleanClause.Occur.SHOULD ? OR : AND);
				groups.put(group);
			}
		} else if (!(query instanceof MatchAllDocsQuery)) {
			groups.put(group(query, basicQuery));
		}
		return new JSONObject().put("CRITERIA", groups);
	}

	private static boolean hasGroup(BooleanQuery query) {
		for (BooleanClause clause : query.clauses()) {
			if (clause.getQuery() instanceof BooleanQuery) {
				return true;
			}
		}
		return false;
	}

	/** A group of one row. */
	private static JSONObject group(Query query, boolean negate, String text) {
		JSONObject row = row(query, negate, text).put("logic", AND);
		return new JSONObject().put("isArr", true).put("logic", AND).put("crit", new JSONArray().put(row));
	}

	private static JSONObject group(Query query, String text) {
		if (!(query instanceof BooleanQuery)) {
			return group(query, false, text);
		}
		// Lucene's rule: with any required or excluded clause the others do not widen the match,
		// so the rows all join by AND; a group of optional clauses only joins them by OR.
		List<BooleanClause> clauses = ((BooleanQuery) query).clauses();
		int logic = OR;
		for (BooleanClause clause : clauses) {
			if (clause.getOccur() != BooleanClause.Occur.SHOULD) {
				logic = AND;
			}
		}
		List<JSONObject> rows = new ArrayList<>();
		for (BooleanClause clause : clauses) {
			if (clause.getQuery() instanceof BooleanQuery) {
				throw new CustomAntlrException(ErrorCode.A102, "Groups inside groups have no criteria form: " + text, null);
			}
			rows.add(row(clause.getQuery(), clause.getOccur() == BooleanClause.Occur.MUST_NOT, text).put("logic", logic));
		}
		return new JSONObject().put("isArr", true).put("logic", logic).put("crit", new JSONArray(rows));
	}

	private static JSONObject row(Query query, boolean negate, String text) {
		String field;
		String value;
		int condition;
		if (query instanceof TermQuery) {
			Term term = ((TermQuery) query).getTerm();
			field = term.field();
			value = term.text();
			condition = field.isEmpty() ? CONTAINS : EQUALS;
		} else if (query instanceof PhraseQuery) {
			Term[] terms = ((PhraseQuery) query).getTerms();
			StringBuilder phrase = new StringBuilder();
			for (Term term : terms) {
				phrase.append(phrase.length() == 0 ? "" : " ").append(term.text());
			}
			field = terms.length == 0 ? "" : terms[0].field();
			value = phrase.toString();
			condition = field.isEmpty() ? CONTAINS : EQUALS;
		} else if (query instanceof PrefixQuery) {
			field = ((PrefixQuery) query).getPrefix().field();
			value = ((PrefixQuery) query).getPrefix().text();
			condition = STARTS;
		} else if (query instanceof WildcardQuery) {
			Term term = ((WildcardQuery) query).getTerm();
			field = term.field();
			String pattern = term.text();
			String inner = pattern.length() > 1 ? pattern.substring(1, pattern.length() - 1) : "";
			if (pattern.length() > 2 && pattern.startsWith("*") && pattern.endsWith("*") && !hasWildcard(inner)) {
				value = inner;
				condition = CONTAINS;
			} else if (pattern.endsWith("*") && !hasWildcard(pattern.substring(0, pattern.length() - 1))) {
				value = pattern.substring(0, pattern.length() - 1);
				condition = STARTS;
			} else if (pattern.startsWith("*") && !hasWildcard(pattern.substring(1))) {
				value = pattern.substring(1);
				condition = ENDS;
			} else {
				value = pattern;
				condition = MATCHES;
			}
		} else if (query instanceof TermRangeQuery) {
			TermRangeQuery range = (TermRangeQuery) query;
			field = range.getField();
			value = (range.getLowerTerm() == null ? "" : range.getLowerTerm().utf8ToString()) + "," + (range.getUpperTerm() == null ? "" : range.getUpperTerm().utf8ToString());
			condition = BETWEEN;
		} else {
			throw new CustomAntlrException(ErrorCode.A102, "\"" + query + "\" has no criteria form: " + text, null);
		}
		if (negate) {
			condition = negated(condition);
		}
		return new JSONObject().put("isArr", false).put("key", field.isEmpty() ? DEFAULT_FIELD : field)
				.put("condi", condition).put("value", value).put("type", STRING);
	}

	private static boolean hasWildcard(String text) {
		return text.indexOf('*') >= 0 || text.indexOf('?') >= 0;
	}

	private static int negated(int condition) {
		switch (condition) {
			case EQUALS:
				return NOT_EQUALS;
			case CONTAINS:
				return NOT_CONTAINS;
			case STARTS:
				return NOT_STARTS;
			case ENDS:
				return NOT_ENDS;
			case BETWEEN:
				return NOT_BETWEEN;
			default:
				return NOT_MATCHES;
		}
	}
}
