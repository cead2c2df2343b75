package com.calvodex.ela.server.compliance.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.ember.tables.EmberTableIdConstants;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.reports.schedule.ReportScheduleTask;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scheduled exports of compliance reports: an export schedule (ELATableExportSchedules, through
 * TableScheduleUtil) linked to its compliance report (CompliancePolicy POLICY_ID) by
 * ExportSchedule2Reports.
 */
public class ComplianceScheduleHandler {

    /**
     * Administrators may act on any compliance report; others only on reports whose schedules they
     * wrote (or that have none yet).
     */
    public static boolean isActionAllowed(Long reportID, Long userID, DelegationRoleContainer.UserRole role) throws Exception {
        if (role == DelegationRoleContainer.UserRole.ADMIN) {
            return true;
        }
        if (role == null || role == DelegationRoleContainer.UserRole.GUEST) {
            return false;
        }
        DataObject mapping = PersistenceDBUtil.getPersistence().get("ExportSchedule2Reports",
                new Criteria(Column.getColumn("ExportSchedule2Reports", "REPORT_ID"), reportID, QueryConstants.EQUAL));
        JSONArray exportIDs = new JSONArray();
        Iterator<?> rows = mapping.getRows("ExportSchedule2Reports");
        while (rows.hasNext()) {
            exportIDs.put(((Row) rows.next()).get("EXPORT_ID"));
        }
        return isActionAllowed(exportIDs, userID, role);
    }

    /**
     * Administrators may act on any schedule; others only on the schedules they wrote.
     */
    public static boolean isActionAllowed(JSONArray exportIDs, Long userID, DelegationRoleContainer.UserRole role) throws Exception {
        if (role == DelegationRoleContainer.UserRole.ADMIN) {
            return true;
        }
        if (role == null || role == DelegationRoleContainer.UserRole.GUEST) {
            return false;
        }
        if (exportIDs.length() == 0) {
            return true;
        }
        DataObject schedules = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules",
                new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), toArray(exportIDs), QueryConstants.IN));
        Iterator<?> rows = schedules.getRows("ELATableExportSchedules");
        while (rows.hasNext()) {
            if (!userID.equals(((Row) rows.next()).get("AUTHOR"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the schedule of REPORT_ID from SCHEDULE_REQUEST_PARAMS, or updates it when the
     * request names its EXPORT_ID. A new schedule runs its report as report schedules do
     * (ReportScheduleTask over ExportSchedule2Reports), in the compliance schedules' table.
     */
    public static void addOrUpdateSchedule(JSONObject request, Long userID, Locale locale) throws Exception {
        JSONObject scheduleDetails = request.optJSONObject("SCHEDULE_REQUEST_PARAMS");
        if (scheduleDetails == null) {
            scheduleDetails = request;
        }
        if (!request.isNull("EXPORT_ID")) {
            scheduleDetails.put("EXPORT_ID", request.getLong("EXPORT_ID"));
            PersistenceDBUtil.getPersistence().update(TableScheduleUtil.getUpdatedScheduleDO(scheduleDetails));
            return;
        }
        scheduleDetails.put("TABLE_ID", EmberTableIdConstants.COMPLIANCE_SCHEDULE);
        scheduleDetails.put("REQ_UNIQUE_ID", 1L);
        scheduleDetails.put("SCHEDULE_CLASS", ReportScheduleTask.class.getCanonicalName());
        DataObject scheduleDO = TableScheduleUtil.getNewScheduleDO(scheduleDetails, userID, locale);
        Row mapping = new Row("ExportSchedule2Reports");
        mapping.set("EXPORT_ID", scheduleDO.getFirstRow("ELATableExportSchedules").get("EXPORT_ID"));
        mapping.set("REPORT_ID", request.getLong("REPORT_ID"));
        scheduleDO.addRow(mapping);
        PersistenceDBUtil.getPersistence().update(scheduleDO);
    }

    /**
     * Deletes the schedules and their links to the reports.
     */
    public static void deleteScheduleAndReportRows(JSONArray reportIDs, JSONArray exportIDs) throws Exception {
        if (exportIDs.length() > 0) {
            Criteria criteria = new Criteria(Column.getColumn("ExportSchedule2Reports", "EXPORT_ID"), toArray(exportIDs), QueryConstants.IN);
            if (reportIDs.length() > 0) {
                criteria = criteria.and(new Criteria(Column.getColumn("ExportSchedule2Reports", "REPORT_ID"), toArray(reportIDs), QueryConstants.IN));
            }
            PersistenceDBUtil.getPersistence().delete(criteria);
            TableScheduleUtil.deleteExportSchedule(exportIDs);
        }
    }

    public static void enableDisableSchedule(JSONArray exportIDs, boolean enable) throws Exception {
        TableScheduleUtil.enableDisableSchedule(exportIDs, enable);
    }

    /**
     * The compliance report's row, its name translated.
     */
    public static JSONObject complianceDetails(Long reportID, Locale locale) throws Exception {
        DataObject dobj = PersistenceDBUtil.getPersistence().get("CompliancePolicy",
                new Criteria(Column.getColumn("CompliancePolicy", "POLICY_ID"), reportID, QueryConstants.EQUAL));
        if (dobj.isEmpty()) {
            return new JSONObject();
        }
        JSONObject details = JSONUtil.rowToJSON(dobj.getFirstRow("CompliancePolicy"));
        String name = details.optString("POLICY_NAME", null);
        if (name != null) {
            details.put("POLICY_NAME", ProductBundle.getInstance().getString(locale, name));
        }
        return details;
    }

    private static Long[] toArray(JSONArray array) {
        Long[] values = new Long[array.length()];
        for (int index = 0; index < values.length; index++) {
            values[index] = array.getLong(index);
        }
        return values;
    }
}
