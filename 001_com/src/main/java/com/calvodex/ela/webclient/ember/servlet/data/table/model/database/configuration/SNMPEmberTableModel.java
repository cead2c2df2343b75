/*
 * Serves a table of SNMP trap configurations: the base query reads SNMPTrapConfiguration, rows are
 * ordered by UNIQUE_ID, and each returned row gets a disabledRow flag that is the inverse of its
 * IS_ENABLED column.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.configuration;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SNMPEmberTableModel extends BaseClientDBTableModel{
	@Override
	public SelectQuery getDefaultSelectQuery(){
		// The query names only the table and sets no columns or criteria of its own here.
		SelectQuery sQuery = new SelectQueryImpl(Table.getTable("SNMPTrapConfiguration"));
		return sQuery;
	}
	
	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler){
		// true requests ascending order on UNIQUE_ID.
		SortColumn sc = new SortColumn(Column.getColumn("SNMPTrapConfiguration", "UNIQUE_ID"),true);
		return sc;
	}
	
	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler,EmberTableRequestHandler requestHandler,JSONArray resultJsonArray) throws BaseStatusCode {
		JSONObject curr = null;
		try{
			if (resultJsonArray!=null){
				for (int i = 0; i < resultJsonArray.length(); i++) {
					curr = resultJsonArray.getJSONObject(i);
					// optBoolean defaults to false, so a row missing IS_ENABLED counts as
					// disabled; for example IS_ENABLED true gives disabledRow false, and false
					// gives true.
					curr.put("disabledRow", !curr.optBoolean("SNMPTrapConfiguration_IS_ENABLED"));
				}
			}
		} catch(Exception e){
			// Exceptions are printed and swallowed, so a partly tagged array is still returned
			// rather than failing the request.
			e.printStackTrace();
		}
		
		return resultJsonArray;
	}

}
