// Stand-in for the maker's persistence framework: the id sequence of a table column ("Table.COLUMN"),
// kept as the H2 identity of that column.
package com.adventnet.db.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.PersistenceException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LongSequenceGenerator {
    protected String name;
    /** The last value handed out (the next id is currVal + 1). */
    protected long currVal;
    private String table;
    private String column;

    public void init(String name) throws PersistenceException {
        this.name = name;
        int dot = name.indexOf('.');
        if (dot < 0) {
            throw new PersistenceException("Sequence name is not Table.COLUMN: " + name);
        }
        table = name.substring(0, dot);
        column = name.substring(dot + 1);
        try (Connection c = RelationalAPI.getInstance().getConnection();
                PreparedStatement ps = c.prepareStatement("SELECT IDENTITY_BASE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            ps.setString(1, table.toUpperCase());
            ps.setString(2, column.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                currVal = rs.next() && rs.getObject(1) != null ? rs.getLong(1) - 1 : 0;
            }
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read the sequence " + name, e);
        }
    }

    /** Moves the sequence so the next id is value + 1. */
    public void setValue(long value) throws DataAccessException {
        try (Connection c = RelationalAPI.getInstance().getConnection(); Statement st = c.createStatement()) {
            st.execute("ALTER TABLE " + table + " ALTER COLUMN " + column + " RESTART WITH " + (value + 1));
            currVal = value;
        } catch (SQLException e) {
            throw new DataAccessException("Cannot set the sequence " + name, e);
        }
    }
}
