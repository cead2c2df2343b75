package com.calvodex.ela.server.migration.handler;

/**
 * A data migration named in a DataMigrationStatus row (MIGRATION_HANDLER); DataMigrationManager
 * creates it by its no-argument constructor and runs it on its own thread.
 */
public interface DataMigrationHandler extends Runnable {
}
