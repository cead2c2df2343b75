package com.calvodex.ela.server.distributed;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Files;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * What this server is in the distributed setup, read from enterprise.txt (server.type AS or DS,
 * server.startidrange, ...) and troubleshooting/build.properties. Without enterprise.txt the
 * server is a standalone one. reinitialize() reads the files again after they were rewritten.
 */
public class DistributedSystemProperties {

    public static final Logger LOGGER = Logger.getLogger(DistributedSystemConstants.Strings.DISTRIBUTED_LOGGER_NAME);

    private static DistributedSystemProperties instance = null;

    private final Properties enterpriseProperties;
    private final String serverType;
    private final String buildNumber;
    private LinkedHashMap<String, String> tablesToSyncMap = null;

    private DistributedSystemProperties() {
        Properties properties = new Properties();
        if (new File(Files.Enterprise.PATH).exists()) {
            try {
                properties = DistributedSystemUtil.getPropertiesFromFile(Files.Enterprise.PATH);
            } catch (IOException e) {
                DistributedSystemUtil.log(e);
            }
        }
        enterpriseProperties = properties;
        serverType = properties.getProperty(Files.Enterprise.SERVER_TYPE);
        String build = null;
        try {
            build = DistributedSystemUtil.getBuildNumber();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read the build number from {0}", Files.Build.PATH);
        }
        buildNumber = build;
    }

    public static synchronized DistributedSystemProperties getInstance() {
        if (instance == null) {
            instance = new DistributedSystemProperties();
        }
        return instance;
    }

    public static synchronized void reinitialize() {
        instance = new DistributedSystemProperties();
    }

    public Properties getEnterpriseProperties() {
        return enterpriseProperties;
    }

    public boolean isAdminServer() {
        return Files.Enterprise.ADMIN_SERVER_CODE.equalsIgnoreCase(serverType);
    }

    public boolean isManagedServer() {
        return Files.Enterprise.MANAGED_SERVER_CODE.equalsIgnoreCase(serverType);
    }

    /**
     * True for both the admin and the managed servers of a distributed setup.
     */
    public boolean isDistributedServer() {
        return isAdminServer() || isManagedServer();
    }

    public Long getStartID() {
        String startID = enterpriseProperties.getProperty(Files.Enterprise.START_ID);
        return (startID == null || startID.trim().isEmpty()) ? null : Long.valueOf(startID.trim());
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    /**
     * The web application context the servers of the setup are reached under; the same Context
     * system property, with the same default, that HTTPUtil and DataCollector build their URLs
     * from.
     */
    public String getApplicationContext() {
        return System.getProperty("Context", "fw");
    }

    public boolean getIsMsSql() {
        return "mssql".equals(System.getProperty("DBType", "mysql"));
    }

    /**
     * Table name to ID column of the tables a managed server sends to the admin server, in
     * ASTableSyncInfo.SYNC_ORDER.
     */
    public synchronized LinkedHashMap<String, String> getTablesToSyncMap() throws DataAccessException {
        if (tablesToSyncMap == null) {
            LinkedHashMap<String, String> tables = new LinkedHashMap<String, String>();
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ASTableSyncInfo"));
            selectQuery.addSelectColumn(Column.getColumn("ASTableSyncInfo", "*"));
            selectQuery.addSortColumn(new SortColumn("ASTableSyncInfo", "SYNC_ORDER", true));
            DataObject dataObject = DataAccess.get(selectQuery);
            Iterator rows = dataObject.getRows("ASTableSyncInfo");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                tables.put((String) row.get("TABLE_NAME"), (String) row.get("COLUMN_NAME"));
            }
            tablesToSyncMap = tables;
        }
        return tablesToSyncMap;
    }
}
