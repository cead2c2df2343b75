/*
 * Reads assorted server facts: the server bundle's locale, the data retention window stored in the
 * database, mail server settings, the product base version, device counts and free disk space, and
 * the configured database name. The methods are independent static calls. Most of them turn
 * failures into defaults, such as -1, "-" or an empty or partial JSON object, instead of throwing.
 */
package com.calvodex.ela.server.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.ConfigurationParser;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtil {
    private static final Logger LOGGER = Logger.getLogger(ServerUtil.class.getName());
    
    public static Locale getServerLocale(){
        Locale locale = ProductBundle.getInstance().getServerBundle().getLocale();
        // A missing locale or one whose string form is empty falls back to en_US.
        if (locale == null || locale.toString().length() == 0) {
            locale = new Locale("en", "US");
        }
        return locale;
    }
    
    public static boolean isUnixLog(Map<String,Object> log) {
        // The HOSTTYPE check ignores case, so "UNIX" also counts.
        return log.containsKey("HOSTTYPE") && log.get("HOSTTYPE").toString().equalsIgnoreCase("unix");
    }
    
     /**
      * Reads the TIMESTAMP column of the DataManagementTiming row named SYS_DATA_WINDOW and parses
      * it as an int. A missing row, a non-numeric value or any query failure returns -1.
      */
     public static int getGlobalRetentionPeriod() {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("DataManagementTiming"));
            selectQuery.addSelectColumn(Column.getColumn("DataManagementTiming", "TIMER_NAME"));
            selectQuery.addSelectColumn(Column.getColumn("DataManagementTiming", "TIMESTAMP"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("DataManagementTiming", "TIMER_NAME"), "SYS_DATA_WINDOW", QueryConstants.EQUAL));
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            String retention = (String) dataObject.getFirstValue("DataManagementTiming", "TIMESTAMP");
            return Integer.parseInt(retention);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return -1;
    }
     public static JSONObject getMailServerInfo() {
        JSONObject response = new JSONObject();
        try{
            JSONObject mailServerInfo = NotificationSettingsUtil.getServerConfigurationSettings();
            JSONObject mailJson = mailServerInfo.getJSONObject("mail");
            // Missing serverName or port fields become "-".
            response.put("MAIL_SERVER_ADDRESS", mailJson.optString("serverName", "-"));
            response.put("MAIL_SERVER_PORT", mailJson.optString("port", "-"));
        }catch(JSONException exp){
            // On a JSONException the response may be empty or hold only the address.
            LOGGER.log(Level.INFO, "Couldn't fetch mail server information {0}", exp.getMessage());
        }
        return response;
    }
     
     /**
      * "BASE_VERSION" must match exactly, while the device operation ignores case. Any other
      * operation returns an empty object.
      */
     public static JSONObject getServerDetails(String operation) throws JSONException{
        JSONObject retJson = new JSONObject();
        if(operation.equals("BASE_VERSION")){
            retJson.put("BASE_VERSION", ServerDetailsBean.getInstance().getProductBaseBuildVersion());
        }
        else if(operation.equalsIgnoreCase("getDeviceCountAndDiskSize")){
            JSONObject details = new JSONObject();
            details.put("WINDOWS_DEVICE_COUNT", HostDBHandler.getDeviceCount("Windows"));
            details.put("TOTAL_DEVICE_COUNT", HostDBHandler.getDeviceCount(null));
            
            long space = (new File(File.separator)).getUsableSpace();
            // Integer division truncates to whole GiB, e.g. 53,687,091,200 usable bytes become 50.
            space = space/(1024 * 1024 * 1024);
            details.put("FREE_STORAGE_GB",space);
            
            retJson.put("DETAILS", details);
        }
        return retJson;
     }
     public static String getActiveDBServer() throws Exception
    {
        String dbName = "";
        // The path is server.home/conf/Persistence/persistence-configurations.xml, built with the
        // platform separator.
        String dsfile = System.getProperty("server.home")+File.separator+"conf"+File.separator;
	dsfile += "Persistence"+File.separator+"persistence-configurations.xml";
	ConfigurationParser confParser = new ConfigurationParser(dsfile);
        dbName = confParser.getConfigurationValue("DBName");
        return dbName;
    }
}
