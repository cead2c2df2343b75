/*
 * Supplies the incident-rule behaviour the framework needs: which rule rows a user may see, extra
 * joins to the device, device group and alert profile mapping tables, removal of those mapping
 * rows for a rule, a creation limit checked before saving, and a rule refresh plus an audit entry
 * after a save, delete, enable or disable. modifyRuleSelectQuery and clearExistingRuleCriteria
 * name the same three mapping tables. A static helper folds criteria rows into a JSON object keyed
 * by each row's ORDER value, merging rows that share an order.
 */
package com.calvodex.ela.server.incident;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.common.incident.adapter.IncidentRuleAdapter;
import com.calvodex.ads.fw.common.incident.rule.IncidentRule;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.incident.rule.ELAIncidentRule;
import com.calvodex.ela.server.incident.rule.ELAIncidentRuleHandler;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ELA Incident Rule Adapter
 */
public class ELAIncidentRuleAdapter implements IncidentRuleAdapter {
    private static final Logger LOGGER = Logger.getLogger(ELAIncidentRuleAdapter.class.getName());
    /**
     * Returns null, meaning no extra filter, for users holding MANAGE_INCIDENT_RULES; anyone else
     * sees only rules whose CREATED_BY_USER_ID equals their own id.
     */
    @Override
    public Criteria getIncidentRuleTableAccessCriteria(final Long userId) {
        Criteria criteria = null;
        try {
            UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
            if (!userAccessResource.isValidAction("MANAGE_INCIDENT_RULES")) {
                criteria = new Criteria(Column.getColumn("ADSIncidentRules", "CREATED_BY_USER_ID"), userId, QueryConstants.EQUAL);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while getting user id check in incident rule table : ", e);
            // Any failure in the access lookup falls back to the restricted filter rather than to
            // no filter.
            criteria = new Criteria(Column.getColumn("ADSIncidentRules", "CREATED_BY_USER_ID"), userId, QueryConstants.EQUAL);
        }

        return criteria;
    }

    /**
     * Left joins keep rules that have no row in a mapping table; each join matches the rule's
     * INCIDENT_RULE_ID to ADSF_INCIDENT_RULE_ID in that table.
     */
    @Override
    public void modifyRuleSelectQuery(SelectQuery selectQuery) {
        String[] incidentRuleIdArray = {"INCIDENT_RULE_ID"};
        String[] adsfIncidentRuleIdArray = {"ADSF_INCIDENT_RULE_ID"};

        selectQuery.addJoin(new Join("ADSIncidentRules", "IncidentRuleVsDevice", incidentRuleIdArray, adsfIncidentRuleIdArray, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ADSIncidentRules", "IncidentRuleVsDeviceGroup", incidentRuleIdArray, adsfIncidentRuleIdArray, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ADSIncidentRules", "IncidentRuleVsAlertProfile", incidentRuleIdArray, adsfIncidentRuleIdArray, Join.LEFT_JOIN));

    }

    /**
     * Deletes from the given DataObject the rows of all three mapping tables whose
     * ADSF_INCIDENT_RULE_ID equals the rule id, clearing the rule's old criteria. A
     * DataAccessException becomes ILLEGALACCESS.
     */
    @Override
    public void clearExistingRuleCriteria(Long incidentRuleId, DataObject incidentRuleDO) throws BaseStatusCode {
        try{
            incidentRuleDO.deleteRows("IncidentRuleVsAlertProfile",
                    new Criteria(Column.getColumn("IncidentRuleVsAlertProfile",
                            "ADSF_INCIDENT_RULE_ID"),
                            incidentRuleId,
                            QueryConstants.EQUAL));

            incidentRuleDO.deleteRows("IncidentRuleVsDevice",
                    new Criteria(Column.getColumn("IncidentRuleVsDevice",
                            "ADSF_INCIDENT_RULE_ID"),
                            incidentRuleId,
                            QueryConstants.EQUAL));

            incidentRuleDO.deleteRows("IncidentRuleVsDeviceGroup",
                    new Criteria(Column.getColumn("IncidentRuleVsDeviceGroup",
                            "ADSF_INCIDENT_RULE_ID"),
                            incidentRuleId,
                            QueryConstants.EQUAL));
        }catch (DataAccessException e){
            LOGGER.log(Level.INFO, "Exception while deleting data in incident rule criteria tables : ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ILLEGALACCESS);
        }

    }

    /**
     * Refreshes the rule set, then writes an ADDED or UPDATED audit entry under the rule name.
     * Both steps share one try, so a refresh failure also skips the audit; failures are only
     * logged, never thrown.
     */
    @Override
    public void postIncidentRuleSave(Long userID, Long incidentRuleId, String incidentName, boolean isUpdateRequest) {
        try {
            ELAIncidentRuleHandler.refreshIncidentRules();
            AuditEntry.ActionType actionType = isUpdateRequest ? AuditEntry.ActionType.UPDATED : AuditEntry.ActionType.ADDED;
            new AuditEntry(
                    AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.INCIDENT_RULE, actionType),
                    incidentName
            ).commitEntry();
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE,"Exception while refreshing incident rules while deleting rule : ", e);
        }

    }

    /**
     * Applies only to new rules. The limit is compared with the count of all rows in
     * ADSIncidentRules, across every user: with the default of 10 and 10 rules stored, 10 >= 10
     * throws status 7431 with the rule_limit_reached key, while 9 stored lets the save go on.
     */
    @Override
    public void preIncidentRuleSave(Long userID, Long incidentRuleId, String incidentName, boolean isUpdateRequest) throws BaseStatusCode {
        if (!isUpdateRequest) {
            // The limit comes from the INCIDENT_RULE_LIMIT system property, defaulting to 10; a
            // non-numeric value makes parseInt throw NumberFormatException.
            int limitCount = Integer.parseInt(System.getProperty("INCIDENT_RULE_LIMIT", "10"));
            int createdCount = DBUtil.getCountInt("ADSIncidentRules", null);

            if (createdCount >= limitCount) {
                throw BaseStatusCode.getBaseStatusCode(7431, "ela.incident.rule_limit_reached");
            }
        }
    }

    /**
     * Refreshes the rules and writes one DELETED audit entry carrying the whole list of names; the
     * ids are not read here.
     */
    @Override
    public void deleteIncidentRules(final Long userID, Long[] incidentRuleIds, ArrayList<String> incidentRuleNames) {
        try{
            ELAIncidentRuleHandler.refreshIncidentRules();
            new AuditEntry(
                    AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.INCIDENT_RULE, AuditEntry.ActionType.DELETED),
                    incidentRuleNames
            ).commitEntry();
        }catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE,"Exception while refreshing incident rules while deleting rule : ", e);
        }
    }

    /**
     * Returns true whether or not the refresh or the audit succeeds, since failures are only
     * logged; a null enableStatus throws NullPointerException on unboxing.
     */
    @Override
    public boolean enableOrDisableRules(final Long userID, Long[] incidentRuleIds, ArrayList<String> incidentRuleNames, final Boolean enableStatus) throws BaseStatusCode {
        try{
            ELAIncidentRuleHandler.refreshIncidentRules();
            AuditEntry.ActionType actionType = enableStatus ? AuditEntry.ActionType.ENABLED : AuditEntry.ActionType.DISABLED;
            new AuditEntry(
                    AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.INCIDENT_RULE, actionType),
                    incidentRuleNames).commitEntry();
        }catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE,"Exception while refreshing incident rules while enable or disable rule : ", e);
        }
        return true;
    }

    @Override
    public IncidentRule getIncidentRuleInstance(final Row incidentRulesRow, DataObject dataObject) {
        return new ELAIncidentRule(incidentRulesRow, dataObject);
    }

    /**
     * this method adds criteria object on the rule object json
     * @param ruleRow row
     * @param valueColumn criteria field value
     * @param ruleCriteriaJSON rule object json
     * @throws JSONException
     */
    public static void addRuleObjectInJSON(Row ruleRow, String valueColumn, String fieldKey, JSONObject ruleCriteriaJSON) throws  JSONException{

        // Rows that share an ORDER value describe one criterion, so ORDER, read as a string, is
        // the grouping key.
        String orderKey = ruleRow.get("ORDER").toString();

        if(ruleCriteriaJSON.has(orderKey)) {
            //reads the object at orderKey
            JSONObject ruleObject = ruleCriteriaJSON.getJSONObject(orderKey);

            //removes current value from the object
            String value = (String) ruleObject.remove("value");

            //adds the modified value from DB to the object
            value = value + "," + ruleRow.get(valueColumn);

            // For example, two rows with ORDER 1 and values a, then b, leave value as a,b; condi
            // and logic keep what the first row set.
            ruleObject.put("value",value);
        }else{
            //creates JSON object to store rule criteria details
            JSONObject ruleObject = new JSONObject();

            //set isArr and key
            ruleObject.put("isArr", false);
            // key comes from the caller's fieldKey, not from the row.
            ruleObject.put("key", fieldKey);
            ruleObject.put("value", ruleRow.get(valueColumn).toString());
            ruleObject.put("condi", ruleRow.get("CONDITION"));
            ruleObject.put("logic", ruleRow.get("LOGIC"));

            ruleCriteriaJSON.put(orderKey,ruleObject);
        }
    }
}
