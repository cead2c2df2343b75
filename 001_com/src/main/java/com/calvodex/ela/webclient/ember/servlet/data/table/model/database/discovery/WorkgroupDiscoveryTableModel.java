package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

/**
 * Base of the tables listing the computers discovered in the workgroup given by WORKGROUP_ID.
 */
public class WorkgroupDiscoveryTableModel extends BaseClientDBTableModel {

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(Column.getColumn("ELAWorkgroupComputerDetails", "NAME"), true);
    }

    @Override
    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return Column.getColumn("ELAWorkgroupComputerDetails", "NAME");
    }

    @Override
    protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        Long workgroupID = requestHandler.getOptLong("WORKGROUP_ID", null);
        if (workgroupID == null) {
            return null;
        }
        return new Criteria(Column.getColumn("ELAWorkgroupComputerDetails", "WORKGROUP_ID"), workgroupID, QueryConstants.EQUAL);
    }
}
