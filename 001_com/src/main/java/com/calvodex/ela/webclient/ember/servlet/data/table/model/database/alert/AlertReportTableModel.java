/*
 * Supplies the alert report table. getDefaultCriteria limits EventLogReports to normal reports of
 * the requested log format, and optionally to one report group. Unless a system property enables
 * them, it also drops reports flagged ISADREPORT. Rows sort by IMP_REPORTNAME with the ascending
 * flag on. customizeSearchResults then runs a joined query for the page's report IDs and adds to
 * each JSON row its alert field list, its format name as LOGTYPE, and a HOST_TYPE of app or host.
 * getFormatNameForReportID resolves a report ID to a format name through the map built in that
 * pass.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.alert;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertReportTableModel extends BaseClientDBTableModel {
    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        try {
            // logType and repType come from the table request. A repType of All, in any letter
            // case, skips the group filter.
            String logType = requestHandler.getString("logType");
            String repType = requestHandler.getString("repType");
            // These formats are excluded from alerting. logTypeCrit also requires NAME to equal
            // logType, so asking for one of them, such as apache_logs, yields no rows.
            String[] notinAlerts = {"dhcp_linux","iis_w3cftp","apache_logs","iis_w3cweb","dhcp_windows"};

            Criteria cr1 = new Criteria(Column.getColumn("EventLogReports", "REP_TYPE"),"normal",QueryConstants.EQUAL);
            Criteria logTypeCrit = new Criteria(Column.getColumn("ReportsFormats", "NAME"),notinAlerts, QueryConstants.NOT_IN);
            logTypeCrit=logTypeCrit.and(new Criteria(Column.getColumn("ReportsFormats", "NAME"),logType, QueryConstants.EQUAL));

            Criteria cr6 = null;
            if (!repType.equalsIgnoreCase("All")){
                cr6 = new Criteria(Column.getColumn("EventLogReportGroups", "IMP_GROUP_NAME"),repType,QueryConstants.EQUAL);
            }

            Criteria crt =cr1.and(logTypeCrit);
            Criteria crtfin = (cr6 == null) ? crt : crt.and(cr6);

            // Boolean.valueOf of an unset property is false. Unless IS_SERVERREPORTS_SHOW is set
            // to true, only reports with ISADREPORT false remain.
            if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))){
                crtfin = crtfin.and(new Criteria(Column.getColumn("EventLogReports", "ISADREPORT"),
                        Boolean.valueOf(false), QueryConstants.EQUAL));
            }
            return crtfin;
        }
        catch(Exception e) {
            // Any failure prints the stack trace and returns null as the default criteria.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(com.adventnet.ds.query.Column.getColumn("EventLogReports","IMP_REPORTNAME"),true);
    }

    @Override
    protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        // IS_TRANSFORM_NEEDED is the column the base model's key-based search condition applies
        // to.
        return Column.getColumn("EventLogReports","IS_TRANSFORM_NEEDED");
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {

        try {
            ProductBundle.getInstance();
            // These are the IDs of the reports on this page. optLong turns a missing
            // EventLogReports_IMPID into 0.
            List<Long> reportIDList = new ArrayList<>();
            for(int i=0;i<resultJsonArray.length();i++){
                JSONObject eachRow = resultJsonArray.getJSONObject(i);
                Long reportID = eachRow.optLong("EventLogReports_IMPID");
                reportIDList.add(reportID);
            }
            // Every FORMATNAME in FormatDetails is collected. A report whose format name is in
            // this list is marked app instead of host.
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("FormatDetails"));
            query.addSelectColumn(Column.getColumn(null, "*"));
            DataObject formatDetailsdoo = PersistenceDBUtil.getPersistence().get(query);
            Iterator dooItr = formatDetailsdoo.getRows("FormatDetails");
            List<String> formatDetailsNamesList = new ArrayList<>();
            while(dooItr.hasNext()){
                Row row = (Row)dooItr.next();
                formatDetailsNamesList.add((String) row.get("FORMATNAME"));
            }

            // One query loads the page's reports together with their fields, groups and formats
            // through left joins. The loops below then read only from this DataObject, and reports
            // without fields still come back.
            query = new SelectQueryImpl(Table.getTable("EventLogReports"));
            Join join1 = new Join(Table.getTable("EventLogReports"), Table.getTable("ReportFields"),
                    new String[]{"IMPID"}, new String[]{"IMPID"}, Join.LEFT_JOIN);
            Join join2 = new Join(Table.getTable("EventLogReports"), Table.getTable("EventLogReportGroups"),
                    new String[]{"IMPGROUPID"}, new String[]{"IMPGROUPID"}, Join.LEFT_JOIN);
            Join join3 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("ReportsFormats"),
                    new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
            query.addJoin(join1);
            query.addJoin(join2);
            query.addJoin(join3);
            query.addSelectColumn(Column.getColumn(null, "*"));
            Criteria reportCrit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportIDList.toArray(new Long[0]), QueryConstants.IN);
            query.setCriteria(reportCrit);
            DataObject doo = PersistenceDBUtil.getPersistence().get(query);
            // Walks each format to the groups with its FORMAT_ID, then to the reports with each
            // group's IMPGROUPID, to build parentMap. Only formats reached through the joined page
            // reports appear in it.
            Iterator tempItr = doo.getRows("ReportsFormats");
            // Maps each report format name to the IDs of the reports belonging to it
            Map<String,List<Long>> parentMap = new HashMap<>();
            while(tempItr.hasNext()){
                Row tempRow = (Row)tempItr.next();
                List<Long> IDsList = new ArrayList<>();
                Iterator groupItr = doo.getRows("EventLogReportGroups",new Criteria(Column.getColumn("EventLogReportGroups", "FORMAT_ID"), (Long)tempRow.get("FORMAT_ID"), QueryConstants.EQUAL));
                while(groupItr.hasNext()){
                    Row groupRow = (Row)groupItr.next();
                    Iterator reportIr = doo.getRows("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"), (Long)groupRow.get("IMPGROUPID"), QueryConstants.EQUAL));
                    while(reportIr.hasNext()){
                        Row reportRow = (Row)reportIr.next();
                        IDsList.add((Long) reportRow.get("IMPID"));
                    }
                }
                parentMap.put((String) tempRow.get("NAME"),IDsList);
            }
            for(int i=0;i<resultJsonArray.length();i++){
                JSONObject eachRow = resultJsonArray.getJSONObject(i);
                Long reportID = eachRow.optLong("EventLogReports_IMPID");
                // Only the ReportFields rows of this report whose IS_ALERT_FIELD is true
                // contribute names.
                Iterator it = doo.getRows("ReportFields",new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
                ArrayList<String> reportFieldsArray = new ArrayList<>();
                while(it.hasNext()) {
                    Row row = (Row) it.next();
                    if((Boolean)row.get("IS_ALERT_FIELD")){
                        reportFieldsArray.add((String)row.get("FIELD_NAME"));
                    }
                }
                // ALERTSEVERITY is always appended last. A report with alert fields SOURCE and
                // EVENTID gets 'SOURCE:EVENTID:ALERTSEVERITY', and one with none gets just
                // 'ALERTSEVERITY'.
                reportFieldsArray.add("ALERTSEVERITY");
                eachRow.put("EventLogReports_ALERTFIELDS",String.join(":", reportFieldsArray));
                // A report that is missing from parentMap gets a null LOGTYPE.
                String tempLogType = this.getFormatNameForReportID(parentMap,reportID);
                eachRow.put("EventLogReports_LOGTYPE",tempLogType);
                if(formatDetailsNamesList.contains(tempLogType)){
                    eachRow.put("EventLogReports_HOST_TYPE","app");
                }
                else{
                    eachRow.put("EventLogReports_HOST_TYPE","host");
                }
            }
        }
        catch(Exception e){
            // Failures are only printed, and the array is returned with the rows enriched before
            // the exception.
            e.printStackTrace();
        }
        return resultJsonArray;
    }
    /**
     * Scans the map's entries in order and returns the first format whose ID list holds reportID.
     * HashMap order decides which name wins if an ID is listed under several.
     */
    private String getFormatNameForReportID(Map<String, List<Long>> map, Long reportID) {
        for (Map.Entry<String, List<Long>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<Long> values = entry.getValue();
            if (values.contains(reportID)) {
                return key;
            }
        }
        return null; // Return null if the report ID is not found in any of the values
    }
}
