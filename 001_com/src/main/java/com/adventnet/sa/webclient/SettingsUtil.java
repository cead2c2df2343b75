/*
 * Builds the JSON model for the settings page from the database: tabs, their groups, each group's
 * sub-groups and links, "More" details and a flat search index, all translated to the caller's
 * locale. getSettingsData first resolves the locale and user through ClientRequestHandler, then
 * setServerProperties works out the server, OS and license names and their ID arrays. After that,
 * three queries load tabs, groups and URL mappings into instance DataObjects, which the nested
 * loops filter in memory through getCriteria. Rows carrying a DYNAMIC_CHECK are shown only if the
 * public no-argument boolean method it names, run by methodCall, returns true. All this working
 * state lives in fields of one shared instance, which is why getSettingsData is synchronized.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.WrapperUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUtil {

    private static final Logger LOGGER = Logger.getLogger(SettingsUtil.class.getName());
    /**
     * Shared instance, created on first use by getInstance; methodCall also invokes check methods
     * on it.
     */
    private static SettingsUtil settingsUtil = null;
    /**
     * Lightweight persistence handle, used only by getConfigurationD0 to resolve type names to
     * mapping IDs.
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
    /**
     * Group tree, tab list and URL table from the most recent getSettingsData call; each call
     * replaces all three before it reads them.
     */
    private DataObject dataObject = null;
    private DataObject tabDataObject = null;
    private DataObject urlDo = null;
    /**
     * Per-request handler that supplies the locale, the allowed actions (setConfigurationArray)
     * and API access (reportScheduleCheck); it is null when its constructor throws
     * ServletException.
     */
    private ClientRequestHandler clientRequestHandler = null;
    private Locale locale = null;
    /**
     * Action IDs the current user may perform; used as the IN list when selecting tabs and groups
     * through their action mapping tables.
     */
    Long[] user_role;
    /**
     * MAP_ID values matching the current OS, server and license names; generateCriteria matches
     * each settings table's OS_TYPE, SERVER_TYPE and LICENSE_TYPE columns against them.
     */
    long[] os_type, server_type, license_type;
    /**
     * Names filled by setServerProperties and used as lookup values for the arrays above; user is
     * only read by the environment log line.
     */
    String license, os, server, user;
    /**
     * Maps a page identifier to its left-hand-side key, many to one: "addHostForm", "hostsdetails"
     * and "editHostForm" all give "manageDevice". No value is null, so a null from getLHS always
     * means the identifier is unknown.
     */
    private static final HashMap<String, String> SETTINGS_LHS = new HashMap<String, String>() {
        {
            put("collectorSettings", "manageCollector");
            put("addHostForm", "manageDevice");
            put("hostsdetails", "manageDevice");
            put("editHostForm", "manageDevice");
            put("111", "manageDevice");
            put("emberapp", "manageDevice");
            put("importedLogFiles", "importLogData");
            put("importLogs", "importLogData");
            put("importLogFile", "importLogData");
            put("addAppHost", "manageApplication");
            put("ApplicationDetails", "manageApplication");
            put("addthreatAnalysis", "manageThreat");
            put("viewThreatAnalysis", "manageThreat");
            put("importSecurityLog", "manageVulnerability");
            put("viewSecurityLog", "manageVulnerability");
            put("addHostGroup", "manageDeviceGroup");
            put("hostGroup", "manageDeviceGroup");
            put("addOnHostForm", "managevCenter");
            put("viewAddonHostDetails", "managevCenter");
            put("editAddonHostDetails", "managevCenter");
            put("log360CloudSettings", "log360Cloud");
            put("installAgent", "manageAgents");
            put("agentdetails", "manageAgents");
            put("editAgentDetails", "manageAgents");
            put("archivelist", "archiveSettings");
            put("settings", "archiveSettings");
            put("patternListAction", "customLog");
            put("tList", "tagsGrid");
            put("dws_fm", "DBRetentionSettings");
            put("usermgmt", "techRoles");
            put("sessionList", "techRoles");
            put("AD", "techRoles");
            put("workingHourConfig", "workHour");
            put("elaConfig", "productSet");
            put("elaDown", "logCollFailure");
            put("logCollection", "logCollFailure");
            put("lowDiskSpace", "logCollFailure");
            put("oomAlert", "logCollFailure");
            put("addFilter", "logColFilters");
            put("applyFilterSettings", "logColFilters");
            put("filterdetails", "logColFilters");
            put("editFilterForm", "logColFilters");
            put("myreports", "reportProfiles");
            put("scheduleForm", "reportProfiles");
            put("allNewSearch", "reportProfiles");
            put("editSchedule", "reportProfiles");
            put("addScheduleForm", "reportProfiles");
            put("customReport_wiz3", "reportProfiles");
            put("topreports", "reportProfiles");
            put("addER", "reportProfiles");
            put("editFilterReports", "reportProfiles");
            put("appReportView", "reportProfiles");
            put("rView", "reportProfiles");
            put("globalSettings", "notifSettings");
            put("smsSettings", "notifSettings");
            put("elaConnections", "connSettings");
            put("elassltool", "connSettings");
            put("rebranding", "rebrand");
            put("productInfo", "serverDiagnostics");
            put("logLevel", "logLevelSettings");
            put("viewListPage", "dashboardProfiles");
        }
    };

    /**
     * Returns the left-hand-side key for a page identifier, or null when the identifier is not in
     * the map, e.g. "usermgmt" gives "techRoles".
     */
    public static String getLHS(String url) {
        if (SETTINGS_LHS.containsKey(url)) {
            return SETTINGS_LHS.get(url);
        }
        return null;
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot each build one.
     */
    public static synchronized SettingsUtil getInstance() {
        if (settingsUtil == null) {
            settingsUtil = new SettingsUtil();
        }
        return settingsUtil;
    }

    /**
     * Returns {"SettingsData":[tabs...],"SettingsSearch":[entries...]} for this request, or null
     * if anything in the build throws. It is synchronized because the locale, role list, type
     * arrays and loaded DataObjects are instance fields, and a second request would overwrite them
     * mid-build.
     */
    public synchronized JSONObject getSettingsData(HttpServletRequest request, HttpServletResponse response) {

        // To get locale
        try {
            clientRequestHandler = new ClientRequestHandler(request, response, true);
            locale = clientRequestHandler.getLocale();
        } catch (ServletException se) {
            // Without a handler the page is still built, in English.
            locale = Locale.ENGLISH;
            clientRequestHandler = null;
            user_role = null;
            LOGGER.info("Exception occurred while getSettingsData , exception details : " + se.getMessage());
            se.printStackTrace();
        }
        // To set Server Details
        setServerProperties(request, response);

        // To fetch DB details
        tabDataObject = getTabData();
        dataObject = getDBData();
        urlDo = getUrlData();
        // To generate JSON
        JSONObject settings;
        JSONArray SettingsData = new JSONArray();
        JSONArray SettingsSearch = new JSONArray();

        JSONObject jsonobj1 = null;
        JSONObject jsonobj2 = null;

        try {

            // Only tabs whose SERVER_TYPE, LICENSE_TYPE and OS_TYPE values are in the current
            // arrays pass; tabs were already limited to the user's actions by the query.
            Iterator Tabs = tabDataObject.getRows("SettingsData_Tab", getCriteria("SettingsData_Tab", null));
            while (Tabs.hasNext()) {

                Row row = (Row) Tabs.next();

                JSONObject jsontempobj = new JSONObject();
                JSONArray jsontemparr = new JSONArray();

                // HEADER and SUB_HEADER hold resource keys, not display text, so they go through
                // the locale bundle.
                jsontempobj.put("TabName", localeConverter((String) row.get("HEADER")));
                jsontempobj.put("SubHeader", localeConverter((String) row.get("SUB_HEADER")));
                jsontempobj.put("ID", (String) row.get("UI_ID"));
                jsontempobj.put("Image", (String) row.get("IMAGE_CLASS"));

                // Groups of this tab, matched on TAB_ID as a string and filtered by the same
                // server, license and OS rules.
                Iterator groups = dataObject.getRows("SettingsData_Group", getCriteria("SettingsData_Group",  new Criteria(Column.getColumn("SettingsData_Group", "TAB_ID"), String.valueOf(row.get("TAB_ID")), QueryConstants.EQUAL)));
                while (groups.hasNext()) {

                    // From here row is the group row; the tab row's fields were already copied
                    // into jsontempobj, so it is not needed again.
                    row = (Row) groups.next();

                    // A group with no DYNAMIC_CHECK is always shown; otherwise, for example,
                    // "as400Check()" shows it only when as400Check returns true.
                    if (row.get("DYNAMIC_CHECK") == null || methodCall((String) row.get("DYNAMIC_CHECK"))) {

                        jsonobj1 = new JSONObject();
                        jsonobj1.put("Header", localeConverter((String) row.get("KEY")));
                        jsonobj1.put("Description", localeConverter((String) row.get("DESC_KEY")));
                        jsonobj1.put("ID", (String) row.get("IMAGE_CLASS"));
                        jsonobj1.put("Image", (String) row.get("IMAGE_CLASS"));
// URL link for Group
                        if (row.get("URL_ID") != null && !"0".equals(String.valueOf(row.get("URL_ID"))) && isGroupURLEnabled(row)) {
                            jsonobj1.put("URL", getURL(String.valueOf(row.get("URL_ID"))));
                        }

// Content inside "More Details" pointed by "i - icon".
                        if ((String) row.get("MORE") != null) {

                            jsonobj2 = new JSONObject();
                            // Every More row writes into the same jsonobj2, so when a group has
                            // several rows the Header and List of the last row read are the ones
                            // kept.
                            Iterator more = dataObject.getRows("SettingsData_More", new Criteria(Column.getColumn("SettingsData_More", "GROUP_ID"), String.valueOf(row.get("GROUP_ID")), QueryConstants.EQUAL));

                            while (more.hasNext()) {
                                Row tempRow = (Row) more.next();
                                jsonobj2.put("Header", localeConverter((String) (tempRow.get("HEADER"))));

                                // CONTENT translates to a delimited list. If the translation
                                // contains the ideographic comma "、", that becomes the separator,
                                // so "A、B" gives ["A","B"]; otherwise "A,B,C" gives ["A","B","C"].
                                // A null or empty translation leaves List empty.
                                String temp = localeConverter((String) (tempRow.get("CONTENT")));
                                String splitter = ",";
                                if (temp != null && temp.indexOf("、") >= 0) {
                                    splitter = "、";
                                }
                                JSONArray jsonarr1 = new JSONArray();
                                if (temp != null && !temp.isEmpty()) {
                                    for (String arr : temp.split(splitter)) {
                                        jsonarr1.put(arr);
                                    }

                                }
                                jsonobj2.put("List", jsonarr1);
                            }
                            jsonobj1.put("More", jsonobj2);
                        }

// SubGroup details
                        Iterator subGroups = dataObject.getRows("SettingsData_SubGroup", getCriteria("SettingsData_SubGroup", new Criteria(Column.getColumn("SettingsData_SubGroup", "GROUP_ID"), String.valueOf(row.get("GROUP_ID")), QueryConstants.EQUAL)));
                        JSONArray jsonarr1 = new JSONArray();
                        while (subGroups.hasNext()) {

                            Row tempRow = (Row) subGroups.next();
                            if (tempRow.get("DYNAMIC_CHECK") != null && !methodCall((String) tempRow.get("DYNAMIC_CHECK"))) {
                                continue;
                            }
                            jsonobj2 = new JSONObject();
                            // Desc is added only for a non-empty DESC_KEY, so the client sees no
                            // Desc key rather than an empty string.
                            if ((String) tempRow.get("DESC_KEY") != null && !((String) tempRow.get("DESC_KEY")).isEmpty()) {
                                jsonobj2.put("Desc", localeConverter((String) tempRow.get("DESC_KEY")));
                            }

                            // Links are checked in two steps: isSubgroupEnabled first (per
                            // URL_KEY), then their own DYNAMIC_CHECK.
                            Iterator subGroupLinks = dataObject.getRows("SettingsData_SubGroupLink", getCriteria("SettingsData_SubGroupLink", new Criteria(Column.getColumn("SettingsData_SubGroupLink", "SGROUP_ID"), String.valueOf(tempRow.get("SGROUP_ID")), QueryConstants.EQUAL)));
                            JSONArray jsonarr2 = new JSONArray();
                            while (subGroupLinks.hasNext()) {

                                Row tempRow1 = (Row) subGroupLinks.next();
                                if (!isSubgroupEnabled(tempRow1)) {
                                    continue;
                                }
                                if (tempRow1.get("DYNAMIC_CHECK") != null && !methodCall((String) tempRow1.get("DYNAMIC_CHECK"))) {
                                    continue;
                                }
                                JSONObject jsonobj3 = new JSONObject();

                                // getURL returns null for an unmapped ID, and org.json's put
                                // removes the key for a null value, so such a link has no URL
                                // entry.
                                jsonobj3.put("URL", getURL(String.valueOf(tempRow1.get("URL_ID"))));
                                jsonobj3.put("Name", localeConverter((String) (tempRow1.get("URL_KEY"))));
                                if (tempRow1.get("ANCHOR_CLASS") != null) {
                                    // ANCHOR_CLASS, IMAGE_CLASS and TARGET are also resolved
                                    // through the locale bundle before being sent.
                                    jsonobj3.put("ANCHOR_CLASS", localeConverter((String) tempRow1.get("ANCHOR_CLASS")));
                                }
                                if (tempRow1.get("IMAGE_CLASS") != null) {
                                    jsonobj3.put("IMAGE_CLASS", localeConverter((String) tempRow1.get("IMAGE_CLASS")));
                                }
                                
                                if (tempRow1.get("TARGET") != null) {
                                    jsonobj3.put("TARGET", localeConverter((String) tempRow1.get("TARGET")));
                                }
                                jsonarr2.put(jsonobj3);
                            }
                            // A sub-group is still added when all its links were filtered out,
                            // with an empty URL_Link array.
                            jsonobj2.put("URL_Link", jsonarr2);
                            jsonarr1.put(jsonobj2);

                        }
                        jsonobj1.put("SubGroup", jsonarr1);

                        jsontemparr.put(jsonobj1);

// Key - for search
                        jsonobj2 = new JSONObject();
                        jsonarr1 = new JSONArray();
                        jsonobj2.put("Header", localeConverter((String) row.get("KEY")));
                        // Search keywords of this group, each filtered by type and by its own
                        // dynamic check and carrying its own target URL.
                        Iterator searchKeys = dataObject.getRows("SettingsData_Key", getCriteria("SettingsData_Key", new Criteria(Column.getColumn("SettingsData_Key", "GROUP_ID"), String.valueOf(row.get("GROUP_ID")), QueryConstants.EQUAL)));
                        while (searchKeys.hasNext()) {

                            Row tempRow1 = (Row) searchKeys.next();
                            if (tempRow1.get("DYNAMIC_CHECK") != null && !methodCall((String) tempRow1.get("DYNAMIC_CHECK"))) {
                                continue;
                            }
                            JSONObject jsonobj3 = new JSONObject();

                            jsonobj3.put("URL", getURL(String.valueOf(tempRow1.get("URL_ID"))));
                            jsonobj3.put("Name", localeConverter((String) (tempRow1.get("KEY"))));

                            jsonarr1.put(jsonobj3);
                        }

                        jsonobj2.put("Key", jsonarr1);
                        if (String.valueOf(row.get("URL_ID")) != "0" && String.valueOf(row.get("URL_ID")) != null) {
                            jsonobj2.put("URL", getURL(String.valueOf(row.get("URL_ID"))));
                        }
                        SettingsSearch.put(jsonobj2);
                    }
                }
                jsontempobj.put("Grids", jsontemparr);
                SettingsData.put(jsontempobj);
            }

            // Wraps both arrays into one object by serialising them and parsing the combined text.
            settings = new JSONObject("{\"SettingsData\":" + SettingsData + ",\"SettingsSearch\":" + SettingsSearch + "}");

            return settings;

        } catch (Exception ex) {
            LOGGER.info("Exception occurred while getSettingsData , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false only for the advanced threat analytics add-on link, and only when the plugin
     * is already available or the product runs in demo mode; every other link is enabled. A
     * JSONException from the check falls through to the break and so also yields true.
     */
    private boolean isSubgroupEnabled(Row subGroupLinkRow) {
        // A null URL_KEY throws here; the exception is not caught in this method and reaches
        // getSettingsData's catch.
        String subgroupURLKey = subGroupLinkRow.get("URL_KEY").toString();
        switch (subgroupURLKey) {
            case "settings.config.threatmanagement.advancedthreatanalyticsaddon":
                try {
                    return !ThreatAnalyticsDataHandler.isPluginAvailable() && !CommonUtil.isDemo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    /**
     * Returns true for every group, as the switch has no cases; a null KEY throws
     * NullPointerException on toString.
     */
    private boolean isGroupURLEnabled(Row group) {
        String groupkey = group.get("KEY").toString();
        switch (groupkey) {
        }
        return true;
    }

    /**
     * Loads the tabs mapped to any of the user's action IDs, excluding TAB_ID 0, ordered by
     * TAB_ORDER, with only SettingsData_Tab columns selected; returns null after logging on any
     * failure.
     */
    private DataObject getTabData() {
        DataObject result = null;
        try {
            // For fetching the actions associated for the corresponding tab
            Table table1 = Table.getTable("ELAAction_SettingsTab_Mapping");
            Table table2 = Table.getTable("SettingsData_Tab");

            SelectQueryImpl sqlImpl = new SelectQueryImpl(table1);
            Join join1 = new Join(table1, table2, new String[]{"TAB_ID"}, new String[]{"TAB_ID"}, Join.INNER_JOIN);
            sqlImpl.addJoin(join1);
            sqlImpl.addSelectColumn(Column.getColumn("SettingsData_Tab", "*"));
            sqlImpl.addSortColumn(new SortColumn(Column.getColumn("SettingsData_Tab", "TAB_ORDER"), true));

            // user_role is the IN list, so a tab is returned when at least one of its mapped
            // actions is allowed to the user.
            Criteria criteria = new Criteria(Column.getColumn("ELAAction_SettingsTab_Mapping", "ACTION_ID"), user_role, QueryConstants.IN);
            criteria = criteria.and(new Criteria(Column.getColumn("SettingsData_Tab", "TAB_ID"), 0, QueryConstants.NOT_EQUAL));
            sqlImpl.setCriteria(criteria);
            result = DataAccess.get(sqlImpl);
        } catch (DataAccessException dae) {
            LOGGER.info("Exception occurred while getDBData , exception details : " + dae.getMessage());
            dae.printStackTrace();
        } catch (Exception e) {
            LOGGER.info("Exception occurred while getDBData , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the whole group tree in one query, for groups mapped to the user's actions. The inner
     * join limits groups to that mapping, while the left joins keep groups that have no keys,
     * sub-groups, links or More rows. getSettingsData then picks each table's rows back out of the
     * result by criteria.
     */
    private DataObject getDBData() {

        // To fetch Group details from DB
        DataObject result = null;
        try {
            Table table1 = Table.getTable("ELAAction_SettingsGroup_Mapping");
            Table table2 = Table.getTable("SettingsData_Group");
            Table table3 = Table.getTable("SettingsData_Key");
            Table table4 = Table.getTable("SettingsData_SubGroup");
            Table table5 = Table.getTable("SettingsData_SubGroupLink");
            Table table6 = Table.getTable("SettingsData_More");

            SelectQueryImpl sqlImpl = new SelectQueryImpl(table1);
            Join join1 = new Join(table1, table2, new String[]{"GROUP_ID"}, new String[]{"GROUP_ID"}, Join.INNER_JOIN);
            Join join2 = new Join(table2, table3, new String[]{"GROUP_ID"}, new String[]{"GROUP_ID"}, Join.LEFT_JOIN);
            Join join3 = new Join(table2, table4, new String[]{"GROUP_ID"}, new String[]{"GROUP_ID"}, Join.LEFT_JOIN);
            Join join4 = new Join(table4, table5, new String[]{"SGROUP_ID"}, new String[]{"SGROUP_ID"}, Join.LEFT_JOIN);
            Join join5 = new Join(table2, table6, new String[]{"GROUP_ID"}, new String[]{"GROUP_ID"}, Join.LEFT_JOIN);
            sqlImpl.addJoin(join1);
            sqlImpl.addJoin(join2);
            sqlImpl.addJoin(join3);
            sqlImpl.addJoin(join4);
            sqlImpl.addJoin(join5);
            sqlImpl.addSelectColumn(Column.getColumn("SettingsData_Group", "*"));
            sqlImpl.addSelectColumn(Column.getColumn("SettingsData_Key", "*"));
            sqlImpl.addSelectColumn(Column.getColumn("SettingsData_SubGroup", "*"));
            sqlImpl.addSelectColumn(Column.getColumn("SettingsData_SubGroupLink", "*"));
            sqlImpl.addSelectColumn(Column.getColumn("SettingsData_More", "*"));
            // Sorts by group, then sub-group, then link order, matching the display order of the
            // nested loops.
            sqlImpl.addSortColumn(new SortColumn(Column.getColumn("SettingsData_Group", "GROUP_ORDER"), true));
            sqlImpl.addSortColumn(new SortColumn(Column.getColumn("SettingsData_SubGroup", "SUBGROUP_ORDER"), true));
            sqlImpl.addSortColumn(new SortColumn(Column.getColumn("SettingsData_SubGroupLink", "LINK_ORDER"), true));
            sqlImpl.setCriteria(new Criteria(Column.getColumn("ELAAction_SettingsGroup_Mapping", "ACTION_ID"), user_role, QueryConstants.IN));
            result = DataAccess.get(sqlImpl);
        } catch (DataAccessException dae) {
            LOGGER.info("Exception occurred while getDBData , exception details : " + dae.getMessage());
            dae.printStackTrace();
        } catch (Exception e) {
            LOGGER.info("Exception occurred while getDBData , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads every URL mapping except URL_ID 0 once per request, so getURL can resolve IDs in
     * memory; null after a logged failure.
     */
    private DataObject getUrlData() {

        DataObject result = null;
        try {
            SelectQueryImpl sqlImpl = new SelectQueryImpl(Table.getTable("URLMapping"));
            sqlImpl.addSelectColumn(Column.getColumn("URLMapping", "*"));
            sqlImpl.setCriteria(new Criteria(Column.getColumn("URLMapping", "URL_ID"), 0, QueryConstants.NOT_EQUAL));
            result = DataAccess.get(sqlImpl);
        } catch (DataAccessException dae) {
            LOGGER.info("Exception occurred while getUrlData , exception details : " + dae.getMessage());
            dae.printStackTrace();
        } catch (Exception e) {
            LOGGER.info("Exception occurred while getUrlData , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the server, OS and license names from the current installation and license; the request
     * and response arguments are not used.
     */
    private void setServerProperties(HttpServletRequest req, HttpServletResponse res) {

        // Setting server type
        if (ServerDetailsBean.getInstance().isDistributedSetup()) {
            if (ServerDetailsBean.getInstance().isAdminServer()) {
                server = ServerDetailsBean.ServerCategory.ADMIN.getServerType();
            } else {
                server = ServerDetailsBean.ServerCategory.MANAGED.getServerType();
            }
        } else {
            server = ServerDetailsBean.ServerCategory.STANDALONE.getServerType();
        }

        // Setting OS type
        if (ServerDetailsBean.getInstance().isWindows()) {
            os = ServerDetailsBean.OsCategory.WINDOWS.getOsType();
        } else {
            os = ServerDetailsBean.OsCategory.LINUX.getOsType();
        }

        // Setting License type
        if (LicenseHandler.getInstance().isPremiumFeaturesAllowed()) {
            license = LicenseComponents.LicenseCategory.PREMIUM.getCategoryName();
        } else {
            license = LicenseComponents.LicenseCategory.FREEEDITION.getCategoryName();
        }

        // To set each table's array
        setConfigurationArray();

        LOGGER.info("******************** Environment details ********************");
        LOGGER.info(" user : " + user);
        LOGGER.info(" os : " + os);
        LOGGER.info(" server : " + server);
        LOGGER.info(" license : " + license);
        LOGGER.info(" os_type : " + printArray(os_type));
        LOGGER.info(" server_type : " + printArray(server_type));
        LOGGER.info(" license_type : " + printArray(license_type));
    }

    /**
     * Fills the role list and the three type arrays. An exception at any step, such as a null
     * clientRequestHandler, skips every assignment after it and is only logged.
     */
    private void setConfigurationArray() {

        try {
            // The allowed-actions collection is fetched twice, once to size the array and once to
            // copy, and is turned into a Long[] for the IN criteria.
            user_role = clientRequestHandler.getUserAccessResource().getAllowedActions().toArray(new Long[clientRequestHandler.getUserAccessResource().getAllowedActions().size()]);
            // Each array holds the MAP_ID values that the mapping table lists for the matching
            // name row, e.g. the OS mapping entries for the current OS name.
            os_type = getLongArray("ELA_OsTypes", "NAME", "SettingsData_OsTypes_Mapping", os);
            server_type = getLongArray("ELA_ServerTypes", "NAME", "SettingsData_ServerTypes_Map", server);
            license_type = getLongArray("ELA_LicenseTypes", "NAME", "SettingsData_LicenseTypes_Map", license);
        } catch (Exception e) {
            LOGGER.info(" Exception occurred while setConfigurationArray , exception details : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Collects the MAP_ID column of every table2 row returned by getConfigurationD0 into a long[].
     * It returns null on any failure, including a null DataObject or a MAP_ID that is not a Long,
     * and generateCriteria then falls back to {0}.
     */
    private long[] getLongArray(String table1, String col1, String table2, String queryCons) {

        try {
            DataObject doo = getConfigurationD0(table1, col1, table2, queryCons);
            Iterator itr = doo.getRows(table2);
            ArrayList<Long> arrList = new ArrayList<Long>();
            Row row;

            while (itr.hasNext()) {
                row = (Row) itr.next();
                long mapId = (long) row.get("MAP_ID");
                arrList.add(mapId);
            }
            return getArray(arrList);

        } catch (Exception e) {
            LOGGER.info(" Exception occurred while getLongArray , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the rows of table1 and table2 whose table1.col1 equals queryCons through the
     * lightweight persistence; returns null after a logged failure.
     */
    private DataObject getConfigurationD0(String table1, String col1, String table2, String queryCons) {
        try {
            List<String> tableList = new ArrayList<String>();
            tableList.add(table1);
            tableList.add(table2);
            Criteria criteria = new Criteria(Column.getColumn(table1, col1), queryCons, QueryConstants.EQUAL);
            return PERSISTENCELITE.get(tableList, criteria);
        } catch (Exception exp) {
            LOGGER.info("Exception occurred while getConfigurationD0 , exception details : " + exp.getMessage());
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * Unboxes each element of the raw list into a primitive array of the same length; an empty
     * list gives an empty array.
     */
    private long[] getArray(ArrayList li) {

        long[] lg = new long[li.size()];
        for (int i = 0; i < li.size(); i++) {
            lg[i] = (long) li.get(i);
        }
        return lg;
    }

    /**
     * Joins values with commas for logging, e.g. {3, 7} gives "3,7"; a null array gives an empty
     * string.
     */
    private static String printArray(long[] anArray) {
        if (anArray != null) {
            String arr = "";
            for (int i = 0; i < anArray.length; i++) {
                if (i > 0) {
                    arr += ",";
                }
                arr += anArray[i];
            }
            return arr;
        }
        return "";
    }

    /**
     * Adds the server, license and OS filter for table to cri, or returns that filter alone when
     * cri is null.
     */
    private Criteria getCriteria(String table, Criteria cri) {

        if (cri == null) {
            return generateCriteria(table);
        }
        cri = cri.and(generateCriteria(table));
        return cri;
    }

    /**
     * Requires the row's SERVER_TYPE, LICENSE_TYPE and OS_TYPE to each be in the matching array. A
     * null array is replaced by {0}, so only rows with 0 in that column match. Example:
     * server_type {2,5}, license_type null, os_type {1} gives SERVER_TYPE IN (2,5) AND
     * LICENSE_TYPE IN (0) AND OS_TYPE IN (1).
     */
    private Criteria generateCriteria(String table) {

        long[] l = {0};
        Criteria cri1 = new Criteria(Column.getColumn(table, "SERVER_TYPE"), (server_type != null) ? server_type : l, QueryConstants.IN);

        cri1 = cri1.and(new Criteria(Column.getColumn(table, "LICENSE_TYPE"), (license_type != null) ? license_type : l, QueryConstants.IN));

        cri1 = cri1.and(new Criteria(Column.getColumn(table, "OS_TYPE"), (os_type != null) ? os_type : l, QueryConstants.IN));

        return cri1;
    }

    /**
     * Translates a resource key with the locale resolved for the current request.
     */
    private String localeConverter(String key) {
        return ProductBundle.getInstance().getString(locale, key);
    }

    /**
     * Finds the URL for an ID in the preloaded URLMapping rows; returns null when there is no
     * match, or when urlDo is null and the lookup throws.
     */
    private String getURL(String urlId) {

        try {
            Iterator urlLink = urlDo.getRows("URLMapping", new Criteria(Column.getColumn("URLMapping", "URL_ID"), urlId, QueryConstants.EQUAL));

            if (urlLink.hasNext()) {
                Row urlRow = (Row) urlLink.next();

                return (String) urlRow.get("URL");
            }

        } catch (Exception e) {
            LOGGER.info(" Exception occurred while getURL , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the check method named by a DYNAMIC_CHECK value. Whitespace and everything from the
     * first "(" are dropped, so " as400Check() " calls as400Check with no arguments. getMethod
     * finds only public methods, and the call goes to the shared instance. A missing or
     * inaccessible method, or one that throws, gives false and hides the entry. A non-boolean or
     * null return throws out of this method instead.
     */
    private boolean methodCall(String methodName) {

        methodName = methodName.trim();

        if (methodName.indexOf("(") != -1) {
            methodName = methodName.substring(0, methodName.indexOf("("));
        }
        Class c = this.getClass();

        try {
            Method m = c.getMethod(methodName);
            boolean result = (boolean) m.invoke(getInstance());
            return result;

        } catch (NoSuchMethodException nsme) {
            LOGGER.info(" Exception occurred while methodCall , exception details : " + nsme.getMessage());
            nsme.printStackTrace();
        } catch (IllegalAccessException iae) {
            LOGGER.info(" Exception occurred while methodCall , exception details : " + iae.getMessage());
            iae.printStackTrace();
        } catch (InvocationTargetException ite) {
            LOGGER.info(" Exception occurred while methodCall , exception details : " + ite.getMessage());
            ite.printStackTrace();
        }

        return false;
    }

    /**
     * True only when at least one HostDetails row has TYPE "IBM AS/400" and premium features are
     * shown; false on any error.
     */
    public boolean as400Check() {

        try {
            int as400cnt = DBUtil.getCountInt("HostDetails", new Criteria(new Column("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.EQUAL));

            if (as400cnt > 0) {
                if (EAService.showPremiumFeatures()) {
                    return true;
                }
            }

        } catch (Exception e) {
            LOGGER.info(" Exception occurred while as400Check , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the product is not installed as a service; it pairs with uninstallServiceCheck,
     * and both return false if the check throws.
     */
    public boolean installServiceCheck() {

        try {
            if (WrapperUtil.isInstalledAsService() == false) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.info(" Exception occurred while installServiceCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public boolean uninstallServiceCheck() {

        try {
            if (WrapperUtil.isInstalledAsService()) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.info(" Exception occurred while uninstallServiceCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
    
     /**
      * True outside demo mode; false in demo mode or if the check throws.
      */
     public boolean isNotDemoCheck(){
       
        try{
            if (!CommonUtil.isDemo()) {
                return true;
            }
        }catch(Exception e){
             LOGGER.info(" Exception occurred while isNotDemoCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
    
     /**
      * It pairs with isDiskSpaceNotAvailableCheck; if the disk check throws, both return false, so
      * neither dependent entry is shown.
      */
     public boolean isDiskSpaceAvailableCheck(){
       
        try{
           if (DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable()) {
                return true;
            }
        }catch(Exception e){
             LOGGER.info(" Exception occurred while isDiskSpaceAvailableCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
     
    public boolean isDiskSpaceNotAvailableCheck(){
        
        try{
           if (!DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable()) {
                return true;
            }
        }catch(Exception e){
             LOGGER.info(" Exception occurred while isDiskSpaceNotAvailableCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads the Log360CloudTabHide system configuration. An empty result gives false, "true" (any
     * case) gives false, and any other value, such as "false", gives true.
     */
    public boolean log360CloudHideCheck() {
        try {
            String[] params = new String[]{"Log360CloudTabHide"};
            Map<String, String> customParams = CommonUtil.getSysConfigurations(params);
            if (customParams.size() == 0) {
                return false;
            }
            return !Boolean.parseBoolean(customParams.get("Log360CloudTabHide"));
        } catch (Exception e) {
            LOGGER.info(" Exception occurred while log360CloudHideCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Enabled unless the EC_RunQuery system property equals "Disabled" in any case; an unset
     * property counts as enabled.
     */
    public boolean runQueryEnableCheck() {
        try {
            if (!"Disabled".equalsIgnoreCase(System.getProperty("EC_RunQuery"))) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.info(" Exception occurred while runQueryEnableCheck , exception details : " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Uses the handler of the request being built; if it is null, or the access check throws, the
     * entry is hidden.
     */
    public boolean reportScheduleCheck() { 
         try{
            if(clientRequestHandler.getUserAccessResource().isAPIAccessible("addScheduleForm")){
                return true; 
            }
        }catch(Exception e){
             LOGGER.info(" Exception occurred while reportScheduleCheck , exception details : " + e.getMessage());
             e.printStackTrace();
        }
         return false;
    }


}
