/*
 * Access levels for collector agents, each tied to an integer code, with a reverse lookup from
 * that code and a test for whether pending requests should be shown.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

public enum LCAgentAccessLevel {

    WAITFORADMINACTION(2),
    REJECT(3),
    NORESTRICTION(10),
    PRIVILEGEDACTION(20);

    private int value;

    LCAgentAccessLevel(int value) {
        this.setValue(value);
    }

    public int getValue() {
        return value;
    }

    private void setValue(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the constants; a code with no match, such as 5, returns null.
     */
    public static LCAgentAccessLevel getLCAgentAccessLevel(int accessLevel) {
        LCAgentAccessLevel availableLevels[] = LCAgentAccessLevel.class.getEnumConstants();
        for (LCAgentAccessLevel check : availableLevels) {
            if (check.getValue() == accessLevel)
                return check;
        }
        return null;
    }

    /**
     * Only WAITFORADMINACTION and PRIVILEGEDACTION show pending requests; the default branch is
     * reached by no current constant.
     */
    public boolean showPendingRequests() {
        switch (this) {
            case REJECT:
            case NORESTRICTION:
                return false;
            case PRIVILEGEDACTION:
            case WAITFORADMINACTION:
                return true;
            default:
                return false;
        }
    }
}
