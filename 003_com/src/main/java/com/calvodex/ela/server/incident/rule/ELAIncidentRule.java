package com.calvodex.ela.server.incident.rule;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.incident.rule.IncidentRule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An incident rule of this product: alerts of the rule's profiles, from its devices or device
 * groups (any, when none are named), raise an incident, up to the rule's daily limit.
 */
public class ELAIncidentRule extends IncidentRule {

    private final Long ruleId;
    private final String name;
    private final boolean enabled;
    private final int dailyLimit;
    private final Set<Long> profileIds = new HashSet<Long>();
    private final Set<Long> deviceIds = new HashSet<Long>();
    private final Set<Long> groupIds = new HashSet<Long>();
    private volatile boolean createIncidentLimitReached;

    public ELAIncidentRule(Row incidentRulesRow, DataObject dataObject) {
        super(incidentRulesRow, dataObject);
        this.ruleId = (Long) incidentRulesRow.get("INCIDENT_RULE_ID");
        this.name = (String) incidentRulesRow.get("INCIDENT_RULE_NAME");
        this.enabled = !Boolean.FALSE.equals(incidentRulesRow.get("IS_ENABLED"));
        Object limit = incidentRulesRow.get("INCIDENT_LIMIT_PER_DAY");
        this.dailyLimit = limit == null ? Integer.parseInt(System.getProperty("INCIDENT_LIMIT_PER_DAY", "100")) : ((Number) limit).intValue();
        collect(dataObject, "IncidentRuleVsAlertProfile", "NOTIFID", profileIds);
        collect(dataObject, "IncidentRuleVsDevice", "HOST_ID", deviceIds);
        collect(dataObject, "IncidentRuleVsDeviceGroup", "GROUP_ID", groupIds);
    }

    private void collect(DataObject dataObject, String table, String column, Set<Long> values) {
        try {
            if (dataObject == null || !dataObject.containsTable(table)) {
                return;
            }
            Iterator<?> rows = dataObject.getRows(table);
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                if (ruleId != null && ruleId.equals(row.get("ADSF_INCIDENT_RULE_ID")) && row.get(column) != null) {
                    values.add(((Number) row.get(column)).longValue());
                }
            }
        } catch (Exception e) {
            // a table the rule has no rows in
        }
    }

    public Long getRuleId() {
        return ruleId;
    }

    public String getName() {
        return name;
    }

    public Long getCreatedByUserId() {
        return (Long) incidentRulesRow.get("CREATED_BY_USER_ID");
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public boolean isCreateIncidentLimitReached() {
        return createIncidentLimitReached;
    }

    public void setCreateIncidentLimitReached(boolean createIncidentLimitReached) {
        this.createIncidentLimitReached = createIncidentLimitReached;
    }

    /** True when the alert (its NF_ID, HOSTID and the groups of that device) falls under the rule. */
    public boolean isMatched(Long profileId, Long deviceId, Set<Long> deviceGroups) {
        if (!enabled || createIncidentLimitReached) {
            return false;
        }
        if (!profileIds.isEmpty() && !profileIds.contains(profileId)) {
            return false;
        }
        if (deviceIds.isEmpty() && groupIds.isEmpty()) {
            return true;
        }
        if (deviceIds.contains(deviceId)) {
            return true;
        }
        for (Long group : deviceGroups) {
            if (groupIds.contains(group)) {
                return true;
            }
        }
        return false;
    }
}
