/*
 * Creates, copies, edits, shares and deletes custom event-log reports, and serves the field, group
 * and detail data the report editor needs. Requests arrive as JSON. addReport and updateReport
 * route into createCustomReport (new or edit mode) or copyCustomReport, which build an
 * EventLogReports row plus child rows for views, fields, multi-report links and host or host-group
 * scopes in one DataObject and persist it with one add or update call. getReportDO loads a report
 * with all its child tables through left joins, and getReportDetail turns that back into the keys
 * the create path reads. Results reach the caller through the ResponseBuilder, while the int
 * return value carries a status, 0 on success.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.dashboard.constants.DashboardModules;
import com.calvodex.ela.server.reports.client.util.CustomReportDefaultDetails;
import com.calvodex.ela.server.reports.criteria.CriteriaGroup;
import com.calvodex.ela.server.reports.criteria.CriteriaHandler;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.utils.ReportsPermissionHandler;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and a logger; no request state is kept between calls, so each method
 * works solely from its JSON argument and the database.
 */
public class ReportManagementManager {

    private static final Logger LOGGER= Logger.getLogger(ReportManagementManager.class.getName());

    /**
     * Rejects a name already used by a custom report with status 4001 before any write, then
     * copies when the request names a source REPORTID and creates otherwise. Predefined reports
     * are left out of the name check, so a custom report may share a predefined report's name. The
     * ADDED audit entry is committed only after the copy or create call returns without throwing.
     */
    public static int addReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws DataAccessException, JSONException, IOException, BaseStatusCode{

        JSONObject reportDetails=reqJsonObject.optJSONObject("CUSTOM_REPORT_DETAILS");
        // Create requests nest their fields under CUSTOM_REPORT_DETAILS while copy requests carry
        // CREPORTNAME at the top level, so the name is read from whichever shape arrived.
        String reportName=reportDetails!=null?reportDetails.optString("CREPORTNAME",null):reqJsonObject.optString("CREPORTNAME",null);
		Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"), reportName, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "IS_PREDEFINED"), false, QueryConstants.EQUAL));
        DataObject doo = PersistenceDBUtil.getPersistence().get("EventLogReports", crit);
        if(!doo.isEmpty()){
            return 4001;
        }

        // copyCustomReport reads its fields from the top level of the request, createCustomReport
        // from CUSTOM_REPORT_DETAILS; the presence of REPORTID alone decides the path.
        if(reqJsonObject.has("REPORTID")) {
            copyCustomReport(reqJsonObject, responseBuilder,userID);
        }
        else {
            createCustomReport(reqJsonObject,responseBuilder, true,userID);
        }

        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.REPORT, AuditEntry.ActionType.ADDED),reportName).commitEntry();
        return 0;
    }

    	/**
    	 * Either marks the report shared to every login or reconciles its user list with the
    	 * requested one. The SHARED_TO_ALL flag is written first in both branches, then per-user
    	 * permission rows are adjusted through ReportsPermissionHandler. Any exception after the
    	 * demo check is caught and printed, and the method returns 1.
    	 */
    	public static int shareReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder,Long userId) throws JSONException, BaseStatusCode {
		// Demo installations refuse sharing outright with ACCESS_DENIED, before any query runs.
		if (CommonUtil.isDemo()) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		}

		ArrayList<Long> selUsrIds=new ArrayList<Long>();
        ArrayList<Long> existingUsrID = new ArrayList<Long>();
		ArrayList<Long> removeuser=new ArrayList<Long>();
		ArrayList<Long> addUser=new ArrayList<Long>();
        // optLong yields 0 when REPORTID is missing, so the update criteria then match IMPID 0.
        Long reportID=reqJsonObject.optLong("REPORTID");
        JSONObject result = new JSONObject();
        try {

		UpdateQueryImpl u=new UpdateQueryImpl("EventLogReports");

		if(reqJsonObject.optBoolean("SHAREAll")){

			u.setCriteria(new Criteria( new Column("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
			u.setUpdateColumn("SHARED_TO_ALL", true);
			DataAccess.update(u);


            // Every row in AaaLogin is read, so all login users, including any that already hold
            // the report, are passed to assignReporttoUser.
            SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("AaaLogin"));
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            DataObject allUser = DataAccess.get(selectQuery);
            java.util.Iterator<?> usrItr = allUser.getRows("AaaLogin");
            while (usrItr.hasNext())
            {
                Row r = (Row) usrItr.next();
                selUsrIds.add((Long) r.get("USER_ID"));
            }

            for(int i=0;i<selUsrIds.size();i++) {
                ReportsPermissionHandler.assignReporttoUser(reportID, selUsrIds.get(i),false);
            }
		}else{

			u.setCriteria(new Criteria( new Column("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
			u.setUpdateColumn("SHARED_TO_ALL", false);
			DataAccess.update(u);



			// An absent userIds array is treated as an empty selection, which leaves only the
			// caller selected.
			JSONArray userIdList = reqJsonObject.optJSONArray("userIds");
            if(userIdList != null){
			for(int  i=0;i<userIdList.length();i++){
				selUsrIds.add(userIdList.getLong(i));
			}
            }

			// The caller is always part of the selection, so the reconciliation below never
			// removes the caller's own access.
			selUsrIds.add(userId);

            SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("UserEventLogReports"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            DataObject alreadyShared = PersistenceDBUtil.getPersistence().get(selectQuery);
            java.util.Iterator<?> sharedIT = alreadyShared.getRows("UserEventLogReports");
            while (sharedIT.hasNext())
            {
                Row r = (Row) sharedIT.next();
                existingUsrID.add((Long) r.get("USER_ID"));
            }


            // Two set differences drive the change: users holding the report but not selected lose
            // it, and selected users not yet holding it gain it. For example, existing {1, 2, 3},
            // requested {2, 4} and caller 5 give addUser {4, 5} and removeuser {1, 3}, and user 2
            // is untouched.
            removeuser=new ArrayList<Long>(existingUsrID);
            addUser=new ArrayList<Long>(selUsrIds);
           	removeuser.removeAll(selUsrIds);
           	addUser.removeAll(existingUsrID);

            for(int i=0;i<addUser.size();i++){
               ReportsPermissionHandler.assignReporttoUser(reportID,addUser.get(i),false);
            }

            for(int i=0;i<removeuser.size();i++){
               ReportsPermissionHandler.removeReporttoUser(reportID,removeuser.get(i));
            }

		}
            // The success response echoes the report ID with a localized message, and the SHARED
            // audit entry is committed with the report's current name.
            result.put("REPORTID",reportID);
            result.put("STATUS_MSG",ProductBundle.getInstance().getString("ember_reports_custom_shared_success"));
            responseBuilder.setResponse(result);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.REPORT, AuditEntry.ActionType.SHARED),ReportsUtil.getReportName(reportID)).commitEntry();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("STATUS_MSG",ProductBundle.getInstance().getString("ember_reports_custom_shared_fail"));
            return 1;
        }

		return 0;
		}

    /**
     * Builds or rewrites a custom report from CUSTOM_REPORT_DETAILS. With isNew it starts from an
     * empty DataObject and a fresh EventLogReports row; otherwise it loads the report with all
     * child rows through getReportDO, strips the old child rows with removeOldReportDetails and
     * reuses the same report row. Header columns, criteria, type-specific view rows and host scope
     * rows are then added to that one DataObject, which is written with a single add or update,
     * and the caller is granted the report before its ID is returned in the response.
     */
    private static void createCustomReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder, boolean isNew,Long userID) throws DataAccessException, JSONException, BaseStatusCode {

        JSONObject reportDetails=reqJsonObject.getJSONObject("CUSTOM_REPORT_DETAILS");
        JSONObject filters = null;
        JSONObject deviceList = null;
        String reportName=reportDetails.optString("CREPORTNAME",null);
        // getLong makes CREPORTGROUP mandatory; 0 signals that the group is given by name instead
        // of by ID.
        Long groupID=reportDetails.getLong("CREPORTGROUP");
        String type=reportDetails.optString("CREPORTTYPE");
        // CREPORTCRITERIA and PRESELECTDEVICES arrive as JSON text, not as nested objects, and an
        // empty or missing string leaves the matching local null.
        if(!reportDetails.optString("CREPORTCRITERIA").isEmpty()){
            filters = new JSONObject(reportDetails.optString("CREPORTCRITERIA"));
        }
        if(!reportDetails.optString("PRESELECTDEVICES").isEmpty()){
            deviceList = new JSONObject(reportDetails.optString("PRESELECTDEVICES"));
        }
        DataObject doo = null;


        // A zero group ID means the request named a group rather than picked one, so the ID is
        // resolved from CREPORTGROUPNAME through ReportsUtil.getReportGroupID.
        if(groupID==0){
            String creportGroup=reportDetails.optString("CREPORTGROUPNAME",null);
            groupID= ReportsUtil.getReportGroupID(creportGroup);
        }

        Row reportRow=null;

        if(isNew){
            // A new report starts from an empty DataObject, so every row added below is inserted
            // by the single add call at the end.
            doo = PersistenceDBUtil.getPersistence().constructDataObject();
            reportRow=new Row("EventLogReports");
        }
        else{
            // Edit mode needs REPORTID at the top level of the request, outside
            // CUSTOM_REPORT_DETAILS.
            Long reportID=reqJsonObject.getLong("REPORTID");
            doo=getReportDO(reportID);
            reportRow=doo.getFirstRow("EventLogReports");
            // Old child rows are deleted from the loaded DataObject before any new ones are added,
            // so the single update call below replaces them. The old REP_TYPE is passed so that an
            // unchanged tabular report keeps its field and view rows.
            removeOldReportDetails(doo,reportID,type,(String)reportRow.get("REP_TYPE"));
            // The cached table structure for this report, keyed by "7008:" plus the report ID, is
            // dropped so the next read rebuilds it from the changed definition.
            ClientTableStructure.removeTableStructureFromCache("7008:"+reportID);
        }
		reportRow.set("IMP_REPORTNAME",reportName);
		// The description is set to the report name as well; no separate description is taken from
		// the request.
		reportRow.set("IMP_REPORT_DESC",reportName);
		reportRow.set("IMPGROUPID",groupID);
		reportRow.set("IS_PREDEFINED",false);
        // Filters are normalized through CriteriaHandler and turned into a query string; the
        // string goes to REPORTCRITERIA and the handler's JSON to ALERTCRITERIA. Without filters,
        // or when parseQuery returns null, the literal TOBEREMOVED and an empty JSON object are
        // stored.
        if(filters != null){
            CriteriaHandler ch = CriteriaHandler.populate(filters);
            String query = ReportsQueryBuilder.parseQuery(ch.getJSON());
            if(query != null){
                reportRow.set("REPORTCRITERIA",query);
                reportRow.set("ALERTCRITERIA",ch.getJSON());
                LOGGER.info("Copy Report : "+ reportName+" Criteria : "+query);
                LOGGER.info("Alert Criteria : " + ch.getJSON().toString());
            }
            else{
                reportRow.set("REPORTCRITERIA","TOBEREMOVED");
                reportRow.set("ALERTCRITERIA","{}");
            }
        }else{
            reportRow.set("REPORTCRITERIA","TOBEREMOVED");
            reportRow.set("ALERTCRITERIA","{}");
        }

        // The editor's type name maps onto REP_TYPE: MultiReportView to multi, SummaryView and
        // PivotView both to top, and TabularView to normal. Any other type value adds no view rows
        // and sets no REP_TYPE here.
        if(type.equals("MultiReportView")){
            reportRow.set("REP_TYPE","multi");
            // Each referenced report becomes a MultiReportViewMapping row whose ORDER is its
            // position in REPORT_IDS, so REPORT_IDS [12, 7] stores 12 at order 0 and 7 at order 1.
            // The rows take IMPID from the report row in the same DataObject and are written
            // together with it.
            JSONArray reportsList = reportDetails.getJSONArray("REPORT_IDS");
            for(int i=0;i<reportsList.length();i++){
                Long reportID=reportsList.getLong(i);
                Row r=new Row("MultiReportViewMapping");
                r.set("REPORT_ID",reportRow.get("IMPID"));
                r.set("REFERENCE_REPORT_ID",reportID);
                r.set("ORDER",i);
                doo.addRow(r);
            }
        }
        else if(type.equals("SummaryView")){
            reportRow.set("REP_TYPE","top");
          // A summary report is one ReportsViews row named after the report plus one
          // ReportsViewsRows row per summary field, ordered by position in SUMMARY_FIELDS. It has
          // no ReportsViewsColumn rows, which is how getReportDetail tells it apart from a pivot.
          JSONArray fieldList = reportDetails.getJSONArray("SUMMARY_FIELDS");

              Row viewRow=new Row("ReportsViews");
              viewRow.set("IMPID",reportRow.get("IMPID"));
              viewRow.set("NAME",reportName);
              viewRow.set("DISPLAY_NAME",reportName);
              viewRow.set("IS_PREDEFINED",false);

              doo.addRow(viewRow);

              for(int i=0; i<fieldList.length();i++){
                  String fieldID=fieldList.optString(i, null);
                  Row r=new Row("ReportsViewsRows");
                  r.set("VIEW_ID",viewRow.get("VIEW_ID"));
                  r.set("FIELD_NAME",fieldID);
                  r.set("ORDER",i);
                  doo.addRow(r);
              }
        }
        else if(type.equals("TabularView")){
            // Default views from CustomReportDefaultDetails are added for a new tabular report and
            // for an edit that turns another type into tabular. An edit of a report that is
            // already normal adds nothing, because removeOldReportDetails kept its existing
            // ReportFields and ReportsViews rows in that case.
            String oldReportType=null;
            if(!isNew) {
                oldReportType=(String)reportRow.get("REP_TYPE");
                if(type.equalsIgnoreCase("TabularView") && oldReportType.equalsIgnoreCase("normal")) {
                    
                }
                else {
                    CustomReportDefaultDetails crd = CustomReportDefaultDetails.getInstance();
                    crd.getCustomReportViews(doo, reportRow.get("IMPID"));
                }
            }
            else {
                CustomReportDefaultDetails crd = CustomReportDefaultDetails.getInstance();
                crd.getCustomReportViews(doo, reportRow.get("IMPID"));
            }
                // REP_TYPE is set only after the old value was read above, since that read decides
                // whether default views are needed.
                reportRow.set("REP_TYPE","normal");

        }
        else if(type.equals("PivotView")){
            // A pivot report is one MATRIX view with exactly one row field and one column field,
            // each at ORDER 1, plus one ReportsViewsColumnValues row per listed value, ordered by
            // its index in VALUES.
            reportRow.set("REP_TYPE","top");
            JSONObject fieldList = reportDetails.getJSONObject("PIVOT_FIELDS");


            Row viewRow=new Row("ReportsViews");
            viewRow.set("IMPID",reportRow.get("IMPID"));
            viewRow.set("NAME",reportName);
            viewRow.set("DISPLAY_NAME",reportName);
            viewRow.set("IS_PREDEFINED",false);
            viewRow.set("VIEW_TYPE","MATRIX");
            doo.addRow(viewRow);

            Row r=new Row("ReportsViewsRows");
            r.set("VIEW_ID",viewRow.get("VIEW_ID"));
            r.set("FIELD_NAME",fieldList.optString("ROW_FIELD", null));
            r.set("ORDER",1);
            doo.addRow(r);

            Row newC=new Row("ReportsViewsColumn");
            newC.set("VIEW_ID",viewRow.get("VIEW_ID"));
            newC.set("FIELD_NAME",fieldList.optString("COLUMN_FIELD", null));
            newC.set("ORDER",1);
            doo.addRow(newC);

            JSONArray values = fieldList.getJSONArray("VALUES");
            // When the column field is SEVERITY, the values are first passed through
            // ReportsQueryBuilder.convertSeverityValues together with the filters; getReportDetail
            // applies convertValuesToSeverity when reading them back.
            if(fieldList.optString("COLUMN_FIELD", null).equalsIgnoreCase("SEVERITY")){
                values = ReportsQueryBuilder.convertSeverityValues(values, filters);
            }
            
            for(int i=0;i<values.length();i++){
                Row newV=new Row("ReportsViewsColumnValues");
                newV.set("COLUMN_ID", newC.get("COLUMN_ID"));
                newV.set("VALUE", values.get(i));
                newV.set("ORDER", i);
                doo.addRow(newV);
            }

        }

        // PRESELECTDEVICES, when present, must hold both the selectedGroups and the
        // selectedDevices array, and each ID becomes one scope row for the report. In edit mode
        // the old scope rows were already deleted, so the stored scope becomes exactly the
        // requested one.
        JSONArray groups = deviceList != null ? deviceList.getJSONArray("selectedGroups") : new JSONArray();
        JSONArray devices = deviceList != null ? deviceList.getJSONArray("selectedDevices") : new JSONArray();
        for(int i=0;i<groups.length();i++){
            Row row=new Row("EventLogReports2HostGroup");
            row.set("IMPID", reportRow.get("IMPID"));
            row.set("GROUP_ID", groups.getLong(i));
            doo.addRow(row);
        }
        for(int i=0;i<devices.length();i++){
            Row row=new Row("EventLogReports2Hosts");
            row.set("IMPID", reportRow.get("IMPID"));
            row.set("HOST_ID", devices.getLong(i));
            doo.addRow(row);
        }
		
		// Every custom report saved here is flagged ISTRACK, whether new or edited.
		reportRow.set("ISTRACK",true);

        // A new report row is added last, then the whole DataObject is inserted in one call; the
        // returned DataObject holds the stored rows, from which the new IMPID is read below.
        if(isNew) {
            doo.addRow(reportRow);
            doo = PersistenceDBUtil.getPersistence().add(doo);
        }
        else{

            // For an edit the report row is marked updated and the DataObject written, which
            // applies the deletions from removeOldReportDetails and the new child rows together.
            // Dashboard pins of this report are then brought in line with the new type.
            doo.updateRow(reportRow);
            doo = PersistenceDBUtil.getPersistence().update(doo);
            Long summaryViewId = null;

            // Summary and pivot reports each get one view above, so the first ReportsViews VIEW_ID
            // in the updated DataObject is the view that pinned dashboard entries should show.
            if (type.equals("SummaryView") || type.equals("PivotView"))
                summaryViewId = (Long) doo.getFirstValue("ReportsViews", "VIEW_ID");

            List<String> uIDList = new ArrayList<String>();

            Criteria criteria = new Criteria(Column.getColumn("DashboardPinnedReports", "REPORT_ID"), Long.valueOf(reqJsonObject.getLong("REPORTID")), QueryConstants.EQUAL);

            DataObject dashBoardDo = PersistenceDBUtil.getPersistenceLite().get("DashboardPinnedReports", criteria);

            java.util.Iterator<?> dashboardPinnedReportRows = dashBoardDo.getRows("DashboardPinnedReports");
            // Every pin of this report is switched to TYPE summary, given the new view ID when
            // there is one, and its UID collected; those UIDs are the COMPONENT_NAME values of the
            // dashboard components looked up next.
            while (dashboardPinnedReportRows.hasNext()) {
                Row row = (Row)dashboardPinnedReportRows.next();
                uIDList.add(String.valueOf((Long)row.get("UID")));
                row.set("TYPE", "summary");
                if(summaryViewId != null)
                    row.set("VIEW_ID", summaryViewId);

                dashBoardDo.updateRow(row);
            }
            PersistenceDBUtil.getPersistence().update(dashBoardDo);

            // Module and container component rows whose COMPONENT_NAME matches a collected UID are
            // loaded with an inner join, so a component without a container row is not returned.
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSModuleVsComponent"));
            selectQuery.addJoin(new Join("ADSModuleVsComponent","ADSContainerVsComponent",
                    new String[]{"COMPONENT_ID"},
                    new String[]{"COMPONENT_ID"},
                    Join.INNER_JOIN));
            criteria = new Criteria(Column.getColumn("ADSModuleVsComponent", "COMPONENT_NAME"),
                    uIDList.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(Column.getColumn("ADSModuleVsComponent", "*"));
            selectQuery.addSelectColumn(Column.getColumn("ADSContainerVsComponent", "*"));

            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get(selectQuery);

            Iterator<?> moduleVsComponentRows = dataObject.getRows("ADSModuleVsComponent");
            Iterator<?> containerVsComponentRows = dataObject.getRows("ADSContainerVsComponent");

            // Both component tables get the same dashboard module for the new type:
            // MultiReportView to MULTI_REPORT, SummaryView to REPORTS_SUMMARY, PivotView to
            // REPORTS_MATRIX, and anything else, TabularView included, to REPORTS_TABLE.
            while (moduleVsComponentRows.hasNext()) {
                Row row = (Row)moduleVsComponentRows.next();
                row.set("MODULE_ID", type.equals("MultiReportView") ? DashboardModules.MULTI_REPORT.getModuleId() :
                        type.equals("SummaryView") ? DashboardModules.REPORTS_SUMMARY.getModuleId() :
                                type.equals("PivotView") ? DashboardModules.REPORTS_MATRIX.getModuleId() :
                                        DashboardModules.REPORTS_TABLE.getModuleId());
                dataObject.updateRow(row);
            }

            while (containerVsComponentRows.hasNext()) {
                Row row = (Row)containerVsComponentRows.next();
                row.set("MODULE_ID",  type.equals("MultiReportView") ? DashboardModules.MULTI_REPORT.getModuleId() :
                        type.equals("SummaryView") ? DashboardModules.REPORTS_SUMMARY.getModuleId() :
                                type.equals("PivotView") ? DashboardModules.REPORTS_MATRIX.getModuleId() :
                                        DashboardModules.REPORTS_TABLE.getModuleId());
                dataObject.updateRow(row);
            }

            PersistenceDBUtil.getPersistence().update(dataObject);

        }
		
		// In both modes the first EventLogReports row of the persisted DataObject is this report,
		// so its IMPID is the stored ID returned to the client.
		Row newRow = doo.getFirstRow("EventLogReports");
		Long newReportID=(Long)newRow.get("IMPID");

        // The caller is always granted the report here with true as the third argument, where
        // sharing passes false.
        ReportsPermissionHandler.assignReporttoUser(newReportID,userID,true);

		JSONObject result=new JSONObject();
		result.put("REPORTID",newReportID);
		responseBuilder.setResponse(result);
		
    }
		
		/**
		 * Deletes host, host-group and multi-report mappings from doo in every case, and also its
		 * ReportFields and ReportsViews rows unless a tabular edit keeps an existing normal
		 * report. Rows are read from a clone, so deleting from doo does not disturb the iteration.
		 * These deletions only mark doo and reach the database through the caller's update, while
		 * the dashboard pin changes are written at once.
		 */
		private static void removeOldReportDetails(DataObject doo,Long reportID,String type,String oldReportType) throws DataAccessException{
		
		    DataObject processDO = (DataObject) doo.clone();
		
			java.util.Iterator<?> hostIT = processDO.getRows("EventLogReports2Hosts");
			while(hostIT.hasNext()) {
				Row r = (Row) hostIT.next();
				doo.deleteRow(r);
			}
			
			java.util.Iterator<?> groupIT = processDO.getRows("EventLogReports2HostGroup");
			while(groupIT.hasNext()) {
				Row r = (Row) groupIT.next();
				doo.deleteRow(r);
			}
			
			java.util.Iterator<?> multiIT = processDO.getRows("MultiReportViewMapping");
			while(multiIT.hasNext()) {
				Row r = (Row) multiIT.next();
				doo.deleteRow(r);
			}
			
			// TabularView over an old normal type keeps the report's fields and views as they
			// were; every other combination drops them so the caller can add the new type's rows.
			if(type.equalsIgnoreCase("TabularView") && oldReportType.equalsIgnoreCase("normal")) {
				
			}
			else {
				java.util.Iterator<?> fieldsIT = processDO.getRows("ReportFields");
				while(fieldsIT.hasNext()) {
					Row r = (Row) fieldsIT.next();
					doo.deleteRow(r);
				}
				
				java.util.Iterator<?> reportIT = processDO.getRows("ReportsViews");
				while(reportIT.hasNext()) {
					Row r = (Row) reportIT.next();

                    // Before a view is deleted, dashboard pins pointing at it have VIEW_ID cleared
                    // with a direct update query, so no pin is left referring to a removed view;
                    // createCustomReport later points them at the new view when there is one.
                    Long viewId = (Long) r.get("VIEW_ID");


                    Criteria criteria = new Criteria(Column.getColumn("DashboardPinnedReports", "VIEW_ID"), viewId, QueryConstants.EQUAL);

                    UpdateQuery updateQuery = new UpdateQueryImpl("DashboardPinnedReports");
                    updateQuery.setUpdateColumn("VIEW_ID", null);
                    updateQuery.setCriteria(criteria);
                    PersistenceDBUtil.getPersistence().update(updateQuery);

                    doo.deleteRow(r);
                }
			}
		}
		
		/**
		 * Creates a new custom report from an existing one, custom or predefined. The header comes
		 * from getNewReportRow, the name and group from the request, and the criteria are the
		 * source's alert criteria with the request's FILTER groups appended. Child rows are copied
		 * according to REP_TYPE into the same DataObject, which is inserted in one add before the
		 * caller is granted the copy.
		 */
		private static void copyCustomReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder,Long userID) throws DataAccessException, JSONException, IOException {
        
            JSONObject filters = null;

            Long reportID=reqJsonObject.getLong("REPORTID");
            String creportName=reqJsonObject.optString("CREPORTNAME");
            // Group resolution matches createCustomReport: 0 means resolve CREPORTGROUPNAME to an
            // ID.
            Long groupID=reqJsonObject.getLong("CREPORTGROUP");
            if(!reqJsonObject.optString("FILTER").isEmpty()){
                filters = new JSONObject(reqJsonObject.optString("FILTER"));
            }
            DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();

            if(groupID==0){
                String creportGroup=reqJsonObject.optString("CREPORTGROUPNAME",null);
                groupID = ReportsUtil.getReportGroupID(creportGroup);
            }

			Row reportRow = getNewReportRow(reportID);
            reportRow.set("IMP_REPORTNAME",creportName);
			reportRow.set("IMP_REPORT_DESC",creportName);
			reportRow.set("IMPGROUPID",groupID);
			boolean isPredefined = (boolean)reportRow.get("IS_PREDEFINED");

			String stringCriteria = (String)reportRow.get("REPORTCRITERIA");
			JSONObject jsonCriteria = null;
			// A missing or unparsable ALERTCRITERIA is treated as no criteria, so the copy starts
			// from an empty CriteriaHandler.
			try{
                jsonCriteria = new JSONObject((String)reportRow.get("ALERTCRITERIA"));
            }
			catch (Exception ex){
			    jsonCriteria = new JSONObject();
			}

            CriteriaHandler ch = null;
            if(jsonCriteria != null && jsonCriteria.length() > 0){
                // A predefined report's alert criteria are first wrapped by convertAlertCriteria
                // into a one-element group array before CriteriaHandler.populate reads them.
                if(isPredefined) jsonCriteria = convertAlertCriteria(jsonCriteria);
                ch = CriteriaHandler.populate(jsonCriteria);
            }
            else ch = new CriteriaHandler();

                // FILTER, when present, must carry a crit array; each entry is appended as a
                // CriteriaGroup after the source report's criteria.
                JSONArray firstFilter = filters != null ? filters.getJSONArray("crit") : new JSONArray();
			
				for(int i = 0; i < firstFilter.length(); i++){
				    JSONObject subFilter = firstFilter.getJSONObject(i);
                    CriteriaGroup cg = CriteriaGroup.populate(subFilter);
                    ch.addCriteriaGroup(cg);
                }

            // The query string is rebuilt from the combined criteria rather than copied, and
            // IS_PREDEFINED is cleared, so a copy of a predefined report becomes an ordinary
            // custom report.
            stringCriteria = ReportsQueryBuilder.parseQuery(ch.getJSON());
            reportRow.set("REPORTCRITERIA", stringCriteria);
            reportRow.set("ALERTCRITERIA",ch.getJSON().toString());
            reportRow.set("IS_PREDEFINED", false);


            LOGGER.info("Copy Report : "+ creportName+" Criteria : "+stringCriteria);
            LOGGER.info("Alert Criteria : " + filters);
            doo.addRow(reportRow);

            // Normal reports copy their fields and views, top reports copy their view, and multi
            // reports copy their report links; any other REP_TYPE copies only the header row.
            String repType = (String)reportRow.get("REP_TYPE");
            if(repType.equals("normal")){
                getReportFields(doo,reportRow,reportID);
                getReportView(doo,reportRow,reportID);
            }
            else if (repType.equals("top")){
                getReportView(doo,reportRow,reportID);
            }
            else if (repType.equals("multi")){
                getMultiReportMapping(doo,reportRow,reportID);
            }

            doo = PersistenceDBUtil.getPersistence().add(doo);
            Row newRow = doo.getFirstRow("EventLogReports");
            Long newReportID=(Long)newRow.get("IMPID");

            ReportsPermissionHandler.assignReporttoUser(newReportID,userID,true);

            JSONObject result=new JSONObject();
            result.put("REPORTID",newReportID);
            responseBuilder.setResponse(result);

    }

	/**
	 * Wraps one criterion into a group node {crit: [criterion], isArr: true, logic: 111}, then
	 * normalizes severity words through handleSeverityValue. For example, {key: SEVERITY, value:
	 * error, isArr: false} becomes a one-item crit array whose leaf value reads Error.
	 */
	public static JSONObject convertAlertCriteria(JSONObject jsonCriteria) throws JSONException {
	    JSONObject result = new JSONObject();
	    JSONArray crit = new JSONArray();
	    crit.put(jsonCriteria);
	    result.put("crit", crit);
	    result.put("isArr", true);
	    result.put("logic", 111);
	    handleSeverityValue(result);
	    return result;
    }

    /**
     * Walks a criteria tree: a node with isArr true recurses into each entry of its crit array, a
     * node with isArr false is a leaf whose value is rewritten when its key is SEVERITY, and a
     * node with no isArr key is left untouched. Each replacement is case-insensitive and applies
     * anywhere in the string, so "CRITICAL,error" becomes "Critical,Error".
     */
    private static void handleSeverityValue(JSONObject query) throws JSONException {
        String key = "key";
        String value = "value";
        String criteria = "crit";
        if(!query.has("isArr")) return;
        boolean isArr = (boolean)query.get("isArr");
        if(isArr){
            JSONArray criArr = (JSONArray)query.get(criteria);
            if(criArr.length() > 0){
                for(int i = 0; i < criArr.length(); i++){
                    handleSeverityValue(criArr.getJSONObject(i));
                }
            }
        }
        else {
            String logkey = query.optString(key, null);
            String logvalue = query.optString(value, null);
            if(logkey.equals("SEVERITY") && logvalue != null) {
                logvalue = logvalue.replaceAll("(?i)Emergency", "Emergency");
                logvalue = logvalue.replaceAll("(?i)Alert", "Alert");
                logvalue = logvalue.replaceAll("(?i)Critical", "Critical");
                logvalue = logvalue.replaceAll("(?i)Error", "Error");
                logvalue = logvalue.replaceAll("(?i)Warning", "Warning");
                logvalue = logvalue.replaceAll("(?i)Notice", "Notice");
                logvalue = logvalue.replaceAll("(?i)Information", "Information");
                logvalue = logvalue.replaceAll("(?i)Debug", "Debug");
                logvalue = logvalue.replaceAll("(?i)Success", "Success");
                logvalue = logvalue.replaceAll("(?i)Failure", "Failure");
                query.put(value, logvalue);
            }
        }
    }

		/**
		 * Copies every MultiReportViewMapping row of the source report onto the new report row,
		 * keeping each referenced report ID and its ORDER; the rows are only added to doo, not
		 * saved here.
		 */
		public static void getMultiReportMapping(DataObject doo, Row reportRow,Long reportID) throws DataAccessException {
			DataObject fieldDO = PersistenceDBUtil.getPersistence().get("MultiReportViewMapping", new Criteria(Column.getColumn("MultiReportViewMapping", "REPORT_ID"), reportID, QueryConstants.EQUAL));
			java.util.Iterator<?> it = fieldDO.getRows("MultiReportViewMapping");
			while (it.hasNext()) {
				Row oldRow = (Row) it.next();
				Row newRow = new Row("MultiReportViewMapping");
				newRow.set("REPORT_ID", reportRow.get("IMPID"));
				newRow.set("REFERENCE_REPORT_ID", oldRow.get("REFERENCE_REPORT_ID"));
				newRow.set("ORDER", oldRow.get("ORDER"));
				doo.addRow(newRow);
			}
			}
		
	/**
	 * Copies each view of the source report, with its row fields, column fields and column values,
	 * onto the new report row in doo. One left-joined query loads all four tables, and child rows
	 * are then picked from that result per old VIEW_ID and COLUMN_ID. The copies link to each
	 * other through the VIEW_ID and COLUMN_ID values read from the new rows, and nothing is saved
	 * here.
	 */
	public static void getReportView(DataObject doo, Row reportRow,Long reportID) throws DataAccessException {

        ProductBundle i18n = ProductBundle.getInstance();

			
			SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsViews"));
			query.addSelectColumn(Column.getColumn(null, "*"));
			query.addJoin(new Join("ReportsViews", "ReportsViewsRows", new String[] { "VIEW_ID" },new String[] { "VIEW_ID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("ReportsViews", "ReportsViewsColumn", new String[] { "VIEW_ID" },new String[] { "VIEW_ID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("ReportsViewsColumn", "ReportsViewsColumnValues", new String[] { "COLUMN_ID" },new String[] { "COLUMN_ID" }, Join.LEFT_JOIN));

			query.setCriteria(new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL));
			
			DataObject viewDO = PersistenceDBUtil.getPersistence().get(query);
			java.util.Iterator<?> viewIT = viewDO.getRows("ReportsViews");
			while (viewIT.hasNext()) {
				Row oldRow = (Row) viewIT.next();
                boolean isPredefined = (boolean)oldRow.get("IS_PREDEFINED");

				Row newRow = new Row("ReportsViews");

                // Predefined view names are passed through ProductBundle, so the copy stores
                // localized text; the copy itself is never predefined.
                if(isPredefined) {
                    newRow.set("NAME",i18n.getString((String)oldRow.get("NAME")));
                    newRow.set("DISPLAY_NAME",i18n.getString((String)oldRow.get("DISPLAY_NAME")));
                }
                else{
                    newRow.set("NAME",oldRow.get("NAME"));
                    newRow.set("DISPLAY_NAME",oldRow.get("DISPLAY_NAME"));
                }
				newRow.set("VIEW_TYPE", oldRow.get("VIEW_TYPE"));
				newRow.set("IS_PREDEFINED", false);
				newRow.set("IMPID", reportRow.get("IMPID"));
				doo.addRow(newRow);
				
				// Only the rows joined to this old view are taken, and their SIZE, SORTBY,
				// FIELD_NAME and ORDER are carried over unchanged.
				java.util.Iterator<?> rowsIT = viewDO.getRows("ReportsViewsRows",new Criteria(Column.getColumn("ReportsViewsRows", "VIEW_ID"), oldRow.get("VIEW_ID"), QueryConstants.EQUAL));
                    while (rowsIT.hasNext()) {
                        Row oldR = (Row) rowsIT.next();
                        Row newR = new Row("ReportsViewsRows");
                        newR.set("VIEW_ID", newRow.get("VIEW_ID"));
                        newR.set("SIZE", oldR.get("SIZE"));
                        newR.set("SORTBY", oldR.get("SORTBY"));
                        newR.set("FIELD_NAME", oldR.get("FIELD_NAME"));
                        newR.set("ORDER", oldR.get("ORDER"));
                        doo.addRow(newR);
                    }

                java.util.Iterator<?> columnIT = viewDO.getRows("ReportsViewsColumn",new Criteria(Column.getColumn("ReportsViewsColumn", "VIEW_ID"), oldRow.get("VIEW_ID"), QueryConstants.EQUAL));
                while (columnIT.hasNext()) {
                    newRow.set("IS_PREDEFINED", false);
                    Row oldR = (Row) columnIT.next();
                    Row newR = new Row("ReportsViewsColumn");
                    newR.set("VIEW_ID", newRow.get("VIEW_ID"));
                    newR.set("FIELD_NAME", oldR.get("FIELD_NAME"));
                    newR.set("ORDER", oldR.get("ORDER"));
                    doo.addRow(newR);

                    // Values are matched by the old column's COLUMN_ID and attached to the new
                    // column, keeping VALUE and ORDER.
                    java.util.Iterator<?> valuesIT = viewDO.getRows("ReportsViewsColumnValues",new Criteria(Column.getColumn("ReportsViewsColumnValues", "COLUMN_ID"), oldR.get("COLUMN_ID"), QueryConstants.EQUAL));
                    while (valuesIT.hasNext()) {
                        Row oldV = (Row) valuesIT.next();
                        Row newV = new Row("ReportsViewsColumnValues");
                        newV.set("COLUMN_ID", newR.get("COLUMN_ID"));
                        newV.set("VALUE", oldV.get("VALUE"));
                        newV.set("ORDER", oldV.get("ORDER"));
                        doo.addRow(newV);
                    }
                }

			}
	}
		
		/**
		 * Copies every ReportFields row of the source report onto the new report row, keeping the
		 * field name, display name, visibility, alert and export flags and ORDER; rows are only
		 * added to doo.
		 */
		public static void getReportFields(DataObject doo, Row reportRow,Long reportID) throws DataAccessException {
            DataObject fieldDO = PersistenceDBUtil.getPersistence().get("ReportFields", new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
            java.util.Iterator<?> it = fieldDO.getRows("ReportFields");
            while (it.hasNext()) {
                Row oldRow = (Row) it.next();
                Row newRow = new Row("ReportFields");
                newRow.set("IMPID", reportRow.get("IMPID"));
                newRow.set("FIELD_NAME", oldRow.get("FIELD_NAME"));
                newRow.set("IS_SHOW_FIELD", oldRow.get("IS_SHOW_FIELD"));
                newRow.set("IS_ALERT_FIELD", oldRow.get("IS_ALERT_FIELD"));
                newRow.set("DISPLAY_NAME", oldRow.get("DISPLAY_NAME"));
                newRow.set("ORDER", oldRow.get("ORDER"));
                newRow.set("IS_EXCLUDED_IN_EXPORT", oldRow.get("IS_EXCLUDED_IN_EXPORT"));
                doo.addRow(newRow);
            }
		}

    /**
     * Builds an unsaved EventLogReports row carrying the source report's type, tracking flag,
     * predefined flag and both criteria, leaving name, description and group for the caller to
     * set. The source report must exist, since its first row is read directly.
     */
    private static Row getNewReportRow(Long reportID) throws DataAccessException {
        DataObject doo = PersistenceDBUtil.getPersistence().get("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
        Row oldRow = doo.getFirstRow("EventLogReports");
        Row newRow = new Row("EventLogReports");
        newRow.set("REP_TYPE", oldRow.get("REP_TYPE"));
        newRow.set("ISTRACK", oldRow.get("ISTRACK"));
        newRow.set("IS_PREDEFINED", oldRow.get("IS_PREDEFINED"));
        newRow.set("ALERTCRITERIA", oldRow.get("ALERTCRITERIA"));
        newRow.set("REPORTCRITERIA", oldRow.get("REPORTCRITERIA"));
        newRow.set("REP_TYPE", oldRow.get("REP_TYPE"));
        return newRow;
    }

    /**
     * Only non-predefined reports are rewritten, through createCustomReport in edit mode; the
     * MODIFIED audit entry and status 0 follow in both cases.
     */
    public static int updateReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws DataAccessException, JSONException, BaseStatusCode{

        Long reportID=reqJsonObject.getLong("REPORTID");
        if(!ReportsUtil.isPredefinedReport(reportID)) {
            createCustomReport(reqJsonObject, responseBuilder, false,userID);
        }
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.REPORT, AuditEntry.ActionType.MODIFIED),ReportsUtil.getReportName(reportID)).commitEntry();
        return 0;
    }
	
	/**
	 * Removes a report's export-schedule links, then the report itself when it is custom, then its
	 * group once no report refers to it. The group ID is read first, because the report row may be
	 * gone by the time the group check runs.
	 */
	public static int deleteReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws Exception {
		
		Long reportID=reqJsonObject.optLong("REPORTID");
        int status=0;
		
		Long groupID = ReportsUtil.getGrouIDforReportID(reportID);

        // The audit entry is committed before any deletion, with the report name looked up at this
        // point.
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.REPORT, AuditEntry.ActionType.DELETED),ReportsUtil.getReportName(reportID)).commitEntry();

        // All ExportSchedule2Reports rows are read and filtered in Java. For each schedule linked
        // to this report, all links of the report are deleted, and the schedule itself is deleted
        // once it links no report. For example, if schedule 10 covers reports 5 and 6, deleting
        // report 5 keeps schedule 10, and deleting report 6 afterwards removes it.
        SelectQuery query = new SelectQueryImpl(Table.getTable("ExportSchedule2Reports"));
        query.addSelectColumn(Column.getColumn("ExportSchedule2Reports", "*"));
        DataObject repodo = PersistenceDBUtil.getPersistence().get(query);
        if(repodo != null && !repodo.isEmpty()) {
            java.util.Iterator<?> it = repodo.getRows("ExportSchedule2Reports");
            while(it.hasNext()) {
                Row r = (Row) it.next();
                Long rowreportID = (Long) r.get("REPORT_ID");
                if(rowreportID.equals(reportID)) {
                    Long exportID = (Long) r.get("EXPORT_ID");
                    PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ExportSchedule2Reports", "REPORT_ID"), reportID, QueryConstants.EQUAL));
                    DataObject repDOO = PersistenceDBUtil.getPersistence().get("ExportSchedule2Reports",new Criteria(Column.getColumn("ExportSchedule2Reports", "EXPORT_ID"), exportID, QueryConstants.EQUAL));
                    if(repDOO.isEmpty()) {
                        JSONArray exparr = new JSONArray();
                        exparr.put(exportID);
                        TableScheduleUtil.deleteExportSchedule(exparr);
                    }
                }
            }
        }
		
		// Predefined reports keep their EventLogReports row; only their schedule links are removed
		// above.
		if(!ReportsUtil.isPredefinedReport(reportID)) {
            PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID,QueryConstants.EQUAL));
        }
		
		// The group is deleted when no EventLogReports row, custom or predefined, still carries
		// its IMPGROUPID.
		DataObject repDO = PersistenceDBUtil.getPersistence().get("EventLogReports",new Criteria(
                Column.getColumn("EventLogReports", "IMPGROUPID"), groupID, QueryConstants.EQUAL));
        if (repDO.isEmpty()) {
            PersistenceDBUtil.getPersistence().delete(
                    new Criteria(Column.getColumn("EventLogReportGroups", "IMPGROUPID"), groupID, QueryConstants.EQUAL));
            
        }
		
		return 0;
	}
  
  	/**
  	 * Lists the report groups of the custom-report format as {id, value} pairs under CAT_LIST.
  	 * When that format has no group, the localized default group name is resolved to an ID with
  	 * ReportsUtil.getReportGroupID and returned as the only entry, so the list is never empty.
  	 */
  	public static int getCustomGroups(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

      JSONObject result = new JSONObject();
		
		SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
		query.addSelectColumn(Column.getColumn(null, "*"));
        query.addJoin(new Join(Table.getTable("ReportsFormats"), Table.getTable("EventLogReportGroups"),new String[] {"FORMAT_ID"}, new String[] {"FORMAT_ID"}, Join.LEFT_JOIN));
        query.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"),CustomReportDefaultDetails.getInstance().getFormatID(), QueryConstants.EQUAL));

        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		JSONArray list = new JSONArray();
        JSONObject eachGroup = null;
        if (doo != null && !doo.isEmpty()) {
			java.util.Iterator<?> it = doo.getRows("EventLogReportGroups");
			while (it.hasNext()) {
				eachGroup = new JSONObject();
				Row r = (Row) it.next();
				eachGroup.put("id",(Long) r.get("IMPGROUPID"));
				eachGroup.put("value",(String) r.get("IMP_GROUP_NAME"));
                list.put(eachGroup);
			}
		}
        
        if(list.length()==0) {
            ProductBundle i18n=ProductBundle.getInstance();
            String defaultGroup = i18n.getString("ela.reportgroups.Default_Group");
            Long groupID= ReportsUtil.getReportGroupID(defaultGroup);

            eachGroup = new JSONObject();
            eachGroup.put("id",groupID);
            eachGroup.put("value",defaultGroup);
            list.put(eachGroup);
        }
        result.put("CAT_LIST",list);
        responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Answers the field picker with three lists, criteria fields, summary fields and log types,
	 * built by the two helpers below.
	 */
	public static int getAllFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {

        JSONObject criteriaFields = getAllFields(reqJsonObject,responseBuilder,false);

        JSONObject summaryFields = getAllFields(reqJsonObject, responseBuilder, true);

        JSONObject logTypeFields = getAllLogTypes();

        JSONObject result = new JSONObject();
        result.put("criteriaFields", criteriaFields);
        result.put("summaryFields", summaryFields);
        result.put("logTypeFields", logTypeFields);

        responseBuilder.setResponse(result);

        return 0;
    }

    /**
     * Returns the indexed fields from FieldRepository as one option group titled with the
     * localized all-fields label, each option an {id, title} pair. Summary lists drop MESSAGE and
     * RAWLOG, criteria lists drop TIME, HOSTID and DEVICENAME, and both drop LDIST_ fields and
     * repeats; TIME, for example, appears only in the summary list.
     */
    public static JSONObject getAllFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder,Boolean forSummaryReport) throws JSONException, DataAccessException {
        ProductBundle i18n=ProductBundle.getInstance();
        FieldRepository fr=FieldRepository.get_instance();

        JSONArray groups=new JSONArray();
        JSONObject eachgroup=null;


        eachgroup = new JSONObject();
        eachgroup.put("value",i18n.getString("reports.addreport.allfields"));
        eachgroup.put("title",i18n.getString("reports.addreport.allfields"));
        JSONArray options=new JSONArray();
        List<String> allFields = new ArrayList<String>();
        JSONObject eachoption=null;

        List fieldsList = fr.getAllIndexedFields();
        for (int j = 0; j < fieldsList.size();j++) {
            String field=(String)fieldsList.get(j);
            // Both filter conditions apply together, and allFields remembers fields already
            // emitted, so a field listed twice by the repository appears once.
            if((!forSummaryReport || !( field.equals("MESSAGE") || field.equals("RAWLOG"))) &&
                    (forSummaryReport || !(field.equals("TIME") || field.equals("HOSTID") || field.equals("DEVICENAME"))) &&
                    !field.startsWith("LDIST_") && !allFields.contains(field)) {
                allFields.add(field);
                eachoption=new JSONObject();
                eachoption.put("id",field);
                eachoption.put("title",i18n.getString(field));
                options.put(eachoption);
            }
        }

        eachgroup.put("options",options);
        groups.put(eachgroup);

        JSONObject criteriaFields=new JSONObject();
        criteriaFields.put("groups", groups);
        return criteriaFields;
    }

    /**
     * Lists the default log types as {value, title} options, the title being the localized form of
     * the type name.
     */
    public static JSONObject getAllLogTypes() throws JSONException, DataAccessException {
        ProductBundle i18n=ProductBundle.getInstance();
        FieldRepository fr=FieldRepository.get_instance();

        JSONArray resultList=new JSONArray();
        List fomatList = fr.getDefaultLogTypes();
        // JSONObject.put declares the checked JSONException, which a lambda body cannot throw, so
        // it is caught and printed inside and the failed entry is left out.
        fomatList.forEach(entry->{
            String formatName = entry.toString();
            JSONObject eachoption2 = new JSONObject();
            try {
                eachoption2.put("value",formatName);
                eachoption2.put("title",i18n.getString(formatName));
                resultList.put(eachoption2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // The array's JSON text is spliced into a literal and parsed again, giving an object with
        // a single options key; the org.json parser accepts the unquoted key.
        return new JSONObject("{options:"+resultList+"}");
    }
	
		/**
		 * Loads a report through getReportDO and returns it under the same keys that
		 * createCustomReport reads from CUSTOM_REPORT_DETAILS. ALERTCRITERIA must hold valid JSON
		 * text here, since it is parsed without a fallback.
		 */
		public static int getReportDetail(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException,
				NumberFormatException {

				JSONObject result = new JSONObject();
				
				
				Long reportID=reqJsonObject.getLong("REPORTID"); 		//This contains ID needed to fetch details
				
				DataObject doo = getReportDO(reportID);
				
				Row reportRow = doo.getFirstRow("EventLogReports");
				String reportName = (String) reportRow.get("IMP_REPORTNAME");
				Long groupID = (Long) reportRow.get("IMPGROUPID");
				String type = (String) reportRow.get("REP_TYPE");
				JSONObject criteria = new JSONObject((String) reportRow.get("ALERTCRITERIA"));

				result.put("CREPORTNAME",reportName);
				result.put("CREPORTGROUP",groupID);
				result.put("CREPORTCRITERIA",criteria);
				
				// REP_TYPE maps back to the editor's type names: normal to TabularView and multi
				// to MultiReportView; a value other than these and top adds no CREPORTTYPE.
				if(type.equals("normal")) {
					result.put("CREPORTTYPE","TabularView");
				}
				else if(type.equals("multi")) {
					result.put("CREPORTTYPE","MultiReportView");
					java.util.Iterator<?> it = doo.getRows("MultiReportViewMapping");
					JSONArray reportsList = new JSONArray();
					while(it.hasNext()) {
						Row r = (Row) it.next();
						reportsList.put(r.get("REFERENCE_REPORT_ID"));
					}
					result.put("REPORT_IDS",reportsList);
				}
				else if(type.equals("top")) {
                    java.util.Iterator<?> columnIt = doo.getRows("ReportsViewsColumn");
                    if(!columnIt.hasNext()) {
                        result.put("CREPORTTYPE", "SummaryView");
                        JSONArray fields = new JSONArray();
                        java.util.Iterator<?> it = doo.getRows("ReportsViewsRows");
                        // Fields come out in ReportsViewsRows ORDER because getReportDO sorts on
                        // that column.
                        while (it.hasNext()) {
                            Row r = (Row) it.next();
                            String field = (String) r.get("FIELD_NAME");
                            fields.put(field);
                        }
                        result.put("SUMMARY_FIELDS", fields);
                    }
                    else{
                        Row columnRow = (Row)columnIt.next();
                        result.put("CREPORTTYPE", "PivotView");

                        Row rowRow = doo.getFirstRow("ReportsViewsRows");
                        JSONObject pivotDetails = new JSONObject();
                        pivotDetails.put("COLUMN_FIELD",columnRow.get("FIELD_NAME"));
                        pivotDetails.put("ROW_FIELD",rowRow.get("FIELD_NAME"));
                        JSONArray values = new JSONArray();
                        // Values follow ReportsViewsColumnValues ORDER from getReportDO's sort,
                        // and severity values are passed through convertValuesToSeverity with the
                        // criteria, where saving used convertSeverityValues.
                        java.util.Iterator<?> it = doo.getRows("ReportsViewsColumnValues");
                        while(it.hasNext()){
                            Row r = (Row)it.next();
                            String value = (String)r.get("VALUE");
                            values.put(value);
                        }
                        if(((String) columnRow.get("FIELD_NAME")).equalsIgnoreCase("SEVERITY")) {
                            values = ReportsQueryBuilder.convertValuesToSeverity(values, criteria);
                        }
                        pivotDetails.put("VALUES",values);
                        result.put("PIVOT_FIELDS",pivotDetails);
                    }
				}
			
			// Host groups and hosts are returned under the same PRESELECTDEVICES keys the save
			// path reads, after ReportsUtil.setHostViewDetails has worked on the object.
			JSONObject deviceList = new JSONObject();
			JSONArray groups = new JSONArray();
            java.util.Iterator<?> groupIT = doo.getRows("EventLogReports2HostGroup");
			while(groupIT.hasNext()) {
				Row row = (Row) groupIT.next();
				groups.put((Long) row.get("GROUP_ID"));
			}
            deviceList.put("selectedGroups",groups);
			JSONArray devices = new JSONArray();
            java.util.Iterator<?> deviceIT = doo.getRows("EventLogReports2Hosts");
			while(deviceIT.hasNext()) {
				Row row = (Row) deviceIT.next();
				devices.put((Long) row.get("HOST_ID"));
			}
            deviceList.put("selectedDevices",devices);
            ReportsUtil.setHostViewDetails(deviceList);

            result.put("PRESELECTDEVICES",deviceList);

			responseBuilder.setResponse(result);
				
		return 0;
	}
		
		/**
		 * Fetches a report with its views, view rows, columns, column values, fields, multi-report
		 * links and host scopes in one query. Left joins keep the report row when a child table
		 * has no rows, and sorting on the two ORDER columns makes getRows return view rows and
		 * column values in stored order. createCustomReport edits this DataObject in place in edit
		 * mode, and getReportDetail reads it.
		 */
		private static DataObject getReportDO(Long reportID) throws DataAccessException {
		    SelectQuery query = new SelectQueryImpl(Table.getTable("EventLogReports"));
            query.addSelectColumn(Column.getColumn(null, "*"));
            query.addJoin(new Join("EventLogReports", "ReportsViews", new String[] { "IMPID" },new String[] { "IMPID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("EventLogReports", "ReportFields", new String[] { "IMPID" },new String[] { "IMPID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("EventLogReports", "MultiReportViewMapping", new String[] { "IMPID" },new String[] { "REPORT_ID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("EventLogReports", "EventLogReports2HostGroup", new String[] { "IMPID" },new String[] { "IMPID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("EventLogReports", "EventLogReports2Hosts", new String[] { "IMPID" },new String[] { "IMPID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("ReportsViews", "ReportsViewsRows", new String[] { "VIEW_ID" },new String[] { "VIEW_ID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("ReportsViews", "ReportsViewsColumn", new String[] { "VIEW_ID" },new String[] { "VIEW_ID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("ReportsViewsColumn", "ReportsViewsColumnValues", new String[] { "COLUMN_ID" },new String[] { "COLUMN_ID" }, Join.LEFT_JOIN));
            query.setCriteria(new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
            query.addSortColumn(new SortColumn("ReportsViewsRows","ORDER",true));
            query.addSortColumn(new SortColumn("ReportsViewsColumnValues","ORDER",true));
            return PersistenceDBUtil.getPersistence().get(query);
        }

    /**
     * Returns only the summary-field list, placed under the criteriaFields key.
     */
    public static int getAllViewFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
        JSONObject summaryFields = getAllFields(reqJsonObject, responseBuilder, true);

        JSONObject result = new JSONObject();
        result.put("criteriaFields", summaryFields);

        responseBuilder.setResponse(result);


        return 0;
    }
}
