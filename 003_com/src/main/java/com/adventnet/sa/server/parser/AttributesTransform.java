package com.adventnet.sa.server.parser;

/**
 * A field a parser rule sets once it matched: OPEN sets the value as it is, DERIVED builds it
 * from other fields ("_(NAME)" stands for the field NAME).
 */
public class AttributesTransform {

    private final String groupType;
    private final String groupKey;
    private final String groupValue;

    public AttributesTransform(String groupType, String groupKey, String groupValue) {
        this.groupType = groupType;
        this.groupKey = groupKey;
        this.groupValue = groupValue;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupValue() {
        return groupValue;
    }
}
