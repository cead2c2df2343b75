// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:subject> sets the mail's subject to its body text.
package org.apache.taglibs.mailer;

public class SubjectTag extends BodyValueTag {

	private static final long serialVersionUID = 1L;

	@Override
	void take(MailTag mail, String text) {
		mail.subject = text;
	}
}
