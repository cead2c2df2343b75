package com.adventnet.sa.server.lc.upload;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored settings of the cloud upload filter (system configurations CloudFilterStatus,
 * CloudUploadFilter and CloudUploadDevice) and the device selection they hold:
 * {"selectedDevices": [host IDs], "selectedGroups": [group IDs]}.
 */
public class UploadFilterImplUtil {

    public static final String FILTER_STATUS = "CloudFilterStatus";

    public static final String UPLOAD_FILTER = "CloudUploadFilter";

    public static final String UPLOAD_DEVICE = "CloudUploadDevice";

    public static boolean checkCriteriaAvailable(String name) {
        return CommonUtil.getSysConfiguration(name) != null;
    }

    /**
     * The stored value, null when there is none.
     */
    public static String getCriteria(String name) {
        Object value = CommonUtil.getSysConfiguration(name);
        return (value == null) ? null : value.toString();
    }

    /**
     * "All devices" without a stored selection, else the counts of the devices and groups it holds.
     */
    public static String getDisplayText() {
        String stored = getCriteria(UPLOAD_DEVICE);
        if (stored == null) {
            return "All devices";
        }
        JSONObject selection = new JSONObject(stored);
        int devices = selection.optJSONArray("selectedDevices") == null ? 0 : selection.getJSONArray("selectedDevices").length();
        int groups = selection.optJSONArray("selectedGroups") == null ? 0 : selection.getJSONArray("selectedGroups").length();
        return devices + " device(s), " + groups + " group(s)";
    }

    /**
     * For each group holding some of the given hosts, how many of them it holds: {"groupID": count}.
     */
    public static JSONObject getDeviceGroupCount(JSONArray hostIds) throws Exception {
        Long[] ids = new Long[hostIds.length()];
        for (int index = 0; index < ids.length; index++) {
            ids[index] = hostIds.getLong(index);
        }
        DataObject mapping = PersistenceDBUtil.getPersistence().get("HostGroupMapping",
                new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), ids, QueryConstants.IN));
        Map<String, Integer> counts = new HashMap<>();
        Iterator<?> rows = mapping.getRows("HostGroupMapping");
        while (rows.hasNext()) {
            counts.merge(String.valueOf(((Row) rows.next()).get("GROUPID")), 1, Integer::sum);
        }
        return new JSONObject(counts);
    }

    /**
     * The default selection, every device group and every device: {"selDevice": selection,
     * "dispText": text}.
     */
    public static JSONObject getAllGroups() throws Exception {
        JSONArray groups = new JSONArray();
        Iterator<?> groupRows = PersistenceDBUtil.getPersistence().get("HostGroup", (Criteria) null).getRows("HostGroup");
        while (groupRows.hasNext()) {
            groups.put(((Row) groupRows.next()).get("ID"));
        }
        JSONArray devices = new JSONArray();
        Iterator<?> hostRows = PersistenceDBUtil.getPersistence().get("Hosts", (Criteria) null).getRows("Hosts");
        while (hostRows.hasNext()) {
            devices.put(((Row) hostRows.next()).get("HOST_ID"));
        }
        JSONObject selection = new JSONObject();
        selection.put("selectedGroups", groups);
        selection.put("selectedDevices", devices);
        JSONObject result = new JSONObject();
        result.put("selDevice", selection);
        result.put("dispText", "All devices");
        return result;
    }
}
