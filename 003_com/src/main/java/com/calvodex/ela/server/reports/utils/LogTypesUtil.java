/*
 * Builds the catalogue of log types shown in reports, mapping each type key to a localized display
 * name. It reads several tables in turn: search log types, host types, threat and vulnerability
 * security apps, and, for premium builds, log formats. Each source runs in its own try block, so a
 * failing query only drops that source's entries. The map keeps first-insertion order, while a
 * later source writing the same key replaces the display name in place. Separately, it caches the
 * list of security app types in a shared static list.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class LogTypesUtil {

    private static final Logger LOGGER = Logger.getLogger(LogTypesUtil.class.getName());

    /**
     * Shared cache filled lazily by getSecurityLogTypesList; it is public and mutable.
     */
    public static ArrayList<String> securityLogTypeList = new ArrayList<>();

    public static Map getLogTypes() {
        ResourceBundle i18n = ProductBundle.getInstance().getBundle();
        Map map = new LinkedHashMap();
        //Adding Search_LogTypes 
        try {
            SelectQueryImpl sqlLT = new SelectQueryImpl(new Table("Search_LogTypes"));
            sqlLT.addSelectColumn(Column.getColumn("Search_LogTypes", "*"));
            DataObject dobjLT = DataAccess.get(sqlLT);
            Iterator itrLT = dobjLT.getRows("Search_LogTypes");
            while (itrLT.hasNext()) {
                Row r = (Row) itrLT.next();
                String viewName = (String) r.get("VIEW_NAME");
                String logType = (String) r.get("LOGTYPE");
                // VIEW_NAME is used as the bundle key, while LOGTYPE becomes the map key.
                map.put(logType, getI18NJString(i18n, viewName));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        try {
            SelectQueryImpl hdSql = new SelectQueryImpl(new Table("HostDetails"));
            hdSql.addSelectColumn(new Column("HostDetails", "*"));
            DataObject hdDO = DataAccess.get(hdSql);
            Iterator tyIt = hdDO.getRows("HostDetails");
            while (tyIt.hasNext()) {
                Row tyRow = (Row) tyIt.next();
                String tyName = (String) tyRow.get("TYPE");
                // Skips the three application host types and blank names. A null TYPE would throw
                // on trim and end this whole host loop through the catch below.
                if (!("Application").equals(tyName) && !("Extended Application Windows").equals(tyName) && !("Extended Application Syslog").equals(tyName) && !tyName.trim().equals("")) {
                    // Checks against the display names already in the map, not the keys.
                    if(!map.containsValue(tyName))
                        map.put(tyName, getI18NJString(i18n, tyName)); 
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        //Adding Threat Logs
        try {
            SelectQueryImpl threat = new SelectQueryImpl(new Table("SecurityDetails"));
            threat.addSelectColumn(new Column("SecurityDetails", "*"));
            String[] joinCol = {"SECURITYID"};
            // The inner join keeps only security entries that have a matching SyslogAddons row.
            Join j = new Join("SecurityDetails", "SyslogAddons", joinCol, joinCol, Join.INNER_JOIN);
            threat.addJoin(j);
            DataObject Tobj = DataAccess.get(threat);
            Iterator itr = Tobj.getRows("SecurityDetails");
            String temp = null;
            while (itr.hasNext()) {
                Row r = (Row) itr.next();
                temp = (String) r.get("SECAPPNAME");
                if (!Strings.isNullOrEmpty(temp)) {
                    map.put(temp, getI18NJString(i18n, temp));
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        //V-log support
        try {
            SelectQueryImpl vulner = new SelectQueryImpl(new Table("SecurityDetails"));
            vulner.addSelectColumn(new Column("SecurityDetails", "*"));
            String[] joinCol = {"SECURITYID"};
            // Same as the threat step, but limited to entries with a VulnAppDetails row.
            Join j = new Join("SecurityDetails", "VulnAppDetails", joinCol, joinCol, Join.INNER_JOIN);
            vulner.addJoin(j);
            DataObject Vobj = DataAccess.get(vulner);
            Iterator itr = Vobj.getRows("SecurityDetails");
            while (itr.hasNext()) {
                Row r = (Row) itr.next();
                String type = (String) r.get("SECAPPNAME");
                if (!Strings.isNullOrEmpty(type)) {
                    map.put(type, getI18NJString(i18n, type));
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        
        if (EAService.showPremiumFeatures()) {
            try {
                // Kept only if absent, so an earlier display name for this key survives. vCenter,
                // by contrast, is always overwritten.
                if(!map.containsKey("IBM AS/400")) {
                    map.put("IBM AS/400", getI18NJString(i18n, "IBM AS/400"));
                }
                map.put("vCenter",getI18NJString(i18n, "vCenter"));
                SelectQueryImpl sql = new SelectQueryImpl(new Table("FormatDetails"));
                sql.addSelectColumn(new Column("FormatDetails", "*"));
                String[] excludeFormats = {"sys_archive", "win_archive", "cisco_archive", "syslog"};
                // Excludes archive formats and the plain syslog format from the list.
                Criteria excludeCriteria = new Criteria(new Column("FormatDetails", "FORMATNAME"), excludeFormats, QueryConstants.NOT_IN);
                sql.setCriteria(excludeCriteria);
                String[] joinCol = {"FORMATID"};
                Join j = new Join("FormatDetails", "FormatFields", joinCol, joinCol, Join.INNER_JOIN);
                sql.addJoin(j);
                DataObject dobj = DataAccess.get(sql);
                Iterator itr = dobj.getRows("FormatDetails");

                while (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    String formatName = (String) r.get("FORMATNAME");
                    String formatDesc = (String) r.get("FORMATDESC");
                    // Unboxes directly, so a null IS_PREDEFINED throws and ends the whole format
                    // step. Predefined formats have their description localized, while user
                    // formats show the stored description as is.
                    boolean isPredefinedFormat = (Boolean) r.get("IS_PREDEFINED");
                    if (isPredefinedFormat) {
                        map.put(formatName, getI18NJString(i18n, formatDesc));
                    } else {
                        map.put(formatName, formatDesc);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        
        return map;
    }
    
    /**
     * Falls back to the input itself when the bundle has no entry, so every caller gets a non-null
     * label whenever input is non-null.
     */
    private static String getI18NJString(ResourceBundle bundle,String input){
        String toReturn = input;
        try{
            toReturn = bundle.getString(input);
        }catch(MissingResourceException exp){
            LOGGER.info("Missing Resource for Key"+input);
        }catch(Exception exp){
            exp.printStackTrace();
        }        
        return toReturn;
    }    

    public static synchronized List<String> getSecurityLogTypesList() {
        // Loads from the database only while the list is empty. If the table is empty or the query
        // fails, the load is attempted again on the next call. Synchronization keeps concurrent
        // first callers from adding rows twice.
        if (securityLogTypeList.size() == 0) {
            try {
                DataObject dataObject = PersistenceDBUtil.getPersistence().get("SecurityDetails", (Criteria) null);
                Iterator rows = dataObject.getRows("SecurityDetails");
                while(rows.hasNext()) {
                    // String.valueOf turns a null SECAPPTYPE into the text "null".
                    securityLogTypeList.add(String.valueOf(((Row) rows.next()).get("SECAPPTYPE")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the shared list itself, so changes made by callers affect later calls.
        return securityLogTypeList;
    }
}
