/*
 * Guards role create, copy, modify and delete so only administrators act, then audits each
 * completed change. The preInvoke hooks return a verdict built from TechnicianUtil.isAdministrator
 * on the current user and RoleInfoUtil's built-in role ids; the postInvoke hooks write USER_ROLE
 * audit entries through addAuditEntry. After a modify that changed the role's actions, every
 * technician assigned the role has cached access data and active sessions cleared.
 */
package com.calvodex.ela.server.common.delegation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.delegation.role.RoleListenerImpl;
import com.calvodex.ads.fw.common.user.UserHandler;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ELAUserRoleListenerImpl extends RoleListenerImpl {

	private static final Logger LOGGER = Logger.getLogger(ELAUserRoleListenerImpl.class.getName());

	@Override
	public boolean preInvokeForCreate(JSONObject roleDetails) {
		// -1 is passed as the role id, so the verdict rests on the administrator check and on -1
		// differing from the built-in role ids.
		return isAllowed(-1L, TechnicianUtil.isAdministrator(UserHandler.getUserId()));
	}

	@Override
	public boolean preInvokeForCopy(JSONObject roleDetails) throws Exception {
		long roleId=roleDetails.getLong("ROLE_ID");
		// Copy applies its own test instead of isAllowed: the operator role may be copied, the
		// administrator and guest roles may not.
		return TechnicianUtil.isAdministrator(UserHandler.getUserId()) && roleId != RoleInfoUtil.getAdministratorRoleId() && roleId != RoleInfoUtil.getGuestRoleId();
	}

	@Override
	public boolean preInvokeForDelete(JSONObject roleDetails) throws Exception {
		return isAllowed(roleDetails.getLong("ROLE_ID"), TechnicianUtil.isAdministrator(UserHandler.getUserId()));
	}

	@Override
	public boolean preInvokeForModify(JSONObject roleDetails) throws Exception {
		return isAllowed(roleDetails.getLong("ROLE_ID"), TechnicianUtil.isAdministrator(UserHandler.getUserId()));
	}

	@Override
	public void postInvokeForModify(JSONObject roleDetails) {
		try {
			// Both names default to null when absent; a rename is recorded as old=>new, e.g.
			// Auditors and Audit Team give Auditors=>Audit Team, while a case-only change keeps
			// just the old name.
			String oldName = roleDetails.optString("OLD_ROLE_NAME",null);
			String newName = roleDetails.optString("ROLE_NAME",null);
			if (!oldName.equalsIgnoreCase(newName)) {
				oldName = (oldName+"=>"+newName);
			}
			addAuditEntry(oldName, AuditEntry.ActionType.MODIFIED);

			// Caches and sessions are only cleared when the role's actions changed; a rename alone
			// leaves them untouched.
			if(roleDetails.optBoolean("ARE_ACTIONS_UPDATED")){
				// Finds each technician holding this role through ADSTechnicianDelegatedRoles.
				DataObject dataObject =	CommonUtil.getPersistence().get("ADSTechnicianDelegatedRoles", new Criteria(Column.getColumn("ADSTechnicianDelegatedRoles", "ROLE_ID"), roleDetails.getLong("ROLE_ID"), QueryConstants.EQUAL));
				if(!dataObject.isEmpty()) {
					Iterator<?> associatedTechs =null;
					associatedTechs = dataObject.getRows("ADSTechnicianDelegatedRoles");
					// drop cached access data and sessions of every technician holding this role
					associatedTechs.forEachRemaining(techsItr -> {
						Long userId = (Long) ((Row) techsItr).get("USER_ID");
						UserAccessResource.removeUserStaticCache(userId);
						TechnicianUtil.inValidateAllActiveSessions(userId);
					});
				}
			}
		} catch (DataAccessException | JSONException e) {
			// Failures are logged at INFO with the role details and not rethrown to the framework.
			LOGGER.log(Level.INFO, "Exception in postInvokeForModify. Role details- {0}", roleDetails);
		}
	}

	/**
	 * True only for an administrator caller and a role id other than the administrator, operator
	 * and guest roles.
	 */
	private boolean isAllowed(Long roleId, boolean isAdmin) {
		return  isAdmin && roleId != RoleInfoUtil.getAdministratorRoleId() &&
				roleId != RoleInfoUtil.getOperatorRoleId() && roleId != RoleInfoUtil.getGuestRoleId();
	}

	@Override
	public void postInvokeForCreate(JSONObject roleDetails) {
		try {
			addAuditEntry(roleDetails.optString("ROLE_NAME"), AuditEntry.ActionType.ADDED);
		} catch (JSONException e) {
			LOGGER.log(Level.INFO, "Exception in postInvokeForCreate. Role details- {0}", roleDetails);
		}
	}

	@Override
	public void postInvokeForDelete(JSONObject roleDetails) {
		try {
			addAuditEntry(roleDetails.optString("ROLE_NAME"), AuditEntry.ActionType.DELETED);
		} catch (JSONException e) {
			LOGGER.log(Level.INFO, "Exception in postInvokeForDelete. Role details- {0}", roleDetails);
		}
	}

	@Override
	public void postInvokeForCopy(JSONObject roleDetails) {
		try {
			addAuditEntry(roleDetails.optString("ROLE_NAME"), AuditEntry.ActionType.COPIED);
			// A copy yields two entries: COPIED under the source role's name and ADDED under the
			// new role's name.
			addAuditEntry(roleDetails.optString("COPIED_ROLE_NAME"), AuditEntry.ActionType.ADDED);
		} catch (JSONException e) {
			LOGGER.log(Level.INFO, "Exception in postInvokeForCopy. Role details- {0}", roleDetails);
		}
	}

	private void addAuditEntry(String roleName, AuditEntry.ActionType actionType)
	{
		// Each entry is committed at once, keyed by the USER_ROLE module id for the given action
		// type.
		AuditEntry audit = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.USER_ROLE, actionType), roleName);
		audit.commitEntry();
	}
}
