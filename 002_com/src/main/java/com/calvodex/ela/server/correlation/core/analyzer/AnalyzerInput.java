package com.calvodex.ela.server.correlation.core.analyzer;

import com.calvodex.ela.server.correlation.common.data.PreProcessDataHandler;
import com.calvodex.ela.server.correlation.core.criteria.CrossActionChain;

/**
 * What an analysis runs on: the rule, its chain of actions and the data collected for them.
 */
public class AnalyzerInput {

    private final Long ruleID;
    private final CrossActionChain chain;
    private final PreProcessDataHandler dataHandler;

    public AnalyzerInput(Long ruleID, CrossActionChain chain, PreProcessDataHandler dataHandler) {
        this.ruleID = ruleID;
        this.chain = chain;
        this.dataHandler = dataHandler;
    }

    @Override
    public String toString() {
        return "{ RULE: " + ruleID + ", CHAIN: " + chain + ", DATA: " + dataHandler + " }";
    }
}
