package com.calvodex.ela.server.correlation.auditdata;

import com.adventnet.la.TimePack;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.get.GetResponse;

/**
 * Reads the logs correlation refers to from the log store.
 */
public class CorrNosqlIndexHandler {

    private static final Logger LOGGER = Logger.getLogger(CorrNosqlIndexHandler.class.getName());

    /**
     * The fields of the log with this doc ID in the index, or null when it is not there (yet).
     * The time pack is not needed to find the log.
     */
    public static Map<String, Object> getIndexedDocInfo(String indexName, String docID, TimePack timePack) {
        try {
            GetResponse response = Node.getClient().prepareGet(indexName, ElasticUtils.DOC_TYPE, docID).execute().actionGet();
            return response.isExists() ? response.getSource() : null;
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Log {0} not found in {1} : {2}", new Object[] { docID, indexName, e.getMessage() });
            return null;
        }
    }
}
