// Stand-in for the maker's persistence framework: the id sequence of a table column ("Table.COLUMN"),
// kept as the H2 identity of that column; it starts past the column's stored ids and past the batch end
// that SeqGenState keeps for the sequence.
package com.adventnet.db.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.PersistenceException;
import com.adventnet.persistence.PersistenceImpl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
        long batchEnd = 0;
        try (Connection c = RelationalAPI.getInstance().getConnection()) {
            currVal = PersistenceImpl.identityBase(c, table, column) - 1;
            try (PreparedStatement ps = c.prepareStatement("SELECT MAX(CURRENTBATCHEND) FROM SeqGenState WHERE SEQNAME = ?")) {
                ps.setString(1, name);
                try (ResultSet rs = ps.executeQuery()) {
                    batchEnd = rs.next() ? rs.getLong(1) : 0;
                }
            }
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read the sequence " + name, e);
        }
        if (batchEnd > currVal) {
            try {
                setValue(batchEnd);
            } catch (DataAccessException e) {
                throw new PersistenceException(e.getMessage(), e);
            }
        }
    }

    /** Moves the sequence so the next id is value + 1. */
    public void setValue(long value) throws DataAccessException {
        try (Connection c = RelationalAPI.getInstance().getConnection()) {
            PersistenceImpl.setIdentityBase(c, table, column, value + 1);
            currVal = value;
        } catch (SQLException e) {
            throw new DataAccessException("Cannot set the sequence " + name, e);
        }
    }
}
