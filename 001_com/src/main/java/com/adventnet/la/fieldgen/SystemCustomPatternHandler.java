package com.adventnet.la.fieldgen;

import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.util.CommonUtil;
import com.google.code.regexp.NamedMatcher;
import com.google.code.regexp.NamedPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The custom log types (log formats the users define by parsing patterns) and their patterns.
 * They are kept as one JSON document, {"formatId": log type details}, in the system configuration
 * CUSTOM_LOG_TYPES, and held in memory. Custom format IDs start at 10000, apart from the product's
 * own formats. A log type may be tagged as (merged into) another one.
 */
public class SystemCustomPatternHandler {

    private static final Logger LOGGER = Logger.getLogger(SystemCustomPatternHandler.class.getName());

    private static final String CONFIG_NAME = "CUSTOM_LOG_TYPES";

    private static final long FIRST_FORMAT_ID = 10000L;

    private static SystemCustomPatternHandler instance = null;

    private final Map<Long, CustomLogTypePatterns> logTypes = new LinkedHashMap<>();

    private LogFormatHandlerImpl logFormatHandler = null;

    private SystemCustomPatternHandler() {
        Object stored = CommonUtil.getSysConfiguration(CONFIG_NAME);
        if (stored != null) {
            JSONObject all = new JSONObject(stored.toString());
            for (String id : all.keySet()) {
                this.logTypes.put(Long.valueOf(id), new CustomLogTypePatterns(all.getJSONObject(id)));
            }
        }
    }

    public static synchronized SystemCustomPatternHandler getInstance() {
        if (instance == null) {
            instance = new SystemCustomPatternHandler();
        }
        return instance;
    }

    /**
     * The handler of the product's own log formats, whose names are given along with the custom
     * ones.
     */
    public synchronized void setLogFormatHandlerObj(LogFormatHandlerImpl logFormatHandler) {
        this.logFormatHandler = logFormatHandler;
    }

    private synchronized boolean save() {
        JSONObject all = new JSONObject();
        for (Map.Entry<Long, CustomLogTypePatterns> entry : this.logTypes.entrySet()) {
            all.put(String.valueOf(entry.getKey()), entry.getValue().getDetails());
        }
        return CommonUtil.updateSysConfiguration(CONFIG_NAME, all.toString(), true);
    }

    private CustomLogTypePatterns get(String logType, long formatId) {
        CustomLogTypePatterns byId = this.logTypes.get(formatId);
        if (byId != null) {
            return byId;
        }
        long id = getExistingFormatId(logType);
        return (id < 0) ? null : this.logTypes.get(id);
    }

    synchronized List<String> getAllLogTypeNames() {
        List<String> names = new ArrayList<>();
        for (CustomLogTypePatterns type : this.logTypes.values()) {
            names.add(type.getName());
        }
        return names;
    }

    /**
     * The format ID of the log type of that name, -1 when there is none.
     */
    public synchronized long getExistingFormatId(String logType) {
        for (CustomLogTypePatterns type : this.logTypes.values()) {
            if (type.getName().equals(logType)) {
                return type.getFormatId();
            }
        }
        return -1L;
    }

    public long getFormatIdForName(String logType) {
        return getExistingFormatId(logType);
    }

    /**
     * Adds a log type and gives its new format ID.
     */
    public synchronized long getNewFormatId(String logType, String originalName, String dateTimePattern, boolean isKeyValueOrCsv) {
        long formatId = FIRST_FORMAT_ID;
        for (Long id : this.logTypes.keySet()) {
            formatId = Math.max(formatId, id + 1);
        }
        JSONObject details = new JSONObject();
        details.put("FORMAT_ID", formatId);
        details.put("NAME", logType);
        details.put("DISPLAY_NAME", logType);
        details.put("ORIGINAL_NAME", originalName == null ? logType : originalName);
        details.put("DATE_TIME_PATTERN", dateTimePattern == null ? "" : dateTimePattern);
        details.put("IS_KVP_CSV", isKeyValueOrCsv);
        this.logTypes.put(formatId, new CustomLogTypePatterns(details));
        save();
        return formatId;
    }

    public synchronized String getLogTypeNameForFormatId(long formatId) {
        CustomLogTypePatterns type = this.logTypes.get(formatId);
        return (type == null) ? null : type.getName();
    }

    public synchronized Map<Long, String> getIdVsLogTypeNameMap() {
        Map<Long, String> names = new LinkedHashMap<>();
        if (this.logFormatHandler != null) {
            names.putAll(this.logFormatHandler.getIdVsLogTypeNameMap());
        }
        for (CustomLogTypePatterns type : this.logTypes.values()) {
            names.put(type.getFormatId(), type.getDetails().optString("DISPLAY_NAME", type.getName()));
        }
        return names;
    }

    /**
     * The date-time pattern the log type's lines start with, null for a format that is not custom.
     */
    public synchronized String getDateTimePattern(Long formatId) {
        CustomLogTypePatterns type = (formatId == null) ? null : this.logTypes.get(formatId);
        return (type == null) ? null : type.getDetails().optString("DATE_TIME_PATTERN", null);
    }

    public synchronized boolean isKeyValOrCsvType(long formatId) {
        CustomLogTypePatterns type = this.logTypes.get(formatId);
        return type != null && type.getDetails().optBoolean("IS_KVP_CSV", false);
    }

    public synchronized boolean changeLogTypeName(String logType, long formatId, String displayName) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null || displayName == null || displayName.trim().isEmpty()) {
            return false;
        }
        type.getDetails().put("DISPLAY_NAME", displayName.trim());
        return save();
    }

    /**
     * Adds a parsing pattern to the log type (created first when logTypeToBeCreated names a new
     * one) and gives the log type's format ID, -1 when the pattern cannot be added.
     */
    public synchronized long insertPatternDetails(String logType, long formatId, String patternName, String pattern, String criteria, String jsonCriteria, List fieldNames,
            boolean isIdentity, String logTypeToBeCreated, JSONObject openAttributes) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null) {
            String name = (logTypeToBeCreated != null && !logTypeToBeCreated.isEmpty()) ? logTypeToBeCreated : logType;
            if (name == null) {
                return -1L;
            }
            type = this.logTypes.get(getNewFormatId(name, name, null, false));
        }
        JSONObject entry = new JSONObject();
        entry.put("ID", type.nextPatternId());
        entry.put("NAME", patternName);
        entry.put("PATTERN", pattern);
        entry.put("CRITERIA", criteria == null ? "" : criteria);
        entry.put("JSON_CRITERIA", jsonCriteria == null ? "" : jsonCriteria);
        entry.put("FIELDS", new JSONArray(fieldNames == null ? new ArrayList<>() : fieldNames));
        entry.put("IDENTITY", isIdentity);
        entry.put("OPEN_ATTRIBUTES", openAttributes == null ? new JSONObject() : openAttributes);
        type.getPatterns().put(entry);
        return save() ? type.getFormatId() : -1L;
    }

    /**
     * Adds several patterns ({"NAME", "PATTERN", "CRITERIA"} each) to the log type.
     */
    public synchronized CustomLogTypePatterns insertMultiPatterns(String logType, long formatId, JSONArray patterns) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null) {
            return null;
        }
        for (int index = 0; patterns != null && index < patterns.length(); index++) {
            JSONObject given = patterns.optJSONObject(index);
            String pattern = (given == null) ? patterns.optString(index) : given.optString("PATTERN");
            if (pattern == null || pattern.isEmpty()) {
                continue;
            }
            JSONObject entry = new JSONObject();
            entry.put("ID", type.nextPatternId());
            entry.put("NAME", given == null ? "Pattern" + index : given.optString("NAME", "Pattern" + index));
            entry.put("PATTERN", pattern);
            entry.put("CRITERIA", given == null ? "" : given.optString("CRITERIA", ""));
            entry.put("JSON_CRITERIA", "");
            try {
                entry.put("FIELDS", new JSONArray(NamedPattern.compile(pattern).groupNames()));
            } catch (RuntimeException e) {
                LOGGER.log(Level.INFO, "Skipping a pattern that does not compile: {0}", pattern);
                continue;
            }
            entry.put("IDENTITY", false);
            entry.put("OPEN_ATTRIBUTES", new JSONObject());
            type.getPatterns().put(entry);
        }
        save();
        return type;
    }

    /**
     * Fields of the default patterns left out for this log type, the default patterns it uses
     * (comma separated IDs) and field aliases.
     */
    public synchronized void addExcludeDefFieldsAndAlias(CustomLogTypePatterns type, long formatId, String logType, String defaultPatternIds, Map<String, String> aliases,
            List<String> excludedFields) {
        CustomLogTypePatterns target = (type != null) ? type : get(logType, formatId);
        if (target == null) {
            return;
        }
        target.getDetails().put("DEF_PATTERN_IDS", defaultPatternIds == null ? "" : defaultPatternIds);
        target.getDetails().put("ALIAS", new JSONObject(aliases == null ? new HashMap<>() : aliases));
        target.getDetails().put("EXCL_FIELDS", new JSONArray(excludedFields == null ? new ArrayList<>() : excludedFields));
        save();
    }

    /**
     * True when the pattern finds a match in the log within the time limit; the named values
     * found are put into matched when it is given.
     */
    public boolean matchPattern(String log, String pattern, Map<String, String> matched) {
        try {
            NamedPattern compiled = NamedPattern.compile(pattern);
            NamedMatcher matcher = compiled.matcher(new com.calvodex.itsf.common.settings.customparser.matcher.InterruptibleCharSequence(log));
            if (!MultiFieldRegexGenerator.getTimedPatternValidatorObj().matchPatternWithTimeOut(compiled, matcher, 800L)) {
                return false;
            }
            if (matched != null) {
                matched.putAll(matcher.namedGroups());
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * {"logTypes": [{"FORMAT_ID", "NAME", "DISPLAY_NAME", "TAGGED_TO", "PATTERNS": [...]}]}.
     */
    public synchronized JSONObject getJSONObjectForAllPatterns() {
        JSONArray types = new JSONArray();
        for (CustomLogTypePatterns type : this.logTypes.values()) {
            types.put(new JSONObject(type.getDetails().toString()));
        }
        return new JSONObject().put("logTypes", types);
    }

    public synchronized boolean removePatternDetails(String logType, long formatId, int patternId) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null) {
            return false;
        }
        JSONArray kept = new JSONArray();
        boolean removed = false;
        for (int index = 0; index < type.getPatterns().length(); index++) {
            JSONObject pattern = type.getPatterns().getJSONObject(index);
            if (pattern.getInt("ID") == patternId) {
                removed = true;
            } else {
                kept.put(pattern);
            }
        }
        type.getDetails().put("PATTERNS", kept);
        return removed && save();
    }

    public synchronized boolean removeLogType(String logType, long formatId) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null) {
            return false;
        }
        this.logTypes.remove(type.getFormatId());
        for (CustomLogTypePatterns other : this.logTypes.values()) {
            if (other.getDetails().optLong("TAGGED_TO", -1L) == type.getFormatId()) {
                other.getDetails().remove("TAGGED_TO");
            }
        }
        return save();
    }

    /**
     * Orders the patterns: the pattern whose CRITERIA is criteria[i] gets position order[i]
     * (a number); patterns not named keep their place after those.
     */
    public synchronized boolean changeParsingPatternsOrder(String logType, long formatId, String[] criteria, String[] order) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null || criteria.length != order.length) {
            return false;
        }
        Map<String, Integer> position = new HashMap<>();
        for (int index = 0; index < criteria.length; index++) {
            position.put(criteria[index], Integer.valueOf(order[index].trim()));
        }
        List<JSONObject> patterns = new ArrayList<>();
        for (int index = 0; index < type.getPatterns().length(); index++) {
            patterns.add(type.getPatterns().getJSONObject(index));
        }
        patterns.sort((first, second) -> Integer.compare(position.getOrDefault(first.optString("CRITERIA"), Integer.MAX_VALUE),
                position.getOrDefault(second.optString("CRITERIA"), Integer.MAX_VALUE)));
        type.getDetails().put("PATTERNS", new JSONArray(patterns));
        return save();
    }

    /**
     * The fields of the log type given by name or format ID (as text), with its aliases applied.
     */
    public synchronized List<String> getIndexedFields(String type) {
        CustomLogTypePatterns logType = null;
        try {
            logType = this.logTypes.get(Long.valueOf(type));
        } catch (NumberFormatException e) {
            logType = get(type, -1L);
        }
        List<String> fields = new ArrayList<>();
        if (logType == null) {
            return fields;
        }
        JSONObject aliases = logType.getDetails().optJSONObject("ALIAS");
        for (String field : logType.getAllFieldNames()) {
            fields.add(aliases == null ? field : aliases.optString(field, field));
        }
        return fields;
    }

    /**
     * The names of the open attributes (extra key-value fields) of all the log type's patterns.
     */
    public synchronized Set<String> getAllPatternOpenAttributes(String logType, long formatId) {
        CustomLogTypePatterns type = get(logType, formatId);
        if (type == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (int index = 0; index < type.getPatterns().length(); index++) {
            JSONObject attributes = type.getPatterns().getJSONObject(index).optJSONObject("OPEN_ATTRIBUTES");
            if (attributes != null) {
                names.addAll(attributes.keySet());
            }
        }
        return names;
    }

    public synchronized boolean toggleIdentityPattern(String logType, long formatId, int patternId) {
        CustomLogTypePatterns type = get(logType, formatId);
        JSONObject pattern = (type == null) ? null : type.getPattern(patternId);
        if (pattern == null) {
            return false;
        }
        pattern.put("IDENTITY", !pattern.optBoolean("IDENTITY", false));
        return save();
    }

    public synchronized boolean isTagged(long formatId) {
        CustomLogTypePatterns type = this.logTypes.get(formatId);
        return type != null && type.getDetails().has("TAGGED_TO");
    }

    /**
     * A log type can be tagged when it is custom, not tagged itself, and no other type is tagged
     * to it.
     */
    public synchronized boolean isTaggable(long formatId) {
        if (!this.logTypes.containsKey(formatId) || isTagged(formatId)) {
            return false;
        }
        for (CustomLogTypePatterns other : this.logTypes.values()) {
            if (other.getDetails().optLong("TAGGED_TO", -1L) == formatId) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name of the log type this one is tagged to, null when it is not tagged.
     */
    public synchronized String getTaggedDestLogTypeName(long formatId) {
        CustomLogTypePatterns type = this.logTypes.get(formatId);
        if (type == null || !type.getDetails().has("TAGGED_TO")) {
            return null;
        }
        CustomLogTypePatterns target = this.logTypes.get(type.getDetails().getLong("TAGGED_TO"));
        return (target == null) ? null : target.getName();
    }

    public synchronized boolean tagToAnotherLogType(long from, long to) {
        if (from == to || !isTaggable(from) || !this.logTypes.containsKey(to) || isTagged(to)) {
            return false;
        }
        this.logTypes.get(from).getDetails().put("TAGGED_TO", to);
        return save();
    }

    public synchronized boolean deleteTagging(long from, long to) {
        CustomLogTypePatterns type = this.logTypes.get(from);
        if (type == null || type.getDetails().optLong("TAGGED_TO", -1L) != to) {
            return false;
        }
        type.getDetails().remove("TAGGED_TO");
        return save();
    }

    /**
     * Renames a field (named group) of a pattern, or removes its name when the new name is empty;
     * gives the changed pattern, null when the pattern or field is not found.
     */
    public synchronized String editFieldAndGetNewPattern(String logType, long formatId, int patternId, String fieldName, String newFieldName) {
        CustomLogTypePatterns type = get(logType, formatId);
        JSONObject pattern = (type == null) ? null : type.getPattern(patternId);
        if (pattern == null || !pattern.getString("PATTERN").contains("(?<" + fieldName + ">")) {
            return null;
        }
        boolean remove = (newFieldName == null || newFieldName.trim().isEmpty());
        String edited = pattern.getString("PATTERN").replace("(?<" + fieldName + ">", remove ? "(?:" : "(?<" + newFieldName.trim() + ">");
        pattern.put("PATTERN", edited);
        JSONArray fields = new JSONArray();
        JSONArray old = pattern.optJSONArray("FIELDS");
        for (int index = 0; old != null && index < old.length(); index++) {
            if (!old.getString(index).equals(fieldName)) {
                fields.put(old.getString(index));
            } else if (!remove) {
                fields.put(newFieldName.trim());
            }
        }
        pattern.put("FIELDS", fields);
        save();
        return edited;
    }

    public synchronized boolean deleteAllPatternOpenAttributes(String logType, long formatId, int patternId) {
        CustomLogTypePatterns type = get(logType, formatId);
        JSONObject pattern = (type == null) ? null : type.getPattern(patternId);
        if (pattern == null) {
            return false;
        }
        pattern.put("OPEN_ATTRIBUTES", new JSONObject());
        return save();
    }

    public synchronized boolean addPatternOpenAttributeJSON(String logType, long formatId, int patternId, JSONObject attributes) {
        CustomLogTypePatterns type = get(logType, formatId);
        JSONObject pattern = (type == null) ? null : type.getPattern(patternId);
        if (pattern == null) {
            return false;
        }
        pattern.put("OPEN_ATTRIBUTES", attributes);
        return save();
    }

    /**
     * The key the log type's patterns are kept under (its format ID as text).
     */
    public synchronized String getPatternMapKey(String logType, long formatId) {
        CustomLogTypePatterns type = get(logType, formatId);
        return String.valueOf(type == null ? formatId : type.getFormatId());
    }

    /**
     * The log type kept under the key; an empty one when there is none.
     */
    public synchronized CustomLogTypePatterns getCustomLogTypePatternsObj(String key) {
        CustomLogTypePatterns type = null;
        try {
            type = this.logTypes.get(Long.valueOf(key));
        } catch (NumberFormatException e) {
            LOGGER.log(Level.FINE, "Unknown pattern key {0}", key);
        }
        return (type != null) ? type : new CustomLogTypePatterns(new JSONObject().put("FORMAT_ID", -1L).put("NAME", ""));
    }
}
