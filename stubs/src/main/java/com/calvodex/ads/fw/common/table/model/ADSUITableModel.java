// Stand-in for the maker's shared framework: serves a page of a client table from the database
// table named by the request's TABLE_NAME, with the columns of the table's structure.
package com.calvodex.ads.fw.common.table.model;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.table.structure.ClientTableStructureHandler;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSUITableModel {

	private final TableUniqueIdentifier tableIdentifier;

	public ADSUITableModel(TableUniqueIdentifier tableIdentifier) {
		this.tableIdentifier = tableIdentifier;
	}

	/**
	 * Puts the rows from START (1-based, default 1) up to LIMIT (default 25), sorted by SORTBY
	 * (descending when SORTTYPE is 1), as "response" and their total count.
	 */
	public void execute(ClientRequestHandler requestHandler, JSONObject request, ResponseBuilder responseBuilder) throws BaseStatusCode {
		String tableName = request.optString("TABLE_NAME", null);
		if (tableName == null) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
		JSONArray columns = ClientTableStructureHandler.getStructure(tableIdentifier).optJSONArray("COLUMNDEFINITION");
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
			query.addSelectColumn(Column.getColumn(tableName, "*"));
			String sortBy = request.optString("SORTBY", null);
			if (sortBy != null && !sortBy.isEmpty()) {
				query.addSortColumn(new SortColumn(Column.getColumn(tableName, sortBy), !"1".equals(request.optString("SORTTYPE", "0"))));
			}
			DataObject all = DataAccess.get(query);
			int total = all.size(tableName);
			query.setRange(new Range(request.optInt("START", 1), request.optInt("LIMIT", 25)));
			DataObject page = DataAccess.get(query);
			JSONArray rows = new JSONArray();
			Iterator<?> it = page.getRows(tableName);
			while (it.hasNext()) {
				Row row = (Row) it.next();
				JSONObject json = new JSONObject();
				for (int i = 0; columns != null && i < columns.length(); i++) {
					String name = columns.getJSONObject(i).optString("COLUMNNAME", null);
					if (name != null && row.get(name) != null) {
						json.put(name, row.get(name));
					}
				}
				rows.put(json);
			}
			responseBuilder.setResponse(rows);
			responseBuilder.setTotalCount(total);
		} catch (Exception e) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
	}
}
