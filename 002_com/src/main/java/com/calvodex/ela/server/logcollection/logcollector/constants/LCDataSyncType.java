/*
 * Data sync modes, partial or full update, each carrying an integer code read through getValue;
 * there is no reverse lookup.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

public enum LCDataSyncType {

    PARTIAL(1),
    FULLUPDATE(2);

    private int identity;

    LCDataSyncType(int type) {
        this.setValue(type);
    }

    public int getValue() {
        return identity;
    }

    private void setValue(int identity) {
        this.identity = identity;
    }


}
