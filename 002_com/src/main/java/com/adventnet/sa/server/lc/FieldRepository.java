package com.adventnet.sa.server.lc;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LuceneUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields known for each log type (a format name, a host type or a format ID in text), as
 * LuceneUtil keeps them for the index, together with the formats (FormatDetails), the format of
 * each host (AppResources), the custom pattern fields (NoSqlIndexFields) and the fields each user
 * chose to see per log type in search (UserSearchFields).
 */
public class FieldRepository {

    private static final Logger LOGGER = Logger.getLogger(FieldRepository.class.getName());

    private static final String USER_FIELDS_TABLE = "UserSearchFields";

    private static final List<String> DEFAULT_SEARCH_FIELDS = Arrays.asList("TIME", "DEVICENAME", "SEVERITY", "MESSAGE");

    private static final List<String> UNIX_LIKE_MARKERS = Arrays.asList("linux", "solaris", "aix", "hp-ux", "bsd", "mac os");

    private static FieldRepository instance = null;

    private List<String> customPatternFields = new ArrayList<String>();

    private FieldRepository() {
    }

    public static synchronized FieldRepository get_instance() {
        if (instance == null) {
            instance = new FieldRepository();
        }
        return instance;
    }

    /**
     * Reads the custom pattern fields, once the index field maps are initialised.
     */
    public synchronized void addIndexFields() {
        List<String> fields = new ArrayList<String>();
        try {
            DataObject dataObject = DataAccess.get("NoSqlIndexFields", (Criteria) null);
            Iterator rows = dataObject.getRows("NoSqlIndexFields");
            while (rows.hasNext()) {
                String name = (String) ((Row) rows.next()).get("FIELD_INDEX_NAME");
                if (name != null && !fields.contains(name)) {
                    fields.add(name);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the custom pattern fields", e);
        }
        customPatternFields = fields;
    }

    /**
     * Custom pattern fields about to be removed leave the list at once.
     */
    public synchronized void removeCustomPatternFields(Collection<String> fields) {
        List<String> kept = new ArrayList<String>(customPatternFields);
        kept.removeAll(fields);
        customPatternFields = kept;
    }

    /**
     * A custom parser of the format changed its fields.
     */
    public void customFieldsUpdated(String formatName) {
        LOGGER.log(Level.INFO, "Custom fields updated for {0}", formatName);
        addIndexFields();
    }

    private static List<String> lookup(Map map, String type) {
        if (map == null || type == null) {
            return null;
        }
        Object fields = map.get(type);
        if (fields == null) {
            fields = map.get(type.toLowerCase(Locale.ENGLISH));
        }
        return fields == null ? null : new ArrayList<String>((Collection<String>) fields);
    }

    /**
     * The fields of a log type in their index order; for Windows the category of the event does
     * not change the list.
     */
    public List getFields(String type, int category) {
        return getIndexedFields(type);
    }

    public List<String> getIndexedFields(String type) {
        List<String> fields = lookup(LuceneUtil.getAllColumnMap(), type);
        return fields == null ? new ArrayList<String>() : fields;
    }

    /**
     * The fields stored under the format ID, else under the format name.
     */
    public List<String> getIndexedFields(String formatID, String formatName) {
        List<String> fields = lookup(LuceneUtil.getAllColumnMap(), formatID);
        return fields != null ? fields : getIndexedFields(formatName);
    }

    public List getAllIndexedFields() {
        LinkedHashSet<String> all = new LinkedHashSet<String>();
        for (Object fields : LuceneUtil.getAllColumnMap().values()) {
            all.addAll((Collection<String>) fields);
        }
        return new ArrayList<String>(all);
    }

    /**
     * All fields of every log type, sorted by name when asked.
     */
    public List getAllIndexedFields(boolean sorted) {
        List<String> all = getAllIndexedFields();
        return sorted ? new ArrayList<String>(new TreeSet<String>(all)) : all;
    }

    /**
     * Log type to two lists: the indexed fields, and the fields shown by default.
     */
    public Map<String, List<List>> getAllTypeVsColsMap() {
        Map<String, List<List>> typeVsCols = new LinkedHashMap<String, List<List>>();
        Map viewColsMap = LuceneUtil.getAllDefaultTypeVsViewColsMap();
        for (Object entry : LuceneUtil.getAllColumnMap().entrySet()) {
            Map.Entry typeEntry = (Map.Entry) entry;
            String type = (String) typeEntry.getKey();
            List<String> indexed = new ArrayList<String>((Collection<String>) typeEntry.getValue());
            List<String> view = lookup(viewColsMap, type);
            List cols = new ArrayList();
            cols.add(indexed);
            cols.add(new LinkedHashSet<String>(view == null ? indexed : view));
            typeVsCols.put(type, cols);
        }
        return typeVsCols;
    }

    public Collection<String> getExcludedFields() {
        Collection<String> excluded = LuceneUtil.getELAExcludeFields();
        return excluded == null ? new ArrayList<String>() : excluded;
    }

    public Collection<String> getDefaultSearchFields() {
        return DEFAULT_SEARCH_FIELDS;
    }

    public List<String> getAllLogTypeNames() {
        List<String> names = new ArrayList<String>();
        try {
            DataObject dataObject = DataAccess.get("FormatDetails", (Criteria) null);
            Iterator rows = dataObject.getRows("FormatDetails");
            while (rows.hasNext()) {
                String name = (String) ((Row) rows.next()).get("FORMATNAME");
                if (name != null && !names.contains(name)) {
                    names.add(name);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the formats", e);
        }
        return names;
    }

    /**
     * The log types offered by default (Search_LogTypes).
     */
    public List getDefaultLogTypes() {
        List<String> logTypes = new ArrayList<String>();
        try {
            DataObject dataObject = DataAccess.get("Search_LogTypes", (Criteria) null);
            Iterator rows = dataObject.getRows("Search_LogTypes");
            while (rows.hasNext()) {
                String logType = (String) ((Row) rows.next()).get("LOGTYPE");
                if (logType != null && !logTypes.contains(logType)) {
                    logTypes.add(logType);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the log types", e);
        }
        return logTypes;
    }

    /**
     * The custom pattern fields, sorted by name when asked.
     */
    public JSONArray getAllCustomPatternFields(boolean sorted) {
        List<String> fields = new ArrayList<String>(customPatternFields);
        if (sorted) {
            fields = new ArrayList<String>(new TreeSet<String>(fields));
        }
        return new JSONArray(fields);
    }

    /**
     * Host type to the names of the formats configured on hosts of that type, and format (ID or
     * name) to the host types whose hosts have it configured.
     */
    private Map<String, Set<String>[]> hostTypeFormatPairs() throws DataAccessException {
        Map<Object, String> hostTypes = new HashMap<Object, String>();
        DataObject hosts = DataAccess.get("HostDetails", (Criteria) null);
        Iterator rows = hosts.getRows("HostDetails");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            hostTypes.put(row.get("HOST_ID"), (String) row.get("TYPE"));
        }
        Map<Object, String> formatNames = new HashMap<Object, String>();
        DataObject formats = DataAccess.get("FormatDetails", (Criteria) null);
        rows = formats.getRows("FormatDetails");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            formatNames.put(row.get("FORMATID"), (String) row.get("FORMATNAME"));
        }
        Map<String, Set<String>[]> pairs = new HashMap<String, Set<String>[]>();
        SelectQuery query = new SelectQueryImpl(Table.getTable("AppResources"));
        query.addSelectColumn(Column.getColumn("AppResources", "*"));
        rows = DataAccess.get(query).getRows("AppResources");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            String hostType = hostTypes.get(row.get("HOSTID"));
            Object formatID = row.get("FORMATID");
            String formatName = formatNames.get(formatID);
            if (hostType == null || formatID == null) {
                continue;
            }
            pair(pairs, "host:" + hostType, 0).add(formatName == null ? String.valueOf(formatID) : formatName);
            pair(pairs, "format:" + formatID, 1).add(hostType);
            if (formatName != null) {
                pair(pairs, "format:" + formatName, 1).add(hostType);
            }
        }
        return pairs;
    }

    private static Set<String> pair(Map<String, Set<String>[]> pairs, String key, int index) {
        Set<String>[] sets = pairs.get(key);
        if (sets == null) {
            sets = new Set[] {new LinkedHashSet<String>(), new LinkedHashSet<String>()};
            pairs.put(key, sets);
        }
        return sets[index];
    }

    private String joined(String key, int index) {
        try {
            Set<String>[] sets = hostTypeFormatPairs().get(key);
            return (sets == null || sets[index].isEmpty()) ? null : String.join(",", sets[index]);
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the formats of the hosts", e);
            return null;
        }
    }

    /**
     * The formats configured on hosts of this type, comma separated, or null.
     */
    public String getFormatName(String hostType) {
        return joined("host:" + hostType, 0);
    }

    /**
     * The host types whose hosts have this format (ID or name) configured, comma separated, or
     * null.
     */
    public String getHostType(String format) {
        return joined("format:" + format, 1);
    }

    /**
     * Host types of Unix flavours other than "Unix" itself, whose syslog severities read like
     * Unix ones.
     */
    public List<String> getUnixLikeHostTypes() {
        List<String> types = new ArrayList<String>();
        try {
            Iterator rows = DataAccess.get("HostDetails", (Criteria) null).getRows("HostDetails");
            while (rows.hasNext()) {
                String type = (String) ((Row) rows.next()).get("TYPE");
                if (type == null || types.contains(type) || "Unix".equals(type)) {
                    continue;
                }
                String lower = type.toLowerCase(Locale.ENGLISH);
                for (String marker : UNIX_LIKE_MARKERS) {
                    if (lower.contains(marker)) {
                        types.add(type);
                        break;
                    }
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the host types", e);
        }
        return types;
    }

    /**
     * {userId: {logType: "FIELD1,FIELD2"}}, the fields the user chose to see per log type.
     */
    public static JSONObject populateFields(Long userId) {
        JSONObject userFields = new JSONObject();
        try {
            DataObject dataObject = DataAccess.get(USER_FIELDS_TABLE, new Criteria(Column.getColumn(USER_FIELDS_TABLE, "USER_ID"), userId, QueryConstants.EQUAL));
            Iterator rows = dataObject.getRows(USER_FIELDS_TABLE);
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                userFields.put((String) row.get("FORMAT_NAME"), row.get("VIEW_FIELDS"));
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the search fields of user " + userId, e);
        }
        return new JSONObject().put(String.valueOf(userId), userFields);
    }

    /**
     * Replaces the user's chosen fields by those given as {logType: "FIELD1,FIELD2"}; the chosen
     * fields after the change.
     */
    public static JSONObject updateSelColumns(Long userId, String selectedFields) {
        try {
            JSONObject fields = new JSONObject(selectedFields);
            DataAccess.delete(new Criteria(Column.getColumn(USER_FIELDS_TABLE, "USER_ID"), userId, QueryConstants.EQUAL));
            DataObject dataObject = new WritableDataObject();
            Iterator keys = fields.keys();
            while (keys.hasNext()) {
                String logType = (String) keys.next();
                Row row = new Row(USER_FIELDS_TABLE);
                row.set("USER_ID", userId);
                row.set("FORMAT_NAME", logType);
                row.set("VIEW_FIELDS", fields.get(logType).toString());
                dataObject.addRow(row);
            }
            if (!dataObject.isEmpty()) {
                DataAccess.add(dataObject);
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to store the search fields of user " + userId, e);
        }
        return populateFields(userId);
    }
}
