/*
 * Builds per-action selectors over preprocessed correlation data in two stages.
 * getCurrentProcessingLimitMap records, for each configured action, the last key of each non-empty
 * field-source container. The action type decides whether shared, unique or all fields are
 * included. createRuleContainerSelector then takes that limit map and links shared fields across
 * actions to one FieldController. For each action it trims every container to its limit, and with
 * a delimiter also to a start point and a relation check, then wraps the results in field
 * selectors, an ActionSelector and a RuleSelector. Each stage returns null as soon as one action
 * yields nothing, so callers check for null and run the limit stage first.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.common.data.PreProcessDataHandler;
import com.calvodex.ela.server.correlation.core.analyzer.SkipDataAnalyzer;
import com.calvodex.ela.server.correlation.core.constants.ActionType;
import com.calvodex.ela.server.correlation.core.criteria.ActionDelimiter;
import com.calvodex.ela.server.correlation.core.criteria.UniqueFieldChain;
import com.calvodex.ela.server.correlation.core.data.FieldDataContainer;
import com.calvodex.ela.server.correlation.core.data.SortedContainer;
import com.calvodex.ela.server.correlation.core.matcher.CommonRelationMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PreProcessDataSelector {

    private static final Logger LOGGER = Logger.getLogger(PreProcessDataSelector.class.getName());

    /**
     * Result shape is action ID to field to field source to last key. allMatch stops at the first
     * action whose limit map is null or empty, and the partly filled map is then thrown away in
     * favour of null.
     */
    public static Map<Long, Map<String, Map<String, Long>>> getCurrentProcessingLimitMap(PreProcessDataHandler dataHandler) {
        Map<Long, Map<String, Map<String, Long>>> limitMap = new HashMap<>();
        if (dataHandler.getOriginalContainer().entrySet().stream().allMatch(entry -> {
            Long configuredAction = entry.getKey();
            Map<String, Map<String, SortedContainer>> orgChildContainer = entry.getValue().getDirectMap();

            int actionType = dataHandler.getActionType(configuredAction);
            Map<String, List<Entry<Long, String>>> sharedFieldRef = dataHandler.getSharedFieldData(configuredAction);
            UniqueFieldChain uniqueFieldCondn = dataHandler.getUniqueFieldChain(configuredAction);

            // Types are tested by divisibility, and SHARED is tested first, so a type divisible by
            // both values is handled here as hybrid and never reaches the unique-only branch.
            if (actionType % ActionType.SHARED.getValue() == 0) {
                Map<String, Map<String, Long>> action = getHybridFieldsLimit(actionType, uniqueFieldCondn, sharedFieldRef, orgChildContainer, dataHandler.getOriginalContainer());
                if (action == null || action.isEmpty()) {
                    return false;
                }
                limitMap.put(configuredAction, action);
            } else if (actionType % ActionType.UNIQUE.getValue() == 0) {
                // Passing null as the field filter makes getUniqueFieldsLimit include every field
                // of the chain.
                Map<String, Map<String, Long>> action = getUniqueFieldsLimit(uniqueFieldCondn, null, orgChildContainer);
                if (action == null || action.isEmpty()) {
                    return false;
                }
                limitMap.put(configuredAction, action);
            } else {
                Map<String, Map<String, Long>> action = getCommonFieldsLimit(orgChildContainer);
                if (action == null || action.isEmpty()) {
                    return false;
                }
                limitMap.put(configuredAction, action);
            }
            return true;
        })) {
            LOGGER.log(Level.FINER, "Limit map formatted : {0}", limitMap);
            return limitMap;
        }
        LOGGER.log(Level.FINER, "Unable to get Limit map");
        return null;
    }

    /**
     * Walks the unique field chain from its head and, for each field allowed by only (all fields
     * when only is null), records the last key of every non-empty source container. A field whose
     * source map is empty makes the whole result null, while a field whose containers are all
     * empty still gets an empty inner map.
     */
    private static Map<String, Map<String, Long>> getUniqueFieldsLimit(UniqueFieldChain uniqueFieldCondn, Set<String> only, Map<String, Map<String, SortedContainer>> orgChildContainer) {
        final Map<String, Map<String, Long>> action = new ConcurrentHashMap<>();
        uniqueFieldCondn = uniqueFieldCondn.getHead();
        do {
            if (only != null && !only.contains(uniqueFieldCondn.getFieldName())) {
                LOGGER.log(Level.FINER, "Field rejected from given condn");
                // In a do-while, continue jumps to the while condition, so the chain still
                // advances to the next node.
                continue;
            }
            String fieldName = uniqueFieldCondn.getFieldName();
            Map<String, SortedContainer> sourceContainer = orgChildContainer.get(fieldName);

            if (sourceContainer.isEmpty()) {
                return null;
            }
            Map<String, Long> childField = new ConcurrentHashMap<>();
            action.put(fieldName, childField);
            sourceContainer.forEach((fieldSource, docContainer) -> {
                if (!docContainer.isEmpty()) {
                    // lastKey is the highest key in the sorted container;
                    // createActionContainerSelector later uses it as the upper bound when
                    // trimming.
                    childField.put(fieldSource, docContainer.lastKey());
                }
            });
        } while ((uniqueFieldCondn = uniqueFieldCondn.next()) != null);
        return action;
    }

    /**
     * For a type that is both unique and shared, unique limits are taken only for chain fields
     * that are not shared, then shared limits are merged in. Example: chain fields a, b, c with
     * shared key b gives unique limits for a and c and shared limits for b. If every chain field
     * is shared, only the shared step runs.
     */
    private static Map<String, Map<String, Long>> getHybridFieldsLimit(int actiontype, UniqueFieldChain uniqueFieldCondn, Map<String, List<Entry<Long, String>>> sharedFieldRef, Map<String, Map<String, SortedContainer>> orgChildContainer, Map<Long, FieldDataContainer> originalContainer) {
        final Map<String, Map<String, Long>> action = new ConcurrentHashMap<>();
        if (actiontype % ActionType.UNIQUE.getValue() == 0 && actiontype % ActionType.SHARED.getValue() == 0) {
            Set<String> uniqueFields = new HashSet<>();
            UniqueFieldChain temp = uniqueFieldCondn.getHead();
            do {
                uniqueFields.add(temp.getFieldName());
            } while ((temp = temp.next()) != null);
            // Removing the shared keys means the two putAll calls never write the same field, so
            // neither overwrites the other.
            uniqueFields.removeAll(sharedFieldRef.keySet());
            if (!uniqueFields.isEmpty()) {
                Map<String, Map<String, Long>> uniqueAction = getUniqueFieldsLimit(uniqueFieldCondn, uniqueFields, orgChildContainer);
                if (uniqueAction == null || uniqueAction.isEmpty()) {
                    return null;
                }
                action.putAll(uniqueAction);
            }
        }
        if (actiontype % ActionType.SHARED.getValue() == 0) {
            Map<String, Map<String, Long>> sharedAction = getSharedFieldsLimit(sharedFieldRef, orgChildContainer, originalContainer);
            if (sharedAction == null || sharedAction.isEmpty()) {
                return null;
            }
            action.putAll(sharedAction);
        }
        return action;
    }

    /**
     * For each shared field, keeps only the sources that also appear in the referenced field of
     * every remote action in its reference list, then records the last key of each kept non-empty
     * source. Example: local sources s1 and s2, one reference to action 7 field x with sources s2
     * and s3, keeps only s2. An empty reference list keeps every source, because allMatch on an
     * empty stream is true. A field with no kept non-empty source makes the method return null.
     */
    private static Map<String, Map<String, Long>> getSharedFieldsLimit(Map<String, List<Entry<Long, String>>> sharedFieldRef, Map<String, Map<String, SortedContainer>> orgChildContainer, Map<Long, FieldDataContainer> originalContainer) {
        final Map<String, Map<String, Long>> action = new ConcurrentHashMap<>();
        if (!sharedFieldRef.entrySet().stream().allMatch((entry) -> {
            String field = entry.getKey();
            List<Entry<Long, String>> ref = entry.getValue();
            Map<String, SortedContainer> orgchildField = orgChildContainer.get(field);
            List<String> selectedFieldSource = new ArrayList<>();

            orgchildField.forEach((source, value) -> {
                if (ref.stream().allMatch(remoteLink -> {
                    // Goes from the remote action's container through its direct map to the remote
                    // field's source map, then tests for the local source name.
                    Map<String, SortedContainer> container = originalContainer.get(remoteLink.getKey()).getDirectMap().get(remoteLink.getValue());
                    if (container.containsKey(source)) {
                        return true;
                    }
                    return false;
                })) {
                    selectedFieldSource.add(source);
                }
            });
            if (selectedFieldSource.isEmpty()) {
                return false;
            }
            Map<String, Long> childField = new ConcurrentHashMap<>();
            for (int index = 0; index < selectedFieldSource.size(); index++) {
                String fieldSource = selectedFieldSource.get(index);
                SortedContainer docContainer = orgchildField.get(fieldSource);
                if (!docContainer.isEmpty()) {
                    childField.put(fieldSource, docContainer.lastKey());
                }
            }
            if (childField.isEmpty()) {
                return false;
            }
            action.put(field, childField);
            return true;
        })) {
            return null;
        }
        return action;
    }

    /**
     * Used for actions that are neither shared nor unique: every field is included and gets a map,
     * even when all its containers are empty, so the result is empty only when the action has no
     * fields at all.
     */
    private static Map<String, Map<String, Long>> getCommonFieldsLimit(Map<String, Map<String, SortedContainer>> orgChildContainer) {
        final Map<String, Map<String, Long>> action = new ConcurrentHashMap<>();

        orgChildContainer.forEach((field, orgchildField) -> {
            Map<String, Long> childField = new ConcurrentHashMap<>();
            action.put(field, childField);

            orgchildField.forEach((fieldSource, docContainer) -> {
                if (!docContainer.isEmpty()) {
                    childField.put(fieldSource, docContainer.lastKey());
                }
            });
        });
        return action;
    }

    /**
     * First pass gives each shared field a FieldController, reusing one already assigned to a
     * referenced remote field so that linked fields share a controller. The order of getActionList
     * matters: a field whose referenced action comes later in the list gets a new controller of
     * its own. Second pass builds one ActionSelector per action, and a single null fails the whole
     * rule.
     */
    public static RuleSelector createRuleContainerSelector(Map<Long, Map<String, Map<String, Long>>> limitMap, PreProcessDataHandler dataHandler) {
        Map<Long, ActionSelector> actionSelectorMap = new HashMap<>();
        Map<Long, Map<String, FieldController>> fieldControllerMap = new HashMap<>();
        for (Long actionID : dataHandler.getActionList()) {
            Map<String, List<Entry<Long, String>>> sharedFieldRef = dataHandler.getSharedFieldData(actionID);
            if (sharedFieldRef != null) {
                Map<String, FieldController> actionShFieldMap;
                if (fieldControllerMap.containsKey(actionID)) {
                    actionShFieldMap = fieldControllerMap.get(actionID);
                } else {
                    actionShFieldMap = new HashMap<>();
                    fieldControllerMap.put(actionID, actionShFieldMap);
                }
                sharedFieldRef.forEach((field, ref)
                        -> actionShFieldMap.put(field, findSharedFieldFef(actionID, fieldControllerMap, ref)));
            }
        }
        LOGGER.log(Level.FINER, "fieldControllerMap : {0}", fieldControllerMap);
        if (dataHandler.getActionList().stream().allMatch(actionID -> {
            Map<String, Map<String, SortedContainer>> actionContainer = dataHandler.getOriginalContainer().get(actionID).getDirectMap();
            ActionDelimiter delimiter = dataHandler.getActionDelimiter(actionID);
            Map<String, FieldController> controllerMap = fieldControllerMap.get(actionID);
            // limitMap needs an entry for every listed action, since createActionContainerSelector
            // iterates the map it is given directly.
            Map<String, Map<String, Long>> actionLimitMap = limitMap.get(actionID);
            LOGGER.log(Level.FINER, "Action Map : {0}", actionLimitMap);
            ActionSelector selector = createActionContainerSelector(actionID, delimiter, actionLimitMap, controllerMap, actionContainer, dataHandler);
            if (selector == null) {
                return false;
            }
            actionSelectorMap.put(actionID, selector);
            return true;
        })) {
            LOGGER.log(Level.FINER, "Rule container selected : {0}", actionSelectorMap);
            return new RuleSelector(dataHandler.getActionList(), actionSelectorMap);
        }
        LOGGER.log(Level.FINER, "Invalid Rule container returned for : {0}", dataHandler.getActionList());
        return null;
    }

    /**
     * Returns the controller of the first reference, in list order, whose remote action and field
     * already have one; otherwise creates a new controller for this action.
     */
    private static FieldController findSharedFieldFef(Long actionID, Map<Long, Map<String, FieldController>> fieldControllerMap, List<Entry<Long, String>> ref) {
        int size = ref.size();
        for (int index = 0; index < size; index++) {
            Entry<Long, String> refEntry = ref.get(index);
            Long remoteActionID = refEntry.getKey();
            String remoteField = refEntry.getValue();
            Map<String, FieldController> fieldMap = fieldControllerMap.get(remoteActionID);
            if (fieldMap != null && fieldMap.containsKey(remoteField)) {
                return fieldMap.get(remoteField);
            }
        }
        return new FieldController(actionID);
    }

    /**
     * returns null to indicate final fail test on arguments
     */
    public static ActionSelector createActionContainerSelector(Long actionID, ActionDelimiter delimiter, Map<String, Map<String, Long>> limitMap, Map<String, FieldController> controllerMap, Map<String, Map<String, SortedContainer>> actionContainer, PreProcessDataHandler dataHandler) {
        UniqueFieldChain chaine = dataHandler.getUniqueFieldChain(actionID);
        Map<String, FieldSelector> seclectorsMap = new HashMap<>();
        Map<String, NonUniqueFieldSelector> nonUniqueMap = new HashMap<>();
        // Each field of the limit map gets its trimmed per-source containers; the stream stops at
        // the first field that keeps no container or throws, and the method then returns null.
        if (!limitMap.entrySet().stream().allMatch(entry -> {
            try {
                String field = entry.getKey();
                // A field the chain marks as non-unique skips relation matching below and gets a
                // NonUniqueFieldSelector instead of a field selector.
                boolean isNonUnique = chaine != null && chaine.isNonUnique(field);
                Map<String, Long> fieldSourceMap = entry.getValue();
                Map<String, SortedContainer> originalfieldSourceMap = actionContainer.get(field);
                Map<String, SortedContainer> derivedfieldSourceMap = new ConcurrentHashMap<>();
                fieldSourceMap.forEach((fieldSource, containerLimit) -> {
                    SortedContainer container = originalfieldSourceMap.get(fieldSource);
                    if (delimiter == null) { // no time deviation possible
                        // headMap with true keeps every key up to and including the limit.
                        container = SortedContainer.getCustomContainer(container.headMap(containerLimit, true), false, container.getDataMarker());
                        derivedfieldSourceMap.put(fieldSource, container);
                    } else {
                        Long startPoint = null;
                        if (delimiter.getOccurrence() > 1) {
                            // With an occurrence above one, SkipDataAnalyzer may supply a start
                            // point; when it returns null the container is trimmed by the limit
                            // alone, as in the branch without a delimiter.
                            if ((startPoint = SkipDataAnalyzer.getPossibleSASPoint(container, delimiter.getOccurrence(), true)) != null) {
                                // This two-argument subMap, under the NavigableMap convention,
                                // includes the start point and excludes the limit key, unlike the
                                // headMap calls here.
                                container = SortedContainer.getCustomContainer(container.subMap(startPoint, containerLimit), false, container.getDataMarker());
                            } else {
                                container = SortedContainer.getCustomContainer(container.headMap(containerLimit, true), false, container.getDataMarker());
                            }
                        } else { // time deviation possible
                            container = SortedContainer.getCustomContainer(container.headMap(containerLimit, true), false, container.getDataMarker());
                        }
                        if (!isNonUnique) {
                            // A source of a unique field is kept only when CommonRelationMatcher
                            // accepts its trimmed container against the delimiter; a rejected
                            // source is dropped with nothing but the log line.
                            if (CommonRelationMatcher.get().match(delimiter, container)) {
                                derivedfieldSourceMap.put(fieldSource, container);
                            } else {
                                LOGGER.log(Level.FINER, "CommonRelationMatcher returned false for  : {0}", container);
                            }
                        } else {
                    	derivedfieldSourceMap.put(fieldSource, container);
                        }
                    }
                });
                LOGGER.log(Level.FINER, "derivedfieldSourceMap created  : {0}", derivedfieldSourceMap);
                // When every source was dropped, the field fails and with it the whole action.
                if (derivedfieldSourceMap.isEmpty()) {
                    return false;
                }
                FieldController controller = null;
                FieldSelector fieldSelector = null;
                // controller stays null for fields without shared links.
                if (controllerMap != null && controllerMap.containsKey(field)) {
                    controller = controllerMap.get(field);
                }
                if (isNonUnique) {
                    // Non-unique fields go only into nonUniqueMap, so they are absent from
                    // seclectorsMap and from the field list handed to ActionSelector.
                    nonUniqueMap.put(field, new NonUniqueFieldSelector(actionID, derivedfieldSourceMap));
                    return true;
                } else {
                    fieldSelector = new FeildSelectorImpl(actionID, derivedfieldSourceMap.keySet(), derivedfieldSourceMap, controller);
                }
                seclectorsMap.put(field, fieldSelector);
                return true;
            } catch (Exception exp) {
                // Any exception from the steps above is printed and counted as a failure of this
                // field, which makes the method return null.
                exp.printStackTrace();
                return false;
            }
        })) {
            return null;
        }
        // The field list is copied from a HashMap key set, so its order does not follow the order
        // of the limit map.
        return new ActionSelector(new ArrayList<>(seclectorsMap.keySet()), seclectorsMap, nonUniqueMap, delimiter);
    }

}
