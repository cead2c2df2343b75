/*
 * Lists the schedules attached to one report. Schedules are picked by the REPORTID request value
 * and by the scheduled-reports table configuration. Non-admin users see only schedules they
 * authored. Rows are ordered by schedule display name.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.ember.tables.EmberTableIdConstants;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

public class ReportScheduleListEmberTableModel extends BaseClientDBTableModel {

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // getOptObject yields null when REPORTID is missing, and that null is used as the compared
        // value.
        Criteria criteria = new Criteria(Column.getColumn("ExportSchedule2Reports", "REPORT_ID"), requestHandler.getOptObject("REPORTID", null), QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELAExportScheduleConfigurations", "TABLE_ID"), EmberTableIdConstants.SCHEDULED_REPORTS_TABLE, QueryConstants.EQUAL));

        // Admins see schedules from every author for the report. Other roles are limited to rows
        // whose AUTHOR equals their own user ID.
        if (elarequestHandler.getUserRole() != DelegationRoleContainer.UserRole.ADMIN) {
            Criteria userCrit = new Criteria(Column.getColumn("ELATableExportSchedules", "AUTHOR"), elarequestHandler.getUserID(), QueryConstants.EQUAL);
            criteria = criteria.and(userCrit);
        }

        return criteria;
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        // Used when the request gives no sort column; the boolean requests ascending order.
        return new SortColumn(Column.getColumn("ELATableExportSchedules", "SCHEDULE_DISPLAY_NAME"), true);
    }
}
