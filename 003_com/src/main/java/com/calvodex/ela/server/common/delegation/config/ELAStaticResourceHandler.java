/*
 * Adds one ADSTechnicianDelegatedRoles row per role id to the caller's DataObject, each row
 * pairing the given user with that role; an empty set adds nothing.
 */
package com.calvodex.ela.server.common.delegation.config;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Set;

public class ELAStaticResourceHandler {

	public static void includeDelegatedRolesMapping(DataObject dobj, Object userId, Set<Long> roles) throws DataAccessException {
		for (Long role : roles) {
			Row roleMapping = new Row("ADSTechnicianDelegatedRoles");
			roleMapping.set("USER_ID", userId);
			roleMapping.set("ROLE_ID", role);
			dobj.addRow(roleMapping);
		}
	}

}
