/*
 * Supplies the query settings for a table of activity rule providers and adds a per-user report
 * toggle to each result row. getDefaultCriteria always keeps only visible providers, and it can
 * also narrow the rows by profile and by a list of provider IDs. After the rows are fetched,
 * postAction loads the User_RuleExclude rows once. It then marks each rule as checked or
 * unchecked, depending on whether the current user has an exclusion for that rule.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.session;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrActivityRuleTableModel extends BaseClientDBTableModel {

	@Override
	protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return Column.getColumn("ActivityRuleProviders", "PROVIDER_ID");
	}

	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// The false flag sorts providers by PROVIDER_ID in descending order.
		return new SortColumn(Column.getColumn("ActivityRuleProviders", "PROVIDER_ID"), false);

	}

	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		Criteria criteria = null;
		// If a JSONException is thrown, the stack trace is printed and the criteria built so far
		// is returned. That is null if the failure happened before the visibility criterion was
		// created.
		try {
			Long profileID = requestHandler.getOptLong("CATEGORY_ID", null);
			JSONArray providerList = requestHandler.optJSONArray("PROVIDER_LIST");
			criteria = new Criteria(Column.getColumn("ActivityRuleProviders", "VISIBILITY"), true, QueryConstants.EQUAL);
			if(profileID != null){
				criteria = criteria.and(new Criteria(Column.getColumn("ActivityMonitorProfile", "PROFILE_ID"), profileID, QueryConstants.EQUAL));
			}
			// A missing or empty PROVIDER_LIST adds no IN filter, so all visible providers pass.
			if(providerList != null && providerList.length() > 0){
				criteria = criteria.and(new Criteria(Column.getColumn("ActivityRuleProviders", "PROVIDER_ID"),JSONUtil.toLongArray(providerList), QueryConstants.IN));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return criteria;
	}
	
	@Override
	protected void postAction(ClientRequestHandler elaRequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) {
		try {
			JSONArray resultJsonArray = responseBuilder.getResponseJson().getJSONArray("response");
			// Skips the step when the response array has no first element, which includes an empty
			// result.
			if(!resultJsonArray.isNull(0)){
				// Loads every User_RuleExclude row in one query, then matches rows in memory for
				// each result, so there is no query per row.
				DataObject ruleToReportDobj = PersistenceDBUtil.getPersistence().get("User_RuleExclude", (Criteria) null);
				for (int i = 0; i < resultJsonArray.length(); i++) {
					JSONObject status = new JSONObject();
					status.put("onChanged", "showHideReport");
					JSONObject ruleDetails = resultJsonArray.getJSONObject(i);
					Criteria cri  = new Criteria(new Column("User_RuleExclude", "RULE_ID"), ruleDetails.get("ActivityRuleProviders_RULE_ID"), QueryConstants.EQUAL);
					cri  = cri.and(new Criteria(new Column("User_RuleExclude", "USER_ID"), elaRequestHandler.getUserID(), QueryConstants.EQUAL));
					// A matching row means this user has excluded the rule. For example, rule 7
					// with an exclusion row for (7, current user) becomes isChecked false with the
					// "show report" tooltip.
					Row reportRow = ruleToReportDobj.getRow("User_RuleExclude", cri);
					if(reportRow != null){
						status.put("isChecked", false);
						status.put("tooltip", "ember_corr_show_report");
					}else{
						status.put("isChecked", true);
						status.put("tooltip", "ember_corr_hide_report");
					}
					// Replaces the column value with a status object the client reads. Its
					// onChanged names the handler to call when the user toggles it.
					ruleDetails.put("ActivityRuleProviders_REPORT_ENABLED", status);
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so rows processed before the error keep their
			// status objects and the rest are left unchanged.
			e.printStackTrace();
		}
	}
	
	@Override
	protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// Returns IS_SYSTEMGENERATED under the alias ACTIVITY_RULE_SYS_GEN as the column for
		// key-based search conditions.
		return Column.getColumn("ActivityRuleProviders", "IS_SYSTEMGENERATED", "ACTIVITY_RULE_SYS_GEN");
	}
}
