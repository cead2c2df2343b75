/*
 * Lists FIM templates for one platform and enriches each row with its location summary and
 * associated devices. The query joins FIM_Template to FIM_Platforms on PLATFORM_ID and ID, and the
 * default criteria keeps templates whose platform NAME equals the request's OS_TYPE.
 * customizeSearchResults then calls FIMTemplateDataProvider twice per row and marks default
 * templates with isDisabled.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.fim;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.fim.providers.FIMTemplateDataProvider;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIMTemplateListModel extends BaseClientDBTableModel
{
    @Override
    public SelectQuery getDefaultSelectQuery()
    {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FIM_Template"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_Template", "TEMPL_ID"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_Template", "TEMPL_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("FIM_Template", "ISDEFAULT"));
        // Inner join, so a template whose PLATFORM_ID has no FIM_Platforms row is never listed.
        selectQuery.addJoin(new Join("FIM_Template","FIM_Platforms",new String[]{"PLATFORM_ID"},new String[]{"ID"},Join.INNER_JOIN));
        return selectQuery;
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        return new SortColumn(Column.getColumn("FIM_Template", "TEMPL_ID"), true);
    }

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler)
    {
        // OS_TYPE is compared as given, with no Windows default unlike FIMListDeviceModel; if it
        // is absent, the criteria compares NAME with null.
        String platform = (String)requestHandler.getOptObject("OS_TYPE",null);
        Criteria criteria = new Criteria(Column.getColumn("FIM_Platforms", "NAME"),platform,QueryConstants.EQUAL);
        return criteria;
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray)
    {
        try
        {
            // One try covers the loop, so a failure on any row leaves later rows without
            // LOCATIONS, ASSOCIATED_DEVICES or isDisabled.
            for(int i =0; i <resultJsonArray.length(); i++)
            {
                JSONObject temp = resultJsonArray.getJSONObject(i);
                // Each row makes two provider lookups keyed by template ID, so a page of 25
                // templates makes 50 calls.
                long id = temp.getLong("FIM_Template_TEMPL_ID");
                JSONArray locations = FIMTemplateDataProvider.getTemplateLocationSummary(id);
                temp.put("LOCATIONS", locations);
                JSONArray devices = FIMTemplateDataProvider.getTemplateDevicesForTemplate(id);
                temp.put("ASSOCIATED_DEVICES",devices);
                // Default templates get isDisabled true, and non-default rows get no isDisabled
                // key at all.
                boolean isdefault = temp.getBoolean("FIM_Template_ISDEFAULT");
                if(isdefault){
                    temp.put("isDisabled",true);
                }
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        return resultJsonArray;
    }
}
