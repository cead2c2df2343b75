// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:from> sets the mail's from to its body text.
package org.apache.taglibs.mailer;

public class FromTag extends BodyValueTag {

	private static final long serialVersionUID = 1L;

	@Override
	void take(MailTag mail, String text) {
		mail.from = text;
	}
}
