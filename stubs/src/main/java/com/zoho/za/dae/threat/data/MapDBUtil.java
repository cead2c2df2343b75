// Stand-in for the maker's analytics engine MapDB helper (com.zoho.za.dae.threat.data.MapDBUtil): commits
// and compacts a MapDB file store.
package com.zoho.za.dae.threat.data;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.mapdb.DB;

public class MapDBUtil {
	private static final Logger LOGGER = Logger.getLogger(MapDBUtil.class.getName());

	public static void commitAndCompactMapDBStore(DB db, String storePath) {
		if (db == null || db.isClosed()) {
			return;
		}
		try {
			db.commit();
			db.getStore().compact();
		} catch (RuntimeException e) {
			LOGGER.log(Level.WARNING, "MapDB store " + storePath + " not compacted", e);
		}
	}
}
