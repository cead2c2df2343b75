// Stand-in for the maker's shared framework: the product's access checks on incidents and rules.
package com.calvodex.ads.fw.common.incident.adapter;

import com.calvodex.ela.server.common.response.BaseStatusCode;

public interface IncidentUtilAdapter {

	boolean isAccessGrantedForViewingAllIncidents(Long userId) throws Exception;

	boolean isAccessGrantedToCreateIncident(Long userId) throws Exception;

	boolean isAccessGrantedForAssigningTechnicians(Long userId) throws BaseStatusCode;

	boolean isAccessGrantedForViewIncident(Long userId, Long incidentId) throws Exception;

	boolean isAccessGrantedForEditIncident(Long userId, Long incidentId) throws Exception;

	boolean isAccessGrantedToDeleteIncidents(Long userID, Long[] incidentIds) throws Exception;

	boolean isAccessGrantedToCreateOrEditRule(Long userId, Long... incidentRuleId);

	boolean isAccessGrantedToDeleteRules(Long userID, Long[] incidentRuleIds);
}
