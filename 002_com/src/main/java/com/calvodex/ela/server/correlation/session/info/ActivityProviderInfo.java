package com.calvodex.ela.server.correlation.session.info;

import com.adventnet.persistence.Row;
import com.calvodex.ela.server.correlation.common.data.PreProcessDataHandler;
import com.calvodex.ela.server.correlation.core.constants.ActionType;
import com.calvodex.ela.server.correlation.core.data.DataStore;
import com.calvodex.ela.server.correlation.core.data.FieldDataContainer;
import com.calvodex.ela.server.correlation.session.data.ActivityDataHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One activity provider (an ActivityRuleProviders row): the action that starts an activity
 * (initiator), the one that ends it (terminator) and the one that cuts it off (breaker), the
 * fields the initiator shares with the terminator, how long collected data is kept, and the data
 * collected for its actions.
 */
public class ActivityProviderInfo {

    /** One action of the provider and the fields it is matched on. */
    public static class ActionRule {

        private final Long ruleID;
        private final Set<String> fields;

        ActionRule(Long ruleID, Set<String> fields) {
            this.ruleID = ruleID;
            this.fields = fields;
        }

        public Long getRuleID() {
            return ruleID;
        }

        public Set<String> getBreakerRuleFields() {
            return fields;
        }
    }

    private final Long providerID;
    private final Long profileID;
    private final Integer type;
    private final ActionRule initiator;
    private final ActionRule terminator;
    private final ActionRule breaker;
    private final Set<String> initLinkedFields;
    private final Long dataTimeLimit;
    private final PreProcessDataHandler container = new PreProcessDataHandler();

    public ActivityProviderInfo(Row provider) {
        this.providerID = (Long) provider.get("PROVIDER_ID");
        this.profileID = (Long) provider.get("PROFILE_ID");
        this.type = provider.get("TYPE") == null ? null : ((Number) provider.get("TYPE")).intValue();
        this.initLinkedFields = toSet(provider.get("INIT_LINKED_FIELDS"));
        this.dataTimeLimit = provider.get("DATA_TIME_LIMIT") == null ? null : ((Number) provider.get("DATA_TIME_LIMIT")).longValue();
        this.initiator = new ActionRule((Long) provider.get("INIT_ACTION_ID"), initLinkedFields);
        this.terminator = new ActionRule((Long) provider.get("TERM_ACTION_ID"), initLinkedFields);
        this.breaker = new ActionRule((Long) provider.get("BREAK_ACTION_ID"), toSet(provider.get("BREAK_FIELDS")));
        if (initiator.getRuleID() != null && terminator.getRuleID() != null && !initiator.getRuleID().equals(terminator.getRuleID())) {
            Map<String, String> linked = new HashMap<>();
            for (String field : initLinkedFields) {
                linked.put(field, field);
            }
            Map<Long, Map<String, List<Map.Entry<Long, String>>>> shared = ActivityDataHelper.prepareSharedFieldMap(linked, initiator.getRuleID(), terminator.getRuleID());
            int actionType = initLinkedFields.isEmpty() ? ActionType.COMMON.getValue() : ActionType.SHARED.getValue();
            for (ActionRule action : new ActionRule[] { initiator, terminator }) {
                DataStore store = DataStore.getDataStore(action.getRuleID(), new ReentrantLock(), dataTimeLimit, DataStore.StoreType.JAVAHEAP);
                container.addAction(action.getRuleID(), actionType, null, null, shared.get(action.getRuleID()),
                        new FieldDataContainer(store, action.getRuleID(), initLinkedFields, dataTimeLimit));
            }
        }
    }

    private static Set<String> toSet(Object fields) {
        Set<String> set = new LinkedHashSet<>();
        if (fields != null) {
            for (String field : fields.toString().split(",")) {
                if (!field.trim().isEmpty()) {
                    set.add(field.trim());
                }
            }
        }
        return Collections.unmodifiableSet(set);
    }

    /** The provider's ID, which is also the ID its correlation runs under. */
    public Long getRuleID() {
        return providerID;
    }

    public Long getProviderID() {
        return providerID;
    }

    public Long getProfileID() {
        return profileID;
    }

    /** The provider type (ActivityConstants.ACTIVITY_*_PROVIDER). */
    public Integer getType() {
        return type;
    }

    public ActionRule getInitiator() {
        return initiator;
    }

    public ActionRule getTerminator() {
        return terminator;
    }

    public ActionRule getBreaker() {
        return breaker;
    }

    public Set<String> getInitLinkedFields() {
        return initLinkedFields;
    }

    /** Milliseconds that collected data is kept; null to keep it. */
    public Long getDataTimeLimit() {
        return dataTimeLimit;
    }

    public PreProcessDataHandler getContainer() {
        return container;
    }

    @Override
    public String toString() {
        return "{ PROVIDER: " + providerID + ", PROFILE: " + profileID + ", TYPE: " + type + " }";
    }
}
