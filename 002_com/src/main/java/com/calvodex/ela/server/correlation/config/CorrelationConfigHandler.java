package com.calvodex.ela.server.correlation.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes to the correlation rules (CorrRuleInfo) asked for by the rule screens: enabling,
 * disabling and deleting rules and their notifications, after which CorrelationRuleHandler brings
 * the running rules in step. Defining rules and custom actions needs the rule definition model of
 * the correlation engine, which this build does not have; those requests are refused (7428).
 */
public class CorrelationConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(CorrelationConfigHandler.class.getName());
    private static final String RULES = "CorrRuleInfo";

    private static Long[] toIds(JSONArray ruleList) throws Exception {
        if (ruleList != null) {
            Long[] ids = new Long[ruleList.length()];
            for (int index = 0; index < ids.length; index++) {
                ids[index] = ruleList.getLong(index);
            }
            return ids;
        }
        DataObject rules = PersistenceDBUtil.getPersistence().get(RULES, (Criteria) null);
        List<Long> ids = new ArrayList<Long>();
        Iterator rows = rules.getRows(RULES);
        while (rows.hasNext()) {
            ids.add((Long) ((Row) rows.next()).get("RULE_ID"));
        }
        return ids.toArray(new Long[0]);
    }

    /**
     * Enables or disables the listed rules, all rules for a null list.
     */
    public static boolean enableDisableCorrelationRule(JSONArray ruleList, CorrelationStatus status, boolean isSystemCall, Locale locale) {
        try {
            Long[] ids = toIds(ruleList);
            if (ids.length == 0) {
                return true;
            }
            DataObject rules = PersistenceDBUtil.getPersistence().get(RULES, new Criteria(Column.getColumn(RULES, "RULE_ID"), ids, QueryConstants.IN));
            Iterator rows = rules.getRows(RULES);
            while (rows.hasNext()) {
                Row rule = (Row) rows.next();
                rule.set("STATUS", status.getValue());
                rules.updateRow(rule);
            }
            PersistenceDBUtil.getPersistence().update(rules);
            CorrelationRuleHandler.postRuleEnableDisableCall(status, ids);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to change the status of correlation rules " + ruleList, e);
            return false;
        }
    }

    /**
     * Enables or disables the notifications of the listed rules.
     */
    public static boolean enableDisableCorrelationNotification(JSONArray ruleList, boolean enable, Locale locale) {
        try {
            List<Long> notifications = CorrelationRuleHandler.analyzeRuleNotifIDStatus(enable ? 1 : 0, toIds(ruleList));
            CorrelationRuleHandler.updateNotifActionStatus(notifications, enable);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to change the notifications of correlation rules " + ruleList, e);
            return false;
        }
    }

    /**
     * Deletes the rule; false for an unknown rule.
     */
    public static boolean deleteCorrelationRule(long ruleId, boolean isSystemCall) {
        try {
            Criteria criteria = new Criteria(Column.getColumn(RULES, "RULE_ID"), ruleId, QueryConstants.EQUAL);
            DataObject rule = PersistenceDBUtil.getPersistence().get(RULES, criteria);
            Row row = rule.getFirstRow(RULES);
            if (row == null) {
                return false;
            }
            CorrelationRuleHandler.postRuleDeleteCall(ruleId, CorrelationUtil.getPartialCorrelationRuleActionNotifData(ruleId));
            PersistenceDBUtil.getPersistence().delete(criteria);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to delete correlation rule " + ruleId, e);
            return false;
        }
    }

    private static BaseStatusCode refuse(String request) {
        LOGGER.log(Level.WARNING, "Correlation rule definition not available : {0}", request);
        return BaseStatusCode.getBaseStatusCode(7428);
    }

    public static boolean enableDisableCorrelationReport(JSONArray list, boolean enable, Long userId) throws BaseStatusCode {
        throw refuse("report " + list);
    }

    public static boolean addNewCorrelationRule(JSONObject rule, UserAccessResource accessControl, Locale locale) throws BaseStatusCode {
        throw refuse("add rule");
    }

    public static JSONObject reConfigureCorrelationRule(JSONObject rule, Locale locale, Long userId, boolean isSystemCall) throws BaseStatusCode {
        throw refuse("reconfigure rule");
    }

    public static boolean updateCorrelationInfo(JSONObject request, Locale locale, Long userId) throws BaseStatusCode {
        throw refuse("update rule");
    }

    public static boolean createCustomAction(JSONObject request, Long userId, Locale locale, ResponseBuilder response) throws BaseStatusCode {
        throw refuse("create action");
    }

    public static boolean reconfigureCustomAction(JSONObject request, Locale locale, ResponseBuilder response) throws BaseStatusCode {
        throw refuse("reconfigure action");
    }

    public static boolean deleteCustomAction(JSONObject request, Locale locale) throws BaseStatusCode {
        throw refuse("delete action");
    }

    public static void checkCriteriaValidity(String criteria) throws BaseStatusCode {
        throw refuse("check criteria");
    }
}
