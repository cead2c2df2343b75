// Stand-in for the maker's log search library (com.adventnet.logsearch): the log indexer. Records
// go to the program's log store, the Elasticsearch indices of com.zoho.za.dae.elastic.LogIndexer
// (one index per day of the record's TIME); the fields seen for each log type are kept for the
// search screens; the query analyzer it names is a Lucene 6.6 analyzer.
package com.adventnet.logsearch.index.api;

import com.adventnet.logsearch.index.util.LuceneConstants;
import com.zoho.za.dae.elastic.LogIndexer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.DelegatingAnalyzerWrapper;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.common.UUIDs;
import org.json.JSONObject;

public class LogIndexingAPI {

	/** Key of a record's document id; it is taken out of the stored fields. */
	public static final String ID_KEY = "$id$";
	/** Fields that hold free text; every other field is one value. */
	public static final Set<String> TEXT_FIELDS = Set.of("", "MSGFIELD", "RAWLOG", "MESSAGE");

	private static final LogIndexingAPI INSTANCE = new LogIndexingAPI();

	private volatile String indexDirPath = System.getProperty("server.home", ".") + File.separator + "indexes";
	private volatile Analyzer analyzer = perFieldAnalyzer();
	private final Map<String, Set<String>> typeFields = new ConcurrentHashMap<>();

	private LogIndexingAPI() {
	}

	public static LogIndexingAPI getInstance() {
		return INSTANCE;
	}

	/** Folder of the indices of the older, Lucene-based log store (read only for migration). */
	public void setIndexDirPath(String path) {
		indexDirPath = path;
	}

	public String getIndexDirPath() {
		return indexDirPath;
	}

	/** Folder of one kind of older Lucene indices, e.g. "batch". */
	public String getBaseIndexDirName(String kind) {
		return indexDirPath + File.separator + kind;
	}

	/**
	 * Settings (such as archive times) of the older Lucene store. The Elasticsearch log store keeps
	 * its own, so they change nothing here.
	 */
	public void updateIndexConfigVals(Properties properties) {
	}

	/**
	 * Separators of records, fields and values in batch files of the older Lucene store. Records
	 * reach the log store as JSON, so they change nothing here.
	 */
	public void setBatchDelimiters(String record, String field, String value) {
	}

	/** LuceneConstants.CJK_ANALYZER or PER_FIELD_ANALYZER; the analyzer of search queries. */
	public void setAnalyzer(String name) {
		analyzer = LuceneConstants.CJK_ANALYZER.equals(name) ? new CJKAnalyzer() : perFieldAnalyzer();
	}

	public Analyzer getAnalyzer() {
		return analyzer;
	}

	/**
	 * Stores one log record: a document in the day's log index of its TIME (now when absent), under
	 * the id in "$id$" when there is one, else a new one. Its fields are noted under its type
	 * (HOSTTYPE, else FORMATID). The record is then given the document's id (UUID) and index
	 * (INDEX_NAME), which the caller hands on with the log.
	 */
	public void indexRecord(JSONObject record) {
		if (!record.has("TIME")) {
			record.put("TIME", System.currentTimeMillis());
		}
		Object id = record.remove(ID_KEY);
		Object type = record.has("HOSTTYPE") ? record.get("HOSTTYPE") : record.opt("FORMATID");
		if (type != null) {
			Set<String> fields = typeFields.computeIfAbsent(type.toString(), k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
			for (Iterator<String> keys = record.keys(); keys.hasNext();) {
				fields.add(keys.next());
			}
		}
		String docId = id == null ? UUIDs.base64UUID() : id.toString();
		String index = LogIndexer.getIndexName(record.get("TIME"));
		LogIndexer.indexRecord(index, record.toString(), docId);
		record.put("UUID", docId);
		record.put("INDEX_NAME", index);
	}

	/** Sends the records queued so far and makes them searchable. */
	public void fflush() {
		LogIndexer.flush();
	}

	/** Sends what is queued before the program stops. */
	public void handleShutDown() {
		LogIndexer.flush();
	}

	/** For each log type indexed since the start, its fields in the order first seen. */
	public Map<String, List<String>> getTypeVsViewFieldsMap() {
		Map<String, List<String>> map = new HashMap<>();
		for (Map.Entry<String, Set<String>> e : typeFields.entrySet()) {
			synchronized (e.getValue()) {
				map.put(e.getKey(), new ArrayList<>(e.getValue()));
			}
		}
		return map;
	}

	/** Other names of fields, by field; this build defines none. */
	public HashMap<String, List<String>> getAliasFieldNamesMap() {
		return new HashMap<>();
	}

	/** The text with Lucene query syntax characters escaped. */
	public static String escapeQuery(String text) {
		return QueryParser.escape(text);
	}

	/** Replaces the given fields of a stored document. */
	public static void updateIndexedRecord(String index, String type, String id, Map fields) throws IOException {
		LogIndexer.updateIndexedRecord(new UpdateRequest(index, type, id).doc(fields));
	}

	private static Analyzer perFieldAnalyzer() {
		Analyzer text = new StandardAnalyzer();
		Analyzer values = new WhitespaceAnalyzer();
		return new DelegatingAnalyzerWrapper(Analyzer.PER_FIELD_REUSE_STRATEGY) {
			@Override
			protected Analyzer getWrappedAnalyzer(String fieldName) {
				return TEXT_FIELDS.contains(fieldName) ? text : values;
			}
		};
	}
}
