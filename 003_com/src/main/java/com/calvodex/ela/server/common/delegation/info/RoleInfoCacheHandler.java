/*
 * Caches view access info for each user and view id. A lookup loads a missing entry through
 * RoleInfoUtil's view query and ELADynamicResourceInfo.getRole, then stores it. The remove methods
 * drop one view, one user or everything, so the next lookup loads fresh data.
 */
package com.calvodex.ela.server.common.delegation.info;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.cache.Cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

class RoleInfoCacheHandler {

	private static final Cache<Long, Map<Long, ELADynamicResourceInfo>> DYNAMIC_RESOURCE_CACHE = new Cache<>();
	private static final Logger LOGGER = Logger.getLogger(RoleInfoCacheHandler.class.getName());

	static ELADynamicResourceInfo getDynamicResource(Long userID, Long viewID) throws DataAccessException {
		Map<Long, ELADynamicResourceInfo> userRoles;
		// The class lock guards only finding or creating the user's inner map, and the remove
		// methods share that lock. The load below runs outside it, so two threads missing the same
		// view may both query, and the later put wins.
		synchronized (RoleInfoCacheHandler.class) {
			userRoles = DYNAMIC_RESOURCE_CACHE.get(userID);
			if (userRoles == null) {
				userRoles = Collections.synchronizedMap(new HashMap<>());
				DYNAMIC_RESOURCE_CACHE.put(userID, userRoles);
			}
		}
		ELADynamicResourceInfo roleInfo = userRoles.get(viewID);
		if (roleInfo == null) {
			roleInfo = checkAndGetDynamicResource(userID, viewID);
			userRoles.put(viewID, roleInfo);
		}
		return roleInfo;
	}

	private static ELADynamicResourceInfo checkAndGetDynamicResource(Long userID, Long viewID) throws DataAccessException {
		DataObject dobj = RoleInfoUtil.getTechnicianDynamicResource(userID, viewID);
		LOGGER.fine("Dynamic resource reinitialize called for user : "+userID + "  viewid : "+viewID);
		return ELADynamicResourceInfo.getRole(dobj);
	}


	/**
	 * Only the given view is dropped; the user's other cached views stay.
	 */
	static synchronized void removeDynamicResource(Long userId, Long clientViewid) {
		Map<Long, ELADynamicResourceInfo> userRoles = DYNAMIC_RESOURCE_CACHE.get(userId);
		if(userRoles != null) {
			userRoles.remove(clientViewid);
		}
	}

	static synchronized void removeDynamicResource(Long userId) {
		DYNAMIC_RESOURCE_CACHE.remove(userId);
	}

    public static synchronized void removeAllDynamicResource() {
        DYNAMIC_RESOURCE_CACHE.clear();
    }
}
