/*
 * Helpers for compliance policies. They keep a lazily loaded cache of predefined policy names,
 * offer a single-value policy lookup and a timestamp picker, and provide two routines that join
 * CompliancePolicy with ADSLayout to resolve a predefined policy's layout name through the
 * US-English resource bundle. isPredefinedCompliance fills the static list under LOCK from
 * AuditPolicyNames on first use, or whenever the list is empty, and then checks membership.
 * getScheduledComplianceEntries reports scheduled exports of predefined policies, and
 * addViewedComplianceCount raises a per-report view counter stored in METrackerViewCompliance.
 */
package com.calvodex.ela.server.compliance.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceUtil {
    /**
     * Holds the POLICY_NAME values of predefined policies. Only loadPredefinedComplianceList adds
     * to it, and nothing here clears it.
     */
    private static ArrayList predefinedComplianceList = new ArrayList();
    /**
     * Makes the emptiness check and the load one step, so two threads cannot both load the table
     * and append the same names twice.
     */
    private static final Lock LOCK = new ReentrantLock();

    public static boolean isPredefinedCompliance(String policyName) {
        LOCK.lock();
        try {
            // If AuditPolicyNames has no predefined rows, the list stays empty and the query runs
            // again on every call.
            if (predefinedComplianceList == null || predefinedComplianceList.isEmpty()) {
                loadPredefinedComplianceList();
            }
        } finally {
            LOCK.unlock();
        }
        return predefinedComplianceList.contains(policyName);
    }

    /**
     * Adds the names to the existing list instead of replacing it, so it depends on the caller's
     * emptiness check to avoid duplicates. A DataAccessException is printed and leaves the list as
     * it was.
     */
    private static void loadPredefinedComplianceList() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AuditPolicyNames"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn("AuditPolicyNames", "IS_PREDEFINED"), true, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        Persistence persistence = PersistenceDBUtil.getPersistence();
        try {
            DataObject dataObject = persistence.get(selectQuery);
            if (!dataObject.isEmpty()) {
                Iterator iterator = dataObject.getRows("AuditPolicyNames");
                while (iterator.hasNext()) {
                    Row row = (Row)iterator.next();
                    predefinedComplianceList.add(row.get("POLICY_NAME"));
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the CompliancePolicy and ADSLayout rows where criteriaTable.criteriaColumn equals
     * criteriaValue, then returns resultColumn from the first resultTable row as text.
     * String.valueOf turns a null column value into the text "null".
     */
    public static String getPolicyDetail(String criteriaValue, String criteriaTable, String criteriaColumn, String resultTable, String resultColumn) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn(criteriaTable, criteriaColumn), criteriaValue, QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistence().get(Arrays.asList("CompliancePolicy", "ADSLayout"), criteria);
        Row row = dobj.getRow(resultTable);
        return String.valueOf(row.get(resultColumn));
    }

    /**
     * Returns the value of the first key, in the order given, whose value is held as a Long. Keys
     * missing or holding an Integer or a String are skipped, and 0 is returned when none match.
     * For example, with keys ("a","b") where a holds Integer 5 and b holds 9000000000L, the result
     * is 9000000000.
     */
    public static Long getUnixTimeFromDate(JSONObject date, String... timeKeys) throws JSONException {
        Long time = 0L;
        for(int i=0; timeKeys.length > i; i++){
            if (date.has(timeKeys[i]) && date.get(timeKeys[i]) instanceof Long) {
                time = date.getLong(timeKeys[i]);
                break;
            }
        }
        return time;
    }

    /**
     * Adds one entry for each export schedule whose ADDITIONAL_PARAMS has a POLICY_ID naming a
     * predefined policy whose layout has a non-empty name. Each entry holds the translated name
     * and a COMPLIANCE_COUNT of 1, so a policy scheduled twice yields two entries. Any exception,
     * such as unparsable ADDITIONAL_PARAMS, ends the loop and returns the entries gathered so far.
     */
    public static Vector<Properties> getScheduledComplianceEntries() {
        Vector<Properties> complianceScheduleData = new Vector<Properties>();
        try {
            ADSResourceBundle adsResourceBundle = I18N.getInstance().getBundle(Locale.US);
            DataObject exportDO = CommonUtil.getPersistence().get("ExportScheduleConfigurations", (Criteria) null);
            if (exportDO != null && !exportDO.isEmpty()) {
                Iterator<Row> exportRows = exportDO.getRows("ExportScheduleConfigurations");
                // Loads all policy and layout rows once, so each schedule is resolved in memory
                // with getRow criteria instead of one query per schedule.
                DataObject dataObject = PersistenceDBUtil.getPersistence().get(Arrays.asList("CompliancePolicy", "ADSLayout"), (Criteria) null);
                while (exportRows.hasNext()) {
                    Row exportRow = exportRows.next();
                    if (exportRow != null) {
                        String additionalParams = (String) exportRow.get("ADDITIONAL_PARAMS");
                        JSONObject additionalParamsJSON = new JSONObject(additionalParams);
                        if (additionalParamsJSON.has("POLICY_ID")) {
                            Long policyId = additionalParamsJSON.getLong("POLICY_ID");
                            Criteria policyCriteria = new Criteria(Column.getColumn("CompliancePolicy", "POLICY_ID"), policyId, QueryConstants.EQUAL);
                            // A schedule for a policy that is not predefined matches no row here
                            // and is skipped.
                            policyCriteria = policyCriteria.and(Column.getColumn("CompliancePolicy", "IS_PREDEFINED"), true, QueryConstants.EQUAL);
                            Row compliancePolicyRow = dataObject.getRow("CompliancePolicy", policyCriteria);
                            if (compliancePolicyRow != null) {
                                Long layoutId = (Long) compliancePolicyRow.get("LAYOUT_ID");
                                if (layoutId != null) {
                                    Row layoutRow = dataObject.getRow("ADSLayout", new Criteria(Column.getColumn("ADSLayout", "LAYOUT_ID"), layoutId, QueryConstants.EQUAL));
                                    if (layoutRow != null) {
                                        String layoutName = (String) layoutRow.get("LAYOUT_NAME");
                                        if (layoutName != null && !layoutName.isEmpty()) {
                                            // The stored LAYOUT_NAME is used as a resource key.
                                            // Translating with Locale.US gives the same name
                                            // whatever the user's locale.
                                            layoutName = adsResourceBundle.getString(layoutName);
                                            Properties properties = new Properties();
                                            properties.put("COMPLIANCE_NAME", layoutName);
                                            properties.put("COMPLIANCE_COUNT", 1);
                                            complianceScheduleData.add(properties);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return complianceScheduleData;
    }

    /**
     * Finds the predefined policy whose layout id is SELECTED_POLICY and adds one to the view
     * count stored under its US-English name. The method returns at once if SELECTED_POLICY is
     * absent, and it changes nothing unless the join result contains ADSLayout. Exceptions are
     * printed and swallowed.
     */
    public static void addViewedComplianceCount(JSONObject details) {
        Long layoutId = null;
        try {
            if(!details.has("SELECTED_POLICY")) {
                return;
            }
            layoutId = details.getLong("SELECTED_POLICY");
            Criteria layoutIdCriteria = new Criteria(Column.getColumn("ADSLayout", "LAYOUT_ID"), layoutId, QueryConstants.EQUAL);
            layoutIdCriteria = layoutIdCriteria.and(Column.getColumn("CompliancePolicy", "IS_PREDEFINED"), true, QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(Arrays.asList("CompliancePolicy", "ADSLayout"), layoutIdCriteria);
            if (dataObject.containsTable("ADSLayout")) {
                ADSResourceBundle adsResourceBundle = I18N.getInstance().getBundle(Locale.US);
                Row layoutRow = dataObject.getRow("ADSLayout");
                String complianceName = adsResourceBundle.getString((String)layoutRow.get("LAYOUT_NAME"));
                // Counter rows are keyed by the translated layout name, not by the layout id, so a
                // count of 4 for a report becomes 5 on the next view.
                Criteria criteria = new Criteria(Column.getColumn("METrackerViewCompliance", "COMPLIANCE_REPORT"), complianceName, QueryConstants.EQUAL);
                DataObject doo = CommonUtil.getPersistence().get("METrackerViewCompliance", criteria);
                Row r = doo.getRow("METrackerViewCompliance");
                if (r != null) {
                    Long count = (Long) r.get("COUNT");
                    r.set("COUNT", count + 1);
                    doo.updateRow(r);
                } else {
                    r = new Row("METrackerViewCompliance");
                    r.set("COMPLIANCE_REPORT", complianceName);
                    r.set("COUNT", 1);
                    doo.addRow(r);
                }
                // This single update writes back either the changed row or the new row, whichever
                // branch ran.
                CommonUtil.getPersistence().update(doo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
