/*
 * Builds a map from log type key to display name by reading several sources in turn: search log
 * types, host types, threat and vulnerability application names, and, when premium features are
 * shown, parser formats and custom log types. Each query runs in its own try block, so a failed
 * query prints its stack trace and the later sources still run. Insertion order is kept, and a key
 * seen again takes the later display name while keeping its first position. Every display name
 * passes through getI18NJString, which falls back to the raw text.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.fieldgen.CustomLogTypePatterns;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.google.common.base.Strings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class LogTypesUtil {
    public static Map getLogTypes() {
        ResourceBundle i18n = ProductBundle.getInstance().getBundle();
        LinkedHashMap map = new LinkedHashMap();
        try {
            SelectQueryImpl sqlLT = new SelectQueryImpl(new Table("Search_LogTypes"));
            sqlLT.addSelectColumn(Column.getColumn("Search_LogTypes", "*"));
            DataObject dobjLT = DataAccess.get(sqlLT);
            Iterator itrLT = dobjLT.getRows("Search_LogTypes");
            while (itrLT.hasNext()) {
                Row r = (Row) itrLT.next();
                String viewName = (String) r.get("VIEW_NAME");
                String logType = (String) r.get("LOGTYPE");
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
                // Skips the three application types and blank names; a null TYPE throws here, and
                // the catch below then ends this section for the remaining rows.
                if (!"Application".equals(tyName) && !"Extended Application Windows".equals(tyName) && !"Extended Application Syslog".equals(tyName) && !tyName.trim().equals("")) {
                    // This tests the map's values, the display names already present, not its
                    // keys; a type whose name equals an existing display name is left out.
                    if (!map.containsValue(tyName)) {
                        map.put(tyName, getI18NJString(i18n, tyName));
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        try {
            SelectQueryImpl threat = new SelectQueryImpl(new Table("SecurityDetails"));
            threat.addSelectColumn(new Column("SecurityDetails", "*"));
            String[] joinCol = new String[]{"SECURITYID"};
            // The inner join keeps only security entries that have a SyslogAddons row, and the
            // loop drops entries whose SECAPPNAME is null or empty.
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
        try {
            SelectQueryImpl vulner = new SelectQueryImpl(new Table("SecurityDetails"));
            vulner.addSelectColumn(new Column("SecurityDetails", "*"));
            String[] joinCol = new String[]{"SECURITYID"};
            // Same as the threat query but joined through VulnAppDetails; a name found by both is
            // put again with the same key and value.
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
                // IBM AS/400 is added only when absent, so an earlier display name for it is kept,
                // while vCenter is always written and replaces any earlier one.
                if (!map.containsKey("IBM AS/400")) map.put("IBM AS/400", getI18NJString(i18n, "IBM AS/400"));
                map.put("vCenter", getI18NJString(i18n, "vCenter"));
                SelectQueryImpl sql = new SelectQueryImpl(new Table("FormatDetails"));
                sql.addSelectColumn(new Column("FormatDetails", "*"));
                String[] excludeFormats = new String[]{"sys_archive", "win_archive", "cisco_archive", "syslog"};
                // Leaves out the four listed formats; the inner join with FormatFields keeps only
                // formats that have field rows.
                Criteria excludeCriteria = new Criteria(new Column("FormatDetails", "FORMATNAME"), excludeFormats, QueryConstants.NOT_IN);
                sql.setCriteria(excludeCriteria);
                String[] joinCol = new String[]{"FORMATID"};
                Join j = new Join("FormatDetails", "FormatFields", joinCol, joinCol, Join.INNER_JOIN);
                sql.addJoin(j);
                DataObject dobj = DataAccess.get(sql);
                Iterator itr = dobj.getRows("FormatDetails");
                while (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    String formatName = (String) r.get("FORMATNAME");
                    String formatDesc = (String) r.get("FORMATDESC");
                    // Here the key is FORMATNAME and the display name comes from FORMATDESC rather
                    // than from the key itself.
                    map.put(formatName, getI18NJString(i18n, formatDesc));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // This call sits outside any try block, so an exception from it reaches the caller and
            // no map is returned.
            List<String> customFormats = CustomLogTypePatterns.getAllCustomLogTypeNames();
            for (String name : customFormats) {
                map.put(name, getI18NJString(i18n, name));
            }
        }

        return map;
    }

    /**
     * Looks the input up as a bundle key; on a missing key it prints the trace and returns the
     * input unchanged, so a name with no bundle entry such as "MyApp" comes back as "MyApp".
     */
    private static String getI18NJString(ResourceBundle bundle, String input) {
        String toReturn = input;
        try {
            toReturn = bundle.getString(input);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return toReturn;
    }

}
