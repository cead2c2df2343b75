/*
 * Supplies the archive adapter, default sort, criteria and row formatting for exporting one
 * provider's ActivityHistory records. Every criteria set limits rows to the request's PROVIDER_ID
 * and to primary rows. Search criteria are added when the request carries search data, and a time
 * criterion is built from the request's TimePack. Formatting is delegated to
 * ActivityCustomDataHandler.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.export.correlation.session;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.DateFormatUtil;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.correlation.session.adapter.ActivityArchiveAdapter;
import com.calvodex.ela.server.correlation.session.auditdata.ActivityCustomDataHandler;
import com.calvodex.ela.server.correlation.session.search.tablesearch.ActivityTableSearchHandler;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseDBTableDataSource;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Handler for export of session activity history
 */
public class SessionExportDataSource extends BaseDBTableDataSource {

    private static final Logger LOGGER = Logger.getLogger(SessionExportDataSource.class.getName());

    public SessionExportDataSource(EmberTableRequestHandler handler) throws BaseStatusCode, JSONException {
        super(handler);
    }

    @Override
    protected void initializeDataAdapters(ClinetDBTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        try {
            TimePack timePack = getTimePack(requestHandler);
            ActivityArchiveAdapter adapter = new ActivityArchiveAdapter(timePack);
            // Search data reaches the adapter only when both parameters are present, placed under
            // the keys EXTRA_PARAMS and SEARCH.
            if(requestHandler.containsParameter("SEARCH_DATA") && requestHandler.containsParameter("EXTRA_PARAMS")) {
                JSONObject searchData = new JSONObject();
                searchData.put("EXTRA_PARAMS",requestHandler.getJSONObject("EXTRA_PARAMS"));
                searchData.put("SEARCH",requestHandler.getJSONObject("SEARCH_DATA"));
                adapter.setSearchCriteria(searchData);
            }
            emberTableAdapter.setArchiveAdapter(adapter);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected JSONArray customizeSearchResults(ClinetDBTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        // The request's dateFormat overrides the display date format when it is given.
        return ActivityCustomDataHandler.customizeDefaultTable(requestHandler.getLong("PROVIDER_ID"), resultJsonArray, 5, getTimePack(requestHandler), true,requestHandler.getOptString("dateFormat", DateFormatUtil.getDisplayDateformat()));
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClinetDBTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // Sorts on START_TIME with false passed as the order flag.
        return new SortColumn(Column.getColumn("ActivityHistory", "START_TIME"), false);
    }

    @Override
    protected Criteria getDefaultCriteria(ClinetDBTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        Criteria criteria = null;
        TimePack timePack = getTimePack(requestHandler);
        Long providerID = requestHandler.getLong("PROVIDER_ID");
        criteria = new Criteria(Column.getColumn("ActivityHistory", "PROVIDER_ID"), providerID, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ActivityHistory", "IS_PRIMARY"), true, QueryConstants.EQUAL));
        try {
            try {
                if(requestHandler.containsParameter("SEARCH_DATA") && requestHandler.containsParameter("EXTRA_PARAMS")) {
                    JSONObject extraInfo = requestHandler.getJSONObject("EXTRA_PARAMS");
                    JSONObject searchData = requestHandler.getJSONObject("SEARCH_DATA");
                    // A missing IS_FILTERING counts as false.
                    boolean isFiltering = extraInfo.has("IS_FILTERING") && extraInfo.getBoolean("IS_FILTERING");
                    // Search criteria are built only when the SEARCH_DATA object itself contains a
                    // nested SEARCH_DATA key.
                    if(searchData.has("SEARCH_DATA")) {
                        Criteria searchCriteria = ActivityTableSearchHandler.prepareSearchCriteria(providerID, requestHandler.getOffset(), -1, requestHandler.getOptString("REP_UUID", null), isFiltering, searchData, "ActivityHistory", timePack);
                        criteria = criteria.and(searchCriteria);
                    }
                }
            }catch (Exception exp){
                LOGGER.log(Level.WARNING,"Error occurred during during export search handling {0}",exp.getMessage());
                throw new IllegalStateException("Unable to apply export search criteria", exp);
            }
            // The time criterion is added after any search criteria.
            Criteria timeCriteria = ActivityUtil.getTimeBasedCustomTableSuccessCriteria("ActivityHistory", timePack);
            criteria = criteria.and(timeCriteria);
        }catch (IllegalStateException exp){
            throw exp;
        }catch (Exception exp){
            LOGGER.log(Level.WARNING,"Error occurred during during export {0}",exp.getMessage());
        }
        return criteria;
    }
}
