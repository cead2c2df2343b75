/*
 * Shows a critical notification when the log collector is not running and LogCollectorProcess
 * requests a UI notice. The message, action text and action come from the LCStatusDetails
 * properties for the current collector status. A single entry under key "0" in a static map serves
 * all users: isNotificationAvailable rebuilds or disables it, and getNotification returns it while
 * it is enabled.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.sa.server.logcollector.LCStatusDetails;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCollectorDownNotifier implements NotificationInterface, NotificationConstants {

    private static final String LOG_COLLECTOR_STATUS = "0";

    private static JSONObject notifications = new JSONObject();

    private static Logger logger = Logger.getLogger(com.calvodex.ela.server.common.notification.LogCollectorDownNotifier.class.getName());

    private static String notificationName = "LOG_COLLECTOR_DOWN_NOTIFIER";

    {
        // Runs on every construction, resetting the shared entry to an empty, disabled object.
        try {
            notifications.put(LOG_COLLECTOR_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: LogCollectorDownNotifier " + e.getMessage());
        }
    }

    public LogCollectorDownNotifier() {
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        // The user id is not consulted; every caller gets the same entries.
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if (obj.optBoolean("IS_ENABLED"))
                arr.put(obj);
        }
        return arr;
    }

    @Override
    public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        // The method returns this flag unchanged on every path, including the paths that disable
        // the entry.
        Boolean isNotificationAvailable =  LogCollectorProcess.isShowUInotif();
        // Read before the checks, but only the else branch uses it.
        LogCollectorStatus logCollectorStatus = LogCollectorProcess.getCurLogCollectorStatus();
        // Demo mode, an admin server, a running collector or no UI request disables the entry in
        // place.
        if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))
                || (LogCollectorProcess.getInstance().isLogCollectorRunning() || !isNotificationAvailable)) {
            notifications.getJSONObject(LOG_COLLECTOR_STATUS).put("IS_ENABLED", false);
        }else {
                JSONObject obj = new JSONObject();
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                // Each of the three fields is looked up separately, from the properties mapped to
                // the status read above.
                obj.put("MESSAGE",LCStatusDetails.getInstance().getLCStatusToDetailsProp(logCollectorStatus).getUiNotifMsg());
                obj.put("ACTION_TEXT",LCStatusDetails.getInstance().getLCStatusToDetailsProp(logCollectorStatus).getUiNotifActionText());
                obj.put("ACTION",LCStatusDetails.getInstance().getLCStatusToDetailsProp(logCollectorStatus).getUiNotifAction());
                obj.put("NOTIFICATION_NAME",notificationName);
                obj.put("NOTIFICATION_ID", Integer.parseInt(LOG_COLLECTOR_STATUS));
                obj.put("IS_DISMISSABLE",true);
                obj.put("IS_ENABLED",true);
                obj.put("IS_CRITICAL",true);
                // Replaces the shared entry wholesale, so every user sees it until the next call.
                notifications.put(LOG_COLLECTOR_STATUS, obj);
            }
       return isNotificationAvailable;
    }

    @Override
    public Boolean setNotification(JSONObject jsonObject) throws Exception {
        return null;
    }

}
