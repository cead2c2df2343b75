package com.calvodex.ela.server.correlation.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.util.AlertCriteriaAdapterUtil;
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
 * Changes to the correlation rules (CorrRuleInfo) asked for by the rule screens: defining,
 * changing, enabling, disabling and deleting rules, their notifications and reports, and the
 * custom actions (CorrActionInfo) rules are made of, after which CorrelationRuleHandler brings the
 * running rules in step. A rule's actions are CorrConfiguredActions rows, in order; each action
 * selects its logs through its alert profile (CorrActionProfileMapping, see CorrelationUtil).
 */
public class CorrelationConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(CorrelationConfigHandler.class.getName());
    private static final String RULES = "CorrRuleInfo";
    private static final String ACTIONS = "CorrActionInfo";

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
            DataObject actions = CorrelationUtil.getPartialCorrelationRuleActionNotifData(ruleId);
            PersistenceDBUtil.getPersistence().delete(criteria);
            PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("CorrConfiguredActions", "RULE_ID"), ruleId, QueryConstants.EQUAL));
            PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("User_RuleExclude", "RULE_ID"), ruleId, QueryConstants.EQUAL));
            // The rule is gone first, so that its actions' profiles still used by no enabled rule are switched off.
            CorrelationRuleHandler.postRuleDeleteCall(ruleId, actions);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to delete correlation rule " + ruleId, e);
            return false;
        }
    }

    // ---- rule definitions and custom actions ----

    /**
     * A new rule (CorrRuleInfo, TYPE 1) of the request's RULE_NAME, DESCRIPTION (or
     * RULE_DESCRIPTION), CATEGORY_ID (or the CATEGORY name), the fields it shows (FIELDS) and its
     * ACTIONS in order, each an existing action (ACTION_ID, or its name as ACTION_NAME or
     * DISPLAY_NAME) with how many of its logs (THRESHOLD) within how many seconds (WITHIN) it
     * takes. False for a name in use or an unknown action.
     */
    public static boolean addNewCorrelationRule(JSONObject rule, UserAccessResource accessControl, Locale locale) throws BaseStatusCode {
        String name = rule.optString("RULE_NAME", "").trim();
        JSONArray actions = rule.optJSONArray("ACTIONS");
        if (name.isEmpty() || actions == null || actions.length() == 0) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        try {
            Persistence persistence = PersistenceDBUtil.getPersistence();
            if (!persistence.get(RULES, new Criteria(Column.getColumn(RULES, "RULE_DISPLAY_NAME"), name, QueryConstants.EQUAL)).isEmpty()) {
                LOGGER.log(Level.INFO, "A correlation rule named {0} exists", name);
                return false;
            }
            DataObject dobj = persistence.constructDataObject();
            Row row = new Row(RULES);
            row.set("RULE_DISPLAY_NAME", name);
            row.set("IS_SYSTEMGENERATED", false);
            row.set("STATUS", CorrelationStatus.ENABLE.getValue());
            row.set("TYPE", 1);
            setRuleDetails(dobj, row, rule);
            dobj.addRow(row);
            Long ruleId = (Long) row.get("RULE_ID");
            if (!addRuleActions(dobj, ruleId, actions)) {
                return false;
            }
            addViewFields(dobj, ruleId, rule.optJSONArray("FIELDS"));
            persistence.add(dobj);
            afterRuleChange(ruleId, null);
            LOGGER.log(Level.INFO, "Correlation rule {0} added : {1}", new Object[] { ruleId, name });
            return true;
        } catch (BaseStatusCode statusCode) {
            throw statusCode;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to add the correlation rule " + name, e);
            return false;
        }
    }

    /**
     * Changes the rule of RULE_ID: the details the request gives (as addNewCorrelationRule), and its
     * actions and fields when it gives them. The rule's details (see
     * CorrelationUtil.getCorrelationRuleInfoJSON), or null for an unknown rule.
     */
    public static JSONObject reConfigureCorrelationRule(JSONObject rule, Locale locale, Long userId, boolean isSystemCall) throws BaseStatusCode {
        try {
            Long ruleId = rule.getLong("RULE_ID");
            Persistence persistence = PersistenceDBUtil.getPersistence();
            DataObject dobj = persistence.get(RULES, new Criteria(Column.getColumn(RULES, "RULE_ID"), ruleId, QueryConstants.EQUAL));
            Row row = dobj.getFirstRow(RULES);
            if (row == null) {
                return null;
            }
            String name = rule.optString("RULE_NAME", "").trim();
            if (!name.isEmpty()) {
                row.set("RULE_DISPLAY_NAME", name);
            }
            setRuleDetails(dobj, row, rule);
            dobj.updateRow(row);
            List<Long> deleted = new ArrayList<Long>();
            JSONArray actions = rule.optJSONArray("ACTIONS");
            if (actions != null) {
                Criteria configured = new Criteria(Column.getColumn("CorrConfiguredActions", "RULE_ID"), ruleId, QueryConstants.EQUAL);
                Iterator<?> rows = persistence.get("CorrConfiguredActions", configured).getRows("CorrConfiguredActions");
                while (rows.hasNext()) {
                    deleted.add((Long) ((Row) rows.next()).get("ACTION_ID"));
                }
                if (!addRuleActions(dobj, ruleId, actions)) {
                    return null;
                }
                persistence.delete(configured);
                for (int index = 0; index < actions.length(); index++) {
                    deleted.remove(findAction(actions.getJSONObject(index)));
                }
            }
            if (rule.has("FIELDS")) {
                persistence.delete(new Criteria(Column.getColumn("CorrRuleViewFields", "RULE_ID"), ruleId, QueryConstants.EQUAL));
                addViewFields(dobj, ruleId, rule.optJSONArray("FIELDS"));
            }
            persistence.update(dobj);
            afterRuleChange(ruleId, deleted.toArray(new Long[0]));
            return CorrelationUtil.getCorrelationRuleInfoJSON(ruleId, locale);
        } catch (BaseStatusCode statusCode) {
            throw statusCode;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to change the correlation rule " + rule, e);
            return null;
        }
    }

    /**
     * Changes the name, description or category of a rule (the request itself, or its RULE).
     */
    public static boolean updateCorrelationInfo(JSONObject request, Locale locale, Long userId) throws BaseStatusCode {
        JSONObject rule = request.optJSONObject("RULE") != null ? request.getJSONObject("RULE") : request;
        JSONObject details = new JSONObject();
        for (String key : new String[] { "RULE_ID", "RULE_NAME", "DESCRIPTION", "RULE_DESCRIPTION", "CATEGORY_ID", "CATEGORY" }) {
            if (rule.has(key)) {
                details.put(key, rule.get(key));
            }
        }
        return reConfigureCorrelationRule(details, locale, userId, false) != null;
    }

    /**
     * Shows or hides the listed rules' reports (all rules' for a null list) for the user: a hidden
     * report has a User_RuleExclude row.
     */
    public static boolean enableDisableCorrelationReport(JSONArray list, boolean enable, Long userId) throws BaseStatusCode {
        try {
            return setReportExcluded(toIds(list), !enable, userId);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to change the reports of correlation rules " + list, e);
            return false;
        }
    }

    /**
     * Adds or removes the user's User_RuleExclude rows of the rules (or activity providers).
     */
    public static boolean setReportExcluded(Long[] ids, boolean exclude, Long userId) throws Exception {
        Persistence persistence = PersistenceDBUtil.getPersistence();
        Criteria user = new Criteria(Column.getColumn("User_RuleExclude", "USER_ID"), userId, QueryConstants.EQUAL);
        if (ids.length > 0) {
            persistence.delete(user.and(new Criteria(Column.getColumn("User_RuleExclude", "RULE_ID"), ids, QueryConstants.IN)));
        }
        if (exclude && ids.length > 0) {
            DataObject dobj = persistence.constructDataObject();
            for (Long id : ids) {
                Row row = new Row("User_RuleExclude");
                row.set("RULE_ID", id);
                row.set("USER_ID", userId);
                dobj.addRow(row);
            }
            persistence.add(dobj);
        }
        return true;
    }

    /**
     * A custom action (CorrActionInfo) of ACTION_NAME (or DISPLAY_NAME) whose logs are those that
     * meet CRITERIA (search criteria, or alert criteria JSON): its alert profile (NotificationType
     * of TYPE -1001, CorrActionProfileMapping) keeps the criteria as its JSONAlertCrit expression.
     * False for a name in use; 7937 for criteria that cannot be read.
     */
    public static boolean createCustomAction(JSONObject request, Long userId, Locale locale, ResponseBuilder response) throws BaseStatusCode {
        String name = request.optString("ACTION_NAME", request.optString("DISPLAY_NAME", "")).trim();
        String criteria = request.optString("CRITERIA", "").trim();
        if (name.isEmpty() || criteria.isEmpty()) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        checkCriteria(criteria);
        try {
            Persistence persistence = PersistenceDBUtil.getPersistence();
            if (findAction(new JSONObject().put("ACTION_NAME", name)) != null) {
                LOGGER.log(Level.INFO, "A correlation action named {0} exists", name);
                return false;
            }
            DataObject dobj = persistence.constructDataObject();
            Row action = new Row(ACTIONS);
            action.set("DISPLAY_NAME", name);
            action.set("IS_SYSTEMGENERATED", false);
            dobj.addRow(action);
            Row profile = new Row("NotificationType");
            profile.set("NOTIFNAME", name);
            profile.set("TYPE", -1001L);
            profile.set("CRITICALITY", "high");
            profile.set("NOOFOCCURRENCE", 1);
            profile.set("NOTIFINTERVAL", 0);
            profile.set("TRIGGERTIME", 0);
            profile.set("ISRESOLVENEEDED", false);
            profile.set("STATUS", 0);
            dobj.addRow(profile);
            Row mapping = new Row("CorrActionProfileMapping");
            mapping.set("ACTION_ID", action.get("ACTION_ID"));
            mapping.set("NOTIFID", profile.get("NOTIFID"));
            dobj.addRow(mapping);
            Row criteriaRow = new Row("LACriteria");
            criteriaRow.set("CRIT_ID", profile.get("NOTIFID"));
            criteriaRow.set("CRITERIA_NAME", name);
            dobj.addRow(criteriaRow);
            Row expression = new Row("LAExpression");
            expression.set("COLUMN_NAME", "JSONAlertCrit");
            expression.set("COMPARATOR", "=");
            expression.set("VALUE", criteria);
            dobj.addRow(expression);
            Row link = new Row("LACriteria2Expressions");
            link.set("CRIT_ID", profile.get("NOTIFID"));
            link.set("EXP_ID", expression.get("EXP_ID"));
            dobj.addRow(link);
            persistence.add(dobj);
            loadActionProfile((Long) profile.get("NOTIFID"));
            if (response != null) {
                response.addKeyPair("ACTION_ID", action.get("ACTION_ID"));
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to add the correlation action " + name, e);
            return false;
        }
    }

    /**
     * Changes the name (ACTION_NAME or DISPLAY_NAME) or CRITERIA of the custom action of ACTION_ID.
     */
    public static boolean reconfigureCustomAction(JSONObject request, Locale locale, ResponseBuilder response) throws BaseStatusCode {
        String criteria = request.optString("CRITERIA", "").trim();
        if (!criteria.isEmpty()) {
            checkCriteria(criteria);
        }
        try {
            Persistence persistence = PersistenceDBUtil.getPersistence();
            Long actionId = request.getLong("ACTION_ID");
            DataObject dobj = CorrelationUtil.getPartialCorrelationActionNotifData(actionId);
            Row action = dobj.getFirstRow(ACTIONS);
            if (action == null || Boolean.TRUE.equals(action.get("IS_SYSTEMGENERATED"))) {
                return false;
            }
            String name = request.optString("ACTION_NAME", request.optString("DISPLAY_NAME", "")).trim();
            if (!name.isEmpty()) {
                action.set("DISPLAY_NAME", name);
                dobj.updateRow(action);
                Iterator<?> rows = dobj.getRows("NotificationType");
                while (rows.hasNext()) {
                    Row profile = (Row) rows.next();
                    profile.set("NOTIFNAME", name);
                    dobj.updateRow(profile);
                }
            }
            persistence.update(dobj);
            Iterator<?> profiles = dobj.getRows("NotificationType");
            while (profiles.hasNext()) {
                Long notifId = (Long) ((Row) profiles.next()).get("NOTIFID");
                if (!criteria.isEmpty()) {
                    DataObject links = persistence.get("LACriteria2Expressions", new Criteria(Column.getColumn("LACriteria2Expressions", "CRIT_ID"), notifId, QueryConstants.EQUAL));
                    List<Object> expIds = new ArrayList<Object>();
                    Iterator<?> rows = links.getRows("LACriteria2Expressions");
                    while (rows.hasNext()) {
                        expIds.add(((Row) rows.next()).get("EXP_ID"));
                    }
                    UpdateQueryImpl update = new UpdateQueryImpl("LAExpression");
                    update.setUpdateColumn("VALUE", criteria);
                    update.setCriteria(new Criteria(Column.getColumn("LAExpression", "EXP_ID"), expIds.toArray(), QueryConstants.IN)
                            .and(new Criteria(Column.getColumn("LAExpression", "COLUMN_NAME"), "JSONAlertCrit", QueryConstants.EQUAL)));
                    persistence.update(update);
                }
                loadActionProfile(notifId);
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to change the correlation action " + request, e);
            return false;
        }
    }

    /**
     * Deletes the custom action of ACTION_ID with its alert profile; false while a rule uses it.
     */
    public static boolean deleteCustomAction(JSONObject request, Locale locale) throws BaseStatusCode {
        try {
            Persistence persistence = PersistenceDBUtil.getPersistence();
            Long actionId = request.getLong("ACTION_ID");
            DataObject dobj = CorrelationUtil.getPartialCorrelationActionNotifData(actionId);
            Row action = dobj.getFirstRow(ACTIONS);
            if (action == null || Boolean.TRUE.equals(action.get("IS_SYSTEMGENERATED"))
                    || !persistence.get("CorrConfiguredActions", new Criteria(Column.getColumn("CorrConfiguredActions", "ACTION_ID"), actionId, QueryConstants.EQUAL)).isEmpty()) {
                return false;
            }
            Iterator<?> profiles = dobj.getRows("NotificationType");
            while (profiles.hasNext()) {
                Long notifId = (Long) ((Row) profiles.next()).get("NOTIFID");
                DataObject links = persistence.get("LACriteria2Expressions", new Criteria(Column.getColumn("LACriteria2Expressions", "CRIT_ID"), notifId, QueryConstants.EQUAL));
                Iterator<?> rows = links.getRows("LACriteria2Expressions");
                while (rows.hasNext()) {
                    persistence.delete(new Criteria(Column.getColumn("LAExpression", "EXP_ID"), ((Row) rows.next()).get("EXP_ID"), QueryConstants.EQUAL));
                }
                persistence.delete(new Criteria(Column.getColumn("NotificationType", "NOTIFID"), notifId, QueryConstants.EQUAL));
                NotificationManager.getInstance().deleteProfile(notifId);
            }
            persistence.delete(new Criteria(Column.getColumn(ACTIONS, "ACTION_ID"), actionId, QueryConstants.EQUAL));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to delete the correlation action " + request, e);
            return false;
        }
    }

    /**
     * Answers, by the status it throws, whether an action can use the criteria: 0 when it can
     * (see checkCriteria).
     */
    public static void checkCriteriaValidity(String criteria) throws BaseStatusCode {
        checkCriteria(criteria);
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
    }

    /** 7937 (unable to add) for criteria that do not become alert criteria. */
    private static void checkCriteria(String criteria) throws BaseStatusCode {
        try {
            new JSONObject(AlertCriteriaAdapterUtil.convertToAlertCriteria(criteria == null ? "" : criteria));
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Correlation action criteria cannot be read : {0}", criteria);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
    }

    /** The ID of the action of ACTION_ID, or of the name ACTION_NAME (or DISPLAY_NAME); null when there is none. */
    private static Long findAction(JSONObject action) throws Exception {
        Criteria criteria;
        if (action.has("ACTION_ID")) {
            criteria = new Criteria(Column.getColumn(ACTIONS, "ACTION_ID"), action.getLong("ACTION_ID"), QueryConstants.EQUAL);
        } else {
            criteria = new Criteria(Column.getColumn(ACTIONS, "DISPLAY_NAME"), action.optString("ACTION_NAME", action.optString("DISPLAY_NAME", "")).trim(), QueryConstants.EQUAL);
        }
        DataObject dobj = PersistenceDBUtil.getPersistence().get(ACTIONS, criteria);
        return dobj.isEmpty() ? null : (Long) dobj.getFirstValue(ACTIONS, "ACTION_ID");
    }

    /**
     * The rule's actions in order (CorrConfiguredActions); an action's THRESHOLD and WITHIN
     * (seconds) go to its alert profile, from which the engine reads them. False for an unknown action.
     */
    private static boolean addRuleActions(DataObject dobj, Long ruleId, JSONArray actions) throws Exception {
        for (int index = 0; index < actions.length(); index++) {
            JSONObject action = actions.getJSONObject(index);
            Long actionId = findAction(action);
            if (actionId == null) {
                LOGGER.log(Level.INFO, "No correlation action {0}", action);
                return false;
            }
            Row row = new Row("CorrConfiguredActions");
            row.set("RULE_ID", ruleId);
            row.set("ACTION_ID", actionId);
            dobj.addRow(row);
            if (action.has("THRESHOLD") || action.has("WITHIN")) {
                DataObject profiles = CorrelationUtil.getPartialCorrelationActionNotifData(actionId);
                Iterator<?> rows = profiles.getRows("NotificationType");
                while (rows.hasNext()) {
                    Row profile = (Row) rows.next();
                    profile.set("NOOFOCCURRENCE", action.optInt("THRESHOLD", (Integer) profile.get("NOOFOCCURRENCE")));
                    profile.set("NOTIFINTERVAL", action.optInt("WITHIN", (Integer) profile.get("NOTIFINTERVAL")));
                    profiles.updateRow(profile);
                }
                PersistenceDBUtil.getPersistence().update(profiles);
            }
        }
        return true;
    }

    private static void addViewFields(DataObject dobj, Long ruleId, JSONArray fields) throws Exception {
        for (int index = 0; fields != null && index < fields.length(); index++) {
            Row row = new Row("CorrRuleViewFields");
            row.set("RULE_ID", ruleId);
            row.set("FIELD_NAME", fields.getString(index));
            dobj.addRow(row);
        }
    }

    /** The description and category the request gives; a CATEGORY name not known yet becomes a category. */
    private static void setRuleDetails(DataObject dobj, Row row, JSONObject rule) throws Exception {
        if (rule.has("DESCRIPTION") || rule.has("RULE_DESCRIPTION")) {
            row.set("DESCRIPTION", rule.optString("DESCRIPTION", rule.optString("RULE_DESCRIPTION", "")));
        }
        if (rule.has("CATEGORY_ID")) {
            row.set("CATEGORY_ID", rule.getLong("CATEGORY_ID"));
        } else if (rule.has("CATEGORY")) {
            DataObject categories = PersistenceDBUtil.getPersistence().get("CorrRuleCategory", (Criteria) null);
            Row category = categories.getRow("CorrRuleCategory", new Criteria(Column.getColumn("CorrRuleCategory", "DISPLAY_NAME"), rule.getString("CATEGORY"), QueryConstants.EQUAL));
            if (category == null) {
                long next = 1;
                Iterator<?> rows = categories.getRows("CorrRuleCategory");
                while (rows.hasNext()) {
                    next = Math.max(next, ((Long) ((Row) rows.next()).get("CATEGORY_ID")) + 1);
                }
                category = new Row("CorrRuleCategory");
                category.set("CATEGORY_ID", next);
                category.set("DISPLAY_NAME", rule.getString("CATEGORY"));
                category.set("IS_SYSTEMGENERATED", false);
                dobj.addRow(category);
            }
            row.set("CATEGORY_ID", category.get("CATEGORY_ID"));
        }
    }

    /**
     * The running rules follow a change of a rule (deletedActions null for a new rule). Without the
     * engine (it starts only with a licence that allows it) only the alert profiles of the rule's
     * actions are switched on, as the engine reads them when it starts.
     */
    private static void afterRuleChange(Long ruleId, Long[] deletedActions) throws Exception {
        if (CorrelationRuleHandler.isCorrelationRulesInitialized()) {
            if (deletedActions == null) {
                CorrelationRuleHandler.postRuleAddCall(ruleId);
            } else {
                CorrelationRuleHandler.postRuleModificationCall(ruleId, deletedActions);
            }
            return;
        }
        if (deletedActions != null && deletedActions.length > 0) {
            CorrelationRuleHandler.postActionDeleteCall(deletedActions);
        }
        CorrelationRuleHandler.updateNotifActionStatus(CorrelationRuleHandler.analyzeRuleNotifIDStatus(1, ruleId), true);
    }

    /**
     * (Re)loads an action's alert profile into the alert engine, its criteria read as alert
     * criteria, as the engine's start reads them.
     */
    private static void loadActionProfile(Long notifId) throws Exception {
        DataObject dobj = AlertUtil.getDOForProfileID(notifId);
        Row profile = dobj.getFirstRow("NotificationType");
        Iterator<?> rows = dobj.getRows("LAExpression");
        while (rows.hasNext()) {
            Row expression = (Row) rows.next();
            if ("JSONAlertCrit".equals(expression.get("COLUMN_NAME"))) {
                expression.set("VALUE", AlertCriteriaAdapterUtil.convertToAlertCriteria((String) expression.get("VALUE")));
            }
        }
        NotificationManager.getInstance().deleteProfile(notifId);
        NotificationManager.getInstance().addCustomActionProfile(dobj, profile);
    }
}
