/*
 * Sets the default sort, search column and filter for a table of threat servers. Rows are sorted
 * and searched by display name. When a SERVER_ID parameter is present, the table is limited to the
 * given server IDs.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.threat;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.List;

public class ServersListTableModel extends BaseClientDBTableModel {

	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler clientRequestHandler, EmberTableRequestHandler requestHandler) {
		return new SortColumn(Column.getColumn("ThreatServers", "DISPLAY_NAME"), true);
	}
	
	@Override
	protected Column getDefaultSearchColumn(ClientRequestHandler clientRequestHandler, EmberTableRequestHandler requestHandler) {
		return  Column.getColumn("ThreatServers", "DISPLAY_NAME");
	}

	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elaRequestHandler,  EmberTableRequestHandler requestHandler) {
		// Without SERVER_ID the result is null, so every server row is listed.
		Criteria criteria = null;
		if(requestHandler.containsParameter("SERVER_ID") ){
			// Gets the requested IDs through getCustomValues, checked against ThreatServers.ID.
			// The list is then turned into an array for an IN criterion, so [3, 5] matches only
			// the rows with ID 3 and ID 5.
			List<?> serverIds = requestHandler.getCustomValues("SERVER_ID", "ThreatServers", "ID", true);
			criteria = new Criteria(Column.getColumn("ThreatServers", "ID"), serverIds.toArray(new Object[serverIds.size()]),
					QueryConstants.IN);
		}
		return criteria;
	}
}
