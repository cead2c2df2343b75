/*
 * Sends an audit notification email. The subject template comes from the passed data and the body
 * text from the resource bundle; %MACRO% placeholders in both are filled from the data given to
 * the constructor. The body is HTML-escaped, has its newlines turned into breaks, and is inserted
 * into the mail cover template. The first ADSMailSettings row drives one SmtpMailer per
 * comma-separated recipient. run() calls auditNotify with the constructor's data and logs any
 * checked exception.
 */
package com.calvodex.ela.server.technician.audit.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NewHTMLTemplate;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAuditEmailNotifier implements UserAuditNotifier {

	/**
	 * resolveMacros reads its values from this field, even when auditNotify is given different
	 * data.
	 */
	private UserAuditNotificationProperties auditData  = null;
	private static final Logger LOGGER = Logger.getLogger(UserAuditEmailNotifier.class.getName());

	public UserAuditEmailNotifier(UserAuditNotificationProperties auditData) {
		this.auditData = auditData;
	}
	
	@Override
	public boolean auditNotify(UserAuditNotificationProperties auditData) throws DataAccessException, IOException {
		
		ResourceBundle rb = ProductBundle.getInstance().getBundle(ResourceBundleMgr.getInstance().getLocale());
		// The subject is resolved without HTML escaping, while the body below is escaped.
		String subject = resolveMacros(auditData.getSubject(), false);
		String message = resolveMacros(rb.getString("audit_notification_email_body"), true);
		
		// Each pass replaces non-overlapping pairs of spaces, so four spaces become two. A "\r\n"
		// separator is replaced first and any stray "\n" afterwards.
		subject = subject.replaceAll("  ", " ")
			.replaceAll(System.lineSeparator(), " ")
			.replaceAll("\n", " ");
		message = message.replaceAll("  ", " ")
			.replaceAll(System.lineSeparator(), "<br>")
			.replaceAll("\n", "<br>");
		
		Map<String, String> inlineImages = new HashMap<>();
		inlineImages.put("product_logo", AlertUtil.getAlertMailLogoPath());
		
		String mailBody = new String();
		mailBody = new NewHTMLTemplate("ELAMailCover.html", null, true).getContent();
		// quoteReplacement keeps any $ or \ in the message literal instead of treating it as a
		// group reference.
		mailBody = mailBody.replaceAll("\\%MAIL_CONTENT\\%", Matcher.quoteReplacement(message));
		
		boolean response = false;
		String error = null;
		DataObject dataObject = NotificationSettingsUtil.getMailServerSettingsDO();
		// Without mail server settings, nothing is sent and the method returns false.
		if (dataObject != null && !dataObject.isEmpty()) {
			response = true;
			Row mailRow = dataObject.getFirstRow("ADSMailSettings");
			// Looks up the connection security row whose id matches the mail row; its NAME is
			// passed to the mailer.
			Row conRow = dataObject.getRow("ADSConnectionSecurity", new Criteria(new Column("ADSConnectionSecurity", "CONNECTION_SECURITY_ID"),
					mailRow.get("CONNECTION_SECURITY_ID"), QueryConstants.EQUAL));
			// Each comma-separated address is trimmed and receives its own mailer and message.
			String[] to = auditData.getEmailId().split(",");
			for (String mailid : to) {
				SmtpMailer mailer = new SmtpMailer(mailRow.get("SERVER_NAME") == null ? null : mailRow.get("SERVER_NAME").toString().trim(),
						mailRow.get("FROM_MAIL_ID") == null ? null : mailRow.get("FROM_MAIL_ID").toString().trim(), 
						mailid.trim(), subject, null,
						mailRow.get("USER_NAME") == null ? null : mailRow.get("USER_NAME").toString().trim(),
						mailRow.get("PASSWORD") == null ? null : mailRow.get("PASSWORD").toString().trim(),
						mailRow.get("PORT").toString().trim(), conRow.get("NAME").toString().trim());
				mailer.addInlineImages(inlineImages);
				try {
					// A failed recipient makes the result false; error holds only the last recipient's
					// result.
					error = mailer.sendMessage(mailBody);
					if (error != null) {
						response = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					response = false;
				}
			}
		}
		// Logs success only when every recipient was sent without an error.
		if (response && error == null) {
			LOGGER.log(Level.INFO, "Notification Sent");
		}
		return response;
	}
	
	// Replaces %MACRO% placeholders with values from the audit data; the mail body puts the action before the module
    public String resolveMacros(String message, boolean isMailBody) {
        
        // Because \w* also matches an empty name, "%%" is found but matches no branch and is left
        // as is.
        Pattern pattern = Pattern.compile("\\%(\\w*)\\%");
        // Matching runs over the trimmed original text, while replacements go to message; since
        // replaceAll replaces every occurrence at the first hit, later finds of the same macro
        // change nothing. Unknown macros stay in place.
        Matcher matcher = pattern.matcher(message.trim());
        while(matcher.find()) {
            String sub = matcher.group(1);
            if(sub.equalsIgnoreCase("TECHNICIANNAME")) {
                message = message.replaceAll("\\%"+sub+"\\%", Matcher.quoteReplacement(forBody(auditData.getTechnicianName(), isMailBody)));
            }
            else if(sub.equalsIgnoreCase("TECHNICIANROLE")) {
            	message = message.replaceAll("\\%"+sub+"\\%", Matcher.quoteReplacement(forBody(auditData.getRoleName(), isMailBody)));
            } 
            else if(sub.equalsIgnoreCase("RESOURCENAME")) {
            	// Only backslashes are doubled here, so they survive replaceAll as literal text.
            	message = message.replaceAll("\\%"+sub+"\\%", forBody(auditData.getResourceName(), isMailBody).replace("\\", "\\\\"));
            }
            else if (sub.equalsIgnoreCase("ACTION")) {
            	if (isMailBody) {
            		// For example, an action "ADDED" in module "HOST" gives "ADDED HOST" in the
            		// body but "HOST ADDED" in the subject.
            		message = message.replaceAll("\\%"+sub+"\\%", forBody(auditData.getActionName() + " " + auditData.getModuleName(), true));
            	}
            	else {
            		message = message.replaceAll("\\%"+sub+"\\%", auditData.getModuleName() + " " + auditData.getActionName());
            	}
            }
            else if (sub.equalsIgnoreCase("TIME")) {
            	message = message.replaceAll("\\%"+sub+"\\%", forBody(auditData.getTime(), isMailBody));
            }
        }
        return message;
    }

    // Encodes a value as HTML text when it goes into the mail body
    private static String forBody(String value, boolean isMailBody) {
        // Null values and subject text are returned unchanged.
        if (value == null || !isMailBody) {
            return value;
        }
        // For example, "a<b" becomes "a&lt;b".
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each character is handled once, so an '&' that was just produced by escaping is
            // never escaped again.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

	@Override
	public void run() {
		// Does nothing when constructed with null data.
		if(auditData != null) {
			try {
				auditNotify(auditData);
			} catch (DataAccessException | IOException e) {
				e.printStackTrace();
			}
		}
	}
}
