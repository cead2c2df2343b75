package com.calvodex.ela.server.correlation.core.analyzer.selector;

import java.util.List;
import java.util.Map;

/**
 * The action selectors of one rule, in the rule's action order.
 */
public class RuleSelector {

    private final List<Long> actionList;
    private final Map<Long, ActionSelector> selectors;

    public RuleSelector(List<Long> actionList, Map<Long, ActionSelector> selectors) {
        this.actionList = actionList;
        this.selectors = selectors;
    }

    @Override
    public String toString() {
        return "{ ACTIONS: " + actionList + ", SELECTORS: " + selectors + " }";
    }
}
