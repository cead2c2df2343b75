/*
 * Sends the e-mail form of a user audit notification. run passes the properties given to the
 * constructor to auditNotify. auditNotify fills %NAME% macros in the configured subject and in a
 * localized body template, then wraps the body in an HTML cover. It reads the mail server settings
 * and sends one message per comma-separated address unless the daily mail limit has been reached.
 * When the limit is reached, isDailyMailLimitReached can send a push notice and a limit-warning
 * mail to the admin address, and the audit mail is skipped. resolveMacros takes its values from
 * the auditData field, not from the auditNotify argument, so the two must describe the same audit.
 */
package com.calvodex.ela.server.technician.audit.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LaUtil;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NewHTMLTemplate;
import com.adventnet.sa.server.nf.NotifierUtil;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.notification.MailLimitReachedNotifier;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAuditEmailNotifier implements UserAuditNotifier
{
	/**
	 * Supplies the macro values for resolveMacros and the input for run. When it is null, run does
	 * nothing.
	 */
	private UserAuditNotificationProperties auditData=null;
	private static final Logger LOGGER = Logger.getLogger(UserAuditEmailNotifier.class.getName());

	public UserAuditEmailNotifier(UserAuditNotificationProperties auditData) 
	{
		this.auditData=auditData;
	}
	
	/**
	 * Returns true when audit mail must be skipped. The log line and the warning mail each happen
	 * only while their NotifierUtil flag is false, and each then sets its flag.
	 */
	public boolean isDailyMailLimitReached(final Row mailRow, final Row conRow, final Map<String, String> inlineImages) throws IOException 
	{
		NotifierUtil notifier = NotifierUtil.getInstance();
		if (notifier.isDailyEmailLimitReached()) {
			if (NotifierUtil.isLoggerPrintedForMailLimitExceed() == false) {
				LOGGER.info("DailyLimit Exceeded so skiping the AuditMail sending...");
				NotifierUtil.setLoggerPrintedForMailLimitExceed(true);
			}
			if (notifier.getIsMailLimitNotificationSent() == false) {
				ProductBundle instance = ProductBundle.getInstance();
				Locale locale = instance.getServerBundle().getLocale();
				// Falls back to en_US when the server bundle has no usable locale.
				if (locale == null || locale.toString().length() == 0) {
					locale = new Locale("en", "US");
				}
				MailLimitReachedNotifier.getInstance().sendPushNotification();
				final String message = instance.getString(locale, "DailyEmailLimitReached.message");
				final String subject = instance.getString(locale, "DailyEmailLimitReached.subject");
				String mailId = LaUtil.getInstance().getUserMailId(TechnicianUtil.getMickeyAdminID());

				// Preparing Mail Body
				String mailBody = new NewHTMLTemplate("ELAMailCover.html", null, true).getContent();

				// quoteReplacement makes any $ or \ in the message literal text, not group
				// references.
				mailBody = mailBody.replaceAll("\\%MAIL_CONTENT\\%", Matcher.quoteReplacement(message));
				final SmtpMailer mailer = new SmtpMailer(
						(mailRow.get("SERVER_NAME") == null) ? null : mailRow.get("SERVER_NAME").toString().trim(),
						(mailRow.get("FROM_MAIL_ID") == null) ? null : mailRow.get("FROM_MAIL_ID").toString().trim(),
						mailId.trim(), subject, null,
						(mailRow.get("USER_NAME") == null) ? null : mailRow.get("USER_NAME").toString().trim(),
						(mailRow.get("PASSWORD") == null) ? null : mailRow.get("PASSWORD").toString().trim(),
						mailRow.get("PORT").toString().trim(), conRow.get("NAME").toString().trim());
				mailer.addInlineImages(inlineImages);

				try {
					// A failed warning mail is only printed. The flag is still set below, so the
					// warning is not retried, and true is still returned.
					mailer.sendMessage(mailBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifier.setIsMailLimitNotificationSent(true);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean auditNotify(UserAuditNotificationProperties auditData) throws DataAccessException, IOException 
	{
		ResourceBundle rb = ProductBundle.getInstance().getBundle(ResourceBundleMgr.getInstance().getLocale());
		// The subject is resolved without HTML escaping. The body is resolved with escaping
		// because it is placed into HTML.
		String subject = resolveMacros(auditData.getSubject(), false);
		String message = resolveMacros(rb.getString("audit_notification_email_body"), true);
		// One pass turns each pair of spaces into one, so four spaces become two. Line breaks
		// become spaces in the subject and <br> in the body. The platform separator is handled
		// first, then any lone \n.
		subject = subject.replaceAll("  ", " ").replaceAll(System.lineSeparator(), " ").replaceAll("\n", " ");
		message = message.replaceAll("  ", " ").replaceAll(System.lineSeparator(), "<br>").replaceAll("\n", "<br>");
		
		Map<String, String> inlineImages = new HashMap<String, String>();
		// The same inline image map is used for the audit mail and for any limit-warning mail.
		inlineImages.put("product_logo", AlertUtil.getAlertMailLogoPath());
	
		// Preparing Mail Body
		String mailBody = new String();
		mailBody = new NewHTMLTemplate("ELAMailCover.html", null, true).getContent();

		mailBody = mailBody.replaceAll("\\%MAIL_CONTENT\\%", Matcher.quoteReplacement(message));
	
		boolean response=false;
		String error=null;
		DataObject dataObject = NotificationSettingsUtil.getMailServerSettingsDO();
		if (dataObject != null && !dataObject.isEmpty()) 
		{
			// response stays false when no mail server settings exist, so nothing is sent or
			// counted.
			response=true;
			Row mailRow = dataObject.getFirstRow("ADSMailSettings");
			Row conRow = dataObject.getRow("ADSConnectionSecurity",
					new Criteria(new Column("ADSConnectionSecurity", "CONNECTION_SECURITY_ID"),
							mailRow.get("CONNECTION_SECURITY_ID"), QueryConstants.EQUAL));

			// Each address is trimmed when it is used, so "a@x, b@y" sends to both addresses.
			String[] to=auditData.getEmailId().split(",");
			
			// The limit is checked once for the whole address list, before any message is sent.
			response = !isDailyMailLimitReached(mailRow, conRow, inlineImages);
			if (response) 
			{
				for(String mailid : to)	
				{
					final SmtpMailer mailer = new SmtpMailer(
							(mailRow.get("SERVER_NAME") == null) ? null : mailRow.get("SERVER_NAME").toString().trim(),
							(mailRow.get("FROM_MAIL_ID") == null) ? null : mailRow.get("FROM_MAIL_ID").toString().trim(),
							mailid.trim(), subject, null,
							(mailRow.get("USER_NAME") == null) ? null : mailRow.get("USER_NAME").toString().trim(),
							(mailRow.get("PASSWORD") == null) ? null : mailRow.get("PASSWORD").toString().trim(),
							mailRow.get("PORT").toString().trim(), conRow.get("NAME").toString().trim());
					mailer.addInlineImages(inlineImages);

					try {
						// A non-null error string or an exception marks the call as failed, but
						// the loop still tries the rest of the addresses. error keeps only the
						// result of the last address.
						error=mailer.sendMessage(mailBody);
						if (error != null)
							response=false;
					} catch (Exception e) {
						e.printStackTrace();
						response=false;
					}
				}
			}
		}
		// The sent count rises by 1 per call, not per address. Three successful addresses add 1,
		// and any failure adds nothing.
		if(response && error==null)
		{
			LOGGER.log(Level.INFO, "Notification Sent");
			NotifierUtil.updateSentEmailCount(1);
		}
		return response;
	}
	
	public String resolveMacros(String message, boolean isMailBody)
	{
		// Matches %WORD% made of word characters, including an empty %%. Scanning runs over the
		// trimmed text, but replacements change the untrimmed message and the returned text keeps
		// its outer whitespace.
		Pattern pattern = Pattern.compile("\\%(\\w*)\\%");
		Matcher matcher = pattern.matcher(message.trim());
		while (matcher.find()) 
		{
			// Names compare without case, and the replacement uses the name as written, so
			// %technicianname% also works. Each replaceAll replaces every copy of the macro, so
			// later matches of the same name change nothing. Unknown macros stay as they are.
			// Technician name, translated role and resource name are escaped for the body and have
			// $ and \ kept literal. ACTION and TIME values are inserted without escaping.
			String sub = matcher.group(1);
			if(sub.equalsIgnoreCase("TECHNICIANNAME"))
				message = message.replaceAll("\\%" + sub + "\\%", Matcher.quoteReplacement(htmlText(auditData.getTechnicianName(), isMailBody)));
			else if(sub.equalsIgnoreCase("TECHNICIANROLE"))
				message = message.replaceAll("\\%" + sub + "\\%", Matcher.quoteReplacement(htmlText(RoleInfoUtil.getTranslatedText(auditData.getRoleName(), ResourceBundleMgr.getInstance().getLocale()), isMailBody)));
			else if(sub.equalsIgnoreCase("RESOURCENAME"))
				message = message.replaceAll("\\%" + sub + "\\%", htmlText(auditData.getResourceName(), isMailBody).replace("\\", "\\\\").replace("$", "\\$"));
			else if(sub.equalsIgnoreCase("ACTION")) {
				// The body reads action then module, for example "ADDED ALERT", while the subject
				// reads "ALERT ADDED".
				if(isMailBody)
					message = message.replaceAll("\\%" + sub + "\\%",(auditData.getActionName() + " " + auditData.getModuleName()));
				else
					message = message.replaceAll("\\%" + sub + "\\%", (auditData.getModuleName() + " " + auditData.getActionName()));
			}//End of else
			else if(sub.equalsIgnoreCase("TIME"))
				message = message.replaceAll("\\%" + sub + "\\%", auditData.getTime());
		}
		return message;
	}

	/**
	 * Escapes the five HTML-special characters only for the mail body, e.g. "a<b" becomes
	 * "a&lt;b"; subject text and null values pass through unchanged.
	 */
	private static String htmlText(String value, boolean isMailBody)
	{
		if (!isMailBody || value == null)
			return value;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray())
		{
			switch (c)
			{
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
	public void run() 
	{
		// Checked exceptions are printed and swallowed, but runtime exceptions leave run.
		if (auditData != null)
		{
			try
			{
				auditNotify(auditData);
			} 
			catch (DataAccessException | IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
