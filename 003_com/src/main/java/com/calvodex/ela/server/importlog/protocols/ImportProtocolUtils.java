/*
 * Gathers what a log import needs about its protocol and builds the handler that runs the import.
 * Protocol attributes are read by protocol ID from the ELAImportProtocols table and kept in five
 * static caches, which one query fills together; each getter checks its own cache first and runs
 * that query on a miss. getImportProtocolBeanFromDb joins a source's configuration, protocol and
 * remote-device rows, then adds credentials plus either a port or bucket details depending on the
 * protocol type. resolveProtocolHandler uses these to obtain a bean and create the handler class
 * named in it by reflection. It returns the handler only when the handler reports that the file
 * exists. Smaller helpers build file-list JSON entries, test whether an address is this machine,
 * and look up protocol IDs and types without caching.
 */
package com.calvodex.ela.server.importlog.protocols;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.cache.Cache;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.credential.BaseCredentialHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportProtocolUtils
{
    /**
     * Shared by every query in this class.
     */
    private final static Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();

    /**
     * Protocol-ID-keyed caches; populateProtocolDetails writes all five in one pass, so each holds
     * the columns of the same ELAImportProtocols row.
     */
    private static Cache<Long, String> importProtocolHandlerCache = new Cache<>();

    private static Cache<Long, String> importProtocolNameCache = new Cache<>();

    private static Cache<Long, String> importProtocolType = new Cache<>();

    private static Cache<Long, String> importExtendedTableCache = new Cache<>();

    private static Cache<Long, String> importCredentialType = new Cache<>();

    /**
     * The protocol's CREDENTIAL_TYPE value picks the handler through BaseCredentialHandler; if no
     * row exists for the ID, no type is stored and the factory receives whatever the cache returns
     * for an absent key.
     */
    public static BaseCredentialHandler getCredentialHandler(Long protocolId) throws DataAccessException
    {
        String type = getHandlerType(protocolId);
        return BaseCredentialHandler.getCredentialHandler(type);
    }

    public static String getHandlerType(Long protocolId) throws DataAccessException
    {
        // A key mapped to null counts as a miss, so a protocol whose column is empty queries the
        // database again on each call.
        if (importCredentialType.containsKey(protocolId) &&
                importCredentialType.get(protocolId) != null)
        {
            return importCredentialType.get(protocolId);
        }
        // The value is read back from the cache after populating it; when no protocol row matches,
        // nothing is stored for this ID.
        populateProtocolDetails(protocolId);
        return importCredentialType.get(protocolId);
    }

    /**
     * Same cache-then-query pattern as getHandlerType, for the EXT_INFO_TABLE column.
     */
    public static String getExtendedTableName(Long protocolId) throws DataAccessException
    {
        if (importExtendedTableCache.containsKey(protocolId) &&
                importExtendedTableCache.get(protocolId) != null)
        {
            return importExtendedTableCache.get(protocolId);
        }
        populateProtocolDetails(protocolId);
        return importExtendedTableCache.get(protocolId);
    }
    
    /**
     * Same cache-then-query pattern, for PROTOCOL_NAME.
     */
    public static String getProtocolName(Long protocolId) throws DataAccessException
    {
        if(importProtocolNameCache.containsKey(protocolId) &&
           importProtocolNameCache.get(protocolId) != null) 
        {
            return importProtocolNameCache.get(protocolId);
        }
        populateProtocolDetails(protocolId);
        return importProtocolNameCache.get(protocolId);
    }

    /**
     * Same cache-then-query pattern, for the PROTOCOL_HANDLER class name that
     * resolveProtocolHandler loads by reflection.
     */
    public static String getProtocolHandlerName(Long protocolId) throws DataAccessException
    {
        if(importProtocolHandlerCache.containsKey(protocolId) &&
           importProtocolHandlerCache.get(protocolId) != null)
        {
            return importProtocolHandlerCache.get(protocolId);
        }
        populateProtocolDetails(protocolId);
        return importProtocolHandlerCache.get(protocolId);

    }

    /**
     * Cached reading of the TYPE column; unlike getProtocoltype, it returns rather than throws
     * when the ID is unknown.
     */
    public static String getProtocolType(Long protocolId) throws DataAccessException
    {
        if(importProtocolType.containsKey(protocolId) && 
           importProtocolType.get(protocolId) != null)
        {
            return importProtocolType.get(protocolId);
        }
        populateProtocolDetails(protocolId);
        return importProtocolType.get(protocolId);
    }

    /**
     * Selects every column of the ELAImportProtocols row with this PROTOCOL_ID and stores five of
     * them in the caches; only the first row is read, and a null data object or an empty result
     * leaves every cache unchanged.
     */
    private static void populateProtocolDetails(Long protocolId) throws DataAccessException
    {
        final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportProtocols"));
        final Column pkColumn = Column.getColumn("ELAImportProtocols","PROTOCOL_ID");
        selectQuery.addSelectColumn(Column.getColumn("ELAImportProtocols","*"));
        final Criteria criteria = new Criteria(pkColumn,protocolId,QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCELITE.get(selectQuery);
        if(dataObject != null)
        {
            Iterator iterator = dataObject.getRows("ELAImportProtocols");
            if(iterator.hasNext())
            {
                final Row protocolDetailsRow = (Row) iterator.next();
                final String protocolName = (String) protocolDetailsRow.get("PROTOCOL_NAME");
                final String protocolHandler = (String) protocolDetailsRow.get("PROTOCOL_HANDLER");
                final String type = (String) protocolDetailsRow.get("TYPE");
                final String extendedTableName = (String) protocolDetailsRow.get("EXT_INFO_TABLE");
                final String credentialType = (String) protocolDetailsRow.get("CREDENTIAL_TYPE");
                importProtocolNameCache.put(protocolId,protocolName);
                importProtocolHandlerCache.put(protocolId,protocolHandler);
                importProtocolType.put(protocolId,type);
                importExtendedTableCache.put(protocolId,extendedTableName);
                importCredentialType.put(protocolId,credentialType);
            }
        } 
    }

    /**
     * The type chooses the column that receives the credential ID: ImportUtils.HOST sets
     * HOST_CREDENTIAL_ID and ImportUtils.AWS sets AWS_CREDENTIAL_ID, while any other value leaves
     * the row with neither set.
     */
    public static Long getCredentialConfigId(Long credentialId,int type) throws DataAccessException
    {
        Row row = new Row("ELAImportCredentialsMapping");
        switch (type)
        {
            case ImportUtils.HOST:
                row.set("HOST_CREDENTIAL_ID",credentialId);
                break;
            case ImportUtils.AWS:
                row.set("AWS_CREDENTIAL_ID",credentialId);
                break;
        }
        // The row goes through DBUtil.createNewRowGETDO, and CREDENTIAL_CONFIG_ID is taken from
        // the first ELAImportCredentialsMapping row of the data object it returns.
        row = DBUtil.createNewRowGETDO(row).getFirstRow("ELAImportCredentialsMapping");
        return (Long) row.get("CREDENTIAL_CONFIG_ID");
    }

    /**
     * Returns null when the query for this SOURCE_ID gives nothing or lacks a row in any of the
     * three joined tables; otherwise it uses the first row of each.
     */
    public static ImportProtocolBean getImportProtocolBeanFromDb(Long sourceId) throws DataAccessException, JSONException
    {
        ImportProtocolBean importProtocolBean = null;
        final SelectQuery selectQuery = ImportUtils.getDefaultImportSelectQuery();
        final Criteria criteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations","SOURCE_ID"),sourceId,QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCELITE.get(selectQuery);
        if(!dataObject.isEmpty())
        {
            Iterator importSourceConfigurationIterator = dataObject.getRows("ELAImportSourceConfigurations");
            Iterator protocolIterator = dataObject.getRows("ELAImportProtocols");
            Iterator remoteDeviceIterator = dataObject.getRows("ElaImportRemoteDeviceConfiguration");
            // All three rows must exist; if any is missing, the method returns null.
            if(importSourceConfigurationIterator.hasNext() && protocolIterator.hasNext() && remoteDeviceIterator.hasNext())
            {
                Row importSourceConfigurationRow = (Row) importSourceConfigurationIterator.next();
                Row protocolsRow = (Row) protocolIterator.next();
                Row remoteDeviceRow = (Row) remoteDeviceIterator.next();
                String deviceAddress = (String) remoteDeviceRow.get("NAME");
                // Converted through its text form; NumberUtils.toLong gives 0 for text that is not
                // a number, so "42" becomes 42 and "abc" becomes 0.
                Long protocolConfigId = NumberUtils.toLong(importSourceConfigurationRow.get("PROTOCOL_CONFIG_ID").toString());
                Long credentialConfigID = (Long) remoteDeviceRow.get("CREDENTIAL_CONFIG_ID");
                String protocolName = (String) protocolsRow.get("PROTOCOL_NAME");
                Object default_port = protocolsRow.get("DEFAULT_PORT");
                String protocolHandlerClass = (String) protocolsRow.get("PROTOCOL_HANDLER");
                Long protocolID = (Long) protocolsRow.get("PROTOCOL_ID");
                String type = (String) protocolsRow.get("TYPE");

                importProtocolBean = new ImportProtocolBean(protocolID);
                importProtocolBean.setDeviceName(deviceAddress);
                importProtocolBean.setProtocolName(protocolName);
                importProtocolBean.setProtocolHandlerClass(protocolHandlerClass);
                importProtocolBean.setType(type);
                // Types other than LOCAL, REMOTE and CLOUD_AWS get only the device name, protocol
                // name, handler class and type set above.
                switch (type)
                {
                    case "LOCAL" :
                    case "REMOTE" :
                        // Both criteria must hold: the protocol mapping matches the source's
                        // protocol config and the credential mapping matches the device's
                        // credential config.
                        Criteria protocolCriteria = new Criteria(Column.getColumn("ELAImportProtocolMapping","PROTOCOL_CONFIG_ID"),protocolConfigId,QueryConstants.EQUAL);
                        protocolCriteria = protocolCriteria.and(new Criteria(Column.getColumn("ELAImportCredentialsMapping", "CREDENTIAL_CONFIG_ID"),credentialConfigID,QueryConstants.EQUAL));
                        SelectQuery selectHostQuery = ImportUtils.getHostImportSelectQuery();
                        selectHostQuery.setCriteria(protocolCriteria);
                        DataObject hostDataObject = PERSISTENCELITE.get(selectHostQuery);
                        if(hostDataObject != null)
                        {
                            Iterator credentialIterator = hostDataObject.getRows("ELACredentials");
                            // A stored import credential takes precedence; its user name is
                            // reformatted before being read and its password is decrypted with
                            // CryptoUtil.
                            if(credentialConfigID != null && credentialIterator.hasNext())
                            {
                                Row credentialRow = (Row) credentialIterator.next();
                                HostCredential hostCredential = HostCredential.getCredential(credentialRow);
                                hostCredential.reSetUserNameFormat();
                                importProtocolBean.setUsername(hostCredential.getUserName());
                                EnDecryptImplSingleton.getInstance();
                                importProtocolBean.setPassword(CryptoUtil.decrypt(hostCredential.getPassword()));
                            }
                            else if(ServerDetailsBean.getInstance().useDeviceCredentialForImport())
                            {
                                // Fallback used only when no import credential applies and the
                                // server settings enable it: the device's own credential, found by
                                // device name, is used; its password is set exactly as returned,
                                // with no decryption here.
                                HostCredential credential = HostCredentialHandler.getDeviceCredential(deviceAddress);
                                if (credential != null)
                                {
                                    credential.reSetUserNameFormat();
                                    importProtocolBean.setUsername(credential.getUserName());
                                    importProtocolBean.setPassword(credential.getPassword());
                                }
                            }
                            // Port rule: if an extended-info row exists, only its CUSTOM_PORT is
                            // used, and a null CUSTOM_PORT leaves the port unset. DEFAULT_PORT is
                            // used only when there is no extended row. For example, a CUSTOM_PORT
                            // of 2222 gives 2222, while a missing row with DEFAULT_PORT 22 gives
                            // 22.
                            Iterator extendedInfoIterator = hostDataObject.getRows("ELAImportRemoteExtendedInfo");
                            if(extendedInfoIterator.hasNext())
                            {
                                Row extendedCredentialRow = (Row) extendedInfoIterator.next();
                                if(extendedCredentialRow.get("CUSTOM_PORT") != null)
                                {
                                    // NumberUtils.toInt yields 0 when the Long's text does not fit
                                    // an int.
                                    importProtocolBean.setPort(NumberUtils.toInt(((Long) extendedCredentialRow.get("CUSTOM_PORT")).toString()));
                                }
                            }
                            else
                            {
                                if(default_port != null)
                                {
                                    importProtocolBean.setPort(NumberUtils.toInt(default_port.toString()));
                                }
                            }
                        }
                        break;
                    case "CLOUD_AWS" :
                        // Access and secret keys come from the device's credential, looked up by
                        // the remote device NAME. Bucket name and region come from the first
                        // ELAImportAWSExtendedInfo row for this protocol config, and stay unset if
                        // there is no such row.
                        AWSCredential awsCredential = DeviceUtil.getAWSCredential(deviceAddress);
                        importProtocolBean.setAccessKey(awsCredential.getAccessKey());
                        importProtocolBean.setSecretKey(awsCredential.getSecretKey());
                        Criteria extendInfoCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "PROTOCOL_CONFIG_ID"), protocolConfigId, QueryConstants.EQUAL);
                        SelectQuery extendedInfoQuery = ImportUtils.getAWSExtendedInfoQuery();
                        extendedInfoQuery.setCriteria(extendInfoCriteria);
                        DataObject extendedInfoObject = PERSISTENCELITE.get(extendedInfoQuery);
                        Iterator extendedInfoIterator = extendedInfoObject.getRows("ELAImportAWSExtendedInfo");
                        if (extendedInfoIterator.hasNext())
                        {
                            Row extendedCredentialRow = (Row) extendedInfoIterator.next();
                            String bucketName = (String) extendedCredentialRow.get("BUCKET_NAME");
                            String bucketRegion = (String) extendedCredentialRow.get("BUCKET_LOCATION");
                            importProtocolBean.setBucketName(bucketName);
                            importProtocolBean.setBucketRegion(bucketRegion);
                        }
                        break;
                }
            }
        }
        return importProtocolBean;
    }

    /**
     * Builds one entry for a file listing. The id joins location and fileName and then removes
     * every character outside ASCII letters and digits, so "C:\logs\" and "app.log" give
     * "Clogsapplog". The display name uses only fileName, with backslashes changed to forward
     * slashes.
     */
    public static JSONObject getFileJSONObject(boolean isDir, String location, String fileName) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        if (isDir)
        {
            jsonObject.put("isDir", true);
        }
        else
        {
            jsonObject.put("isDir", false);
        }
        jsonObject.put("id",(location+fileName).replaceAll("[^a-zA-Z0-9]", ""));
        jsonObject.put("display_name", fileName.replace("\\", "/"));
        return jsonObject;
    }

    /**
     * Counts an address as local if its host name matches the local host name ignoring case, or if
     * it is a loopback address. Otherwise it compares textual IP addresses. A null or empty string
     * resolves to loopback and therefore counts as local. A name that cannot be resolved prints a
     * stack trace and gives false.
     */
    public static boolean isIpAddressLocal(String ipAddress)
    {
        try
        {
            InetAddress addr = InetAddress.getByName(ipAddress);
            boolean status = addr.getHostName().equalsIgnoreCase(InetAddress.getLocalHost().getHostName()) || addr.isLoopbackAddress();
            if(!status)
            {
                status = addr.getHostAddress().equals(InetAddress.getLocalHost().getHostAddress());
            }
            return status;
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queries the database on every call rather than using the caches, matching PROTOCOL_NAME
     * exactly. A null or empty name, or a name with no matching row, throws the PROTOCOL_NOT_FOUND
     * status.
     */
    public static Long getProtocolId(String protocolName) throws BaseStatusCode, DataAccessException
    {
        if(protocolName != null && !protocolName.isEmpty())
        {
            final Criteria criteria = new Criteria(Column.getColumn("ELAImportProtocols", "PROTOCOL_NAME"), protocolName, QueryConstants.EQUAL);
            DataObject protocolDataObject = PERSISTENCELITE.get("ELAImportProtocols",criteria);
            if(!protocolDataObject.isEmpty())
            {
                Iterator protocolIterator = protocolDataObject.getRows("ELAImportProtocols");
                if(protocolIterator.hasNext())
                {
                    Row protocolRow = (Row) protocolIterator.next();
                    // The ID is converted through its text form, so a value that cannot be parsed
                    // becomes 0 rather than failing.
                    return NumberUtils.toLong(String.valueOf(protocolRow.get("PROTOCOL_ID")));
                }
            }
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PROTOCOL_NOT_FOUND);    
    }

    /**
     * Uncached lookup of TYPE; a null ID or an unknown ID throws INVALID_PARAMETERS instead of
     * returning null like getProtocolType.
     */
    public static String getProtocoltype(Long protocolID) throws BaseStatusCode, DataAccessException
    {
        if(protocolID != null)
        {
            final Criteria criteria = new Criteria(Column.getColumn("ELAImportProtocols", "PROTOCOL_ID"), protocolID, QueryConstants.EQUAL);
            DataObject protocolDataObject = PERSISTENCELITE.get("ELAImportProtocols",criteria);
            if(!protocolDataObject.isEmpty())
            {
                Iterator protocolIterator = protocolDataObject.getRows("ELAImportProtocols");
                if(protocolIterator.hasNext())
                {
                    Row protocolRow = (Row) protocolIterator.next();
                    return (String) protocolRow.get("TYPE");
                }
            }    
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * The handler class must have a constructor taking (String, ImportProtocolBean,
     * LogProperties). It receives the complete file path, the chosen bean and the same log
     * properties.
     */
    public static BaseProtocolHandler resolveProtocolHandler(LogProperties logProperties) throws DataAccessException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, BaseStatusCode, IOException, JSONException
    {
        Long sourceId = logProperties.getSourceId();
        ImportProtocolBean importProtocolBean = logProperties.getImportProtocolBean();
        String importProtocolHandler;
        // A negative source ID with a bean supplied, such as -1, keeps the caller's bean and only
        // fills its handler class from the cache by protocol ID. Any other case, such as source 5,
        // loads a new bean from the database and discards the one in the properties.
        if(sourceId < 0L && importProtocolBean != null)
        {
            importProtocolHandler = ImportProtocolUtils.getProtocolHandlerName(importProtocolBean.getProtocolId());
            importProtocolBean.setProtocolHandlerClass(importProtocolHandler);
        }
        else
        {
            // This can return null, which is reported as status 12034.
            importProtocolBean = ImportProtocolUtils.getImportProtocolBeanFromDb(sourceId);
            if(importProtocolBean == null)
            {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PROTOCOL_NOT_FOUND);
            }
        }
        // An unknown class name throws ClassNotFoundException, and the lack of a matching public
        // constructor throws NoSuchMethodException.
        Class<?> dynamicClass = Class.forName(importProtocolBean.getProtocolHandlerClass());
        if(dynamicClass == null)
        {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PROTOCOL_NOT_FOUND);
        }
        BaseProtocolHandler model = (BaseProtocolHandler) dynamicClass
                    .getConstructor(String.class, ImportProtocolBean.class,LogProperties.class)
                    .newInstance(logProperties.getCompleteFilePath(),importProtocolBean,logProperties);

        // The handler's own file check decides the result: callers get null, not an exception,
        // when the file is reported missing.
        if(model.checkFileExistence())
        {
            return model;
        }
        else
        {
            return null;
        }     
    }
}
