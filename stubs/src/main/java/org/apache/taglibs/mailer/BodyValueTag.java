// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: the common part of the tags whose body text is one value
// of the mail (server, recipient, sender, subject, message).
package org.apache.taglibs.mailer;

import javax.servlet.jsp.tagext.BodyTagSupport;

abstract class BodyValueTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		String text = getBodyContent() == null ? "" : getBodyContent().getString().trim();
		take(MailTag.of(this), text);
		return EVAL_PAGE;
	}

	abstract void take(MailTag mail, String text);
}
