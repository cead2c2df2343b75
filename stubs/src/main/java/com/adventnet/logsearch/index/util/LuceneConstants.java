// Stand-in for the maker's log search library (com.adventnet.logsearch): the names of the query
// analyzers that LogIndexingAPI.setAnalyzer takes and the shapes of search results.
package com.adventnet.logsearch.index.util;

public class LuceneConstants {

	/** Bigrams of Chinese, Japanese and Korean text (Lucene's CJKAnalyzer) for every field. */
	public static final String CJK_ANALYZER = "CJK";
	/** Words (StandardAnalyzer) for the message fields; for every other field, values split only at spaces. */
	public static final String PER_FIELD_ANALYZER = "PER_FIELD";

	public enum ResultFormat {
		/** Each row is a list of field values. */
		LIST_OF_LIST,
		/** Each row holds a map of field name to value. */
		LIST_OF_MAP
	}

	private LuceneConstants() {
	}
}
