// Stand-in for the maker's web client table tags (com.adventnet.webclient.components.table):
// <table:rows> repeats its body for each row of the enclosing table, with the page attribute
// ROW_INDEX (Integer, from 0).
package com.adventnet.webclient.components.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.swing.table.TableModel;

public class RowTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private int rowIndex;

	int getRowIndex() {
		return rowIndex;
	}

	TableModel getModel() throws JspTagException {
		TableModelTag table = (TableModelTag) findAncestorWithClass(this, TableModelTag.class);
		if (table == null) {
			throw new JspTagException("rows must be inside a table");
		}
		return table.getModel();
	}

	@Override
	public int doStartTag() throws JspException {
		rowIndex = 0;
		if (getModel().getRowCount() == 0) {
			return SKIP_BODY;
		}
		pageContext.setAttribute("ROW_INDEX", Integer.valueOf(rowIndex));
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() throws JspException {
		if (++rowIndex < getModel().getRowCount()) {
			pageContext.setAttribute("ROW_INDEX", Integer.valueOf(rowIndex));
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		pageContext.removeAttribute("ROW_INDEX", PageContext.PAGE_SCOPE);
		return EVAL_PAGE;
	}
}
