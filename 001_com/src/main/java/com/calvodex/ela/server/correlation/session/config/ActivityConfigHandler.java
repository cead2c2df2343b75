package com.calvodex.ela.server.correlation.session.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.correlation.config.CorrelationConfigHandler;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;

import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Configuration of the activity (session) providers (ActivityRuleProviders rows) and profiles
 * (ActivityMonitorProfile rows). Provider and profile details arrive as JSON whose keys are the
 * column names; a provider without PROVIDER_ID gets a new one. Each operation answers whether it succeeded.
 */
public class ActivityConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(ActivityConfigHandler.class.getName());

    private static final String PROVIDERS = "ActivityRuleProviders";

    public static boolean addNewActivityProvider(JSONObject providerInfo, UserAccessResource accessControl, Locale locale) {
        try {
            if (accessControl != null && !accessControl.checkItHasFullDataAccess()) {
                return false;
            }
            DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
            Row row = new Row(PROVIDERS);
            copy(providerInfo, row, null);
            row.set("IS_SYSTEMGENERATED", false);
            dobj.addRow(row);
            PersistenceDBUtil.getPersistence().add(dobj);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to add the activity provider", e);
            return false;
        }
    }

    /**
     * Deletes the user-made providers of PROVIDER_ID (one ID or an array); system providers stay.
     */
    public static boolean deleteProvider(JSONObject request) {
        try {
            Object ids = request.get("PROVIDER_ID");
            Long[] providers = (ids instanceof JSONArray) ? resolveArray((JSONArray) ids) : new Long[] { request.getLong("PROVIDER_ID") };
            Criteria criteria = new Criteria(Column.getColumn(PROVIDERS, "PROVIDER_ID"), providers, QueryConstants.IN)
                    .and(new Criteria(Column.getColumn(PROVIDERS, "IS_SYSTEMGENERATED"), true, QueryConstants.NOT_EQUAL));
            PersistenceDBUtil.getPersistence().delete(criteria);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to delete the activity provider", e);
            return false;
        }
    }

    public static Long[] resolveArray(JSONArray array) {
        Long[] values = new Long[array.length()];
        for (int index = 0; index < values.length; index++) {
            values[index] = array.getLong(index);
        }
        return values;
    }

    /**
     * Sets the STATUS of the providers; false without a status.
     */
    public static boolean enableDisableProviders(Long[] providerIDs, CorrelationStatus status, Locale locale) {
        if (status == null) {
            return false;
        }
        return updateProviders(providerIDs, "STATUS", status.getValue());
    }

    /**
     * Stores the changed details of the provider of PROVIDER_ID.
     */
    public static boolean reconfigureActivityProvider(JSONObject providerInfo, Locale locale, Long userID) {
        try {
            Criteria criteria = new Criteria(Column.getColumn(PROVIDERS, "PROVIDER_ID"), providerInfo.getLong("PROVIDER_ID"), QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get(PROVIDERS, criteria);
            if (dobj.isEmpty()) {
                return false;
            }
            Row row = dobj.getFirstRow(PROVIDERS);
            copy(providerInfo, row, "PROVIDER_ID");
            dobj.updateRow(row);
            PersistenceDBUtil.getPersistence().update(dobj);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to change the activity provider", e);
            return false;
        }
    }

    public static boolean addNewActivityProfile(JSONObject profileInfo) {
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
            Row row = new Row("ActivityMonitorProfile");
            copy(profileInfo, row, null);
            dobj.addRow(row);
            PersistenceDBUtil.getPersistence().add(dobj);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to add the activity profile", e);
            return false;
        }
    }

    /**
     * Stores which fields of the provider's activities link to a log search (FIELDS).
     */
    public static boolean updateSearchLinkedFields(JSONObject requestInfo) {
        try {
            return CommonUtil.updateSysConfiguration("ACTIVITY_SEARCH_FIELDS_" + requestInfo.getLong("PROVIDER_ID"), requestInfo.getJSONArray("FIELDS").toString(), true);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to store the search linked fields", e);
            return false;
        }
    }

    /**
     * Shows or hides the reports of the listed providers (all when the list is null) for the user,
     * as the correlation rules' reports (User_RuleExclude, the provider ID as the rule).
     */
    public static boolean enableDisableActivityReport(JSONArray providerIDs, boolean enable, Long userID) {
        try {
            if (providerIDs == null) {
                DataObject dobj = PersistenceDBUtil.getPersistence().get(PROVIDERS, (Criteria) null);
                JSONArray all = new JSONArray();
                Iterator<?> rows = dobj.getRows(PROVIDERS);
                while (rows.hasNext()) {
                    all.put(((Row) rows.next()).get("PROVIDER_ID"));
                }
                providerIDs = all;
            }
            return CorrelationConfigHandler.setReportExcluded(resolveArray(providerIDs), !enable, userID);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to change the activity report visibility", e);
            return false;
        }
    }

    private static boolean updateProviders(Long[] providerIDs, String column, Object value) {
        try {
            if (providerIDs.length == 0) {
                return true;
            }
            DataObject dobj = PersistenceDBUtil.getPersistence().get(PROVIDERS, new Criteria(Column.getColumn(PROVIDERS, "PROVIDER_ID"), providerIDs, QueryConstants.IN));
            Iterator<?> rows = dobj.getRows(PROVIDERS);
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                row.set(column, value);
                dobj.updateRow(row);
            }
            PersistenceDBUtil.getPersistence().update(dobj);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to change the activity providers", e);
            return false;
        }
    }

    private static void copy(JSONObject info, Row row, String keyColumn) {
        for (String key : info.keySet()) {
            if (!key.equals(keyColumn) && !info.isNull(key)) {
                Object value = info.get(key);
                row.set(key, (value instanceof JSONObject || value instanceof JSONArray) ? value.toString() : value);
            }
        }
    }
}
