package com.calvodex.ela.server.archive.integrity.notifier;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mails the recipients of the ArchiveIntegrityNotification product notification when archive
 * files are tampered with, missing or not found. The source tells who found it: 1 archiving,
 * 2 loading, 3 the integrity check.
 */
public class ArchiveEmailNotifier {

    private static final Logger LOGGER = Logger.getLogger(ArchiveEmailNotifier.class.getName());
    private static final String NOTIFICATION = "ArchiveIntegrityNotification";

    public static void notifyTamperedArchiveFile(String fileName, int source) {
        send("ela.archive.mail.tampered.subject", "ela.archive.mail.tampered.body", fileName, source);
    }

    public static void notifyTamperedArchiveFiles(List<String> fileNames, int source) {
        send("ela.archive.mail.tampered.subject", "ela.archive.mail.tampered.body", String.join("<br/>", fileNames), source);
    }

    public static void notifyNotFoundArchiveFiles(List<String> fileNames, int source) {
        send("ela.archive.mail.notfound.subject", "ela.archive.mail.notfound.body", String.join("<br/>", fileNames), source);
    }

    /** The flat files of the device's format for the period were gone when they were to be zipped. */
    public static void notifyMissingArchiveFiles(String hostName, String formatName, String startTime, String endTime) {
        send("ela.archive.mail.missing.subject", "ela.archive.mail.missing.body", hostName + " (" + formatName + "): " + startTime + " - " + endTime, 1);
    }

    private static void send(String subjectKey, String bodyKey, String details, int source) {
        try {
            if (!Boolean.parseBoolean(ProductNotificationManager.getProductNotificationDetail(NOTIFICATION, "IS_ENABLED"))) {
                LOGGER.log(Level.INFO, "Archive notification is off: " + details);
                return;
            }
            String to = ProductNotificationManager.getMailIdsforNotification(NOTIFICATION);
            Map<String, String> mail = LaUtil.getMailAttributes();
            if (to == null || mail.get("SmtpServer") == null) {
                LOGGER.log(Level.INFO, "No mail server or recipients for the archive notification: " + details);
                return;
            }
            ProductBundle bundle = ProductBundle.getInstance();
            String message = bundle.getString(bodyKey) + "<br/><br/>" + details + "<br/><br/>" + bundle.getString("ela.archive.mail.source." + source);
            String error = new SmtpMailer(mail.get("SmtpServer"), mail.get("fromId"), to, bundle.getString(subjectKey), null, mail.get("uName"), mail.get("pWord"),
                    mail.get("SmtpServerPort"), mail.get("tls")).sendMessage(message);
            if (error != null) {
                LOGGER.log(Level.WARNING, "Archive notification not sent: " + error);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to send the archive notification", e);
        }
    }
}
