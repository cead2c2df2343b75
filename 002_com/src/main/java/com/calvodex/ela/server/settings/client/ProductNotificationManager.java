/*
 * Reads and writes product notification settings. Each notification type has its own table, whose
 * first row holds an enabled flag and, for some types, a mail subject and threshold; the
 * ADSProductNotificationSettings table holds each notification's recipient choice. The get and set
 * entry points choose which types to handle from three things: the administrator flag, whether the
 * setup is distributed, and whether this is the admin server. They then call
 * getNotificationDetails or setNotificationDetails for each type. Writes compare each row's string
 * form before and after the change, and they update the database and add an audit entry only when
 * a row differs. Any failure in the entry points is rethrown as status code 7428.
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
import com.calvodex.ads.fw.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.i18n.I18N;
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
     * Builds the client JSON. Only administrators get the recipient fields, elaDownTime, and the
     * setup-dependent keys. lowDiskSpace is always present, and logCollectorDown is present on any
     * server except the admin server. For example, a non-administrator on the admin server gets
     * only lowDiskSpace.
     */
    public static void getProductNotification(ResponseBuilder res,boolean isAdministrator,boolean isAdminServer) throws BaseStatusCode {
        JSONObject returnJson = new JSONObject();
        try {
            if(isAdministrator){
                DataObject dataObject = DataAccess.get("ADSProductNotificationSettings", (Criteria) null);
                // Only the DownTimeNotification row supplies the recipient fields shown to the
                // client. updateAdsMailNotificationsTable writes the same values to it and to the
                // other named notification rows.
                Row row = dataObject.getRow("ADSProductNotificationSettings", new Criteria(Column.getColumn("ADSProductNotificationSettings", "NOTIFICATION_NAME"), "DownTimeNotification", 0));
                returnJson.put("ALL_ADMINS_SELECTED", row.get("INCLUDE_ALL_ADMINS"));
                // SPECIFIC_MAIL_IDS is added only when all-admins is off, so the key is absent
                // from the response otherwise.
                if (!returnJson.getBoolean("ALL_ADMINS_SELECTED")) {
                    returnJson.put("SPECIFIC_MAIL_IDS", row.get("MAIL_IDS"));
                }
                // In a distributed setup the admin server handles upgrade and license expiry, and
                // other servers handle processing delay. A single server reports all three.
                if(ServerDetailsBean.getInstance().isDistributedSetup()){
                    if(isAdminServer) {
                        returnJson.put("elaUpgrade", getNotificationDetails("ElaUpgradeNotification", true));
                        returnJson.put("licenseExpiry", getNotificationDetails("ADSLicenseExpiration", true));
                    }
                    else {
                        returnJson.put("delayInProcessing", getNotificationDetails("CacheRecordNotification", false));
                    }
                }
                else{
                    returnJson.put("delayInProcessing", getNotificationDetails("CacheRecordNotification", false));
                    returnJson.put("elaUpgrade", getNotificationDetails("ElaUpgradeNotification", true));
                    returnJson.put("licenseExpiry", getNotificationDetails("ADSLicenseExpiration", true));
                }
                returnJson.put("elaDownTime", getNotificationDetails("ADSDownTimeSettings", true));
            }
            // This check is separate from the administrator check, so non-administrators on other
            // servers also get the log collector entry.
            if(!isAdminServer) {
                returnJson.put("logCollectorDown", getNotificationDetails("LogCollectorDownNotification", false));
            }
            returnJson.put("lowDiskSpace", getNotificationDetails("LowDiskSpaceNotification", false));
            LOGGER.log(Level.INFO,"Product Notification details send to client: "+returnJson.toString());
            res.setResponse(returnJson);
        }catch (Exception ex){
            ex.printStackTrace();
            // Any exception becomes code 7428, including a missing row or a null row from
            // getNotificationTableDetails. The stack trace goes to standard error.
            throw BaseStatusCode.getBaseStatusCode(7428);
        }
    }

    /**
     * Expects under notifConf the keys that getProductNotification returns for the same flags. A
     * missing required key throws JSONException, which surfaces as 7428. Tables are written one
     * after another, so a failure partway leaves the earlier tables already changed.
     */
    public static void setProductNotification(JSONObject reqJsonObject,boolean isAdministrator,boolean isAdminServer) throws BaseStatusCode {
        LOGGER.log(Level.INFO,"Product Notification Update request recieved : "+reqJsonObject.toString());
        try{
            JSONObject notifConf = reqJsonObject.getJSONObject("notifConf");
            if(isAdministrator){
                if(ServerDetailsBean.getInstance().isDistributedSetup()){
                    if(isAdminServer) {
                        setNotificationDetails("ElaUpgradeNotification", notifConf.getJSONObject("elaUpgrade"), true);
                        setNotificationDetails("ADSLicenseExpiration", notifConf.getJSONObject("licenseExpiry"), true);
                        // Runs after the license expiry table is written. The sent IS_ENABLED
                        // value is passed on as its string form, for example "true".
                        changeNotifStatus(String.valueOf(notifConf.getJSONObject("licenseExpiry").get("IS_ENABLED")));
                    }
                    else {
                        setNotificationDetails("CacheRecordNotification", notifConf.getJSONObject("delayInProcessing"), false);
                    }
                }
                else{
                    setNotificationDetails("CacheRecordNotification", notifConf.getJSONObject("delayInProcessing"), false);
                    setNotificationDetails("ElaUpgradeNotification", notifConf.getJSONObject("elaUpgrade"), true);
                    setNotificationDetails("ADSLicenseExpiration", notifConf.getJSONObject("licenseExpiry"), true);
                    changeNotifStatus(String.valueOf(notifConf.getJSONObject("licenseExpiry").get("IS_ENABLED")));
                }
                setNotificationDetails("ADSDownTimeSettings", notifConf.getJSONObject("elaDownTime"), true);
                // optString with a null default turns a missing SPECIFIC_MAIL_IDS into null, and
                // the stored MAIL_IDS is then cleared.
                updateAdsMailNotificationsTable(notifConf.getBoolean("ALL_ADMINS_SELECTED"),notifConf.optString("SPECIFIC_MAIL_IDS", null));
            }
            if(!isAdminServer){
                setNotificationDetails("LogCollectorDownNotification", notifConf.getJSONObject("logCollectorDown"), false);
            }
            setNotificationDetails("LowDiskSpaceNotification", notifConf.getJSONObject("lowDiskSpace"), false);
            LOGGER.log(Level.INFO,"Product Notification is Successfully Updated");
            // Runs only after every write above has succeeded. Its result is not used here.
            EAService.getProductNotificationDetails(isAdminServer);
        }catch (Exception ex){
            ex.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(7428);
        }
    }

    /**
     * Returns the admin addresses from EAService when INCLUDE_ALL_ADMINS is true, otherwise the
     * stored MAIL_IDS, which may be null. The Boolean cast unboxes, so a null flag throws
     * NullPointerException.
     */
    public static String getMailIdsforNotification(String notificationName) throws Exception{
        DataObject dataObject = DataAccess.get("ADSProductNotificationSettings", (Criteria) null);
        Row row = dataObject.getRow("ADSProductNotificationSettings", new Criteria(Column.getColumn("ADSProductNotificationSettings", "NOTIFICATION_NAME"),notificationName, 0));
        if ((Boolean) row.get("INCLUDE_ALL_ADMINS")){
            return EAService.getAdminAdress();
        }
        return (String) row.get("MAIL_IDS");
    }

    /**
     * Reads the whole ADS settings object, replaces one key and writes it all back, so every other
     * key keeps its current value.
     */
    private static void changeNotifStatus(String isLicenseExpiryEnabled) throws JSONException{
        // Keeps the license expiry flag in the ADS notification settings in sync with the product setting
        JSONObject existingADSSettings=NotificationSettingsHandler.getNotificationSettings();
        existingADSSettings.put("ENABLE_LICENSE_EXPIRY",isLicenseExpiryEnabled);
        NotificationSettingsHandler.updateNotificationSettings(existingADSSettings);
    }

    /**
     * Reads only the first row of the table. MAIL_SUBJECT is stored as a resource key and
     * translated through the current bundle; a null subject is passed on untranslated. When
     * getEnableStatusOnly is true, only IS_ENABLED is returned.
     */
    public static JSONObject getNotificationDetails(String tableName,boolean getEnableStatusOnly) throws Exception {
        JSONObject details = new JSONObject();
        ADSResourceBundle resourceBundle = I18N.getInstance().getBundle();
        Row row = getNotificationTableDetails(tableName);
        details.put("IS_ENABLED", row.get("IS_ENABLED"));
        if(!getEnableStatusOnly) {
            String res = (String) row.get("MAIL_SUBJECT");
            if(res != null) {
                res = resourceBundle.getString((String) row.get("MAIL_SUBJECT"));
            }
            details.put("MAIL_SUBJECT", res);
            details.put("THRESHOLD", row.get("THRESHOLD"));
        }
        return details;
    }

    /**
     * Unlike the read path, this updates every row in the table, not just the first. IS_ENABLED is
     * required, and getBoolean throws when it is absent or not boolean-like. THRESHOLD and
     * MAIL_SUBJECT change only when the request contains them.
     */
    public static void setNotificationDetails(String tableName, JSONObject notificationDetails,boolean setEnableStatusOnly) throws DataAccessException, JSONException {
        boolean rowModified = false;
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Persistence persistence = PersistenceDBUtil.getPersistence();
        DataObject dataObject = persistence.get(selectQuery);
        Iterator iterator = dataObject.getRows(tableName);
        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            // This snapshot of the row's text, compared after the sets, is the only way a change
            // is detected.
            String rowDuplicate = String.valueOf(row);
            row.set("IS_ENABLED", notificationDetails.getBoolean("IS_ENABLED"));
            if(!setEnableStatusOnly) {
                // THRESHOLD is copied as sent, without conversion. For example, if the stored key
                // translates to "Low disk space" and the client sends that same text, the key
                // stays; any other text replaces the key with the literal text.
                if (notificationDetails.has("THRESHOLD"))
                    row.set("THRESHOLD", notificationDetails.get("THRESHOLD"));
                // A subject equal to the translation of the stored key keeps the stored key.
                if (notificationDetails.has("MAIL_SUBJECT") && (row.get("MAIL_SUBJECT") == null
                        || !I18N.getInstance().getBundle().getString((String) row.get("MAIL_SUBJECT")).equals(notificationDetails.get("MAIL_SUBJECT"))))
                    row.set("MAIL_SUBJECT", notificationDetails.get("MAIL_SUBJECT"));
            }
            // Unchanged rows are not marked, so a request that matches the stored values causes no
            // database write and no audit entry.
            if(!rowDuplicate.equals(String.valueOf(row))) {
                dataObject.updateRow(row);
                rowModified = true;
            }
        }
        if(rowModified){
            // Writes the whole DataObject through a persistence handle fetched again here. The
            // audit entry names the table that changed.
            PersistenceDBUtil.getPersistence().update(dataObject);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.MODIFIED), tableName).commitEntry();
            LOGGER.log(Level.INFO,"Notification Details Updated in : "+tableName);
        }
        else{
            LOGGER.log(Level.INFO,"Notification Details not Updated in : "+tableName+" as there is no modification");
        }
    }

    /**
     * Writes the same recipient choice to each ADSProductNotificationSettings row selected by the
     * criterion on NOTIFICATION_NAME over the names in params.
     */
    public static void updateAdsMailNotificationsTable(boolean isallAdminsSelected, String mailId) throws DataAccessException{
        boolean rowModified = false;
        String[] params = {"LicenseExpiryNotification", "DownTimeNotification","CacheRecordNotification","ElaUpgradeNotification","LowDiskSpaceNotification","LogCollectorDownNotification"};
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSProductNotificationSettings"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ADSProductNotificationSettings", "NOTIFICATION_NAME"), params, 8));
        Persistence persistence = PersistenceDBUtil.getPersistence();
        DataObject dataObject = persistence.get(selectQuery);
        Iterator iterator = dataObject.getRows("ADSProductNotificationSettings");
        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            String rowDuplicate = row.toString();
            row.set("INCLUDE_ALL_ADMINS", isallAdminsSelected);
            // MAIL_IDS is kept only when all-admins is off and an id list was given. For example,
            // (false, "ids") stores "ids", while (true, "ids") and (false, null) both store null.
            row.set("MAIL_IDS", !isallAdminsSelected && mailId !=null ? mailId : null);
            // Same string snapshot comparison as in setNotificationDetails. It decides whether the
            // row is updated and whether an audit entry is made.
            if(!rowDuplicate.equals(String.valueOf(row))) {
                dataObject.updateRow(row);
                rowModified = true;
            }
        }
        if(rowModified){
            PersistenceDBUtil.getPersistence().update(dataObject);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.MODIFIED), "Notification Email ID").commitEntry();
            LOGGER.log(Level.INFO,"Notification Mail Details Updated in : ADSProductNotificationSettings");
        }
        else{
            LOGGER.log(Level.INFO,"Notification Mail Details not Updated in : ADSProductNotificationSettings as there is no modification");
        }
    }
    /**
     * Returns null when the table is empty or the read throws DataAccessException. A null column
     * value in an existing row becomes the string "null" through String.valueOf.
     */
    public static String getProductNotificationDetail(String tableName,String columnName){
        try{
            Row row = getNotificationTableDetails(tableName);
            if(row == null){
                return null;
            }
            else {
                return String.valueOf(row.get(columnName));
            }
        }
        catch (DataAccessException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the table's first row, or null when the table has no rows. Callers treat each
     * notification table as holding one settings row.
     */
    public static Row getNotificationTableDetails(String tableName) throws DataAccessException {
        DataObject keyStoreDO = DataAccess.get(tableName, (Criteria) null);
        if (!keyStoreDO.isEmpty()) {
            Row tableRow = keyStoreDO.getFirstRow(tableName);
            return tableRow;
        }
        return null;
    }

}
