/*
 * Turns FIM on, off or removes it for a batch of log collectors given as a JSON array of IDs, and
 * reads one collector's FIM status. Enable and disable first rewrite LAST_COLLECTION_STATUS on the
 * collectors' FIM-format rows in ELAConfiguredLogCollection in one batch. Then, collector by
 * collector, they commit an audit entry and queue an LCModifiedData request for that collector's
 * host. Delete clears notification devices, FIM format rows and two AGENT_ID-keyed tables before
 * its per-collector loop, and runs one uninstall for the Linux collectors afterwards.
 */
package com.calvodex.ela.server.fim.manage;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.fim.constants.FIMConstants;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Every method is static and no fields are shared. Each call gets its own Persistence from
 * PersistenceDBUtil.
 */
public class FIMStatusManager {

    /**
     * The database status for all collectors is written before the loop starts. A non-numeric ID
     * makes Long.valueOf throw NumberFormatException after that write, and collectors earlier in
     * the loop keep their audit entries and queued requests.
     */
    public static void enableFIM(JSONArray collectorIDs, String platform) throws Exception{

        String[] collectorIDStr = JSONUtil.toStringArray(collectorIDs);
        FIMStatusManager.changeStatus(FIMConstants.ENABLE_FIM, collectorIDStr);

        for (String collectorId : collectorIDStr) {
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(Long.valueOf(collectorId));
            AuditEntry auditEntry = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.ENABLED), lcDetails.getDeviceInfo().getDisplayname());
            auditEntry.commitEntry();
            // The request is keyed by the collector's host device ID. The collector ID is set on
            // it separately, so both reach LCUpdateRequestManager.
            Long deviceId = LogCollectorUtil.getCollectorHostId(Long.valueOf(collectorId));
            LCModifiedData modifiedData = new LCModifiedData(deviceId, LCModifiedCategory.FIM, LCModifiedOperation.ENABLE);
            modifiedData.setCollectorId(Long.valueOf(collectorId));
            LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
        }
    }

    /**
     * Same sequence as enableFIM, but with DISABLE_FIM, the DISABLED audit action and a DISABLE
     * operation. Changes to one path need matching changes in the other to keep them aligned.
     */
    public static void disableFIM(JSONArray collectorIDs, String platform) throws Exception{

        String[] collectorIDStr = JSONUtil.toStringArray(collectorIDs);
        FIMStatusManager.changeStatus(FIMConstants.DISABLE_FIM, collectorIDStr);

        for (String collectorId : collectorIDStr) {
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(Long.valueOf(collectorId));
            AuditEntry auditEntry = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.DISABLED), lcDetails.getDeviceInfo().getDisplayname());
            auditEntry.commitEntry();
            Long deviceId = LogCollectorUtil.getCollectorHostId(Long.valueOf(collectorId));
            LCModifiedData modifiedData = new LCModifiedData(deviceId, LCModifiedCategory.FIM, LCModifiedOperation.DISABLE);
            modifiedData.setCollectorId(Long.valueOf(collectorId));
            LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
        }
    }

    /**
     * All configuration rows are deleted before any per-collector work. Each collector then gets a
     * DISABLE request (not a delete operation) and a DELETED audit entry. The Linux uninstall runs
     * once after the loop, so an exception on any collector inside the loop skips the uninstall
     * for every collector.
     */
    public static void deleteFIM(JSONArray collectorIDs, String platform) throws Exception{

        String[] collectorIDStr = JSONUtil.toStringArray(collectorIDs);

        NotificationManager.getInstance().removeAutoAddedFIMDevice(collectorIDStr);
        // Each deleteFrom call runs the FIM log format delete and then removes the rows of the
        // named table whose AGENT_ID is in the list.
        FIMStatusManager.deleteFrom("FIM_AgentRequest", collectorIDStr);
        FIMStatusManager.deleteFrom("FIM_AgentTemplateMapping", collectorIDStr);

        List<LogCollectorDetails> linuxFIMList = new ArrayList<>();
        for (String collectorId : collectorIDStr) {
            Long deviceId = LogCollectorUtil.getCollectorHostId(Long.valueOf(collectorId));
            LCModifiedData modifiedData = new LCModifiedData(deviceId, LCModifiedCategory.FIM, LCModifiedOperation.DISABLE);
            modifiedData.setCollectorId(Long.valueOf(collectorId));
            LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(Long.valueOf(collectorId));

            AuditEntry auditEntry = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.DELETED), lcDetails.getDeviceInfo().getDisplayname());
            auditEntry.commitEntry();

            // Only collectors whose platform ID equals the Linux one are gathered. The others
            // still get the DISABLE request and the audit entry, but no uninstall.
            if (lcDetails.getPlatFormId().equals(LCPlatforms.LINUX.getPlatformId())) {
                linuxFIMList.add(lcDetails);
            }
        }

        // This call is still made when no collector is Linux; the list is then empty.
        RLCollectorHandler.getInstance().uninstall(linuxFIMList);
    }

    /**
     * Reads LAST_COLLECTION_STATUS for this collector from an ELAConfiguredLogCollection row whose
     * format identity is FIM. It returns 0 when no row matches and also when anything throws,
     * including a null status failing to unbox to int. A result of 0 therefore does not tell "not
     * configured" apart from "lookup failed".
     */
    public static int getStatus(long collector_id) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
            selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
            // Inner joins drop collection rows that have no configured format or format details.
            // Only rows tied to a format record can pass the FIM filter.
            selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"), "FIM", QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collector_id, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            Persistence persistence = PersistenceDBUtil.getPersistence();
            DataObject doo = persistence.get(selectQuery);
            if (doo.isEmpty()) {
                return 0;
            }
            // When several rows match, only the first returned value is used.
            return (Integer) doo.getFirstValue("ELAConfiguredLogCollection", "LAST_COLLECTION_STATUS");

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads every FIM collection row whose COLLECTOR_ID is in the array, sets its status, and
     * saves all the changes with a single persistence.update. For example, IDs {"3","7"} with
     * ENABLE_FIM set every FIM row of collectors 3 and 7 to
     * LogCollectionStatus.ENABLED.getStatus(). Collectors with no FIM row are skipped without any
     * error.
     */
    private static void changeStatus(boolean status, String[] agent_IdArr) throws Exception{
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
        selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"), "FIM", QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), agent_IdArr, QueryConstants.IN));
        selectQuery.setCriteria(criteria);
        Persistence persistence = PersistenceDBUtil.getPersistence();
        DataObject doo = persistence.get(selectQuery);
        Iterator itr = doo.getRows("ELAConfiguredLogCollection");
        while (itr.hasNext()) {
            Row hRow = (Row) itr.next();
            hRow.set("LAST_COLLECTION_STATUS", status == FIMConstants.ENABLE_FIM ? LogCollectionStatus.ENABLED.getStatus() : LogCollectionStatus.DISABLED.getStatus());
            // updateRow records the change in the DataObject; persistence.update below then writes
            // every changed row together.
            doo.updateRow(hRow);
        }
        persistence.update(doo);
    }

    /**
     * Deletes ELAConfiguredLogFormats rows whose format identity is FIM and whose device reaches,
     * through Hosts and ELANetworkNodeInfo, a log collector in the list. It then deletes, one at a
     * time, every row of tableName whose AGENT_ID is in the list. Because the table name goes
     * straight into the query, the named table must have an AGENT_ID column.
     */
    private static void deleteFrom(String tableName, String[] agent_IdArr) throws Exception{
            DeleteQuery deleteQuery = new DeleteQueryImpl("ELAConfiguredLogFormats");
            deleteQuery.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
            deleteQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
            // The join matches collectors to node info through MACHINE_IDENTITY, compared against
            // NODE_INFO_ID.
            deleteQuery.addJoin(new Join("ELANetworkNodeInfo", "ELALogCollectors", new String[] { "NODE_INFO_ID" }, new String[] { "MACHINE_IDENTITY" }, Join.INNER_JOIN));
            deleteQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"), "FIM", QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), agent_IdArr, QueryConstants.IN));
            deleteQuery.setCriteria(criteria);
            Persistence persistence = PersistenceDBUtil.getPersistence();
            persistence.delete(deleteQuery);
            // Rows are fetched first and then removed individually, each with its own
            // persistence.delete call.
            DataObject doo = persistence.get(tableName, new Criteria(new Column(tableName, "AGENT_ID"), agent_IdArr, QueryConstants.IN));
            Iterator itr = doo.getRows(tableName);
            while (itr.hasNext()) {
                Row slRow = (Row) itr.next();
                persistence.delete(slRow);
            }
    }
}
