package com.calvodex.ela.server.distributed;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceImpl;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;
import com.calvodex.ela.server.common.util.IOUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Files;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Tables;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.ExtendedLongSequenceGenerator;
import com.calvodex.ela.server.enterprise.HTTPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Helpers of the distributed setup: enterprise.txt and build.properties access, HTTP helpers and
 * database helpers, with the admin server side in AdminServerUtil and the managed server side in
 * ManagedServerUtil.
 */
public class DistributedSystemUtil {

    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    public static void log(Exception e) {
        DistributedSystemProperties.LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }

    public static void log(String message, Exception e) {
        DistributedSystemProperties.LOGGER.log(Level.SEVERE, message, e);
    }

    /**
     * The text of the key in the product bundle, or the key itself when the bundle lacks it.
     */
    public static String translateI18NKey(String key) {
        return ProductBundle.getInstance().getString(key);
    }

    public static void safeClose(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            DistributedSystemProperties.LOGGER.log(Level.FINE, "safeClose : {0}", e.getMessage());
        }
    }

    public static void safeClose(HTTPResponse response) {
        if (response == null) {
            return;
        }
        try {
            safeClose(response.getInputStream());
        } catch (IOException | ModuleException e) {
            DistributedSystemProperties.LOGGER.log(Level.FINE, "safeClose : {0}", e.getMessage());
        }
    }

    /**
     * key=value pairs joined with "&", for the query string of a request.
     */
    public static String formHttpParameters(List<DistributedSystemServletHandler.HttpParameter> parameters) {
        StringBuilder query = new StringBuilder();
        for (DistributedSystemServletHandler.HttpParameter parameter : parameters) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(parameter);
        }
        return query.toString();
    }

    public static JSONObject getJSONObjFromHttpResponse(HTTPResponse response) throws IOException, ModuleException, JSONException {
        try (InputStream in = response.getInputStream()) {
            String text = IOUtil.getString(in).trim();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    public static Properties getPropertiesFromFile(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }

    public static String getPropertyValue(String path, String key) throws IOException {
        return getPropertiesFromFile(path).getProperty(key);
    }

    private static synchronized void storeProperties(String path, Properties properties) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        }
    }

    /**
     * Sets one key of enterprise.txt, creating the file when it is absent.
     */
    public static synchronized void updateEnterpriseProperties(String key, String value) throws IOException {
        File file = new File(Files.Enterprise.PATH);
        Properties properties = file.exists() ? getPropertiesFromFile(Files.Enterprise.PATH) : new Properties();
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        storeProperties(Files.Enterprise.PATH, properties);
    }

    public static synchronized void deleteKeyFromEnterpriseProperties(String path, String key) throws IOException {
        if (!new File(path).exists()) {
            return;
        }
        Properties properties = getPropertiesFromFile(path);
        if (properties.remove(key) != null) {
            storeProperties(path, properties);
        }
    }

    public static String getBuildNumber() throws IOException {
        return getPropertyValue(Files.Build.PATH, Files.Build.BUILD_NUMBER);
    }

    /**
     * Records when the server was last started, as Started_At in build.properties.
     */
    public static void updateServerStartStatus() {
        try {
            if (!new File(Files.Build.PATH).exists()) {
                return;
            }
            Properties properties = getPropertiesFromFile(Files.Build.PATH);
            synchronized (DistributedSystemConstants.Limits.SIMPLE_DATE_FORMAT) {
                properties.setProperty(Files.Build.STARTED_AT, DistributedSystemConstants.Limits.SIMPLE_DATE_FORMAT.format(new Date()));
            }
            storeProperties(Files.Build.PATH, properties);
        } catch (IOException e) {
            log(e);
        }
    }

    public static String getHostName() throws IOException {
        return InetAddress.getLocalHost().getHostName();
    }

    /**
     * "host.example.com" gives "host"; an IPv4 address is returned as it is.
     */
    public static String getHostNameFromFQDN(String hostName) {
        if (hostName == null || IPV4.matcher(hostName).matches() || hostName.indexOf('.') < 0) {
            return hostName;
        }
        return hostName.substring(0, hostName.indexOf('.'));
    }

    public static JSONObject convertXMLToJSON(String xmlFilePath) throws IOException, JSONException {
        String xml = new String(java.nio.file.Files.readAllBytes(Paths.get(xmlFilePath)), StandardCharsets.UTF_8);
        return XML.toJSONObject(xml);
    }

    /**
     * The largest value of the column above the pointer, or -1 when there is no row above it.
     */
    public static long getMaxID(String tableName, String columnName, long cruncherPointer) throws SQLException {
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT MAX(" + columnName + ") FROM " + tableName + " WHERE " + columnName + " > ?")) {
            statement.setLong(1, cruncherPointer);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    long max = resultSet.getLong(1);
                    return resultSet.wasNull() ? -1L : max;
                }
                return -1L;
            }
        }
    }

    public static long getRowsCount(String tableName, String columnName) throws SQLException {
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT COUNT(" + columnName + ") FROM " + tableName);
             ResultSet resultSet = statement.executeQuery()) {
            return resultSet.next() ? resultSet.getLong(1) : 0L;
        }
    }

    private static Criteria serverTypeCriteria() {
        return new Criteria(Column.getColumn(Tables.SystemConfigurations.SYSTEM_CONFIGURATIONS, Tables.SystemConfigurations.CONF_NAME),
                Tables.SystemConfigurations.SERVER_TYPE, QueryConstants.EQUAL);
    }

    /**
     * server.type stored in SystemConfigurations by the first start, or null before it.
     */
    public static String getServerTypeFromDB() throws EnterpriseException {
        try {
            DataObject dataObject = DataAccess.get(Tables.SystemConfigurations.SYSTEM_CONFIGURATIONS, serverTypeCriteria());
            if (dataObject.isEmpty()) {
                return null;
            }
            return (String) dataObject.getFirstValue(Tables.SystemConfigurations.SYSTEM_CONFIGURATIONS, Tables.SystemConfigurations.CONF_VALUE);
        } catch (DataAccessException e) {
            throw new EnterpriseException("Unable to read the server type", e);
        }
    }

    public static void updateServerTypeInDB(String serverType) throws EnterpriseException {
        try {
            DataObject dataObject = DataAccess.get(Tables.SystemConfigurations.SYSTEM_CONFIGURATIONS, serverTypeCriteria());
            if (dataObject.isEmpty()) {
                Row row = new Row(Tables.SystemConfigurations.SYSTEM_CONFIGURATIONS);
                row.set(Tables.SystemConfigurations.CONF_NAME, Tables.SystemConfigurations.SERVER_TYPE);
                row.set(Tables.SystemConfigurations.CONF_VALUE, serverType);
                DataObject newObject = new WritableDataObject();
                newObject.addRow(row);
                DataAccess.add(newObject);
            } else {
                Row row = dataObject.getFirstRow(Tables.SystemConfigurations.SYSTEM_CONFIGURATIONS);
                row.set(Tables.SystemConfigurations.CONF_VALUE, serverType);
                dataObject.updateRow(row);
                DataAccess.update(dataObject);
            }
        } catch (DataAccessException e) {
            throw new EnterpriseException("Unable to store the server type", e);
        }
    }

    /**
     * The admin server's side: its managed servers (the Collectors table) and their status.
     */
    public static class AdminServerUtil {

        private static final long RANGE = DistributedSystemConstants.Limits.ENTERPRISE_START_COUNT;

        public static Row getCollectorRow(Long collectorID) {
            try {
                DataObject dataObject = DataAccess.get(Tables.Collectors.COLLECTORS,
                        new Criteria(Column.getColumn(Tables.Collectors.COLLECTORS, Tables.Collectors.CID), collectorID, QueryConstants.EQUAL));
                return dataObject.isEmpty() ? null : dataObject.getFirstRow(Tables.Collectors.COLLECTORS);
            } catch (DataAccessException e) {
                log(e);
                return null;
            }
        }

        /**
         * Every start ID of a collector's block (START_ID .. START_ID + 999,999,999) gives that
         * collector; null when no collector owns the block.
         */
        public static Long getCollectorIDFromStartID(long startID) {
            long blockStart = startID / RANGE * RANGE;
            try {
                DataObject dataObject = DataAccess.get(Tables.Collectors.COLLECTORS,
                        new Criteria(Column.getColumn(Tables.Collectors.COLLECTORS, Tables.Collectors.START_ID), blockStart, QueryConstants.EQUAL));
                return dataObject.isEmpty() ? null : (Long) dataObject.getFirstValue(Tables.Collectors.COLLECTORS, Tables.Collectors.CID);
            } catch (DataAccessException e) {
                log(e);
                return null;
            }
        }

        /**
         * The start ID a managed server sent, as a number, when a registered collector owns it.
         */
        public static Long validateStartID(String startID) throws DistributedSystemException.InvalidStartIDException {
            long value;
            try {
                value = Long.parseLong(startID == null ? "" : startID.trim());
            } catch (NumberFormatException e) {
                throw new DistributedSystemException.InvalidStartIDException("Invalid startID : " + startID);
            }
            if (getCollectorIDFromStartID(value) == null) {
                throw new DistributedSystemException.InvalidStartIDException("No managed server registered for startID : " + startID);
            }
            return value;
        }

        public static Long[] getCollectorIDs() throws DataAccessException, DistributedSystemException.NoManagedServersFound {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(Tables.Collectors.COLLECTORS));
            selectQuery.addSelectColumn(Column.getColumn(Tables.Collectors.COLLECTORS, "*"));
            selectQuery.addSortColumn(new SortColumn(Tables.Collectors.COLLECTORS, Tables.Collectors.CID, true));
            DataObject dataObject = DataAccess.get(selectQuery);
            List<Long> ids = new ArrayList<Long>();
            Iterator rows = dataObject.getRows(Tables.Collectors.COLLECTORS);
            while (rows.hasNext()) {
                ids.add((Long) ((Row) rows.next()).get(Tables.Collectors.CID));
            }
            if (ids.isEmpty()) {
                throw new DistributedSystemException.NoManagedServersFound("No managed servers registered");
            }
            return ids.toArray(new Long[0]);
        }

        /**
         * Records the outcome of the last collection from a managed server in DataCollectionStatus.
         */
        public static void setDataCollectionStatus(Long collectorID, int status, String message) {
            if (collectorID == null) {
                return;
            }
            String table = Tables.DataCollectionStatus.DATA_COLLECTION_STATUS;
            String description = message;
            if (description != null && description.length() > Tables.DataCollectionStatus.ERROR_DESCRIPTION_MAX_SIZE) {
                description = description.substring(0, Tables.DataCollectionStatus.ERROR_DESCRIPTION_MAX_SIZE);
            }
            try {
                DataObject dataObject = DataAccess.get(table, new Criteria(Column.getColumn(table, Tables.DataCollectionStatus.CID), collectorID, QueryConstants.EQUAL));
                Row row = dataObject.isEmpty() ? new Row(table) : dataObject.getFirstRow(table);
                row.set(Tables.DataCollectionStatus.CID, collectorID);
                row.set(Tables.DataCollectionStatus.COLLECTION_TIME, System.currentTimeMillis());
                row.set(Tables.DataCollectionStatus.COLLECTION_STATUS, status);
                row.set(Tables.DataCollectionStatus.ERROR_DESCRIPTION, description);
                if (dataObject.isEmpty()) {
                    DataObject newObject = new WritableDataObject();
                    newObject.addRow(row);
                    DataAccess.add(newObject);
                } else {
                    dataObject.updateRow(row);
                    DataAccess.update(dataObject);
                }
            } catch (DataAccessException e) {
                log(e);
            }
        }

        public static void setManagedServerStatus(long collectorID, boolean status) {
            try {
                UpdateQueryImpl updateQuery = new UpdateQueryImpl(Tables.Collectors.COLLECTORS);
                updateQuery.setCriteria(new Criteria(Column.getColumn(Tables.Collectors.COLLECTORS, Tables.Collectors.CID), collectorID, QueryConstants.EQUAL));
                updateQuery.setUpdateColumn(Tables.Collectors.COLLECTOR_STATUS, status);
                DataAccess.update(updateQuery);
            } catch (DataAccessException e) {
                log(e);
            }
        }

        /**
         * True when the server that answered says it is no distributed server (header
         * IS_DISTRIBUTED_SERVER 2); its collection is then marked failed.
         */
        public static boolean standAloneServerNotifier(HTTPResponse response, Long collectorID) throws IOException, ModuleException {
            String header = response.getHeader(DistributedSystemConstants.ServletResponse.IS_DISTRIBUTED_SERVER);
            if (String.valueOf(DistributedSystemConstants.ServletResponse.FAILURE).equals(header)) {
                DistributedSystemProperties.LOGGER.log(Level.SEVERE, "Collector {0} answered as a standalone server", collectorID);
                setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.FAILED,
                        "Server contacted is not a distributed server");
                return true;
            }
            return false;
        }

        public static HTTPResponse login(Long collectorID) throws EnterpriseException, DistributedSystemException.UnknownManagedServerException,
                DistributedSystemException.ManagedServerNotReachableException, DistributedSystemException.ManagedServerNotFoundException {
            ManagedServerProperties properties = ManagedServerProperties.getManagedServerProperties(collectorID);
            return HTTPUtil.getInstance().login(collectorID, properties.getBaseURL(), properties.getUserName(), properties.getAccessKey());
        }

        /**
         * Logs out of the managed server and logs in again; the status code of the login.
         */
        public static int resetSession(Row collectorRow, Long collectorID) throws Exception {
            HTTPUtil.getInstance().logoutSessionForCollector(collectorRow);
            HTTPResponse response = login(collectorID);
            try {
                return response.getStatusCode();
            } finally {
                safeClose(response);
            }
        }

        public static Boolean isCentralArchiveEnabled() {
            return ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled();
        }

        /**
         * Forgets the domain sync times of a managed server, so its next sync sends all AD
         * changes again.
         */
        public static void cleanDiscoveryChanges(long collectorID) throws DataAccessException {
            DataAccess.delete(new Criteria(Column.getColumn(Tables.AdSyncInfo.ADSYNC_INFO, Tables.AdSyncInfo.CID), collectorID, QueryConstants.EQUAL));
        }
    }

    /**
     * The managed server's side: its start ID and the queues of changes it sends to the admin
     * server.
     */
    public static class ManagedServerUtil {

        public static boolean isConverted() {
            return Boolean.parseBoolean(DistributedSystemProperties.getInstance().getEnterpriseProperties().getProperty(Files.Enterprise.IS_CONVERTED));
        }

        /**
         * The first ID of this server's block: server.startidrange of enterprise.txt, else the
         * value kept in SeqGenState.
         */
        public static long getStartID() throws DataAccessException {
            Long startID = DistributedSystemProperties.getInstance().getStartID();
            if (startID != null) {
                return startID;
            }
            DataObject dataObject = DataAccess.get(Tables.SeqGenState.SEQ_GEN_STATE,
                    new Criteria(Column.getColumn(Tables.SeqGenState.SEQ_GEN_STATE, Tables.SeqGenState.SEQ_NAME), Tables.SeqGenState.SERVER_START_ID_RANGE, QueryConstants.EQUAL));
            if (dataObject.isEmpty()) {
                return 0L;
            }
            return ((Number) dataObject.getFirstValue(Tables.SeqGenState.SEQ_GEN_STATE, Tables.SeqGenState.CURRENT_BATCH_END)).longValue();
        }

        /**
         * A cold (full) sync is one sent while no table has been confirmed by the admin server
         * yet, as after a reset.
         */
        public static boolean isColdSync() {
            for (Long pointer : ManagedServerSyncHandler.getCruncherPointerInMemory().values()) {
                if (pointer != null && pointer > 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Binds the managed server's persistence before its data loads: its ids are drawn from its
         * own block (ExtendedLongSequenceGenerator), and each update or delete of a table the
         * admin server keeps in step, and each delete of a device's node, is queued in
         * DeleteUpdateQueries for the next sync.
         */
        public static void bindDeleteUpdateNotificationListener() {
            System.setProperty("SequenceGeneratorClass", ExtendedLongSequenceGenerator.class.getName());
            for (String tableName : DistributedSystemConstants.Lists.CLEANABLE_TABLE_NAMES) {
                PersistenceImpl.addChangeListener(tableName, ManagedServerUtil::queueDeleteUpdateQuery);
            }
            // a device is deleted through its node row, whose delete takes its Hosts rows with it
            // (DeviceOperations.deleteDevice); the admin server's own cascade does the same
            PersistenceImpl.addChangeListener(Tables.ELANetworkNodeInfo.TABLE_NAME, (tableName, delete, statement) -> {
                if (delete) {
                    queueDeleteUpdateQuery(tableName, true, statement);
                }
            });
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server : tables kept in step with the admin server : {0}",
                    String.join(",", DistributedSystemConstants.Lists.CLEANABLE_TABLE_NAMES));
        }

        static void queueDeleteUpdateQuery(String tableName, boolean delete, String statement) {
            Row row = new Row(Tables.DeleteUpdateQueries.DELETE_UPDATE_QUERIES);
            row.set(Tables.DeleteUpdateQueries.TYPE, delete ? Tables.DeleteUpdateQueries.TYPE_DELETE : Tables.DeleteUpdateQueries.TYPE_UPDATE);
            row.set(Tables.DeleteUpdateQueries.QUERY, statement);
            DataObject dataObject = new WritableDataObject();
            try {
                dataObject.addRow(row);
                DataAccess.add(dataObject);
            } catch (DataAccessException e) {
                log("Unable to queue the change of " + tableName, e);
            }
        }

        public static void startUp() {
            ManagedServerSyncScheduler.startSyncSchedule(DistributedSystemConstants.RequestFrom.DISTRIBUTED_STARTUP);
        }

        /**
         * True when this is a managed server registered with its admin server; registers first
         * when the admin server was down or no start ID has been given yet.
         */
        public static boolean registerWithAdminServer() {
            DistributedSystemProperties properties = DistributedSystemProperties.getInstance();
            if (!properties.isManagedServer()) {
                return false;
            }
            if (properties.getStartID() != null && !DistributedSystemParameters.isAdminServerDown()) {
                return true;
            }
            return DistributedStartUpUtil.registerWithAdminServer(String.valueOf(properties.getStartID()), isConverted());
        }

        public static void reDiscoverDomainThread() {
            try {
                DiscoveryHandler.startDomainDiscovery(true);
            } catch (Exception e) {
                log(e);
            }
        }

        /**
         * Writes the queued statements of one type (1 update, 2 delete) one a line; the largest
         * ID written, 0 when none.
         */
        public static long loadQueryToStream(int type, OutputStream outputStream) throws IOException, DataAccessException {
            String table = Tables.DeleteUpdateQueries.DELETE_UPDATE_QUERIES;
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(table));
            selectQuery.addSelectColumn(Column.getColumn(table, "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn(table, Tables.DeleteUpdateQueries.TYPE), type, QueryConstants.EQUAL));
            selectQuery.addSortColumn(new SortColumn(table, Tables.DeleteUpdateQueries.ID, true));
            DataObject dataObject = DataAccess.get(selectQuery);
            long maxID = 0L;
            Iterator rows = dataObject.getRows(table);
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                String query = String.valueOf(row.get(Tables.DeleteUpdateQueries.QUERY)).replace('\n', ' ').replace('\r', ' ');
                outputStream.write((query + "\n").getBytes(StandardCharsets.UTF_8));
                maxID = Math.max(maxID, ((Number) row.get(Tables.DeleteUpdateQueries.ID)).longValue());
            }
            return maxID;
        }

        /**
         * Writes the queued domain changes, a JSON object a line; the largest ID written, 0 when
         * none.
         */
        public static long loadADChangesToStream(OutputStream outputStream) throws IOException, DataAccessException {
            String table = Tables.DiscoveryChanges.DISCOVERY_SYNC_CHANGES;
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(table));
            selectQuery.addSelectColumn(Column.getColumn(table, "*"));
            selectQuery.addSortColumn(new SortColumn(table, Tables.DiscoveryChanges.ID, true));
            DataObject dataObject = DataAccess.get(selectQuery);
            long maxID = 0L;
            Iterator rows = dataObject.getRows(table);
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                JSONObject change = new JSONObject();
                String[] columns = {Tables.DiscoveryChanges.ID, Tables.DiscoveryChanges.SYNC_TIME, Tables.DiscoveryChanges.CHANGE_TYPE,
                        Tables.DiscoveryChanges.CHANGES, Tables.DiscoveryChanges.OBJECT_TYPE};
                for (String column : columns) {
                    try {
                        change.put(column, row.get(column));
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                outputStream.write((change.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                maxID = Math.max(maxID, ((Number) row.get(Tables.DiscoveryChanges.ID)).longValue());
            }
            return maxID;
        }

        public static void clearDeleteUpdateQueries(int type, long maxID) throws DataAccessException {
            String table = Tables.DeleteUpdateQueries.DELETE_UPDATE_QUERIES;
            DataAccess.delete(new Criteria(Column.getColumn(table, Tables.DeleteUpdateQueries.TYPE), type, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn(table, Tables.DeleteUpdateQueries.ID), maxID, QueryConstants.LESS_EQUAL)));
        }

        public static void clearAdChanges(long maxID) throws DataAccessException {
            String table = Tables.DiscoveryChanges.DISCOVERY_SYNC_CHANGES;
            DataAccess.delete(new Criteria(Column.getColumn(table, Tables.DiscoveryChanges.ID), maxID, QueryConstants.LESS_EQUAL));
        }
    }
}
