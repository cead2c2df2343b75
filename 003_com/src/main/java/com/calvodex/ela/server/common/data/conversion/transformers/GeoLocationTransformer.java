/*
 * Looks up a text value for an IP address string in a shared static tree of address ranges. init
 * prepares the data folder and store, binds ipTree to the store, may trigger a fresh update based
 * on the last recorded status, and then passes ipTree with a reader over the private file to
 * addDataToMap. transform later reads that tree without changing it. Until init has bound the
 * tree, transform yields null for every address except the zero case. updateStore can rebind the
 * tree to the store's current contents at any time.
 */
package com.calvodex.ela.server.common.data.conversion.transformers;

import com.calvodex.ela.server.common.cache.OffHeapCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.logging.Logger;

public class GeoLocationTransformer {
    /**
     * The outer key is a range start; the first key of its inner map is the matching range end,
     * and that entry's value is the result, as transform reads them.
     */
    private static NavigableMap<Long, TreeMap<Long, String>> ipTree;
    private static final Logger LOGGER = Logger.getLogger(GeoLocationTransformer.class.getName());


    private static String geoInfoFolder = GeoLocationTransformerUtil.getGeoInfoFileDirectory();
    private static String geoInfoFileName = GeoLocationTransformerUtil.getGeoIPFileName();
    private static String privateFileDirectory = GeoLocationTransformerUtil.getPrivateFilePath();

    public GeoLocationTransformer() {
    }

    public static void init() {
        try {
            File directory = new File(geoInfoFolder);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            GeoInfoDataStore.makeStore(geoInfoFolder, geoInfoFileName, OffHeapCache.MapType.BTREE);
            // updateStore has to run before checkStatus and isTreeEmpty, since isTreeEmpty
            // dereferences ipTree and would throw while it is still null.
            updateStore();
            checkStatus();
            if (isTreeEmpty()) {
                GeoLocationTransformerUtil.resetStatusInDB();
            }

            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(privateFileDirectory))) {
                GeoLocationTransformerUtil.addDataToMap(bufferedReader, ipTree);
            }

            LOGGER.info("Initialized GeoLocationTransformer. Entries: " + ipTree.size());
        } catch (Exception e) {
            LOGGER.info("Failed to load IP Geo Location into tree. " + e.toString());
        }
    }

    private static void checkStatus() {
        String currentVersion = GeoLocationTransformerUtil.getCurrentVersion();
        long downloadStarted = 10L;
        long downloadCompleted = 15L;
        long backupStarted = 20L;
        long lastStatus = GeoLocationTransformerUtil.getUpdateStatus();
        LOGGER.info("Current IP Geo Location data Version: " + ((currentVersion != null) ? currentVersion : "No version present"));
        // Only the three in-progress codes 10, 15 and 20 trigger a new update; any other status
        // leaves the data as it is.
        if ((lastStatus == downloadStarted) || (lastStatus == downloadCompleted) || (lastStatus == backupStarted)) {
            GeoLocationTransformerUtil.triggerNewUpdate();
        }
    }

    private static boolean isTreeEmpty() {
        return ipTree.size() == 0;
    }

    public static void updateStore() {
        ipTree = (NavigableMap) GeoInfoDataStore.getStore();
    }

    public Object transform(Object value, Map<String, Object> data, Map<Object, Object> additionalArgs) {
        try {
            long ipAsLong = GeoLocationTransformerUtil.convertIPToLong((String) value);
            // Zero yields the placeholder "-", and -1 with no tree yields null; a null tree with
            // any other value throws, and the catch below turns that into null.
            if (ipAsLong == 0) {
                return "-";
            } else if (ipAsLong == -1 && ipTree == null) {
                return null;
            }
            // floorEntry picks the range with the greatest start at or below the address: with
            // {100 -> {200 -> "X"}}, 150 gives "X", while 250 gives null because the range end 200
            // lies below it.
            Map.Entry<Long, TreeMap<Long, String>> map = ipTree.floorEntry(ipAsLong);
            if (map == null) return null;
            Map.Entry<Long, String> pair = map.getValue().firstEntry();
            if (pair == null || pair.getKey() < ipAsLong) {
                return null;
            }
            return pair.getValue();
        } catch (Throwable e) {
            LOGGER.fine("Failed to get country code. " + e.toString());
            return null;
        }
    }
}
