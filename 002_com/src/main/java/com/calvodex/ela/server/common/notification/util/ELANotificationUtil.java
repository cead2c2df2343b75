/*
 * Works out from the database which notifications a user may see. It gathers the user's role IDs,
 * collects the notification IDs mapped to those roles or directly to the user, and filters a list
 * of notifier names down to the IDs in that set. getNotifiersList separately reads every
 * notification name defined in the notification center table. Failures are logged at INFO and
 * become empty results or null rather than exceptions.
 */
package com.calvodex.ela.server.common.notification.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.util.JSONUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class ELANotificationUtil implements NotificationConstants {

    private static Logger logger = Logger.getLogger(ELANotificationUtil.class.getName());

    /**
     * Resolves each name to its ID through NotificationHandler and keeps the IDs the user is
     * authorized for, in the order of notificationNames; a name listed twice yields its ID twice.
     * A name whose lookup throws is logged and skipped. If the authorized lookup returned null, no
     * IDs are kept. Null is returned only when JSONUtil.toLongArray throws JSONException.
     */
    public static Long[] getAuthorizedNotifications(long userId, ArrayList<String> notificationNames) {
        JSONArray notificationIDsArray = new JSONArray();
        ArrayList<Long> allAuthorizedNotificationIds = getAuthorizedNotifications(userId);
        if (allAuthorizedNotificationIds != null) {
            for (String notificationName : notificationNames) {
                try {
                    long notificationId = NotificationHandler.getNotificationId(notificationName);
                    // The long is boxed to a Long, so contains compares by value.
                    if (allAuthorizedNotificationIds.contains(notificationId)) {
                        notificationIDsArray.put(notificationId);
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, "Exception while checking for authorized notifications and adding in arraylist : {0}", e.getMessage());
                }
            }
        }
        try {
            return JSONUtil.toLongArray(notificationIDsArray);
        } catch (JSONException e) {
            logger.log(Level.INFO, "Exception while converting JSONArray to Long array : {0}", e.getMessage());
            return null;
        }
    }

    public static JSONArray getUserRoles(long userId) {
        JSONArray userRoles = new JSONArray();
        try {
            // Role IDs come from the AaaRole rows in the technician's data object. A null object
            // or a DataAccessException gives an empty array.
            DataObject userDO = TechnicianUtil.getTechinicianDetailsDO(userId);
            if (userDO != null) {
                Iterator userRolesItr = userDO.getRows("AaaRole");
                while (userRolesItr.hasNext()) {
                    Row row = (Row) userRolesItr.next();
                    userRoles.put((Long) row.get("ROLE_ID"));
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.INFO, "Exception while getting userDO for userID : {0}", e.getMessage());
        }
        return userRoles;
    }

    /**
     * Returns the union of role-mapped and user-mapped IDs, or null if any step throws.
     * Role-mapped IDs are not de-duplicated, but a user-mapped ID already present is skipped. For
     * example, roles 1 and 2 mapped to {10} and {10, 11}, with the user mapped to {11, 12}, give a
     * list with 10 twice and 11 and 12 once each.
     */
    public static ArrayList<Long> getAuthorizedNotifications(long userId) {
        try {

            JSONArray role = getUserRoles(userId);
            // Copies the role IDs into an array for the IN criterion.
            Long roleId[] = new Long[role.length()];
            for (int i = 0; i < role.length(); i++) {
                roleId[i] = role.getLong(i);
            }

            ArrayList<Long> enabledNotifications = new ArrayList<>();

            // notifications mapped to any of the user's roles
            Criteria roleMappingCriteria = new Criteria(Column.getColumn("ADSRoleVsNotification", "ROLE_ID"), roleId, QueryConstants.IN);
            DataObject roleDO = PersistenceDBUtil.getPersistence().get("ADSRoleVsNotification", roleMappingCriteria);
            if (!roleDO.isEmpty()) {
                Iterator it = roleDO.getRows("ADSRoleVsNotification");
                while (it.hasNext()) {
                    Row row = (Row) it.next();
                    enabledNotifications.add((Long) row.get("NOTIFICATION_ID"));
                }
            }

            // notifications mapped directly to the user
            Criteria userMappingCriteria = new Criteria(Column.getColumn("ADSUserVsNotification", "USER_ID"), Long.valueOf(userId), QueryConstants.EQUAL);
            DataObject userDO = PersistenceDBUtil.getPersistence().get("ADSUserVsNotification", userMappingCriteria);
            if (!userDO.isEmpty()) {
                Iterator it = userDO.getRows("ADSUserVsNotification");
                while (it.hasNext()) {
                    Row row = (Row) it.next();
                    Long notificationId = (Long) row.get("NOTIFICATION_ID");
                    // Keeps an ID mapped both through a role and directly to the user from being
                    // added a second time.
                    if (!enabledNotifications.contains(notificationId)) {
                        enabledNotifications.add(notificationId);
                    }
                }
            }

            return enabledNotifications;
        } catch (Exception de) {
            logger.log(Level.INFO, "Exception in getting Notification ID: {0}", de.getMessage());
        }
        return null;
    }

    public static ArrayList<String> getNotifiersList() {
        ArrayList<String> notifierList = new ArrayList<>();
        // Selects only the NOTIFICATION_NAME column from every row of the notification center
        // table, with no filter.
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ADSNotificationCenter"));
        selectQuery.addSelectColumn(Column.getColumn("ADSNotificationCenter", "NOTIFICATION_NAME"));
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            if (dataObject != null) {
                Iterator itr = dataObject.getRows("ADSNotificationCenter");
                while (itr.hasNext()) {
                    Row notifRow = (Row) itr.next();
                    notifierList.add((String) notifRow.get("NOTIFICATION_NAME"));
                }
            }
        } catch (Exception e) {
            // On failure the names read so far are still returned, so the list may be partial or
            // empty.
            logger.log(Level.INFO, "Exception while getting all available notification list : {0}", e.getMessage());
        }

        return notifierList;
    }
}
