/*
 * Sends a high-availability alert mail when this node's web server port answers. run calls
 * secondaryServerAlert, which reads the web port from server.xml under the server.home conf folder
 * and probes it on the localIp address. Only on a positive probe does it build the subject and
 * body from the product resource bundle, collect recipients with getToAddress and pass all three
 * to sendMailNotification. That method reads the SMTP settings from LaUtil.getMailAttributes and
 * reports success as a boolean. Any Exception along the way is logged and swallowed, so none
 * leaves run.
 */
package com.calvodex.ela.server.ha;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.LAClientUtil;
import com.adventnet.la.util.LAInstallUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.network.status.DeviceStatusValidator;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;

import java.io.File;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HACheck implements Runnable
{
    public static final Logger LOGGER = Logger.getLogger(HACheck.class.getName());

    @Override
    public void run()
    {
        secondaryServerAlert();
    }
    
  /*
    Checking the web access
   */
    private void secondaryServerAlert()
    {
       int port=0;
        try
        {
            // The protocol is only logged here and plays no part in the probe or the mail.
            String protocol = LAClientUtil.getWebProtocol();
            LOGGER.log(Level.INFO,"check protocol for Mail"+protocol);
             String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml";
             // The path is built from the server.home system property, so a node whose server.home
             // holds "H" reads H, then conf, then server.xml with the platform separator between
             // them.
             port = LAInstallUtil.getWebServerPort(serverXmlPath);
            LOGGER.log(Level.INFO,"port no check for Mail =="+port);
            String bindAddr = System.getProperty("localIp");
            // Mail goes out only when this probe returns true; a false result is just logged and
            // the method ends.
            if (DeviceStatusValidator.checkPortstatus(bindAddr, port, true))
             {
                LOGGER.log(Level.INFO,"port check output true");
                 ResourceBundle bundle = ProductBundle.getInstance().getBundle();
                 String message =bundle.getString("Mail.HAalertMessage");
                 String subject =bundle.getString("Mail.HAalertSubject");
                 // The recipient list can be an empty string when neither source has an address,
                 // and it is passed on unchanged.
                 String  toaddress =getToAddress();
                 boolean mailresult =  sendMailNotification(message, toaddress, subject);
                 if(mailresult==true)
                 {
                    LOGGER.info("Mail send Succesfully for HighAvailability Monitor:::");
                 }
             }
             else{
                LOGGER.log(Level.INFO,"port check output false");
            }
      }catch (Exception ex)
      {
         LOGGER.log(Level.INFO,"Exception while calling check the server port");
          ex.printStackTrace();  
      }
    }
    
    /*
     To set mailattributes for mail
    */
    
   private static boolean sendMailNotification(String message, String toAddresse, String subject) {
        LOGGER.info("HA Alert mail called with message : "+message);
        Map mailServerSettings = null;
        // "error" is the starting value so that a failed constructor or send leaves it non-null
        // and the method reports false.
        String mailResult = "error";
        try {
            mailServerSettings = LaUtil.getMailAttributes();
        } catch (Exception e) {
           LOGGER.log(Level.INFO,"Exception occurred while fetching data from table");
            e.printStackTrace();
            // Returning here keeps the code below from reading settings out of a null map.
            return false;
        }
           // All six values are cast to String; a non-String value throws ClassCastException
           // outside the try below, so it reaches secondaryServerAlert's catch.
           String server = (String) mailServerSettings.get("SmtpServer");
            String port = (String) mailServerSettings.get("SmtpServerPort");
            String username = (String) mailServerSettings.get("uName");
            String password = (String) mailServerSettings.get("pWord");
            String from = (String) mailServerSettings.get("fromId");
            String tls = (String) mailServerSettings.get("tls");
          try
          {
             SmtpMailer mailer = new SmtpMailer(server, from, toAddresse, subject, null, username, password, port, tls);
              mailResult = mailer.sendMessage(message);
             LOGGER.log(Level.INFO,"mail sent:\n" + subject +"\n"+toAddresse+"\n" + message);
           }
           catch (Exception e)
          {
            LOGGER.log(Level.INFO,"Exception occurred while sending HA alert email");
           e.printStackTrace();
           }
       // Success means sendMessage returned null: a null result gives true, while any returned
       // text or an exception that left "error" in place gives false.
       return mailResult == null? true:false;
    }
   
    
      private String getToAddress() throws Exception
    {
        
        StringBuilder toaddress = new StringBuilder();
        // Recipients come from two sources joined by a comma; with "A" here and "B" from
        // LAlertMail the result is "A,B".
        String tempMail = ProductNotificationManager.getMailIdsforNotification("LogCollectorDownNotification");
        if(tempMail != null){
             toaddress.append(tempMail);
        }        
        tempMail = (String) CommonUtil.getSysConfiguration("LAlertMail");
        if(tempMail != null){
            // The comma is added only when something is already present, so one source alone gives
            // no leading comma.
            if(toaddress.length()>0){
                toaddress.append(",");
            }
            toaddress.append(tempMail);
        }
        
        return toaddress.toString();
    }
   
}
