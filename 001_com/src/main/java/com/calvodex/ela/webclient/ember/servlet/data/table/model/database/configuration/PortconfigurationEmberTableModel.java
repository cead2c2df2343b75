/*
 * Backs a table of syslog listener ports read from SysLogListenerPorts, ordered by ID, where every
 * returned row is tagged with a disabledRow flag derived from its ENABLED column.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.configuration;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortconfigurationEmberTableModel extends BaseClientDBTableModel{
	
	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler){
		// The second argument true asks for ascending order, so the lowest IDs come first.
		SortColumn sc = new SortColumn(Column.getColumn("SysLogListenerPorts", "ID"),true);
		return sc;
	}
	
	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler,EmberTableRequestHandler requestHandler,JSONArray resultJsonArray) throws BaseStatusCode {
		JSONObject curr = null;
		try{
			if (resultJsonArray!=null){
				for (int i = 0; i < resultJsonArray.length(); i++) {
					curr = resultJsonArray.getJSONObject(i);
					// optBoolean yields false when the key is missing, so a row without
					// SysLogListenerPorts_ENABLED is marked disabled; ENABLED true gives
					// disabledRow false.
					curr.put("disabledRow", !curr.optBoolean("SysLogListenerPorts_ENABLED"));
				}
			}
		} catch(Exception e){
			// A failure is only printed, and rows already tagged keep their flag in the returned
			// array.
			e.printStackTrace();
		}
		
		return resultJsonArray;
	}

}
