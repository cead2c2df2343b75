package com.calvodex.ela.server.correlation.common.data;

import com.calvodex.ela.server.correlation.core.criteria.ActionDelimiter;
import com.calvodex.ela.server.correlation.core.criteria.UniqueFieldChain;
import com.calvodex.ela.server.correlation.core.data.FieldDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * One rule's actions, in order, with what correlation needs to know of each: its action type
 * value, delimiter, unique field chain, the fields it shares with other actions
 * (field -> [(other action, its field)]) and the data collected for it.
 */
public class PreProcessDataHandler {

    private final List<Long> actionList = new ArrayList<>();
    private final Map<Long, FieldDataContainer> originalContainer = new HashMap<>();
    private final Map<Long, Integer> actionTypes = new HashMap<>();
    private final Map<Long, ActionDelimiter> delimiters = new HashMap<>();
    private final Map<Long, UniqueFieldChain> uniqueFieldChains = new HashMap<>();
    private final Map<Long, Map<String, List<Entry<Long, String>>>> sharedFields = new HashMap<>();

    public void addAction(Long actionID, int actionType, ActionDelimiter delimiter, UniqueFieldChain uniqueFieldChain,
                          Map<String, List<Entry<Long, String>>> sharedFieldData, FieldDataContainer container) {
        actionList.add(actionID);
        actionTypes.put(actionID, actionType);
        delimiters.put(actionID, delimiter);
        uniqueFieldChains.put(actionID, uniqueFieldChain);
        sharedFields.put(actionID, sharedFieldData);
        originalContainer.put(actionID, container);
    }

    public List<Long> getActionList() {
        return actionList;
    }

    public Map<Long, FieldDataContainer> getOriginalContainer() {
        return originalContainer;
    }

    public FieldDataContainer getFieldDataContainer(Long actionID) {
        return originalContainer.get(actionID);
    }

    public int getActionType(Long actionID) {
        Integer type = actionTypes.get(actionID);
        return type == null ? 1 : type;
    }

    public ActionDelimiter getActionDelimiter(Long actionID) {
        return delimiters.get(actionID);
    }

    public UniqueFieldChain getUniqueFieldChain(Long actionID) {
        return uniqueFieldChains.get(actionID);
    }

    public Map<String, List<Entry<Long, String>>> getSharedFieldData(Long actionID) {
        return sharedFields.get(actionID);
    }
}
