// Stand-in for the maker's shared framework: the product's part in incident rules.
package com.calvodex.ads.fw.common.incident.adapter;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.incident.rule.IncidentRule;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.ArrayList;

public interface IncidentRuleAdapter {

	Criteria getIncidentRuleTableAccessCriteria(Long userId);

	void modifyRuleSelectQuery(SelectQuery selectQuery);

	void clearExistingRuleCriteria(Long incidentRuleId, DataObject incidentRuleDO) throws BaseStatusCode;

	void preIncidentRuleSave(Long userID, Long incidentRuleId, String incidentName, boolean isUpdateRequest) throws BaseStatusCode;

	void postIncidentRuleSave(Long userID, Long incidentRuleId, String incidentName, boolean isUpdateRequest);

	void deleteIncidentRules(Long userID, Long[] incidentRuleIds, ArrayList<String> incidentRuleNames);

	boolean enableOrDisableRules(Long userID, Long[] incidentRuleIds, ArrayList<String> incidentRuleNames, Boolean enableStatus) throws BaseStatusCode;

	IncidentRule getIncidentRuleInstance(Row incidentRulesRow, DataObject dataObject);
}
