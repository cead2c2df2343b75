/*
 * Keeps in-memory lookups between format IDs and format names, loaded from the FormatDetails
 * table, plus a per-host map from format ID to application ID. The two name/ID maps are always
 * rebuilt together, and a lookup miss on either reloads the whole table, so formats added to the
 * table later show up on the next miss. Application IDs come from ApplicationUtil on a miss and
 * are then remembered by addAppId.
 */
package com.calvodex.ela.server.archive.formats;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Iterator;

public class FormatDetailsCache {

    private HashMap<Long, String> formatIdtoNameMap = new HashMap<>();

    private HashMap<String, Long> formatNametoIDMap = new HashMap<>();

    /**
     * Keyed by host ID first, then by format ID, holding the application ID for that pair.
     */
    private HashMap<Long, HashMap<Long, Long>> appIdtoformatHostMap = new HashMap<>();

    private static FormatDetailsCache instance = null;

    private FormatDetailsCache() {
        updateFormatIdtoNameCache();
    }

    /**
     * The instance is created on the first call, and creating it loads the format table at once.
     */
    public static FormatDetailsCache getInstance() {
        if (instance == null) {
            instance = new FormatDetailsCache();
        }
        return instance;
    }

    /**
     * Both maps are cleared before the query runs, so if the query or iteration throws
     * DataAccessException the maps are left empty or partly filled.
     */
    private void updateFormatIdtoNameCache() {
        try {
            formatIdtoNameMap.clear();
            formatNametoIDMap.clear();
            SelectQuery sq = new SelectQueryImpl(Table.getTable("FormatDetails"));
            sq.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dob = PersistenceDBUtil.getPersistence().get(sq);
            Iterator formatItr = dob.getRows("FormatDetails");
            while (formatItr.hasNext()) {
                Row formatRow = (Row) formatItr.next();
                formatIdtoNameMap.put((Long) formatRow.get("FORMATID"), (String) formatRow.get("FORMATNAME"));
                formatNametoIDMap.put((String) formatRow.get("FORMATNAME"), (Long) formatRow.get("FORMATID"));
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null ID returns null without touching the database. An ID not yet cached forces a full
     * reload, so asking again and again for an ID absent from the table queries the database on
     * every call and returns null each time.
     */
    public synchronized String getFormatName(Long formatId) {

        if (formatId == null) {
            return null;
        }
        if (!formatIdtoNameMap.containsKey(formatId)) {
            updateFormatIdtoNameCache();
        }
        return formatIdtoNameMap.get(formatId);
    }

    /**
     * There is no null check here; a name not in the map, including null, triggers a reload and
     * returns null if it is still absent.
     */
    public synchronized Long getFormatID(String formatName) {

        if (!formatNametoIDMap.containsKey(formatName)) {
            updateFormatIdtoNameCache();
        }
        return formatNametoIDMap.get(formatName);
    }

    /**
     * On a cache hit the stored ID is returned. On a miss the ID is obtained from ApplicationUtil
     * and cached. If that call throws, the exception is printed and null is returned.
     */
    public Long getAppID(Long hostID, Long formatID) {
        Long appID = null;
        try {
            if (appIdtoformatHostMap.containsKey(hostID) && appIdtoformatHostMap.get(hostID).containsKey(formatID)) {
                return appIdtoformatHostMap.get(hostID).get(formatID);
            } else {
                appID = ApplicationUtil.addAndGetAppId(hostID, formatID,false);
                addAppId(hostID, formatID, appID);
            }
        } catch (Exception dae) {
            dae.printStackTrace();
        }
        return appID;
    }

    /**
     * The first format seen for a host creates that host's inner map.
     */
    private void addAppId(Long hostID, Long formatID, Long appID) {

        if (appIdtoformatHostMap.containsKey(hostID)) {
            appIdtoformatHostMap.get(hostID).put(formatID, appID);
        } else {
            HashMap<Long, Long> temp = new HashMap<>();
            temp.put(formatID, appID);
            appIdtoformatHostMap.put(hostID, temp);
        }
    }

}
