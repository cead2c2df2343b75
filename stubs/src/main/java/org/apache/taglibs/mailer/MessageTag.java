// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:message type="text|html"> sets the mail's text to its body.
package org.apache.taglibs.mailer;

public class MessageTag extends BodyValueTag {

	private static final long serialVersionUID = 1L;

	private String type = "text";

	public void setType(String type) {
		this.type = type;
	}

	@Override
	void take(MailTag mail, String text) {
		mail.message = text;
		mail.messageType = type;
	}
}
