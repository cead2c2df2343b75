package com.calvodex.ela.server.settings.constants;

/**
 * The comparisons a tag's conditions use, by the number the client sends.
 */
public class TagCriteriaConstants {

    public enum TagCriteria {
        EQUALS(0, "="),
        NOT_EQUALS(1, "!="),
        LESS_THAN(2, "<"),
        GREATER_THAN(3, ">"),
        LESS_EQUAL(4, "<="),
        GREATER_EQUAL(5, ">="),
        CONTAINS(6, "contains"),
        STARTS_WITH(7, "starts with"),
        ENDS_WITH(8, "ends with");

        private final int value;
        private final String criteriaString;

        TagCriteria(int value, String criteriaString) {
            this.value = value;
            this.criteriaString = criteriaString;
        }

        public int getValue() {
            return value;
        }

        public String getCriteriaString() {
            return criteriaString;
        }

        /** The text of the comparison with this number; EQUALS's for an unknown one. */
        public static String getCriteriaString(int value) {
            for (TagCriteria criteria : values()) {
                if (criteria.value == value) {
                    return criteria.criteriaString;
                }
            }
            return EQUALS.criteriaString;
        }

        /** The comparison written this way; EQUALS for an unknown one. */
        public static TagCriteria getCriteria(String criteriaString) {
            for (TagCriteria criteria : values()) {
                if (criteria.criteriaString.equalsIgnoreCase(criteriaString == null ? "" : criteriaString.trim())) {
                    return criteria;
                }
            }
            return EQUALS;
        }
    }
}
