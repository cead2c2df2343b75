/*
 * Hands out one lazily created shared generator whose methods build identifiers from a fixed
 * prefix, the word COLLECTOR, a random UUID and the current System.nanoTime value.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import java.util.UUID;

public class LogCollectorUUIDGenerator{
    private static LogCollectorUUIDGenerator instance = null;
    protected static final String FORMAT = "%s-%s-%s-%d";

    private LogCollectorUUIDGenerator(){

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized LogCollectorUUIDGenerator getInstance(){
        if(instance == null){
            instance = new LogCollectorUUIDGenerator();
        }
        return instance;
    }

    //Generate a string with the format of "ELA-COLLECTOR-randomUUID-nanotime"
    public String get() {
        return String.format(FORMAT, "ELA", "COLLECTOR", UUID.randomUUID(), System.nanoTime());
    }

    //Generate a string with the format of "KEY-COLLECTOR-randomUUID-nanotime"
    public String getPublicKey() {
        return String.format(FORMAT, "KEY", "COLLECTOR", UUID.randomUUID(), System.nanoTime());
    }

    /**
     * Same pattern with the prefix ZIP-PASSWORD, giving
     * ZIP-PASSWORD-COLLECTOR-randomUUID-nanotime.
     */
    public String getZipPassword() {
        return String.format(FORMAT, "ZIP-PASSWORD", "COLLECTOR", UUID.randomUUID(), System.nanoTime());
    }
}
