// Stand-in for the maker's analytics engine log indexer (com.zoho.za.dae.elastic.LogIndexer): writes
// documents (type "logs") through a bulk processor to the in-process Elasticsearch node. One index per
// period: name = prefix + start of the period in epoch seconds, e.g. logs_1700006400.
package com.zoho.za.dae.elastic;

import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.action.bulk.BulkProcessor;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.common.unit.ByteSizeUnit;
import org.elasticsearch.common.unit.ByteSizeValue;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentType;

public class LogIndexer {
	private static final Logger LOGGER = Logger.getLogger(LogIndexer.class.getName());
	private static final String LOG_PREFIX = "logs_";
	// indices of the archives loaded back (archive_<load id>_<day>)
	private static final String ARCHIVE_PREFIX = "archive_";
	private static BulkProcessor processor;
	private static final AtomicLong INDEXED = new AtomicLong();
	private static final AtomicLong FAILED = new AtomicLong();

	private static synchronized BulkProcessor getProcessor() {
		if (processor == null) {
			Map<String, Integer> settings = ElasticUtils.getBulkProcessorSettings();
			processor = BulkProcessor.builder(Node.getClient(), new BulkProcessListener())
					.setBulkActions(settings.get("bulk_actions"))
					.setBulkSize(new ByteSizeValue(settings.get("bulk_size_mb"), ByteSizeUnit.MB))
					.setFlushInterval(TimeValue.timeValueSeconds(settings.get("flush_interval")))
					.setConcurrentRequests(settings.get("concurrent_requests"))
					.build();
		}
		return processor;
	}

	/** Index of the log store for a log time (milliseconds, as a number or its text). */
	public static String getIndexName(Object time) {
		return getIndexName(DAEUtils.IndexType.LOGINDEX, LOG_PREFIX, time);
	}

	public static String getIndexName(DAEUtils.IndexType indexType, String prefix, Object time) {
		long millis = time instanceof Number ? ((Number) time).longValue() : Long.parseLong(String.valueOf(time).trim());
		return prefix + indexType.getPeriodStart(millis) / 1000;
	}

	public static void indexRecord(String index, String json) {
		indexRecord(index, json, null);
	}

	/** Queues the JSON document; a null id lets Elasticsearch choose one. */
	public static void indexRecord(String index, String json, String id) {
		IndexRequest request = new IndexRequest(index, ElasticUtils.DOC_TYPE, id).source(json, XContentType.JSON);
		getProcessor().add(request);
	}

	public static void updateIndexedRecord(UpdateRequest request) {
		getProcessor().add(request);
	}

	/** Sends the queued documents now and makes them searchable. */
	public static void flush() {
		BulkProcessor current;
		synchronized (LogIndexer.class) {
			current = processor;
		}
		if (current != null) {
			current.flush();
			if (Node.isStarted()) {
				Node.getClient().admin().indices().prepareRefresh().get();
			}
		}
	}

	/** Log indices in the store, those of the loaded archives among them. */
	public static HashSet<String> getLogIndicesSet() {
		HashSet<String> indices = ElasticUtils.getIndicesSet(Node.getClient(), LOG_PREFIX);
		indices.addAll(ElasticUtils.getIndicesSet(Node.getClient(), ARCHIVE_PREFIX));
		return indices;
	}

	/** Nothing is kept between calls: getLogIndicesSet reads the node's indices each time. */
	public static void updateLogIndicesSetAndMap() {
	}

	static void count(BulkResponse response) {
		for (BulkItemResponse item : response.getItems()) {
			(item.isFailed() ? FAILED : INDEXED).incrementAndGet();
		}
	}

	static void countFailed(int documents) {
		FAILED.addAndGet(documents);
	}

	/** {indexed, failed} since the last call. */
	public static long[] getAndResetCounts() {
		return new long[]{INDEXED.getAndSet(0), FAILED.getAndSet(0)};
	}

	static synchronized void close() {
		if (processor != null) {
			try {
				processor.awaitClose(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, "Interrupted while sending the last documents");
				Thread.currentThread().interrupt();
			}
			processor = null;
		}
	}
}
