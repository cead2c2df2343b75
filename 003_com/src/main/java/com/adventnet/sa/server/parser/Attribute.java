package com.adventnet.sa.server.parser;

/**
 * A field a parser rule takes from its pattern: the group number of the match and the field name.
 */
public class Attribute {

    private final int groupNumber;
    private final String groupName;

    public Attribute(int groupNumber, String groupName) {
        this.groupNumber = groupNumber;
        this.groupName = groupName;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }
}
