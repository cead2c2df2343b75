package com.calvodex.ela.server.distributed;

import com.adventnet.db.api.RelationalAPI;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes table rows for the admin server: a "tableData=TABLE,ID_COLUMN" line, one JSON object a
 * row (column name to value), then "tableData=Completed". AdminServerSyncHandler reads the same
 * form.
 */
class DistributedSystemSyncUtil {

    static final String TABLE_DATA = "tableData=";
    static final String TABLE_DATA_COMPLETED = "tableData=Completed";

    /**
     * The rows whose ID column lies in (range[0], range[1]].
     */
    void copyDataToOutputStream(String tableName, String columnName, long[] range, OutputStream outputStream) throws SQLException, IOException {
        String sql = "SELECT * FROM " + tableName + " WHERE " + columnName + " > ? AND " + columnName + " <= ? ORDER BY " + columnName;
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setLong(1, range[0]);
            statement.setLong(2, range[1]);
            writeRows(tableName, columnName, statement, outputStream);
        }
    }

    /**
     * The rows of tableName whose ID column names a row of the reference table whose flag column
     * holds flagValue, e.g. the hosts not yet synced (HostDetails.ISSYNCED = 0).
     */
    void copyDataToOutputStream(String tableName, String columnName, String referenceTable, String referenceColumn, String flagColumn,
                                String flagValue, OutputStream outputStream) throws SQLException, IOException {
        String sql = "SELECT * FROM " + tableName + " WHERE " + columnName + " IN (SELECT " + referenceColumn + " FROM " + referenceTable
                + " WHERE " + flagColumn + " = ?) ORDER BY " + columnName;
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, flagValue);
            writeRows(tableName, columnName, statement, outputStream);
        }
    }

    private void writeRows(String tableName, String columnName, PreparedStatement statement, OutputStream outputStream) throws SQLException, IOException {
        outputStream.write((TABLE_DATA + tableName + "," + columnName + "\n").getBytes(StandardCharsets.UTF_8));
        try (ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    Object value = resultSet.getObject(i);
                    // Dates, times and timestamps travel in their JDBC text form, which the admin
                    // server's columns of the same type take back.
                    if (value instanceof java.util.Date) {
                        value = value.toString();
                    }
                    try {
                        row.put(metaData.getColumnLabel(i).toUpperCase(), value == null ? JSONObject.NULL : value);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                outputStream.write((row.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        outputStream.write((TABLE_DATA_COMPLETED + "\n").getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
    }
}
