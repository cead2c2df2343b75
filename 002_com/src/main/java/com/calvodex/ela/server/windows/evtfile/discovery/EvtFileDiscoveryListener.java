package com.calvodex.ela.server.windows.evtfile.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives the event files found configured on a device (ADDED_EVENT_FILES) and stores them in
 * ELAWindowsEvtFilesInfo, a batch of up to maxSize at a time and logs the keys whose adding or
 * removing failed.
 */
public class EvtFileDiscoveryListener {

    private static final Logger LOGGER = Logger.getLogger(EvtFileDiscoveryListener.class.getName());
    private static final String TABLE = "ELAWindowsEvtFilesInfo";

    private final int maxSize;
    private final long deviceId;
    private final List<String> pending = new ArrayList<String>();

    private EvtFileDiscoveryListener(int maxSize, long deviceId) {
        this.maxSize = maxSize;
        this.deviceId = deviceId;
    }

    public static EvtFileDiscoveryListener init(int maxSize, long deviceId) {
        return new EvtFileDiscoveryListener(maxSize, deviceId);
    }

    public synchronized void addRow(Properties properties) {
        Object files = properties.get("ADDED_EVENT_FILES");
        if (files instanceof List) {
            for (Object file : (List) files) {
                pending.add(String.valueOf(file));
                if (pending.size() >= maxSize) {
                    flush();
                }
            }
        }
    }

    public void setaddkey(List<String> failedKeys) {
        if (!failedKeys.isEmpty()) {
            LOGGER.log(Level.INFO, "Event files not added on device {0} : {1}", new Object[] {deviceId, failedKeys});
        }
    }

    public void setdelkey(List<String> failedKeys) {
        if (!failedKeys.isEmpty()) {
            LOGGER.log(Level.INFO, "Event files not removed on device {0} : {1}", new Object[] {deviceId, failedKeys});
        }
    }

    /**
     * Stores the files received since the last flush that the device does not list yet.
     */
    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        try {
            DataObject existing = PersistenceDBUtil.getPersistence().get(TABLE, new Criteria(Column.getColumn(TABLE, "DEVICE_ID"), Long.valueOf(deviceId), QueryConstants.EQUAL));
            Set<String> known = new HashSet<String>();
            Iterator rows = existing.getRows(TABLE);
            while (rows.hasNext()) {
                known.add((String) ((Row) rows.next()).get("EVTFILE_NAME"));
            }
            DataObject added = new WritableDataObject();
            for (String file : pending) {
                if (known.add(file)) {
                    Row row = new Row(TABLE);
                    row.set("DEVICE_ID", deviceId);
                    row.set("EVTFILE_NAME", file);
                    row.set("ISCONFIGURED", true);
                    added.addRow(row);
                }
            }
            if (!added.isEmpty()) {
                PersistenceDBUtil.getPersistence().add(added);
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to store the event files of device " + deviceId, e);
        }
        pending.clear();
    }
}
