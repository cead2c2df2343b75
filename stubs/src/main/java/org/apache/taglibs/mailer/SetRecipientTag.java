// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:setrecipient type="to|cc|bcc"> adds the addresses of its
// body text (separated by commas) as recipients of that type.
package org.apache.taglibs.mailer;

public class SetRecipientTag extends BodyValueTag {

	private static final long serialVersionUID = 1L;

	private String type = "to";

	public void setType(String type) {
		this.type = type;
	}

	@Override
	void take(MailTag mail, String text) {
		if (!text.isEmpty()) {
			mail.recipients.add(new String[] {type, text});
		}
	}
}
