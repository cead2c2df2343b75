/*
 * Decides whether to show a warning that asks for the mail server to be set up. When the mail
 * settings still hold the built-in server, sender address and port, isNotificationAvailable stores
 * a warning entry under key "0" of a static JSON object; otherwise it stores an empty one there.
 * getNotification returns each stored entry whose IS_ENABLED is true, and setNotification
 * overwrites an entry by its NOTIFICATION_ID. The object is static, so the constructor's reset and
 * every check act on all instances at once. isMailConfigured applies the same three-way test as a
 * static helper and leaves the stored entries alone.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ads.fw.mail.MailHandler;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ELAMailServerNotifier implements NotificationInterface, NotificationConstants {

    /**
     * The three defaults only mark unconfigured settings together; a difference in any one of them
     * counts as configured.
     */
    private static final String DEFAULT_SERVER = "smtp";
    private static final int DEFAULT_PORT = 25;
    private static final String DEFAULT_MAIL_ID = "noreply@mailer.example";
    private static final String NOT_CONFIGURED = "0";
    private static String notificationName = "MAIL_SERVER_NOTIFIER";
    private static JSONObject notifications = new JSONObject();
    private static final Logger LOGGER = Logger.getLogger(ELAMailServerNotifier.class.getName());

    public ELAMailServerNotifier() {
        try {
            // Resets the entry to an empty object, which getNotification skips because optBoolean
            // gives false for a missing IS_ENABLED.
            notifications.put(NOT_CONFIGURED, new JSONObject());
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception in instantiating class: " + "MailServerNotifier" + " " + e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {

        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        try {

            JSONObject mailSettings = MailHandler.getMailSettings();
            String mailServerName = mailSettings.getString("SERVER_NAME");
            String mailFromMailId = mailSettings.getString("FROM_MAIL_ID");
            // PORT is read as a string and then parsed; a missing key or a non-numeric value
            // throws, is logged below, and leaves the result false without changing the stored
            // entry.
            int mailPort = Integer.parseInt(mailSettings.getString("PORT"));

            if (DEFAULT_SERVER.equals(mailServerName) && DEFAULT_MAIL_ID.equals(mailFromMailId) && DEFAULT_PORT == mailPort) {

                obj.put("ICON", Icon.WARNING);
                obj.put("MESSAGE", "ads.notification_center.mail_server_configure");
                obj.put("ACTION_TEXT", "ads.notification_center.configure_now");
                obj.put("ACTION", "configureMail");
                obj.put("NOTIFICATION_NAME", notificationName);
                // Stored as the number 0, while the key in notifications is the string "0".
                obj.put("NOTIFICATION_ID", Integer.parseInt(NOT_CONFIGURED));
                obj.put("IS_ENABLED", true);
                obj.put("IS_DISMISSABLE", true);
                isNotificationAvailable = true;
                notifications.put(NOT_CONFIGURED, obj);
            } else {
                // Clearing the entry makes a warning from an earlier check disappear once the
                // settings differ from the defaults.
                notifications.put(NOT_CONFIGURED, new JSONObject());
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, " ", e);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    @Override
    public Boolean setNotification(JSONObject obj) throws Exception {
        // Replaces any entry with the same id, including the one isNotificationAvailable builds,
        // and the next check overwrites it again.
        notifications.put(obj.getString("NOTIFICATION_ID"), obj);
        return true;
    }

    @Override
    public JSONObject notificationAction(JSONObject params) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getNotificationName() {
        return notificationName;
    }
    
    public static Boolean isMailConfigured() throws Exception {
        Boolean isMailConfigured = false;
        try {
            JSONObject mailSettings = MailHandler.getMailSettings();
            String mailServerName = mailSettings.getString("SERVER_NAME");
            String mailFromMailId = mailSettings.getString("FROM_MAIL_ID");
            int mailPort = Integer.parseInt(mailSettings.getString("PORT"));

            // Negation of the test in isNotificationAvailable: true once server, sender or port
            // differs from its default, and false when reading the settings fails.
            if (!(DEFAULT_SERVER.equals(mailServerName) && DEFAULT_MAIL_ID.equals(mailFromMailId) && DEFAULT_PORT == mailPort)) {
                isMailConfigured = true;
            }
        } catch (Exception e) {

            LOGGER.log(Level.INFO, " ", e);
        }
        return isMailConfigured;
    }

}
