/*
 * Answers incident permission checks from the action names a user is allowed.
 * MANAGE_INCIDENT_RULES on its own grants creating incidents, assigning technicians, deleting
 * incidents, creating, editing and deleting rules, and viewing or editing any incident. Otherwise
 * viewing needs VIEW_ALL_INCIDENTS, or VIEW_MY_INCIDENTS plus an assignment row for that incident;
 * editing needs MANAGE_INCIDENTS on top of the same view rule. Lookup failures are handled three
 * ways: some methods throw them, the technician check turns them into ACCESS_DENIED, and the two
 * rule checks return false.
 */
package com.calvodex.ela.server.incident;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.common.incident.adapter.IncidentUtilAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ELA Incident Util Adapter
 */
public class ELAIncidentUtilAdapter implements IncidentUtilAdapter {
    private static final Logger LOGGER = Logger.getLogger(ELAIncidentUtilAdapter.class.getName());

    /**
     * Exceptions from the access lookup reach the caller unchanged.
     */
    @Override
    public boolean isAccessGrantedForViewingAllIncidents(final Long userId) throws Exception {
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
        return userAccessResource.isValidAction("VIEW_ALL_INCIDENTS");
    }

    @Override
    public boolean isAccessGrantedToCreateIncident(final Long userId) throws Exception{
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
        return userAccessResource.isValidAction("MANAGE_INCIDENT_RULES");
    }

    /**
     * Unlike the other incident checks, any lookup failure becomes an ACCESS_DENIED status instead
     * of being thrown as is.
     */
    @Override
    public boolean isAccessGrantedForAssigningTechnicians(final Long userId) throws BaseStatusCode {
        UserAccessResource userAccessResource = null;
        try {
            userAccessResource = UserAccessResource.getUserAccessResource(userId);
            return userAccessResource.isValidAction("MANAGE_INCIDENT_RULES");
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "Exception while getting action for assigning tech : ",ex);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
    }

    /**
     * True when ADSIncidentVsUser has at least one row pairing this incident with the user as
     * ASSIGN_TO; each call runs a database query.
     */
    private boolean isIncidentAssignedToUser(final Long userId, final Long incidentId) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSIncidentVsUser"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn("ADSIncidentVsUser", "INCIDENT_ID"), incidentId, QueryConstants.EQUAL);
        criteria = criteria.and(Column.getColumn("ADSIncidentVsUser", "ASSIGN_TO"), userId, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        return dataObject.size("ADSIncidentVsUser") > 0;
    }

    /**
     * Because of short-circuiting, the assignment query runs only when neither broad action is
     * held and VIEW_MY_INCIDENTS is.
     */
    @Override
    public boolean isAccessGrantedForViewIncident(final Long userId,final Long incidentId) throws Exception {
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
        return userAccessResource.isValidAction("VIEW_ALL_INCIDENTS") || userAccessResource.isValidAction("MANAGE_INCIDENT_RULES")
                || (userAccessResource.isValidAction("VIEW_MY_INCIDENTS") && isIncidentAssignedToUser(userId, incidentId));
    }

    /**
     * && binds tighter than ||, so this reads MANAGE_INCIDENT_RULES or (MANAGE_INCIDENTS and
     * (VIEW_ALL_INCIDENTS or (VIEW_MY_INCIDENTS and assigned))). For example, MANAGE_INCIDENTS
     * with VIEW_MY_INCIDENTS on an incident not assigned to the user gives false.
     */
    @Override
    public boolean isAccessGrantedForEditIncident(final Long userId, final Long incidentId) throws Exception {
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
        return userAccessResource.isValidAction("MANAGE_INCIDENT_RULES") ||
                userAccessResource.isValidAction("MANAGE_INCIDENTS") && ( userAccessResource.isValidAction("VIEW_ALL_INCIDENTS") ||
                (userAccessResource.isValidAction("VIEW_MY_INCIDENTS") && isIncidentAssignedToUser(userId, incidentId)));
    }

    /**
     * Decided by MANAGE_INCIDENT_RULES alone, with the same answer for every set of incident ids.
     */
    @Override
    public boolean isAccessGrantedToDeleteIncidents(final Long userID, Long[] incidentIds) throws Exception {
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userID);
        return userAccessResource.isValidAction("MANAGE_INCIDENT_RULES");
    }

    /**
     * Any lookup failure leaves the result false, so an error denies access; the rule ids do not
     * change the outcome.
     */
    @Override
    public boolean isAccessGrantedToCreateOrEditRule(final Long userId, final Long... incidentRuleId) {
        boolean isAccessGrantedToCreateOrEditIncidentRule = false;
        try {
            UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId);
            isAccessGrantedToCreateOrEditIncidentRule = userAccessResource.isValidAction("MANAGE_INCIDENT_RULES");

        } catch (Exception e) {
            LOGGER.log(Level.INFO,"Exception while checking access for create or edit rule : ", e);
        }
        return isAccessGrantedToCreateOrEditIncidentRule;
    }

    /**
     * Same deny-on-error check as for creating or editing rules, independent of which rule ids are
     * passed.
     */
    @Override
    public boolean isAccessGrantedToDeleteRules(final Long userID, Long[] incidentRuleIds) {
        boolean isAccessGranted = false;
        try {
            UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userID);
            isAccessGranted = userAccessResource.isValidAction("MANAGE_INCIDENT_RULES");
        } catch (Exception e) {
            LOGGER.log(Level.INFO,"Exception while checking access to delete rule : ", e);
        }
        return isAccessGranted;
    }
}
