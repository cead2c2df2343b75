/*
 * Lists the location entries of one FIM template: FIM_TemplateRequest rows whose TEMPL_ID equals
 * the request's TEMPL_ID option, ordered by LOC_ID, with the location, include, user name and file
 * type columns.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.fim;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

public class FIMTemplateDetailsModel extends BaseClientDBTableModel
{
    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        // TEMPL_ID is optional in the request, and when it is absent, the criteria compares
        // TEMPL_ID with null.
        Object templId = requestHandler.getOptObject("TEMPL_ID",null);
        Criteria criteria = new Criteria(Column.getColumn("FIM_TemplateRequest", "TEMPL_ID"), templId, QueryConstants.EQUAL);
        return criteria;
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        return new SortColumn(Column.getColumn("FIM_TemplateRequest", "LOC_ID"), true);
    }

    @Override
    public SelectQuery getDefaultSelectQuery()
    {
        // A single table with no joins, so the criteria and sort can use only FIM_TemplateRequest
        // columns.
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FIM_TemplateRequest"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "LOC_ID"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "INCL_LOC"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "USERNAME"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "ISINCLUDE"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "FILETYPE"));
        return selectQuery;
    }
}
