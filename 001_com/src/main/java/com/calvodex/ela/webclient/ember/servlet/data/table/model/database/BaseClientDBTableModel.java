package com.calvodex.ela.webclient.ember.servlet.data.table.model.database;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.client.datasource.KeyBasedSearchResult;
import com.calvodex.ela.server.common.database.constants.SearchType;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.EmberTableModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Template for database backed table requests. execute builds the select query through the
 * protected hooks in a fixed order (query, columns, sort, default and filter criteria, search,
 * finalize), pages it and lets the subclass shape the rows.
 */
public class BaseClientDBTableModel implements EmberTableModel {

    private static final Logger LOGGER = Logger.getLogger(BaseClientDBTableModel.class.getName());

    @Override
    public void execute(ClientRequestHandler elaRequestHandler, JSONObject requestJSON, ResponseBuilder responseBuilder) throws IOException {
        // Set before the try so that error statuses also go back as JSON.
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        try {
            EmberTableRequestHandler requestHandler = new EmberTableRequestHandler(requestJSON, elaRequestHandler.getLocale());
            if (!checkISAllowedAccess(elaRequestHandler, requestHandler)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
            } else {
                ClinetDBTableDataAdapter emberTableAdapter = loadAdapter(elaRequestHandler, requestHandler);

                Map<String, ArrayList<Column>> allColumns = requestHandler.getAllSQLColumns();
                emberTableAdapter.addSelectColumn(allColumns.get("original_columns"));
                emberTableAdapter.addDummyColumns(allColumns.get("pseudo_columns"));

                // The request's sort goes first; the default one only orders what it leaves equal.
                emberTableAdapter.addSortColumn(requestHandler.getSQLSortColumns());
                emberTableAdapter.addSortColumn(getDefaultSortColumn(elaRequestHandler, requestHandler));

                emberTableAdapter.addCriteria(getDefaultCriteria(elaRequestHandler, requestHandler));
                emberTableAdapter.addCriteria(getFilterCriteria(elaRequestHandler, requestHandler));

                if (getTableAliasNameToGetCount() != null && getColumnNameToGetCount() != null) {
                    emberTableAdapter.setCountColumn(getTableAliasNameToGetCount(), getColumnNameToGetCount(), getCountFromDistinctColumn());
                }

                // A search on the default search column of a table whose values may be
                // translation keys is made on the displayed values (key based search).
                Column searchColumn = getDefaultSearchColumn(elaRequestHandler, requestHandler);
                Column conditionColumn = getKeyBasedSearchConditionColumn(elaRequestHandler, requestHandler);
                String keySearch = null;
                if (searchColumn != null && conditionColumn != null) {
                    keySearch = requestHandler.getSearchValue(searchColumn.getTableAlias() + "_" + searchColumn.getColumnName());
                }
                if (keySearch == null) {
                    emberTableAdapter.addCriteria(requestHandler.getSQLSearchCriteria());
                }

                finalizeSelectQuery(elaRequestHandler, requestHandler, emberTableAdapter, responseBuilder);

                JSONArray resultArray;
                long totalCount;
                if (keySearch != null) {
                    KeyBasedSearchResult searchResult = getkeyBasedSearchResult(emberTableAdapter, searchColumn, keySearch, conditionColumn, elaRequestHandler.getLocale(),
                            requestHandler.getOffset() - 1, requestHandler.getLimit());
                    if (searchResult == null) {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                    }
                    resultArray = searchResult.getResultArrayForClient() != null ? searchResult.getResultArrayForClient() : emberTableAdapter.getTransformedResult(searchResult.getResultList());
                    postSearchAction(elaRequestHandler, requestHandler, emberTableAdapter, responseBuilder);
                    totalCount = searchResult.getTotalCount();
                } else {
                    resultArray = emberTableAdapter.page(requestHandler.getLimit(), requestHandler.getOffset());
                    postSearchAction(elaRequestHandler, requestHandler, emberTableAdapter, responseBuilder);
                    totalCount = emberTableAdapter.getTotalCount();
                }
                // With a count of zero no rows are set and customizeSearchResults is not called.
                if (totalCount > 0 && resultArray.length() > 0) {
                    resultArray = customizeSearchResults(elaRequestHandler, requestHandler, resultArray);
                    responseBuilder.setResponse(resultArray);
                }
                responseBuilder.setTotalCount(totalCount);
            }
            postAction(elaRequestHandler, requestHandler, responseBuilder);
        } catch (BaseStatusCode statusCode) {
            responseBuilder.setStatus(statusCode);
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to serve the table request", exp);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    private ClinetDBTableDataAdapter loadAdapter(ClientRequestHandler elaRequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        SelectQuery selectQuery = getDefaultSelectQuery();
        if (selectQuery == null) {
            return new ClinetDBTableDataAdapter(requestHandler.getTableIdentifier(), elaRequestHandler.getLocale(), elaRequestHandler.getTimeZone(), elaRequestHandler.getUserID(),
                    elaRequestHandler.getDateFormat());
        }
        return new ClinetDBTableDataAdapter(selectQuery, requestHandler.getTableIdentifier(), elaRequestHandler.getLocale(), elaRequestHandler.getTimeZone(),
                elaRequestHandler.getDateFormat());
    }

    /* ----------------------- override these methods to customize the view ------------------------ */

    /**
     * The query the table starts from; null builds it on the table of the column definition.
     */
    public SelectQuery getDefaultSelectQuery() {
        return null;
    }

    protected boolean checkISAllowedAccess(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        return true;
    }

    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        return null;
    }

    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        return null;
    }

    /**
     * A column telling, per row, whether the default search column holds a translation key. When
     * set, searches on that column are made on the translated values.
     */
    protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return null;
    }

    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        return null;
    }

    protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return null;
    }

    protected void finalizeSelectQuery(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {

    }

    protected void postSearchAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {

    }

    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        return resultJsonArray;
    }

    protected void postAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) throws BaseStatusCode {

    }

    /**
     * Table alias and column to count rows by, for queries whose joins repeat a row; null counts
     * whole rows.
     */
    protected String getTableAliasNameToGetCount() {
        return null;
    }

    protected String getColumnNameToGetCount() {
        return null;
    }

    protected boolean getCountFromDistinctColumn() {
        return false;
    }

    /**
     * Case-insensitive contains search on the displayed values; null when the search fails.
     */
    public KeyBasedSearchResult getkeyBasedSearchResult(ClinetDBTableDataAdapter emberTableAdapter, Column column, String condnString, Column conditionColumn, Locale locale, int offset, int limit) {
        try {
            KeyBasedSearchResult result = DefaultDataSource.getKeyBasedSearchResult(column, condnString, emberTableAdapter.getSelectQuery(), conditionColumn, locale, offset, limit,
                    SearchType.CONTAINS_IGNORE_CASE, false);
            result.setResultArrayForClient(emberTableAdapter.getTransformedResult(result.getResultList()));
            return result;
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Key based search failed", exp);
            return null;
        }
    }
}
