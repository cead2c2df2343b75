package com.calvodex.ela.webclient.ember.servlet.data.table.model.export;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Rows of a table for export: the exported columns (key and display name, in order) and the rows
 * in blocks.
 */
public interface BaseTableDataSource {

    List<Map.Entry<String, String>> getStructure();

    TableRowExportIterator<JSONArray> iterator();
}
