/*
 * Carries out the recovery actions that LogCollectorProcess triggers: mailing an alert for a stop
 * status when the LogCollectorDownNotification is enabled, zipping native logs, deleting the
 * oldest quit zip once RESTART_LIMIT is reached, and counting restarts. The zip helpers rely on
 * ZipLogCollectorLogAfterQuit, whose zipCount records the timestamps that deleteZip uses to pick
 * the oldest zip.
 */
package com.adventnet.sa.server.logcollector;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.mail.MailAction;
import com.calvodex.ads.fw.mail.MailHandler;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/*
 *  Description: TroubleShootLogCollector for LogCollector Recovery Process
 *
 */
public class TroubleShootLogCollector {

    private static final Logger LOGGER = Logger.getLogger(TroubleShootLogCollector.class.getName());

    /**
     * Number of quit zips at which zipLogs deletes the oldest one; taken from RESTART_LIMIT, so 5.
     */
    public static int limit = (int) LogCollectorProcess.RESTART_LIMIT;
    /**
     * Static, and overwritten on each sendmail call with the latest recipients, subject and host
     * name.
     */
    private static String toAddress = null;
    private static String subject = null;
    private static String hostName = null;

    /**
     *
     * @param exitValue LogCollector status that caused the alert
     */
    public static void sendmail(LogCollectorStatus exitValue) {
        // Gated only by the notification's IS_ENABLED detail; Boolean.parseBoolean accepts only
        // "true" in any case, so null or any other value skips the mail.
        if (checkMailConditions()) {
            JSONObject mailSettings = MailHandler.getMailSettings();
            JSONObject maildata = new JSONObject();
            ResourceBundle bundle = null;
            bundle = ProductBundle.getInstance().getBundle();
            String stopcause = "";
            hostName = InetAddressHandler.getLocalHost().getHostName();
            // The status's mail text is a bundle key, resolved below together with the fixed alert
            // keys into one HTML body joined by <br/> breaks.
            stopcause = LCStatusDetails.getInstance().getLCStatusToDetailsProp(exitValue).getMailNotifText();

            String message = bundle.getString(stopcause) + "<br/><br/>Eventlog Analyzer Server : " + hostName
                    + "<br/><br/>" + bundle.getString("LogCollector.Alert.Mail2") + "<br/><br/>" + bundle.getString("LogCollector.Alert.SIF")
                    + "<br/><br/>" + bundle.getString("LogCollector.Alert.SIF.Auto") + "<br/><br/>" + bundle.getString("LogCollector.Alert.SIF.Manual");
            try {
                toAddress = ProductNotificationManager.getMailIdsforNotification("LogCollectorDownNotification");
                subject = ProductNotificationManager.getProductNotificationDetail("LogCollectorDownNotification", "MAIL_SUBJECT");
                // The stored subject is itself a key, translated through the I18N bundle.
                subject = I18N.getInstance().getBundle().getString(subject);
                // When no recipients are found, nothing is sent and only an info line is logged.
                if (toAddress != null) {
                    // FROM_MAIL_ID falls back to null when the mail settings lack it.
                    maildata.put("FROM_MAIL_ID", mailSettings.optString("FROM_MAIL_ID", null)); //No I18N
                    maildata.put("TO_ADDRESSES", toAddress);
                    maildata.put("SUBJECT", subject);
                    maildata.put("MESSAGE", message);
                    maildata.put("ENABLE_HTML_FORMAT", true);
                    MailAction.sendMail(maildata);

                    LOGGER.log(Level.INFO, "Logcollector alert mail sent successfully. " + stopcause);
                } else {
                    LOGGER.log(Level.INFO, "Logcollector alert mail not sent::Mail parameters not received from DB");
                }
            } catch (Exception e) {
                // Failures while reading notification details or sending are printed, not
                // rethrown.
                e.printStackTrace();

            }
        } else {
            LOGGER.log(Level.SEVERE, "MailServer is Not Configured");
        }
    }

    private static boolean checkMailConditions() {
        boolean status = Boolean.parseBoolean(ProductNotificationManager.getProductNotificationDetail("LogCollectorDownNotification", "IS_ENABLED"));
        return status;
    }

    /**
     *
     * zips log collector quit files, deleting the oldest zip once the limit is reached
     */
    public static void zipLogs() {
        try {
            ZipLogCollectorLogAfterQuit objZip = ZipLogCollectorLogAfterQuit.getInstance();
            // zipCount must run before deleteZip because it records the timestamps deleteZip
            // reads; e.g. with 5 zips present the oldest is deleted and a new one is added,
            // leaving 5.
            if (objZip.zipCount() >= limit) {
                objZip.deleteZip();
            }
            LOGGER.log(Level.INFO, "LogCollector: Creating log collector quit files");
            objZip.zipNow();
        } catch (Exception qe) {
            qe.printStackTrace();
        }
    }

    /**
     *
     * increments the restart count and deletes the oldest quit zip once the restart limit is exceeded
     */
    public static void checkLogCollectorZip() {
        ZipLogCollectorLogAfterQuit objZip = ZipLogCollectorLogAfterQuit.getInstance();
        // Incremented on the same singleton that restart uses; once past RESTART_LIMIT, each
        // further call deletes one oldest zip, chosen from the timestamps recorded by the last
        // zipCount call.
        LogCollectorProcess.getInstance().restartCount++;
        if (LogCollectorProcess.getInstance().restartCount > LogCollectorProcess.RESTART_LIMIT) {
            objZip.deleteZip();
        }
    }

}
