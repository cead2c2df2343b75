package com.calvodex.ela.server.importlog.processors;

import com.calvodex.ela.server.importlog.ImportFilters;
import com.calvodex.ela.server.importlog.parser.ParserApplyWhenCondition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of one import run: when it started, the filters and report conditions its logs are
 * checked against, how many logs counted, and the fields seen.
 */
public class BaseLogProcessorBean {

    public long importedTime;
    public boolean isThrowAway;
    public ImportFilters importFilters;
    public Long indexCount = 0L;
    public List<ParserApplyWhenCondition> reportApplyWhenConditions = new ArrayList<ParserApplyWhenCondition>();
    public Set<String> colList = new LinkedHashSet<String>();

    /**
     * True when the log passes the import filters and the conditions of its report type; such a
     * log is counted and its fields noted.
     */
    public boolean computeMatchingReports(Map<String, Object> fields, BaseLogProcessorBean bean) {
        if (bean.importFilters != null && !bean.importFilters.isAllowed(fields)) {
            return false;
        }
        if (bean.reportApplyWhenConditions != null) {
            for (ParserApplyWhenCondition condition : bean.reportApplyWhenConditions) {
                if (!condition.isConditionSatisfied(fields)) {
                    return false;
                }
            }
        }
        bean.indexCount++;
        bean.colList.addAll(fields.keySet());
        return true;
    }
}
