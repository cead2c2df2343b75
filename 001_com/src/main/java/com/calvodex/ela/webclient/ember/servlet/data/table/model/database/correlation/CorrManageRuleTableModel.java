/*
 * Lists correlation rules of TYPE 1 that are not in the omitted-rule list, optionally narrowed to
 * a category and to an explicit set of rule IDs, sorted by RULE_ID descending. postAction then
 * looks up User_RuleExclude for the current user and replaces each rule's REPORT_ENABLED value
 * with a toggle object saying whether the report is shown or hidden.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.correlation;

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
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrManageRuleTableModel extends BaseClientDBTableModel {

    @Override
    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        Column searchColumn = Column.getColumn("CorrRuleInfo", "RULE_ID");
        return searchColumn;
    }

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        Criteria criteria = null;
        try {
            // Both filters are optional; an absent CATEGORY_ID or RULE_LIST simply adds no
            // condition.
            Long categoryID = requestHandler.getOptLong("CATEGORY_ID", null);
            JSONArray ruleIDs = requestHandler.optJSONArray("RULE_LIST");
            criteria = new Criteria(Column.getColumn("CorrRuleInfo", "TYPE"), Integer.valueOf(1), QueryConstants.EQUAL);
            // Rules returned by getOmitedRules are always excluded, whatever other filters apply.
            criteria = criteria.and(new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), CorrelationUtil.getOmitedRules(), QueryConstants.NOT_IN));
            if (categoryID != null) {
                criteria = criteria.and(new Criteria(Column.getColumn("CorrRuleInfo", "CATEGORY_ID"), categoryID, QueryConstants.EQUAL));
            }
            // An empty RULE_LIST adds no IN clause, so it means all matching rules, not none.
            if (ruleIDs != null && ruleIDs.length() > 0) {
                criteria = criteria.and(new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), JSONUtil.toLongArray(ruleIDs), QueryConstants.IN));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed request parameter is rethrown unchecked, so the query never runs with
            // half-built criteria.
            throw new IllegalArgumentException(e);
        }
        return criteria;
    }

    @Override
    protected void postAction(ClientRequestHandler elaRequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) {
        try {

            if (responseBuilder.getResponseJson().has("response")) {
                JSONArray resultJsonArray = responseBuilder.getResponseJson().getJSONArray("response");
                // isNull(0) is true for an empty array as well, which skips the exclusion lookup
                // when there are no rows.
                if (!resultJsonArray.isNull(0)) {
                    // Reads exclusions for all users and rules at once; each rule is matched
                    // against it in memory by rule ID and current user.
                    DataObject ruleToReportDobj = PersistenceDBUtil.getPersistence().get("User_RuleExclude", (Criteria) null);
                    for (int i = 0; i < resultJsonArray.length(); i++) {

                        // Holds the toggle state sent to the client: the change action name,
                        // whether it is checked, and a tooltip key.
                        JSONObject status = new JSONObject();
                        status.put("onChanged", "showHideCorrReport");
                        JSONObject ruleDetails = resultJsonArray.getJSONObject(i);
                        Criteria cri = new Criteria(new Column("User_RuleExclude", "RULE_ID"), ruleDetails.get("CorrRuleInfo_RULE_ID"), QueryConstants.EQUAL);
                        cri = cri.and(new Criteria(new Column("User_RuleExclude", "USER_ID"), elaRequestHandler.getUserID(), QueryConstants.EQUAL));
                        Row  reportRow = ruleToReportDobj.getRow("User_RuleExclude", cri);
                        // An exclusion row means this user hid the rule's report, so the box is
                        // unchecked and the tooltip offers to show it; without one it is checked
                        // and offers to hide.
                        if(reportRow != null) {
                            status.put("isChecked", false);
                            status.put("tooltip", "ember_corr_show_report");
                        } else {
                            status.put("isChecked", true);
                            status.put("tooltip", "ember_corr_hide_report");
                        }
                        // Overwrites the REPORT_ENABLED column value with the status object.
                        ruleDetails.put("CorrRuleInfo_REPORT_ENABLED", status);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        // false sorts descending, so the highest rule IDs appear first.
        SortColumn msgColumn = new SortColumn(Column.getColumn("CorrRuleInfo", "RULE_ID"), false);
        return msgColumn;
    }

    @Override
    protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        // IS_SYSTEMGENERATED is returned under the alias CORR_RULE_SYS_GEN for key-based search
        // conditions.
        return Column.getColumn("CorrRuleInfo", "IS_SYSTEMGENERATED", "CORR_RULE_SYS_GEN");
    }
}
