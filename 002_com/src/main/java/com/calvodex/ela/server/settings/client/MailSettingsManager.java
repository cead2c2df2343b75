/*
 * Manages the SMTP mail server settings: it returns the stored configuration, sends test mails
 * with the settings given in a request, and saves new settings. fetchMailServerSettings reports
 * the user name and whether authentication is set, but never the stored password. sendTestMail
 * sends a plain mail and a mail with a zip attachment, and reports the first error. saveSettings
 * builds a settings JSON, passes it to MailHandler, refreshes NotifierSettings and audits the
 * change. The test and save methods report errors through eSTATUS and a FAILED status instead of
 * throwing.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotifierSettings;
import com.calvodex.ads.fw.mail.MailHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MailSettingsManager {
    private static Logger logger = Logger.getLogger(MailSettingsManager.class.getName());

    public static void fetchMailServerSettings(ResponseBuilder responseBuilder) throws Exception {
        JSONObject resultJson = new JSONObject();
        JSONObject obj = new JSONObject();
        DataObject doo = NotificationSettingsUtil.getMailServerSettingsDO();
        // An empty data object means no server is configured, and the response becomes
        // {"mail":{"isMail":false}}.
        if (doo.isEmpty()) {
            obj.put("isMail", false);
        } else {
            Row mailRow = doo.getRow("ADSMailSettings");
            // The connection mode comes from the NAME column of the first ADSConnectionSecurity
            // row.
            Row connectionSecurityRow = doo.getFirstRow("ADSConnectionSecurity");
            obj.put("isMail", true);
            obj.put("serverName", (String)mailRow.get("SERVER_NAME"));
            obj.put("port", (String)mailRow.get("PORT"));
            obj.put("frommail", (String)mailRow.get("FROM_MAIL_ID"));
            String userName = (String)mailRow.get("USER_NAME");
            String password = (String)mailRow.get("PASSWORD");
            // auth is true only when both the user name and the password are non-null and
            // non-empty. The password itself is never put in the response.
            if (userName != null && password != null && !userName.isEmpty() && !password.isEmpty()) {
                obj.put("auth", true);
                obj.put("username", userName);
            } else {
                obj.put("auth", false);
            }

            obj.put("connectionMode", connectionSecurityRow.get("NAME"));
        }

        resultJson.put("mail", obj);
        responseBuilder.setResponse(resultJson);
    }

    public static void sendTestMail(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException {
        logger.log(Level.INFO, "sendTestMail Method..." );
        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        JSONObject finalResponse = new JSONObject();
        try {
            JSONObject obj = reqJsonObject.getJSONObject("MAILSETTINGS");
            String serverName = obj.getString("serverName");
            String port = obj.getString("port");
            String fromAddress = obj.getString("fromAddress");
            String toAddress = obj.getString("toAddress");
            String userName = obj.optString("username");
            String password = obj.optString("password");
            String connectionMode = obj.getString("connectionMode");
            // Resolves to <server.home>/server/TestMail/Test.zip from the server.home system
            // property.
            File file = new File(System.getProperty("server.home") + File.separator + "server" + File.separator + "TestMail" + File.separator + "Test.zip");
            String attach = String.valueOf(file);
            // Both mailers use the same settings. The first has no attachment, and the second
            // attaches the zip.
            SmtpMailer mailer = new SmtpMailer(serverName, fromAddress, toAddress, rb.getString("TestMail.TestMail"), null, userName, password, port, connectionMode);
            SmtpMailer mailer1 = new SmtpMailer(serverName, fromAddress, toAddress, rb.getString("TestMail.TestMail"), attach, userName, password, port, connectionMode);
            String message = rb.getString("TestMail.TestingMail") + serverName + rb.getString("TestMail.Port") + port + "</b>";
            String message1 = rb.getString("TestMail.TestingMailZip") + serverName + rb.getString("TestMail.Port") + port + "</b>";
            // Both mails are always sent before either result is checked. A non-null result is an
            // error message, and the plain mail's error takes precedence. sSTATUS is set only when
            // both results are null.
            String mailResp = mailer.sendSmtpMail(message, rb);
            String mailWithAttachement = mailer1.sendSmtpMail(message1, rb);
            if (mailResp != null) {
                finalResponse.put("eSTATUS", mailResp);
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            } else if (mailWithAttachement != null) {
                finalResponse.put("eSTATUS", mailWithAttachement);
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            } else {
                finalResponse.put("sSTATUS", rb.getString("TestMail.successfully"));
            }
        } catch (Exception e) {
            // Any exception, including a getString failure on a missing required field, produces
            // the same generic error text.
            finalResponse.put("eSTATUS", rb.getString("TestMail.Error"));
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            e.printStackTrace();
        }
        responseBuilder.setResponse(finalResponse);
    }

    public static void saveSettings(JSONObject requestObj, ResponseBuilder responseBuilder) throws JSONException {
        logger.log(Level.INFO, "saveSettings Method..." );
        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        JSONObject responseObject = new JSONObject();

        try {
            JSONObject reqJsonObject = requestObj.getJSONObject("MAILSETTINGS");
            String smtpServer = reqJsonObject.getString("serverName");
            String smtpServerPort = reqJsonObject.getString("port");
            // optString returns an empty string when a key is absent, so the credentials are never
            // null here.
            String uName = reqJsonObject.optString("username");
            String pWord = reqJsonObject.optString("password");
            Long tlsstatus = NotificationSettingsUtil.getConnectionID(reqJsonObject.getString("connectionMode"));
            // The fallback address is used only when fromAddress is absent. An empty string that
            // is present is kept as it is.
            String fromId = reqJsonObject.optString("fromAddress", null);
            if (fromId == null) {
                fromId = "eventloganalyzer@localdomain.com";
            }

            // HTML format stays on unless the ENABLE_HTML_FORMAT system property is set to
            // something other than "true".
            boolean htmlproperty = "true".equals(System.getProperty("ENABLE_HTML_FORMAT", "true"));
            JSONObject mailJson = new JSONObject();
            mailJson.put("SERVER_NAME", smtpServer);
            mailJson.put("PORT", smtpServerPort);
            mailJson.put("USER_NAME", uName);
            mailJson.put("PASSWORD", pWord);
            mailJson.put("CONNECTION_SECURITY_ID", tlsstatus);
            mailJson.put("FROM_MAIL_ID", fromId);
            // The admin mail id is the stored mail address of the user whose id
            // TechnicianUtil.getMickeyAdminID() returns.
            mailJson.put("ADMIN_MAIL_ID", LaUtil.getInstance().getUserMailId(Long.valueOf(TechnicianUtil.getMickeyAdminID())));
            mailJson.put("ENABLE_HTML_FORMAT", htmlproperty);
            MailHandler.setMailSettings(mailJson, new boolean[0]);
            // This runs after the settings are stored, so NotifierSettings reloads the values that
            // were just saved.
            NotifierSettings.getInstance().updateMailServerSettings();
            (new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MAIL_NOTIFICATION, AuditEntry.ActionType.MODIFIED), "Mail settings")).commitEntry();
            responseObject.put("sSTATUS", rb.getString("TestMail.SaveSuccess"));
        } catch (Exception e) {
            responseObject.put("eSTATUS", rb.getString("TestMail.SaveFailure"));
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            e.printStackTrace();
        }
        responseBuilder.setResponse(responseObject);
    }
}
