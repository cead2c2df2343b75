package com.adventnet.la;

import javax.swing.table.DefaultTableModel;

/**
 * &lt;la:raw rbbname="..." attribute="..." useparams="true"/&gt;: like the data tag, but the rows
 * are put in the page unformatted, each cell as the text of the value read (the pages read every
 * cell as a String), null where there is none.
 */
public class RawTag extends TableTag {

	private static final long serialVersionUID = 1L;

	@Override
	protected void store(TableDatasetModel model) {
		DefaultTableModel rows = new DefaultTableModel();
		for (int column = 0; column < model.getColumnCount(); column++) {
			Object[] values = new Object[model.getRowCount()];
			for (int row = 0; row < values.length; row++) {
				Object value = model.getRawValueAt(row, column);
				values[row] = value == null ? null : value.toString();
			}
			rows.addColumn(model.getColumnName(column), values);
		}
		pageContext.setAttribute(getAttribute(), rows);
	}
}
