package com.calvodex.ela.server.logsource.device.group;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates, renames, refills and deletes device groups (HostGroup with its HostGroupMapping rows).
 * Requests carry GROUP_NAME, DESCRIPTION, DEVICE_ID (array) and GROUP_ID (array).
 */
public class AddOrUpdateDeviceGroup {

    private static final Logger LOGGER = Logger.getLogger(AddOrUpdateDeviceGroup.class.getName());

    /**
     * Adds the group with its devices; false when the name is taken or the rows cannot be stored.
     * A user without full data access may only put devices of his own into it.
     */
    public static boolean addNewGroup(UserAccessResource resource, JSONObject request) {
        try {
            String name = request.getString("GROUP_NAME").trim();
            if (name.isEmpty() || checkAvailability(name)) {
                return false;
            }
            List<Long> devices = toList(request.optJSONArray("DEVICE_ID"));
            if (resource != null && !resource.checkItHasFullDataAccess() && !resource.getAllAllowedDevices().containsAll(devices)) {
                return false;
            }
            DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
            Row group = new Row("HostGroup");
            group.set("NAME", name);
            group.set("DESCRIPTION", request.optString("DESCRIPTION", ""));
            dobj.addRow(group);
            for (Long device : devices) {
                Row mapping = new Row("HostGroupMapping");
                mapping.set("GROUPID", group.get("ID"));
                mapping.set("HOSTID", device);
                dobj.addRow(mapping);
            }
            PersistenceDBUtil.getPersistence().add(dobj);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to add the device group", e);
            return false;
        }
    }

    /**
     * True when a group of that name (any case) already exists.
     */
    public static boolean checkAvailability(String groupName) throws Exception {
        return checkAvailability(groupName, new JSONArray());
    }

    /**
     * True when a group of that name exists other than the given groups (the one being renamed).
     */
    public static boolean checkAvailability(String groupName, JSONArray groupIDs) throws Exception {
        Criteria criteria = new Criteria(Column.getColumn("HostGroup", "NAME"), groupName.trim(), QueryConstants.EQUAL, false);
        List<Long> excluded = toList(groupIDs);
        if (!excluded.isEmpty()) {
            criteria = criteria.and(new Criteria(Column.getColumn("HostGroup", "ID"), excluded.toArray(new Long[excluded.size()]), QueryConstants.NOT_IN));
        }
        return !PersistenceDBUtil.getPersistence().get("HostGroup", criteria).isEmpty();
    }

    /**
     * Deletes the groups of GROUP_ID and their device mappings (the devices stay); false when
     * the user may not see one of them or the delete fails.
     */
    public static boolean deleteGroup(UserAccessResource resource, JSONObject request, ResponseBuilder responseBuilder, Locale locale) {
        try {
            List<Long> groups = toList(request.getJSONArray("GROUP_ID"));
            if (groups.isEmpty()) {
                return false;
            }
            if (resource != null && !resource.checkItHasFullDataAccess() && !resource.getAllAllowedGroups().containsAll(groups)) {
                return false;
            }
            Long[] ids = groups.toArray(new Long[groups.size()]);
            PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), ids, QueryConstants.IN));
            PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("HostGroup", "ID"), ids, QueryConstants.IN));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to delete the device group", e);
            return false;
        }
    }

    /**
     * Renames the group and, when DEVICE_ID is given, replaces its devices; false when the new name
     * is taken or the update fails.
     */
    public static boolean updateGroup(long groupID, JSONObject request) {
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroup", new Criteria(Column.getColumn("HostGroup", "ID"), groupID, QueryConstants.EQUAL));
            if (dobj.isEmpty()) {
                return false;
            }
            Row group = dobj.getFirstRow("HostGroup");
            if (!request.isNull("GROUP_NAME")) {
                String name = request.getString("GROUP_NAME").trim();
                if (name.isEmpty() || checkAvailability(name, new JSONArray().put(groupID))) {
                    return false;
                }
                group.set("NAME", name);
            }
            if (!request.isNull("DESCRIPTION")) {
                group.set("DESCRIPTION", request.getString("DESCRIPTION"));
            }
            dobj.updateRow(group);
            PersistenceDBUtil.getPersistence().update(dobj);
            if (!request.isNull("DEVICE_ID")) {
                PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupID, QueryConstants.EQUAL));
                DataObject mappings = PersistenceDBUtil.getPersistence().constructDataObject();
                for (Long device : toList(request.getJSONArray("DEVICE_ID"))) {
                    Row mapping = new Row("HostGroupMapping");
                    mapping.set("GROUPID", groupID);
                    mapping.set("HOSTID", device);
                    mappings.addRow(mapping);
                }
                if (!mappings.isEmpty()) {
                    PersistenceDBUtil.getPersistence().add(mappings);
                }
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to update the device group", e);
            return false;
        }
    }

    private static List<Long> toList(JSONArray array) {
        List<Long> values = new ArrayList<>();
        for (int index = 0; array != null && index < array.length(); index++) {
            values.add(array.getLong(index));
        }
        return values;
    }
}
