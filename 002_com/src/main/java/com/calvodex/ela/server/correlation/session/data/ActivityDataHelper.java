/*
 * Builds what the correlation analyzer works with for one activity provider, reading rule IDs,
 * fields and the container from the ActivityProviderInfo passed in. A breaker container is filled
 * from one log's breaker fields, a two-step chain links the initiator rule to the breaker rule,
 * and analyzer responses are reduced to the doc IDs each non-primary action selected. Shared-field
 * maps and dependent field selectors relate fields of the initiating action to those of the ending
 * action. All methods are static and keep no state.
 */
package com.calvodex.ela.server.correlation.session.data;

import com.google.common.collect.ImmutableMap;
import com.calvodex.ela.server.correlation.core.analyzer.AnalyzerInput;
import com.calvodex.ela.server.correlation.core.analyzer.selector.FeildSelectorImpl;
import com.calvodex.ela.server.correlation.core.analyzer.selector.FieldSelector;
import com.calvodex.ela.server.correlation.core.criteria.CrossActionChain;
import com.calvodex.ela.server.correlation.core.data.DataStore;
import com.calvodex.ela.server.correlation.core.data.FieldDataContainer;
import com.calvodex.ela.server.correlation.core.data.ResponseContainer;
import com.calvodex.ela.server.correlation.core.data.SortedContainer;
import com.calvodex.ela.server.correlation.session.info.ActivityProviderInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ActivityDataHelper {

    /**
     * Returns a container with one stored value per breaker field, keyed by time and docID, or
     * null as soon as the log lacks any breaker field. String.valueOf turns a key present with a
     * null value into the text null.
     */
    public static FieldDataContainer prepareBreakerContainer(ActivityProviderInfo providerInfo, Long time,
                                                             Map<String, Object> log, String docID) {

        Set<String> breakerFields = providerInfo.getBreaker().getBreakerRuleFields();

        Long id = providerInfo.getBreaker().getRuleID();

        // The store is keyed by the breaker rule ID and gets a fresh lock on each call, while the
        // container carries the terminator rule ID.
        DataStore dataStore = DataStore.getDataStore(id, new ReentrantLock(), providerInfo.getDataTimeLimit(), DataStore.StoreType.JAVAHEAP);
        FieldDataContainer container = new FieldDataContainer(dataStore, providerInfo.getTerminator().getRuleID(),
                breakerFields, providerInfo.getDataTimeLimit());

        for (String breakerField : breakerFields) {
            if (!log.containsKey(breakerField)) {
                return null;
            }
            String fieldVal = String.valueOf(log.get(breakerField));
            container.store(breakerField, fieldVal, time, docID);
        }

        return container;
    }


    /**
     * The chain starts at the initiator rule and appends the breaker rule, both with null and 1;
     * it runs against the provider's own container under the provider rule ID.
     */
    public static AnalyzerInput prepareBreakerInput(ActivityProviderInfo providerInfo) {

        CrossActionChain chain = CrossActionChain.create(providerInfo.getInitiator().getRuleID(), null, 1);
        chain.add(providerInfo.getBreaker().getRuleID(), null, 1);
        return new AnalyzerInput(providerInfo.getRuleID(), chain, providerInfo.getContainer());
    }

    /**
     * Maps action ID to time to doc IDs, leaving out the primary action. For each selected time,
     * the limit says how many docs to keep from the start of the original list: selected {1000: 2}
     * over original {1000: [a, b, c]} gives {1000: [a, b]}. A limit larger than the list, or a
     * time absent from the original container, throws at runtime.
     */
    public static Map<Long, Map<Long, List<String>>> normalizeResponse(Long primaryActionID, Map<Long, ResponseContainer> response) {

        Map<Long, Map<Long, List<String>>> nonPrimaryDocMap = new HashMap<>();

        // compareTo compares the Long values, so equal IDs held in different boxed objects still
        // match.
        response.entrySet().stream()
                .filter(entry -> entry.getKey().compareTo(primaryActionID) != 0)
                .forEach(entry -> {

                    ResponseContainer responseContainer = entry.getValue();
                    Map<Long, List<String>> docMap = new HashMap<>();

                    responseContainer.getSelectedData().forEach((time, limit) ->{
                        List<String> docList = new ArrayList<>();
                        for(int i = 0; i < limit; i++) {
                            docList.add(responseContainer.getOriginalContainer().get(time).get(i));
                        }
                        docMap.put(time, docList);
                    });

                    nonPrimaryDocMap.put(entry.getKey(), docMap);
                });

        return nonPrimaryDocMap;
    }

    /**
     * True when every shared field is a key of the log, whatever its value; an empty field set
     * gives true.
     */
    public static Boolean checkLogCompatibility(Map<String,Object> rawLog, Set<String> sharedFields) {
        return sharedFields.stream()
                .allMatch(rawLog::containsKey);
    }

    /**
     * Builds a two-way link between init and end fields. With {USER: TARGET} and IDs 1 and 2 the
     * result is {1: {USER: [(2, TARGET)]}, 2: {TARGET: [(1, USER)]}}. If two init fields share one
     * end field, the later one replaces the earlier in the end map.
     */
    public static Map<Long, Map<String, List<Map.Entry<Long, String>>>> prepareSharedFieldMap(Map<String, String> sharedFields,
                                                                               Long initID, Long endID) {

        Map<String, List<Map.Entry<Long, String>>> initMap = new HashMap<>();
        Map<String, List<Map.Entry<Long, String>>> endMap = new HashMap<>();

        for(Map.Entry<String, String> entry : sharedFields.entrySet()) {
            String initField = entry.getKey();
            String endField = entry.getValue();

            initMap.put(initField, Collections.singletonList(new AbstractMap.SimpleEntry<>(endID, endField)));
            endMap.put(endField, Collections.singletonList(new AbstractMap.SimpleEntry<>(initID, initField)));
        }

        // ImmutableMap.of throws on duplicate keys, so initID and endID must differ, and neither
        // may be null.
        return ImmutableMap.of(initID, initMap, endID, endMap);
    }

    /**
     * Builds one selector per init linked field held by the container for containerID; fields with
     * no entry are skipped. Each source gets a new custom container over the original's direct map
     * and data marker, and each selector is tied to the initiator rule ID.
     */
    public static Map<String, FieldSelector> prepareDependentFieldSelectors(ActivityProviderInfo providerInfo,
                                                                            Long containerID) {

        Map<String, FieldSelector> dependentMap = new ConcurrentHashMap<>();
        for(String sharedField : providerInfo.getInitLinkedFields()) {
            Map<String, SortedContainer> directMap = providerInfo.getContainer().getFieldDataContainer(containerID).getDirectMap().get(sharedField);

            if(directMap != null) {
                Set<String> sources = directMap.keySet();

                Map<String, SortedContainer> derivedMap = new ConcurrentHashMap<>();

                for(String source : sources) {
                    SortedContainer original = directMap.get(source);
                    SortedContainer container = SortedContainer.getCustomContainer(original.getDirectMap(), false,
                            original.getDataMarker());
                    derivedMap.put(source, container);
                }

                FieldSelector fieldSelector = new FeildSelectorImpl(providerInfo.getInitiator().getRuleID(), sources, derivedMap, null);
                dependentMap.put(sharedField, fieldSelector);
            }
        }

        return dependentMap;
    }
}
