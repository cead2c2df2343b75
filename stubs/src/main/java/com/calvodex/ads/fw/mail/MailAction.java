// Stand-in for the maker's shared framework: sends a mail through JavaMail over the SMTP server of
// the program's mail settings (MailHandler).
package com.calvodex.ads.fw.mail;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.json.JSONObject;

public class MailAction {

	private static final Logger LOGGER = Logger.getLogger(MailAction.class.getName());

	/**
	 * Sends MESSAGE with SUBJECT to the comma-separated TO_ADDRESSES, from FROM_MAIL_ID (else the
	 * configured sender), as HTML when ENABLE_HTML_FORMAT; with ATTACHMENT_TYPE FILE the file
	 * DIRECTORY_PATH/FILE_NAME goes along as CLIENT_FILE_NAME. Throws when no mail server is set.
	 */
	public static void sendMail(JSONObject mail) throws Exception {
		JSONObject settings = MailHandler.getMailSettings();
		String server = settings.optString("SERVER_NAME", null);
		if (server == null || server.isEmpty()) {
			throw new Exception("No mail server is configured");
		}
		String security = MailHandler.getConnectionSecurity().optString(settings.optString("CONNECTION_SECURITY_ID", ""), "NO");
		final String user = settings.optString("USER_NAME", null);
		final String password = settings.optString("PASSWORD", null);
		boolean auth = user != null && !user.isEmpty();

		Properties props = new Properties();
		props.put("mail.smtp.host", server);
		props.put("mail.smtp.port", settings.optString("PORT", "25"));
		props.put("mail.smtp.auth", String.valueOf(auth));
		if ("SSL".equalsIgnoreCase(security)) {
			props.put("mail.smtp.ssl.enable", "true");
		} else if ("TLS".equalsIgnoreCase(security)) {
			props.put("mail.smtp.starttls.enable", "true");
		}
		Session session = auth ? Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		}) : Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(mail.optString("FROM_MAIL_ID", settings.optString("FROM_MAIL_ID", null))));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getString("TO_ADDRESSES")));
		message.setSubject(mail.optString("SUBJECT", ""), "UTF-8");
		String text = mail.optString("MESSAGE", "");
		String type = mail.optBoolean("ENABLE_HTML_FORMAT", false) ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
		if ("FILE".equals(mail.optString("ATTACHMENT_TYPE", null))) {
			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(text, type);
			multipart.addBodyPart(body);
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.attachFile(new File(mail.getString("DIRECTORY_PATH"), mail.getString("FILE_NAME")));
			attachment.setFileName(mail.optString("CLIENT_FILE_NAME", mail.getString("FILE_NAME")));
			multipart.addBodyPart(attachment);
			message.setContent(multipart);
		} else {
			message.setContent(text, type);
		}
		Transport.send(message);
		LOGGER.log(Level.INFO, "Mail sent to {0}", mail.getString("TO_ADDRESSES"));
	}
}
