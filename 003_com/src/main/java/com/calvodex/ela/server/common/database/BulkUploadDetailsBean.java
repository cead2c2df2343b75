package com.calvodex.ela.server.common.database;

import java.util.List;

/**
 * Where a bulk upload goes: the table, the order of the columns in the dump files, and whether a
 * file is deleted once it is loaded.
 */
public class BulkUploadDetailsBean {

	private final String tableName;
	private final List<String> columnOrder;
	private final boolean deleteAfterDump;

	public BulkUploadDetailsBean(String tableName, List<String> columnOrder, boolean deleteAfterDump) {
		this.tableName = tableName;
		this.columnOrder = columnOrder;
		this.deleteAfterDump = deleteAfterDump;
	}

	public String getTableName() {
		return tableName;
	}

	public List<String> getColumnOrder() {
		return columnOrder;
	}

	public boolean isDeleteAfterDump() {
		return deleteAfterDump;
	}
}
