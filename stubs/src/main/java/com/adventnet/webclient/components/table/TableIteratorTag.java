// Stand-in for the maker's web client table tags (com.adventnet.webclient.components.table):
// <table:columns> repeats its body for each column of the enclosing table, with the page attribute
// COLUMN_INDEX (Integer, from 0); inside <table:rows> its cells are those of the current row.
package com.adventnet.webclient.components.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.swing.table.TableModel;

public class TableIteratorTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private int columnIndex;

	int getColumnIndex() {
		return columnIndex;
	}

	TableModel getModel() throws JspTagException {
		TableModelTag table = (TableModelTag) findAncestorWithClass(this, TableModelTag.class);
		if (table == null) {
			throw new JspTagException("columns must be inside a table");
		}
		return table.getModel();
	}

	/** The row being rendered, or -1 outside <table:rows>. */
	int getRowIndex() {
		RowTag row = (RowTag) findAncestorWithClass(this, RowTag.class);
		return row == null ? -1 : row.getRowIndex();
	}

	@Override
	public int doStartTag() throws JspException {
		columnIndex = 0;
		if (getModel().getColumnCount() == 0) {
			return SKIP_BODY;
		}
		pageContext.setAttribute("COLUMN_INDEX", Integer.valueOf(columnIndex));
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() throws JspException {
		if (++columnIndex < getModel().getColumnCount()) {
			pageContext.setAttribute("COLUMN_INDEX", Integer.valueOf(columnIndex));
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		pageContext.removeAttribute("COLUMN_INDEX", PageContext.PAGE_SCOPE);
		return EVAL_PAGE;
	}
}
