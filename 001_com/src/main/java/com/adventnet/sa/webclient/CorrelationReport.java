package com.adventnet.sa.webclient;

/**
 * Correlation reports' view of device groups.
 */
public class CorrelationReport {

    /**
     * A group was added, edited or deleted (mode): the correlation rules are reloaded so that
     * those working on groups see it.
     */
    public void correlReportGroup(String mode, Long groupID) {
        EditCorrelationThread.getInstance().groupChangeFlag(null, mode, groupID);
    }
}
