/*
 * Lists correlation actions that are not system generated, sorted and searched by DISPLAY_NAME.
 * After the response is built, postAction reads the whole CorrConfiguredActions table once and,
 * for each returned action, counts the distinct rules it is configured in. That count is written
 * as a localized usage text, and deletion is allowed only for actions no rule uses.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.correlation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorrManageActionTableModel extends BaseClientDBTableModel {
    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(Column.getColumn("CorrActionInfo", "DISPLAY_NAME"), true);
    }

    @Override
    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return Column.getColumn("CorrActionInfo", "DISPLAY_NAME");
    }

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // Restricts the list to actions whose IS_SYSTEMGENERATED is false.
        return new Criteria(Column.getColumn("CorrActionInfo", "IS_SYSTEMGENERATED"), false, QueryConstants.EQUAL);
    }

    @Override
    protected void postAction(ClientRequestHandler elaRequestHandler, EmberTableRequestHandler requestHandler, ResponseBuilder responseBuilder) {
        try {
            // postAction edits the finished response JSON in place; a response without a
            // "response" key is left untouched.
            if (responseBuilder.getResponseJson().has("response")) {
                JSONArray resultJsonArray = responseBuilder.getResponseJson().getJSONArray("response");
                // isNull(0) is also true for an empty array, since a missing index reads as null,
                // so no database read happens when no rows came back.
                if (!resultJsonArray.isNull(0)) {
                    // A null criteria fetches every configured-action row in one read; each
                    // action's rows are then picked out in memory below instead of querying once
                    // per row.
                    DataObject configuredActionDobj = PersistenceDBUtil.getPersistence().get("CorrConfiguredActions", (Criteria) null);

                    for (int i = 0; i < resultJsonArray.length(); i++) {

                        JSONObject columnValue = resultJsonArray.getJSONObject(i);
                        // A set keeps the count distinct: rows (action A, rule 5), (A, 5), (A, 7)
                        // give two rules, not three.
                        Set<Long> selectedRuleIDs = new HashSet<>();

                        Long actionID = columnValue.getLong("CorrActionInfo_ACTION_ID");
                        Criteria actionCriteria = new Criteria(new Column("CorrConfiguredActions", "ACTION_ID"), actionID, QueryConstants.EQUAL);
                        Iterator itr = configuredActionDobj.getRows("CorrConfiguredActions", actionCriteria);
                        while (itr.hasNext()) {
                            Row row = (Row) itr.next();
                            Long ruleID =  (Long)row.get("RULE_ID");
                            if (!selectedRuleIDs.contains(ruleID)) {
                                selectedRuleIDs.add(ruleID);
                            }
                        }

                        // For two rules this becomes "2 " followed by the bundle text for
                        // ela.rules.
                        columnValue.put("CorrActionInfo_USEDIN", selectedRuleIDs.size() + " " + ProductBundle.getInstance().getString("ela.rules"));
                        // Deletion starts enabled and is switched off once at least one rule uses
                        // the action, so an action in use cannot be offered for deletion.
                        columnValue.put("CorrActionInfo_DELETE_ENABLED", true);
                        if(selectedRuleIDs.size()>0) {
                            columnValue.put("CorrActionInfo_DELETE_ENABLED", false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, leaving rows after the failing one without usage or delete
            // fields.
            e.printStackTrace();
        }

    }
}
