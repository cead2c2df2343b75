package com.adventnet.sa.server.lc.upload;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The filter that decides which logs are uploaded to the cloud: on or off, a log filter, and the
 * devices whose logs go up. Its settings are kept by UploadFilterImplUtil.
 */
public class UploadFilterImpl {

    private static final Logger LOGGER = Logger.getLogger(UploadFilterImpl.class.getName());

    private static final UploadFilterImpl INSTANCE = new UploadFilterImpl();

    private UploadFilterImpl() {
    }

    public static UploadFilterImpl getInstance() {
        return INSTANCE;
    }

    public boolean isFilterEnabled() {
        return "true".equalsIgnoreCase(UploadFilterImplUtil.getCriteria(UploadFilterImplUtil.FILTER_STATUS));
    }

    /**
     * Stores the filter state ("true"/"false"), the log filter and the device selection (JSON text).
     */
    public void setFilterProperties(String filterStatus, String filters, String devices) {
        CommonUtil.updateSysConfiguration(UploadFilterImplUtil.FILTER_STATUS, filterStatus, true);
        CommonUtil.updateSysConfiguration(UploadFilterImplUtil.UPLOAD_FILTER, filters, true);
        CommonUtil.updateSysConfiguration(UploadFilterImplUtil.UPLOAD_DEVICE, devices, true);
    }

    /**
     * Forgets the filter, when the cloud upload is unconfigured.
     */
    public void unConfigure() {
        CommonUtil.updateSysConfiguration(UploadFilterImplUtil.FILTER_STATUS, null, false);
        CommonUtil.updateSysConfiguration(UploadFilterImplUtil.UPLOAD_FILTER, null, false);
        CommonUtil.updateSysConfiguration(UploadFilterImplUtil.UPLOAD_DEVICE, null, false);
    }

    /**
     * True when the filter is on with a chosen device selection: a device added or changed is then
     * not uploaded until the user adds it, so the pages warn.
     */
    public boolean isAlertRequired() {
        return isFilterEnabled() && UploadFilterImplUtil.checkCriteriaAvailable(UploadFilterImplUtil.UPLOAD_DEVICE);
    }

    /**
     * True when the filter is on but none of the devices it selects exists any more.
     */
    public boolean isDeviceEmpty() {
        if (!isFilterEnabled() || !UploadFilterImplUtil.checkCriteriaAvailable(UploadFilterImplUtil.UPLOAD_DEVICE)) {
            return false;
        }
        return getSelectedDevices().isEmpty();
    }

    /**
     * Drops devices that no longer exist from the stored selection.
     */
    public void reviewFilterDevices() {
        String stored = UploadFilterImplUtil.getCriteria(UploadFilterImplUtil.UPLOAD_DEVICE);
        if (stored == null) {
            return;
        }
        try {
            JSONObject selection = new JSONObject(stored);
            selection.put("selectedDevices", new JSONArray(getSelectedDevices()));
            CommonUtil.updateSysConfiguration(UploadFilterImplUtil.UPLOAD_DEVICE, selection.toString(), true);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to review the upload filter devices", e);
        }
    }

    /**
     * The selected devices that still exist; fails when the selection or the hosts cannot be read.
     */
    private Set<Long> getSelectedDevices() {
        Set<Long> existing = new HashSet<>();
        Set<Long> selected = new HashSet<>();
        try {
            JSONArray devices = new JSONObject(UploadFilterImplUtil.getCriteria(UploadFilterImplUtil.UPLOAD_DEVICE)).optJSONArray("selectedDevices");
            for (int index = 0; devices != null && index < devices.length(); index++) {
                selected.add(devices.getLong(index));
            }
            Iterator<?> rows = PersistenceDBUtil.getPersistence().get("Hosts", (Criteria) null).getRows("Hosts");
            while (rows.hasNext()) {
                existing.add((Long) ((Row) rows.next()).get("HOST_ID"));
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the upload filter devices", e);
            throw new IllegalStateException("Unable to read the upload filter devices", e);
        }
        selected.retainAll(existing);
        return selected;
    }
}
