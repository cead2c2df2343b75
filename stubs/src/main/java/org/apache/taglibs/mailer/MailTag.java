// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:mail> gathers the server, recipients, sender, subject and
// message that the tags inside it give, for <mt:send>; errors of the send are kept for <mt:error>.
package org.apache.taglibs.mailer;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.BodyTagSupport;

public class MailTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	String server;
	final List<String[]> recipients = new ArrayList<>();
	String from;
	String subject;
	String message;
	String messageType;
	final List<String> errors = new ArrayList<>();

	@Override
	public int doStartTag() {
		server = null;
		recipients.clear();
		from = null;
		subject = null;
		message = null;
		messageType = null;
		errors.clear();
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	static MailTag of(BodyTagSupport tag) {
		MailTag mail = (MailTag) findAncestorWithClass(tag, MailTag.class);
		if (mail == null) {
			throw new IllegalStateException("Mail tags must be inside <mail>");
		}
		return mail;
	}
}
