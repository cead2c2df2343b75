/*
 * Builds an activity-history table from index data grouped by two request-chosen fields. Columns
 * come from the pseudo_columns group; criteria keep only records that carry the provider's field
 * and have ACT_FLAG "IN" within the request time range, with an optional regex search. Two
 * aggregations are added: terms on the primary field with the top five secondary values per
 * bucket, and a distinct count of primary values. The casts to ClientAggIndexTableDataAdapter rely
 * on the adapter built by loadAdapter, and results are tagged with a table name chosen from
 * TABLE_ID.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.correlation.session;

import com.adventnet.la.TimePack;
import com.calvodex.ela.server.common.client.adapters.ClientAggIndexTableDataAdapter;
import com.calvodex.ela.server.common.client.adapters.ClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.ember.tables.EmberTableIdConstants;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.correlation.session.adapter.FieldBasedIndexAdapter;
import com.calvodex.ela.server.correlation.session.constants.ActivityFieldConstants;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.NoSQLEmberTableHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.index.BaseClientIndexTableModel;

import java.util.ArrayList;
import java.util.Map;

import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFieldBasedTableModel extends BaseClientIndexTableModel {

    @Override
    protected void selectColumnsForEmberTable(ClientRequestHandler elarequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {
        Map<String, ArrayList<FieldInfo<String>>> allColumns = requestHandler.getAllNOSQLColumns();
        // Only the pseudo_columns group of the NoSQL columns is shown in this table.
        emberTableAdapter.setFields(allColumns.get("pseudo_columns"));
    }

    @Override
    protected void addSearchCriteriaForEmberTable(ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {
        ClientAggIndexTableDataAdapter adapter = (ClientAggIndexTableDataAdapter) emberTableAdapter;
        TimePack timePack = CommonUtil.getTimePack(elaRequestHandler);

        // Sizes the primary buckets to reach the last row of the requested page: start 101 with
        // page length 25 gives 125. toIntExact throws ArithmeticException if the sum leaves int
        // range.
        Integer maxAggCount = Math.toIntExact(requestHandler.getStartPoint() + requestHandler.getPageLength() - 1L);
        // Sets a floor of 50 buckets, so start 1 with page length 25 (24) is raised to 50.
        maxAggCount = Math.max(maxAggCount, 50);

        JSONObject aggParams = requestHandler.getJSONObject("AGGREGATION");
        // Both fields arrive as integer codes; ActivityFieldConstants.get maps them, and
        // getResolvedField later turns them into index field names. A missing AGGREGATION key
        // throws JSONException.
        ActivityFieldConstants primaryAggField = ActivityFieldConstants.get(aggParams.getInt("PRIMARY_FIELD"));
        ActivityFieldConstants secondaryAggField = ActivityFieldConstants.get(aggParams.getInt("SECONDARY_FIELD"));

        // Search is optional; when SEARCHBY is present, SEARCH_VALUE is applied to that field with
        // the EQUALS_REGEX condition.
        if (requestHandler.containsParameter("SEARCHBY")) {
            String searchField = requestHandler.getString("SEARCHBY");
            String searchInput = requestHandler.getString("SEARCH_VALUE");
            adapter.addCriteria(searchField, searchInput, ClientIndexTableDataAdapter.SearchCondition.EQUALS_REGEX);
        }

        Long providerID = requestHandler.getLong("PROVIDER_ID");
        // EXISTS needs no value, hence null; it keeps only records that have the provider-specific
        // field.
        adapter.addCriteria(ActivityUtil.getProviderIndexFieldName(providerID), null, ClientIndexTableDataAdapter.SearchCondition.EXISTS);
        // Also requires ACT_FLAG to equal "IN".
        adapter.addCriteria("ACT_FLAG", "IN", ClientIndexTableDataAdapter.SearchCondition.EQUAL);

        adapter.addAggregation(prepareBasicAggregation(ActivityFieldConstants.getResolvedField(primaryAggField), ActivityFieldConstants.getResolvedField(secondaryAggField), maxAggCount));
        // The cardinality aggregation counts distinct primary values over all matches, which the
        // size-capped terms aggregation cannot report by itself.
        adapter.addAggregation(prepareCardinalityAggregation(ActivityFieldConstants.getResolvedField(primaryAggField)));
        adapter.setTimeRange(timePack.getStartTimeInLong(), timePack.getEndTimeInLong());
    }

    @Override
    protected void updateAdapterSettings(ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler, ClientIndexTableDataAdapter emberTableAdapter) throws JSONException, BaseStatusCode {
        ClientAggIndexTableDataAdapter adapter = (ClientAggIndexTableDataAdapter) emberTableAdapter;
        // Enables caching keyed by CUSTOM_STRUCTURE's UNIQUE_ID; a missing object or key throws
        // JSONException.
        adapter.setCacheEnabled(requestHandler.getJSONObject("CUSTOM_STRUCTURE").getString("UNIQUE_ID"));
    }

    @Override
    protected JSONArray postProcessResult(JSONArray resultArray, ClientIndexTableDataAdapter emberTableAdapter, ClientRequestHandler elaRequestHandler, NoSQLEmberTableHandler requestHandler) throws JSONException, BaseStatusCode {
        String tableName = "";
        // Only WINDOWS_USER_BASED_ACTIVITY_HISTORY maps to UserActivityHistory; every other
        // TABLE_ID falls through to DeviceActivityHistory.
        if (requestHandler.getLong("TABLE_ID") == EmberTableIdConstants.WINDOWS_USER_BASED_ACTIVITY_HISTORY) {
            tableName = "UserActivityHistory";
        } else {
            tableName = "DeviceActivityHistory";
        }
        return ActivityUtil.appendTableName(tableName, resultArray);
    }

    @Override
    protected ClientIndexTableDataAdapter loadAdapter(NoSQLEmberTableHandler elaRequestHandler, ClientRequestHandler requestHandler) throws BaseStatusCode {
        // The table identifier comes from the NoSQL handler, while locale, time zone, user ID and
        // date format come from the client handler.
        return new FieldBasedIndexAdapter(elaRequestHandler.getTableIdentifier(), requestHandler.getLocale(), requestHandler.getTimeZone(), requestHandler.getUserID(), requestHandler.getDateFormat());
    }

    private AbstractAggregationBuilder prepareBasicAggregation(String pField, String sField, Integer maxCount) {
        // Creates PRIMARY buckets holding up to maxCount terms of the primary field, each nesting
        // SECONDARY buckets with the top five terms of the secondary field.
        TermsAggregationBuilder aggBuilder = AggregationBuilders.terms("PRIMARY").field(pField).size(maxCount);
        aggBuilder.subAggregation(AggregationBuilders.terms("SECONDARY").field(sField).size(5));
        return aggBuilder;
    }

    private AbstractAggregationBuilder prepareCardinalityAggregation(String countField) {
        // The result is read under the name COUNT.
        return AggregationBuilders.cardinality("COUNT").field(countField);
    }
}
