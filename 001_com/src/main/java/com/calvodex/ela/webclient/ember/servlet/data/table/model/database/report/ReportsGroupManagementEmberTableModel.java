/*
 * Builds the table of event log report groups for one report format and the current user, then
 * rewrites each row before it is returned. getDefaultCriteria limits the base query to the
 * FORMAT_ID sent in the table request and to the user's group rows. customizeSearchResults then
 * handles each row in turn. Rows without a group id pass through unchanged. For each grouped row
 * it runs one extra database query and adds the user's enable flag and an "enabled/total" report
 * count. It drops groups that end up with no reports.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportsGroupManagementEmberTableModel extends BaseClientDBTableModel {

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // getLong can throw BaseStatusCode, which this method declares, so a missing or malformed
        // FORMAT_ID fails the request instead of widening the result.
        Criteria crit = new Criteria(Column.getColumn("ReportsFormats","FORMAT_ID"),requestHandler.getLong("FORMAT_ID"), QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups","USER_ID"),elarequestHandler.getUserID(),QueryConstants.EQUAL));
        return crit;
    }


    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
        JSONArray outputResult = new JSONArray();
        try {
            for (int i = 0; i < resultJsonArray.length(); i++) {
                JSONObject eachRow = resultJsonArray.getJSONObject(i);
                // optLong gives 0 when the key is absent or not numeric, so such rows are kept as
                // they are, with no count or flag added.
                Long groupID = eachRow.optLong("EventLogReportGroups_IMPGROUPID");
                if (groupID == 0) {
                    outputResult.put(eachRow);
                } else {
                    int total = 0;
                    int enabled = 0;
                    SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
                    // Every join is a left join, so the group row is fetched even when no report
                    // or user setting exists for it.
                    Join join1 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"),
                            new String[]{"IMPGROUPID"},
                            new String[]{"IMPGROUPID"},
                            Join.LEFT_JOIN);
                    Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("UserEventLogReportGroups"),
                            new String[]{"IMPGROUPID"},
                            new String[]{"IMPGROUPID"},
                            Join.LEFT_JOIN);
                    Join join3 = new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"),
                            new String[]{"IMPID"},
                            new String[]{"IMPID"},
                            Join.LEFT_JOIN);
                    query.addJoin(join1);
                    query.addJoin(join2);
                    query.addJoin(join3);
                    // Selecting all columns loads rows of all four tables into one DataObject. The
                    // later getRows calls filter those rows in memory rather than querying again.
                    query.addSelectColumn(Column.getColumn(null, "*"));
                    Criteria reportCrit = new Criteria(Column.getColumn("EventLogReportGroups", "IMPGROUPID"),groupID, QueryConstants.EQUAL);
                    // This condition sits in the WHERE clause, so under SQL rules a report with no
                    // UserEventLogReports row gets NULL here and is not returned.
                    reportCrit = reportCrit.and(new Criteria(Column.getColumn("UserEventLogReports","USER_ID"),elarequestHandler.getUserID(),QueryConstants.EQUAL));
                    // Boolean.valueOf yields false for an unset property, so reports with
                    // ISADREPORT true are excluded unless the property is set to "true" in any
                    // letter case.
                    if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))) {
                        reportCrit = reportCrit.and(new Criteria(Column.getColumn("EventLogReports","ISADREPORT"),false, QueryConstants.EQUAL));
                    }
                    query.setCriteria(reportCrit);
                    DataObject doo = PersistenceDBUtil.getPersistence().get(query);
                    Criteria groupcrit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), groupID, QueryConstants.EQUAL);
                    groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups","USER_ID"),elarequestHandler.getUserID(),QueryConstants.EQUAL));
                    // The user condition is repeated because the joined rows can hold other users'
                    // group settings.
                    Iterator userGroupIT = doo.getRows("UserEventLogReportGroups", groupcrit);
                    // With no user group row, the group is reported as enabled.
                    boolean isEnabled = true;
                    if (userGroupIT.hasNext()) {
                        Row userGroupRow = (Row) userGroupIT.next();
                        isEnabled = (Boolean) userGroupRow.get("IS_ENABLED");
                    }
                    eachRow.put("EventLogReportGroups_ENABLE_DISABLE_GROUP",isEnabled);
                    // total counts every report row the query returned for this group and user.
                    Iterator it = doo.getRows("EventLogReports");
                    while (it.hasNext()) {
                        total++;
                        Row r = (Row) it.next();
                        Long reportID = (Long) r.get("IMPID");
                        Criteria reportcrit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
                        Iterator reportIT = doo.getRows("UserEventLogReports", reportcrit);
                        // A report counts as enabled unless its user row explicitly says
                        // IS_ENABLED false.
                        if (reportIT.hasNext()) {
                            Row reportRow = (Row) reportIT.next();
                            boolean isreportEnabled = (Boolean) reportRow.get("IS_ENABLED");
                            if (!isreportEnabled) {
                                continue;
                            }
                        }
                        enabled++;
                    }
                    // For example, 5 reports of which 2 are disabled for the user give "3/5".
                    eachRow.put("EventLogReportGroups_REPORTS_COUNT", String.valueOf(enabled).concat("/").concat(String.valueOf(total)));
                    // Groups whose query returned no reports are left out, so the output can hold
                    // fewer rows than the input.
                    if (total > 0) {
                        outputResult.put(eachRow);
                    }
                }
            }

        }catch (Exception e){
            // Any failure stops the loop and is passed on to the caller.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return outputResult;
    }
}
