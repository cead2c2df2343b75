/*
 * Reads and writes product notification settings for a client settings screen. The getter builds a
 * JSON of per-notification enable flags, mail subjects and thresholds, plus the recipient choice.
 * The setter expects the same keys under "notifConf" and writes each part back through
 * setNotificationDetails and updateAdsMailNotificationsTable. Those two methods persist and audit
 * only when a row's string form changed. Which notifications take part depends on administrator
 * rights, distributed setup and admin-server role, and the setter follows the getter's branches so
 * both sides use the same keys.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.notificationsettings.NotificationSettingsHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductNotificationManager {
    private static final Logger LOGGER = Logger.getLogger(ProductNotificationManager.class.getName());

    /**
     * Recipient fields come only from the DownTimeNotification row of
     * ADSProductNotificationSettings, although updateAdsMailNotificationsTable writes the same
     * recipient choice to six rows. If that row is missing, row is null and the resulting
     * exception surfaces as status 7428.
     */
    public static void getProductNotification(ResponseBuilder responseBuilder, boolean isAdministrator, boolean isAdminServer) throws BaseStatusCode {
        JSONObject returnJson = new JSONObject();
        try {
            if (isAdministrator) {
                DataObject dataObject = DataAccess.get("ADSProductNotificationSettings", (Criteria) null);
                Row row = dataObject.getRow("ADSProductNotificationSettings", new Criteria(Column.getColumn("ADSProductNotificationSettings", "NOTIFICATION_NAME"), "DownTimeNotification", 0));
                returnJson.put("ALL_ADMINS_SELECTED", row.get("INCLUDE_ALL_ADMINS"));
                returnJson.put("SPECIFIC_MAIL_IDS", row.get("MAIL_IDS"));

                // In a distributed setup the admin server reports upgrade and license expiry, and
                // other servers report processing delay. A standalone setup reports all three.
                if (ServerDetailsBean.getInstance().isDistributedSetup()) {
                    if (isAdminServer) {
                        returnJson.put("elaUpgrade", getNotificationDetails("ElaUpgradeNotification", true));
                        returnJson.put("licenseExpiry", getNotificationDetails("ADSLicenseExpiration", true));
                    } else {
                        returnJson.put("delayInProcessing", getNotificationDetails("CacheRecordNotification", false));
                    }
                } else {
                    returnJson.put("delayInProcessing", getNotificationDetails("CacheRecordNotification", false));
                    returnJson.put("elaUpgrade", getNotificationDetails("ElaUpgradeNotification", true));
                    returnJson.put("licenseExpiry", getNotificationDetails("ADSLicenseExpiration", true));
                }
                // Down-time status is added for every administrator, whatever the setup.
                returnJson.put("elaDownTime", getNotificationDetails("ADSDownTimeSettings", true));
            }

            // Log collector status is added for any caller not on the admin server, including
            // non-administrators. Low disk space is added for every caller.
            if(!isAdminServer) {
                returnJson.put("logCollectorDown", getNotificationDetails("LogCollectorDownNotification", false));
            }
            returnJson.put("lowDiskSpace", getNotificationDetails("LowDiskSpaceNotification", false));

            LOGGER.log(Level.INFO, "Product Notification details send to client: " + returnJson.toString());
            responseBuilder.setResponse(returnJson);
        } catch (Exception e) {
            // Any failure, including JSON errors or a null row, is reported to the client as
            // status 7428.
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(7428);
        }
    }

    /**
     * getJSONObject throws when a key that the branch below needs is missing, which ends as status
     * 7428. Each earlier setNotificationDetails call has already written its own changes, and
     * nothing here undoes them.
     */
    public static void setProductNotification(JSONObject reqJsonObject, boolean isAdministrator, boolean isAdminServer) throws BaseStatusCode {

        LOGGER.log(Level.INFO, "Product Notification Update request recieved : " + reqJsonObject.toString());
        try {
            JSONObject notifConf = reqJsonObject.getJSONObject("notifConf");
            if (isAdministrator) {
                if (ServerDetailsBean.getInstance().isDistributedSetup()) {
                    if (isAdminServer) {
                        setNotificationDetails("ElaUpgradeNotification", notifConf.getJSONObject("elaUpgrade"), "settings.admin.alert.upgrade", true);
                        setNotificationDetails("ADSLicenseExpiration", notifConf.getJSONObject("licenseExpiry"), "settings.admin.alert.licenseExpiry", true);
                        // The license-expiry flag is also copied into the ADS notification
                        // settings as a string. For a Boolean value, String.valueOf gives "true"
                        // or "false".
                        changeNotifStatus(String.valueOf(notifConf.getJSONObject("licenseExpiry").get("IS_ENABLED")));
                    } else {
                        setNotificationDetails("CacheRecordNotification", notifConf.getJSONObject("delayInProcessing"), "settings.admin.alert.delayInProcessing", false);
                    }
                } else {
                    setNotificationDetails("CacheRecordNotification", notifConf.getJSONObject("delayInProcessing"), "settings.admin.alert.delayInProcessing", false);
                    setNotificationDetails("ElaUpgradeNotification", notifConf.getJSONObject("elaUpgrade"), "settings.admin.alert.upgrade", true);
                    setNotificationDetails("ADSLicenseExpiration", notifConf.getJSONObject("licenseExpiry"), "settings.admin.alert.licenseExpiry", true);
                    changeNotifStatus(String.valueOf(notifConf.getJSONObject("licenseExpiry").get("IS_ENABLED")));
                }
                setNotificationDetails("ADSDownTimeSettings", notifConf.getJSONObject("elaDownTime"), "settings.admin.alert.downTime", true);
                // optString with a null default passes null when SPECIFIC_MAIL_IDS is absent. That
                // null is stored only if all-admins is false.
                updateAdsMailNotificationsTable(notifConf.getBoolean("ALL_ADMINS_SELECTED"), notifConf.optString("SPECIFIC_MAIL_IDS", null));
            }

            if(!isAdminServer) {
                setNotificationDetails("LogCollectorDownNotification", notifConf.getJSONObject("logCollectorDown"), "settings.admin.alert.logCollectorDown", false);
            }
            setNotificationDetails("LowDiskSpaceNotification", notifConf.getJSONObject("lowDiskSpace"), "settings.admin.alert.lowDiskSpace", false);
            LOGGER.log(Level.INFO, "Product Notification is Successfully Updated");

            // Runs only after every write above succeeded. Its return value is not used.
            EAService.getProductNotificationDetails(isAdminServer);

        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(7428);
        }
    }

    /**
     * Retrieves the mail IDs for a given notification from the ADSProductNotificationSettings table.
     *
     * @param notificationName The name of the notification for which to retrieve mail IDs.
     * @return A string containing the mail IDs associated with the specified notification.
     * @throws Exception If an error occurs during the retrieval process.
     */
    public static String getMailIdsforNotification(String notificationName) throws Exception {
        DataObject dataObject = DataAccess.get("ADSProductNotificationSettings", (Criteria) null);
        Row row = dataObject.getRow("ADSProductNotificationSettings", new Criteria(Column.getColumn("ADSProductNotificationSettings", "NOTIFICATION_NAME"), notificationName, 0));
        // The unboxing cast throws if INCLUDE_ALL_ADMINS is null, as does row.get if no row
        // matches notificationName.
        if ((Boolean) row.get("INCLUDE_ALL_ADMINS")) {
            return EAService.getAdminAdress();
        } else {
            return (String) row.get("MAIL_IDS");
        }
    }

    /**
     * Reads the whole settings object, changes one key and writes the whole object back, so the
     * other settings keep their values.
     */
    private static void changeNotifStatus(String isLicenseExpiryEnabled) throws JSONException {
        JSONObject existingADSSettings = NotificationSettingsHandler.getNotificationSettings();
        existingADSSettings.put("ENABLE_LICENSE_EXPIRY",isLicenseExpiryEnabled);
        NotificationSettingsHandler.updateNotificationSettings(existingADSSettings);
    }

    /**
     * Reads only the first row of tableName via getNotificationTableDetails, and an empty table
     * leads to a NullPointerException. MAIL_SUBJECT is stored as a resource key and returned
     * translated. A null subject is put as null, which org.json treats as removing the key.
     */
    public static JSONObject getNotificationDetails(String tableName, boolean getEnableStatusOnly) throws Exception {
        JSONObject details = new JSONObject();
        ADSResourceBundle resourceBundle = I18N.getInstance().getBundle();
        Row row = getNotificationTableDetails(tableName);
        details.put("IS_ENABLED", row.get("IS_ENABLED"));
        if (!getEnableStatusOnly) {
            String res = (String)row.get("MAIL_SUBJECT");
            if(res != null){
                res = resourceBundle.getString((String) row.get("MAIL_SUBJECT"));
            }
            details.put("MAIL_SUBJECT", res);
            details.put("THRESHOLD", row.get("THRESHOLD"));
        }
        return details;
    }

    /**
     * Writes to every row of tableName, not just the first one that the getter reads. key is a
     * resource key whose translation becomes the audit message.
     */
    public static void setNotificationDetails(String tableName, JSONObject notificationDetails, String key, boolean setEnableStatusOnly) throws Exception {
        boolean rowModified = false;
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Persistence persistence = PersistenceDBUtil.getPersistence();

        DataObject dataObject = persistence.get(selectQuery);
        Iterator iterator = dataObject.getRows(tableName);
        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            // The row's string form before the edits is compared with its form afterwards.
            // Resubmitting unchanged settings therefore causes no database write and no audit
            // entry.
            String rowDuplicate = String.valueOf(row);
            row.set("IS_ENABLED", notificationDetails.getBoolean("IS_ENABLED"));
            if (!setEnableStatusOnly) {
                if(notificationDetails.has("THRESHOLD")) {
                    row.set("THRESHOLD", notificationDetails.get("THRESHOLD"));
                }
                if(notificationDetails.has("MAIL_SUBJECT")) {
                    // A subject equal to the translation of the stored key keeps the stored key.
                    Object storedSubject = row.get("MAIL_SUBJECT");
                    Object newSubject = notificationDetails.get("MAIL_SUBJECT");
                    // The client sees the translated subject, so sending it back unchanged must
                    // not replace the key with plain text. For example, if the stored key K
                    // translates to T, a submitted T keeps K, while any other text is stored
                    // literally and is later looked up as a key by getNotificationDetails.
                    if (storedSubject == null || !I18N.getInstance().getBundle().getString((String) storedSubject).equals(newSubject)) {
                        row.set("MAIL_SUBJECT", newSubject);
                    }
                }
            }
            // Only changed rows are marked for update in the DataObject.
            if (!rowDuplicate.equals(String.valueOf(row))) {
                dataObject.updateRow(row);
                rowModified = true;
            }
        }
        if (rowModified) {
            // A single update call writes all changed rows, followed by one audit entry per table,
            // not one per row.
            PersistenceDBUtil.getPersistence().update(dataObject);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.PRODUCT_NOTIFICATIONS, AuditEntry.ActionType.UPDATED), I18N.getInstance().getBundle().getString(key)).commitEntry();
            LOGGER.log(Level.INFO, "Notification Details Updated in : " + tableName);
        } else{
            LOGGER.log(Level.INFO, "Notification Details not Updated in : " + tableName + " as there is no modification");
        }

    }

    /**
     * Applies one recipient choice to the rows whose NOTIFICATION_NAME is matched against the six
     * names in params. When all admins are selected, MAIL_IDS is left as stored, so the earlier
     * specific list survives but getMailIdsforNotification ignores it.
     */
    public static void updateAdsMailNotificationsTable(boolean isAllAdminsSelected, String mailId) throws DataAccessException {
        boolean rowModified = false;
        String[] params = new String[]{"LicenseExpiryNotification", "DownTimeNotification", "CacheRecordNotification", "ElaUpgradeNotification", "LowDiskSpaceNotification", "LogCollectorDownNotification"};
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSProductNotificationSettings"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ADSProductNotificationSettings", "NOTIFICATION_NAME"), params, 8));
        Persistence persistence = PersistenceDBUtil.getPersistence();

        DataObject dataObject = persistence.get(selectQuery);
        Iterator iterator = dataObject.getRows("ADSProductNotificationSettings");
        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            String rowDuplicate = row.toString();
            row.set("INCLUDE_ALL_ADMINS", isAllAdminsSelected);
            if(!isAllAdminsSelected) {
                // A null mailId here sets MAIL_IDS to null.
                row.set("MAIL_IDS", mailId);
            }
            if (!rowDuplicate.equals(String.valueOf(row))) {
                dataObject.updateRow(row);
                rowModified = true;
            }
        }
        if(rowModified) {
            PersistenceDBUtil.getPersistence().update(dataObject);
            // The audit message is fixed text and is not looked up in the resource bundle, unlike
            // the message in setNotificationDetails.
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.MODIFIED), "Notification Email ID").commitEntry();
            LOGGER.log(Level.INFO, "Notification Mail Details Updated in : ADSProductNotificationSettings");
        } else{
            LOGGER.log(Level.INFO, "Notification Mail Details not Updated in : ADSProductNotificationSettings as there is no modification");
        }
    }

    /**
     * Returns null when the table is empty or a DataAccessException occurs. A null column value
     * comes back as the string "null", because of String.valueOf.
     */
    public static String getProductNotificationDetail(String tableName, String columnName) {
        try {
            Row row = getNotificationTableDetails(tableName);
            if (row == null) {
                return null;
            }
            return String.valueOf(row.get(columnName));
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Row getNotificationTableDetails(String tableName) throws DataAccessException {
        // An empty table gives null. Otherwise only the first row is returned, and any further
        // rows are ignored on read.
        DataObject keyStoreDO = DataAccess.get(tableName, (Criteria) null);
        if (!keyStoreDO.isEmpty()) {
            return keyStoreDO.getFirstRow(tableName);
        }
        return null;
    }
}
