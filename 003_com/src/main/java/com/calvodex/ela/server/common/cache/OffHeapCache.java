/*
 * Hands out MapDB maps kept in files on disk, shared across instances through two static maps:
 * loaded maps by cache identity and open databases by absolute store path. An instance only picks
 * which store file to use through setCustomStore. get returns a cached map or opens a named hash
 * or tree map inside that store, opening the database file on first use after a consistency check.
 * Store files are named store name, underscore, then creation milliseconds. A new name is made
 * when none exists or the found file can't be opened. The static block creates the default
 * directory, schedules compaction of oversized stores and registers a shutdown hook that commits
 * and compacts every open store.
 */
package com.calvodex.ela.server.common.cache;

import com.calvodex.ela.server.common.io.file.FileUtils;
import com.zoho.za.dae.threat.data.MapDBUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mapdb.DB;
import org.mapdb.DBException;
import org.mapdb.DBMaker;
import org.mapdb.Serializer;

public class OffHeapCache<E, T> {
	
	private static final Logger LOGGER = Logger.getLogger(OffHeapCache.class.getName());
	
	/**
	 * Keyed by cache identity alone, so instances using different stores but the same identity
	 * receive the same map.
	 */
	private static final Map<String, Map> LOADED_MAPS = new ConcurrentHashMap<>();
	/**
	 * Keys are absolute file paths, which compactStores turns back into File objects.
	 */
	private static final Map<String, DB> ACTIVE_STORES = new ConcurrentHashMap<>();

	private static final String STORE_NAME_FORMAT = "%s_%d";
	private String customStore = null;
	private String customDirectory = null;
	
	public enum MapType{
		BTREE(0),
		HTREE(1);
		public int value;
		MapType(int i) {
			value = i;
		}
		public int getValue() {
			return value;
		}
	}
	
	static {
		File defaultDirectory = new File(CacheConstants.DEFAULT_OFF_HEAP_CACHE_DIRECTORY);
		if(!defaultDirectory.exists()) {
			defaultDirectory.mkdirs();
		}
		// One thread; the first run starts at once, then repeats after the configured delay in
		// milliseconds.
		ScheduledThreadPoolExecutor storeOptimizer = new ScheduledThreadPoolExecutor(1);
		storeOptimizer.scheduleWithFixedDelay(OffHeapCache::compactStores, 0, CacheConstants.MAPDB_CACHE_COMPACTION_DELAY, TimeUnit.MILLISECONDS);
		Runtime.getRuntime().addShutdownHook(new Thread(OffHeapCache::onShutDown));
	}

	private static void onShutDown() {
		for (Map.Entry<String, DB> store: ACTIVE_STORES.entrySet()) {
			MapDBUtil.commitAndCompactMapDBStore(store.getValue(), store.getKey());
		}
	}
	
	/**
	 * Commits before compacting; only files over the size limit are touched, and a failure is
	 * logged per store so the rest still run.
	 */
	private static void compactStores() {
		for (Map.Entry<String, DB> entry : ACTIVE_STORES.entrySet()) {
			File storeFile = new File(entry.getKey());
			if(storeFile.exists() && storeFile.length() > CacheConstants.MAPDB_CACHE_COMPACTION_SIZE_LIMIT) {
				DB store = entry.getValue();
				try {
					store.commit();
					store.getStore().compact();
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Scheduled compaction failed for " + entry.getKey(), e); //No I18N
				}
			}
		}
	}
	
	/**
	 * Returns a new instance each call; shared state lives only in the statics.
	 */
	public static OffHeapCache getInstance() {
		return new OffHeapCache();
	}
	
	public OffHeapCache<E, T> setCustomStore(String fileName) {
		return setCustomStore(null, fileName);
	}

	/**
	 * A null directory means the default one. A given directory must end with a separator, since
	 * getFreshStore appends the file name to it directly.
	 */
	public OffHeapCache<E, T> setCustomStore(String fileDirectory, String fileName) {
		this.customDirectory = fileDirectory;
		this.customStore = fileName;
		return this;
	}
	
	public Map<E, T> get(String cacheIdentity) {
		return get(cacheIdentity, MapType.HTREE, false);
	}
	
	/**
	 * Returns an already loaded map for the identity even if type or useCustomStore differ this
	 * time.
	 */
	public Map<E, T> get(String cacheIdentity, MapType type, boolean useCustomStore) {
		Map<E, T> map = (Map<E, T>) LOADED_MAPS.get(cacheIdentity);
		if(map == null) {
			map = loadMap(cacheIdentity, type, useCustomStore);
			LOADED_MAPS.put(cacheIdentity, map);
		}
		return map;
	}
	
	public Map<E, T> remove(String cacheIdentity) {
		return LOADED_MAPS.remove(cacheIdentity);
	}
	
	/**
	 * Synchronized on the store map so two callers can't open the same file twice. When the file
	 * fails the consistency check, a fresh timestamped file is opened instead.
	 */
	public DB getMapDBStore() {
		synchronized (ACTIVE_STORES) {
			DB mapDB = ACTIVE_STORES.get(getStoreFile().getAbsolutePath());
			if(mapDB == null) {
				File store = getStoreFile();
				if(!checkMapDBConsistency(store)) {
					store = getFreshStore();
				}
				mapDB = DBMaker.fileDB(store).make();
				// Registered under the path of the file actually opened, which may be the fresh
				// one.
				ACTIVE_STORES.put(store.getAbsolutePath(), mapDB);
			}
			return mapDB;
		}
	}
	
	/**
	 * The map name inside the database is customStore when useCustomStore is set, otherwise the
	 * identity. ELSA serializes both keys and values, and createOrOpen reuses existing data. The
	 * hash map enables a counter for its size.
	 */
	private Map<E, T> loadMap(String cacheIdentity, MapType type, boolean useCustomStore) {
		String fileName = useCustomStore ? customStore : cacheIdentity;
		DB mapDB = getMapDBStore();
		Map<E, T> o = null;
		if(type == MapType.HTREE) {
			o = (Map<E, T>) mapDB.hashMap(fileName, Serializer.ELSA, Serializer.ELSA).counterEnable().createOrOpen();
		} else if(type == MapType.BTREE) {
			o = (Map<E, T>) mapDB.treeMap(fileName, Serializer.ELSA, Serializer.ELSA).createOrOpen();
		}
		LOADED_MAPS.put(cacheIdentity, o);
		return o;
	}

	/**
	 * For example, files cache_5 and cache_9 are resolved by FileUtils.getValidFileFromList. When
	 * no match is found, a fresh name is returned for a file not yet created.
	 */
	private File getStoreFile() {
		File baseDir = new File(customDirectory!=null?customDirectory: CacheConstants.DEFAULT_OFF_HEAP_CACHE_DIRECTORY);
		String storeName = customStore!=null?customStore:"cache"; //No I18N
		String expectedFileName = storeName + "_";
		// listFiles returns null when the directory is missing or unreadable.
		File[] files = baseDir.listFiles((file,fileName)-> fileName.startsWith(expectedFileName));
		if(files == null || files.length == 0) {
			return getFreshStore();
		}
		if(files.length == 1) {
			return files[0];
		}
		return FileUtils.getValidFileFromList(files);
	}
	
	/**
	 * Requires customStore to be set, since it is the prefix matched in the backup subfolder.
	 */
	public void tryAndRestoreFromBackup() {
		// If a backup exists, restore the store from it
		File backupFile = new File((customDirectory != null ? customDirectory : CacheConstants.DEFAULT_OFF_HEAP_CACHE_DIRECTORY) + "backup" + File.separator); //No I18N
		if (backupFile.exists()) {
			File files[] = backupFile.listFiles((file, fileName) -> fileName.startsWith(customStore));
			if(files != null && files.length > 0) {
				restoreFromBackup(FileUtils.getValidFileFromList(files));
			}
			
		}
	}

	/**
	 * Deletes every file in the store directory starting with customStore, then copies the chosen
	 * backup to a new timestamped name. Failures are only logged.
	 */
	private void restoreFromBackup(File validFileFromList) {
		try {
			File files[] = new File(customDirectory != null ? customDirectory : CacheConstants.DEFAULT_OFF_HEAP_CACHE_DIRECTORY).listFiles((file, fileName) -> fileName.startsWith(customStore));
			if (files != null && files.length > 0) {
				for(File temp: files) {
					temp.delete();
				}
			}
			Files.copy (validFileFromList.toPath(), getFreshStore().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			LOGGER.info("Failed to restore mapDB from backup " + e.toString()); //No I18N
		}
	}
	
	/**
	 * The store must already be open. With closeStore, the store and the identity's map are also
	 * dropped, so the next get reopens them.
	 */
	public void commitAndCompact(String cacheIdentity, boolean closeStore) {
		DB store = ACTIVE_STORES.get(getStoreFile().getAbsolutePath());
		store.commit();
		store.getStore().compact();
		if(closeStore) {
			store.close();
			ACTIVE_STORES.remove(getStoreFile().getAbsolutePath());
			LOADED_MAPS.remove(cacheIdentity);
		}
	}

	/**
	 * Opens with the file lock disabled and closes at once, only to test the file. A header
	 * checksum error leads to recovery, and any other error returns false so the caller opens a
	 * fresh store.
	 */
	private boolean checkMapDBConsistency(File store) {
		try {
			DBMaker.fileDB(store).fileLockDisable().make().close();
			return true;
		} catch (DBException.DataCorruption exception) {
			LOGGER.log(Level.WARNING, "MapDB header checksum broken. Wasn't closed properly."); //No I18N
			return recoverFromCorruption(store);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Error occurred during MapDB init", exception.getMessage());	//No I18N
			return false;
		}
	}

	/**
	 * For example, store "cache" at millis 12345 gives "cache_12345" in the chosen directory.
	 */
	private File getFreshStore() {
		String storeName = customStore != null ? customStore : "cache";	//No I18N
		return new File((customDirectory != null ? customDirectory : CacheConstants.DEFAULT_OFF_HEAP_CACHE_DIRECTORY) + String.format(STORE_NAME_FORMAT, storeName, System.currentTimeMillis()));
	}

	/**
	 * Reopens with the header checksum bypassed and commits so a new header is written. Returning
	 * true lets the caller open the original file.
	 */
	private boolean recoverFromCorruption(File store) {
		try {
			DB mapDB = DBMaker.fileDB(store).fileLockDisable().checksumHeaderBypass().make();
			mapDB.commit();
			mapDB.close();
			return true;
		} catch (Exception exp) {
			return false;
		}
	}
}
