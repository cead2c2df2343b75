package com.calvodex.ela.server.correlation.core.constants;

/**
 * How the actions of a rule relate through their fields. The values are primes, so an action's
 * type is their product and each kind is tested as a multiple: 6 is both UNIQUE and SHARED.
 */
public enum ActionType {
    COMMON(1),
    UNIQUE(2),
    SHARED(3);

    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
