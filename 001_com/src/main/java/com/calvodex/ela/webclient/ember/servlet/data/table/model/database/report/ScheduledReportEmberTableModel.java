/*
 * Builds the default filter and sort for a table of scheduled exports. An optional TABLE_TYPE_ID
 * parameter limits rows to one table type, and anyone who is not an admin sees only the schedules
 * they authored.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

public class ScheduledReportEmberTableModel extends BaseClientDBTableModel {
	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		// Stays null when the caller is an admin and sends no TABLE_TYPE_ID, so no default filter
		// is applied at all.
		Criteria criteria = null;
		if(requestHandler.containsParameter("TABLE_TYPE_ID")){
			criteria = new Criteria(Column.getColumn("ELAExportScheduleConfigurations", "TABLE_ID"), requestHandler.getOptObject("TABLE_TYPE_ID", null), QueryConstants.EQUAL);
		}
		// For non-admins, the author filter is ANDed onto any table-type filter, or used alone if
		// there is none.
		if(elarequestHandler.getUserRole() != DelegationRoleContainer.UserRole.ADMIN)	{
			Criteria userCrit = new Criteria(Column.getColumn("ELATableExportSchedules", "AUTHOR"), elarequestHandler.getUserID() , QueryConstants.EQUAL);
			criteria = criteria != null ? criteria.and(userCrit) : userCrit;
		}
		return criteria;
	}
	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// The true flag sorts schedules by display name in ascending order.
		return new SortColumn(Column.getColumn("ELATableExportSchedules", "SCHEDULE_DISPLAY_NAME"), true);
	}
}
