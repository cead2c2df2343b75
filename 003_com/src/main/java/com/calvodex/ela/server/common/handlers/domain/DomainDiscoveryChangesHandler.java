/*
 * Turns directory change records, given as JSON, into rows of the handler's table and collects
 * them in a shared data object, which is flushed each time it reaches BATCH_SIZE rows. For each
 * domain it keeps the change time of the last record added, and it puts the braced GUID of each
 * deleted object into a static list. handleChanges then has DiscoveryChangesUtil process deletes,
 * then inserts, then updates for an object type.
 */
package com.calvodex.ela.server.common.handlers.domain;

import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesHandler;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesUtil;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DomainDiscoveryChangesHandler extends DiscoveryChangesHandler {
    /**
     * Maps a domain ID to the whenChanged (or whenCreated) value of the most recent record added
     * for it, so a later record overwrites an earlier one even if its time is smaller.
     */
    private HashMap<Long, Long> domainIDVsWhenChanged = new HashMap<>();
    /**
     * Static, so every instance shares it; entries are wrapped in braces, matching the OBJECT_GUID
     * column format.
     */
    public static ArrayList<String> deletedGuids = new ArrayList<>();

    public DomainDiscoveryChangesHandler(String tableName) {
        this.tableName = tableName;
        discoveryChangesDo = new WritableDataObject();
    }

    /**
     * Any exception, such as a record with neither whenChanged nor whenCreated, is printed and the
     * remaining steps are skipped; by then a deleted GUID may already be in the list while its row
     * is not added.
     */
    public void addToTempTable(String guid, long domainID, JSONObject changesRow, String tableName, int objectType, boolean isDeleted) {
        try {
            Row newDiscoveryChangesRow = upsertRow(guid, domainID, changesRow, tableName, objectType);
            if (isDeleted){
                deletedGuids.add("{" + guid + "}");
            }

            long lastSyncTime;
            if (changesRow.has("whenChanged")) {
                lastSyncTime = changesRow.getLong("whenChanged");
            } else {
                lastSyncTime = changesRow.getLong("whenCreated");
            }
            domainIDVsWhenChanged.put(domainID, lastSyncTime);

            discoveryChangesDo.addRow(newDiscoveryChangesRow);

            // Once the table holds BATCH_SIZE rows, they are flushed; while there are fewer, they
            // stay in discoveryChangesDo.
            if (discoveryChangesDo.size(tableName) >= BATCH_SIZE) {
                flushDO(discoveryChangesDo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleChanges(int type) {
        // Deletes run before inserts and updates; the managed-server flag is read separately for
        // each call.
        DiscoveryChangesUtil.handleDeletes(type, DistributedSystemProperties.getInstance().isManagedServer());
        DiscoveryChangesUtil.handleInserts(type, DistributedSystemProperties.getInstance().isManagedServer());
        DiscoveryChangesUtil.handleUpdates(type, DistributedSystemProperties.getInstance().isManagedServer());
    }

    /**
     * For example, "Windows Server 2019" gives WINDOWS_SERVERS, "Windows 10 Pro" gives
     * WINDOWS_WORKSTATION and "Ubuntu" gives NON_WINDOWS; a null input fails in toUpperCase and
     * also falls to NON_WINDOWS.
     */
    private static int getOSType(String os) {
        try {
            String osName = os.toUpperCase(Locale.ENGLISH);
            if (!osName.contains("WINDOWS")) {
                return ObjectType.NON_WINDOWS;
            }
            if (!osName.contains("SERVER")) {
                return ObjectType.WINDOWS_WORKSTATION;
            }
            return ObjectType.WINDOWS_SERVERS;
        } catch (Exception exp) {
            exp.printStackTrace();
            return ObjectType.NON_WINDOWS;
        }
    }

    /**
     * Each column is set only if its key is present, and the computer-only columns are set only
     * for COMPUTER; if an exception occurs partway, the partly filled row is still returned.
     */
    private static Row upsertRow(String guid, long domainID, JSONObject changesRow, String tablename, int objectType) {
        Row discoveryChangesRow = new Row(tablename);
        try {
            discoveryChangesRow.set("OBJECT_GUID", "{" + guid + "}");
            discoveryChangesRow.set("DOMAIN_ID", domainID);
            if (changesRow.has("distinguishedName")) {
                String distinguishednameStr = changesRow.optString("distinguishedName", null);
                discoveryChangesRow.set("DISTINGUISHEDNAME", distinguishednameStr);
                // The first RDN is stripped, so "CN=PC1,OU=Labs,DC=ex,DC=com" gives
                // "OU=Labs,DC=ex,DC=com"; with no comma, indexOf returns -1 and the whole name is
                // kept.
                discoveryChangesRow.set("OBJECTROOT_DN", distinguishednameStr.substring(distinguishednameStr.indexOf(",") + 1));
            }
            if (changesRow.has("name")) {
                discoveryChangesRow.set("NAME", changesRow.optString("name", null));
            }

            if (objectType == ObjectType.COMPUTER) {
                if (changesRow.has("objectSID")) {
                    discoveryChangesRow.set("OBJECT_SID", changesRow.optString("objectSID", null));
                }
                if (changesRow.has("dNSHostName")) {
                    discoveryChangesRow.set("DNS_NAME", changesRow.optString("dNSHostName", null));
                }
                if (changesRow.has("userAccountControl")) {
                    discoveryChangesRow.set("USERACCOUNTCONTROL", changesRow.optString("userAccountControl", null));
                }
                if (changesRow.has("operatingSystem")) {
                    discoveryChangesRow.set("OPERATINGSYSTEM", changesRow.optString("operatingSystem", null));
                    discoveryChangesRow.set("OS_TYPE", getOSType(changesRow.optString("operatingSystem", null)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discoveryChangesRow;
    }
}
