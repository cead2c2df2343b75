package com.calvodex.ela.server.distributed;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataAccessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies on the admin server what one managed server sent (see ManagedServerSyncHandler): the
 * queued deletes and updates, the new rows of each synced table and the domain changes, in one
 * transaction. One sync is processed at a time.
 */
class AdminServerSyncHandler {

    private static final Object LOCK = new Object();
    private static final Pattern STATEMENT_TABLE = Pattern.compile("(?:DELETE FROM|UPDATE) +([A-Za-z_][A-Za-z0-9_]*)(?: |$)", Pattern.CASE_INSENSITIVE);
    private static final Pattern STATEMENT_TOKEN = Pattern.compile("\\s*(?:TIMESTAMP '([^']*)'|'([^']*(?:''[^']*)*)'|X'([0-9A-Fa-f]*)'|(-?[0-9]+(?:\\.[0-9]+)?(?:E-?[0-9]+)?)"
            + "|([A-Za-z_][A-Za-z0-9_]*|\"[A-Za-z0-9_]+\")|(<>|>=|<=|[=<>(),.]))\\s*");
    private static final Set<String> PARENTHESIS_AFTER = new HashSet<String>(Arrays.asList("WHERE", "AND", "OR", "NOT", "IN", "ON", "UPPER", "CAST"));
    private static Long startIDInProcess = null;

    private final long startID;
    private final Long collectorID;

    private AdminServerSyncHandler(long startID, Long collectorID) {
        this.startID = startID;
        this.collectorID = collectorID;
    }

    static AdminServerSyncHandler getSingleInstance(Long startID) throws DistributedSystemException.SyncAlreadyRunningException,
            DistributedSystemException.ResourceNotFreeException, DistributedSystemException.ManagedServerNotFoundException {
        Long collectorID = DistributedSystemUtil.AdminServerUtil.getCollectorIDFromStartID(startID);
        if (collectorID == null) {
            throw new DistributedSystemException.ManagedServerNotFoundException("No managed server for startID " + startID);
        }
        synchronized (LOCK) {
            if (startIDInProcess != null) {
                if (startIDInProcess.equals(startID)) {
                    throw new DistributedSystemException.SyncAlreadyRunningException("Sync already running for startID " + startID);
                }
                throw new DistributedSystemException.ResourceNotFreeException("Sync of startID " + startIDInProcess + " in process, startID " + startID + " has to wait");
            }
            startIDInProcess = startID;
        }
        return new AdminServerSyncHandler(startID, collectorID);
    }

    void releaseDataProcessor() {
        synchronized (LOCK) {
            if (startIDInProcess != null && startIDInProcess == startID) {
                startIDInProcess = null;
            }
        }
    }

    /**
     * STATUS_CODE 1 when everything was applied; 6 or 7 for a duplicate or foreign key error and
     * 2 for any other failure, with nothing applied.
     */
    JSONObject processSyncData(BufferedReader reader, Short syncType) throws JSONException {
        JSONObject status = new JSONObject();
        boolean fullSync = syncType != null && syncType == DistributedSystemConstants.Servlet.SYNC_TYPE_FULL;
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            try {
                apply(connection, reader, fullSync);
                connection.commit();
            } catch (SQLException | IOException | RuntimeException e) {
                connection.rollback();
                throw e;
            } finally {
                connection.setAutoCommit(autoCommit);
            }
            status.put(DistributedSystemConstants.StatusCode.STATUS_CODE, DistributedSystemConstants.StatusCode.SYNC_SUCCEEDED);
            status.put(DistributedSystemConstants.StatusCode.EXCEPTION_MESSAGE, DistributedSystemConstants.StatusCode.NO_EXCEPTION_MESSAGE);
            DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.SUCCESS,
                    DistributedSystemUtil.translateI18NKey("Collector.Setting.Collection.Succ"));
        } catch (Exception e) {
            DistributedSystemUtil.log(e);
            String message = String.valueOf(e.getMessage());
            String lower = message.toLowerCase(Locale.ENGLISH);
            short code = lower.contains(DistributedSystemConstants.Strings.DUPLICATE_KEY_STRING) ? DistributedSystemConstants.StatusCode.DUPLICATE_KEY_ERROR
                    : lower.contains(DistributedSystemConstants.Strings.FOREIGN_KEY_STRING) ? DistributedSystemConstants.StatusCode.FOREIGN_KEY_ERROR
                    : DistributedSystemConstants.StatusCode.SYNC_FAILED;
            status.put(DistributedSystemConstants.StatusCode.STATUS_CODE, code);
            status.put(DistributedSystemConstants.StatusCode.EXCEPTION_MESSAGE, message);
            DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.FAILED, message);
        }
        return status;
    }

    private void apply(Connection connection, BufferedReader reader, boolean fullSync) throws SQLException, IOException, JSONException {
        String section = null;
        String table = null;
        String idColumn = null;
        boolean keyed = true;
        Set<String> cleared = new HashSet<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty()) {
                continue;
            }
            if (line.endsWith("=Start")) {
                section = line.substring(0, line.indexOf('='));
            } else if (line.endsWith("Processing=Completed")) {
                section = null;
            } else if (line.equals(DistributedSystemSyncUtil.TABLE_DATA_COMPLETED)) {
                table = null;
            } else if (line.startsWith(DistributedSystemSyncUtil.TABLE_DATA)) {
                String[] tableAndColumn = line.substring(DistributedSystemSyncUtil.TABLE_DATA.length()).split(",", 2);
                table = syncedTable(identifier(tableAndColumn[0]));
                idColumn = identifier(tableAndColumn[1]);
                // A table its id column does not key (HostGroupMapping: a host's rows, one a group)
                // matches a row on all its columns.
                keyed = isPrimaryKey(connection, table, idColumn);
                if (fullSync && cleared.add(table)) {
                    deleteBlock(connection, table, idColumn);
                }
            } else if (line.startsWith("NoDataFor=")) {
                continue;
            } else if (table != null) {
                upsert(connection, table, keyed ? idColumn : null, new JSONObject(line));
            } else if ("ADChangesProcessing".equals(section)) {
                upsert(connection, DistributedSystemConstants.Tables.DiscoveryChanges.DISCOVERY_SYNC_CHANGES,
                        DistributedSystemConstants.Tables.DiscoveryChanges.ID, new JSONObject(line));
            } else if ("deleteSQLsProcessing".equals(section) || "updateSQLsProcessing".equals(section)) {
                String statementText = line.trim();
                String verb = "deleteSQLsProcessing".equals(section) ? "DELETE FROM " : "UPDATE ";
                Matcher head = STATEMENT_TABLE.matcher(statementText);
                if (!statementText.toUpperCase(Locale.ENGLISH).startsWith(verb) || !head.lookingAt() || !isKeptInStep(head.group(1))) {
                    throw new IOException("Unexpected statement in " + section + " : " + statementText);
                }
                List<Object> values = new ArrayList<Object>();
                try (PreparedStatement statement = connection.prepareStatement(parameterized(statementText, values))) {
                    for (int i = 0; i < values.size(); i++) {
                        statement.setObject(i + 1, values.get(i));
                    }
                    statement.execute();
                }
            }
        }
    }

    /**
     * A full sync replaces what the admin server holds of this managed server's ID block.
     */
    private void deleteBlock(Connection connection, String table, String idColumn) throws SQLException {
        long blockStart = startID / DistributedSystemConstants.Limits.ENTERPRISE_START_COUNT * DistributedSystemConstants.Limits.ENTERPRISE_START_COUNT;
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM " + table + " WHERE " + idColumn + " >= ? AND " + idColumn + " < ?")) {
            statement.setLong(1, blockStart);
            statement.setLong(2, blockStart + DistributedSystemConstants.Limits.ENTERPRISE_START_COUNT);
            statement.executeUpdate();
        }
    }

    /**
     * A null idColumn matches the row on all its columns.
     */
    private void upsert(Connection connection, String table, String idColumn, JSONObject row) throws SQLException, JSONException {
        List<String> columns = new ArrayList<String>();
        Iterator keys = row.keys();
        while (keys.hasNext()) {
            columns.add(identifier((String) keys.next()));
        }
        List<String> keyColumns = idColumn != null ? Collections.singletonList(idColumn.toUpperCase(Locale.ENGLISH)) : columns;
        StringBuilder update = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            update.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
        }
        for (int i = 0; i < keyColumns.size(); i++) {
            update.append(i == 0 ? " WHERE " : " AND ").append(keyColumns.get(i)).append(" = ?");
        }
        int updated;
        try (PreparedStatement statement = connection.prepareStatement(update.toString())) {
            int index = bind(statement, columns, row);
            bind(statement, keyColumns, row, index);
            updated = statement.executeUpdate();
        }
        if (updated > 0) {
            return;
        }
        StringBuilder insert = new StringBuilder("INSERT INTO ").append(table).append(" (").append(String.join(", ", columns)).append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            insert.append(i == 0 ? "?" : ", ?");
        }
        insert.append(")");
        try (PreparedStatement statement = connection.prepareStatement(insert.toString())) {
            bind(statement, columns, row);
            statement.executeUpdate();
        }
    }

    private static boolean isPrimaryKey(Connection connection, String table, String column) throws SQLException {
        try (ResultSet keys = connection.getMetaData().getPrimaryKeys(null, null, table.toUpperCase(Locale.ENGLISH))) {
            while (keys.next()) {
                if (column.equalsIgnoreCase(keys.getString("COLUMN_NAME"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the tables a managed server sends take rows from the stream: those of ASTableSyncInfo
     * (the same rows on both servers) and the host tables sent with HostDetails.
     */
    private static String syncedTable(String table) throws IOException {
        try {
            if (DistributedSystemProperties.getInstance().getTablesToSyncMap().containsKey(table) || ManagedServerSyncHandler.specialTables.containsKey(table)) {
                return table;
            }
        } catch (DataAccessException e) {
            throw new IOException(e);
        }
        throw new IOException("Unexpected table in the sync data : " + table);
    }

    /**
     * The tables whose updates and deletes a managed server queues for the admin server
     * (DistributedSystemUtil.ManagedServerUtil.bindDeleteUpdateNotificationListener).
     */
    private static boolean isKeptInStep(String table) {
        for (String name : DistributedSystemConstants.Lists.CLEANABLE_TABLE_NAMES) {
            if (name.equalsIgnoreCase(table)) {
                return true;
            }
        }
        return DistributedSystemConstants.Tables.ELANetworkNodeInfo.TABLE_NAME.equalsIgnoreCase(table);
    }

    /**
     * The queued statement with each value its persistence wrote in (PersistenceImpl.literalSQL:
     * a quoted string, TIMESTAMP '...', X'...', a number) replaced by "?" and added to values.
     * Besides values it may hold only names, comparisons, commas, dots and parentheses, and a
     * parenthesis may open only after one of PARENTHESIS_AFTER (the groupings, IN lists, UPPER and
     * CAST that criteria are written with), so no other function or statement can run.
     */
    private static String parameterized(String statementText, List<Object> values) throws IOException {
        StringBuilder sql = new StringBuilder();
        Matcher token = STATEMENT_TOKEN.matcher(statementText);
        String previous = "";
        for (int at = 0; at < statementText.length(); at = token.end()) {
            token.region(at, statementText.length());
            if (!token.lookingAt() || "(".equals(token.group(6)) && !"(".equals(previous) && !PARENTHESIS_AFTER.contains(previous)) {
                throw new IOException("Unexpected text at " + at + " in the statement : " + statementText);
            }
            if (token.group(1) != null) {
                values.add(Timestamp.valueOf(token.group(1)));
            } else if (token.group(2) != null) {
                values.add(token.group(2).replace("''", "'"));
            } else if (token.group(3) != null) {
                values.add(HexFormat.of().parseHex(token.group(3)));
            } else if (token.group(4) != null) {
                values.add(new BigDecimal(token.group(4)));
            }
            boolean value = token.group(5) == null && token.group(6) == null;
            sql.append(value ? " ? " : token.group());
            previous = value ? "?" : token.group(5) != null ? token.group(5).toUpperCase(Locale.ENGLISH) : token.group(6);
        }
        return sql.toString();
    }

    /**
     * Table and column names arrive in the stream, so only plain names are accepted.
     */
    private static String identifier(String name) throws JSONException {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new JSONException("Invalid table or column name : " + name);
        }
        return name;
    }

    private static int bind(PreparedStatement statement, List<String> columns, JSONObject row) throws SQLException, JSONException {
        return bind(statement, columns, row, 1);
    }

    private static int bind(PreparedStatement statement, List<String> columns, JSONObject row, int index) throws SQLException, JSONException {
        for (String column : columns) {
            statement.setObject(index++, value(row, column));
        }
        return index;
    }

    private static Object value(JSONObject row, String column) throws JSONException {
        Object value = row.opt(column);
        return (value == null || value == JSONObject.NULL) ? null : value;
    }
}
