package com.calvodex.ela.server.common.delegation.info;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ads.fw.common.delegation.role.UserDelegationObject;
import com.calvodex.ela.server.common.delegation.DelegationUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class UserAccessResource { //ACCESS POINT TO THE STATIC AND DYNAMIC ROLE RESOURCES OF A USER

	private long userID = -1L; //EMPTY VALUE IS -1
	
	private long viewID = -1L; //THE CLIENT ID/VIEWPOINT ID 
	
	private UserDelegationObject staticRoleINfo = null; //THIS IS THE STATIC ROLES CONFIGURED LIKE ACTION BASED, REST API BASED AND ALL
	
	private ELADynamicResourceInfo dynamicRoleINfo = null; //THE DYNAMIC RESOURCE INFORMATION RELATED TO THE GIVEN VIEW ID	
	
	private static final Logger LOGGER = Logger.getLogger( UserAccessResource.class.getName() );
	
	/**
	 * Both lookups must succeed and return non-null, so every instance holds static and dynamic
	 * role info and the getters below can use them without null checks. Any exception from either
	 * lookup is rethrown as status 7426.
	 */
	private UserAccessResource(long userid,long viewid) throws DataAccessException,BaseStatusCode {
		this.userID = userid;
		this.viewID = viewid;	
		try {
			this.staticRoleINfo = UserDelegationObject.getUserDelegationObject(userID);
			this.dynamicRoleINfo = RoleInfoCacheHandler.getDynamicResource(userID,viewID);		
		}
		catch( Exception exp ) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);		
		}
		if( staticRoleINfo == null || dynamicRoleINfo == null ) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		}
	}	
	
	public static UserAccessResource getUserAccessResource(Long userId) throws BaseStatusCode { //FOR THE DEFAULT VIEW
		try
		{
			return getUserAccessResource(userId,RoleInfoUtil.DEFAULT_VIEW_ID);
		}
		catch( Exception exp ) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);			
		}		
	}
	
	public static UserAccessResource getUserAccessResource(Long userId, Long clientViewid) throws BaseStatusCode {		
		try {			
			// A null view ID falls back to the default view, so callers without a client view get
			// the same result as the single-argument form.
			if( clientViewid != null ) {
				return new UserAccessResource(userId,clientViewid);
			}
			return new UserAccessResource(userId,RoleInfoUtil.DEFAULT_VIEW_ID);
		}
		catch( DataAccessException e ) {			
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}		
	}
	
	/**
	 * This clears only the dynamic resource cache. The static delegation object is cleared
	 * separately through removeUserStaticCache.
	 */
	public static void removeCache( Long userId, Long clientViewid ) { //REMOVES THE DYNAMIC CACHE OF THE GIVEN USER AND VIEW
		RoleInfoCacheHandler.removeDynamicResource(userId, clientViewid);
	}

	public static void removeUserCache(Long userId) { //THIS METHOD IS JUST A SHORTCUT TO REMOVE THE CACHED INFORMATION OF THE DYNAMIC RESOURCES
		RoleInfoCacheHandler.removeDynamicResource(userId);
	}
	
	public static void removeDefaultViewCache(Long userId) { //TO REMOVE THE BASE VIEW POINT BASED CACHE
		RoleInfoCacheHandler.removeDynamicResource(userId, RoleInfoUtil.DEFAULT_VIEW_ID);
	}
	
	public static void removeAllCache() { //REMOVES ALL THE CACHED DYNAMIC RESOURCES
		RoleInfoCacheHandler.removeAllDynamicResource();
	}

	/**
	 * This clears the static role cache, which the dynamic cache removals above leave alone.
	 */
	public static void removeUserStaticCache(Long userId) {
		UserDelegationObject.removeDelegationObject(userId);		
	}
	
	public long getUserID() {
		return this.userID;
	}
	
	public long getViewID() {
		return this.viewID;
	}
	
	public GroupRoleInfo getGroupRoleInfo() { //THIS HAS GROUP AND DEVICE INFO UNDER IT
		return this.dynamicRoleINfo.getGroupInfo();
	}
	
	public DeviceRoleInfo getDeviceRoleInfo() { //THIS CONTAINS DEVICE INFORMATION
		return this.dynamicRoleINfo.getDeviceRoleInfo();		
	}
	
	public boolean checkItHasFullDataAccess() {	
		return this.dynamicRoleINfo.isFullAccess();
	}
	
	/**
	 * The result is a new set: devices reached through groups plus directly assigned devices, with
	 * duplicates merged. A missing DeviceRoleInfo on either side adds nothing, and changes to the
	 * returned set do not touch the held role info.
	 */
	public Set<Long> getAllAllowedDevices() {	
		Set<Long> requested = new HashSet<>();		
		DeviceRoleInfo info = this.getGroupRoleInfo().getDeviceInfo();
		if( info != null ) {
			requested.addAll(info.getDeviceID());
		}
		info = this.getDeviceRoleInfo();
		if( info != null ) {
			requested.addAll(info.getDeviceID());
		}		
		return requested;
	}
	
	public Set<Long> getAllAllowedGroups() {
		return	this.getGroupRoleInfo().getGroupID();		
	}	
	
	public boolean isValidAction(String actionName) throws DataAccessException {
		return isValidAction(DelegationUtil.getActionID(actionName));
	}
	
	public boolean isValidAction( Long actionId ) {
		return staticRoleINfo.isActionAllowed(actionId);
	}
	
	public boolean isUserInRole( Long roleId ) { 
		return staticRoleINfo.isUserInRole(roleId);
	}	
	
	public Set<Long> getAllowedActions() {
		return staticRoleINfo.getAllowedActions();
	}
	

	public boolean isAPIAccessible( Long apiId ) { //THIS GIVES WHETHER THIS API CAN BE ALLOWED OR NOT
		return staticRoleINfo.isAPIAccessible(apiId);
	}		
	
	public boolean isAPIAccessible( String apiName ) throws DataAccessException {		
		return isAPIAccessible(DelegationUtil.getAPIId(apiName));
	}		
}
