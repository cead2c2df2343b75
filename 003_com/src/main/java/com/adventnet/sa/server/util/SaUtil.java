package com.adventnet.sa.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Device look-ups of the server.
 */
public class SaUtil {

	/** The devices of the group (HostGroupMapping). */
	public static ArrayList<Long> getHostIDs(Long groupId) throws DataAccessException {
		ArrayList<Long> hostIds = new ArrayList<Long>();
		DataObject dobj = PersistenceDBUtil.getPersistence().get("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupId, QueryConstants.EQUAL));
		Iterator<?> rows = dobj.getRows("HostGroupMapping");
		while (rows.hasNext()) {
			hostIds.add((Long) ((Row) rows.next()).get("HOSTID"));
		}
		return hostIds;
	}
}
