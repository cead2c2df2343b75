/*
 * Supplies host details for the participants of an incident. getValuesFromDataStore gathers the
 * HOSTID of every tab row and looks them all up in one batch, which yields a map from host id to a
 * device object. That map must then be handed to formatParticipantData as valuesFromDataStore for
 * each row. formatParticipantData uses it to set IMG_PATH and IMG_TOOLTIP, falling back to the
 * UNKNOWN device category.
 */
package com.calvodex.ela.server.incident.data.actor;

import com.calvodex.ads.fw.common.incident.adapter.IncidentParticipantAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostNameAdapter implements IncidentParticipantAdapter {
    private static final Logger LOGGER = Logger.getLogger(HostNameAdapter.class.getName());

    @Override
    public Object getValuesFromDataStore(Long userId, JSONArray tabDataArray, String fieldName) {
        // Stays null when no row has a HOSTID, so callers get null rather than an empty map.
        HashMap<Long, JSONObject> hostIdMap = null;
        ArrayList<Long> hostIdArrayList = new ArrayList<>();
        for(int i=0; i< tabDataArray.length(); i++) {
            JSONObject tabData = null;
            try {
                tabData = tabDataArray.getJSONObject(i);
                // -1 marks a row without a HOSTID. A row that fails to parse is logged and
                // skipped, so the other rows are still collected.
                Long hostId = tabData.optLong("HOSTID", -1);
                if(hostId != -1) {
                    hostIdArrayList.add(hostId);
                }
            }catch (JSONException e) {
                LOGGER.log(Level.INFO, "Exception while getting tabdata for participant data : ", e);
            }

        }
        if(!hostIdArrayList.isEmpty()) {
            Long[] hostIdArray = new Long[hostIdArrayList.size()];
            hostIdArray = hostIdArrayList.toArray(hostIdArray);
            // A single lookup covers all collected ids instead of one query per row.
            hostIdMap = DeviceUtil.getDeviceImageAndTypeMap(hostIdArray);
        }
        return hostIdMap;
    }

    @Override
    public void formatParticipantData(Long userId, Locale locale, String fieldName, Object fieldValue, JSONObject
            participantData, JSONObject tabData, Object valuesFromDataStore) throws BaseStatusCode {
        Long hostId = tabData.optLong("HOSTID", -1);
        // This check is stricter than the -1 test above, so a HOSTID of 0 is collected but never
        // formatted. When no map is given, participantData is left untouched.
        if(hostId > 0 && valuesFromDataStore != null && valuesFromDataStore instanceof HashMap) {
            try {
                HashMap<Long, JSONObject> deviceIdMap = (HashMap<Long, JSONObject>) valuesFromDataStore;
                JSONObject deviceObject = deviceIdMap.get(hostId);
                // A device object missing only IMAGE or TYPE falls back for that key alone. A
                // missing or empty object gets both UNKNOWN values.
                if (deviceObject != null && deviceObject.length() > 0) {
                    participantData.put("IMG_PATH", deviceObject.optString("IMAGE", DeviceCategory.UNKNOWN.getImage()));
                    participantData.put("IMG_TOOLTIP", deviceObject.optString("TYPE", DeviceCategory.UNKNOWN.getCategoryName()));
                } else {
                    participantData.put("IMG_PATH", DeviceCategory.UNKNOWN.getImage());
                    participantData.put("IMG_TOOLTIP", DeviceCategory.UNKNOWN.getCategoryName());
                }
            }catch(JSONException e) {
                LOGGER.log(Level.INFO, "Exception while setting image in participant data object : ", e);
            }
        }
    }
}
