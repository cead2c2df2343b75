package com.calvodex.ela.server.logsource.device.group;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logsource.LogSourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device groups (HostGroup: ID, NAME) and their devices (HostGroupMapping: GROUPID, HOSTID).
 * The product's own groups are found by name: DefaultGroup, Windows, Unix and Windows Workstation.
 */
public class DeviceGroupUtil {

    private static final Logger LOGGER = Logger.getLogger(DeviceGroupUtil.class.getName());
    public static final String DEFAULT_GROUP = "DefaultGroup";
    public static final String WINDOWS_GROUP = "Windows";
    public static final String UNIX_GROUP = "Unix";
    public static final String WINDOWS_WKS_GROUP = "Windows Workstation";

    private static final Map<String, Long> GROUP_IDS = new ConcurrentHashMap<String, Long>();

    private static long getGroupID(String name) {
        Long id = GROUP_IDS.get(name);
        if (id == null) {
            try {
                DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroup", new Criteria(Column.getColumn("HostGroup", "NAME"), name, QueryConstants.EQUAL));
                if (!dobj.isEmpty()) {
                    id = (Long) dobj.getFirstValue("HostGroup", "ID");
                    GROUP_IDS.put(name, id);
                }
            } catch (DataAccessException e) {
                LOGGER.log(Level.WARNING, "Unable to read the group " + name, e);
            }
        }
        return id == null ? -1L : id;
    }

    public static long getDefaultGroupID() {
        return getGroupID(DEFAULT_GROUP);
    }

    public static long getWindowsGroupID() {
        return getGroupID(WINDOWS_GROUP);
    }

    public static long getUnixGroupID() {
        return getGroupID(UNIX_GROUP);
    }

    public static long getWindowsWKSGroupID() {
        return getGroupID(WINDOWS_WKS_GROUP);
    }

    /** Puts the device in a product group: "WKS" the workstations, "UNIX" Unix, else Windows. */
    public static void setDeviceGroup(LogSourceInfo info, String groupType) {
        if ("WKS".equalsIgnoreCase(groupType)) {
            info.setLogsourceGroup(getWindowsWKSGroupID());
        } else if ("UNIX".equalsIgnoreCase(groupType)) {
            info.setLogsourceGroup(getUnixGroupID());
        } else {
            info.setLogsourceGroup(getWindowsGroupID());
        }
    }

    /** The number of devices in the group. */
    public static Long getDeviceCount(Object groupID) {
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupID, QueryConstants.EQUAL));
            return (long) dobj.size("HostGroupMapping");
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to count the devices of group " + groupID, e);
            return 0L;
        }
    }

    /** The devices of the groups, each once. */
    public static Long[] collectDeviceIDList(JSONArray groupIDs) throws DataAccessException, JSONException {
        Long[] ids = toLongArray(groupIDs);
        Set<Long> devices = new LinkedHashSet<Long>();
        if (ids.length > 0) {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), ids, QueryConstants.IN));
            Iterator<?> rows = dobj.getRows("HostGroupMapping");
            while (rows.hasNext()) {
                devices.add((Long) ((Row) rows.next()).get("HOSTID"));
            }
        }
        return devices.toArray(new Long[0]);
    }

    /** Those of the given ids that are groups. A failed lookup is logged and validates none. */
    public static Long[] getValidatedGroupIDs(JSONArray groupIDs) throws JSONException {
        Long[] ids = toLongArray(groupIDs);
        List<Long> valid = new ArrayList<Long>();
        if (ids.length > 0) {
            try {
                DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroup", new Criteria(Column.getColumn("HostGroup", "ID"), ids, QueryConstants.IN));
                Iterator<?> rows = dobj.getRows("HostGroup");
                while (rows.hasNext()) {
                    valid.add((Long) ((Row) rows.next()).get("ID"));
                }
            } catch (DataAccessException e) {
                LOGGER.log(Level.WARNING, "Unable to validate the groups " + groupIDs, e);
            }
        }
        return valid.toArray(new Long[0]);
    }

    /** The names of the groups, by id. */
    public static Map<Long, String> getGroupName(Long[] groupIDs) throws DataAccessException {
        Map<Long, String> names = new HashMap<Long, String>();
        DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroup", new Criteria(Column.getColumn("HostGroup", "ID"), groupIDs, QueryConstants.IN));
        Iterator<?> rows = dobj.getRows("HostGroup");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            names.put((Long) row.get("ID"), (String) row.get("NAME"));
        }
        return names;
    }

    /** The group's ID, NAME and its devices (DEVICES, their ids). */
    public static JSONObject collectGroupDetails(long groupID) throws DataAccessException, JSONException {
        JSONObject details = new JSONObject();
        DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroup", new Criteria(Column.getColumn("HostGroup", "ID"), groupID, QueryConstants.EQUAL));
        if (dobj.isEmpty()) {
            return details;
        }
        details.put("ID", groupID);
        details.put("NAME", dobj.getFirstValue("HostGroup", "NAME"));
        details.put("DEVICES", new JSONArray(collectDeviceIDList(new JSONArray().put(groupID))));
        return details;
    }

    private static Long[] toLongArray(JSONArray array) throws JSONException {
        Long[] ids = new Long[array == null ? 0 : array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getLong(i);
        }
        return ids;
    }
}
