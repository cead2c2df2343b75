/*
 * Shared server helpers built around a few key/value configuration tables that all use CONF_NAME
 * and CONF_VALUE columns: single reads go through getConfValueFromConfTable, writes go through
 * updateConfigurationForConfTable, and the log collector table has its own readers that also
 * expose DEFAULT_VALUE. Demo settings are loaded once from conf/demo.conf by the static
 * initializer and then only read. Other static methods cover running OS commands (ping, batch
 * scripts, arbitrary commands with captured output), turning exceptions into error JSON or numeric
 * codes, writing each parser log format to its own XML file through an XSLT, detecting web
 * protocol or port changes and notifying a callback, applying a user's locale choice to the
 * session and caches, and checking names against a punctuation pattern. Nothing here needs a setup
 * call beyond class loading.
 */
package com.adventnet.sa.server.util;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.la.i18n.LocaleThreadLocal;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.LAClientUtil;
import com.adventnet.la.util.LAInstallUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.calvodex.ads.fw.agent.installation.ProcessResponse;
import com.calvodex.ads.fw.api.RestAPIErrorHandlerImpl;
import com.calvodex.ads.fw.common.table.structure.ClientTableStructureHandler;
import com.calvodex.ads.fw.util.JSONUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.connection.ConnectionChangeCallBack;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.IOUtil;
import com.calvodex.ela.server.common.util.IntegrationUtil;
import com.calvodex.ela.server.distributed.DistributedSystemException;
import com.adventnet.sa.webclient.WinAccessProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.catalina.util.URLEncoder;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stateless utility class: every member is static, and the only mutable state is the demo fields
 * that the static block fills in at class load.
 */
public class CommonUtil {

    private static final Logger LOGGER = Logger.getLogger(CommonUtil.class.getName());

    /**
     * Lite persistence handle used only by the log collector readers getDefaultLCConfiguration and
     * getLCConfiguration; the other configuration readers go through DataAccess or
     * PersistenceDBUtil.getPersistence() instead.
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();

    /**
     * Stays false unless demo.conf holds demo.isDemo with a case-insensitive "TRUE"; any other
     * value, such as "yes", also gives false.
     */
    private static boolean isDemo=false;

    /**
     * Compiled-in default, replaced only when demo.conf has a demo.startDate key; returned as a
     * raw string and never parsed here.
     */
    private static String demoStartDate = "2016-05-21 00:00:00";

    private static String demoEndDate = "2017-05-21 00:00:00";

    /**
     * Holds a resource bundle key, not display text; getDemoBannerMessage resolves it, and null
     * means no banner is configured.
     */
    private static String demoBannerMessage=null;

    /**
     * Name of an attribute or parameter key for the client's time zone ID; nothing in this class
     * reads it.
     */
    public static final String CLIENT_TIME_ZONE="clientTimeZoneID";

    /**
     * One Tomcat URLEncoder instance shared by all callers through this constant.
     */
    public static final URLEncoder URLENCODER = new URLEncoder();

    /**
     * Escaping chain: the first table turns a double quote into backslash-quote and a backslash
     * into two backslashes, and the chained table escapes Java control characters. For example
     * a"b\c becomes a\"b\\c, and a newline becomes the two characters \n.
     */
    public static final CharSequenceTranslator ESCAPE_JAVA =
            new  LookupTranslator(
                    new String[][] {
                            {"\"", "\\\""},
                            {"\\", "\\\\"},
                    }).with(
                    new LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_ESCAPE())
            );


    static{
        // Stays null when demo.conf cannot be read, and in that case every demo field keeps its
        // compiled-in default.
        Properties prop=null;
        try {

            // Path is built from the server.home system property, so the file sits at
            // <server.home>/conf/demo.conf.
            prop=FileHandler.filetoProperties(System.getProperty("server.home")+File.separator+"conf"+File.separator+"demo.conf");

        } catch (BaseStatusCode elaErrorHandler) {
            // A read failure surfaces as BaseStatusCode and is only logged, so class loading
            // continues with the default demo values.
            LOGGER.info(elaErrorHandler.toString());
        }
        if(prop!=null)
        {
            // Each key is checked on its own, so a file holding only demo.banner changes the
            // banner and leaves the other three defaults unchanged.
            if(prop.containsKey("demo.isDemo"))
            {
                isDemo=prop.getProperty("demo.isDemo").equalsIgnoreCase("TRUE");
            }
            if(prop.containsKey("demo.startDate"))
            {
                demoStartDate=prop.getProperty("demo.startDate");
            }

            if(prop.containsKey("demo.endDate"))
            {
                demoEndDate=prop.getProperty("demo.endDate");
            }

            if(prop.containsKey("demo.banner"))
            {
                demoBannerMessage=prop.getProperty("demo.banner");
            }
        }
    }

    /**
     * A null address returns false without running any command; otherwise the textual IP of the
     * address is pinged, so no name lookup happens at this point.
     */
    public static boolean isPingable(InetAddress addr){
        if(addr!=null){
            return isPingable (addr.getHostAddress());
        }
        return false;
    }

    public static boolean isPingable(String device) {

        try
        {
            // A null device throws NullPointerException here, which the catch below turns into
            // false.
            String host = device.trim();
            // Blank hosts and hosts starting with "-" return false before any process starts, so
            // the value can never be read by ping as an option.
            if (host.isEmpty() || host.startsWith("-")) {
                return false;
            }
            String[] cmd;
            // The single-echo-request flag differs by platform: -n on Windows and -c elsewhere.
            if(ServerDetailsBean.getInstance().isWindows()) {
                cmd = new String[] {"ping", "-n", "1", host};
            } else {
                cmd = new String[] {"ping", "-c", "1", host};
            }
            // The array form of exec passes the host as one argument with no shell involved, so
            // spaces or shell characters in it are not interpreted.
            Process myProcess = Runtime.getRuntime().exec(cmd);
            // Waits at most ten seconds; if ping is still running, exitValue throws
            // IllegalThreadStateException, and the catch returns false.
            myProcess.waitFor(10, TimeUnit.SECONDS);

            // Only exit status 0 counts as reachable.
            return myProcess.exitValue() == 0;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * To check whether Demo is enabled or not
     *
     * @return isDemo
     */
    public static boolean isDemo() {
        return isDemo;
    }

    /**
     * To get demo start date.
     *
     * @return demoStartDate
     */
    public static String getDemoStartDate() {
        return demoStartDate;
    }

    /**
     * To get demo end date.
     *
     * @return demoEndDate
     */
    public static String getDemoEndDate() {
        return demoEndDate;
    }


    /**
     * Reads the DBName value from the persistence layer's startup configuration, not from any
     * table.
     */
    public static String getCurrentDataBaseName(){
        return PersistenceInitializer.getConfigurationValue("DBName");
    }

    /**
     * Shared single-value reader for every CONF_NAME/CONF_VALUE table. It returns the CONF_VALUE
     * of the first matching row, or null when no row matches. Any exception is printed and also
     * yields null, so callers cannot tell a missing key from a failed query.
     */
    private static Object getConfValueFromConfTable(String tableName, String confName) {
        try {
            Criteria criteria = new Criteria(Column.getColumn(tableName, "CONF_NAME"), confName, QueryConstants.EQUAL);
            DataObject configDO = DataAccess.get(tableName, criteria);
            if (configDO.isEmpty()) {
                return null;
            }else {
                return configDO.getFirstRow(tableName).get("CONF_VALUE");
            }

        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * To get SystemParamaters
     *
     * @param parameter name of the parameter
     * @return value of the parameter
     */
    public static Object getSysConfiguration(String parameter){
        return getConfValueFromConfTable("SystemConfigurations",parameter);
    }

    /**
     * To get SystemParamaters. The given default value is returned if the
     * parameter is not in DB
     *
     * @param parameter name of the parameter
     * @param defaultValue default value of the parameter
     * @return value of the parameter
     */
    public static Object optSysConfiguration(String parameter, String defaultValue){
        // Falls back only when the stored value is null, so an empty string stored in the table is
        // returned as it is.
        Object confValue = getSysConfiguration(parameter);
        return confValue!=null?confValue:defaultValue;
    }

    /**
     * To get From ELAConnectionConfiguration
     * @param confName
     * @return
     */
    public static Object getConnectionConfiguration(String confName){
        return getConfValueFromConfTable("ELAConnectionConfiguration",confName);
    }

    /**
     * To get WorkerThreadParamaters
     *
     * @param confName name of the parameter
     * @return value of the parameter
     */
    public static Object getWorkerThreadConfiguration(String confName){
        return getConfValueFromConfTable("ELAWorkerThreadConfiguration", confName);
    }

    /**
     * To get log collector configurations
     *
     * @param confName name of the parameter
     * @return value of the parameter
     */
    public static Object getLogCollectorConfiguration(String confName){
        return getConfValueFromConfTable("LogCollectorConfiguration", confName);
    }

    /**
     * To get several SystemParamaters at once
     *
     * @param parameters key name of the parameter
     * @return value of the parameter
     */
    public static Map<String, String> getSysConfigurations(String[] parameters){
        // Names not present in the table are simply absent from the map; if the query or a cast
        // fails partway, the entries gathered so far are still returned.
        Map<String, String> result = new HashMap<String, String>();
        try {
            // One IN query fetches all requested names together instead of one query per name.
            Criteria criteria = new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), parameters, QueryConstants.IN);
            DataObject configDO = DataAccess.get("SystemConfigurations", criteria);
            Iterator<?> itr = configDO.getRows("SystemConfigurations");
            while(itr.hasNext()){
                Row row = (Row)itr.next();
                // Both columns are cast to String, so a row whose value is some other type throws
                // ClassCastException and ends the loop through the catch.
                result.put((String)row.get("CONF_NAME"), (String)row.get("CONF_VALUE"));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return result;
    }

    /**
     * To update log collector configurations
     *
     * @param confName name of the parameter
     * @return boolean
     */
    public static boolean updateLogCollectorConfiguration(String confName,String confValue) {
        // Always an add-or-update, so an unknown name creates a new row; failures come back only
        // as false.
        return updateConfigurationForConfTable("LogCollectorConfiguration", confName, confValue, true);
    }

    /**
     * Returns the configured value of the log collector configuration, or defReturnValue
     * if it still equals its default value or cannot be read.
     * @param confName
     * @return
     */
    public static String getOptLogCollectorConfigurationValueIfDef(String confName,String defReturnValue) {

        // Reads through PersistenceDBUtil.getPersistence() rather than the lite handle used by
        // getLCConfiguration.
        try {
            Criteria criteria = new Criteria(Column.getColumn("LogCollectorConfiguration","CONF_NAME"),confName,QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get("LogCollectorConfiguration", criteria);

            String confValue = (String)dataObject.getFirstValue("LogCollectorConfiguration", "CONF_VALUE");
            String defaultValue = (String)dataObject.getFirstValue("LogCollectorConfiguration", "DEFAULT_VALUE");

            // Worked case: CONF_VALUE "30" with DEFAULT_VALUE "30" returns defReturnValue, while
            // CONF_VALUE "60" returns "60". A null DEFAULT_VALUE throws NullPointerException, and
            // the catch then returns defReturnValue.
            return(defaultValue.equals(confValue) ? defReturnValue : confValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return defReturnValue;
    }

    /**
     * Updates the connection configuration
     * @param confName
     * @param confValue
     * @return
     */
    public static boolean updateConnectionConfigurations(String confName, String confValue) {
        // Upserts into ELAConnectionConfiguration; the value is stored as given, and failures are
        // reduced to false.
        return updateConfigurationForConfTable("ELAConnectionConfiguration", confName, confValue, true);
    }
    /**
     * To get default value of log collector configuration.
     *
     * @param key Key name of field
     * @return value Value of field value
     */

    public static Object getDefaultLCConfiguration(String key) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("LogCollectorConfiguration", "CONF_NAME"), key, QueryConstants.EQUAL);
            // Uses the lite persistence handle and returns DEFAULT_VALUE, the counterpart of
            // getLCConfiguration, which returns CONF_VALUE.
            DataObject configDO = PERSISTENCELITE.get("LogCollectorConfiguration", criteria);
            if (configDO.isEmpty()) {
                return null;
            } else {
                return configDO.getFirstRow("LogCollectorConfiguration").get("DEFAULT_VALUE");
            }
        } catch (DataAccessException e) {
            // Only DataAccessException is caught; the log entry names the key, and the method
            // falls through to return null.
            LOGGER.log(Level.INFO, "Unable to get LCConfiguration for key {0}", key);
        }
        return null;
    }

    /**
     * To update an existing log collector configuration
     *
     * @param parameter name of the parameter
     * @param value value of the parameter
     * @return true or false
     */
    public static boolean updateLCConfiguration(String parameter, Object value){
        // Starts as true, so an unknown configuration name also reports success; only an exception
        // turns it false.
        boolean status = true;
        try {
            Criteria criteria = new Criteria(Column.getColumn("LogCollectorConfiguration", "CONF_NAME"), parameter, QueryConstants.EQUAL);
            DataObject configDO = DataAccess.get("LogCollectorConfiguration", criteria);
            // Updates existing rows only and never inserts, unlike
            // addorUpdateConfigurationForConfTable.
            if(!configDO.isEmpty())
            {
                Row row = configDO.getFirstRow("LogCollectorConfiguration");
                LOGGER.log(Level.INFO, "LCParameter updated:CONF_NAME:{0} CONF_VALUE:{1}", new Object[]{parameter, value});

                // The value is stored as the Object it was given, with no String conversion,
                // unlike the String.valueOf step in updateConfigurationForConfTable.
                row.set("CONF_VALUE", value);
                configDO.updateRow(row);

                // updateRow only marks the row as changed inside the DataObject; this call is what
                // writes the change to the database.
                DataAccess.update(configDO);
            }
            else // Unknown config
            {
                LOGGER.log(Level.INFO, "Unknown configuration name:CONF_NAME:{0}", parameter);
            }
        } catch (Exception e) {
            status = false;
            LOGGER.log(Level.INFO, "Exception while updating configuration :{0}", e.getMessage());
        }

        return status;
    }

    /**
     * Upsert on any CONF_NAME/CONF_VALUE table: the first matching row gets the new value, or a
     * new row is added to the same fetched DataObject. One DataAccess.update then persists either
     * case. Unlike the boolean wrappers, exceptions propagate to the caller.
     */
    public static void addorUpdateConfigurationForConfTable(String tableName, String confName, String confValue) throws DataAccessException{
        Criteria criteria = new Criteria(Column.getColumn(tableName, "CONF_NAME"),confName, QueryConstants.EQUAL);
        DataObject systemConfigurationDO = DataAccess.get(tableName,criteria);
        if( !systemConfigurationDO.isEmpty() ){
            Row row = systemConfigurationDO.getFirstRow(tableName);
            row.set("CONF_VALUE", confValue);
            systemConfigurationDO.updateRow(row);
            LOGGER.info("SysParameter updated");
        } else {
            Row row = new Row(tableName);
            row.set("CONF_NAME",confName);
            row.set("CONF_VALUE",confValue);
            systemConfigurationDO.addRow(row);
            LOGGER.info("SysParameter Created");
        }
        DataAccess.update(systemConfigurationDO);
        LOGGER.info("Value of "+confName+" is updated in "+tableName+"table");
    }

    /**
     * Deletes every row of the table whose CONF_NAME matches; the log line is written before the
     * delete runs, so it appears even when the delete then throws.
     */
    private static void deleteConfigurationForConfTable(String tableName, String confName) throws DataAccessException{
        Criteria criteria = new Criteria(Column.getColumn(tableName, "CONF_NAME"),confName, QueryConstants.EQUAL);
        LOGGER.info("Value of "+confName+" deleted from "+tableName+"table");
        DataAccess.delete(criteria);
    }

    /**
     * To get value of log collector configuration.
     *
     * @param key Key name of field
     * @return value Value of field value
     */
    public static Object getLCConfiguration(String key) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("LogCollectorConfiguration", "CONF_NAME"), key, QueryConstants.EQUAL);
            // Uses the lite handle, and only DataAccessException is caught; an empty result gives
            // null.
            DataObject configDO = PERSISTENCELITE.get("LogCollectorConfiguration", criteria);
            if (configDO.isEmpty()) {
                return null;
            } else {
                return configDO.getFirstRow("LogCollectorConfiguration").get("CONF_VALUE");
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Unable to get LCConfiguration for key {0}", key);
        }
        return null;
    }

    /**
     * Dispatcher behind the public update methods: true upserts and false deletes. The value goes
     * through String.valueOf, so a null value is stored as the text "null". Any exception becomes
     * false with no log entry.
     */
    private static boolean updateConfigurationForConfTable(String tableName,String parameter, Object value, boolean isAddOrUpdate){
        boolean status = true;
        try{
            if(isAddOrUpdate){
                addorUpdateConfigurationForConfTable(tableName, parameter, String.valueOf(value));
            }else{
                deleteConfigurationForConfTable(tableName, parameter);
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * To add/update or delete SystemParamaters
     *
     * @param parameter name of the parameter
     * @param value value of the parameter
     * @param flag true to add or update, false to delete
     * @return true or false
     */
    public static boolean updateSysConfiguration(String parameter, Object value, boolean flag){
        // The flag selects the operation: true adds or updates, and false deletes the parameter,
        // ignoring value.
        return updateConfigurationForConfTable("SystemConfigurations", parameter, value, flag);
    }

    /**
     * To get the Index Configuration location.</br>
     */
    public static String getIndexLocation(String homeDir) {
        String path = null;
        try {

            // Index Location.
            Criteria criteria = new Criteria(new Column("IndexConfigurations", "CONF_NAME"), "indexPath", QueryConstants.EQUAL);
            DataObject dataObject = DataAccess.get("IndexConfigurations", criteria);
            // Returns the first indexPath row's value, or whatever getFirstValue gives when no row
            // exists.
            path = (String)dataObject.getFirstValue("IndexConfigurations", "CONF_VALUE");

            // Only the exact stored value "indexes" is treated as relative and becomes
            // <homeDir>/server/indexes; any other value is returned as stored. A
            // DataAccessException leaves path null.
            if ("indexes".equals(path)) {
                path = (homeDir + File.separator + "server" + File.separator + path);
            }
        } catch (DataAccessException exp) {
            LOGGER.info("Exception while accessing Files : " + exp.getMessage());
        }
        return path;
    }

    /**
     * Check if the given value exists in the DB or not.
     *
     * @param tableName
     * @param columnName
     * @param queryValue
     * @param queryType comparison type of the criteria
     * @return TRUE if found, FALSE if not found, EXCEPTION on failure
     */
    public static int checkTableForValue(String tableName, String columnName, String queryValue, int queryType) {
        try {
            // queryType is passed straight to Criteria as the comparison, so callers choose EQUAL,
            // LIKE and similar operators through QueryConstants.
            DataObject doo = DataAccess.get(tableName, new Criteria(Column.getColumn(tableName, columnName), queryValue, queryType));
            if (!doo.isEmpty()) {
                // Returns one of the int constants at the end of the class: 1 when at least one
                // row matches, 0 when none match, and -1 on any exception.
                return TRUE;
            }
            return FALSE;
        } catch (Exception e) {
            LOGGER.info("Exception thrown while checking host/agent exists");
            e.printStackTrace();
            return EXCEPTION;
        }
    }

    public static TimeZone getTimezoneFromOffset(String offset){
        if(offset != null) {
            // The string is used as a time zone ID; per java.util.TimeZone, an unrecognised ID
            // gives GMT instead of failing.
            return TimeZone.getTimeZone(offset);
        } else {
            return TimeZone.getDefault();
        }
    }

    /**
     * Writes one XML file per selected parser log format into <server.home>/data/logFormats. Each
     * format's joined rules are fetched, converted to a DOM element and run through the XSLT at
     * data/LogFormatFormatter.xml. A failure on one format is logged and the loop moves to the
     * next; a failure outside the loop is only printed.
     */
    public static void formXmlForLogFormats()
    {
        try {
            String path = System.getProperty("server.home") + File.separator + "data" + File.separator + "logFormats";
            File pathfile = new File(path);
            if(pathfile.exists())
            {
                // File.delete removes a directory only when it is empty; if files remain, the
                // directory stays, and files for formats written below are overwritten in place.
                pathfile.delete();
            }
            pathfile.mkdir();
            Table table = new Table("Parser_LogFormats");
            SelectQueryImpl query =  new SelectQueryImpl(table);
            query.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));
            // Selects formats whose IS_FILE_IMPORT_SUPPORTED is not true, plus any format with
            // IS_AGENT_SUPPORTED equal to 1 whatever its import flag.
            query.setCriteria(new Criteria(Column.getColumn("Parser_LogFormats", "IS_FILE_IMPORT_SUPPORTED"), Boolean.valueOf(true), QueryConstants.NOT_EQUAL)
                    .or(new Criteria(Column.getColumn("Parser_LogFormats", "IS_AGENT_SUPPORTED"), Integer.valueOf(1), QueryConstants.EQUAL)));
            DataObject tempDO = PersistenceDBUtil.getPersistence().get(query);
            Iterator keyIT = tempDO.getRows("Parser_LogFormats");
            while(keyIT.hasNext())
            {
                Row row = (Row)keyIT.next();
                String logFormat = (String)row.get("FORMAT_NAME");
                try
                {
                    // The lookup uses the name as stored, before spaces are replaced, so it
                    // matches FORMAT_NAME exactly.
                    DataObject formatDO = getformatDOByName(logFormat);

                    // The underscored name is both the root element name and the file name, so
                    // "Apache Access" becomes Apache_Access.xml.
                    logFormat = logFormat.replaceAll(" ", "_");
                    Element element = Do2XmlConverter.getXmlFromDO(formatDO, logFormat, true);
                    DOMSource xmlSource = new DOMSource(element);
                    // path/../LogFormatFormatter.xml resolves to the stylesheet in the data
                    // directory, beside the logFormats folder.
                    transformXmlDocument(xmlSource,path+File.separator+".."+File.separator+"LogFormatFormatter.xml",path+File.separator+logFormat+".xml");
                }
                catch(Exception e)
                {
                    LOGGER.log(Level.WARNING, "Exception occurred while creating xml for log format " + logFormat, e);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one query that left-joins a format to its locale mappings, their rules and each
     * rule's lookups, transforms, attributes, rule types and apply-when rows, plus the mappings'
     * locales and lookup groups with their lookups. Results are limited to the named format and to
     * rules with IS_ENABLE true, and ordered by rule PRIORITY. Any failure is printed and yields
     * null.
     */
    private static DataObject getformatDOByName(String logFormat)
    {
        try {
            Table table1 = new Table("Parser_LogFormats");
            Table table2 = new Table("Parser_Locale2FormatMapping");
            Table table3 = new Table("Parser_Rules");
            Table table4 = new Table("Parser_Attributes_Lookup");
            Table table5 = new Table("Parser_Attributes_Transform");
            Table table6 = new Table("Parser_Attributes");
            Table table7 = new Table("Parser_RuleType");
            Table table8 = new Table("Parser_ApplyWhen");
            Table table9 = new Table("Parser_Locale");
            Table table10 = new Table("Parser_Lookup_Group");
            Table table11 = new Table("Parser_Lookup");
            SelectQueryImpl query = new SelectQueryImpl(table1);
            // Every join is a LEFT_JOIN, so a parent row is kept even when its child table has no
            // matching rows.
            Join join1 = new Join(table1, table2, new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN);
            Join join2 = new Join(table2, table3, new String[] { "LOCALEMAP_ID" }, new String[] { "LOCALEMAP_ID" }, Join.LEFT_JOIN);
            Join join3 = new Join(table3, table4, new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.LEFT_JOIN);
            Join join4 = new Join(table3, table5, new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.LEFT_JOIN);
            Join join5 = new Join(table3, table6, new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.LEFT_JOIN);
            Join join6 = new Join(table3, table7, new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.LEFT_JOIN);
            Join join7 = new Join(table3, table8, new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.LEFT_JOIN);
            Join join8 = new Join(table2, table9, new String[] { "LOCALE_ID" }, new String[] { "LOCALE_ID" }, Join.LEFT_JOIN);
            Join join9 = new Join(table2, table10, new String[] { "LOCALEMAP_ID" }, new String[] { "LOCALEMAP_ID" }, Join.LEFT_JOIN);
            Join join10 = new Join(table10, table11, new String[] { "LOOKUP_GROUP_ID" }, new String[] { "LOOKUP_GROUP_ID" }, Join.LEFT_JOIN);
            query.addJoin(join1);
            query.addJoin(join2);
            query.addJoin(join3);
            query.addJoin(join4);
            query.addJoin(join5);
            query.addJoin(join6);
            query.addJoin(join7);
            query.addJoin(join8);
            query.addJoin(join9);
            query.addJoin(join10);


            query.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Rules", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Locale2FormatMapping", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Attributes_Lookup", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Attributes_Transform", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Attributes", "*"));
            query.addSelectColumn(Column.getColumn("Parser_ApplyWhen", "*"));
            query.addSelectColumn(Column.getColumn("Parser_RuleType", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Locale", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Lookup_Group", "*"));
            query.addSelectColumn(Column.getColumn("Parser_Lookup", "*"));

            // The second SortColumn argument is false; the order of rules in the result follows
            // PRIORITY under that flag.
            query.addSortColumn(new SortColumn(Column.getColumn("Parser_Rules", "PRIORITY"), false));
            Criteria cri = new Criteria(Column.getColumn("Parser_LogFormats", "FORMAT_NAME"), logFormat, QueryConstants.EQUAL);
            // The rule filter sits in the WHERE criteria alongside the format name rather than in
            // the join condition.
            cri = cri.and(new Criteria(Column.getColumn("Parser_Rules", "IS_ENABLE"), Boolean.valueOf(true), QueryConstants.EQUAL));
            query.setCriteria(cri);
            return PersistenceDBUtil.getPersistence().get(query);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an epoch-millisecond cutoff equal to now minus the SYS_DATA_WINDOW day count, where
     * the day count is stored as text in the TIMESTAMP column. With no row, one day is used; any
     * exception returns the value 1 instead of a cutoff.
     */
    public static long getDateOlderThanDWS() {
        try {
            Table table = new Table("DataManagementTiming");
            SelectQueryImpl sql = new SelectQueryImpl(table);
            Column col = new Column("DataManagementTiming", "TIMER_NAME");
            Criteria cri = new Criteria(col, "SYS_DATA_WINDOW", QueryConstants.EQUAL);
            sql.setCriteria(cri);
            sql.addSelectColumn(new Column("DataManagementTiming", "*"));

            DataObject doo = DataAccess.constructDataObject();
            doo = DataAccess.get(sql);
            long days=1;
            if (!doo.isEmpty()) {
                // The text is parsed as a Long and cut to int; a non-numeric value throws
                // NumberFormatException, which lands in the catch.
                days = new Long((String) doo.getFirstValue("DataManagementTiming","TIMESTAMP")).intValue();
            }
            // days is a long, so the product is computed in long and cannot overflow int: for
            // example 7 days gives 7*86,400,000 = 604,800,000 ms before now.
            long olderTime = System.currentTimeMillis()-(days*24*3600*1000);
            LOGGER.log(Level.INFO,"current time:"+ System.currentTimeMillis() + " days:"+ days + " olderTime:"+ olderTime);
            return olderTime;

        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isMailServerConfigured(){
        // Only a stored value equal to "true", ignoring case, counts; a missing row gives null
        // here and so false.
        if ("true".equalsIgnoreCase((String)getSysConfiguration("IS_MAIL_SERVER_CONFIGURED"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setMailServerConfigured() {
        // Stores the string "true" through the upsert path; the success flag it returns is
        // ignored.
        updateSysConfiguration("IS_MAIL_SERVER_CONFIGURED", "true", true);
    }

    /**
     * Applies the XSLT at xsltPath to xmlSource and writes the result as UTF-8 to outputPath. If
     * the output file cannot be opened, the method logs and returns early; other errors are
     * printed and not rethrown.
     */
    public static void transformXmlDocument(DOMSource xmlSource, String xsltPath, String outputPath) {
        InputStream xsltInputStream = null;
        OutputStreamWriter writer = null;
        File file = null;
        FileOutputStream fout = null;
        try {
            // Use a Transformer for output
            File xsltFile = new File(xsltPath);
            xsltInputStream = new FileInputStream(xsltFile);
            StreamSource xsltSource = new StreamSource(xsltInputStream);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(xsltSource);

            file = new File(outputPath);

            try {
                fout = new FileOutputStream(file);
            } catch (FileNotFoundException fnfe) {
                LOGGER.log(Level.INFO, "Could not open file {0}", outputPath);
                // The finally block still runs on this early return, so the already opened XSLT
                // stream is closed.
                return;
            }

            // The charset is fixed to UTF-8 instead of the platform default, so output bytes are
            // the same on every host.
            writer = new OutputStreamWriter(fout, Charset.forName("UTF-8"));
            StreamResult result = new StreamResult(writer);
            transformer.transform(xmlSource, result);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeReaderWriter(null, writer);
            IOUtil.closeIOStream(xsltInputStream, fout);
        }
    }

    /**
     * Starts a script and returns the running Process without waiting for it; the caller owns its
     * streams and exit status. On Windows the name is run from the working directory through cmd
     * /c; elsewhere .sh is appended and it is run with sh.
     */
    public static Process executeBatch(String batchName, String arguments) throws Exception {
        String commandToExecute = "";
        if(ServerDetailsBean.getInstance().isWindows()){
            commandToExecute = "cmd  /c .\\"+batchName+" "+arguments;
        } else {
            commandToExecute = "sh "+batchName+".sh"+" "+arguments;
        }
        LOGGER.log(Level.INFO, "Batch Command to execute {0}", commandToExecute);
        // Runtime.exec(String) splits the command on whitespace and does not honour quotes, so an
        // argument containing spaces reaches the script as several arguments.
        Process proc = Runtime.getRuntime().exec(commandToExecute);

        return proc;
    }

    /**
     * Reads the current web protocol and the port configured in conf/server.xml and stores both as
     * text in ELAConnectionConfiguration; the update results are not checked.
     */
    public static void addPortProtocolDbTypeToConConfigurations(){
        String serverProtocol = LAClientUtil.getWebProtocol();
        String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml";
        int port = LAInstallUtil.getWebServerPort(serverXmlPath);
        String serverPort = Integer.toString(port);

        updateConnectionConfigurations("SERVER_PROTOCOL",serverProtocol);
        updateConnectionConfigurations("SERVER_PORT", serverPort);
    }

    /**
     * Compares the live protocol and port with the values stored in ELAConnectionConfiguration and
     * reports whether either differs. Only the changed keys are passed to
     * ConnectionChangeCallBack, and the callback is skipped on the admin server. The finally block
     * always rewrites the stored values, so a second call with no change in between returns false.
     * There is no catch, so an exception propagates after that rewrite.
     */
    public static boolean portProtocolChangeCallBack(){
        boolean callBack = false;
        try{
            String serverProtocol = LAClientUtil.getWebProtocol();
            String serverPort = Integer.toString(LAInstallUtil.getWebServerPort(System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml")) ;
            CallBackArguments callBackArguments = new CallBackArguments();
            String oldServerProtcol = (String)getConnectionConfiguration("SERVER_PROTOCOL");
            // A missing stored value counts as a change. Example: stored http/8080 against a live
            // https/8080 puts only SERVER_PROTOCOL into the arguments.
            if( oldServerProtcol==null || !oldServerProtcol.equals(serverProtocol)){
                callBack = true;
                callBackArguments.put("SERVER_PROTOCOL", serverProtocol);
            }
            String oldServerPort = (String)getConnectionConfiguration("SERVER_PORT");
            if( oldServerPort==null || !oldServerPort.equals(serverPort)){
                callBack = true;
                callBackArguments.put("SERVER_PORT", serverPort);
            }
            // On the admin server the change is still reported through the return value and saved
            // by the finally block; only the callback is skipped.
            if( callBack && !ServerDetailsBean.getInstance().isAdminServer() ){
                CommonCallBack commonCallBack = new ConnectionChangeCallBack();
                commonCallBack.callBack(callBackArguments);

            }
        }finally{
            addPortProtocolDbTypeToConConfigurations();
        }
        return callBack;
    }

    public static JSONObject setErrorStatusMessage(Exception ex, java.util.Locale locale){
        return setErrorStatusMessage( ex, false, locale);
    }

    /**
     * Builds the error JSON for an exception by checking types in a fixed order, with
     * BaseStatusCode first so its own error JSON wins. UnknownHostException is mapped only when
     * isMSRequest is true; otherwise it falls through to the message lookup. In that last branch
     * the exception message is used as the key for RestAPIErrorHandlerImpl properties, and when
     * nothing is found a fallback JSON carries the raw message with code 65535.
     */
    public static JSONObject setErrorStatusMessage(Exception ex, boolean isMSRequest, java.util.Locale locale){

        JSONObject exJson = new JSONObject();

        if(ex instanceof BaseStatusCode){
            exJson = ((BaseStatusCode) ex).getErrorJson(locale);
        }else if(ex instanceof DistributedSystemException.ManagedServerNotFoundException){
            exJson = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.MANAGED_SERVER_NOT_FOUND).getErrorJson(locale);
        }else if(ex instanceof DistributedSystemException.NoManagedServersFound){
            exJson = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NO_MANAGED_SERVER_FOUND).getErrorJson(locale);
        }else if(ex instanceof ConnectException){
            // ConnectException is the only case whose code depends on isMSRequest, with 60001 for
            // managed server requests and 9731 otherwise.
            exJson = BaseStatusCode.getBaseStatusCode(isMSRequest ? 60001 : 9731).getErrorJson(locale);
        }else if(isMSRequest && ex instanceof  UnknownHostException){
            exJson = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNREACHABLE_SERVER).getErrorJson(locale);
        }else if(ex instanceof SocketTimeoutException){
            exJson = new JSONObject((java.util.Properties) new RestAPIErrorHandlerImpl().getErrorProperties("00000011"));
        }else{
            Properties prop = (java.util.Properties)new RestAPIErrorHandlerImpl().getErrorProperties(ex.getMessage());

            if( prop!=null ){
                exJson = new JSONObject(prop);
            }else {
                JSONUtil.safePut(exJson, "STATUS_MESSAGE", ex.getMessage());
                JSONUtil.safePut(exJson, "ERROR_CODE", 65535);
                JSONUtil.safePut(exJson, "SEVERITY", "SEVERE");
                // I18N_RESOLVED is true because STATUS_MESSAGE holds the exception text itself,
                // not a resource key.
                JSONUtil.safePut(exJson, "I18N_RESOLVED", true);
            }
        }

        return exJson;
    }

    public static Long getErrorCode(Exception ex){
        return getErrorCode(ex, false);
    }

    /**
     * Numeric counterpart of setErrorStatusMessage using the same type order. Unlike that method,
     * UnknownHostException maps to 60004 whatever isMSRequest is. Any unlisted type, and a null
     * exception, keeps 65535.
     */
    public static Long getErrorCode(Exception ex, boolean isMSRequest){

        long statusCode = 65535;

        if(ex instanceof BaseStatusCode){
            statusCode = ((BaseStatusCode) ex).getOrgStatusCode();
        }else if(ex instanceof DistributedSystemException.ManagedServerNotFoundException){
            statusCode = 60005;
        }else if(ex instanceof DistributedSystemException.NoManagedServersFound){
            statusCode = 60006;
        }else if(ex instanceof ConnectException){
            statusCode = (isMSRequest ? 60001 : 9731);
        }else if(ex instanceof  UnknownHostException){
            statusCode = 60004;
        }else if(ex instanceof SocketTimeoutException){
            statusCode = 9733;
        }

        return statusCode;
    }

    /**
     * Resolves a user ID from a user name and a domain flat name. A product user, when
     * isProductUser is "true" ignoring case, always uses the fixed "EventLog Authentication"
     * domain. Otherwise a given flat name is used as it is, and a null one is looked up through
     * the domain name's details, which can still give null if DOMAIN_FLAT_NAME is absent.
     */
    public static long getUserId(String userName, String domainName, String domainFlatName, String isProductUser) throws Exception{

        if("true".equalsIgnoreCase(isProductUser)) {
            domainFlatName = "EventLog Authentication";
        }
        if( domainFlatName==null ) {
            Long domainID = DomainHandler.getDomainID(domainName);
            JSONObject domainDetails = DomainHandler.getDomainDetailsJSON(domainID);
            domainFlatName = domainDetails.optString("DOMAIN_FLAT_NAME", null);
        }
        Long userId = AuthUtil.getUserId(userName, domainFlatName);
        return userId;
    }

    /**
     * Precondition: the request must carry the MULTIPART_FORM_REQUEST attribute as a list; if it
     * is absent, the loop throws NullPointerException. Returns the first item whose form field
     * name matches fileName ignoring case, or null when none matches.
     */
    public static UploadedFileItem getFileItemFromRequest(HttpServletRequest request, String fileName) {
        UploadedFileItem fileItem = null;

        List items = (List)request.getAttribute("MULTIPART_FORM_REQUEST");

        for(Object listItems : items){
            if( ((UploadedFileItem) listItems).getFieldName().equalsIgnoreCase(fileName) ){
                fileItem = (UploadedFileItem) listItems;
                break;
            }
        }
        return fileItem;
    }

    /**
     * Turns a null credential value into an empty string and logs it; any other value, including
     * an empty one, is returned unchanged.
     */
    private static String checkCredeintials(String crd){
        if( crd==null ){
            LOGGER.info("Credentials has null value");
            return "";
        }else{
            return crd;
        }
    }

    /**
     * Only Long and String inputs convert: a Long is returned as is, a String is parsed and throws
     * NumberFormatException if it is not numeric, and every other type gives null. For example an
     * Integer 5 gives null.
     */
    public static Long getLongObject(Object obj) {
        if(obj instanceof Long) {
            return (Long)obj;
        } else if(obj instanceof String) {
            return Long.parseLong((String)obj);
        } else {
            return null;
        }
    }

    /**
     * Removes at most one leading and one trailing quote, each checked on its own, so the two ends
     * need not match: 'abc" becomes abc, and "abc stays abc without the leading quote. A single
     * quote character gives begin 1 and end 0, so the string is returned unchanged; "" gives an
     * empty string.
     */
    public static String stripQuotes(String str) {
        if (str == null) return str;

        if (str.length() == 0) return str;

        int beginIndex = 0;
        char openQuote = str.charAt(beginIndex);
        if (openQuote == '"' || openQuote == '\'') {
            beginIndex++;
        }

        int endIndex = str.length();
        char closeQuote = str.charAt(endIndex -1);
        if (closeQuote == '"' || closeQuote == '\'') {
            endIndex--;
        }

        // Guards the one-character case, where both index moves would otherwise cross and make
        // substring throw.
        if (endIndex - beginIndex < 0) return str;

        return str.substring(beginIndex, endIndex);
    }

    /**
     * Runs a command and collects its standard output and standard error by polling both streams
     * in a busy loop until the process has ended and neither stream has bytes available. Every
     * chunk of up to 1024 bytes is followed by an added newline, so long output gains extra line
     * breaks at chunk boundaries. Bytes are decoded with the platform default charset. Exceptions
     * are printed and rethrown.
     */
    public static ProcessResponse executeLocalCommand(String command) throws IOException {
        StringBuilder inputBuffer = new StringBuilder();
        StringBuilder errorBuffer = new StringBuilder();
        try {
            // exec(String) tokenises on whitespace with no shell, so pipes, redirects and quoted
            // arguments are not interpreted.
            Process process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            InputStream errorStream = process.getErrorStream();
            int i;
            byte[] temp = new byte[1024];

            while(true){
                while(inputStream.available()>0) {
                    i = inputStream.read(temp,0,1024);
                    String line = new String(temp, 0, i);
                    inputBuffer.append(line).append("\n");
                }
                while(errorStream.available()>0) {
                    i = errorStream.read(temp,0,1024);
                    // This read has an end-of-stream guard that the stdout read above does not
                    // have.
                    if (i<0) break;
                    String line = new String(temp, 0, i);
                    errorBuffer.append(line).append("\n");
                }
                // The exit condition needs both a finished process and drained streams, so output
                // buffered after the process ends is still collected before exitValue is read.
                if(!process.isAlive() && inputStream.available()<=0 && errorStream.available()<=0) break;
            }
            return new ProcessResponse(inputBuffer.toString(), errorBuffer.toString(), process.exitValue());
        } catch (Exception e) {
            e.printStackTrace();
            throw(e) ;
        }
    }

    /**
     * Returns false when the named integrated product is activated, or when the registry
     * LeadProduct for this product's display name is non-blank and differs from that display name
     * after trimming. Any exception, such as a registry read failure, gives true.
     */
    public static boolean isELAInstallation(){
        try {
            String productDisplayName=com.calvodex.ads.fw.util.CommonUtil.getProductDisplayName();
            String leadProduct=RegistryUtil.getValueByKey(productDisplayName, "LeadProduct"); // NO I18N
            boolean isADAPActivated = IntegrationUtil.isProductActivated("CalvoDex ADAudit Plus"); // NO I18N
            if (isADAPActivated || (leadProduct!= null && !leadProduct.trim().equals("")
                    && !(leadProduct.trim().equals(productDisplayName.trim()))))
            {
                return false;
            } else {
                return true;
            }
        } catch (Exception e){
            LOGGER.log(Level.INFO, " Exception :: ", e);
            return true;
        }
    }

    public static JSONObject getAutoConfigurablePorts() {

        JSONObject jPort = new JSONObject();

        try {
            // TLS listeners are excluded in the query; UDP and TCP are then picked out of the same
            // in-memory DataObject, so listeners with any other protocol are also left out.
            SelectQuery query = new SelectQueryImpl(new Table("SysLogListenerPorts"));
            query.addSelectColumn(Column.getColumn("SysLogListenerPorts", "*"));
            query.setCriteria(new Criteria(Column.getColumn("SysLogListenerPorts","PROTOCOL"), "TLS",QueryConstants.NOT_EQUAL));
            DataObject updateDo=PersistenceDBUtil.getPersistence().get(query);

            JSONArray udpports = new JSONArray();
            Iterator<?> itr = updateDo.getRows("SysLogListenerPorts", new Criteria(Column.getColumn("SysLogListenerPorts","PROTOCOL"), "UDP",QueryConstants.EQUAL));
            while(itr.hasNext()){
                Row row = (Row)itr.next();
                udpports.put((Integer)row.get("PORT"));
            }

            JSONArray tcpports = new JSONArray();
            itr = updateDo.getRows("SysLogListenerPorts", new Criteria(Column.getColumn("SysLogListenerPorts","PROTOCOL"), "TCP",QueryConstants.EQUAL));
            while(itr.hasNext()){
                Row row = (Row)itr.next();
                tcpports.put((Integer)row.get("PORT"));
            }

            jPort.put("UDP", udpports);
            jPort.put("TCP", tcpports);
        } catch(Exception e) {
            // On failure the JSON built so far is returned, which may be empty or lack one of the
            // arrays.
            LOGGER.log(Level.WARNING, "Get all ports failed. "+ e.getMessage());
        }

        return jPort;
    }

    public static String getDemoBannerMessage(){
        // Resolves the configured key through the product resource bundle, so a key missing from
        // the bundle makes ResourceBundle throw MissingResourceException to the caller.
        return demoBannerMessage!=null ? ProductBundle.getInstance().getBundle().getString(demoBannerMessage) : null;
    }

    /**
     * Tests remote Windows login for a host and records the outcome in the response. Nothing is
     * set when the server is not Windows or deviceName is null. Any exception, including a null
     * user name, sets ACCESS_DENIED.
     */
    public static void wmiauthenticationcheck(HostCredential credential,ResponseBuilder response,String deviceName){
        String username = credential.getUserName();
        String password = credential.getPassword();
        try {

            if (!(username.contains("\\")) && (!(username.contains("@")))) {
                username = deviceName + "\\" + username;//NOT I18N
            }
            if(ServerDetailsBean.getInstance().isWindows() && deviceName!=null) {
                WinAccessProvider wap = new WinAccessProvider();//NOT I18N
                int statusCode = wap.testHost(deviceName, username, password);
                // Integer.toHexString prints negative codes as eight-digit two's-complement hex,
                // which is the form the string comparisons below match.
                String errorHex = Integer.toHexString(statusCode);
                if (statusCode == 123) {                          //NOT I18N
                    response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    response.setCustomStatusMsg("ela.statuscode.displaytext.device.verifylogin.success"); //NOT I18N
                } else if (errorHex.equals("800706ba")) {           //NOT I18N
                    response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNAVAILABLE_RPCSERVER));
                } else if (statusCode == 0 || errorHex.equals("80070005")) {
                    response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
                } else {
                    response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
                    // For codes not matched above, the provider's own message text for that code
                    // is attached along with UNDEFINED.
                    response.setCustomStatusMsg(wap.getErrMsg(statusCode));
                }
            }
        } catch (Exception e) {
            response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
        }

    }

    public static boolean isLog360Integrated() {

        // Looks up the product ID for the parent application's name and asks the framework whether
        // that product is integrated.
        String productId = com.calvodex.ads.fw.util.CommonUtil.getProductId(com.calvodex.ads.fw.util.CommonUtil.getParentAppName());
        return com.calvodex.ads.fw.util.CommonUtil.isProductIntegrated(productId);
    }

    public  static void blockXXE(DocumentBuilderFactory documentBuilderFactory){
        try{
        // The features are set one after another inside one try, so if the parser factory rejects
        // a feature, the remaining settings after it are not applied and only a log entry remains.
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities",false);  // NO I18N
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities",false); // NO I18N
        documentBuilderFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing",true);  // NO I18N
        documentBuilderFactory.setXIncludeAware(false);
        documentBuilderFactory.setExpandEntityReferences(false);
        }
        catch (Exception e){
            LOGGER.severe("Exception while preventing external entity : "+e.getMessage()); // NO I18N
            e.printStackTrace();
        }
    }

    /**
     * Compares through BaseStatusCode.equals against the instance each code resolves to; an empty
     * list of codes returns false.
     */
    public static boolean checkBaseStatusCodesInPossibleStatusCodes(BaseStatusCode baseStatusCodeToBeChecked, int... possibleStatusCodes){

        for(final int eachStatusCode:possibleStatusCodes){
            if (baseStatusCodeToBeChecked.equals(BaseStatusCode.getBaseStatusCode(eachStatusCode))){
                return true;
            }
        }
        return false;

    }

    /**
     * Applies a locale choice to the current user and session. locale_id -1 means the locale is
     * taken from the request, and any other ID builds it from lang and cntry. An Administrator's
     * choice also becomes the server-wide locale. The chosen locale ID, including -1, is saved for
     * the user, the thread locale is set, both client table structure caches are cleared, and
     * three session attributes are written. A null locale_id fails on unboxing in the first
     * comparison.
     */
    public static void updateI18Ndetails(Long locale_id,String lang,String cntry,HttpServletRequest request) throws Exception{

        LOGGER.info("locale_id : "+locale_id+"  lang :  "+lang+"   cntry : "+cntry);

        ResourceBundleMgr rbInstance=ResourceBundleMgr.getInstance();
        Locale locale = null;
        Credential crd = AuthUtil.getUserCredential();
        HttpSession session =  request.getSession();

        if (locale_id == -1){
            locale = rbInstance.resolveLocaleFromRequest(request);
        }else{
            locale = new Locale(lang, cntry);
        }

        //if Administrator Updates the locale, make it as global(default) locale
        if (crd.getRoles().contains("Administrator")){
            LOGGER.info("Administrator Accessed I18N configuration");
            rbInstance.setServerLocale(locale);
            rbInstance.updateAdminLocaleCache(locale);
        }else{
            LOGGER.info("Non-Administrator Accessed I18N configuration");
        }

        // Stores the ID rather than the resolved Locale, so -1 is saved as is for a user who chose
        // request-based resolution.
        rbInstance.updateUserlocale(crd.getUserId(),locale_id);

        // Sets the thread's locale before the caches are cleared, so anything rebuilt on this
        // thread afterwards uses the new locale.
        LocaleThreadLocal.set(locale);
        //Clear All Cache
        ClientTableStructure.clearAllCache();
        ClientTableStructureHandler.clearAllCache();

        session.setAttribute("USER_LOCALE", locale);
        session.setAttribute("USER_LOCALE_ID", locale_id.toString());
        // Reads USER_LOCALE back from the session just written, so AAA_SYSTEM_SETTINGS holds the
        // same Locale set two lines above.
        session.setAttribute("AAA_SYSTEM_SETTINGS",new JSONObject().put("USER_LOCALE",request.getSession().getAttribute("USER_LOCALE")));

    }

    /**
     * find() flags a name when any one character matches NAME_PATTERN, anywhere in the string:
     * host_1 is invalid because of the underscore, while host-1 and Host 1 are valid. The pattern
     * is compiled again on every call.
     */
    public static boolean isInvalidName(String name) {
        Pattern invalidCharactersPattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = invalidCharactersPattern.matcher(name);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public static boolean isBetaBuild(){
        // Reads the BETA_BUILD product parameter; only "true", ignoring case, counts, and a
        // missing value gives false.
        String value = com.calvodex.ads.fw.util.CommonUtil.getProductParamValue("BETA_BUILD");
        return (value != null && value.equalsIgnoreCase("true"));
    }

    /*********BOOLEAN CONSTANTS**********/
    public static final int TRUE = 1;
    /**
     * TRUE, FALSE and EXCEPTION are the int results of checkTableForValue: 1 when a row matches, 0
     * when none does, and -1 when the query fails.
     */
    public static final int FALSE = 0;

    /********STATUS CONSTANTS***********/
    public static final int EXCEPTION =-1;

    /**
     * Used by isInvalidName, which treats any single match as an invalid name.
     */
    public static final String NAME_PATTERN = "[!-,\\./:-@\\[-`{-~]";//Matches every printable ASCII punctuation character except '-'

}
