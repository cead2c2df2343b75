package com.adventnet.la;

import com.adventnet.la.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a report building block as a table for the table tags. While formatting is on
 * (formatData(true)), time columns (name containing TIME, value in milliseconds) show as display
 * dates and empty cells as "-"; otherwise each cell is the value read from the database.
 */
public class TableDatasetModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String rbbName;
	private String title;
	private List<String> columns = new ArrayList<String>();
	private List<Object[]> rows = new ArrayList<Object[]>();
	private boolean format;

	public TableDatasetModel(String rbbName) {
		this.rbbName = rbbName;
	}

	public String getRbbName() {
		return rbbName;
	}

	public String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setData(List<String> columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
		fireTableStructureChanged();
	}

	public void formatData(boolean format) {
		this.format = format;
	}

	/** Index of the column with this name (case ignored), -1 when there is none. */
	public int findColumn(String name) {
		for (int i = 0; name != null && i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column);
	}

	/** The value read from the database, whatever the formatting. */
	public Object getRawValueAt(int row, int column) {
		return rows.get(row)[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = getRawValueAt(row, column);
		if (!format) {
			return value;
		}
		if (value == null || "".equals(value)) {
			return "-";
		}
		if (value instanceof Number && columns.get(column).toUpperCase().contains("TIME") && ((Number) value).longValue() > 0) {
			return DateFormatUtil.getDisplayDateString(new Date(((Number) value).longValue()));
		}
		if (value instanceof Date) {
			return DateFormatUtil.getDisplayDateString((Date) value);
		}
		return value;
	}
}
