/*
 * Backs the mail server settings screen: fetchMailServerSettings reads the stored server settings
 * into a JSON response, sendTestMail sends two test messages built from request values, and
 * saveSettings stores request values through MailHandler and then refreshes the notifier settings.
 * The test and save methods report their outcome under sSTATUS or eSTATUS with localized bundle
 * text and set a FAILED status on error, while fetch lets exceptions propagate.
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
  
  /**
   * Response shape is {"mail": {...}}, with isMail false and no other fields when nothing is
   * stored; the password itself is never returned.
   */
  public static void fetchMailServerSettings(ResponseBuilder responseBuilder)
    throws Exception
  {
    JSONObject resultJson = new JSONObject();
    JSONObject obj = new JSONObject();
    
    DataObject doo = NotificationSettingsUtil.getMailServerSettingsDO();
    if (doo.isEmpty()) {
      obj.put("isMail", false);
    } else {
      Row mailRow = doo.getRow("ADSMailSettings");
      // Connection security is read from the first ADSConnectionSecurity row, and its NAME becomes
      // connectionMode.
      Row connectionSecurityRow = doo.getFirstRow("ADSConnectionSecurity");
      obj.put("isMail", true);
      obj.put("serverName", (String)mailRow.get("SERVER_NAME"));
      obj.put("port", (String)mailRow.get("PORT"));
      obj.put("frommail", (String)mailRow.get("FROM_MAIL_ID"));
      String userName = (String)mailRow.get("USER_NAME");
      String password = (String)mailRow.get("PASSWORD");
      // auth is true only when both user name and password are non-null and non-empty; a user name
      // with a blank password reports false and omits username.
      if ((userName != null) && (password != null) && (!userName.isEmpty()) && 
        (!password.isEmpty())) {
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
  
  /**
   * Sends a plain test mail and then one with an attachment; a non-null return from sendSmtpMail
   * is treated as error text, and the first such text is reported.
   */
  public static void sendTestMail(JSONObject reqJsonObject, ResponseBuilder responseBuilder)throws JSONException
  {
    logger.log(Level.INFO,"sendTestMail Method..." );
    ResourceBundle rb = ProductBundle.getInstance().getBundle();
   
		JSONObject finalResponse = new JSONObject();
		try 
		{
    JSONObject obj = reqJsonObject.getJSONObject("MAILSETTINGS");
		
    String serverName = obj.optString("serverName",null);
    String port = obj.optString("port",null);
    String fromAddress = obj.optString("fromAddress",null);
    String toAddress = obj.optString("toAddress",null);
    // optString without a default gives "" for a missing key, unlike the other fields here, which
    // default to null.
    String userName = obj.optString("username");
    String password = obj.optString("password");
    String connectionMode = obj.optString("connectionMode",null);
    // The attachment is a fixed zip under the directory named by the server.home system property.
    File file = new File(System.getProperty("server.home") + File.separator + "server" + File.separator + "TestMail" + File.separator + "Test.zip");
    String attach = String.valueOf(file);
    
    SmtpMailer mailer = new SmtpMailer(serverName, fromAddress, toAddress, rb.getString("TestMail.TestMail"), null, userName, password, port,connectionMode);
    SmtpMailer mailer1 = new SmtpMailer(serverName, fromAddress, toAddress, rb.getString("TestMail.TestMail"), attach, userName, password, port,connectionMode);
    String message = rb.getString("TestMail.TestingMail") + serverName+ rb.getString("TestMail.Port") + port + "</b>";
    String message1 = rb.getString("TestMail.TestingMailZip") + serverName  + rb.getString("TestMail.Port") + port + "</b>";
    
		 // Both mails are sent before either result is checked, so the attachment mail still goes
		 // out when the plain one fails.
		 String mailResp = mailer.sendSmtpMail(message, rb);
		 String mailWithAttachement = mailer1.sendSmtpMail(message1, rb);
		 if (mailResp != null) 
		 {
		   finalResponse.put("eSTATUS", mailResp);
		   responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
		 }
		 else if (mailWithAttachement != null) 
		 {
		   finalResponse.put("eSTATUS", mailWithAttachement);
		   responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
		 }
		 else
		 {
		   finalResponse.put("sSTATUS", rb.getString("TestMail.successfully")); 
		 }
		}
		catch (Exception e)
		{
		  // The exception detail is replaced by a generic localized error and is only printed.
		  finalResponse.put("eSTATUS",rb.getString("TestMail.Error"));
		  responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
        e.printStackTrace();
		}
		// The response is set on success, on mail errors and after exceptions alike.
		responseBuilder.setResponse(finalResponse);
  }
  
  /**
   * Builds the MailJson map from MAILSETTINGS and stores it; any exception yields a SaveFailure
   * message and a FAILED status instead of propagating.
   */
  public static void saveSettings(JSONObject requestObj, ResponseBuilder responseBuilder)throws JSONException
  {
    logger.log(Level.INFO,"saveSettings Method..." );
    ResourceBundle rb = ProductBundle.getInstance().getBundle();
    JSONObject responseObject = new JSONObject();
	try {
      	JSONObject reqJsonObject = requestObj.getJSONObject("MAILSETTINGS");
      	String smtpServer = reqJsonObject.optString("serverName",null);
       	String smtpServerPort = reqJsonObject.optString("port",null);
        String uName = reqJsonObject.optString("username");
        String pWord = reqJsonObject.optString("password");
        // The connection mode name from the request is turned into its stored id.
        Long tlsstatus = NotificationSettingsUtil.getConnectionID(reqJsonObject.optString("connectionMode",null));
        String fromId = reqJsonObject.optString("fromAddress",null);
        // Used only when fromAddress is absent, because optString with a null default returns null
        // only then.
        if (fromId == null)
      	{
          fromId = "eventloganalyzer@localdomain.com";
      	}
        // HTML format is on unless the system property is set to something other than "true";
        // unset gives true, "false" gives false.
        boolean htmlproperty = "true".equals(System.getProperty("ENABLE_HTML_FORMAT", "true"));
        
        JSONObject MailJson = new JSONObject();	
      	MailJson.put("SERVER_NAME",smtpServer);
      	MailJson.put("PORT",smtpServerPort);
      	MailJson.put("USER_NAME",uName);
      	MailJson.put("PASSWORD",pWord);
      	MailJson.put("CONNECTION_SECURITY_ID", tlsstatus);
      	MailJson.put("FROM_MAIL_ID",fromId);
      	// The admin mail id is looked up from the user mail of the technician id that
      	// TechnicianUtil returns.
      	MailJson.put("ADMIN_MAIL_ID", LaUtil.getInstance().getUserMailId(Long.valueOf(TechnicianUtil.getMickeyAdminID())));
      	MailJson.put("ENABLE_HTML_FORMAT", htmlproperty); 
            MailHandler.setMailSettings(MailJson, new boolean[0]);
            // Runs after setMailSettings, so any reload it performs reads the values just saved.
            NotifierSettings.getInstance().updateMailServerSettings();
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MAIL_NOTIFICATION, AuditEntry.ActionType.MODIFIED), "Mail settings").commitEntry();
            responseObject.put("sSTATUS", rb.getString("TestMail.SaveSuccess"));
	} 
         catch (Exception e)
        {
         responseObject.put("eSTATUS",rb.getString("TestMail.SaveFailure"));
         responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
        e.printStackTrace();
        }
      responseBuilder.setResponse(responseObject);
   }
}
