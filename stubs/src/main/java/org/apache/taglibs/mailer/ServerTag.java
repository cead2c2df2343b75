// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:server> sets the mail's server to its body text.
package org.apache.taglibs.mailer;

public class ServerTag extends BodyValueTag {

	private static final long serialVersionUID = 1L;

	@Override
	void take(MailTag mail, String text) {
		mail.server = text;
	}
}
