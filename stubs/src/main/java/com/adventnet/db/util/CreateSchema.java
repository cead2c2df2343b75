// Stand-in for the maker's persistence framework: creates tables from SQL in the embedded H2 database.
// createSchemas runs the given SQL statements; createTables runs the CREATE statements of /conf/schema.sql.
package com.adventnet.db.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import javax.sql.DataSource;
import org.h2.tools.RunScript;
import org.h2.util.ScriptReader;

public class CreateSchema {
    private final DataSource dataSource;

    public CreateSchema(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void createSchemas(boolean createTables, boolean ignoreErrors, InputStream sql) throws SQLException {
        try (Connection c = dataSource.getConnection(); InputStreamReader in = new InputStreamReader(sql, StandardCharsets.UTF_8)) {
            RunScript.execute(c, in);
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        } catch (SQLException e) {
            if (!ignoreErrors) {
                throw e;
            }
        }
    }

    /** Runs the CREATE statements of /conf/schema.sql, so tables dropped since the first start come back. */
    public void createTables(String moduleName) throws SQLException {
        InputStream in = CreateSchema.class.getResourceAsStream("/conf/schema.sql");
        if (in == null) {
            return;
        }
        try (Connection c = dataSource.getConnection(); Statement st = c.createStatement();
                ScriptReader reader = new ScriptReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String sql;
            while ((sql = reader.readStatement()) != null) {
                if (sql.trim().toUpperCase().startsWith("CREATE")) {
                    st.execute(sql);
                }
            }
        }
    }
}
