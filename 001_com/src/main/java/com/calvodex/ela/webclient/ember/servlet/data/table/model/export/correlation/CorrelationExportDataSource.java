package com.calvodex.ela.webclient.ember.servlet.data.table.model.export.correlation;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.client.adapters.ClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableIndexDataAdapter.SearchCondition;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseIndexTableDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Export of a correlation rule's success history (EmberTableIdConstants.CORRELATION_DETAILS): the
 * rule's history documents (DOC_TYPE CorrRuleSuccessHistory) lying wholly inside the request's
 * DATE range, latest first, as CorrelationTableESExportData selects them.
 */
public class CorrelationExportDataSource extends BaseIndexTableDataSource {

    public CorrelationExportDataSource(EmberTableRequestHandler handler) throws BaseStatusCode, JSONException {
        super(handler);
    }

    @Override
    protected void getDefaultCriteria(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        JSONObject date = requestHandler.getJSONObject("DATE");
        emberTableAdapter.addCriteria("RULE_ID", requestHandler.getLong("RULE_ID"), SearchCondition.EQUAL);
        emberTableAdapter.addCriteria("DOC_TYPE", "CorrRuleSuccessHistory", SearchCondition.EQUAL);
        emberTableAdapter.setRangeForField("HISTORY_START_TIME", date.optLong("startTime"), null);
        emberTableAdapter.setRangeForField("HISTORY_END_TIME", null, date.optLong("endTime"));
    }

    @Override
    protected void getDefaultSortColumn(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        emberTableAdapter.addSort("HISTORY_END_TIME", false);
    }

    /**
     * All the rows at once, whatever block is asked for, up to the export's row cap (EC_pdfDirect,
     * 20000 when unset), as AlertExportDataSource reads it.
     */
    @Override
    protected JSONArray customizeSearchResults(ClientIndexTableDataAdapter emberTableAdapter, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        Object max = CommonUtil.getSysConfiguration("EC_pdfDirect");
        JSONArray rows = emberTableAdapter.page(0, (int) Math.min(emberTableAdapter.getTotalCount(), max == null ? 20000L : Long.parseLong((String) max)));
        return rows == null ? resultJsonArray : rows;
    }
}
