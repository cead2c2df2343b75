package com.adventnet.la.fieldgen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One custom log type: its format ID, names, date-time pattern, and its parsing patterns in the
 * order they are tried (each {"ID", "NAME", "PATTERN", "CRITERIA", "JSON_CRITERIA", "FIELDS",
 * "IDENTITY", "OPEN_ATTRIBUTES"}), plus the fields left out of the default patterns and aliases.
 */
public class CustomLogTypePatterns {

    private final JSONObject details;

    CustomLogTypePatterns(JSONObject details) {
        this.details = details;
        if (!details.has("PATTERNS")) {
            details.put("PATTERNS", new JSONArray());
        }
    }

    /**
     * The names of all custom log types.
     */
    public static List<String> getAllCustomLogTypeNames() {
        return SystemCustomPatternHandler.getInstance().getAllLogTypeNames();
    }

    JSONObject getDetails() {
        return this.details;
    }

    long getFormatId() {
        return this.details.getLong("FORMAT_ID");
    }

    String getName() {
        return this.details.getString("NAME");
    }

    JSONArray getPatterns() {
        return this.details.getJSONArray("PATTERNS");
    }

    /**
     * The pattern with the ID, null when there is none.
     */
    JSONObject getPattern(int patternId) {
        JSONArray patterns = getPatterns();
        for (int index = 0; index < patterns.length(); index++) {
            if (patterns.getJSONObject(index).getInt("ID") == patternId) {
                return patterns.getJSONObject(index);
            }
        }
        return null;
    }

    int nextPatternId() {
        int max = 0;
        JSONArray patterns = getPatterns();
        for (int index = 0; index < patterns.length(); index++) {
            max = Math.max(max, patterns.getJSONObject(index).getInt("ID"));
        }
        return max + 1;
    }

    /**
     * The fields the log type's patterns extract, in pattern order.
     */
    public Set<String> getAllFieldNames() {
        Set<String> fields = new LinkedHashSet<>();
        JSONArray patterns = getPatterns();
        for (int index = 0; index < patterns.length(); index++) {
            JSONArray names = patterns.getJSONObject(index).optJSONArray("FIELDS");
            for (int name = 0; names != null && name < names.length(); name++) {
                fields.add(names.getString(name));
            }
        }
        return fields;
    }

    List<String> getPatternStrings() {
        List<String> patterns = new ArrayList<>();
        for (int index = 0; index < getPatterns().length(); index++) {
            patterns.add(getPatterns().getJSONObject(index).getString("PATTERN"));
        }
        return patterns;
    }
}
