// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:send> sends the mail through the SMTP server that <mt:server>
// named (host, or host:port; port 25 when none). Its body is shown only when the send failed, with
// <mt:error> listing why.
package org.apache.taglibs.mailer;

import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SendTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SendTag.class.getName());

	@Override
	public int doStartTag() {
		MailTag mail = MailTag.of(this);
		try {
			send(mail);
		} catch (MessagingException | RuntimeException e) {
			LOGGER.log(Level.INFO, "Mail not sent", e);
			mail.errors.add(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return mail.errors.isEmpty() ? SKIP_BODY : EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	private static void send(MailTag mail) throws MessagingException {
		if (mail.server == null || mail.server.isEmpty()) {
			throw new MessagingException("No mail server is configured");
		}
		if (mail.recipients.isEmpty()) {
			throw new MessagingException("The mail has no recipient");
		}
		int colon = mail.server.lastIndexOf(':');
		Properties properties = new Properties();
		properties.put("mail.smtp.host", colon > 0 ? mail.server.substring(0, colon) : mail.server);
		properties.put("mail.smtp.port", colon > 0 ? mail.server.substring(colon + 1) : "25");
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		if (mail.from != null && !mail.from.isEmpty()) {
			message.setFrom(new InternetAddress(mail.from));
		}
		for (String[] recipient : mail.recipients) {
			Message.RecipientType type = "cc".equalsIgnoreCase(recipient[0]) ? Message.RecipientType.CC
					: "bcc".equalsIgnoreCase(recipient[0]) ? Message.RecipientType.BCC : Message.RecipientType.TO;
			message.addRecipients(type, InternetAddress.parse(recipient[1]));
		}
		message.setSubject(mail.subject == null ? "" : mail.subject, "UTF-8");
		String text = mail.message == null ? "" : mail.message;
		if ("html".equalsIgnoreCase(mail.messageType)) {
			message.setContent(text, "text/html; charset=UTF-8");
		} else {
			message.setText(text, "UTF-8");
		}
		message.setSentDate(new Date());
		Transport.send(message);
	}
}
