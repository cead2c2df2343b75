package com.adventnet.la.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Builds a mail step by step (server settings, initialize(), subject, text, attachments,
 * constructMessage()) and sends it with sendIt(). The connection security is "SSL", "TLS"
 * (STARTTLS) or none.
 */
public class Mailer {

	private static final Logger LOGGER = Logger.getLogger(Mailer.class.getName());

	private String mailHost;
	private String smtpPort = "25";
	private String userName;
	private String password;
	private String tls;
	private String fromAddress;
	private String toAddress;
	private String subject = "";
	private String text = "";
	private final List<String> attachments = new ArrayList<String>();
	private Session session;
	private MimeMessage message;

	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}

	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTLS(String tls) {
		this.tls = tls;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setMailSubject(String subject) {
		this.subject = subject;
	}

	/** The text of the mail (HTML). */
	public void setAutoReplyText(String text) {
		this.text = text;
	}

	public void addFilesToAttach(String filePath) {
		attachments.add(filePath);
	}

	public void addFilesToAttach(File file) {
		attachments.add(file.getPath());
	}

	/** Opens the mail session with the server settings given so far. */
	public void initialize() {
		Properties props = new Properties();
		props.put("mail.smtp.host", String.valueOf(mailHost));
		props.put("mail.smtp.port", smtpPort);
		if ("SSL".equalsIgnoreCase(tls)) {
			props.put("mail.smtp.ssl.enable", "true");
		} else if ("TLS".equalsIgnoreCase(tls)) {
			props.put("mail.smtp.starttls.enable", "true");
		}
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "60000");
		Authenticator authenticator = null;
		if (userName != null) {
			props.put("mail.smtp.auth", "true");
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			};
		}
		session = Session.getInstance(props, authenticator);
	}

	/** A mail that cannot be built is logged and left unbuilt, so sendIt reports false. */
	public void constructMessage() {
		if (session == null) {
			initialize();
		}
		try {
			MimeMessage mail = new MimeMessage(session);
			mail.setFrom(new InternetAddress(fromAddress));
			mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress));
			mail.setSubject(subject, "UTF-8");
			MimeMultipart content = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(text, "text/html; charset=UTF-8");
			content.addBodyPart(body);
			for (String attachment : attachments) {
				File file = new File(attachment);
				if (file.exists()) {
					MimeBodyPart part = new MimeBodyPart();
					part.attachFile(file);
					content.addBodyPart(part);
				}
			}
			mail.setContent(content);
			message = mail;
		} catch (MessagingException | java.io.IOException e) {
			LOGGER.log(Level.WARNING, "Unable to build the mail to " + toAddress, e);
			message = null;
		}
	}

	/** True when the server took the mail. */
	public boolean sendIt() {
		try {
			if (message == null) {
				constructMessage();
			}
			if (message == null) {
				return false;
			}
			Transport.send(message);
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to send the mail to " + toAddress, e);
			return false;
		}
	}
}
