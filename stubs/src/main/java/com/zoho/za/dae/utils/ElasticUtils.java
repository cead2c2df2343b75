// Stand-in for the maker's analytics engine Elasticsearch utilities (com.zoho.za.dae.utils.ElasticUtils):
// index lists, the index template, bulk settings and node health of the in-process Elasticsearch node.
package com.zoho.za.dae.utils;

import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.admin.cluster.health.ClusterHealthResponse;
import org.elasticsearch.action.admin.indices.stats.IndicesStatsResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.cluster.health.ClusterHealthStatus;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.json.JSONObject;

public class ElasticUtils {
	private static final Logger LOGGER = Logger.getLogger(ElasticUtils.class.getName());
	private static final String TEMPLATE_NAME = "ela_indices";
	public static final String DOC_TYPE = "logs";
	// Fields that hold the log text, in the order they are looked at.
	public static final String[] DEFAULT_MESSAGE_FIELDS = {"MSGFIELD", "RAWLOG", "MESSAGE"};

	/** Names of the open indices starting with the prefix ("" gives all). */
	public static HashSet<String> getIndicesSet(Client client, String prefix) {
		HashSet<String> indices = new HashSet<>();
		String[] all = client.admin().cluster().prepareState().setMetaData(true).get().getState().getMetaData().getConcreteAllOpenIndices();
		for (String index : all) {
			if (index.startsWith(prefix)) {
				indices.add(index);
			}
		}
		return indices;
	}

	/**
	 * Puts the template every index of the program is made with: one shard, no replica, strings as
	 * keywords, the message fields as text, TIME as a date held as epoch milliseconds (the date histograms
	 * of the search graph take a time zone), INCIDENT_TIME as a number (epoch milliseconds), result pages
	 * of 20000. An incident's tabs are searched sorted on INCIDENT_TIME in every index while no incident_
	 * index is there yet, so each index knows that field.
	 */
	public static boolean updateIndicesTemplate() {
		if (!Node.isStarted()) {
			return false;
		}
		try {
			XContentBuilder mapping = XContentFactory.jsonBuilder().startObject()
					.field("date_detection", false)
					.startArray("dynamic_templates");
			for (String field : DEFAULT_MESSAGE_FIELDS) {
				mapping.startObject().startObject("message_" + field)
						.field("match", field).field("match_mapping_type", "string")
						.startObject("mapping").field("type", "text").endObject()
						.endObject().endObject();
			}
			mapping.startObject().startObject("strings")
					.field("match_mapping_type", "string")
					.startObject("mapping").field("type", "keyword").field("ignore_above", 8191).endObject()
					.endObject().endObject()
					.endArray()
					.startObject("properties")
					.startObject("TIME").field("type", "date").field("format", "epoch_millis").endObject()
					.startObject("INCIDENT_TIME").field("type", "long").endObject()
					.endObject()
					.endObject();
			Node.getClient().admin().indices().preparePutTemplate(TEMPLATE_NAME)
					.setTemplate("*")
					.setSettings(Settings.builder()
							.put("index.number_of_shards", 1)
							.put("index.number_of_replicas", 0)
							.put("index.mapping.ignore_malformed", true)
							.put("index.mapping.total_fields.limit", 5000)
							// the exports read the logs in scroll pages of 20000 (TableReportView.ES_MAXCOUNT)
							.put("index.max_result_window", 20000))
					.addMapping("_default_", mapping)
					.get();
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Index template not updated", e);
			return false;
		}
	}

	/** True once the node is up and no primary shard is missing (status not red). */
	public static boolean isESRecoveryDone() {
		if (!Node.isStarted()) {
			return false;
		}
		try {
			ClusterHealthResponse health = Node.getClient().admin().cluster().prepareHealth().setTimeout(TimeValue.timeValueSeconds(5)).get();
			return health.getStatus() != ClusterHealthStatus.RED;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Cluster health not read", e);
			return false;
		}
	}

	/** Settings of the bulk processor behind LogIndexer; flush_interval is in seconds. */
	public static Map<String, Integer> getBulkProcessorSettings() {
		Map<String, Integer> settings = new HashMap<>();
		settings.put("bulk_actions", Integer.getInteger("es.bulk.actions", 1000));
		settings.put("bulk_size_mb", Integer.getInteger("es.bulk.size.mb", 5));
		settings.put("flush_interval", Integer.getInteger("es.bulk.flush.interval", 1));
		// 0: a bulk is sent in the calling thread, so flush() returns once the documents are stored
		settings.put("concurrent_requests", Integer.getInteger("es.bulk.concurrent.requests", 0));
		return settings;
	}

	/** Index count, document count and store size, with the documents indexed and failed since the last call. */
	public static JSONObject getESStats() {
		JSONObject stats = new JSONObject();
		long[] counts = LogIndexer.getAndResetCounts();
		stats.put("Indexed", counts[0]);
		stats.put("Failed", counts[1]);
		if (Node.isStarted()) {
			IndicesStatsResponse response = Node.getClient().admin().indices().prepareStats().setDocs(true).setStore(true).get();
			stats.put("Indices", response.getIndices().size());
			stats.put("Docs", response.getTotal().getDocs().getCount());
			stats.put("StoreSizeInBytes", response.getTotal().getStore().getSizeInBytes());
		}
		return stats;
	}
}
