// Stand-in for the maker's web client table tags (com.adventnet.webclient.components.table):
// <table:header headerName="NAME"> renders its body once, at the column of that name ("*": at every
// column), with the page attribute HEADER holding the column's name.
package com.adventnet.webclient.components.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class HeaderDataTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private String headerName;

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	@Override
	public int doStartTag() throws JspException {
		TableIteratorTag columns = (TableIteratorTag) findAncestorWithClass(this, TableIteratorTag.class);
		if (columns == null) {
			throw new JspTagException("header must be inside columns");
		}
		String name = columns.getModel().getColumnName(columns.getColumnIndex());
		if (headerName != null && !"*".equals(headerName) && !headerName.equals(name)) {
			return SKIP_BODY;
		}
		pageContext.setAttribute("HEADER", name);
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		pageContext.removeAttribute("HEADER", PageContext.PAGE_SCOPE);
		return EVAL_PAGE;
	}
}
