/*
 * Answers a paged table request against an index-backed data adapter and writes the JSON rows and
 * the total count into a response builder. execute wraps the request JSON in a
 * NoSQLEmberTableHandler, runs an access check, builds a ClientIndexTableDataAdapter and copies
 * the paging and time window onto it. It then calls protected hooks in a fixed order: columns,
 * extra columns, default criteria, adapter settings, search criteria, query finalising, paging,
 * post-processing and result customising. Most hooks are empty or pass values through, so a
 * subclass can override single steps. A thrown BaseStatusCode becomes the response status, and any
 * other exception becomes INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.index;

import com.calvodex.ela.server.common.client.adapters.ClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.NoSQLEmberTableHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.EmberTableModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseClientIndexTableModel implements EmberTableModel{
    @Override
    public void execute(ClientRequestHandler elaRequestHandler, JSONObject requestJSON, ResponseBuilder responseBuilder) throws IOException {
        // The content type is set before the try block, so error responses are also marked as
        // JSON.
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        try {



            NoSQLEmberTableHandler requestHandler = new NoSQLEmberTableHandler(requestJSON, elaRequestHandler.getLocale());

            // perform pre action
            preAction(elaRequestHandler, requestHandler, responseBuilder);
            // proceed with the request only if access is allowed
            if (!checkISAllowedAccess(elaRequestHandler, requestHandler)) {
                // A denied request gets no adapter, rows or total count, but postAction still
                // runs.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
            } else {

                ClientIndexTableDataAdapter emberTableAdapter = loadAdapter(requestHandler, elaRequestHandler);

                // The paging direction, previous end index and time window are copied before any
                // hook runs, so hooks see them already set on the adapter.
                emberTableAdapter.setForwardSearch(requestHandler.isFrwdSearch());
                emberTableAdapter.setPreviousEndIndex(requestHandler.getPreEnd());

                emberTableAdapter.setPreviousEndIndex(requestHandler.getPreEnd());
                emberTableAdapter.setStartTime(requestHandler.getStartTime());
                emberTableAdapter.setEndTime(requestHandler.getEndtime());

                // adapter level setting
                selectColumnsForEmberTable(elaRequestHandler, requestHandler, emberTableAdapter);
                addSelectColumnsForEmberTable(elaRequestHandler, requestHandler, emberTableAdapter);
                addDefaultCriteriaForEmberTable(elaRequestHandler, requestHandler, emberTableAdapter);


                // adapter settings
                updateAdapterSettings(elaRequestHandler, requestHandler, emberTableAdapter);
                addSearchCriteriaForEmberTable(elaRequestHandler, requestHandler, emberTableAdapter);
                finalizeRequestQuery(elaRequestHandler, requestHandler, emberTableAdapter, responseBuilder);
                // Paging happens only after every query hook, including finalizeRequestQuery, has
                // run.
                JSONArray resultArray = loadResult(emberTableAdapter, elaRequestHandler, requestHandler);
                // adapter post processing methods
                resultArray = postProcessResult(resultArray, emberTableAdapter, elaRequestHandler, requestHandler);

                // The total count is read after paging, so it reflects the query that page just
                // ran.
                long totalCount = emberTableAdapter.getTotalCount();

                // When the count is zero, no row array is set and customizeSearchResults is
                // skipped, but the response still carries a total count of 0.
                if (totalCount > 0) {
                    resultArray = customizeSearchResults(elaRequestHandler, requestHandler, resultArray);
                    responseBuilder.setResponse(resultArray);
                }
                responseBuilder.setTotalCount(totalCount);
            }
            // perform post action
            postAction(elaRequestHandler, requestHandler, responseBuilder);
        } catch (BaseStatusCode statusCode) {
            // On any exception, postAction is skipped because it sits inside the try block.
            responseBuilder.setStatus(statusCode);
        } catch (Exception exp) {
            exp.printStackTrace();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /* --------------------- Adapter Resource methods ---------------------- */

    protected JSONArray loadResult(ClientIndexTableDataAdapter emberTableAdapter, ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler) {
        // The start point is narrowed to int, so a start above 2,147,483,647 would wrap to a
        // negative index.
        return emberTableAdapter.page(((int) requestHandler.getStartPoint()), requestHandler.getPageLength(), CommonUtil.getTimePack(elaRequestHandler));
    }

    protected ClientIndexTableDataAdapter loadAdapter(NoSQLEmberTableHandler requestHandler, ClientRequestHandler elaRequestHandler) throws BaseStatusCode {
        // A new adapter is built for each request from the table identifier and the user's locale,
        // time zone, ID and date format.
        return new ClientIndexTableDataAdapter(requestHandler.getTableIdentifier(), elaRequestHandler.getLocale(), elaRequestHandler.getTimeZone(), elaRequestHandler.getUserID(), elaRequestHandler.getDateFormat());
    }

    private boolean isAggregationRequest(NoSQLEmberTableHandler elaRequestHandler) throws BaseStatusCode {
        // Returns true when the handler returns a non-null AGGREGATION object.
        return elaRequestHandler.getJSONObject("AGGREGATION") != null;
    }

    /* ----------------------- override these methods to customize the view ------------------------ */

    protected void preAction(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {

    }

    /**
     * Runs on both the allowed and the denied path, but not after an exception.
     */
    protected void postAction(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {

    }

    /**
     * The handler's column map is split: "original_columns" become the adapter's fields and
     * "pseudo_columns" its dummy fields. A missing key passes null to the adapter.
     */
    protected void selectColumnsForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {
        Map<String,ArrayList<FieldInfo<String>>> allColumns= requestHandler.getAllNOSQLColumns();
        emberTableAdapter.setFields(allColumns.get("original_columns"));
        emberTableAdapter.setDummyFields(allColumns.get("pseudo_columns"));
    }

    protected void addSelectColumnsForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {

    }

    protected void addSearchCriteriaForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {

    }

    protected void addDefaultCriteriaForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {

    }

    /**
     * This is the last hook before paging and the only query hook that is given the response
     * builder.
     */
    protected void finalizeRequestQuery(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {

    }

    /**
     * execute calls this only when the total count is above zero, and the array it returns becomes
     * the response.
     */
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, JSONArray resultJsonArray) throws JSONException, BaseStatusCode {
        return resultJsonArray;
    }

    /**
     * Returning false makes execute answer ACCESS_DENIED and skip every adapter step.
     */
    protected boolean checkISAllowedAccess(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler) throws BaseStatusCode {
        return true;
    }

    protected void updateAdapterSettings(ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {

    }

    /**
     * Unlike customizeSearchResults, this hook runs on every allowed request, even when the count
     * turns out to be zero.
     */
    protected JSONArray postProcessResult(JSONArray resultArray, ClientIndexTableDataAdapter emberTableAdapter, ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler) throws JSONException, BaseStatusCode {
        return resultArray;
    }
}
