// Stand-in for the maker's shared framework: what a user's roles allow. Roles come from
// ADSTechnicianDelegatedRoles (USER_ID, ROLE_ID), their actions from ADSRoleVsActions (ROLE_ID,
// ACTION_ID) and the REST APIs of those actions from ADSActionVsAPI (ACTION_ID, API_ID). Kept a user
// until removed.
package com.calvodex.ads.fw.common.delegation.role;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserDelegationObject {

	private static final Map<Long, UserDelegationObject> OBJECTS = new ConcurrentHashMap<>();
	private final Set<Long> roles;
	private final Set<Long> actions;
	private final Set<Long> apis;

	private UserDelegationObject(Long userId) throws DataAccessException {
		roles = values("ADSTechnicianDelegatedRoles", "USER_ID", userId, "ROLE_ID");
		actions = roles.isEmpty() ? new HashSet<>() : values("ADSRoleVsActions", "ROLE_ID", roles.toArray(), "ACTION_ID");
		apis = actions.isEmpty() ? new HashSet<>() : values("ADSActionVsAPI", "ACTION_ID", actions.toArray(), "API_ID");
	}

	private static Set<Long> values(String table, String keyColumn, Object key, String valueColumn) throws DataAccessException {
		Set<Long> values = new HashSet<>();
		Criteria criteria = new Criteria(Column.getColumn(table, keyColumn), key, key instanceof Object[] ? QueryConstants.IN : QueryConstants.EQUAL);
		Iterator<?> it = DataAccess.get(table, criteria).getRows(table);
		while (it.hasNext()) {
			values.add((Long) ((Row) it.next()).get(valueColumn));
		}
		return values;
	}

	public static UserDelegationObject getUserDelegationObject(Long userId) throws DataAccessException {
		UserDelegationObject object = OBJECTS.get(userId);
		if (object == null) {
			object = new UserDelegationObject(userId);
			OBJECTS.put(userId, object);
		}
		return object;
	}

	public static void removeDelegationObject(Long userId) {
		OBJECTS.remove(userId);
	}

	public boolean isActionAllowed(Long actionId) {
		return actions.contains(actionId);
	}

	public boolean isUserInRole(Long roleId) {
		return roles.contains(roleId);
	}

	public Set<Long> getAllowedActions() {
		return new HashSet<>(actions);
	}

	public boolean isAPIAccessible(Long apiId) {
		return apis.contains(apiId);
	}
}
