package com.calvodex.ela.webclient.ember.servlet.data.table.es.constants;

/**
 * Limits of the search response cache of the index table adapters.
 */
public class ClientDataAdapterConstants {

    // Responses kept at most at once.
    public static final long INDEX_ADAPTER_CACHE_COUNT = 100L;

    // How long a response stays cached after it was stored, in milliseconds.
    public static final long INDEX_ADAPTER_RETENTION_PERIOD = 5L * 60L * 1000L;
}
