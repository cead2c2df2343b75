package com.adventnet.la.webclient.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Alert profiles as the web client shows them.
 */
public class AlertUtil {

	/**
	 * The NOTIFIDs of the profiles whose alerts the user may see: every profile for an
	 * administrator, else those given to him (UserToNotificationType).
	 */
	public static Set<Long> getValidAlertProfiles(Long userId, boolean isAdmin) throws DataAccessException {
		String table = isAdmin ? "NotificationType" : "UserToNotificationType";
		Criteria criteria = isAdmin ? null : new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId, QueryConstants.EQUAL);
		DataObject dobj = PersistenceDBUtil.getPersistence().get(table, criteria);
		Set<Long> profiles = new HashSet<Long>();
		Iterator<?> rows = dobj.getRows(table);
		while (rows.hasNext()) {
			profiles.add((Long) ((Row) rows.next()).get("NOTIFID"));
		}
		return profiles;
	}
}
