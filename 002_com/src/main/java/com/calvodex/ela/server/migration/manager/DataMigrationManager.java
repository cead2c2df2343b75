/*
 * Reads every row of the DataMigrationStatus table and, for each, creates the class named in its
 * MIGRATION_HANDLER column by reflection and starts it on a new thread. A single instance is
 * created when the class loads and is reached through getInstance. run returns once the threads
 * are started and does not wait for them.
 */
package com.calvodex.ela.server.migration.manager;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.migration.handler.DataMigrationHandler;

import java.util.Iterator;
import java.util.logging.Logger;

public class DataMigrationManager {
    private static final Logger LOGGER = Logger.getLogger(DataMigrationManager.class.getName());

    /**
     * Created eagerly when the class loads; the private constructor keeps this as the only
     * instance.
     */
    private static DataMigrationManager migrationManager = new DataMigrationManager();

    private DataMigrationManager() {

    }

    public static DataMigrationManager getInstance() {
        return migrationManager;
    }

    public void run() {
        LOGGER.info("starting migration...");
        try {
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("DataMigrationStatus"));
            // A null table name with "*" selects every column of the queried table.
            query.addSelectColumn(Column.getColumn(null, "*"));
            DataObject doo = PersistenceDBUtil.getPersistence().get(query);
            Iterator it = doo.getRows("DataMigrationStatus");
            while (it.hasNext()) {
                Row row = (Row) it.next();
                try {
                    String handler = row.get("MIGRATION_HANDLER").toString();
                    // The named class needs a public no-argument constructor and must be a
                    // DataMigrationHandler; because it is passed to Thread it is also a Runnable.
                    DataMigrationHandler migrationHandler = (DataMigrationHandler) Class.forName(handler).newInstance();
                    Thread individualMigThread = new Thread(migrationHandler);
                    // Each handler runs concurrently with the others, in no fixed order, and is
                    // never joined.
                    individualMigThread.start();
                } catch (Exception e) {
                    LOGGER.severe("exception in data migration" + e.getMessage());
                }
            }
        } catch (Exception e) {
            // A bad row (unknown class, failed cast, null column) is logged and skipped, so later
            // rows still start. Threads that already started keep running.
            LOGGER.severe("exception in data migration" + e.getMessage());
        }
    }

}
