// Stand-in for the maker's shared framework: looks up notifiers registered in ADSNotificationCenter
// (NOTIFICATION_ID, NOTIFICATION_NAME, CLASS_NAME) and runs their actions.
package com.calvodex.ads.fw.common.notifications;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class NotificationHandler {

	private static final Logger LOGGER = Logger.getLogger(NotificationHandler.class.getName());
	private static final String TABLE = "ADSNotificationCenter";

	private static Row getNotifierRow(String notificationName) throws DataAccessException {
		DataObject dobj = DataAccess.get(TABLE, new Criteria(Column.getColumn(TABLE, "NOTIFICATION_NAME"), notificationName, QueryConstants.EQUAL));
		return dobj.isEmpty() ? null : dobj.getFirstRow(TABLE);
	}

	/** The id registered for the notifier; an unknown name throws. */
	public static long getNotificationId(String notificationName) throws Exception {
		Row row = getNotifierRow(notificationName);
		if (row == null) {
			throw new Exception("No notification named " + notificationName);
		}
		return ((Number) row.get("NOTIFICATION_ID")).longValue();
	}

	/** Runs notificationAction of the notifier named by NOTIFICATION_NAME; null when there is none. */
	public static JSONObject executeAction(JSONObject request) {
		String name = request.optString("NOTIFICATION_NAME", null);
		try {
			Row row = getNotifierRow(name);
			if (row == null || row.get("CLASS_NAME") == null) {
				LOGGER.log(Level.INFO, "No notifier registered for {0}", name);
				return null;
			}
			NotificationInterface notifier = (NotificationInterface) Class.forName((String) row.get("CLASS_NAME")).getDeclaredConstructor().newInstance();
			return notifier.notificationAction(request);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to run the action of notification " + name, e);
			return null;
		}
	}
}
