package com.adventnet.sa.server.tag;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.settings.constants.TagCriteriaConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tags users define on logs (TagDetails: TAG_ID, TAG_NAME, TAG_CRITERIA, USER_ID). A tag's
 * criteria is "field comparison value" conditions separated by '|', all of which a log must meet
 * ("&lt;" and "&gt;" stand for &lt; and &gt;). Kept in memory by tag id.
 */
public class TagCriteria {

    private static final Logger LOGGER = Logger.getLogger(TagCriteria.class.getName());
    private static TagCriteria instance;

    private static class Tag {
        final String name;
        final Long userId;
        final List<String[]> conditions = new ArrayList<String[]>();

        Tag(String name, String criteria, Long userId) {
            this.name = name;
            this.userId = userId;
            for (String condition : criteria.replace("&lt;", "<").replace("&gt;", ">").split("\\|")) {
                for (TagCriteriaConstants.TagCriteria comparison : ORDERED) {
                    String op = " " + comparison.getCriteriaString() + " ";
                    int index = condition.indexOf(op);
                    if (index > 0) {
                        conditions.add(new String[] {condition.substring(0, index).trim(), comparison.name(), condition.substring(index + op.length()).trim()});
                        break;
                    }
                }
            }
        }
    }

    /** Longer comparisons first, so "!=" is not read as "=". */
    private static final TagCriteriaConstants.TagCriteria[] ORDERED = {TagCriteriaConstants.TagCriteria.NOT_EQUALS, TagCriteriaConstants.TagCriteria.LESS_EQUAL,
            TagCriteriaConstants.TagCriteria.GREATER_EQUAL, TagCriteriaConstants.TagCriteria.STARTS_WITH, TagCriteriaConstants.TagCriteria.ENDS_WITH,
            TagCriteriaConstants.TagCriteria.CONTAINS, TagCriteriaConstants.TagCriteria.EQUALS, TagCriteriaConstants.TagCriteria.LESS_THAN,
            TagCriteriaConstants.TagCriteria.GREATER_THAN};

    private static final List<String> MESSAGE_FIELDS = Arrays.asList("MSGFIELD", "RAWLOG");

    private final Map<Long, Tag> tags = new LinkedHashMap<Long, Tag>();

    private TagCriteria() {
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("TagDetails", (Criteria) null);
            Iterator<?> rows = dobj.getRows("TagDetails");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                tags.put((Long) row.get("TAG_ID"), new Tag((String) row.get("TAG_NAME"), String.valueOf(row.get("TAG_CRITERIA")), (Long) row.get("USER_ID")));
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to load the tags", e);
        }
    }

    public static synchronized TagCriteria getInstance() {
        if (instance == null) {
            instance = new TagCriteria();
        }
        return instance;
    }

    public synchronized void updateCriteriaList(Long tagId, String criteria, String tagName, Long userId) {
        tags.put(tagId, new Tag(tagName, criteria, userId));
    }

    public synchronized void cleanUpTag(Long tagId) {
        tags.remove(tagId);
    }

    /** The names of the tags the user made. */
    public synchronized Set<String> getTagNames(Long userId) {
        Set<String> names = new LinkedHashSet<String>();
        for (Tag tag : tags.values()) {
            if (userId == null || userId.equals(tag.userId)) {
                names.add(tag.name);
            }
        }
        return names;
    }

    /** The tag as a search criteria; null for an unknown tag. */
    public synchronized String getCriteria(String tagName) {
        for (Tag tag : tags.values()) {
            if (tag.name.equalsIgnoreCase(tagName)) {
                List<String> parts = new ArrayList<String>();
                for (String[] condition : tag.conditions) {
                    parts.add(toSearchCriteria(condition));
                }
                return "(" + String.join(" AND ", parts) + ")";
            }
        }
        return null;
    }

    private static String toSearchCriteria(String[] condition) {
        // the index holds a log's text under MSGFIELD, as the report queries read a MESSAGE value
        String field = "MESSAGE".equals(condition[0]) ? "MSGFIELD" : condition[0];
        String value = condition[2].replace("\"", "\\\"");
        switch (TagCriteriaConstants.TagCriteria.valueOf(condition[1])) {
            case NOT_EQUALS:
                return "NOT " + field + ":\"" + value + "\"";
            case CONTAINS:
                return field + ":*" + value + "*";
            case STARTS_WITH:
                return field + ":" + value + "*";
            case ENDS_WITH:
                return field + ":*" + value;
            case LESS_THAN:
                return field + ":{* TO " + value + "}";
            case GREATER_THAN:
                return field + ":{" + value + " TO *}";
            case LESS_EQUAL:
                return field + ":[* TO " + value + "]";
            case GREATER_EQUAL:
                return field + ":[" + value + " TO *]";
            default:
                return field + ":\"" + value + "\"";
        }
    }

    /** Puts the names of the tags the log meets in its TAGS field. */
    public synchronized void addTags(Map<String, String> log) {
        List<String> matched = new ArrayList<String>();
        for (Tag tag : tags.values()) {
            if (!tag.conditions.isEmpty() && matches(tag, log)) {
                matched.add(tag.name);
            }
        }
        if (!matched.isEmpty()) {
            log.put("TAGS", String.join(",", matched));
        }
    }

    private static boolean matches(Tag tag, Map<String, String> log) {
        for (String[] condition : tag.conditions) {
            // a found log shows its text (MSGFIELD, RAWLOG) as MESSAGE
            String actual = log.get(MESSAGE_FIELDS.contains(condition[0]) ? "MESSAGE" : condition[0]);
            if (actual == null) {
                return false;
            }
            String expected = condition[2];
            int compare = compare(actual, expected);
            boolean ok;
            switch (TagCriteriaConstants.TagCriteria.valueOf(condition[1])) {
                case NOT_EQUALS:
                    ok = !actual.equalsIgnoreCase(expected);
                    break;
                case CONTAINS:
                    ok = actual.toLowerCase().contains(expected.toLowerCase());
                    break;
                case STARTS_WITH:
                    ok = actual.toLowerCase().startsWith(expected.toLowerCase());
                    break;
                case ENDS_WITH:
                    ok = actual.toLowerCase().endsWith(expected.toLowerCase());
                    break;
                case LESS_THAN:
                    ok = compare < 0;
                    break;
                case GREATER_THAN:
                    ok = compare > 0;
                    break;
                case LESS_EQUAL:
                    ok = compare <= 0;
                    break;
                case GREATER_EQUAL:
                    ok = compare >= 0;
                    break;
                default:
                    ok = actual.equalsIgnoreCase(expected);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /**
     * ADD_TAG (TAG_NAME, CRITERIA: each fieldName, comparator and fieldValue) stores a new tag and
     * ADD_NOTE (TAG_ID, TAG_NOTE) a note on a tag the user sees; any other request (the search
     * page's TAG) lists the tags the user sees (all for an administrator): TAGS, each TAG_ID,
     * TAG_NAME, TAG_CRITERIA. The list filters on TAG_NAME when given.
     */
    public synchronized JSONObject handleRequest(JSONObject request, boolean isAdministrator, Long userId) throws JSONException, BaseStatusCode {
        String operation = request.optString("OPERATION", "");
        if ("ADD_TAG".equals(operation)) {
            return addTag(request, userId);
        }
        if ("ADD_NOTE".equals(operation)) {
            return addNote(request, isAdministrator, userId);
        }
        JSONArray list = new JSONArray();
        String wanted = request.optString("TAG_NAME", null);
        for (Map.Entry<Long, Tag> entry : tags.entrySet()) {
            Tag tag = entry.getValue();
            if ((isAdministrator || userId == null || userId.equals(tag.userId)) && (wanted == null || wanted.equalsIgnoreCase(tag.name))) {
                JSONObject json = new JSONObject();
                json.put("TAG_ID", entry.getKey());
                json.put("TAG_NAME", tag.name);
                json.put("TAG_CRITERIA", getCriteria(tag.name));
                list.put(json);
            }
        }
        return new JSONObject().put("TAGS", list);
    }

    /** A tag's name is its search keyword (#name): one word, used by no other tag. */
    private JSONObject addTag(JSONObject request, Long userId) throws JSONException, BaseStatusCode {
        String name = request.optString("TAG_NAME", "").trim();
        JSONArray criteria = request.optJSONArray("CRITERIA");
        if (name.isEmpty() || name.matches(".*\\s.*") || getCriteria(name) != null || criteria == null || criteria.length() == 0) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
        List<String> conditions = new ArrayList<String>();
        for (int i = 0; i < criteria.length(); i++) {
            JSONObject condition = criteria.getJSONObject(i);
            String field = condition.optString("fieldName", "").trim();
            String value = condition.optString("fieldValue", "").trim();
            if (field.isEmpty() || value.isEmpty()) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
            }
            String comparison = TagCriteriaConstants.TagCriteria.getCriteriaString(condition.optInt("comparator", 0));
            conditions.add(field + " " + comparison.replace("<", "&lt;").replace(">", "&gt;") + " " + value);
        }
        String tagCriteria = String.join("|", conditions);
        Row row = new Row("TagDetails");
        row.set("TAG_NAME", name);
        row.set("TAG_CRITERIA", tagCriteria);
        row.set("USER_ID", userId);
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
            dobj.addRow(row);
            PersistenceDBUtil.getPersistence().add(dobj);
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to add the tag " + name, e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
        Long tagId = (Long) row.get("TAG_ID");
        updateCriteriaList(tagId, tagCriteria, name, userId);
        return new JSONObject().put("TAG_ID", tagId);
    }

    private JSONObject addNote(JSONObject request, boolean isAdministrator, Long userId) throws JSONException, BaseStatusCode {
        Tag tag = tags.get(request.optLong("TAG_ID"));
        String note = request.optString("TAG_NOTE", "").trim();
        if (tag == null || note.isEmpty() || !(isAdministrator || userId == null || userId.equals(tag.userId))) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
        Row row = new Row("TagNote");
        row.set("TAG_ID", request.optLong("TAG_ID"));
        row.set("TAG_NOTE", note);
        row.set("USER_ID", userId);
        row.set("ADDED_BY", userId == null ? null : TechnicianUtil.getUserName(userId));
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
            dobj.addRow(row);
            PersistenceDBUtil.getPersistence().add(dobj);
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to add a note to the tag " + tag.name, e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
        return new JSONObject().put("NOTE_ID", row.get("NOTE_ID"));
    }

    /** As above, for a user of the given role ("Administrator" sees all). */
    public JSONObject handleRequest(JSONObject request, String userType, Long userId) throws JSONException, BaseStatusCode {
        return handleRequest(request, "Administrator".equalsIgnoreCase(userType), userId);
    }
}
