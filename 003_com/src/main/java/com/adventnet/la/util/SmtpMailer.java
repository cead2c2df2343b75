package com.adventnet.la.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail through an SMTP server with JavaMail. The connection security is "SSL",
 * "TLS" (STARTTLS) or anything else for none. send methods return null on success, else the
 * reason of the failure.
 */
public class SmtpMailer {

	private static final Logger LOGGER = Logger.getLogger(SmtpMailer.class.getName());

	private final String server;
	private final String from;
	private final String to;
	private final String subject;
	private final String attachment;
	private final String userName;
	private final String password;
	private final String port;
	private final String security;
	private final boolean newThread;
	private final String threadName;
	private final Map<String, String> inlineImages = new LinkedHashMap<String, String>();

	public SmtpMailer(String server, String from, String to, String subject, String attachment, String userName, String password, String port, String security) {
		this(server, from, to, subject, attachment, userName, password, port, security, false, null);
	}

	public SmtpMailer(String server, String from, String to, String subject, String attachment, String userName, String password, String port, String security,
			boolean newThread, String threadName) {
		this.server = server;
		this.from = from;
		this.to = to;
		this.subject = subject;
		this.attachment = attachment;
		this.userName = userName;
		this.password = password;
		this.port = port;
		this.security = security;
		this.newThread = newThread;
		this.threadName = threadName;
	}

	/** Images shown in an HTML mail: content id to file path. */
	public void addInlineImages(Map<String, String> images) {
		if (images != null) {
			inlineImages.putAll(images);
		}
	}

	public String sendMessage(String message) {
		return sendMessage(message, true);
	}

	public String sendMessage(String message, boolean isHTML) {
		if (newThread) {
			Thread thread = new Thread(() -> send(message, isHTML), threadName == null ? "SmtpMailer" : threadName);
			thread.start();
			return null;
		}
		return send(message, isHTML);
	}

	/** Like sendMessage, with the failure told in the user's words from the bundle. */
	public String sendSmtpMail(String message, ResourceBundle bundle) {
		String error = send(message, true);
		if (error == null) {
			return null;
		}
		String key = error.startsWith("AUTH:") ? "TestMail.AuthenticationFailed" : "TestMail.Failed";
		return bundle.containsKey(key) ? bundle.getString(key) : error.replaceFirst("^AUTH:", "");
	}

	private String send(String message, boolean isHTML) {
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", server);
			if (port != null && !port.isEmpty()) {
				props.put("mail.smtp.port", port);
			}
			if ("SSL".equalsIgnoreCase(security)) {
				props.put("mail.smtp.ssl.enable", "true");
			} else if ("TLS".equalsIgnoreCase(security)) {
				props.put("mail.smtp.starttls.enable", "true");
				props.put("mail.smtp.starttls.required", "true");
			}
			props.put("mail.smtp.connectiontimeout", "30000");
			props.put("mail.smtp.timeout", "60000");
			Authenticator authenticator = null;
			if (userName != null && !userName.isEmpty()) {
				props.put("mail.smtp.auth", "true");
				authenticator = new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(userName, password);
					}
				};
			}
			Session session = Session.getInstance(props, authenticator);
			MimeMessage mail = new MimeMessage(session);
			mail.setFrom(new InternetAddress(from));
			mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			mail.setSubject(subject, "UTF-8");
			MimeMultipart content = new MimeMultipart("related");
			MimeBodyPart body = new MimeBodyPart();
			if (isHTML) {
				body.setContent(message, "text/html; charset=UTF-8");
			} else {
				body.setText(message, "UTF-8");
			}
			content.addBodyPart(body);
			for (Map.Entry<String, String> image : inlineImages.entrySet()) {
				if (new File(image.getValue()).exists()) {
					MimeBodyPart part = new MimeBodyPart();
					part.setDataHandler(new DataHandler(new FileDataSource(image.getValue())));
					part.setHeader("Content-ID", "<" + image.getKey() + ">");
					part.setDisposition(MimeBodyPart.INLINE);
					content.addBodyPart(part);
				}
			}
			if (attachment != null && new File(attachment).exists()) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(new File(attachment));
				content.addBodyPart(part);
			}
			mail.setContent(content);
			Transport.send(mail);
			return null;
		} catch (AuthenticationFailedException e) {
			LOGGER.log(Level.WARNING, "Mail server refused the credentials", e);
			return "AUTH:" + e.getMessage();
		} catch (MessagingException | java.io.IOException | RuntimeException e) {
			LOGGER.log(Level.WARNING, "Unable to send the mail to " + to, e);
			return String.valueOf(e.getMessage());
		}
	}
}
