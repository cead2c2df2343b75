// Stand-in for the Jakarta mailer tag library (org.apache.taglibs.mailer, not on Maven Central),
// handing on to JavaMail: <mt:error id="err"> repeats its body for each error of the send,
// with the tag itself under its id; its property "error" is the current error.
package org.apache.taglibs.mailer;

import java.util.List;

import javax.servlet.jsp.tagext.BodyTagSupport;

public class ErrorTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private List<String> errors;
	private int index;

	@Override
	public int doStartTag() {
		errors = MailTag.of(this).errors;
		index = 0;
		if (errors.isEmpty()) {
			return SKIP_BODY;
		}
		pageContext.setAttribute(getId(), this);
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		return ++index < errors.size() ? EVAL_BODY_AGAIN : SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		pageContext.removeAttribute(getId());
		return EVAL_PAGE;
	}

	public String getError() {
		return errors == null || index >= errors.size() ? null : errors.get(index);
	}
}
