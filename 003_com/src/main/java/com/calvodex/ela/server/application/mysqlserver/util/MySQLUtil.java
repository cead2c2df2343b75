package com.calvodex.ela.server.application.mysqlserver.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The configured MySQL servers (MySQLServers, their logs through MySQLServerLogMapping and
 * MySQLLogInfo, their credentials in MySQLCredentialConfigInfo) and the record of each
 * collection run (MySQLLogAuditDetails).
 */
public class MySQLUtil {

    /** MySQLServers with its credential, logs and their mapping; the caller sets the criteria. */
    public static SelectQuery getMySQLServersQuery() {
        SelectQuery query = new SelectQueryImpl(Table.getTable("MySQLServers"));
        query.addJoin(new Join("MySQLServers", "MySQLCredentialConfigInfo", new String[] {"SERVER_ID"}, new String[] {"CONFIGURED_SERVER_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("MySQLServers", "MySQLServerLogMapping", new String[] {"SERVER_ID"}, new String[] {"SERVER_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("MySQLServerLogMapping", "MySQLLogInfo", new String[] {"LOG_ID"}, new String[] {"LOG_ID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn(null, "*"));
        return query;
    }

    /** The logs of the servers, by server. */
    public static Map<Long, Set<Row>> getLogDetails(Set<Long> serverIds) throws DataAccessException {
        Map<Long, Set<Row>> logs = new HashMap<Long, Set<Row>>();
        for (Long serverId : serverIds) {
            logs.put(serverId, new HashSet<Row>());
        }
        if (serverIds.isEmpty()) {
            return logs;
        }
        SelectQuery query = getMySQLServersQuery();
        query.setCriteria(new Criteria(Column.getColumn("MySQLServers", "SERVER_ID"), serverIds.toArray(new Long[0]), QueryConstants.IN));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
        Iterator<?> mappings = dobj.getRows("MySQLServerLogMapping");
        while (mappings.hasNext()) {
            Row mapping = (Row) mappings.next();
            Row log = dobj.getRow("MySQLLogInfo", new Criteria(Column.getColumn("MySQLLogInfo", "LOG_ID"), mapping.get("LOG_ID"), QueryConstants.EQUAL));
            if (log != null) {
                logs.computeIfAbsent((Long) mapping.get("SERVER_ID"), k -> new HashSet<Row>()).add(log);
            }
        }
        return logs;
    }

    /** The device names (lower case) of the configured servers, by port. */
    public static Map<Integer, List<String>> getAllMySQLInstances() throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("MySQLServers"));
        query.addJoin(new Join("MySQLServers", "AppResources", new String[] {"APP_ID"}, new String[] {"APPID"}, Join.INNER_JOIN));
        query.addJoin(new Join("AppResources", "Hosts", new String[] {"HOSTID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn(null, "*"));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
        Map<Integer, List<String>> instances = new HashMap<Integer, List<String>>();
        Iterator<?> servers = dobj.getRows("MySQLServers");
        while (servers.hasNext()) {
            Row server = (Row) servers.next();
            Row app = dobj.getRow("AppResources", new Criteria(Column.getColumn("AppResources", "APPID"), server.get("APP_ID"), QueryConstants.EQUAL));
            Row host = app == null ? null : dobj.getRow("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_ID"), app.get("HOSTID"), QueryConstants.EQUAL));
            if (host != null && server.get("PORT") != null) {
                instances.computeIfAbsent(((Number) server.get("PORT")).intValue(), k -> new ArrayList<String>()).add(String.valueOf(host.get("HOST_NAME")).toLowerCase());
            }
        }
        return instances;
    }

    /** The latest run of the server for the log the criteria names; null if it never ran. */
    public static Row getLastAuditRow(Long serverId, Criteria logCriteria) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("MySQLLogAuditDetails"));
        query.addSelectColumn(Column.getColumn("MySQLLogAuditDetails", "*"));
        query.setCriteria(new Criteria(Column.getColumn("MySQLLogAuditDetails", "SERVER_ID"), serverId, QueryConstants.EQUAL).and(logCriteria));
        query.addSortColumn(new SortColumn(Column.getColumn("MySQLLogAuditDetails", "AUDIT_ID"), false));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
        return dobj.isEmpty() ? null : dobj.getFirstRow("MySQLLogAuditDetails");
    }

    /** Starts the record of a run (status 12194, queued). */
    public static Long createAndGetAuditId(Long serverId, Long logId) throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
        Row row = new Row("MySQLLogAuditDetails");
        row.set("SERVER_ID", serverId);
        row.set("LOG_ID", logId);
        row.set("STATUS", 12194L);
        dobj.addRow(row);
        dobj = PersistenceDBUtil.getPersistence().add(dobj);
        return (Long) dobj.getFirstValue("MySQLLogAuditDetails", "AUDIT_ID");
    }

    /** Updates the record of a run; null values leave the stored ones. */
    public static void updateAuditStatus(Long auditId, Long status, Long startTime, Long endTime, String fileName, Long readCount, Long cumulativeCount,
            String lastReadLine, String headerFields, Long alreadyReadSize) throws DataAccessException {
        UpdateQuery update = new UpdateQueryImpl("MySQLLogAuditDetails");
        update.setCriteria(new Criteria(Column.getColumn("MySQLLogAuditDetails", "AUDIT_ID"), auditId, QueryConstants.EQUAL));
        setIfNotNull(update, "STATUS", status);
        setIfNotNull(update, "START_TIME", startTime);
        setIfNotNull(update, "END_TIME", endTime);
        setIfNotNull(update, "FILE_NAME", fileName);
        setIfNotNull(update, "READ_COUNT", readCount);
        setIfNotNull(update, "CUMULATIVE_COUNT", cumulativeCount);
        setIfNotNull(update, "LAST_READ_LINE", lastReadLine);
        setIfNotNull(update, "HEADER_FIELDS", headerFields);
        setIfNotNull(update, "ALREADY_READ_SIZE", alreadyReadSize);
        PersistenceDBUtil.getPersistence().update(update);
    }

    private static void setIfNotNull(UpdateQuery update, String column, Object value) {
        if (value != null) {
            update.setUpdateColumn(column, value);
        }
    }

    public static void updateLogStatus(Long logId, Long status) throws DataAccessException {
        UpdateQuery update = new UpdateQueryImpl("MySQLLogInfo");
        update.setCriteria(new Criteria(Column.getColumn("MySQLLogInfo", "LOG_ID"), logId, QueryConstants.EQUAL));
        update.setUpdateColumn("STATUS", status);
        PersistenceDBUtil.getPersistence().update(update);
    }
}
