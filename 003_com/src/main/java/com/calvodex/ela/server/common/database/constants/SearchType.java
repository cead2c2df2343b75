package com.calvodex.ela.server.common.database.constants;

/**
 * How a search value is matched against a column.
 */
public enum SearchType {
	CONTAINS_IGNORE_CASE
}
