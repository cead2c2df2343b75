package com.zoho.za.ela.logsearch.criteria;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the search box's conditions into Lucene query text. A condition is
 * FIELD OPERATOR VALUE with the operators =, !=, &lt;, &gt;, &lt;=, &gt;=, contains,
 * not contains, starts with, ends with; the value may be quoted. AND, OR, NOT, parentheses and
 * text already in Lucene form (field:value) pass unchanged.
 */
public class ConvertToLuceneSyntax {

    private static final ConvertToLuceneSyntax INSTANCE = new ConvertToLuceneSyntax();
    private static final Pattern CONDITION = Pattern.compile(
            "([A-Za-z_][A-Za-z0-9_.]*)\\s*(!=|<=|>=|=|<|>|(?i:not\\s+contains|contains|starts\\s+with|ends\\s+with))\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^\\s()]+)");

    public static ConvertToLuceneSyntax getInstance() {
        return INSTANCE;
    }

    public String convert(String criteria) {
        if (criteria == null) {
            return null;
        }
        Matcher matcher = CONDITION.matcher(criteria);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(toLucene(matcher.group(1), matcher.group(2).toLowerCase().replaceAll("\\s+", " "), matcher.group(3))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String toLucene(String field, String operator, String value) {
        boolean quoted = value.startsWith("\"") && value.endsWith("\"") && value.length() > 1;
        String raw = quoted ? value.substring(1, value.length() - 1) : value;
        String term = quoted ? value : raw;
        String wild = raw.replace(" ", "\\ ");
        switch (operator) {
            case "!=":
                return "-(" + field + ":" + term + ")";
            case "<":
                return field + ":{* TO " + raw + "}";
            case ">":
                return field + ":{" + raw + " TO *}";
            case "<=":
                return field + ":[* TO " + raw + "]";
            case ">=":
                return field + ":[" + raw + " TO *]";
            case "contains":
                return field + ":*" + wild + "*";
            case "not contains":
                return "-(" + field + ":*" + wild + "*)";
            case "starts with":
                return field + ":" + wild + "*";
            case "ends with":
                return field + ":*" + wild;
            default:
                return field + ":" + term;
        }
    }
}
