// Stand-in for the maker's persistence framework: opens the embedded H2 database (PostgreSQL mode) and,
// on first start, creates the schema from /conf/schema.sql on the classpath.
package com.adventnet.persistence;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.sql.DataSource;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.jdbcx.JdbcDataSource;

public class PersistenceInitializer {
    private static final Logger LOGGER = Logger.getLogger(PersistenceInitializer.class.getName());
    private static final String SCHEMA = "conf/schema.sql";
    /** Words H2 takes as keywords that the code uses as column names. */
    private static final List<String> NON_KEYWORD_LIST = Arrays.asList("KEY", "VALUE", "YEAR", "MONTH", "INTERVAL");
    private static final String NON_KEYWORDS = "NON_KEYWORDS=" + String.join(",", NON_KEYWORD_LIST);
    private static JdbcConnectionPool pool;

    /**
     * Opens the database named by the system property db.url (default
     * jdbc:h2:&lt;server.home&gt;/db/security;MODE=PostgreSQL;NON_KEYWORDS=...;AUTO_SERVER=TRUE) and creates the schema when the database has no table yet.
     * Does nothing when the database is already open.
     */
    public static synchronized void startDB() throws PersistenceException {
        if (pool != null) {
            return;
        }
        String url = url();
        JdbcConnectionPool p = JdbcConnectionPool.create(url, "sa", "");
        p.setMaxConnections(200);
        try (Connection c = p.getConnection()) {
            if (!hasTables(c)) {
                if (PersistenceInitializer.class.getClassLoader().getResource(SCHEMA) == null) {
                    throw new PersistenceException("The schema file /" + SCHEMA + " is not on the classpath");
                }
                LOGGER.log(Level.INFO, "Creating the database schema from /{0} in {1}", new Object[] {SCHEMA, url});
                try (Statement st = c.createStatement()) {
                    st.execute("RUNSCRIPT FROM 'classpath:/" + SCHEMA + "' CHARSET 'UTF-8'");
                }
                moveIdentitiesPastRows(c);
            }
        } catch (SQLException e) {
            p.dispose();
            throw new PersistenceException("Cannot open the database " + url + ": " + e.getMessage(), e);
        }
        pool = p;
        LOGGER.log(Level.INFO, "Database opened: {0}", url);
    }

    private static String url() {
        String home = System.getProperty("server.home", ".");
        // AUTO_SERVER: the native log collector (runSEC.sh) reads the same database from its own process.
        return System.getProperty("db.url", "jdbc:h2:" + new File(home, "db/security").getAbsolutePath() + ";MODE=PostgreSQL;" + NON_KEYWORDS + ";AUTO_SERVER=TRUE");
    }

    /** True while the JVM runs its exit hooks. */
    private static boolean exiting() {
        Thread probe = new Thread(() -> { });
        try {
            Runtime.getRuntime().addShutdownHook(probe);
            Runtime.getRuntime().removeShutdownHook(probe);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** The program's start: opens the database (see startDB). */
    public static void initialize() throws PersistenceException {
        startDB();
    }

    /** Closes the database. */
    public static synchronized void stopDB() {
        if (pool != null) {
            pool.dispose();
            pool = null;
        }
    }

    /** True for a keyword that the database is opened with as a non-keyword (a column name written unquoted). */
    public static boolean isNonKeyword(String word) {
        return NON_KEYWORD_LIST.contains(word.toUpperCase(Locale.ROOT));
    }

    /**
     * The open database; once the program has stopped, its exit hooks still reach the database (as the host's database server
     * outlives the program), each connection on its own, so the database closes with the last one and keeps what they stored.
     */
    public static DataSource getDataSource() {
        if (pool == null && exiting()) {
            JdbcDataSource own = new JdbcDataSource();
            own.setURL(url());
            own.setUser("sa");
            return own;
        }
        if (pool == null) {
            try {
                startDB();
            } catch (PersistenceException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return pool;
    }

    private static boolean hasTables(Connection c) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()")) {
            return rs.next() && rs.getInt(1) > 0;
        }
    }

    /** Rows the schema file inserts with their ids given: the id sequences restart past them. */
    private static void moveIdentitiesPastRows(Connection c) throws SQLException {
        List<String[]> ids = new ArrayList<>();
        try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA() AND IS_IDENTITY = 'YES'");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ids.add(new String[] {rs.getString(1), rs.getString(2)});
            }
        }
        for (String[] id : ids) {
            PersistenceImpl.setIdentityBase(c, id[0], id[1], PersistenceImpl.identityBase(c, id[0], id[1]));
        }
    }

    /** Called with the configuration folder before the server starts: opens the database. */
    public static void initializeDB(String confDir) throws PersistenceException {
        startDB();
    }

    /** The database is up once initializeDB has run; nothing more to start. */
    public static void initializeMickey(boolean startAll) throws PersistenceException {
        startDB();
    }

    /** The database settings: DBName is postgres (H2 runs in PostgreSQL mode); others come from system properties. */
    public static String getConfigurationValue(String name) {
        if ("DBName".equals(name)) {
            return "postgres";
        }
        return System.getProperty(name);
    }
}
