package com.calvodex.ela.server.correlation.core.builder;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.core.criteria.ActionDelimiter;
import com.calvodex.ela.server.correlation.core.data.ResponseContainer;
import com.calvodex.ela.server.correlation.core.data.SortedContainer;
import com.calvodex.ela.server.correlation.core.listener.CorrelationAuditListener;
import com.calvodex.ela.server.correlation.core.listener.NotificationListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the correlation rules and switches them on and off. A built rule listens (through
 * NotificationListener) to the alert profiles of its actions and keeps, per action, the times and
 * doc IDs of the logs handed to it. A rule matches when its actions happen in their configured
 * order, each at least its profile's number of occurrences (NOOFOCCURRENCE) within the profile's
 * interval (NOTIFINTERVAL, seconds), each action starting no earlier than the previous one ended.
 * The logs of a match are given to the call back and are not used again.
 */
public final class CorrelationBuilder {

    private static final Logger LOGGER = Logger.getLogger(CorrelationBuilder.class.getName());

    private static final Map<Long, Rule> RULES = new ConcurrentHashMap<>();

    private DataObject dataContainer;
    private Long identity;
    private CorrelationAuditListener callBack;
    private CorrelationStatus status = CorrelationStatus.ENABLE;

    private CorrelationBuilder() {
    }

    public static CorrelationBuilder create() {
        return new CorrelationBuilder();
    }

    /** The rule data (CorrRuleInfo, CorrConfiguredActions, CorrActionProfileMapping, NotificationType rows) to build from. */
    public CorrelationBuilder setDataContainer(DataObject dataContainer) {
        this.dataContainer = dataContainer;
        return this;
    }

    public CorrelationBuilder setIdentity(Long ruleID) {
        this.identity = ruleID;
        return this;
    }

    public CorrelationBuilder setCallBack(CorrelationAuditListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public CorrelationBuilder setStatus(CorrelationStatus status) {
        this.status = status;
        return this;
    }

    /**
     * Builds the rule from the data container, replacing a rule built before under the same ID,
     * and starts it when its status is ENABLE. A rule with no action is not built.
     */
    public void build() throws BaseStatusCode, DataAccessException {
        if (identity == null || dataContainer == null) {
            throw BaseStatusCode.getBaseStatusCode(7400L, "Correlation rule or its data missing"); //No I18N
        }
        List<Long> actions = new ArrayList<>();
        Iterator<?> rows = dataContainer.getRows("CorrConfiguredActions");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            if (identity.equals(row.get("RULE_ID")) && row.get("ACTION_ID") != null && !actions.contains(row.get("ACTION_ID"))) {
                actions.add((Long) row.get("ACTION_ID"));
            }
        }
        if (actions.isEmpty()) {
            LOGGER.log(Level.INFO, "Correlation rule {0} has no action and is not built", identity); //No I18N
            return;
        }
        Map<Long, Long> profileActions = new LinkedHashMap<>();
        rows = dataContainer.getRows("CorrActionProfileMapping");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            if (actions.contains(row.get("ACTION_ID")) && row.get("NOTIFID") != null) {
                profileActions.put((Long) row.get("NOTIFID"), (Long) row.get("ACTION_ID"));
            }
        }
        Map<Long, ActionDelimiter> delimiters = new TreeMap<>();
        rows = dataContainer.getRows("NotificationType");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            Long actionID = profileActions.get(row.get("NOTIFID"));
            if (actionID != null) {
                int occurrence = row.get("NOOFOCCURRENCE") == null ? 1 : ((Number) row.get("NOOFOCCURRENCE")).intValue();
                long period = row.get("NOTIFINTERVAL") == null ? 0L : ((Number) row.get("NOTIFINTERVAL")).longValue() * 1000L;
                delimiters.put(actionID, new ActionDelimiter(occurrence, period));
            }
        }
        Rule old = RULES.remove(identity);
        if (old != null) {
            old.stop();
        }
        Rule rule = new Rule(identity, actions, profileActions, delimiters, callBack);
        RULES.put(identity, rule);
        if (CorrelationStatus.ENABLE == status) {
            rule.start();
        }
        LOGGER.log(Level.INFO, "Correlation rule built : {0}", rule); //No I18N
    }

    /** Starts the built rule; nothing happens for a rule not built. */
    public void enable() {
        Rule rule = RULES.get(identity);
        if (rule != null) {
            rule.start();
        }
    }

    /** Stops the built rule and drops the data it kept. */
    public void disable() {
        Rule rule = RULES.get(identity);
        if (rule != null) {
            rule.stop();
        }
    }

    /** Stops the rule and forgets it. */
    public void delete() {
        Rule rule = RULES.remove(identity);
        if (rule != null) {
            rule.stop();
        }
    }

    /**
     * Drops, from every built rule, the logs older than the given time: they can no longer take
     * part in a match.
     */
    public static void clearDataBefore(long time) {
        RULES.values().forEach(rule -> rule.clearBefore(time));
    }

    /** A built rule: its actions in order, their profiles and delimiters, and the data kept. */
    private static final class Rule implements BiConsumer<Long, Hashtable> {

        private final Long ruleID;
        private final List<Long> actions;
        private final Map<Long, Long> profileActions;
        private final Map<Long, ActionDelimiter> delimiters;
        private final CorrelationAuditListener callBack;
        private final Map<Long, SortedContainer> containers = new ConcurrentHashMap<>();
        private final Map<String, Hashtable> logs = new ConcurrentHashMap<>();
        private final AtomicLong docSequence = new AtomicLong();
        private boolean started = false;

        Rule(Long ruleID, List<Long> actions, Map<Long, Long> profileActions, Map<Long, ActionDelimiter> delimiters, CorrelationAuditListener callBack) {
            this.ruleID = ruleID;
            this.actions = actions;
            this.profileActions = profileActions;
            this.delimiters = delimiters;
            this.callBack = callBack;
            for (Long action : actions) {
                containers.put(action, SortedContainer.getCustomContainer(new ConcurrentSkipListMap<>(), true));
            }
        }

        synchronized void start() {
            if (!started) {
                profileActions.keySet().forEach(notifID -> NotificationListener.register(notifID, this));
                started = true;
            }
        }

        synchronized void stop() {
            if (started) {
                profileActions.keySet().forEach(notifID -> NotificationListener.unregister(notifID, this));
                started = false;
            }
            containers.values().forEach(Map::clear);
            logs.clear();
        }

        synchronized void clearBefore(long time) {
            for (SortedContainer container : containers.values()) {
                NavigableMap<Long, List<String>> old = container.getDirectMap().headMap(time, false);
                old.values().forEach(docs -> docs.forEach(logs::remove));
                old.clear();
            }
        }

        /** A log of one of the rule's action profiles. */
        @Override
        public synchronized void accept(Long notifID, Hashtable log) {
            Long action = profileActions.get(notifID);
            Object time = log.get("TIME");
            if (action == null || !(time instanceof Number)) {
                return;
            }
            String docID = ruleID + "_" + docSequence.incrementAndGet();
            logs.put(docID, log);
            containers.get(action).getDirectMap().computeIfAbsent(((Number) time).longValue(), key -> new ArrayList<>()).add(docID);
            correlate();
        }

        /**
         * Looks for the actions in order; on a match the call back gets the logs of each action
         * and they are cleared from the rule's data.
         */
        private void correlate() {
            Map<Long, ResponseContainer> response = new LinkedHashMap<>();
            long previousEnd = Long.MIN_VALUE;
            for (Long action : actions) {
                ActionDelimiter delimiter = delimiters.getOrDefault(action, new ActionDelimiter(1, 0L));
                SortedContainer container = containers.get(action);
                Map<Long, Integer> selected = select(container.getDirectMap().tailMap(previousEnd, true), delimiter);
                if (selected == null) {
                    return;
                }
                response.put(action, new ResponseContainer(container, selected));
                previousEnd = ((TreeMap<Long, Integer>) selected).lastKey();
            }
            Map<Long, List<Hashtable>> matched = new LinkedHashMap<>();
            long startTime = Long.MAX_VALUE;
            long endTime = Long.MIN_VALUE;
            for (Map.Entry<Long, ResponseContainer> entry : response.entrySet()) {
                List<Hashtable> actionLogs = new ArrayList<>();
                SortedContainer original = entry.getValue().getOriginalContainer();
                for (Map.Entry<Long, Integer> used : entry.getValue().getSelectedData().entrySet()) {
                    List<String> docs = new ArrayList<>(original.get(used.getKey()).subList(0, used.getValue()));
                    docs.forEach(docID -> actionLogs.add(logs.remove(docID)));
                    original.clearCorrelatedActions(used.getKey(), docs);
                    startTime = Math.min(startTime, used.getKey());
                    endTime = Math.max(endTime, used.getKey());
                }
                matched.put(entry.getKey(), actionLogs);
            }
            LOGGER.log(Level.FINE, "Correlation rule {0} matched : {1}", new Object[] { ruleID, response }); //No I18N
            if (callBack != null) {
                callBack.onCorrelation(ruleID, startTime, endTime, matched);
            }
        }

        /**
         * The earliest window of the delimiter's period holding its number of docs: time -> how
         * many docs of that time are used; null when there is none.
         */
        private static Map<Long, Integer> select(NavigableMap<Long, List<String>> data, ActionDelimiter delimiter) {
            for (Long start : data.keySet()) {
                TreeMap<Long, Integer> selected = new TreeMap<>();
                int needed = delimiter.getOccurrence();
                for (Map.Entry<Long, List<String>> entry : data.subMap(start, true, start + delimiter.getPeriod(), true).entrySet()) {
                    int take = Math.min(needed, entry.getValue().size());
                    if (take > 0) {
                        selected.put(entry.getKey(), take);
                        needed -= take;
                    }
                    if (needed == 0) {
                        return selected;
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "{ RULE: " + ruleID + ", ACTIONS: " + actions + ", DELIMITERS: " + delimiters + ", STARTED: " + started + " }";
        }
    }
}
