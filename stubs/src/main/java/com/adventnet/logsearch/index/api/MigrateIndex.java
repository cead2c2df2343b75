// Stand-in for the maker's log search library (com.adventnet.logsearch): moves the logs of the
// older, Lucene-based store into the Elasticsearch log store. Each folder under the base folder
// that holds a Lucene index is read with Lucene 6.6; every live document's stored fields become one
// record for LogIndexingAPI. The marker file (hot.properties or cold.properties, in the folder
// above the base folder) is renamed *.migrated once all indices are read, so this runs once.
package com.adventnet.logsearch.index.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.LeafReader;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Bits;
import org.json.JSONObject;

public class MigrateIndex {

	private static final Logger LOGGER = Logger.getLogger(MigrateIndex.class.getName());

	private MigrateIndex() {
	}

	/** Moves the indices of the hot (recent) part of the older store. */
	public static void migrateFromHot(String baseDir) {
		migrate(baseDir, "hot.properties");
	}

	/** Moves the indices of the warm (older) part of the older store. */
	public static void migrateFromWarm(String baseDir) {
		migrate(baseDir, "cold.properties");
	}

	private static void migrate(String baseDir, String marker) {
		File base = new File(baseDir);
		long records = 0;
		boolean complete = true;
		File[] folders = base.listFiles(File::isDirectory);
		if (folders != null) {
			for (File folder : folders) {
				try {
					records += migrateIndex(folder);
				} catch (IOException e) {
					complete = false;
					LOGGER.log(Level.WARNING, "Index " + folder + " could not be moved", e);
				}
			}
		}
		LogIndexingAPI.getInstance().fflush();
		LOGGER.info(records + " logs moved from " + base);
		File markerFile = new File(base.getParentFile(), marker);
		if (complete && markerFile.exists()) {
			try {
				Files.move(markerFile.toPath(), new File(markerFile.getPath() + ".migrated").toPath());
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Cannot rename " + markerFile, e);
			}
		}
	}

	private static long migrateIndex(File folder) throws IOException {
		long count = 0;
		try (Directory directory = FSDirectory.open(folder.toPath())) {
			if (!DirectoryReader.indexExists(directory)) {
				return 0;
			}
			try (DirectoryReader reader = DirectoryReader.open(directory)) {
				for (LeafReaderContext leaf : reader.leaves()) {
					LeafReader leafReader = leaf.reader();
					Bits live = leafReader.getLiveDocs();
					for (int doc = 0; doc < leafReader.maxDoc(); doc++) {
						if (live != null && !live.get(doc)) {
							continue;
						}
						Document document = leafReader.document(doc);
						JSONObject record = new JSONObject();
						for (IndexableField field : document.getFields()) {
							Object value = field.numericValue() != null ? field.numericValue() : field.stringValue();
							if (value != null) {
								record.put(field.name(), value);
							}
						}
						if (record.length() > 0) {
							LogIndexingAPI.getInstance().indexRecord(record);
							count++;
						}
					}
				}
			}
		}
		return count;
	}
}
