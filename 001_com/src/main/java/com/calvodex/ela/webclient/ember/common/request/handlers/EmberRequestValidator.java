package com.calvodex.ela.webclient.ember.common.request.handlers;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Checks what the logged-in user of a request may do and see, from the role and the access
 * resource that the ClientRequestHandler holds.
 */
public class EmberRequestValidator {

    /**
     * Guests may only look; administrators and operators may act.
     */
    public static boolean isActionAllowed(ClientRequestHandler elarequestHandler) {
        DelegationRoleContainer.UserRole role = elarequestHandler.getUserRole();
        return role == DelegationRoleContainer.UserRole.ADMIN || role == DelegationRoleContainer.UserRole.OPERATOR;
    }

    public static boolean isUserAllowedForAdminAction(ClientRequestHandler elarequestHandler) {
        return elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
    }

    public static boolean checkItHasFullDataAccess(ClientRequestHandler elarequestHandler) {
        UserAccessResource resource = elarequestHandler.getUserAccessResource();
        return resource != null && resource.checkItHasFullDataAccess();
    }

    public static Set<Long> getAllAllowedDevices(ClientRequestHandler elarequestHandler) {
        UserAccessResource resource = elarequestHandler.getUserAccessResource();
        if (resource == null) {
            return new HashSet<>();
        }
        return resource.getAllAllowedDevices();
    }

    public static Set<Long> getAllAllowedGroups(ClientRequestHandler elarequestHandler) {
        UserAccessResource resource = elarequestHandler.getUserAccessResource();
        if (resource == null || resource.getAllAllowedGroups() == null) {
            return new HashSet<>();
        }
        return resource.getAllAllowedGroups();
    }

    /**
     * True when every given device is one the user may see.
     */
    public static boolean isDeviceDelegated(ClientRequestHandler elarequestHandler, Long... deviceIds) {
        if (checkItHasFullDataAccess(elarequestHandler)) {
            return true;
        }
        Set<Long> allowed = getAllAllowedDevices(elarequestHandler);
        for (Long deviceId : deviceIds) {
            if (!allowed.contains(deviceId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same check for device IDs given as a JSON array; an unreadable entry is not delegated.
     */
    public static boolean isDeviceDelegated(ClientRequestHandler elarequestHandler, JSONArray deviceIds) {
        Long[] ids = toLongArray(deviceIds);
        return ids != null && isDeviceDelegated(elarequestHandler, ids);
    }

    public static boolean isGroupDelegated(ClientRequestHandler elarequestHandler, Long groupId) {
        return checkItHasFullDataAccess(elarequestHandler) || getAllAllowedGroups(elarequestHandler).contains(groupId);
    }

    /**
     * True when every group of the JSON array is one the user may see.
     */
    public static boolean isGroupDelegated(ClientRequestHandler elarequestHandler, JSONArray groupIds) {
        Long[] ids = toLongArray(groupIds);
        if (ids == null) {
            return false;
        }
        for (Long id : ids) {
            if (!isGroupDelegated(elarequestHandler, id)) {
                return false;
            }
        }
        return true;
    }

    private static Long[] toLongArray(JSONArray array) {
        Long[] ids = new Long[array.length()];
        try {
            for (int index = 0; index < ids.length; index++) {
                ids[index] = array.getLong(index);
            }
        } catch (Exception e) {
            return null;
        }
        return ids;
    }

    /**
     * Turns the IDs of an access map entry into Longs, keeping only the devices the user may see.
     */
    public static Set<Object> getResolvedDeviceList(Set<Object> ids, ClientRequestHandler elarequestHandler) {
        return resolve(ids, checkItHasFullDataAccess(elarequestHandler) ? null : getAllAllowedDevices(elarequestHandler));
    }

    /**
     * Turns the IDs of an access map entry into Longs, keeping only the groups the user may see.
     */
    public static Set<Object> getResolvedGroupsList(Set<Object> ids, ClientRequestHandler elarequestHandler) {
        return resolve(ids, checkItHasFullDataAccess(elarequestHandler) ? null : getAllAllowedGroups(elarequestHandler));
    }

    private static Set<Object> resolve(Set<Object> ids, Set<Long> allowed) {
        if (ids == null) {
            return Collections.emptySet();
        }
        Set<Object> resolved = new HashSet<>();
        for (Object id : ids) {
            if (id == null) {
                continue;
            }
            Long value;
            try {
                value = (id instanceof Number) ? ((Number) id).longValue() : Long.valueOf(id.toString().trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (allowed == null || allowed.contains(value)) {
                resolved.add(value);
            }
        }
        return resolved;
    }
}
