package com.adventnet.sa.webclient.api;

import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.zoho.za.dae.elastic.Node;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetSpiceworksDetails extends Action {

    @Override
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {

        JSONObject details = new JSONObject();
        String start = request.getParameter("startDate");
        String end = request.getParameter("endDate");

        try {
            details.put("ALERTDETAILS", AlertUtil.getTopAlertDetails());
            details.put("CORRELATIONDETAILS", CorrelationUtil.getTopAudits());
            details.put("LOGON_FAILURE_DETAILS", getTopLogonFailureDetails(start, end));
            details.put("EVENT_CATEGORY_DETAILS", getTopEventCategoriesDetails(start, end));
            response.setContentType("application/json");
            response.getWriter().write(details.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private JSONObject getTopLogonFailureDetails(String start, String end) {

        JSONObject logonFailureDetails = new JSONObject();
        JSONArray devices = new JSONArray();

        try {

            BoolQueryBuilder allDevices = QueryBuilders.boolQuery().should(QueryBuilders.regexpQuery("IENAME", "unsuccessful.*logon")).should(QueryBuilders.termsQuery("IENAME", new String[]{"cisco login failed", "cisco bad authentication", "logon failure","windows logon failure"}));

            BoolQueryBuilder ibmAs400 = QueryBuilders.boolQuery().must(QueryBuilders.regexpQuery("HOSTTYPE", "ibm.*as/400")).must(QueryBuilders.regexpQuery("TYPESOURCE", "unsuccessful.*logons"));

            BoolQueryBuilder consolidated = QueryBuilders.boolQuery().should(allDevices).should(ibmAs400);

            SearchResponse res = Node.getClient().prepareSearch().addAggregation(AggregationBuilders.terms("LOGONFAILURES").field("HOSTNAME").order(Terms.Order.count(false))).setQuery(QueryBuilders.boolQuery().must(consolidated).must(QueryBuilders.rangeQuery("TIME").from(start).to(end).includeLower(true).includeUpper(true))).setSize(5).execute().actionGet();

            Terms aggregations = res.getAggregations().get("LOGONFAILURES");
            for (Terms.Bucket bucket : aggregations.getBuckets()) {
                JSONObject device = new JSONObject();
                device.put("DEVICE", bucket.getKey());
                device.put("COUNT", bucket.getDocCount());
                devices.put(device);
            }

            logonFailureDetails.put("TOTAL", String.format("%,d", res.getHits().getTotalHits()));
            logonFailureDetails.put("DEVICES", devices);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logonFailureDetails;
    }

    private JSONObject getTopEventCategoriesDetails(String start, String end) {
        JSONObject allEventsDetails = new JSONObject();
        JSONArray severities = new JSONArray();

        try {

            SearchResponse res = Node.getClient().prepareSearch().addAggregation(AggregationBuilders.terms("EVENT_CATEGORIES").field("TYPE").order(Terms.Order.count(false))).setSize(5).setQuery(QueryBuilders.rangeQuery("TIME").from(start).to(end).includeLower(true).includeUpper(true)).execute().actionGet();
            Terms aggregations = res.getAggregations().get("EVENT_CATEGORIES");

            for (Terms.Bucket bucket : aggregations.getBuckets()) {
                JSONObject severity = new JSONObject();
                severity.put("CATEGORY", bucket.getKey().toString());
                severity.put("COUNT", bucket.getDocCount());
                severities.put(severity);
            }

            allEventsDetails.put("TOTAL", String.format("%,d", res.getHits().getTotalHits()));
            allEventsDetails.put("EVENT_CATEGORIES", severities);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allEventsDetails;
    }
}
