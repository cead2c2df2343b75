/*
 * Applies configured value transformers to log records. init first loads two mapping tables into
 * static lookup maps and collects the transformer IDs they reference. It then reflectively
 * initialises the classes in the configuration table whose IDs were collected. tryAndTransform
 * later reads the maps: a record's HOSTTYPE, or otherwise its FORMATID, selects a list of
 * key-mapping IDs, each naming an input field, an output field and a transformer. The maps are
 * filled only by init and only read afterwards, so before init they are empty and records pass
 * through unchanged.
 */
package com.calvodex.ela.server.common.data.conversion.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.data.conversion.DefaultDataTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.elasticsearch.common.Strings;

public class TransformerUtil {

    /**
     * Nothing clears these maps, so another populateMaps call appends the same KEYS_ID values to
     * existing lists again, while same-key entries are overwritten.
     */
    private static HashMap<Long, ArrayList<Long>> formatIDToKeysIDMap = new HashMap<>();
    private static HashMap<String, ArrayList<Long>> hostTypeToKeysIDMap = new HashMap<>();
    private static HashMap<Long, Long> keysIDToTransformerIDMap = new HashMap<>();
    private static HashMap<Long, ImmutablePair<String,String>> keysIDToKeysMap = new HashMap<>();
    private static final Logger LOGGER = Logger.getLogger(TransformerUtil.class.getName());

    public static void init() {
        initAllTransformers(populateMaps());
    }

    /**
     * Configuration rows whose transformer ID is not in knownTransformers are skipped, so a
     * configured class that no key mapping uses is never initialised.
     */
    private static void initAllTransformers(HashSet<Long> knownTransformers) {
        String transformConfig = "ElaTransformConfigurations";
        SelectQuery selectQuery = new SelectQueryImpl(new Table(transformConfig));
        selectQuery.addSelectColumn(Column.getColumn(transformConfig, "*"));
        try {
            DataObject dataObject = DataAccess.get(selectQuery);
            Iterator<?> rows = dataObject.getRows(transformConfig);
            Row row;
            while (rows.hasNext()) {
                row = (Row) rows.next();
                // The CLASS column must name a class with a public static no-argument init, since
                // it is invoked with a null target. An exception skips only that row, so later
                // rows are still initialised.
                if (knownTransformers.contains((Long) row.get("TRANSFORM_ID"))){
                    try {
                        Class.forName((String) row.get("CLASS")).getMethod("init").invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch(Exception e){
            // If the configuration query itself fails, the stack trace is printed and no
            // transformer is initialised.
            e.printStackTrace();
        }
    }

    /**
     * Returns the transformer IDs seen in TransformerToKeysMapping; if either query throws
     * DataAccessException, the set and the maps keep whatever was filled before the failure.
     */
    private static HashSet<Long> populateMaps(){
        String table = "TransformerToKeysMapping";
        SelectQuery selectQuery = new SelectQueryImpl(new Table(table));
        selectQuery.addSelectColumn(Column.getColumn(table, "*"));
        String keysIDToLogTypeMapping = "TransformerKeysIDToLogTypeMapping";
        SelectQuery selectQuery1 = new SelectQueryImpl(new Table(keysIDToLogTypeMapping));
        selectQuery1.addSelectColumn(Column.getColumn(keysIDToLogTypeMapping, "*"));
        HashSet<Long> knownTransformers = new HashSet<>();
        try {
            DataObject dataObject = DataAccess.get(selectQuery);
            Iterator<?> rows = dataObject.getRows(table);
            Row row;
            Long transformerID =  null;
            Long keysID = null;
            while (rows.hasNext()) {
                row = (Row) rows.next();
                transformerID = (Long) row.get("TRANSFORMER_ID");
                keysID = (Long) row.get("ID");
                keysIDToTransformerIDMap.put(keysID, transformerID);
                // Each mapping row's ID keys both its transformer and its (INPUT_KEY, OUTPUT_KEY)
                // pair; a repeated ID replaces the earlier entries.
                keysIDToKeysMap.put(keysID,new ImmutablePair((String) row.get("INPUT_KEY"),
                        (String) row.get("OUTPUT_KEY")));
                knownTransformers.add(transformerID);
            }
            DataObject dataObject1 = DataAccess.get(selectQuery1);
            Iterator rows2 = dataObject1.getRows(keysIDToLogTypeMapping);
            while (rows2.hasNext()) {
                row = (Row) rows2.next();
                String hostType = (String) row.get("HOST_TYPE");
                // A row with a null or empty HOST_TYPE is filed under its FORMAT_ID, otherwise
                // under the host type, so one row never lands in both maps.
                if (Strings.isNullOrEmpty(hostType)) {
                    Long formatID = (Long) row.get("FORMAT_ID");
                    if (!formatIDToKeysIDMap.containsKey(formatID)) {
                        formatIDToKeysIDMap.put(formatID, new ArrayList<Long>());
                    }
                    formatIDToKeysIDMap.get(formatID).add((Long) row.get("KEYS_ID"));
                } else {
                    if (!hostTypeToKeysIDMap.containsKey(hostType)) {
                        hostTypeToKeysIDMap.put(hostType, new ArrayList<Long>());
                    }
                    hostTypeToKeysIDMap.get(hostType).add((Long) row.get("KEYS_ID"));
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
         }
        return knownTransformers;
    }

    /**
     * Transforms in place: each non-null result is written into logMap under the mapping's output
     * key, and the input fields stay as they were.
     */
    public static void tryAndTransform(Map<String, Object> logMap) {
        HashMap<String, Object> localMap = new HashMap<>();
        try {
            // HOSTTYPE takes precedence whenever the key is present, even if no mappings exist for
            // it; FORMATID is consulted only when HOSTTYPE is absent.
            if (logMap.containsKey("HOSTTYPE")) {
                ArrayList<Long> keysMatched = hostTypeToKeysIDMap.get((String) logMap.get("HOSTTYPE"));
                if (keysMatched != null) {
                    for (Long keysID : keysMatched) {
                        ImmutablePair<String,String> keys = keysIDToKeysMap.get(keysID);
                        // For a pair (A, B), the value under A goes through the mapping's
                        // transformer and a non-null result is stored under B; a later mapping
                        // with the same output key B overwrites the earlier result.
                        Object value = DefaultDataTransformer.getTransformer(keysIDToTransformerIDMap.get(keysID)).transform(logMap.get(keys.getLeft()), null, null);
                        if (value != null){
                            localMap.put(keys.getRight(), value);
                        }
                    }
                }
            } else if (logMap.containsKey("FORMATID")) {
                // FORMATID must be a Long; any other type throws ClassCastException, which is
                // logged below and leaves logMap unchanged.
                ArrayList<Long> keysMatched = formatIDToKeysIDMap.get((Long) logMap.get("FORMATID"));
                if (keysMatched != null) {
                    for (Long keysID : keysMatched) {
                        ImmutablePair<String,String> keys = keysIDToKeysMap.get(keysID);
                        Object value = DefaultDataTransformer.getTransformer(keysIDToTransformerIDMap.get(keysID)).transform(logMap.get(keys.getLeft()), null, null);
                        if (value != null){
                            localMap.put(keys.getRight(), value);
                        }
                    }
                }
            }
            // Results are merged only after every mapping has run, so an output key never feeds
            // another mapping's input in the same call, and an exception midway discards all
            // results.
            logMap.putAll(localMap);
        } catch (Exception e){
            LOGGER.info("Failed to try and transform. " + e);
            e.printStackTrace();
        }
    }

}
