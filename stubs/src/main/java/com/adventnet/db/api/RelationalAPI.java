// Stand-in for the maker's persistence framework: the relational layer over the embedded H2 database
// (connections, running selects and SQL).
package com.adventnet.db.api;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.persistence.PersistenceImpl;
import com.adventnet.persistence.PersistenceInitializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.sql.DataSource;

public class RelationalAPI {
    private static final RelationalAPI INSTANCE = new RelationalAPI();

    public static RelationalAPI getInstance() {
        return INSTANCE;
    }

    public DataSource getDataSource() {
        return PersistenceInitializer.getDataSource();
    }

    public Connection getConnection() throws SQLException {
        return getDataSource().getConnection();
    }

    public DataSet executeQuery(Query query, Connection connection) throws QueryConstructionException, SQLException {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        query.appendSQL(sb, params);
        PreparedStatement ps = connection.prepareStatement(sb.toString());
        try {
            PersistenceImpl.bind(ps, params);
            return new DataSet(ps, ps.executeQuery());
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
    }

    public DataSet executeQuery(String sql, Connection connection) throws SQLException {
        Statement st = connection.createStatement();
        try {
            return new DataSet(st, st.executeQuery(sql));
        } catch (SQLException e) {
            st.close();
            throw e;
        }
    }

    public int[] executeBatch(Statement statement) throws SQLException {
        return statement.executeBatch();
    }

    /** The SQL of a select with its values written in as SQL literals. */
    public String getSelectSQL(Query query) throws QueryConstructionException {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        query.appendSQL(sb, params);
        return PersistenceImpl.literalSQL(sb.toString(), params);
    }
}
