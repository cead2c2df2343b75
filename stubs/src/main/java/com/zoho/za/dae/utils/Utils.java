// Stand-in for the maker's analytics engine query utilities (com.zoho.za.dae.utils.Utils): reads the
// field conditions of a parsed Lucene search query, for highlighting the matched values.
package com.zoho.za.dae.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

public class Utils {

	/** Field -> searched value (wildcards kept, a prefix ends with *); negated clauses are left out. */
	public static Map<String, String> getCriteriaMapFromQuery(Query query) {
		Map<String, String> criteria = new LinkedHashMap<>();
		collect(query, criteria);
		return criteria;
	}

	private static void collect(Query query, Map<String, String> criteria) {
		if (query instanceof BooleanQuery) {
			for (BooleanClause clause : ((BooleanQuery) query).clauses()) {
				if (clause.getOccur() != BooleanClause.Occur.MUST_NOT) {
					collect(clause.getQuery(), criteria);
				}
			}
		} else if (query instanceof BoostQuery) {
			collect(((BoostQuery) query).getQuery(), criteria);
		} else if (query instanceof TermQuery) {
			put(criteria, ((TermQuery) query).getTerm(), "");
		} else if (query instanceof WildcardQuery) {
			put(criteria, ((WildcardQuery) query).getTerm(), "");
		} else if (query instanceof PrefixQuery) {
			put(criteria, ((PrefixQuery) query).getPrefix(), "*");
		} else if (query instanceof PhraseQuery) {
			Term[] terms = ((PhraseQuery) query).getTerms();
			if (terms.length > 0) {
				StringBuilder phrase = new StringBuilder();
				for (Term term : terms) {
					phrase.append(phrase.length() > 0 ? " " : "").append(term.text());
				}
				criteria.putIfAbsent(terms[0].field(), phrase.toString());
			}
		}
	}

	private static void put(Map<String, String> criteria, Term term, String suffix) {
		criteria.putIfAbsent(term.field(), term.text() + suffix);
	}
}
