/*
 * Reads and updates three retention periods: the correlation and alert periods kept as system
 * configuration values, and the DB retention period kept in the TIMESTAMP column of the
 * DataManagementTiming row whose TIMER_NAME is SYS_DATA_WINDOW. getRetentionDetails adds all three
 * to a ResponseBuilder as strings; setRetentionDetails validates the request, writes only values
 * that differ from the stored ones and records an audit entry for each change. Unexpected failures
 * in either method surface as status 7428.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import org.json.JSONObject;

public class DBRetentionManager {
    /**
     * Any exception while reading the three values is replaced by status 7428, so callers see a
     * single error code.
     */
    public static void getRetentionDetails(ResponseBuilder responseBuilder)
            throws BaseStatusCode {
        try {
            responseBuilder.addKeyPair("CORRELATION_RETENTION",
                    (String) CommonUtil
                            .getSysConfiguration("CORRELATION_RETENTION_PERIOD"));
            Criteria criteria = new Criteria(new Column("DataManagementTiming",
                    "TIMER_NAME"), "SYS_DATA_WINDOW", QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get(
                    "DataManagementTiming", criteria);
            responseBuilder.addKeyPair("DB_RETENTION", (String) dobj
                    .getFirstRow("DataManagementTiming").get("TIMESTAMP"));
            responseBuilder.addKeyPair("ALERT_RETENTION",
                    (String) CommonUtil
                            .getSysConfiguration("ALERT_RETENTION_PERIOD"));

        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode
                    .getBaseStatusCode(7428);
        }

    }

    /**
     * Expects DB_PERIOD, CORR_PERIOD and ALERT_PERIOD; a missing key makes trim throw and a
     * non-numeric value makes parseInt throw, both ending as status 7428.
     */
    public static void setRetentionDetails(JSONObject reqJsonObject)
            throws BaseStatusCode {
        try {
            String dbRetention = reqJsonObject.optString("DB_PERIOD", null)
                    .trim();
            String corrRetention = reqJsonObject.optString("CORR_PERIOD", null)
                    .trim();
            String alertRetention = reqJsonObject.optString("ALERT_PERIOD",
                    null).trim();

            Integer dbRet = Integer.parseInt(dbRetention);
            Integer corrRet = Integer.parseInt(corrRetention);
            Integer alertRet = Integer.parseInt(alertRetention);

            // Checked after parsing, on the trimmed text: each value must be at most 4 characters
            // and at least 1, so "0030" passes as 30, while "10000" and "0" both give status 7938.
            if (dbRetention.length() > 4 || corrRetention.length() > 4
                    || alertRetention.length() > 4 || dbRet < 1 || corrRet < 1
                    || alertRet < 1) {
                throw BaseStatusCode
                        .getBaseStatusCode(7938);
            }
            Integer originalCorrRet = Integer
                    .parseInt((String) CommonUtil
                            .getSysConfiguration("CORRELATION_RETENTION_PERIOD"));
            // The comparison is numeric, so sending "030" when 30 is stored writes nothing and
            // adds no audit entry.
            if (!corrRet.equals(originalCorrRet)) {
                CommonUtil.updateSysConfiguration(
                        "CORRELATION_RETENTION_PERIOD", corrRetention, true);
                new AuditEntry(
                    AuditEntry.getModuleVsActionId(
                        AuditEntry.ResourceType.ADMIN_SETTINGS,
                        AuditEntry.ActionType.MODIFIED),"Correlation retention period")
                    .commitEntry();
            }
            Integer originalAlertRet = Integer
                    .parseInt((String) CommonUtil
                            .getSysConfiguration("ALERT_RETENTION_PERIOD"));
            if (!alertRet.equals(originalAlertRet)) {
                CommonUtil.updateSysConfiguration("ALERT_RETENTION_PERIOD",
                        alertRetention, true);
                new AuditEntry(
                    AuditEntry.getModuleVsActionId(
                        AuditEntry.ResourceType.ADMIN_SETTINGS,
                        AuditEntry.ActionType.MODIFIED),"Alert retention period")
                    .commitEntry();
            }

            Criteria criteria = new Criteria(new Column("DataManagementTiming",
                    "TIMER_NAME"), "SYS_DATA_WINDOW", QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get(
                    "DataManagementTiming", criteria);
            // Same row that getRetentionDetails reads; the period is kept as a string and parsed
            // here for comparison.
            Row dbRow=dobj.getFirstRow("DataManagementTiming");
            Integer originalDBRet=Integer.parseInt((String)dbRow.get("TIMESTAMP"));
            if (!dbRet.equals(originalDBRet)) {
                dbRow.set("TIMESTAMP",dbRetention);
                dobj.updateRow(dbRow);
                PersistenceDBUtil.getPersistence().update(dobj);
                new AuditEntry(
                    AuditEntry.getModuleVsActionId(
                        AuditEntry.ResourceType.ADMIN_SETTINGS,
                        AuditEntry.ActionType.MODIFIED),"DB retention period")
                    .commitEntry();
                // A changed DB period is also passed to the archive configuration as an integer.
                ExtendedArchiveConfiguration.getInstance().setActualIndexAvailableTime(Integer.parseInt(dbRetention), true);
            }

        } catch (BaseStatusCode e) {
            // Rethrown as is so validation errors such as 7938 are not replaced by the generic
            // 7428 below; this catch must stay before the Exception one.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode
                    .getBaseStatusCode(7428);
        }
    }
}
