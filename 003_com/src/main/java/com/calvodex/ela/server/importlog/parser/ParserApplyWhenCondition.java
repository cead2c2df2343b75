package com.calvodex.ela.server.importlog.parser;

import java.util.Map;

/**
 * A condition on a field extracted earlier that must hold for a rule to run: the field equals,
 * differs from, contains or matches (regex) the value, or exists.
 */
public class ParserApplyWhenCondition {

    private final String fieldName;
    private final String operator;
    private final String value;

    public ParserApplyWhenCondition(String fieldName, String operator, String value) {
        this.fieldName = fieldName;
        this.operator = operator == null ? "EQUALS" : operator.toUpperCase();
        this.value = value;
    }

    public boolean isConditionSatisfied(Map<String, Object> fields) {
        Object fieldValue = fields.get(fieldName);
        if ("EXISTS".equals(operator)) {
            return fieldValue != null;
        }
        if (fieldValue == null) {
            return "NOT_EQUALS".equals(operator);
        }
        String text = String.valueOf(fieldValue);
        switch (operator) {
            case "NOT_EQUALS":
                return !text.equalsIgnoreCase(value);
            case "CONTAINS":
                return value != null && text.toLowerCase().contains(value.toLowerCase());
            case "MATCHES":
                return value != null && text.matches(value);
            default:
                return text.equalsIgnoreCase(value);
        }
    }
}
