package com.zoho.za.ela.logsearch.criteria;

import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;
import com.calvodex.ela.server.reports.criteria.CriteriaConstants;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The criteria of an alert profile as JSON and their test against a log. A group is
 * {"isArr":true,"logic":111 (AND) or 100 (OR),"crit":[...]}, a condition
 * {"isArr":false,"key":FIELD,"value":V (or "value1","value2"),"type":101 number / 102 text,
 * "condi":CriteriaConstants condition}; {"matchAll":true} matches every log.
 */
public class JSONCriteriaHandler {

    public static final List<String> WIN_SEVERITY = WindowsSeverityConverter.SEVERITY_LIST;
    public static final List<String> SYS_SEVERITY = SyslogSeverityConverter.SEVERITY_LIST;
    /** Alert profile id to the class that checks it instead of these criteria. */
    public static Map<String, String> alertProfileToClassMapping = new ConcurrentHashMap<String, String>();
    /** The URL of the integrated AD management product (ADMP_URL). */
    public static Map<String, Object> admpURL = new ConcurrentHashMap<String, Object>();

    private static final Pattern LUCENE_TERM = Pattern.compile("(-?)\\(?([A-Za-z_][A-Za-z0-9_.]*):(\"[^\"]*\"|[^\\s()]+)\\)?");

    private volatile JSONObject criteria;
    private final long notifId;

    public JSONCriteriaHandler(JSONObject criteria, long notifId) {
        this.criteria = criteria;
        this.notifId = notifId;
    }

    /** Criteria from Lucene query text: terms joined by AND and OR (OR binds looser). */
    public JSONCriteriaHandler(String luceneCriteria) throws JSONException {
        this.notifId = -1L;
        JSONArray orGroups = new JSONArray();
        for (String orPart : luceneCriteria.split("\\s+OR\\s+")) {
            JSONArray andTerms = new JSONArray();
            for (String term : orPart.split("\\s+AND\\s+")) {
                java.util.regex.Matcher matcher = LUCENE_TERM.matcher(term.trim());
                if (matcher.matches()) {
                    andTerms.put(toCondition(matcher.group(2), matcher.group(3), !matcher.group(1).isEmpty()));
                } else {
                    throw new JSONException("Not a field:value term: " + term);
                }
            }
            orGroups.put(new JSONObject().put("isArr", true).put("logic", CriteriaConstants.AND).put("crit", andTerms));
        }
        this.criteria = new JSONObject().put("isArr", true).put("logic", CriteriaConstants.OR).put("crit", orGroups);
    }

    private static JSONObject toCondition(String field, String value, boolean negated) throws JSONException {
        String raw = value.replaceAll("^\"|\"$", "");
        int condition;
        if (raw.startsWith("*") && raw.endsWith("*") && raw.length() > 1) {
            condition = negated ? CriteriaConstants.NOT_CONTAINS : CriteriaConstants.CONTAINS;
            raw = raw.substring(1, raw.length() - 1);
        } else if (raw.endsWith("*")) {
            condition = negated ? CriteriaConstants.NOT_STARTS : CriteriaConstants.STARTS;
            raw = raw.substring(0, raw.length() - 1);
        } else if (raw.startsWith("*")) {
            condition = negated ? CriteriaConstants.NOT_ENDS : CriteriaConstants.ENDS;
            raw = raw.substring(1);
        } else {
            condition = negated ? CriteriaConstants.NOT_EQUALS : CriteriaConstants.EQUALS;
        }
        return new JSONObject().put("isArr", false).put("key", field).put("value", raw.replace("\\ ", " ")).put("type", CriteriaConstants.STRING).put("condi", condition);
    }

    public String getJSONString() {
        return criteria.toString();
    }

    public void updateCriteria(JSONObject criteria) {
        this.criteria = criteria;
    }

    public void deleteProfileClass() {
        alertProfileToClassMapping.remove(Long.toString(notifId));
    }

    public boolean isCriteriaMatched(Map<?, ?> log) {
        return matches(criteria, log);
    }

    private static boolean matches(JSONObject crit, Map<?, ?> log) {
        if (crit == null || crit.optBoolean("matchAll", false)) {
            return true;
        }
        if (crit.optBoolean("isArr", false)) {
            JSONArray group = crit.optJSONArray("crit");
            boolean isAnd = crit.optInt("logic", CriteriaConstants.AND) != CriteriaConstants.OR;
            if (group == null || group.length() == 0) {
                return true;
            }
            for (int i = 0; i < group.length(); i++) {
                boolean matched = matches(group.optJSONObject(i), log);
                if (isAnd && !matched) {
                    return false;
                }
                if (!isAnd && matched) {
                    return true;
                }
            }
            return isAnd;
        }
        Object actual = log.get(crit.optString("key"));
        int condition = crit.optInt("condi", CriteriaConstants.EQUALS);
        if (actual == null) {
            return condition == CriteriaConstants.NOT_EQUALS || condition == CriteriaConstants.NOT_CONTAINS || condition == CriteriaConstants.NOT_STARTS
                    || condition == CriteriaConstants.NOT_ENDS || condition == CriteriaConstants.NOT_MATCHES || condition == CriteriaConstants.NOT_BETWEEN;
        }
        String text = String.valueOf(actual);
        String lower = text.toLowerCase();
        if (crit.has("value1")) {
            boolean between = compare(text, crit.optString("value1")) >= 0 && compare(text, crit.optString("value2")) <= 0;
            return condition == CriteriaConstants.NOT_BETWEEN ? !between : between;
        }
        for (String value : crit.optString("value").split(",")) {
            if (check(condition, text, lower, value.trim())) {
                return condition != CriteriaConstants.NOT_EQUALS && condition != CriteriaConstants.NOT_CONTAINS && condition != CriteriaConstants.NOT_STARTS
                        && condition != CriteriaConstants.NOT_ENDS && condition != CriteriaConstants.NOT_MATCHES;
            }
        }
        return condition == CriteriaConstants.NOT_EQUALS || condition == CriteriaConstants.NOT_CONTAINS || condition == CriteriaConstants.NOT_STARTS
                || condition == CriteriaConstants.NOT_ENDS || condition == CriteriaConstants.NOT_MATCHES;
    }

    /** True when the positive form of the condition holds for the value. */
    private static boolean check(int condition, String text, String lower, String value) {
        String v = value.toLowerCase();
        switch (condition) {
            case CriteriaConstants.CONTAINS:
            case CriteriaConstants.NOT_CONTAINS:
            case CriteriaConstants.PARTIAL_CONTAINS:
                return lower.contains(v);
            case CriteriaConstants.STARTS:
            case CriteriaConstants.NOT_STARTS:
                return lower.startsWith(v);
            case CriteriaConstants.ENDS:
            case CriteriaConstants.NOT_ENDS:
                return lower.endsWith(v);
            case CriteriaConstants.MATCHES:
            case CriteriaConstants.NOT_MATCHES:
                return Pattern.compile(value, Pattern.CASE_INSENSITIVE).matcher(text).find();
            case CriteriaConstants.LESS_THAN:
                return compare(text, value) < 0;
            case CriteriaConstants.GREATER_THAN:
                return compare(text, value) > 0;
            case CriteriaConstants.PARTIAL_EQUALS:
                return lower.contains(v) || v.contains(lower);
            default:
                return lower.equals(v);
        }
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }
}
