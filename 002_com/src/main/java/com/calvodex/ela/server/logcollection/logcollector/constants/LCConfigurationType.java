/*
 * Configuration types with integer codes; the reverse lookup falls back to MANUALINSTALL.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

public enum LCConfigurationType {

    MANUALINSTALL(1),
    HTTPREQUEST(2);

    private int value;

    /**
     * Unknown codes, such as 0 or 3, return MANUALINSTALL rather than null.
     */
    public static LCConfigurationType get(int value) {
        LCConfigurationType[] configTypes = LCConfigurationType.class.getEnumConstants();
        for (LCConfigurationType configType : configTypes) {
            if (configType.getValue() == value) {
                return configType;
            }
        }
        return MANUALINSTALL;
    }

    LCConfigurationType(int value) {
        this.setValue(value);
    }

    public int getValue() {
        return value;
    }

    private void setValue(int value) {
        this.value = value;
    }

}
