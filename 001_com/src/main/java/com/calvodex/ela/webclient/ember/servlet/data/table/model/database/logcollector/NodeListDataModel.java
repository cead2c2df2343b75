package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

/**
 * Base of the tables listing the devices (network nodes) served by log collectors, ordered and
 * searched by device name.
 */
public class NodeListDataModel extends BaseClientDBTableModel {

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(Column.getColumn("Hosts", "HOST_NAME"), true);
    }

    @Override
    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return Column.getColumn("Hosts", "HOST_NAME");
    }
}
