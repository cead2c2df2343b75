/*
 * Converts report definitions kept in older tables into the current custom-report model, and
 * repairs data left behind by earlier conversions. customReportsMigration walks the qualifying
 * ReportConfig rows and hands each one to convertToCustomReport. That method loads the old
 * configuration with getOldReportDataObject and migrates its schedule first. It then dispatches on
 * REPORTTYPE to one converter, which fills a fresh DataObject with EventLogReports, field and view
 * rows, adds host, host-group and schedule mappings, persists everything in one add and finally
 * deletes the old config. The converters share CriteriaHandler, CriteriaGroup and CriteriaRow to
 * rebuild old filters as JSON alert criteria, and usually derive the query text through
 * ReportsQueryBuilder.parseQuery. The other public methods are separate one-off passes over
 * existing data: duplicateUVHValuesMigration, reportOwnerHandling_12110 and
 * alertPredefinedReportMigrationIssue.
 */
package com.calvodex.ela.server.reports.client.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.reports.client.ReportManagementManager;
import com.calvodex.ela.server.reports.criteria.CriteriaConstants;
import com.calvodex.ela.server.reports.criteria.CriteriaGroup;
import com.calvodex.ela.server.reports.criteria.CriteriaHandler;
import com.calvodex.ela.server.reports.criteria.CriteriaRow;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.utils.ReportsConstants;
import com.calvodex.ela.server.reports.utils.ReportsPermissionHandler;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportMigrationHandler {
    private static final Logger LOGGER = Logger.getLogger(ReportMigrationHandler.class.getName());
    /**
     * Maps an old report lookup name to the common report name that converted reports use as a
     * criteria value. It is filled once in the static block and afterwards only read, through
     * getCommonReportName. A key missing from the map yields null, not the input name.
     */
    private static final HashMap<String, String> COMMON_REPORT_NAME_MAP = new HashMap<String, String>();
    /**
     * Captures the run of non-space characters just before whitespace and the word Device.
     * getNewValue uses find(), so the match may sit anywhere in the text; for "Firewall Device
     * Logs" group 1 is "Firewall".
     */
    private static final Pattern OLD_PREDEFINED_ALERT_PATTERN = Pattern.compile("(\\S*)\\sDevice");
    static {
        // Keys with underscores are the old names. Values are the space-separated names that
        // convertUserOvrReport writes into COMMON_REPORT_NAME or TYPESOURCE criteria rows.
        COMMON_REPORT_NAME_MAP.put("User_Logons", "User Logons");
        COMMON_REPORT_NAME_MAP.put("User_Logoffs", "User Logoffs");
        COMMON_REPORT_NAME_MAP.put("Failed_Logons", "Failed Logons");
        COMMON_REPORT_NAME_MAP.put("Successful_UserAccountValidation","Successful User Account Validation");
        COMMON_REPORT_NAME_MAP.put("Failed_UserAccountValidation","Failed User Account Validation");
        COMMON_REPORT_NAME_MAP.put("Audit_LogsCleared", "Audit Logs Cleared");
        COMMON_REPORT_NAME_MAP.put("Audit_PolicyChanges", "Audit Policy Changes");
        COMMON_REPORT_NAME_MAP.put("Objects_Accessed", "Objects Accessed");
        COMMON_REPORT_NAME_MAP.put("UserAccount_Created","User Account Created");
        COMMON_REPORT_NAME_MAP.put("UserAccount_Deleted","User Account Deleted");
        COMMON_REPORT_NAME_MAP.put("UserAccount_PWReset","User Account Password Reset");
        COMMON_REPORT_NAME_MAP.put("UserAccount_PWChanges","User Account Password Changes");
        COMMON_REPORT_NAME_MAP.put("UserAccount_Modified", "User Account Modified");
        COMMON_REPORT_NAME_MAP.put("ComputerAccount_Created","Computer Account Created");
        COMMON_REPORT_NAME_MAP.put("ComputerAccount_Deleted","Computer Account Deleted");
        COMMON_REPORT_NAME_MAP.put("ComputerAccount_Modified","Computer Account Modified");
        COMMON_REPORT_NAME_MAP.put("Group_Created", "Group Created");
        COMMON_REPORT_NAME_MAP.put("Group_Deleted", "Group Deleted");
        COMMON_REPORT_NAME_MAP.put("Group_Modified", "Group Modified");
        COMMON_REPORT_NAME_MAP.put("Process_Created", "Process Created");
        COMMON_REPORT_NAME_MAP.put("Process_Terminated","Process Terminated");
        COMMON_REPORT_NAME_MAP.put("UserRight_Assigned","User Right Assigned");
        COMMON_REPORT_NAME_MAP.put("UserRight_Removed", "User Right Removed");
        COMMON_REPORT_NAME_MAP.put("Permission_Changes","Permission Changes");

        // The entries in this second block are read when convertUserOvrReport has set isAS400 and
        // writes TYPESOURCE rows. Apart from the logon and logoff pair, their values carry no
        // suffix distinguishing them from the first block.
        COMMON_REPORT_NAME_MAP.put("AS400User_Logons", "User Logons as400");
        COMMON_REPORT_NAME_MAP.put("AS400User_Logoffs", "User Logoffs as400");
        COMMON_REPORT_NAME_MAP.put("AS400Authorization_Failure","Authorization Failure");
        COMMON_REPORT_NAME_MAP.put("AS400Change_Authority", "Change Authority");
        COMMON_REPORT_NAME_MAP.put("AS400Change_User_Profile","Change User Profile");
        COMMON_REPORT_NAME_MAP.put("AS400Delete_Object","Delete Object");
        COMMON_REPORT_NAME_MAP.put("AS400Job_Change", "Job Change");
        COMMON_REPORT_NAME_MAP.put("AS400Ownership_Change", "Ownership Change");
        COMMON_REPORT_NAME_MAP.put("AS400Invalid_Password", "Invalid Password");
        COMMON_REPORT_NAME_MAP.put("AS400System_Value_Changes","System Value Changes");
    }

    /**
     * Runs the conversion for every HTML ReportConfig row whose REPORTTYPE is one of the listed
     * old types. Each report is converted on its own: a failure is logged with its id and the loop
     * moves on, so one bad config does not stop the rest. A report that failed keeps its
     * ReportConfig row, because the delete happens only at the end of a successful conversion. The
     * int returned by convertToCustomReport is not inspected, so configs skipped for a missing
     * schedule (return 2) are not counted separately. Errors from the initial query are only
     * printed.
     */
    public static void customReportsMigration() {
        try {
            LOGGER.info("Custom report migration started");
            // The IN list together with the HTML filter decides which configs are converted. A
            // listed type with no branch in convertToCustomReport, such as SYSLOG-HR, still
            // reaches the mapping, add and delete steps, but with no EventLogReports rows built.
            Criteria crit = new Criteria(Column.getColumn("ReportConfig", "REPORTTYPE"),new String[] {"SYSLOG", "SYSLOG-RS", "SYSLOG-PRE", "SYSLOG-TR", "SYSLOG-ER", "SYSLOG-USER", "SYSLOG-USEROVR", "SYSLOG-HR","SYSLOG-FIM","APPLICATION" }, QueryConstants.IN);
            crit = crit.and(new Criteria(Column.getColumn("ReportConfig", "REPORTFORMAT"), "HTML", QueryConstants.EQUAL));
            DataObject doo = PersistenceDBUtil.getPersistence().get("ReportConfig", crit);
            Iterator<?> it = doo.getRows("ReportConfig");
            while(it.hasNext()){
                Row row = (Row) it.next();
                Long reportID = (Long) row.get("REPORTID");
                // USERID is passed along so that the schedule migration and the final permission
                // assignment are made for the owner recorded on the old config.
                Long userID = (Long) row.get("USERID");
                try
                {
                    convertToCustomReport(reportID,userID);
                } catch(Exception e){
                    LOGGER.info("Report Convertion failed for ReportId : "+ reportID);
                    e.printStackTrace();
                }
            }
            LOGGER.info("Custom report migration completed");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks owners of non-predefined reports. The two left joins bring in each report's user
     * mappings and those users' AaaUser rows. The criteria drop predefined reports and rows whose
     * user FIRST_NAME is Administrator. For every report row left, only the first
     * UserEventLogReports row with that IMPID found in the DataObject gets IS_OWNER true. All
     * changes are collected in the one DataObject and written by a single update call at the end.
     */
    public static void reportOwnerHandling_12110() throws DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReports"));
        query.addJoin(new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"), new String[] {"IMPID"}, new String[] {"IMPID" }, Join.LEFT_JOIN));
        query.addJoin(new Join(Table.getTable("UserEventLogReports"), Table.getTable("AaaUser"), new String[] {"USER_ID"}, new String[] {"USER_ID" }, Join.LEFT_JOIN));
        // Selecting every column keeps the joined UserEventLogReports rows in the DataObject, so
        // the getRow lookup below can find them without another query.
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.setCriteria(new Criteria(Column.getColumn("EventLogReports", "IS_PREDEFINED"), false, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("AaaUser", "FIRST_NAME"), "Administrator", QueryConstants.NOT_EQUAL)));
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        Iterator<Row> itr = doo.getRows("EventLogReports");
        while (itr.hasNext()) {
            Row row = itr.next();
            Long reportId = (Long) row.get("IMPID");
            // getRow returns a single row, so when several users are mapped to one report only
            // that row is flagged. A report with no mapping yields null and is skipped.
            Row r = doo.getRow("UserEventLogReports", new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportId, QueryConstants.EQUAL));
            if(r!=null){
                r.set("IS_OWNER", true);
                doo.updateRow(r);
            }
        }
        PersistenceDBUtil.getPersistence().update(doo);
    }

    /**
     * Moves user-made state from reports under the formats whose names end in _old to the reports
     * with the same IMP_REPORTNAME under the current formats. It runs in three phases in a fixed
     * order: recreate missing non-predefined views on the new reports, repoint
     * ExportSchedule2Reports rows, then repoint DashboardPinnedReports rows including their
     * VIEW_ID. The dashboard phase looks views up by NAME in dooNew, so it depends on the first
     * phase having merged each created view into dooNew. Every old report name is expected to have
     * a counterpart under the new formats. Only DataAccessException is caught here.
     */
    public static void duplicateUVHValuesMigration()
    {
        LOGGER.info("Duplicate UVH reports migration started");
        try {
            //Getting All rows for predefined reports and views
            DataObject dooOld = getReportViewDataObject(true);
            DataObject dooNew = getReportViewDataObject(false);
            // Only non-predefined views of the old reports are copied; predefined views are left
            // alone.
            Iterator<?> it = dooOld.getRows("ReportsViews",new Criteria(Column.getColumn("ReportsViews", "IS_PREDEFINED"), false, QueryConstants.EQUAL));
            while(it.hasNext()){
                Row oldViewRow = (Row) it.next();
                // A view is skipped when dooNew already holds a ReportsViews row with the same
                // IMPID and VIEW_ID, that is when the old row's keys also appear among the rows
                // loaded for the current formats.
                Criteria criteria = new Criteria(Column.getColumn("ReportsViews", "IMPID"), oldViewRow.get("IMPID") , QueryConstants.EQUAL);
                criteria = criteria.and(new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), oldViewRow.get("VIEW_ID"), QueryConstants.EQUAL));
                Row row = dooNew.getRow("ReportsViews", criteria);
                if(row != null)
                {
                    continue;
                }
                else
                {
                    // Each copied view gets its own DataObject, so it can be added and then merged
                    // into dooNew on its own.
                    DataObject newViewDO = PersistenceDBUtil.getPersistence().constructDataObject();
                    Row oldReportRow = dooOld.getRow("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), oldViewRow.get("IMPID"), QueryConstants.EQUAL));
                    Row newReportRow = dooNew.getRow("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"), oldReportRow.get("IMP_REPORTNAME"), QueryConstants.EQUAL));
                    // getRow returns one row, so only the first ReportsViewsRows row of the old
                    // view is copied even if the view had several.
                    Row oldViewRowValues = dooOld.getRow("ReportsViewsRows", new Criteria(Column.getColumn("ReportsViewsRows", "VIEW_ID"), oldViewRow.get("VIEW_ID"), QueryConstants.EQUAL));
                    // The copy is tied to the new report through its IMPID, and VIEW_ID is not
                    // copied. The child ReportsViewsRows row below takes the VIEW_ID held by this
                    // unsaved row, and both rows go through the same add call.
                    Row newViewRow = new Row("ReportsViews");
                    newViewRow.set("IMPID", newReportRow.get("IMPID"));
                    newViewRow.set("DISPLAY_NAME", oldViewRow.get("DISPLAY_NAME"));
                    newViewRow.set("NAME", oldViewRow.get("NAME"));
                    newViewRow.set("IS_PREDEFINED", false);
                    newViewRow.set("IS_PRIMARY", oldViewRow.get("IS_PRIMARY"));
                    newViewRow.set("IS_VISIBLE", oldViewRow.get("IS_VISIBLE"));
                    newViewRow.set("ORDER", oldViewRow.get("ORDER"));
                    newViewRow.set("VIEW_TYPE", oldViewRow.get("VIEW_TYPE"));
                    newViewDO.addRow(newViewRow);
                    Row newViewRowValues = new Row("ReportsViewsRows");
                    newViewRowValues.set("VIEW_ID", newViewRow.get("VIEW_ID"));
                    newViewRowValues.set("FIELD_NAME", oldViewRowValues.get("FIELD_NAME"));
                    newViewRowValues.set("SIZE", oldViewRowValues.get("SIZE"));
                    newViewRowValues.set("ORDER", oldViewRowValues.get("ORDER"));
                    newViewRowValues.set("SORTBY", oldViewRowValues.get("SORTBY"));
                    newViewDO.addRow(newViewRowValues);
                    LOGGER.info("Vieww DO :: "+newViewDO);
                    PersistenceDBUtil.getPersistence().add(newViewDO);
                    // Merging the added view into dooNew makes it visible to the NAME lookup in
                    // the dashboard phase. Without the merge, pins pointing at a copied view would
                    // find no view under the new report.
                    dooNew.merge(newViewDO);
                }
            }
            // Collects the IMPID of every old report loaded. Because getReportViewDataObject uses
            // inner joins, this covers only old reports that have at least one view with at least
            // one view row. Schedules and pins of other old reports are not moved.
            Iterator<?> it2 = dooOld.getRows("EventLogReports");
            // The array is sized from the row count, so the loop below fills it exactly.
            Long reportid[] = new Long[dooOld.size("EventLogReports")];
            int i =0;
            while(it2.hasNext()){
                Row row = (Row) it2.next();
                Long repID = (Long) row.get("IMPID");
                reportid[i]= repID;
                i++;
            }
            //Migrating Schedule Table
            DataObject scheduleDO = PersistenceDBUtil.getPersistence().get("ExportSchedule2Reports",new Criteria(Column.getColumn("ExportSchedule2Reports","REPORT_ID"),reportid,QueryConstants.IN));
            LOGGER.info("Initial Schedule DO :: "+scheduleDO);
            if(scheduleDO!= null)
            {
                Iterator<?> it3 = scheduleDO.getRows("ExportSchedule2Reports");
                while(it3.hasNext()){
                    Row scheduleRow = (Row) it3.next();
                    Row oldReportRow = dooOld.getRow("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), scheduleRow.get("REPORT_ID"), QueryConstants.EQUAL));
                    Row newReportRow = dooNew.getRow("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"), oldReportRow.get("IMP_REPORTNAME"), QueryConstants.EQUAL));
                    scheduleRow.set("REPORT_ID", newReportRow.get("IMPID"));
                    scheduleDO.updateRow(scheduleRow);
                }
                LOGGER.info("Schedule DO :: "+scheduleDO);
                PersistenceDBUtil.getPersistence().update(scheduleDO);
            }
            //Migrating ViewTable
            DataObject dashboardDO = PersistenceDBUtil.getPersistence().get("DashboardPinnedReports", new Criteria(Column.getColumn("DashboardPinnedReports","REPORT_ID"),reportid,QueryConstants.IN));
            LOGGER.info("Initial View DO :: "+dashboardDO);
            if(dashboardDO != null)
            {
                Iterator<?> it4 = dashboardDO.getRows("DashboardPinnedReports");
                while(it4.hasNext()){
                    Row dashboardRow = (Row) it4.next();
                    Row oldReportRow = dooOld.getRow("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), dashboardRow.get("REPORT_ID"), QueryConstants.EQUAL));
                    Row newReportRow = dooNew.getRow("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"), oldReportRow.get("IMP_REPORTNAME"), QueryConstants.EQUAL));
                    // A pin with a view is remapped by matching the old view's NAME under the new
                    // report. For example, a pin on old report 10, view 55, named "Top Users"
                    // becomes new report 20 with whatever VIEW_ID the "Top Users" view has under
                    // report 20 in dooNew.
                    if(dashboardRow.get("VIEW_ID")!=null){
                        // This lookup reads the pin's REPORT_ID while it still holds the old id,
                        // which is why REPORT_ID is overwritten only after this block.
                        Criteria cri = new Criteria(Column.getColumn("ReportsViews", "IMPID"), dashboardRow.get("REPORT_ID"), QueryConstants.EQUAL);
                        cri = cri.and(new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), dashboardRow.get("VIEW_ID"), QueryConstants.EQUAL));
                        Row oldView = dooOld.getRow("ReportsViews",cri);
                        Criteria cri2 = new Criteria(Column.getColumn("ReportsViews", "IMPID"), newReportRow.get("IMPID"), QueryConstants.EQUAL);
                        cri2 = cri2.and(new Criteria(Column.getColumn("ReportsViews", "NAME"), oldView.get("NAME"), QueryConstants.EQUAL));
                        Row newView = dooNew.getRow("ReportsViews", cri2);
                        dashboardRow.set("VIEW_ID", newView.get("VIEW_ID"));
                    }
                    dashboardRow.set("REPORT_ID", newReportRow.get("IMPID"));
                    dashboardDO.updateRow(dashboardRow);
                }
                LOGGER.info("View DO  :: "+dashboardDO);
                PersistenceDBUtil.getPersistence().update(dashboardDO);
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads formats, their report groups, reports, views and view rows in one query, filtered by
     * format NAME. isOld true picks the five format names ending in _old; false picks five current
     * format names. Every join is inner, so a report appears only if it has a view that has a view
     * row. The callers pair old and new reports only by IMP_REPORTNAME, never by position in these
     * lists.
     */
    private static DataObject getReportViewDataObject(boolean isOld) throws DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
        Join join1 = new Join(Table.getTable("ReportsFormats"), Table.getTable("EventLogReportGroups"), new String[] {"FORMAT_ID"}, new String[] {"FORMAT_ID"}, Join.INNER_JOIN);
        Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"), new String[] {"IMPGROUPID"}, new String[] {"IMPGROUPID"}, Join.INNER_JOIN);
        Join join3 = new Join(Table.getTable("EventLogReports"), Table.getTable("ReportsViews"), new String[] {"IMPID"}, new String[] {"IMPID"}, Join.INNER_JOIN);
        Join join4 = new Join(Table.getTable("ReportsViews"), Table.getTable("ReportsViewsRows"), new String[] {"VIEW_ID"}, new String[] {"VIEW_ID"}, Join.INNER_JOIN);
        query.addJoin(join1);
        query.addJoin(join2);
        query.addJoin(join3);
        query.addJoin(join4);
        if(isOld){
            query.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "NAME"), new String[] {"SNMP Trap_old","Linux File Monitoring_old","SAP ERP audit Logs_old","MySQL Logs_old","H3C_old"},QueryConstants.IN));
        }else{
            query.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "NAME"), new String[] {"SNMP Trap Logs","Linux File Monitoring Format","SAP ERP audit","MySQL","H3C Device Format"},QueryConstants.IN));
        }
        query.addSelectColumn(Column.getColumn(null, "*"));
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        LOGGER.info("DataObject : " + doo);
        return doo;
    }

    /**
     * Converts one old report config. It returns 2 before any converter runs when
     * ScheduleMigrationHandler.migrateSchedule yields null. It returns 0 when a SYSLOG-TR config
     * is an alert trend: its ReportConfig row is deleted and nothing is added. It returns 1 after
     * a full conversion. The schedule DataObject must exist before the converters run, because the
     * SYSLOG-PRE converter writes mappings into it. The report rows must exist before the mapping
     * loops read their IMPIDs. The old ReportConfig is deleted only after the add and the
     * permission assignment, so an exception anywhere earlier leaves it in place.
     */
    public static int convertToCustomReport(Long reportID, Long userID) throws DataAccessException, JSONException, ParseException, BaseStatusCode {
        LOGGER.info("Report Covertion started for ReportID  : "+reportID);
        DataObject oldReportDO = getOldReportDataObject(reportID);
        Row r = oldReportDO.getFirstRow("ReportConfig");
        // REPORTTYPE selects at most one converter below. A type matching no branch leaves
        // newReportDO without report rows, but it still goes through the mapping, add and delete
        // steps.
        String reportType = (String) r.get("REPORTTYPE");
        DataObject newScheduleDO = ScheduleMigrationHandler.migrateSchedule(reportID, userID, reportType);
        if(newScheduleDO == null){
            return 2;
        }
        DataObject newReportDO = PersistenceDBUtil.getPersistence().constructDataObject();
        if (reportType.equals("SYSLOG-PRE")) {
            convertSysLogPredefined(oldReportDO, newScheduleDO, newReportDO);
        } else if (reportType.equals("SYSLOG")) {
            convertSyslog(oldReportDO, newReportDO);
        } else if(reportType.equals("APPLICATION")){
            convertApplication(oldReportDO, newReportDO);
        }else if (reportType.equals("SYSLOG-RS")) {
            convertSyslogRawSearch(oldReportDO, newReportDO);
        } else if (reportType.equals("SYSLOG-FIM")) {
            convertFim(oldReportDO, newReportDO);
        } else if (reportType.equals("SYSLOG-ER")) {
            convertEventReport(oldReportDO, newReportDO);
        } else if (reportType.equals("SYSLOG-TR")) {
            // convertTrendReport returns -1 only when an RBBNAME expression names AlertTrend. Such
            // configs are not converted: their old ReportConfig is deleted directly and 0 is
            // returned.
            boolean alerttrend = convertTrendReport(oldReportDO ,newReportDO) == -1;
            if(alerttrend)
            {
                PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ReportConfig", "REPORTID"), reportID, QueryConstants.EQUAL));
                return 0;
            }
        } else if (reportType.equals("SYSLOG-USEROVR") || reportType.equals("SYSLOG-USER")) {
            convertUserOvrReport(oldReportDO,newReportDO,reportType);
        }
        LOGGER.info("New Report DataObject : "+newReportDO);
        LOGGER.info("New Schedule DataObject : "+newScheduleDO);
        // Host,Host Group Mapping For Schedule
        Iterator<?> exportIT = newScheduleDO.getRows("ELATableExportSchedules");
        while (exportIT.hasNext()) {
            Row exportRow = (Row) exportIT.next();
            Long profileID = (Long) exportRow.get("EXPORT_ID");

            Iterator<?> hostIT = oldReportDO.getRows("Hosts2ReportConfig");
            while (hostIT.hasNext()) {
                Row hostRow = (Row) hostIT.next();
                Row mapRow = new Row("ExportSchedule2Hosts");
                mapRow.set("EXPORT_ID", profileID);
                mapRow.set("HOST_ID", (Long) hostRow.get("HOST_ID"));
                newScheduleDO.addRow(mapRow);
            }

            Iterator<?> groupIT = oldReportDO.getRows("HostGroups2ReportConfig");
            while (groupIT.hasNext()) {
                Row groupRow = (Row) groupIT.next();
                Row mapRow = new Row("ExportSchedule2HostGroup");
                mapRow.set("EXPORT_ID", profileID);
                mapRow.set("GROUP_ID", (Long) groupRow.get("GROUP_ID"));
                newScheduleDO.addRow(mapRow);
            }

            // SYSLOG-HR gets no report mapping here. For other types, the mappings cover the rows
            // the converter produced. The SYSLOG-PRE host-report path adds no EventLogReports
            // rows, so it relies on the mappings it already put into newScheduleDO.
            if (!reportType.equals("SYSLOG-HR")) {
                Iterator<?> reportIT = newReportDO.getRows("EventLogReports");
                while (reportIT.hasNext()) {
                    Row reportRow = (Row) reportIT.next();
                    Row mapRow = new Row("ExportSchedule2Reports");
                    mapRow.set("EXPORT_ID", profileID);
                    mapRow.set("REPORT_ID", reportRow.get("IMPID"));
                    newScheduleDO.addRow(mapRow);
                }
            }
        }
        //Host,Host Group Mapping For Report
        Iterator<?> reportIT = newReportDO.getRows("EventLogReports");
        while(reportIT.hasNext()) {
            Row reportRow = (Row) reportIT.next();
            Iterator<?> oldhostIT = oldReportDO.getRows("Hosts2ReportConfig");
            while (oldhostIT.hasNext()) {
                Row hostRow = (Row) oldhostIT.next();
                Row hostmapRow = new Row("EventLogReports2Hosts");
                hostmapRow.set("IMPID", reportRow.get("IMPID"));
                hostmapRow.set("HOST_ID", (Long) hostRow.get("HOST_ID"));
                newReportDO.addRow(hostmapRow);
            }
            Iterator<?> oldgroupIT = oldReportDO.getRows("HostGroups2ReportConfig");
            while (oldgroupIT.hasNext()) {
                Row groupRow = (Row) oldgroupIT.next();
                Row groupmapRow = new Row("EventLogReports2HostGroup");
                groupmapRow.set("IMPID", reportRow.get("IMPID"));
                groupmapRow.set("GROUP_ID", (Long) groupRow.get("GROUP_ID"));
                newReportDO.addRow(groupmapRow);
            }
        }
        // Merging puts schedule rows and report rows into one DataObject, so a single add persists
        // them together with the mapping rows that refer to them.
        newReportDO.merge(newScheduleDO);
        // Adds Report + Schedule to DB
        newReportDO = PersistenceDBUtil.getPersistence().add(newReportDO);
        //Assign Report to User
        Iterator<?> newReportIT = newReportDO.getRows("EventLogReports");
        while (newReportIT.hasNext()) {
            Row newReportRow = (Row) newReportIT.next();
            Long newReportID = (Long) newReportRow.get("IMPID");
            // The third argument is always true here. Every report produced from this config is
            // assigned to the same owner of the old config.
            ReportsPermissionHandler.assignReporttoUser(newReportID, userID,true);
        }
        //Removes Old Data
        PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ReportConfig", "REPORTID"), reportID, QueryConstants.EQUAL));

        LOGGER.info("Report Covertion completed for ReportID  : "+reportID);
        return 1;
    }

    /**
     * Parses an old filter string made of parenthesised field:value terms into one CriteriaGroup.
     * The text between two terms sets each row's first argument: 100 when it trims to OR in any
     * case, otherwise 111. A term prefixed with '-' gets 2 as its third argument, otherwise 1.
     * Example: "(A:x) OR -(B:y)" yields rows (111, A, 1, x) and (100, B, 2, y). The field ends at
     * the term's first ':' and the value at its first ')'. The loop stops when no '(' follows a
     * term, so trailing text without parentheses is ignored.
     */
    private static CriteriaGroup convertToAlertCritria(String reportCriteria) {
        CriteriaGroup repCriteria = new CriteriaGroup(111);
        String remains = reportCriteria;
        int end = 0;
        while (end >= 0) {
            int repCond = 111;
            // On the first pass end is 0, so the separator is empty and the first row always gets
            // 111.
            if (remains.substring(0, end).trim().equalsIgnoreCase("OR")) {
                repCond = 100;
            }

            remains = remains.substring(end);
            // end now points at the ')' that closes the current term, counted from the start of
            // the remaining text.
            end = remains.indexOf(')');

            String subCrit = remains.substring(0, end + 1);
            String field = subCrit.substring(subCrit.indexOf('(') + 1, subCrit.indexOf(':'));
            String value = subCrit.substring(subCrit.indexOf(':') + 1, subCrit.indexOf(')'));

            int innerCond = 1;
            // Only the first character of the term is checked. The backtracking at the end of the
            // loop keeps a '-' there when one preceded the '('.
            if (subCrit.charAt(0) == '-') {
                innerCond = 2;
            }

            repCriteria.addCriteriaRow(new CriteriaRow(repCond, field, innerCond, value));
            remains = remains.substring(end + 1);
            // Stepping back one character keeps a '-' prefix with the next term, so the charAt(0)
            // check sees it. It also keeps the '-' out of the separator text that is tested for
            // OR.
            end = remains.indexOf('(');
            if (end > 0 && remains.charAt(end - 1) == '-') {
                end--;
            }
        }
        return repCriteria;
    }

    /**
     * Builds one normal report for a file-monitoring config and fills two criteria forms side by
     * side. REPORTCRITERIA is text that starts with the host-type term and is extended by each
     * non-blank graphCriteria value; for example "USERNAME:u1" gives "(HOSTTYPE:fim) AND
     * (USERNAME:u1)". ALERTCRITERIA is JSON from a handler whose first group holds the same
     * host-type row, plus one group per non-blank editCriteria string parsed by
     * convertToAlertCritria. Unlike the other converters, the text is not produced by parseQuery.
     * Eleven fixed fields and a CHANGETYPE summary view are added.
     */
    private static void convertFim(DataObject oldReportDO, DataObject newReportDO) throws DataAccessException {
        String profileName = (String) oldReportDO.getFirstRow("ReportConfig").get("PROFILENAME");

        // Only the two criteria columns are read. Their row order decides the order of the AND
        // terms and of the added groups.
        Iterator it= oldReportDO.getRows("LAExpression",new Criteria(new Column("LAExpression", "COLUMN_NAME"),new String[]{"graphCriteria","editCriteria"}, QueryConstants.IN));
        String reportCriteraia = "("+"HOSTTYPE:fim"+")";
        CriteriaGroup hostCriteriaGroup = new CriteriaGroup(111);
        hostCriteriaGroup.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",1,"fim"));
        CriteriaHandler ch = new CriteriaHandler();
        ch.addCriteriaGroup(hostCriteriaGroup);
        while(it.hasNext()){
            Row row = (Row) it.next();
            String columnName = row.get("COLUMN_NAME").toString();
            if(columnName.equals("graphCriteria")){
                String criteria = row.get("VALUE").toString();
                if(criteria!=null && criteria.trim().length() >0){
                    reportCriteraia=reportCriteraia+" AND "+"("+criteria+")";
                }
            }else if (columnName.equals("editCriteria")){
                String criteria = row.get("VALUE").toString();
                if(criteria!=null && criteria.trim().length() >0){
                    CriteriaGroup repCritGroup = convertToAlertCritria(criteria);
                    ch.addCriteriaGroup(repCritGroup);
                }
            }
        }
        Row newReportRow = new Row("EventLogReports");
        Long groupID = ReportsUtil.getReportGroupID("Default Group");

        newReportRow.set("IMP_REPORTNAME",profileName);
        newReportRow.set("IMP_REPORT_DESC",profileName);
        newReportRow.set("IMPGROUPID",groupID);
        newReportRow.set("IS_PREDEFINED",false);
        newReportRow.set("REPORTCRITERIA",reportCriteraia);
        newReportRow.set("ALERTCRITERIA",ch.getJSON().toString());
        newReportRow.set("REP_TYPE","normal");
        newReportRow.set("ISTRACK", false);

        newReportDO.addRow(newReportRow);

        ArrayList<String> customFields = new ArrayList<>();
        customFields.add("TIME");
        customFields.add("FILENAME");
        customFields.add("USERNAME");
        customFields.add("ISFILE");
        customFields.add("HOSTNAME");
        customFields.add("PROCESSNAME");
        customFields.add("CHANGETYPE");
        customFields.add("COMMANDDETAILS");
        customFields.add("NEWFILENAME");
        customFields.add("OLD_PERMISSION");
        customFields.add("NEW_PERMISSION");

        // IMPID is read from the unsaved report row. The field and view rows link to the report
        // through this value and are added to the same DataObject.
        Object reportID = newReportRow.get("IMPID");
        for (int i = 0; i < customFields.size(); i++) {
            Row newRow = new Row("ReportFields");
            newRow.set("IMPID", reportID);
            newRow.set("FIELD_NAME", customFields.get(i));
            newRow.set("DISPLAY_NAME", customFields.get(i));
            newRow.set("IS_SHOW_FIELD", true);
            newRow.set("IS_ALERT_FIELD", false);
            // ORDER starts at 1 here, whereas getConvertedReportViews and
            // getCustomMultiReportViews start at 0.
            newRow.set("ORDER", i + 1);
            newReportDO.addRow(newRow);
        }

        // The view is marked predefined, and its DISPLAY_NAME holds the key text itself. The other
        // view builders resolve the key through ProductBundle first.
        Row viewRow = new Row("ReportsViews");
        viewRow.set("IMPID", reportID);
        viewRow.set("NAME", "CHANGETYPE");
        viewRow.set("DISPLAY_NAME", "ela.view.top.CHANGETYPE");
        viewRow.set("IS_PREDEFINED", true);
        viewRow.set("VIEW_TYPE", "SUMMARY");
        viewRow.set("ORDER", 1);
        newReportDO.addRow(viewRow);
        Row r = new Row("ReportsViewsRows");
        r.set("VIEW_ID", viewRow.get("VIEW_ID"));
        r.set("FIELD_NAME", "CHANGETYPE");
        r.set("SIZE", "-1");
        r.set("SORTBY", "COUNT_TOP");
        r.set("ORDER", 1);
        newReportDO.addRow(r);

        LOGGER.log(Level.INFO, "Fim report created for profile : " + profileName);
    }

    /**
     * Builds one normal report for SYSLOG-USER or SYSLOG-USEROVR configs. For SYSLOG-USER, each
     * filter becomes three groups, added in the order host, user, report. User rows hold USERNAME
     * values from Users expressions. Report rows hold names mapped through COMMON_REPORT_NAME_MAP
     * from Reports expressions. The host group holds one HOSTTYPE row chosen by isAS400.
     * SYSLOG-USEROVR ignores the filters and uses one fixed group. The view also depends on the
     * type and on isAS400. The returned 1 is constant and is not read by convertToCustomReport.
     */
    private static int convertUserOvrReport(DataObject oldReportDO, DataObject newReportDO, String reportType) throws DataAccessException, JSONException {
        Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
        String profileName = (String) oldReportRow.get("PROFILENAME");
        // isAS400 is declared outside the filter loop and only ever set to true. Once a Reports
        // value contains the tested text, that expression and every later one, in this and
        // following filters, use TYPESOURCE and the other HOSTTYPE value.
        boolean isAS400= false;
        Row newReportRow = new Row("EventLogReports");
        Long groupID = ReportsUtil.getReportGroupID("Default Group");
        CriteriaHandler cric = new CriteriaHandler();
        //USER VALUES
        if(oldReportRow.get("REPORTTYPE").toString().equals("SYSLOG-USER")){
            Iterator<?> filterGroupIT = oldReportDO.getRows("ReportConfigToFilters");
            while (filterGroupIT.hasNext()) {
                Row filterGroupRow = (Row) filterGroupIT.next();
                String filterName = (String) filterGroupRow.get("FILTERNAME");
                Iterator<?> filterIT = oldReportDO.getRows("FilterToLAExpression", new Criteria(new Column("FilterToLAExpression", "FILTERNAME"), filterName, QueryConstants.EQUAL));
                // Three groups are made per filter, and all three are added even if one stays
                // empty. A filter with only user expressions still adds an empty report group.
                CriteriaGroup userGroup = new CriteriaGroup(111);
                CriteriaGroup reportGroup = new CriteriaGroup(111);
                CriteriaGroup hostGroup = new CriteriaGroup(111);
                while (filterIT.hasNext()) {
                    Row filterRow = (Row) filterIT.next();
                    Long expID = (Long) filterRow.get("EXP_ID");
                    Iterator<?> expIT = oldReportDO.getRows("LAExpression", new Criteria(new Column("LAExpression", "EXP_ID"), expID, QueryConstants.EQUAL));
                    if (expIT.hasNext()) {
                        Row expRow = (Row) expIT.next();
                        String table = (String) expRow.get("TABLE_NAME");
                        String field = (String) expRow.get("COLUMN_NAME");
                        String value = (String) expRow.get("VALUE");
                        String conditionString = (String) expRow.get("COMPARATOR");
                        if(!isAS400 && table.equals("Reports")){
                            isAS400 = value.contains("AS400");
                        }
                        if (table.equals("Users")) {
                            // User and report rows use 100 as their first argument; the host row
                            // uses 111.
                            userGroup.addCriteriaRow(new CriteriaRow(100, "USERNAME", CriteriaConstants.getCondition(conditionString), value));
                        } else if (table.equals("Reports")) {
                            if (isAS400) {
                                // getCommonReportName returns null for names not in the map, and
                                // that null becomes the row value.
                                reportGroup.addCriteriaRow(new CriteriaRow(100, "TYPESOURCE",CriteriaConstants.getCondition(conditionString), getCommonReportName(value)));
                            } else {
                                reportGroup.addCriteriaRow(new CriteriaRow(100, "COMMON_REPORT_NAME", CriteriaConstants.getCondition(conditionString), getCommonReportName(value)));
                            }
                        }
                    }
                }
                if(isAS400){
                    hostGroup.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 1, "IBM AS/400"));
                    cric.addCriteriaGroup(hostGroup);
                    cric.addCriteriaGroup(userGroup);
                    cric.addCriteriaGroup(reportGroup);
                }else{
                    hostGroup.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 1, "Windows"));
                    cric.addCriteriaGroup(hostGroup);
                    cric.addCriteriaGroup(userGroup);
                    cric.addCriteriaGroup(reportGroup);
                }
            }
        }else{
            CriteriaGroup group = new CriteriaGroup(111);
            // The USEROVR criteria take nothing from the old filters. They are one group with a
            // COMMON_REPORT_NAME row using condition 13 and ".+", plus a HOSTTYPE row whose value
            // here is lowercase.
            group.addCriteriaRow( new CriteriaRow(111, "COMMON_REPORT_NAME", 13, ".+"));
            group.addCriteriaRow( new CriteriaRow(111, "HOSTTYPE", 1, "windows"));
            cric.addCriteriaGroup(group);
        }
        JSONObject criteria = cric.getJSON() ;
        newReportRow.set("IMP_REPORTNAME",profileName);
        newReportRow.set("IMP_REPORT_DESC",profileName);
        newReportRow.set("IMPGROUPID",groupID);
        newReportRow.set("IS_PREDEFINED",false);
        // REPORTCRITERIA is derived from the same JSON stored as ALERTCRITERIA, so both describe
        // the handler built above.
        newReportRow.set("REPORTCRITERIA",ReportsQueryBuilder.parseQuery(criteria));
        newReportRow.set("ALERTCRITERIA",criteria.toString());
        newReportRow.set("REP_TYPE","normal");
        // USEROVR gets a single-field view on COMMON_REPORT_NAME. SYSLOG-USER gets a matrix view
        // with report names as rows (TYPESOURCE once isAS400 is set) and USERNAME as columns.
        if(reportType.equals("SYSLOG-USEROVR")){
            getConvertedReportViews(newReportDO,newReportRow.get("IMPID"),"COMMON_REPORT_NAME",false,null);
        }else if(isAS400){
            getCustomMultiReportViews(newReportDO, newReportRow.get("IMPID"), "TYPESOURCE", "USERNAME");
        } else {
            getCustomMultiReportViews(newReportDO, newReportRow.get("IMPID"), "COMMON_REPORT_NAME", "USERNAME");
        }
        newReportRow.set("ISTRACK", false);
        newReportDO.addRow(newReportRow);
        return 1;
    }

    /* Take Old Report Name which is contained in the Lookup table and return the corresponding Common
       report name which is used in the Custom Report.
     */
    private static String getCommonReportName(String reportName){
        // A plain HashMap lookup with no fallback, so a name absent from the static map gives null
        // rather than the input.
        return COMMON_REPORT_NAME_MAP.get(reportName);
    }

    /**
     * Adds to doo the standard five ReportFields rows (ORDER 0 to 4) for reportID and one view on
     * viewField. With trendView true, the view is a SUMMARY view whose data row is a
     * ReportsViewsData row with TYPE trendType and display key "ela.view.data." plus trendType,
     * for example "ela.view.data.HOURLY". With trendView false, the view has no VIEW_TYPE and gets
     * a single ReportsViewsRows row, and trendType is unused. NAME and DISPLAY_NAME both hold the
     * ProductBundle text for "ela.view.top." plus viewField. Nothing is persisted here; the caller
     * adds doo.
     */
    public static void getConvertedReportViews(DataObject doo, Object reportID, String viewField, boolean trendView, String trendType) throws DataAccessException {
        ArrayList<String> customFields = new ArrayList<>();
        ProductBundle i18n = ProductBundle.getInstance();

        customFields.add("TIME");
        customFields.add("HOSTID");
        customFields.add("SEVERITY");
        customFields.add("SOURCE");
        customFields.add("MESSAGE");

        // Each field uses its own name as DISPLAY_NAME, and all five are shown and not marked as
        // alert fields.
        for(int i=0; i <customFields.size() ; i++){
            Row newRow = new Row("ReportFields");
            newRow.set("IMPID", reportID);
            newRow.set("FIELD_NAME", customFields.get(i));
            newRow.set("DISPLAY_NAME", customFields.get(i));
            newRow.set("IS_SHOW_FIELD", true);
            newRow.set("IS_ALERT_FIELD", false);
            newRow.set("ORDER", i);
            doo.addRow(newRow);
        }

        if(trendView){
            Row viewRow = new Row("ReportsViews");
            viewRow.set("IMPID", reportID);
            viewRow.set("NAME", i18n.getString("ela.view.top."+viewField));
            viewRow.set("DISPLAY_NAME", i18n.getString("ela.view.top."+viewField));
            viewRow.set("IS_PREDEFINED", false);
            viewRow.set("VIEW_TYPE", "SUMMARY");
            doo.addRow(viewRow);
            Row r = new Row("ReportsViewsData");
            // VIEW_ID comes from the unsaved view row, which links the data row to it when both
            // are added in the same DataObject.
            r.set("VIEW_ID", viewRow.get("VIEW_ID"));
            r.set("FIELD_NAME", viewField );
            r.set("DISPLAY_NAME", "ela.view.data."+trendType);
            r.set("TYPE", trendType);
            r.set("ORDER", 1);
            doo.addRow(r);
        }else{
            Row viewRow = new Row("ReportsViews");
            viewRow.set("IMPID", reportID);
            viewRow.set("NAME", i18n.getString("ela.view.top."+viewField));
            viewRow.set("DISPLAY_NAME", i18n.getString("ela.view.top."+viewField));
            viewRow.set("IS_PREDEFINED", false);
            doo.addRow(viewRow);
            Row r = new Row("ReportsViewsRows");
            r.set("VIEW_ID", viewRow.get("VIEW_ID"));
            r.set("FIELD_NAME", viewField);
            r.set("ORDER", 1);
            doo.addRow(r);
        }

    }

    /**
     * Adds the same five report fields as getConvertedReportViews, then one MATRIX view for
     * reportID. Its ReportsViewsRows row is rowField and its ReportsViewsColumn row is
     * columnField, both with ORDER 1 and sorted by COUNT_TOP. Both view names come from rowField's
     * ProductBundle key; columnField does not affect them.
     */
    private static void getCustomMultiReportViews(DataObject doo, Object reportID, String rowField, String columnField) throws DataAccessException {
        ArrayList<String> customFields = new ArrayList<>();
        ProductBundle i18n = ProductBundle.getInstance();

        customFields.add("TIME");
        customFields.add("HOSTID");
        customFields.add("SEVERITY");
        customFields.add("SOURCE");
        customFields.add("MESSAGE");

        for (int i = 0; i < customFields.size(); i++) {
            Row newRow = new Row("ReportFields");
            newRow.set("IMPID", reportID);
            newRow.set("FIELD_NAME", customFields.get(i));
            newRow.set("DISPLAY_NAME", customFields.get(i));
            newRow.set("IS_SHOW_FIELD", true);
            newRow.set("IS_ALERT_FIELD", false);
            newRow.set("ORDER", i);
            doo.addRow(newRow);
        }
        Row viewRow = new Row("ReportsViews");
        viewRow.set("IMPID", reportID);
        viewRow.set("NAME", i18n.getString("ela.view.top."+rowField));
        viewRow.set("DISPLAY_NAME", i18n.getString("ela.view.top."+rowField));
        viewRow.set("IS_PREDEFINED", false);
        viewRow.set("VIEW_TYPE", "MATRIX");
        doo.addRow(viewRow);
        Row row = new Row("ReportsViewsRows");
        // The row and column entries both take VIEW_ID from the unsaved view row, so all three
        // rows must be added through doo together.
        row.set("VIEW_ID", viewRow.get("VIEW_ID"));
        row.set("FIELD_NAME", rowField);
        row.set("ORDER", 1);
        row.set("SORTBY", "COUNT_TOP");
        doo.addRow(row);
        Row column = new Row("ReportsViewsColumn");
        column.set("VIEW_ID", viewRow.get("VIEW_ID"));
        column.set("FIELD_NAME", columnField);
        column.set("ORDER", 1);
        column.set("SORTBY", "COUNT_TOP");
        doo.addRow(column);
    }

    /**
     * Turns a SYSLOG-TR config into two top reports, suffixed _Hourly and _Weekly, that share the
     * same criteria and differ only in the trend type of their TIME view. Each expression adds at
     * most one group. SEVERITY is upper-cased and stripped of whitespace ("Error, Warning" becomes
     * "Error,Warning") and skipped when it is all. value and CurrentDate fields are dropped.
     * RBBNAME adds a HOSTTYPE group and may alter the previous row. Everything else, kept SEVERITY
     * values included, becomes a single-row group. Returns -1 as soon as an RBBNAME value is
     * AlertTrend, and 0 otherwise.
     */
    private static int convertTrendReport(DataObject oldReportDO ,DataObject newReportDO) throws DataAccessException, JSONException {
        Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
        String profileName = (String) oldReportRow.get("PROFILENAME");
        Iterator<?> filterGroupIT = oldReportDO.getRows("ReportConfigToFilters");
        CriteriaHandler cric = new CriteriaHandler();
        while (filterGroupIT.hasNext()) {
            Row filterGroupRow = (Row) filterGroupIT.next();
            String filterName = (String) filterGroupRow.get("FILTERNAME");
            Iterator<?> filterIT = oldReportDO.getRows("FilterToLAExpression", new Criteria(new Column("FilterToLAExpression", "FILTERNAME"), filterName, QueryConstants.EQUAL));
            while (filterIT.hasNext()) {
                Row filterRow = (Row) filterIT.next();
                Long expID = (Long)filterRow.get("EXP_ID");
                Iterator<?> expIT = oldReportDO.getRows("LAExpression", new Criteria(new Column("LAExpression", "EXP_ID"), expID, QueryConstants.EQUAL));
                if (expIT.hasNext()) {
                    Row expRow = (Row) expIT.next();
                    String field = (String)expRow.get("COLUMN_NAME");
                    String value = (String)expRow.get("VALUE");
                    String conditionString = (String)expRow.get("COMPARATOR");
                    if (field.equalsIgnoreCase("SEVERITY"))
                    {
                        field=field.toUpperCase();
                        value=value.replaceAll("\\s+", "");
                        if(value.equalsIgnoreCase("all")){continue;}
                    }
                    else if(field.equalsIgnoreCase("value")||field.equalsIgnoreCase("CurrentDate")){continue;}
                    else if(field.equals("RBBNAME"))
                    {
                        try
                        {
                            // The AlertTrend check returns from inside the loops, so groups
                            // already added to cric are discarded along with the whole conversion.
                            if(value.equalsIgnoreCase("AlertTrend"))
                            {
                                return -1;
                            }
                            // EventType rewrites the field of the last row in the last group added
                            // so far, turning the preceding expression's row into a TYPE row. When
                            // that lookup fails because nothing was added earlier, the exception
                            // is caught and only logged, and processing continues.
                            if(value.equalsIgnoreCase("EventType"))
                            {
                                CriteriaGroup sevgroup=cric.getLastCriteriaGroup();
                                CriteriaRow sevrow=sevgroup.getLastCriteriaRow();
                                sevrow.setField("TYPE");
                            }
                        }
                        catch (Exception e)
                        {
                            LOGGER.info("NO Previous criteria available");
                        }

                        // After any RBBNAME value other than AlertTrend, a group with two HOSTTYPE
                        // rows, both using 100, is added. The RBBNAME expression itself adds no
                        // row.
                        CriteriaGroup typeGroup = new CriteriaGroup(111);
                        typeGroup.addCriteriaRow(new CriteriaRow(100,"HOSTTYPE",1,"Windows"));
                        typeGroup.addCriteriaRow(new CriteriaRow(100,"HOSTTYPE",1,"Unix"));
                        cric.addCriteriaGroup(typeGroup);
                        continue;
                    }

                    // Reached by kept SEVERITY expressions and by every other field. The stored
                    // comparator text is mapped through CriteriaConstants.getCondition.
                    CriteriaGroup group = new CriteriaGroup(111);
                    group.addCriteriaRow(new CriteriaRow(111,field,CriteriaConstants.getCondition(conditionString),value));
                    cric.addCriteriaGroup(group);
                }
            }
        }
        Long groupID = ReportsUtil.getReportGroupID("Default Group");
        // The same JSON object feeds both reports' REPORTCRITERIA and ALERTCRITERIA, so the hourly
        // and weekly reports always filter identically.
        JSONObject criteria = cric.getJSON();
        //Hourly
        Row newReportHourly=new Row("EventLogReports");
        newReportHourly.set("IMP_REPORTNAME",profileName+"_Hourly");
        newReportHourly.set("IMP_REPORT_DESC",profileName+"_Hourly");
        newReportHourly.set("IMPGROUPID",groupID);
        newReportHourly.set("IS_PREDEFINED",false);
        newReportHourly.set("REPORTCRITERIA",ReportsQueryBuilder.parseQuery(criteria));
        newReportHourly.set("ALERTCRITERIA",criteria.toString());
        newReportHourly.set("REP_TYPE","top");
        // getConvertedReportViews gets the IMPID held by the unsaved row, with trendView true and
        // HOURLY here and WEEKLY below.
        getConvertedReportViews(newReportDO,newReportHourly.get("IMPID"),"TIME",true,"HOURLY");
        newReportHourly.set("ISTRACK", false);
        newReportDO.addRow(newReportHourly);
        // Weekly
        Row newReportWeekly=new Row("EventLogReports");
        newReportWeekly.set("IMP_REPORTNAME",profileName+"_Weekly");
        newReportWeekly.set("IMP_REPORT_DESC",profileName+"_Weekly");
        newReportWeekly.set("IMPGROUPID",groupID);
        newReportWeekly.set("IS_PREDEFINED",false);
        newReportWeekly.set("REPORTCRITERIA",ReportsQueryBuilder.parseQuery(criteria));
        newReportWeekly.set("ALERTCRITERIA",criteria.toString());
        newReportWeekly.set("REP_TYPE","top");
        getConvertedReportViews(newReportDO,newReportWeekly.get("IMPID"),"TIME",true, "WEEKLY");
        newReportWeekly.set("ISTRACK", false);
        newReportDO.addRow(newReportWeekly);
        return 0;
    }

    /**
     * Turns a SYSLOG-ER config into one normal report with SPLIT_SUMMARY_REPORT set. Its single
     * view uses the field chosen by the RBBNAME expression, HOSTNAME by default. A SEVERITY
     * expression that is not all becomes two groups, each pairing the severity row with one
     * HOSTTYPE row; the first group uses 111 and the second 100. EventType expressions are
     * dropped. RBBNAME delegates to getValueofRBBNAME, which appends predefined groups to cric.
     * Other fields become single-row groups. With several RBBNAME expressions, the last one
     * processed decides the view field.
     */
    private static int convertEventReport(DataObject oldReportDO, DataObject newReportDO) throws DataAccessException, JSONException {
        Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
        String profileName = (String) oldReportRow.get("PROFILENAME");
        String profileView = "HOSTNAME";
        Iterator<?> filterGroupIT = oldReportDO.getRows("ReportConfigToFilters");
        CriteriaHandler cric = new CriteriaHandler();
        while (filterGroupIT.hasNext()) {
            Row filterGroupRow = (Row) filterGroupIT.next();
            String filterName = (String) filterGroupRow.get("FILTERNAME");
            Iterator<?> filterIT = oldReportDO.getRows("FilterToLAExpression", new Criteria(new Column("FilterToLAExpression", "FILTERNAME"), filterName, QueryConstants.EQUAL));
            while (filterIT.hasNext()) {
                Row filterRow = (Row) filterIT.next();
                Long expID = (Long)filterRow.get("EXP_ID");
                Iterator<?> expIT = oldReportDO.getRows("LAExpression", new Criteria(new Column("LAExpression", "EXP_ID"), expID, QueryConstants.EQUAL));
                if (expIT.hasNext()) {
                    Row expRow = (Row) expIT.next();
                    String field = (String)expRow.get("COLUMN_NAME");
                    String value = (String)expRow.get("VALUE");
                    String conditionString = (String)expRow.get("COMPARATOR");
                    if (field.equalsIgnoreCase("SEVERITY"))
                    {
                        value=value.replaceAll("\\s+", "");
                        field=field.toUpperCase();
                        if(value.equalsIgnoreCase("all")){continue;}
                        CriteriaGroup group1 = new CriteriaGroup(111);
                        group1.addCriteriaRow(new CriteriaRow(111,field,CriteriaConstants.getCondition(conditionString),value));
                        // The HOSTTYPE rows reuse the severity expression's comparator instead of
                        // a fixed condition, so whatever condition the severity uses is applied to
                        // the host type as well.
                        group1.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",CriteriaConstants.getCondition(conditionString),"Windows"));

                        CriteriaGroup group2 = new CriteriaGroup(100);
                        group2.addCriteriaRow(new CriteriaRow(111,field,CriteriaConstants.getCondition(conditionString),value));
                        group2.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",CriteriaConstants.getCondition(conditionString),"Unix"));
                        cric.addCriteriaGroup(group1);cric.addCriteriaGroup(group2);
                        continue;
                    }else if(field.equals("EventType")){continue;}
                    else if(field.equals("RBBNAME")){profileView =getValueofRBBNAME(value,cric);continue;}

                    CriteriaGroup group = new CriteriaGroup(111);
                    group.addCriteriaRow(new CriteriaRow(111,field,CriteriaConstants.getCondition(conditionString),value));
                    cric.addCriteriaGroup(group);
                }
            }
        }
        Row newReportRow=new Row("EventLogReports");
        Long groupID = ReportsUtil.getReportGroupID("Default Group");
        JSONObject criteria = cric.getJSON();
        newReportRow.set("IMP_REPORTNAME",profileName);
        newReportRow.set("IMP_REPORT_DESC",profileName);
        newReportRow.set("IMPGROUPID",groupID);
        newReportRow.set("IS_PREDEFINED",false);
        newReportRow.set("REPORTCRITERIA",ReportsQueryBuilder.parseQuery(criteria));
        newReportRow.set("ALERTCRITERIA",criteria.toString());
        newReportRow.set("REP_TYPE","normal");
        newReportRow.set("SPLIT_SUMMARY_REPORT", true);
        getConvertedReportViews(newReportDO, newReportRow.get("IMPID"), profileView, false, null);
        newReportRow.set("ISTRACK", false);
        newReportDO.addRow(newReportRow);
        return 0;
    }

    /**
     * Handles a SYSLOG-PRE config, whose ReportConfigToSelectedReports row holds REPORTLIST and a
     * JSON REPORTNAME. For the hostReports and userCreatedReport types, no report is created: each
     * existing report named in the comma-separated REPORTLIST is mapped to every new export
     * schedule. Otherwise REPORTLIST names one existing report, which is copied under the profile
     * name. Its alert criteria are converted and extended with remote host, user and search
     * criteria from ReportConfigToReportCriteria, and its fields and views are copied according to
     * REP_TYPE. Always returns 0.
     */
    private static int convertSysLogPredefined(DataObject oldReportDO, DataObject newScheduleDO, DataObject newReportDO) throws DataAccessException, JSONException {
        Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
        String profileName = (String) oldReportRow.get("PROFILENAME");
        Row oldSelectedRow = oldReportDO.getFirstRow("ReportConfigToSelectedReports");
        String reportsList = (String) oldSelectedRow.get("REPORTLIST");
        String reportsDetails = (String) oldSelectedRow.get("REPORTNAME");
        JSONObject reportJSON = new JSONObject(reportsDetails);
        if(reportJSON.optString("reportType",null).equals("hostReports")||reportJSON.optString("reportType",null).equals("userCreatedReport")){
            // For example, REPORTLIST "R1,R2" with two migrated schedules adds four
            // ExportSchedule2Reports rows. Names are matched exactly without trimming, and a name
            // with no EventLogReports row adds nothing.
            String reportNames[] = reportsList.split(",");
            DataObject reportDO = PersistenceDBUtil.getPersistence().get("EventLogReports",new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"), reportNames, QueryConstants.IN));
            Iterator<?> reportIT = reportDO.getRows("EventLogReports");
            while(reportIT.hasNext()){
                Row reportRow = (Row) reportIT.next();
                Iterator<?> exportIT = newScheduleDO.getRows("ELATableExportSchedules");
                while(exportIT.hasNext()){
                    Row exportRow = (Row) exportIT.next();
                    Long profileID = (Long) exportRow.get("EXPORT_ID");
                    Row  mapRow =new Row("ExportSchedule2Reports");
                    mapRow.set("EXPORT_ID",profileID);
                    mapRow.set("REPORT_ID", reportRow.get("IMPID"));
                    newScheduleDO.addRow(mapRow);
                }
            }
        }else {
            // This branch treats REPORTLIST as one report name and uses the first matching
            // EventLogReports row as the template.
            DataObject reportDO = PersistenceDBUtil.getPersistence().get("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"), reportsList, QueryConstants.EQUAL));
            Row oldRow = reportDO.getFirstRow("EventLogReports");
            Long oldReportID = (Long) oldRow.get("IMPID");

            Row newRow = new Row("EventLogReports");
            newRow.set("REP_TYPE", oldRow.get("REP_TYPE"));
            newRow.set("IMP_REPORTNAME", profileName);
            newRow.set("IMP_REPORT_DESC", profileName);
            newRow.set("IMPGROUPID", ReportsUtil.getReportGroupID("Default Group"));
            newRow.set("ISTRACK",oldRow.get("ISTRACK"));
            // The template's stored ALERTCRITERIA is rewritten by
            // ReportManagementManager.convertAlertCriteria before being loaded into a handler. The
            // groups added below come after its groups.
            JSONObject jsonCriteria = new JSONObject((String) oldRow.get("ALERTCRITERIA"));
            jsonCriteria=ReportManagementManager.convertAlertCriteria(jsonCriteria);
            CriteriaHandler ch = CriteriaHandler.populate(jsonCriteria);
            String addCriteriaString = (String) oldReportDO.getFirstValue("ReportConfigToReportCriteria", "REPORTCRITERIA");
            JSONObject addJSON = new JSONObject(addCriteriaString);
            // Each call adds at most one group. Remote hosts come first, then users, then the free
            // search criteria.
            addPredefinedReportCritera(addJSON,ch,"schRemoteHosts","REMOTEHOST","RemoteHostGroup","GROUP_NAME","REMOTEHOST");
            addPredefinedReportCritera(addJSON,ch,"schUsers","USERNAME","UserGroup","GROUP_NAME","USERNAME");
            // searchCrt may be stored as a JSON array or as a string holding one; both end up in
            // searchCrt. A blank or missing value leaves it null and adds no group.
            JSONArray searchCrt=addJSON.optJSONArray("searchCrt");
            if(searchCrt == null) {
                String searchText = addJSON.optString("searchCrt");
                if(searchText != null && !searchText.trim().isEmpty()) {
                    searchCrt = new JSONArray(searchText);
                }
            }
            if(searchCrt!=null && searchCrt.length()>0)
            {
                CriteriaGroup cg = new CriteriaGroup(111);
                for (int i = 0; i < searchCrt.length(); i++) {
                    JSONObject each = searchCrt.getJSONObject(i);
                    String field = each.optString("fKey",null);
                    String value = each.optString("fVal",null);
                    int condition=CriteriaConstants.getCondition(each.optString("fOpt",null));
                    // Rows whose fCond is OR get 100, every other row gets 111, and all search
                    // rows go into one group.
                    int logic=111;
                    String stringLogic=each.optString("fCond",null);
                    if(stringLogic.equals("OR"))
                    {
                        logic=100;
                    }
                    CriteriaRow cr=new CriteriaRow(logic,field,condition,value);
                    cg.addCriteriaRow(cr);
                }
                ch.addCriteriaGroup(cg);
            }

            // REPORTCRITERIA and ALERTCRITERIA both come from the final handler, so they include
            // every added group.
            newRow.set("REPORTCRITERIA", ReportsQueryBuilder.parseQuery(ch.getJSON()));
            newRow.set("ALERTCRITERIA", ch.getJSON().toString());
            newRow.set("IS_PREDEFINED", false);
            newReportDO.addRow(newRow);
            String repType = (String) oldRow.get("REP_TYPE");
            // Fields and views are copied from the template by its id. normal copies both, top
            // copies only views, and multi copies only the multi-report mapping; any other
            // REP_TYPE gets none.
            if (repType.equals("normal")) {
                ReportManagementManager.getReportFields(newReportDO, newRow, oldReportID);
                ReportManagementManager.getReportView(newReportDO, newRow, oldReportID);
            } else if (repType.equals("top")) {
                ReportManagementManager.getReportView(newReportDO, newRow, oldReportID);
            } else if (repType.equals("multi")) {
                ReportManagementManager.getMultiReportMapping(newReportDO, newRow, oldReportID);
            }
        }
        return 0;
    }

    /**
     * Reads the entries stored under srcValue in addJSON, as an array or as a string holding one.
     * Each entry becomes one CriteriaRow on fieldKey, using that entry's Operator condition. The
     * row value joins with commas every name in the entry's nodeName object, taken from all arrays
     * under all keys. For each group name other than Default, it also adds the tableValue of the
     * first tableName row whose tableGroup matches. Example: nodeName {"a":["h1","h2"]} plus a
     * group whose first row holds h3 gives "h1,h2,h3".
     */
    private static void addPredefinedReportCritera(JSONObject addJSON, CriteriaHandler ch, String srcValue, String fieldKey,String tableName, String tableGroup,String tableValue) throws JSONException, DataAccessException {
        JSONArray schField = addJSON.optJSONArray(srcValue);
        if(schField == null) {
            String searchText = addJSON.optString(srcValue);
            if(searchText != null && !searchText.trim().isEmpty()) {
                schField = new JSONArray(searchText);
            }
        }
        if(schField!=null  && schField.length()>0) {
            CriteriaGroup cg = new CriteriaGroup(111);
            for(int i=0;i<schField.length();i++)
            {
                JSONObject each = schField.getJSONObject(i);
                int condition = CriteriaConstants.getCondition(each.optString("Operator",null));
                String value=null;
                String nodes= each.optString("nodeName");
                JSONObject nodeNames=null;
                // nodeName is itself JSON text. A blank string leaves nodeNames null, and the
                // entry then relies on groupName alone.
                if(nodes!=null && !nodes.trim().isEmpty()) {
                        nodeNames=new JSONObject(nodes);
                    }
                if(nodeNames!=null)
                {
                    Iterator<?> keys=nodeNames.keys();
                    while(keys.hasNext())
                    {
                        String key=(String) keys.next();
                        JSONArray values=nodeNames.getJSONArray(key);
                        for (int j=0;j<values.length();j++)
                        {
                            if(value==null)
                            {
                                value=values.optString(j,null);
                            }
                            else
                            {
                                value=value+","+values.optString(j,null);
                            }

                        }
                    }
                }
                JSONArray groups = each.optJSONArray("groupName");
                if(groups != null){
                    for (int j = 0; j < groups.length(); j++) {
                        String groupName = groups.optString(j,null);
                        if (!groupName.equals("Default")) {
                            DataObject valueDO = PersistenceDBUtil.getPersistence().get(tableName, new Criteria(Column.getColumn(tableName, tableGroup), groupName, QueryConstants.EQUAL));
                            Iterator<?> valueIT=valueDO.getRows(tableName);
                            // Only the first row of a matching group is read, so a group
                            // contributes at most one value.
                            if(valueIT.hasNext()){
                                if(value==null) {
                                    value = (String) ((Row)valueIT.next()).get(tableValue);
                                }
                                else
                                {
                                    value=value+","+(String) ((Row)valueIT.next()).get(tableValue);
                                }
                            }
                        }
                    }
                }
                if(value!=null)
                {
                    CriteriaRow cr=new CriteriaRow(111,fieldKey,condition,value);
                    cg.addCriteriaRow(cr);
                }
            }
            if(!cg.isEmpty()){ch.addCriteriaGroup(cg);}
        }
    }

    /**
     * Splits a SYSLOG config into two normal reports that share the filter criteria and differ
     * only in one HOSTTYPE group. The _Windows report uses condition 1 and the _Syslog report
     * condition 2, with the same value. Each filter becomes one group. Filters whose expressions
     * are all SEVERITY become a type-or-facility row plus a SEVERITY row; other filters become one
     * row per expression. The event names of all severity filters are also collected and added as
     * one more group of TYPE and FACILITY rows.
     */
    private static int convertSyslog(DataObject oldReportDO, DataObject newReportDO) throws DataAccessException, JSONException {
        // The facility names are copied into a list so that contains can tell a syslog facility
        // from an event-log type.
        ArrayList<String> unixFacilities = new ArrayList<String>();
        for(int x =0; x<ReportsConstants.UNIX_FACILITIES.length ;x++) {
            unixFacilities.add(ReportsConstants.UNIX_FACILITIES[x]);
        }
        Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
        String profileName = (String) oldReportRow.get("PROFILENAME");
        Iterator<?> filterGroupIT = oldReportDO.getRows("ReportConfigToFilters");
        ArrayList<String> typeList = new ArrayList<>();
        ArrayList<String> facilityList = new ArrayList<>();
        CriteriaHandler handler = new CriteriaHandler();
        while (filterGroupIT.hasNext()) {
            Row filterGroupRow = (Row) filterGroupIT.next();
            String filterName = (String) filterGroupRow.get("FILTERNAME");
            //Stripping the profile name prefix from the filter name to get the event type.
            String eventType = filterName.substring(profileName.length() +1,filterName.length());
            Iterator<?> filterIT = oldReportDO.getRows("FilterToLAExpression", new Criteria(new Column("FilterToLAExpression", "FILTERNAME"), filterName, QueryConstants.EQUAL));
            ArrayList<String> fields = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            // isSeverity starts true and turns false at the first non-SEVERITY column. A filter
            // with no expressions therefore also counts as a severity filter, and its severity row
            // gets a null list.
            boolean isSeverity = true;
            while (filterIT.hasNext()) {
                Row filterRow = (Row) filterIT.next();
                Long expID = (Long)filterRow.get("EXP_ID");
                Iterator<?> expIT = oldReportDO.getRows("LAExpression", new Criteria(new Column("LAExpression", "EXP_ID"), expID, QueryConstants.EQUAL));
                if (expIT.hasNext()) {
                    Row expRow = (Row) expIT.next();
                    String field = (String)expRow.get("COLUMN_NAME");
                    String value = (String)expRow.get("VALUE");
                    if(!field.equals("SEVERITY")){isSeverity=false;}
                    fields.add(field);values.add(value);
                }
            }
            CriteriaGroup group = null;
            if(isSeverity)
            {
                // Severity filters use 100 for their group; other filters use 111.
                group = new CriteriaGroup(100);
                CriteriaRow evetTypeRow = null;
                if(unixFacilities.contains(eventType)) {
                    evetTypeRow = new CriteriaRow(111, "FACILITY", 1, eventType);
                    facilityList.add(eventType);
                } else {
                    evetTypeRow = new CriteriaRow(111, "TYPE", 1, eventType);
                    typeList.add(eventType);
                }
                String severityList = null;
                for(int i=0;i<values.size();i++)
                {
                    if(severityList == null)
                        severityList = values.get(i);
                    else
                        severityList = severityList + "," + values.get(i);
                }
                // The severity values are joined with commas; for example Error and Critical give
                // "Error,Critical". The row uses condition 2, while the type row uses 1.
                CriteriaRow severityRow = new CriteriaRow(111, "SEVERITY", 2, severityList);
                group.addCriteriaRow(evetTypeRow);
                group.addCriteriaRow(severityRow);
            } else
            {
                group = new CriteriaGroup(111);
                for(int i=0;i<fields.size();i++)
                {
                    // Non-severity filters keep every expression as a row with condition 1,
                    // whatever COMPARATOR was stored.
                    CriteriaRow eachRow = new CriteriaRow(111 , fields.get(i), 1, values.get(i));group.addCriteriaRow(eachRow);
                }
            }
            handler.addCriteriaGroup(group);
        }
        // The extra group lists every event type and facility seen in severity filters, each
        // joined with commas under condition 2. It is skipped when no severity filter exists.
        if(!typeList.isEmpty() || !facilityList.isEmpty()){
            CriteriaGroup group = new CriteriaGroup(100);
            if(!typeList.isEmpty()){
                String windowsTypes = null;
                for (int i = 0; i < typeList.size(); i++) {
                    if (windowsTypes == null)
                        windowsTypes = typeList.get(i);
                    else
                        windowsTypes = windowsTypes + "," + typeList.get(i);
                }
                CriteriaRow criteria = new CriteriaRow(111, "TYPE", 2, windowsTypes);
                group.addCriteriaRow(criteria);
            }
            if(!facilityList.isEmpty()){
                String sysLogFacilities = null;
                for (int i = 0; i < facilityList.size(); i++) {
                    if (sysLogFacilities == null)
                        sysLogFacilities = facilityList.get(i);
                    else
                        sysLogFacilities = sysLogFacilities + "," + facilityList.get(i);
                }
                CriteriaRow criteria = new CriteriaRow(111, "FACILITY", 2, sysLogFacilities);
                group.addCriteriaRow(criteria);
            }
            handler.addCriteriaGroup(group);
        }
        JSONObject criteria = handler.getJSON() ;
        Long groupID = ReportsUtil.getReportGroupID("Default Group");
        CustomReportDefaultDetails crd = CustomReportDefaultDetails.getInstance();
        //WINDOWS REPORT FOR EVENTLOG EVENTTYPE
        CriteriaHandler winhandler = CriteriaHandler.populate(criteria) ;
        CriteriaGroup wingroup = new CriteriaGroup(111);
        CriteriaRow wincriteria = new CriteriaRow(111 , "HOSTTYPE", 1, "Windows");
        wingroup.addCriteriaRow(wincriteria);
        winhandler.addCriteriaGroup(wingroup);

        Row newWinReportRow = new Row("EventLogReports");
        newWinReportRow.set("IMP_REPORTNAME",profileName+"_Windows");
        newWinReportRow.set("IMP_REPORT_DESC",profileName);
        newWinReportRow.set("IMPGROUPID",groupID);
        newWinReportRow.set("IS_PREDEFINED",false);
        newWinReportRow.set("REPORTCRITERIA",ReportsQueryBuilder.parseQuery(winhandler.getJSON()));
        newWinReportRow.set("ALERTCRITERIA",winhandler.getJSON().toString());
        newWinReportRow.set("REP_TYPE","normal");
        // The boolean passed to getCustomReportMatrixViews is the only difference between the
        // views of the two reports: true here, false for the _Syslog report.
        crd.getCustomReportMatrixViews(newReportDO,newWinReportRow.get("IMPID"),true);
        newWinReportRow.set("ISTRACK", false);
        newReportDO.addRow(newWinReportRow);

        //SYSLOG FOR EVENTLOG EVENTTYPE
        CriteriaHandler syshandler = CriteriaHandler.populate(criteria) ;
        CriteriaGroup sysgroup = new CriteriaGroup(111);
        CriteriaRow syscriteria = new CriteriaRow(111 , "HOSTTYPE", 2, "Windows");
        sysgroup.addCriteriaRow(syscriteria);
        syshandler.addCriteriaGroup(sysgroup);

        Row newSysReportRow = new Row("EventLogReports");
        newSysReportRow.set("IMP_REPORTNAME",profileName+"_Syslog");
        newSysReportRow.set("IMP_REPORT_DESC",profileName);
        newSysReportRow.set("IMPGROUPID",groupID);
        newSysReportRow.set("IS_PREDEFINED",false);
        newSysReportRow.set("REPORTCRITERIA",ReportsQueryBuilder.parseQuery(syshandler.getJSON()));
        newSysReportRow.set("ALERTCRITERIA",syshandler.getJSON().toString());
        newSysReportRow.set("REP_TYPE","normal");
        crd.getCustomReportMatrixViews(newReportDO,newSysReportRow.get("IMPID"),false);
        newSysReportRow.set("ISTRACK", false);
        newReportDO.addRow(newSysReportRow);
        return 0;
    }

    /**
     * Turns an APPLICATION config into one multi report that only groups existing reports. The
     * ACTION or REPORTID expressions supply the lookup table and column and the list of values,
     * and the FormatDetails expression supplies the format id. The REPORTNAME values of matching
     * rows are translated by getReportSforFormat into event-log report names, where one old name
     * can expand into several. createMultiReports then links the new report to existing reports
     * with those names and the format's description as LOGTYPE. The new report has empty query
     * text and an empty JSON alert criteria.
     */
    private static int convertApplication(DataObject oldReportDO,DataObject newReportDO) throws DataAccessException{
            Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
            String profileName = (String) oldReportRow.get("PROFILENAME");
            Iterator<?> it = oldReportDO.getRows("LAExpression",new Criteria(new Column("LAExpression", "COLUMN_NAME"),new String[] {"ACTION","REPORTID"},QueryConstants.IN));
            String columnField = null;
            String tableName = null;
            List<String> values = new ArrayList<>();
            while(it.hasNext()){
                Row row = (Row) it.next();
                // TABLE_NAME and COLUMN_NAME are overwritten on each row, so the last row read
                // decides them, while every row contributes its value.
                tableName = (String) row.get("TABLE_NAME");
                columnField = (String)row.get("COLUMN_NAME");
                values.add((String) row.get("VALUE"));
            }
            String formatId = (String)oldReportDO.getRow("LAExpression",new Criteria(new Column("LAExpression", "TABLE_NAME"),"FormatDetails",QueryConstants.EQUAL)).get("VALUE");
            // The lookup is limited both to the collected values and to the format id, so
            // same-named reports of other formats are not picked.
            Criteria crt = new Criteria(Column.getColumn(tableName, columnField), values.toArray(), QueryConstants.IN);
            crt = crt.and(new Criteria(Column.getColumn(tableName, "FORMATID"), formatId, QueryConstants.EQUAL));
            DataObject reportDo = PersistenceDBUtil.getPersistence().get(tableName, crt);
            crt = new Criteria(Column.getColumn("FormatDetails","FORMATID"), formatId,QueryConstants.EQUAL);
            DataObject formatDo  = PersistenceDBUtil.getPersistence().get("FormatDetails", crt);
            String formatName = (String)formatDo.getFirstRow("FormatDetails").get("FORMATNAME");
            // FORMATDESC, not the format name, is what createMultiReports compares with LOGTYPE.
            String logType = (String)formatDo.getFirstRow("FormatDetails").get("FORMATDESC");
            Map<String,String> reports = getReportSforFormat(formatName);
            List<String> eventlogReports = new ArrayList<String>();
            it = reportDo.getRows(tableName);
            while(it.hasNext()){
                String imp_reports = reports.get(((Row)it.next()).get("REPORTNAME"));
                if(imp_reports != null){
                    // A value may hold several names separated by ':'. For example, a value with
                    // two separators gives three report names, all added to the list.
                    String[] reportArray = imp_reports.split(":");
                    for(String rName : reportArray){
                        eventlogReports.add(rName);
                    }
                }
            }
            Row newReportRow = new Row("EventLogReports");
            Long groupID = ReportsUtil.getReportGroupID("Default Group");
            newReportRow.set("IMP_REPORTNAME",profileName +"_Application");
            newReportRow.set("IMP_REPORT_DESC",profileName);
            newReportRow.set("IMPGROUPID",groupID);
            newReportRow.set("IS_PREDEFINED",false);
            newReportRow.set("REPORTCRITERIA","");
            newReportRow.set("ALERTCRITERIA","{}");
            newReportRow.set("REP_TYPE","multi");
            newReportRow.set("ISTRACK",false);
            createMultiReports(newReportDO, newReportRow.get("IMPID"),eventlogReports,logType);
            LOGGER.log(Level.INFO,"multi reports created for profile : "+profileName+":= "+eventlogReports);
            newReportDO.addRow(newReportRow);
            return 0;
    }

    /**
     * Selects the IMPID of every existing report whose name is in eventlogReports and whose
     * LOGTYPE equals logType. It adds one MultiReportViewMapping row per match, with ORDER
     * counting up from 1 in query order, and returns the number of rows added. For example, three
     * matches give ORDER 1, 2 and 3 and return 3. Repeated names in the list do not repeat rows,
     * since the IN query returns each report once.
     */
    private static int createMultiReports(DataObject doo, Object reportID,List<String> eventlogReports, String logType) throws DataAccessException {
        SelectQueryImpl sel = new SelectQueryImpl(Table.getTable("EventLogReports"));
        sel.addSelectColumn(Column.getColumn("EventLogReports", "IMPID"));
        Criteria cri = new Criteria(Column.getColumn("EventLogReports","IMP_REPORTNAME"),eventlogReports.toArray(),QueryConstants.IN);
        cri = cri.and(new Criteria(Column.getColumn("EventLogReports","LOGTYPE"),logType,QueryConstants.EQUAL));
        sel.setCriteria(cri);
        DataObject reportDo = PersistenceDBUtil.getPersistence().get(sel);
        Iterator it = reportDo.getRows("EventLogReports");
        int i = 1;
        while(it.hasNext()){
            Row newReportRow = new Row("MultiReportViewMapping");
            newReportRow.set("REPORT_ID", reportID);
            newReportRow.set("REFERENCE_REPORT_ID", ((Row)it.next()).get("IMPID"));
            newReportRow.set("ORDER", i);
            doo.addRow(newReportRow);
            i++;
        }
        return i-1;
    }

    /**
     * Returns a new map from an old application report name to one or more event-log report names,
     * joined with ':' when one old report becomes several. It covers the ten format names in the
     * switch; any other name returns null. The keys must match the stored REPORTNAME values
     * exactly, because convertApplication looks them up with get.
     */
    private static Map<String, String> getReportSforFormat(String formatName){
        Map<String, String> formatToReportMap = new HashMap<String, String>();
        switch(formatName){
        case "mssqlauditLogs": formatToReportMap.put("Create Table", "SQLServer Tables Created");
                             formatToReportMap.put("Drop Table", "SQLServer Tables Dropped");
                             formatToReportMap.put("Alter Table", "SQLServer Tables Altered");
                             formatToReportMap.put("Create User", "SQLServer User Created");
                             formatToReportMap.put("Drop User", "SQLServer User Dropped");
                             formatToReportMap.put("Alter User", "SQLServer User Altered");
                             formatToReportMap.put("Create Login", "SQLServer Login Created");
                             formatToReportMap.put("Drop Login", "SQLServer Login Dropped");
                             formatToReportMap.put("Alter Login", "SQLServer Login Altered");
                             formatToReportMap.put("Successful Login", "SQLServer Logons");
                             formatToReportMap.put("Failure Login", "SQLServer Failure Logons");
                             formatToReportMap.put("Server Startup", "SQLServer Startup");
                             formatToReportMap.put("Server Shutdown", "SQLServer Shutdown");
                             formatToReportMap.put("Login Password Change","SQLServer All Password Changes");
                             break;

        case "oracleLogs": formatToReportMap.put("Create Table", "Oracle Tables Created");
                         formatToReportMap.put("Drop Table", "Oracle Tables Dropped");
                         formatToReportMap.put("Alter Table", "Oracle Tables Altered");
                         formatToReportMap.put("Alter User", "Oracle Users Altered");
                         formatToReportMap.put("Alter System", "Oracle Alter System");
                         formatToReportMap.put("Create User", "Oracle Users Created");
                         formatToReportMap.put("Drop User", "Oracle Users Dropped");
                         formatToReportMap.put("Logon", "Oracle Logons");
                         formatToReportMap.put("Logoff", "Oracle Logoff");
                         formatToReportMap.put("Connect", "Oracle Connect Events");
                         formatToReportMap.put("Shutdown", "Oracle Shutdown");
                         formatToReportMap.put("Startup", "Oracle Startup");
                         formatToReportMap.put("All Logs", "All Events");
                         break;

        case "printerLogs": formatToReportMap.put("Print Usuage", "Documents Printed");
                         formatToReportMap.put("Paused Document", "Printer Paused Documents");
                         formatToReportMap.put("Resumed Document", "Printer Resumed Documents");
                         formatToReportMap.put("Deleted Document", "Printer Documents Deleted");
                         formatToReportMap.put("Moved Document", "Printer Moved Documents");
                         formatToReportMap.put("Timed Out Document", "Printer Timed Out Documents");
                         formatToReportMap.put("Corrupted Document", "Printer Corrupted Documents");
                         formatToReportMap.put("Priority Changed Document", "Printer Priority Changed Documents");
                         formatToReportMap.put("Insufficient Privilege Document", "Insufficient Privilege to Print Documents");
                         break;

        case "TerminalLogs" :  formatToReportMap.put("Successful User Disconnection from the Resource", "Successful user disconnections from the resource based on clients");
                            formatToReportMap.put("User Disconnected from the Resource by Administrator", "Successful user disconnections from the resource based on administrators");
                            formatToReportMap.put("Failed User Connection to the Resource", "Failed user connections to the resource");
                            formatToReportMap.put("Failed Connection Authorization", "Failed connection authorizations");
                            formatToReportMap.put("Failed Resource Authorization", "Failed resource authorizations");
                            formatToReportMap.put("Successful User Connection to the Resource", "Successful user connections to the resource");
                            formatToReportMap.put("Successful Connection Authorization", "Successful connection authorizations");
                            formatToReportMap.put("Successful Resource Authorization", "Successful resource authorizations");
                            break;

        case "apache_logs" :  formatToReportMap.put("Server Error Report","Apache Server Error Reports");
                            formatToReportMap.put("Client Error Report","Apache Client Error Reports");
                            formatToReportMap.put("Redirection Report","Apache Redirection Reports");
                            formatToReportMap.put("Information Report","Apache Information Reports");
                            formatToReportMap.put("Successful","Apache Success Reports");
                            formatToReportMap.put("SQL Injection","Apache SQL Injection");
                            formatToReportMap.put("Cross Site Scripting","Apache Cross Site Scripting");
                            formatToReportMap.put("Directory Traversal","Apache Directory Traversal");
                            formatToReportMap.put("Spam EMail Header","Apache Spam EMail Header");
                            formatToReportMap.put("Malicious URL","Apache Malicious URL Request");
                            break;

        case "dhcp_linux" :   formatToReportMap.put("Operations Report","DHCP Linux Top Operation");
                            formatToReportMap.put("MAC Address Report","DHCP Linux Top MAC Address");
                            formatToReportMap.put("Client Gateway Report","DHCP Linux Top Gateway");
                            formatToReportMap.put("IP Report","DHCP Linux Top Ip Address");
                            formatToReportMap.put("Single page summary","DHCP Linux Overview");
                            break;

        case "dhcp_windows" : formatToReportMap.put("Lease Report","DHCP Windows Lease Deleted:DHCP Windows Lease Released:DHCP Windows Lease Expired:DHCP Windows Lease Granted:DHCP Windows Lease denied");
                            formatToReportMap.put("BOOTP lease report","DHCP Windows BOOTP Lease Report");
                            formatToReportMap.put("DNS dynamic update report","DHCP Windows- DNS Update Request:DHCP Windows - DNS Update failed:DHCP Windows- DNS update successful");
                            formatToReportMap.put("Rogue server detection report","DHCP Windows Rogue server Report");
                            formatToReportMap.put("IP-Event report","Top DHCP Windows IP Address");
                            formatToReportMap.put("MAC-Event report","Top DHCP Windows Mac Address");
                            break;

        case "iis_w3cftp" :  formatToReportMap.put("Hosts Report","Top FTP Clients");
                            formatToReportMap.put("Users Report","Top FTP Users");
                            formatToReportMap.put("File Type Report","FTP File downloads:FTP File uploads:FTP File Transfer Aborts:FTP File Deletions");
                            formatToReportMap.put("Server services Report","FTP service report");
                            formatToReportMap.put("Server IPs Report","Top FTP Server");
                            formatToReportMap.put("Source Port Report","Top FTP Source port");
                            break;

        case "iis_w3cweb" :   formatToReportMap.put("HTTP Error Status Codes Report","IIS Client Error Reports:IIS Server Error Reports");
                            formatToReportMap.put("Malicious URL Report","IIS Possible Malicious URL Request");
                            formatToReportMap.put("Directory Traversal","IIS Directory Traversal");
                            formatToReportMap.put("Spam Mail Header Report","IIS Spam Mail Header");
                            formatToReportMap.put("Cross Site Scripting Attempts","IIS Cross Site Scripting");
                            formatToReportMap.put("SQL Injection Attempts","IIS SQL Injection");
                            formatToReportMap.put("Hosts Report","IIS Top Visitors");
                            formatToReportMap.put("Users Report","IIS Top Users");
                            formatToReportMap.put("File Type Report","IIS Top File Types");
                            formatToReportMap.put("Page-URLs Report","IIS Top Pages");
                            formatToReportMap.put("Browser Usage Report","IIS Top Browsers");
                            formatToReportMap.put("OS Usage Report","IIS Top OS");
                            break;

        case "mssql_server_log" : formatToReportMap.put("Successful Trusted Logins","Successful Trusted Logins");
                                formatToReportMap.put("Successful Non-Trusted Logins","Successful Non-Trusted Logins");
                                formatToReportMap.put("Failed User Logins","Failed User Logins");
                                formatToReportMap.put("Insufficient Resources Events","Insufficient Resources Events");
                                break;

        default : return null;
        }
        return formatToReportMap;
    }

    /**
     * Converts a raw-search config into up to two normal reports by routing each expression's
     * group into winHandler or unixHandler. isUnix becomes true at the first FACILITY expression,
     * or at a SEVERITY value in the "with SEVERITY" form, and never resets, so every later group
     * goes to unixHandler. Include and exclude boolean expressions with AND split the previous row
     * into one row per comma value; other expressions become groups of their own. If both handlers
     * end up non-empty, the reports get suffixes and HOSTTYPE groups. With one non-empty handler,
     * the single report keeps the profile name; with none, no report is built.
     */
    private static int convertSyslogRawSearch(DataObject oldReportDO, DataObject newReportDO) throws DataAccessException, JSONException{
        Row oldReportRow = oldReportDO.getFirstRow("ReportConfig");
        String profileName = (String) oldReportRow.get("PROFILENAME");
        Iterator<?> filterGroupIT = oldReportDO.getRows("ReportConfigToFilters");
        CriteriaHandler winHandler = new CriteriaHandler();
        CriteriaHandler unixHandler = new CriteriaHandler();
        boolean isUnix = false;
        while (filterGroupIT.hasNext()) {
            Row filterGroupRow = (Row) filterGroupIT.next();
            String filterName = (String) filterGroupRow.get("FILTERNAME");
            Iterator<?> filterIT = oldReportDO.getRows("FilterToLAExpression", new Criteria(new Column("FilterToLAExpression", "FILTERNAME"), filterName, QueryConstants.EQUAL));
            while (filterIT.hasNext()) {
                Row filterRow = (Row) filterIT.next();
                Long expID = (Long)filterRow.get("EXP_ID");
                Iterator<?> expIT = oldReportDO.getRows("LAExpression", new Criteria(new Column("LAExpression", "EXP_ID"), expID, QueryConstants.EQUAL));

                if (expIT.hasNext()) {
                    Row expRow = (Row) expIT.next();
                    // isUnix is set before the expression is used, so the FACILITY expression
                    // itself already goes to unixHandler.
                    String field = (String)expRow.get("COLUMN_NAME");if(field.equals("FACILITY")) { isUnix=true;}
                    String value = (String)expRow.get("VALUE");
                    String conditionString = (String)expRow.get("COMPARATOR");
                    if(field.equals("ExcludeBoolean") || field.equals("IncludeBoolean"))
                    {
                        // For AND, the previous row, for example USERNAME with "a,b", is replaced
                        // in its group by two rows with 111, one for "a" and one for "b", keeping
                        // its field and condition. Any other value changes nothing and adds no
                        // row.
                        if(value.equalsIgnoreCase("AND"))
                        {
                            CriteriaGroup lastGroup=isUnix?unixHandler.getLastCriteriaGroup():winHandler.getLastCriteriaGroup();
                            CriteriaRow row=lastGroup.getLastCriteriaRow();
                            String rowValue=row.getValue();
                            String rowField=row.getField();int rowCondition=row.getCondition();
                            String []valueArray=rowValue.split(",");
                            lastGroup.removeLastCriteriaRow();
                            for(int i=0;i<valueArray.length;i++)
                            {
                                lastGroup.addCriteriaRow(new CriteriaRow(111,rowField,rowCondition,valueArray[i]));
                            }
                        }
                    }
                    else{
                        // A value such as "Security,System with SEVERITY Error" splits into types
                        // "Security,System" and severity "Error". Because both groups are greedy,
                        // the last occurrence of the phrase decides the split.
                        Pattern p = Pattern.compile("(.*) with SEVERITY (.*)");
                        Matcher m = p.matcher(value);
                        if (m.find()) {
                            String types = m.group(1);
                            String severity = m.group(2);
                            int condition = CriteriaConstants.getCondition(conditionString);
                            int groupCondition = 111;
                            // In this form a SEVERITY column holds facilities, so it becomes a
                            // FACILITY row and the expression counts as a syslog one from here on.
                            if (field.equals("SEVERITY")) {
                                field = "FACILITY";
                                isUnix = true;
                            }
                            // FACILITY and TYPE groups use 100 and all other groups 111. The same
                            // rule is applied in the branch below.
                            if (field.equals("FACILITY") || field.equals("TYPE")) {
                                groupCondition = 100;
                            }
                            CriteriaGroup group = new CriteriaGroup(groupCondition);
                            CriteriaRow typerow = new CriteriaRow(111, field, condition, types);
                            group.addCriteriaRow(typerow);
                            CriteriaRow severityrow = new CriteriaRow(111, "SEVERITY", condition, severity);
                            group.addCriteriaRow(severityrow);
                            if(isUnix){
                                unixHandler.addCriteriaGroup(group);
                            }else{
                                winHandler.addCriteriaGroup(group);
                            }
                        } else {
                            // Whitespace is stripped only from SEVERITY values; for example
                            // "Error, Warning" becomes "Error,Warning".
                            if (field.equals("SEVERITY")) {
                                value = value.replaceAll("\\s+", "");
                            }
                            int groupCondition = 111;
                            if (field.equals("FACILITY") || field.equals("TYPE")) {
                                groupCondition = 100;
                            }
                            CriteriaGroup group = new CriteriaGroup(groupCondition);

                            int condition = CriteriaConstants.getCondition(conditionString);
                            // Event id lists are expanded so that ranges become explicit ids:
                            // "4624,4625-4627" gives "4624,4625,4626,4627", and a reversed range
                            // such as "10-8" gives 8, 9 and 10. A range part that is not a number
                            // makes the Long constructor throw, which ends this conversion.
                            if(field.equalsIgnoreCase("EVENTID"))
                            {
                                String valueArray[] = value.split(",");
                                List<String> eventIDList = new ArrayList<String>();
                                for(int i = 0; i < valueArray.length; i++)
                                {
                                    String currVal = valueArray[i];
                                    if(currVal.indexOf("-") != -1)
                                    {
                                        String currValueArray[] = currVal.split("-");
                                        Long firstVal = new Long(currValueArray[0]);
                                        Long secondVal = new Long(currValueArray[1]);
                                        Long minVal = firstVal < secondVal ? firstVal : secondVal;
                                        Long maxVal = firstVal > secondVal ? firstVal : secondVal;
                                        for(long k = minVal; k <= maxVal; k++)
                                        {
                                            eventIDList.add(Long.toString(k));
                                        }
                                    }
                                    else
                                    {
                                        eventIDList.add(currVal);
                                    }
                                }
                                CriteriaRow row = new CriteriaRow(111, field, condition, String.join(",", eventIDList));
                                group.addCriteriaRow(row);
                                if (isUnix) {
                                    unixHandler.addCriteriaGroup(group);
                                } else {
                                    winHandler.addCriteriaGroup(group);
                                }
                            }
                            else
                            {
                                CriteriaRow row = new CriteriaRow(111, field, condition, value);
                                group.addCriteriaRow(row);
                                if (isUnix) {
                                    unixHandler.addCriteriaGroup(group);
                                } else {
                                    winHandler.addCriteriaGroup(group);
                                }
                            }

                        }
                    }
                }
            }
        }
        // isNameChange is true only when both handlers hold groups. Then each report gets its
        // suffix and a HOSTTYPE group: condition 1 for _Windows and 2 for _Syslog, with the same
        // value.
        boolean isNameChange=(!winHandler.isEmpty() && !unixHandler.isEmpty());
        if(!winHandler.isEmpty())
        {
            Row newReportRow = new Row("EventLogReports");
            Long groupID = ReportsUtil.getReportGroupID("Default Group");
            String name=profileName;
            if(isNameChange)
            {
                name=profileName+"_Windows";
                CriteriaGroup wingroup = new CriteriaGroup(111);
                CriteriaRow wincriteria = new CriteriaRow(111, "HOSTTYPE", 1, "Windows");
                wingroup.addCriteriaRow(wincriteria);
                winHandler.addCriteriaGroup(wingroup);
            }
            JSONObject criteria = winHandler.getJSON();
            newReportRow.set("IMP_REPORTNAME", name);
            newReportRow.set("IMP_REPORT_DESC", profileName);
            newReportRow.set("IMPGROUPID", groupID);
            newReportRow.set("IS_PREDEFINED", false);
            newReportRow.set("REPORTCRITERIA", ReportsQueryBuilder.parseQuery(criteria));
            newReportRow.set("ALERTCRITERIA", criteria.toString());
            newReportRow.set("REP_TYPE", "normal");
            CustomReportDefaultDetails crd = CustomReportDefaultDetails.getInstance();
            // Both reports get their default views from CustomReportDefaultDetails, using the
            // IMPID held by the unsaved row.
            crd.getCustomReportViews(newReportDO, newReportRow.get("IMPID"));
            newReportRow.set("ISTRACK", false);
            newReportDO.addRow(newReportRow);
        }
        if(!unixHandler.isEmpty())
        {
            Row newReportRow = new Row("EventLogReports");
            Long groupID = ReportsUtil.getReportGroupID("Default Group");
            String name=profileName;
            if(isNameChange)
            {
                name=profileName+"_Syslog";
                CriteriaGroup unixgroup = new CriteriaGroup(111);
                CriteriaRow unixcriteria = new CriteriaRow(111, "HOSTTYPE", 2, "Windows");
                unixgroup.addCriteriaRow(unixcriteria);
                unixHandler.addCriteriaGroup(unixgroup);
            }
            JSONObject criteria = unixHandler.getJSON();
            newReportRow.set("IMP_REPORTNAME", name);
            newReportRow.set("IMP_REPORT_DESC", profileName);
            newReportRow.set("IMPGROUPID", groupID);
            newReportRow.set("IS_PREDEFINED", false);
            newReportRow.set("REPORTCRITERIA", ReportsQueryBuilder.parseQuery(criteria));
            newReportRow.set("ALERTCRITERIA", criteria.toString());
            newReportRow.set("REP_TYPE", "normal");
            CustomReportDefaultDetails crd = CustomReportDefaultDetails.getInstance();
            crd.getCustomReportViews(newReportDO, newReportRow.get("IMPID"));
            newReportRow.set("ISTRACK", false);
            newReportDO.addRow(newReportRow);
        }
        return 0;
    }

    /**
     * Adds the criteria groups tied to an old RBBNAME value to cric and returns the field for the
     * report's view. It returns USERNAME for the two logon-count names, SOURCE for the
     * top-processes name, and HOSTNAME otherwise, including unknown names, which add no groups.
     * The helpers change and return the same handler, so the caller sees the additions even though
     * reassigning cric here has no other effect. Each named case adds two groups, the first with
     * 111 and the second with 100, except the two EventTop cases, which add one group with a
     * HOSTTYPE row using condition 13 and ".+".
     */
    private static String getValueofRBBNAME(String field,CriteriaHandler cric) {
        String profileView="HOSTNAME";
        switch (field) {
            case "TopAccessedHosts_Details":
                cric = successfulLogonsCric(cric);
                break;
            case "TopAttemptedHosts_Details":
                cric = failedLogonsCric(cric);
                break;

            case "TopLogons_Details":
                cric = successfulLogonsCric(cric);
                profileView = "USERNAME";
                break;

            case "TopFailedLogons_Details":
                cric = failedLogonsCric(cric);
                profileView = "USERNAME";
                break;

            case "TopInteractiveLogons_Details":

                CriteriaGroup topInteractiveLogons_Details1 = new CriteriaGroup(111);
                // The interactive cases add a LOGONTYPE row to the event-id group, on top of what
                // successfulLogonsCric and failedLogonsCric build. The successful interactive name
                // list below is written in lowercase, unlike the list in successfulLogonsCric.
                topInteractiveLogons_Details1.addCriteriaRow(new CriteriaRow(111, "EVENTID", 1, "528,540,4624"));
                topInteractiveLogons_Details1.addCriteriaRow(new CriteriaRow(111, "LOGONTYPE", 1, "2,7,10,11"));
                topInteractiveLogons_Details1.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 1, "Windows"));

                CriteriaGroup topInteractiveLogons_Details2 = new CriteriaGroup(100);
                topInteractiveLogons_Details2.addCriteriaRow(new CriteriaRow(111, "IENAME", 1, "successful user logon,successful su logon,successful ssh logon,successful sftp logon"));
                topInteractiveLogons_Details2.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 1, "Unix"));

                cric.addCriteriaGroup(topInteractiveLogons_Details1);
                cric.addCriteriaGroup(topInteractiveLogons_Details2);
                break;

            case "TopInteractiveFailedLogons_Details":
                CriteriaGroup topInteractiveFailedLogons_Details1 = new CriteriaGroup(111);
                topInteractiveFailedLogons_Details1.addCriteriaRow(new CriteriaRow(111, "EVENTID", 1, "529,530,531,532,533,534,535,536,537,539,4625"));
                topInteractiveFailedLogons_Details1.addCriteriaRow(new CriteriaRow(111, "LOGONTYPE", 1, "2,7,10,11"));
                topInteractiveFailedLogons_Details1.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 1, "Windows"));

                CriteriaGroup topInteractiveFailedLogons_Details2 = new CriteriaGroup(100);
                topInteractiveFailedLogons_Details2.addCriteriaRow(new CriteriaRow(111, "IENAME", 1, "Unsuccessful User Logon,Unsuccessful SU Logon,Unsuccessful SSH Logon"));
                topInteractiveFailedLogons_Details2.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 1, "Unix"));

                cric.addCriteriaGroup(topInteractiveFailedLogons_Details1);
                cric.addCriteriaGroup(topInteractiveFailedLogons_Details2);
                break;

            case "EventTopProcesses_Details_Report":
                CriteriaGroup EventTopProcesses_Details_Report = new CriteriaGroup(111);
                EventTopProcesses_Details_Report.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 13, ".+"));
                cric.addCriteriaGroup(EventTopProcesses_Details_Report);
                profileView="SOURCE";
                break;

            case "EventTopHosts_Details_Report":
                CriteriaGroup EventTopHosts_Details_Report = new CriteriaGroup(111);
                EventTopHosts_Details_Report.addCriteriaRow(new CriteriaRow(111, "HOSTTYPE", 13, ".+"));
                cric.addCriteriaGroup(EventTopHosts_Details_Report);
                profileView="HOSTNAME";
                break;

            default:
                profileView="HOSTNAME";
                break;
        }
        return profileView;
    }

    /**
     * Appends two groups to cric and returns the same object. The first pairs failed-logon event
     * ids with one HOSTTYPE value under 111; the second pairs failed-logon IENAME values with the
     * other HOSTTYPE value under 100.
     */
    private static CriteriaHandler failedLogonsCric(CriteriaHandler cric) {
        CriteriaGroup topAttemptedHostsgroup1=new CriteriaGroup(111);
        topAttemptedHostsgroup1.addCriteriaRow(new CriteriaRow(111,"EVENTID",1,"529,530,531,532,533,534,535,536,537,539,4625"));
        topAttemptedHostsgroup1.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",1,"Windows"));

        CriteriaGroup topAttemptedHostsgroup2=new CriteriaGroup(100);
        topAttemptedHostsgroup2.addCriteriaRow(new CriteriaRow(111,"IENAME",1,"Unsuccessful User Logon,Unsuccessful SU Logon,Unsuccessful SSH Logon"));
        topAttemptedHostsgroup2.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",1,"Unix"));

        cric.addCriteriaGroup(topAttemptedHostsgroup1);
        cric.addCriteriaGroup(topAttemptedHostsgroup2);
        return cric;
    }

    /**
     * Works like failedLogonsCric with the successful-logon event ids and IENAME values: two
     * groups are appended to cric, the first under 111 and the second under 100, and the same
     * handler is returned.
     */
    private static CriteriaHandler successfulLogonsCric(CriteriaHandler cric) {
        CriteriaGroup topAccessedHostsgroup1=new CriteriaGroup(111);
        topAccessedHostsgroup1.addCriteriaRow(new CriteriaRow(111,"EVENTID",1,"528,540,4624"));
        topAccessedHostsgroup1.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",1,"Windows"));

        CriteriaGroup topAccessedHostsgroup2=new CriteriaGroup(100);
        topAccessedHostsgroup2.addCriteriaRow(new CriteriaRow(111,"IENAME",1,"Successful User Logon,Successful SU Logon,Successful SSH Logon,Successful SFTP Logon"));
        topAccessedHostsgroup2.addCriteriaRow(new CriteriaRow(111,"HOSTTYPE",1,"Unix"));

        cric.addCriteriaGroup(topAccessedHostsgroup1);
        cric.addCriteriaGroup(topAccessedHostsgroup2);
        return cric;

    }

    /**
     * Loads everything a converter may need for one ReportConfig in a single query: filters, their
     * expression links and expressions, host and host-group mappings, the stored report criteria
     * and the selected-reports row. All joins are left joins, from ReportConfig or along the
     * filter chain, so the config row is returned even when a table has no matching rows, and
     * converters then get empty iterators for it. Results are ordered by EXP_ID ascending.
     */
    private static DataObject getOldReportDataObject(Long reportID) throws DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportConfig"));
        Join join1 = new Join(Table.getTable("ReportConfig"),Table.getTable("ReportConfigToFilters"), new String[] {"REPORTID"},new String[] {"REPORTID"},Join.LEFT_JOIN);
        Join join2 = new Join(Table.getTable("ReportConfigToFilters"),Table.getTable("FilterToLAExpression"), new String[] {"FILTERNAME"},new String[]{"FILTERNAME"},Join.LEFT_JOIN);
        Join join3 = new Join(Table.getTable("FilterToLAExpression"),Table.getTable("LAExpression"), new String[]{"EXP_ID"},new String[]{"EXP_ID"},Join.LEFT_JOIN);

        Join join4 = new Join(Table.getTable("ReportConfig"),Table.getTable("Hosts2ReportConfig"), new String[] {"REPORTID"},new String[] {"REPORTID"},Join.LEFT_JOIN);
        Join join5 = new Join(Table.getTable("ReportConfig"),Table.getTable("HostGroups2ReportConfig"), new String[] {"REPORTID"},new String[] {"REPORTID"},Join.LEFT_JOIN);

        Join join6 = new Join(Table.getTable("ReportConfig"),Table.getTable("ReportConfigToReportCriteria"),new String[]{"REPORTID"},new String[]{"REPORTID"},Join.LEFT_JOIN);

        Join join7 = new Join(Table.getTable("ReportConfig"),Table.getTable("ReportConfigToSelectedReports"),new String[]{"REPORTID"},new String[]{"REPORTID"},Join.LEFT_JOIN);

        query.addJoin(join1);query.addJoin(join2);query.addJoin(join3);
        query.addJoin(join4);query.addJoin(join5);query.addJoin(join6);
        query.addJoin(join7);
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.setCriteria(new Criteria(Column.getColumn("ReportConfig", "REPORTID"),reportID,QueryConstants.EQUAL));
        query.addSortColumn(new SortColumn(Column.getColumn("LAExpression", "EXP_ID"), true));
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        LOGGER.info("Old DataObject : " + doo);
        return doo;
    }

    /**
     * Rewrites stored alert JSON in LAExpression rows named JSONAlertTxtVal whose VALUE contains
     * Device. Both gType and logtype go through getNewValue: "Firewall Device" becomes "Firewall",
     * the Network match becomes the fixed replacement, and values without a match are put back
     * unchanged. Each row's VALUE is replaced by the re-serialised JSON. Rows are read through
     * DataAccess instead of PersistenceDBUtil and written back with one update; with no matching
     * rows, nothing is written.
     */
    public static void alertPredefinedReportMigrationIssue() throws DataAccessException, JSONException{
        SelectQuery selectQuery= new SelectQueryImpl(Table.getTable("LAExpression"));
        selectQuery.addSelectColumn(Column.getColumn("LAExpression", "*"));
        Criteria criteria= new Criteria(Column.getColumn("LAExpression","COLUMN_NAME"),"JSONAlertTxtVal",QueryConstants.EQUAL);
        // LIKE with '*' on both sides selects values containing Device anywhere in the JSON text,
        // so rows where only another field mentions it are also rewritten, with their two keys
        // passed through getNewValue.
        criteria = criteria.and(new Criteria(Column.getColumn("LAExpression","VALUE"),"*Device*",QueryConstants.LIKE));
        selectQuery.setCriteria(criteria);
        DataObject dataObject= DataAccess.get(selectQuery);
        if(!dataObject.isEmpty()) {
            Iterator<?> rowIt= dataObject.getRows("LAExpression");
            while(rowIt.hasNext()) {
                Row row= (Row) rowIt.next();
                String jsonAlertTxtVal= (String) row.get("VALUE");
                JSONObject alertTxtJson= new JSONObject(jsonAlertTxtVal);
                String gType= alertTxtJson.optString("gType",null);
                String logType = alertTxtJson.optString("logtype",null);
                alertTxtJson.put("gType",getNewValue(gType));
                alertTxtJson.put("logtype",getNewValue(logType));
                row.set("VALUE",alertTxtJson.toString());
                dataObject.updateRow(row);
            }
            DataAccess.update(dataObject);
        }
    }

    /**
     * Returns the word found just before whitespace and Device, or the fixed replacement when that
     * word is Network; text with no match is returned as it was. Example: "Firewall Device Logs"
     * gives "Firewall", while "Device" alone has no preceding whitespace and stays unchanged.
     */
    private static String getNewValue(String oldValue) {
        Matcher matcher= OLD_PREDEFINED_ALERT_PATTERN.matcher(oldValue);
        if(matcher.find()) {
            String newValue= matcher.group(1);
            if(newValue.equals("Network")) {
                return "Cisco";
            } else {
                return newValue;
            }
        } else {
            return oldValue;
        }
    }
}
