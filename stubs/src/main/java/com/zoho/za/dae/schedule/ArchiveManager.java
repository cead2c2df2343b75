// Stand-in for the maker's analytics engine index archive (com.zoho.za.dae.schedule.ArchiveManager):
// indices past retention are kept as <index>.zip (JSON lines of type, id and source) in
// <server.home>/ES/archive and deleted from the in-process Elasticsearch node; searches over an older
// time range load them back.
package com.zoho.za.dae.schedule;

import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.dae.utils.ElasticUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.search.SearchHit;
import org.json.JSONObject;

public class ArchiveManager {
	private static final Logger LOGGER = Logger.getLogger(ArchiveManager.class.getName());
	private static final String ZIP = ".zip";
	// an unarchived index takes about this many times its zip size on disk
	private static final int SPACE_FACTOR = 3;

	public static File getArchiveFolder() {
		File folder = new File(DAEUtils.getESPath(), "archive");
		folder.mkdirs();
		return folder;
	}

	/** Names of the archived indices starting with the prefix. */
	public static HashSet<String> getArchivedIndicesSet(String prefix) {
		HashSet<String> indices = new HashSet<>();
		File[] files = getArchiveFolder().listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(ZIP));
		if (files != null) {
			for (File file : files) {
				indices.add(file.getName().substring(0, file.getName().length() - ZIP.length()));
			}
		}
		return indices;
	}

	/**
	 * Loads back the archived indices of the prefix that hold data between the two times (seconds).
	 * Returns how many were loaded, or NOSPACE_AVAILABLE_FOR_UNARCHIVE when checkFreeSpace is set and
	 * the disk cannot take them.
	 */
	public static int unArchiveIndices(Client client, long startTime, long endTime, boolean checkFreeSpace, String prefix) {
		Set<String> toLoad = getArchivedNotLoaded(client, startTime, endTime, prefix);
		if (checkFreeSpace && !hasSpaceFor(toLoad)) {
			return DAEUtils.NOSPACE_AVAILABLE_FOR_UNARCHIVE;
		}
		int loaded = 0;
		for (String index : toLoad) {
			try {
				restore(client, index);
				loaded++;
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Archived index " + index + " not loaded", e);
			}
		}
		if (loaded > 0) {
			client.admin().indices().prepareRefresh().get();
		}
		return loaded;
	}

	/** Whether the disk can take the archived indices of the prefix for the range (milliseconds). */
	public static boolean isFreeSpaceAvailable(long startTime, long endTime, String prefix) {
		return hasSpaceFor(getArchivedNotLoaded(Node.getClient(), startTime / 1000, endTime / 1000, prefix));
	}

	public static void deleteOldIndices(int days) {
		deleteOldIndices(days, "logs_");
	}

	/** Archives, then deletes, the indices of the prefix whose data is older than the given days. */
	public static void deleteOldIndices(int days, String prefix) {
		if (days <= 0) {
			return;
		}
		Client client = Node.getClient();
		long cutoff = DAEUtils.IndexType.LOGINDEX.getPeriodStart(System.currentTimeMillis()) / 1000 - TimeUnit.DAYS.toSeconds(days);
		for (String index : ElasticUtils.getIndicesSet(client, prefix)) {
			long start = indexStart(index);
			if (start >= 0 && start + periodSeconds(prefix) <= cutoff) {
				try {
					File zip = new File(getArchiveFolder(), index + ZIP);
					if (!zip.exists()) {
						archive(client, index, zip);
					}
					client.admin().indices().prepareDelete(index).get();
					LOGGER.log(Level.INFO, "Index {0} archived and deleted", index);
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, "Index " + index + " not archived; kept", e);
				}
			}
		}
	}

	/** Deletes the indices whose names start with the prefix. */
	public static void deleteByIndexPrefix(String prefix) {
		if (prefix == null || prefix.isEmpty()) {
			return;
		}
		Client client = Node.getClient();
		Set<String> indices = ElasticUtils.getIndicesSet(client, prefix);
		if (!indices.isEmpty()) {
			client.admin().indices().prepareDelete(indices.toArray(new String[0])).get();
			LOGGER.log(Level.INFO, "Deleted indices {0}", indices);
		}
	}

	private static Set<String> getArchivedNotLoaded(Client client, long startTime, long endTime, String prefix) {
		Set<String> present = ElasticUtils.getIndicesSet(client, prefix);
		Set<String> result = new HashSet<>();
		for (String index : getArchivedIndicesSet(prefix)) {
			long start = indexStart(index);
			if (!present.contains(index) && start >= 0 && start <= endTime && start + periodSeconds(prefix) > startTime) {
				result.add(index);
			}
		}
		return result;
	}

	private static boolean hasSpaceFor(Set<String> indices) {
		long needed = 0;
		for (String index : indices) {
			needed += new File(getArchiveFolder(), index + ZIP).length() * SPACE_FACTOR;
		}
		File data = new File(DAEUtils.getESPath());
		data.mkdirs();
		return needed < data.getUsableSpace();
	}

	private static long periodSeconds(String prefix) {
		return prefix.startsWith("incident_") ? TimeUnit.DAYS.toSeconds(31) : TimeUnit.DAYS.toSeconds(1);
	}

	private static long indexStart(String index) {
		try {
			return Long.parseLong(index.substring(index.lastIndexOf('_') + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void archive(Client client, String index, File zip) throws IOException {
		File part = new File(zip.getPath() + ".part");
		TimeValue scroll = TimeValue.timeValueMinutes(1);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(part))) {
			out.putNextEntry(new ZipEntry(index + ".json"));
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
			SearchResponse response = client.prepareSearch(index).setScroll(scroll).setSize(1000).get();
			while (response.getHits().getHits().length > 0) {
				for (SearchHit hit : response.getHits().getHits()) {
					JSONObject line = new JSONObject();
					line.put("_type", hit.getType());
					line.put("_id", hit.getId());
					line.put("_source", new JSONObject(hit.getSourceAsString()));
					writer.write(line.toString());
					writer.newLine();
				}
				response = client.prepareSearchScroll(response.getScrollId()).setScroll(scroll).get();
			}
			client.prepareClearScroll().addScrollId(response.getScrollId()).get();
			writer.flush();
			out.closeEntry();
		}
		if (!part.renameTo(zip)) {
			throw new IOException("Cannot rename " + part + " to " + zip);
		}
	}

	private static void restore(Client client, String index) throws IOException {
		File zip = new File(getArchiveFolder(), index + ZIP);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			if (in.getNextEntry() == null) {
				throw new IOException("Empty archive " + zip);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			client.admin().indices().prepareCreate(index).get();
			BulkRequestBuilder bulk = client.prepareBulk();
			String line;
			while ((line = reader.readLine()) != null) {
				JSONObject doc = new JSONObject(line);
				bulk.add(client.prepareIndex(index, doc.getString("_type"), doc.getString("_id"))
						.setSource(doc.getJSONObject("_source").toString(), XContentType.JSON));
				if (bulk.numberOfActions() >= 1000) {
					send(bulk);
					bulk = client.prepareBulk();
				}
			}
			if (bulk.numberOfActions() > 0) {
				send(bulk);
			}
		}
		LOGGER.log(Level.INFO, "Archived index {0} loaded", index);
	}

	private static void send(BulkRequestBuilder bulk) throws IOException {
		BulkResponse response = bulk.get();
		if (response.hasFailures()) {
			throw new IOException(response.buildFailureMessage());
		}
	}
}
