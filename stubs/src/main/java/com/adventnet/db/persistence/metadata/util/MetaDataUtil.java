// Stand-in for the maker's persistence framework: table definitions read from H2's INFORMATION_SCHEMA (cached).
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDataUtil {
    private static final Map<String, TableDefinition> CACHE = new ConcurrentHashMap<>();

    /** The definition of the table, or null when the database has no such table. */
    public static TableDefinition getTableDefinitionByName(String tableName) throws MetaDataException {
        String key = tableName.toUpperCase();
        TableDefinition td = CACHE.get(key);
        if (td != null) {
            return td;
        }
        try (Connection c = RelationalAPI.getInstance().getConnection()) {
            td = read(c, tableName, key);
        } catch (SQLException e) {
            throw new MetaDataException("Cannot read the definition of " + tableName, e);
        }
        if (td != null) {
            CACHE.put(key, td);
        }
        return td;
    }

    /** Forgets the cached definition of a table (after it is created, changed or dropped). */
    public static void removeTableDefinition(String tableName) {
        CACHE.remove(tableName.toUpperCase());
    }

    private static TableDefinition read(Connection c, String tableName, String key) throws SQLException {
        TableDefinition td = null;
        try (PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, IS_NULLABLE, IS_IDENTITY, REMARKS"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
            ps.setString(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (td == null) {
                        td = new TableDefinition();
                        td.setTableName(tableName);
                    }
                    ColumnDefinition cd = new ColumnDefinition();
                    cd.setColumnName(rs.getString(1));
                    cd.setDataType(rs.getString(2));
                    long len = rs.getLong(3);
                    cd.setMaxLength(rs.wasNull() || len > Integer.MAX_VALUE ? -1 : (int) len);
                    cd.setNullable("YES".equals(rs.getString(4)));
                    cd.setIdentity("YES".equals(rs.getString(5)));
                    cd.setDescription(rs.getString(6));
                    td.addColumnDefinition(cd);
                }
            }
        }
        if (td == null) {
            return null;
        }
        PrimaryKeyDefinition pk = new PrimaryKeyDefinition();
        pk.setTableName(tableName);
        try (PreparedStatement ps = c.prepareStatement("SELECT tc.CONSTRAINT_NAME, k.COLUMN_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME"
                + " WHERE tc.CONSTRAINT_TYPE = 'PRIMARY KEY' AND tc.TABLE_SCHEMA = SCHEMA() AND tc.TABLE_NAME = ? ORDER BY k.ORDINAL_POSITION")) {
            ps.setString(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    pk.setName(rs.getString(1));
                    pk.addColumnName(rs.getString(2));
                }
            }
        }
        td.setPrimaryKey(pk);
        return td;
    }
}
