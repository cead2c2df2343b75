// Stand-in for the maker's web client table tags (com.adventnet.webclient.components.table):
// <table:cell columnName="NAME"> renders its body once per row, at the column of that name ("*": at
// every column), with the page attribute VALUE holding the cell's value.
package com.adventnet.webclient.components.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.swing.table.TableModel;

public class CellDataTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private String columnName;

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public int doStartTag() throws JspException {
		TableIteratorTag columns = (TableIteratorTag) findAncestorWithClass(this, TableIteratorTag.class);
		if (columns == null || columns.getRowIndex() < 0) {
			throw new JspTagException("cell must be inside columns inside rows");
		}
		TableModel model = columns.getModel();
		int column = columns.getColumnIndex();
		if (columnName != null && !"*".equals(columnName) && !columnName.equals(model.getColumnName(column))) {
			return SKIP_BODY;
		}
		Object value = model.getValueAt(columns.getRowIndex(), column);
		if (value == null) {
			pageContext.removeAttribute("VALUE", PageContext.PAGE_SCOPE);
		} else {
			pageContext.setAttribute("VALUE", value);
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		pageContext.removeAttribute("VALUE", PageContext.PAGE_SCOPE);
		return EVAL_PAGE;
	}
}
