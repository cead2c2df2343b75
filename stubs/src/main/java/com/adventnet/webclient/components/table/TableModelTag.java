// Stand-in for the maker's web client table tags (com.adventnet.webclient.components.table):
// <table:table dataSource="attr"> finds the table data stored under that attribute (a
// javax.swing.table.TableModel, or a List of Maps keyed by column name) and, for its body and the
// page after it, sets the page attributes RECORDS_COUNT, START_INDEX, END_INDEX (Long, 1-based; 0 when
// empty), COLUMN_COUNT, ROW_COUNT (Integer), USER_VAR and ORIGINAL_VAR (the data source name).
// Missing data is an empty table.
package com.adventnet.webclient.components.table;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class TableModelTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private String dataSource;
	private transient TableModel model;

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	TableModel getModel() {
		return model;
	}

	@Override
	public int doStartTag() throws JspException {
		model = toModel(dataSource == null ? null : pageContext.findAttribute(dataSource));
		int rows = model.getRowCount();
		pageContext.setAttribute("RECORDS_COUNT", Long.valueOf(rows));
		pageContext.setAttribute("START_INDEX", Long.valueOf(rows == 0 ? 0 : 1));
		pageContext.setAttribute("END_INDEX", Long.valueOf(rows));
		pageContext.setAttribute("COLUMN_COUNT", Integer.valueOf(model.getColumnCount()));
		pageContext.setAttribute("ROW_COUNT", Integer.valueOf(rows));
		pageContext.setAttribute("USER_VAR", dataSource);
		pageContext.setAttribute("ORIGINAL_VAR", dataSource);
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() {
		model = null;
		return EVAL_PAGE;
	}

	private static TableModel toModel(Object data) {
		if (data instanceof TableModel) {
			return (TableModel) data;
		}
		DefaultTableModel table = new DefaultTableModel();
		if (data instanceof List) {
			Set<Object> columns = new LinkedHashSet<>();
			for (Object row : (List<?>) data) {
				if (row instanceof Map) {
					columns.addAll(((Map<?, ?>) row).keySet());
				}
			}
			for (Object column : columns) {
				table.addColumn(column);
			}
			for (Object row : (List<?>) data) {
				if (row instanceof Map) {
					List<Object> values = new ArrayList<>();
					for (Object column : columns) {
						values.add(((Map<?, ?>) row).get(column));
					}
					table.addRow(values.toArray());
				}
			}
		}
		return table;
	}
}
