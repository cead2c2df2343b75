/*
 * Lists the report formats of one module. The default criteria keep formats of the request's
 * MODULE_ID that have IS_REPORTS_AVAILABLE set to true. After the search, each row's name is
 * localized. Rows that have a format ID also get an "enabled/total" count of the requesting user's
 * report groups in that format. Each such row costs one grouped query. Errors are printed, and the
 * array is returned with whatever rows were already updated.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportsManagementEmberTableModel extends BaseClientDBTableModel {

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        Criteria baseCri = new Criteria(Column.getColumn("ReportsFormats","MODULE_ID"), requestHandler.getString("MODULE_ID"), QueryConstants.EQUAL);
        baseCri = baseCri.and(new Criteria(Column.getColumn("ReportsFormats","IS_REPORTS_AVAILABLE"), true, QueryConstants.EQUAL));
      	return baseCri;
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler,
                                               EmberTableRequestHandler requestHandler,
                                               JSONArray resultJsonArray) throws BaseStatusCode {
        try {
            ProductBundle i18n = ProductBundle.getInstance();
            for(int i=0;i<resultJsonArray.length();i++){
                JSONObject eachRow = resultJsonArray.getJSONObject(i);
                // ReportsFormats_NAME holds a resource key. The translated text goes into
                // DISPLAY_NAME, and then NAME is overwritten with the same text, so the key is no
                // longer in the row afterwards.
                eachRow.put("ReportsFormats_DISPLAY_NAME", i18n.getString(eachRow.getString("ReportsFormats_NAME")));
                eachRow.put("ReportsFormats_NAME", eachRow.getString("ReportsFormats_DISPLAY_NAME"));

                // optLong returns 0 when the field is missing or not a number, and such rows get
                // no group count.
                Long formatID = eachRow.optLong("ReportsFormats_FORMAT_ID");
                if(formatID != 0){
                    int total = 0;
                    int enabled = 0;
                    SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
                    Join join1= new Join(Table.getTable("EventLogReportGroups"), Table.getTable("UserEventLogReportGroups"), new String[] {"IMPGROUPID"}, new String[] {"IMPGROUPID"}, Join.LEFT_JOIN);
                    Join join2= new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"), new String[] {"IMPGROUPID"}, new String[] {"IMPGROUPID"}, Join.LEFT_JOIN);
                    query.addJoin(join1);
                    query.addJoin(join2);
                    query.addSelectColumn(Column.getColumn(null, "*"));

                    Criteria reportCrit = new Criteria(Column.getColumn("EventLogReportGroups", "FORMAT_ID"), formatID, QueryConstants.EQUAL);
                    // Limits the groups to those with a UserEventLogReportGroups mapping for the
                    // requesting user.
                    reportCrit = reportCrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), elarequestHandler.getUserID(), QueryConstants.EQUAL));
                    // Boolean.valueOf gives false when the property is unset or not "true" in any
                    // letter case. In that case only groups whose reports have ISADREPORT set to
                    // false are counted.
                    if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))){
                        reportCrit = reportCrit.and(new Criteria(Column.getColumn("EventLogReports","ISADREPORT"), false, QueryConstants.EQUAL));
                    }
                    query.setCriteria(reportCrit);
                    DataObject doo = PersistenceDBUtil.getPersistence().get(query);
                    Iterator it = doo.getRows("EventLogReportGroups");

                    while(it.hasNext()){
                        total++;
                        Row r = (Row) it.next();
                        Long groupID = (Long) r.get("IMPGROUPID");
                        Criteria groupcrit = new Criteria(Column.getColumn("UserEventLogReportGroups","IMPGROUPID"), groupID, QueryConstants.EQUAL);
                        Iterator userGroupIT = doo.getRows("UserEventLogReportGroups",groupcrit);
                        // A group counts as enabled unless the user's mapping has IS_ENABLED set
                        // to false. A group without a mapping row also counts as enabled.
                        if(userGroupIT.hasNext()){
                            Row userGroupRow = (Row) userGroupIT.next();
                            boolean isEnabled = (Boolean) userGroupRow.get("IS_ENABLED");
                            if(!isEnabled){
                                continue;
                            }
                        }
                        enabled++;
                    }
                    // Written as enabled over total; for example, 3 enabled out of 5 groups gives
                    // "3/5".
                    eachRow.put("ReportsFormats_REPORT_GROUPS_COUNT",  String.valueOf(enabled).concat("/").concat(String.valueOf(total)));
                }
            }
        }
        catch (Exception e){
            // A failure stops the loop, so the remaining rows keep their untranslated names and
            // get no group count.
            e.printStackTrace();
        }
        return resultJsonArray;
    }

}
