/*
 * Builds the JSON responses for a reports screen: modules, report formats, the per-user tree of
 * report groups and reports, views, fields, devices and the report data itself. Each handler reads
 * tables through PersistenceDBUtil, turns stored names into display text with ProductBundle, and
 * passes the result to ResponseBuilder.setResponse. The selection cascades from module to format
 * to report: getReportModules picks a module, getReportFormats picks a format within it, and the
 * private getReportGroups builds the tree for that format and marks a report. The HTTP session
 * attribute "LAST_REPORT_VIEWED" links the calls, because getSummaryReport writes it and
 * getReportModules reads it to restore the last report. saveReportFields rewrites ReportFields
 * rows and then drops the cached table structure for the given unique ID.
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
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.ELAReportData;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.parser.DbUtil;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.util.CustomReportDefaultDetails;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.LogTypesUtil;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsGraphBuilder;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.threat.config.ThreatAnalyticsConfigHandler;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no per-request state. Most public handlers set the response and
 * return 0. getViewFields can instead return the status from
 * ReportManagementManager.getAllViewFields, and getSummaryReport can return early without setting
 * any response.
 */
public class ReportsManager {

    private static ProductBundle i18n = ProductBundle.getInstance();

	/**
	 * <b>Description</b>
	 * <p>
	 * This Method is used to fetch modules and their categories and types of column charts in reports
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @param userID
	 * @param session
	 * @return
     */
	@SuppressWarnings("unchecked")
    public static int getReportModules(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID, HttpSession session) throws JSONException, DataAccessException {

        JSONObject result = new JSONObject();


        // optLong gives a primitive 0 when REPORT_ID is missing or not numeric, so 0 is what means
        // "no report requested" here.
        Long report_id = reqJsonObject.optLong("REPORT_ID");

        // Fallback order when no report was requested: first the report kept in the session, and
        // only when the session holds none, the user's row in ELAReportsDefaults. Each candidate
        // is used only if ReportsUtil.isReportEnabled accepts it, otherwise report_id stays 0.
        if( report_id == null || report_id.longValue()==0 ){

            Long sessionReportID = getReportIDInSession(session );

            // If the session holds a report that is now disabled, the stored user default is not
            // tried and no report is preselected.
            if( sessionReportID == null ){

                Criteria defcrit = new Criteria(Column.getColumn("ELAReportsDefaults", "USER_ID"), userID, QueryConstants.EQUAL);
                // getFirstValue reads only the first matching row, so one default report per user
                // is assumed.
                DataObject defDO = PersistenceDBUtil.getPersistence().get("ELAReportsDefaults", defcrit);
                if (!defDO.isEmpty()) {
                    Long tempReportID = (Long) defDO.getFirstValue("ELAReportsDefaults", "REPORT_ID");
                    if( ReportsUtil.isReportEnabled(tempReportID)) {
                        report_id=tempReportID;
                    }
                }

            }else if( ReportsUtil.isReportEnabled(sessionReportID) ){

                report_id = sessionReportID;
                
            }
        }

        Long selectedModuleId = null;

        // The module of the report decides which module is preselected. A report whose format is
        // disabled resolves to the custom reports module, as getModuleIdFromReportId shows.
        if( report_id != null && report_id.longValue() != 0 ) {

            selectedModuleId = getModuleIdFromReportId(report_id);
        }


        ProductBundle i18n = ProductBundle.getInstance();
        JSONArray modulesList = new JSONArray();
        JSONObject module = null;

        // All modules are loaded, sorted by ORDER in ascending order, and none are filtered out.
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsModules"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.addSortColumn(new SortColumn(Column.getColumn("ReportsModules", "ORDER"), true));
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        
        Iterator<?> it = doo.getRows("ReportsModules");
 
        while ( it.hasNext() ) {       	
            Row row = (Row) it.next();
            
            module = new JSONObject();
            module.put("id", (Long) row.get("MODULE_ID"));
            // NAME holds a resource bundle key, not display text.
            module.put("title", i18n.getString((String) row.get("NAME")));
            modulesList.put(module);
        }
        JSONObject modules = new JSONObject();
       
        // DATA is a two-element array: index 0 holds the real modules and index 1 holds the two
        // fixed pseudo entries with ids -1 and -2, which never come from the table.
        JSONArray fullList = new JSONArray();
        fullList.put(modulesList);

        JSONArray temp = new JSONArray();
        JSONObject tempObject = new JSONObject();

        tempObject.put("id", -1);
        tempObject.put("title", i18n.getString("UserReport.Heading"));
        temp.put(tempObject);

        tempObject = new JSONObject();
        tempObject.put("id", -2);
        tempObject.put("title", i18n.getString("TopReports.heading"));
        temp.put(tempObject);

        fullList.put(temp);

        modules.put("DATA",  fullList);

        // SELECTED is only ever a real module. With an empty ReportsModules table it is left out,
        // selectedModuleId stays null, and getReportFormats then lists the formats of all modules
        // except the custom report format.
        if (modulesList.length() > 0) {

            if( selectedModuleId == null ) {

                // The lowest-ORDER module becomes the default, and selectedModuleId is also set
                // here so that the format lookup below uses the same module.
                selectedModuleId = (Long) modulesList.getJSONObject(0).get("id");
                modules.put("SELECTED", modulesList.getJSONObject(0).get("id"));

            } else {

                modules.put("SELECTED", selectedModuleId);
            }
        }


        result.put("REPORT_MODULES", modules);

        // report_id is passed on so that the format holding that report is preselected, not just
        // the first format of the module.
        JSONObject formats = getReportFormats(selectedModuleId, report_id);
        result.put("REPORT_FORMATS", formats);

        // SELECTED is absent when no enabled format with reports matched the module, and then no
        // groups are sent.
        if (formats.has("SELECTED")) {
            result.put("REPORT_GROUPS", getReportGroups((Long) formats.get("SELECTED"), report_id, null, userID));
        }
        responseBuilder.setResponse(result);

        return 0;
    }

    /**
     * Builds the left tree for one format and one user. Groups are left-joined to their reports
     * and to the user's per-group and per-report rows, and then filtered on USER_ID in both user
     * tables, so only groups and reports that have a row for this user take part. It returns
     * LEFTPANETREE, SELECTED and SELECTED_REPORT_TITILE, and it is shared by getReportModules and
     * getReportLeftTree.
     */
    private static JSONObject getReportGroups(Long formatID, Long report_id, String reportType, Long userID) throws JSONException, DataAccessException {

        JSONObject result = new JSONObject();

        ProductBundle i18n = ProductBundle.getInstance();
        JSONArray treedata = new JSONArray();
        JSONObject category = null;
        JSONArray reportsArray = null;
        JSONObject report = null;


        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));

        Join join1 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"), new String[]{"IMPGROUPID",}, new String[]{"IMPGROUPID",}, Join.LEFT_JOIN);
        Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("UserEventLogReportGroups"), new String[]{"IMPGROUPID",}, new String[]{"IMPGROUPID",}, Join.LEFT_JOIN);
        Join join3 = new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"), new String[]{"IMPID",}, new String[]{"IMPID",}, Join.LEFT_JOIN);
        
        query.addJoin(join1);
        query.addJoin(join2);
        query.addJoin(join3);
        query.addSelectColumn(Column.getColumn(null, "*"));
        // Reports are sorted by the user's own report ORDER first and then by the user's group
        // ORDER, so the order in the tree is per user.
        query.addSortColumn(new SortColumn(Column.getColumn("UserEventLogReports", "ORDER"), true));
        query.addSortColumn(new SortColumn(Column.getColumn("UserEventLogReportGroups", "ORDER"), true));
        
        
        Criteria crit = new Criteria(Column.getColumn("EventLogReportGroups", "FORMAT_ID"), formatID, QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
        crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userID, QueryConstants.EQUAL));

        // Adds the REP_TYPE filter only for a non-empty type. getReportModules passes null, and
        // getReportLeftTree passes "" when REPORT_TYPE is absent, so in both cases no type filter
        // is applied.
        if(reportType != null && !reportType.isEmpty())
            crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "REP_TYPE"), reportType, QueryConstants.EQUAL));

        // Boolean.valueOf gives false for an unset property, so reports flagged ISADREPORT are
        // excluded unless the system property IS_SERVERREPORTS_SHOW is set to "true", in any
        // letter case.
        if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))) {
        	crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "ISADREPORT"), false, QueryConstants.EQUAL));
        }

        
        query.setCriteria(crit);


        DataObject doo = PersistenceDBUtil.getPersistence().get(query);

        // The filtering below runs in memory on the fetched DataObject, with row criteria, and
        // issues no further queries.
        Iterator<?> it = doo.getRows("EventLogReportGroups");
 
        Long selected = -1L;
        String selectedTitle = null;
        while ( it.hasNext() ) {       	
            Row row = (Row) it.next();
            Long groupID = (Long)row.get("IMPGROUPID");
            // A group is skipped when this user's group row marks it disabled. Groups without such
            // a row stay visible.
            Criteria groupcrit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), groupID, QueryConstants.EQUAL);
            groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "IS_ENABLED"), false, QueryConstants.EQUAL));
            
            Iterator<?> userGroupIT = doo.getRows("UserEventLogReportGroups", groupcrit);
            if(userGroupIT.hasNext())
            	continue;

            category = new JSONObject();

            // Predefined groups are shown through a bundle key made of the stored name plus
            // ".ReportG". For example, a stored name "Logon" looks up "Logon.ReportG". User-made
            // groups show the stored name as is.
            if( (Boolean) row.get("IS_PREDEFINED")) {
                category.put("NAME", i18n.getString((String) row.get("IMP_GROUP_NAME") + ".ReportG"));
            } else {
                category.put("NAME", (String) row.get("IMP_GROUP_NAME"));
            }
            category.put("HASCHILD", true);

            // The group's reports come from the same joined result, with the same user and
            // ISADREPORT filters already applied.
            Iterator<?> it2 = doo.getRows("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"),groupID, QueryConstants.EQUAL));

            reportsArray = new JSONArray();

            while( it2.hasNext() ){

                Row row2 = (Row) it2.next();

                Long reportID =  (Long) row2.get("IMPID");

                
                //Condition added for enable disable report
				
				Criteria reportcrit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
				// A report this user has disabled is left out of the tree completely, unlike
				// getReportGroupsReports, which lists it with is_enabled false.
				reportcrit = reportcrit.and(new Criteria(Column.getColumn("UserEventLogReports", "IS_ENABLED"), false, QueryConstants.EQUAL));
				Iterator<?> userReportIT = doo.getRows("UserEventLogReports", reportcrit);
				if(userReportIT.hasNext())
					continue;
					

                String report_name;

                // Whether the report name is localized depends on the group row's IS_PREDEFINED
                // flag, not on the report row.
                if((Boolean) row.get("IS_PREDEFINED")) {
                    report_name =  i18n.getString((String) row2.get("IMP_REPORTNAME"));
                } else {
                    report_name = (String) row2.get("IMP_REPORTNAME");
                }

                report = new JSONObject();

                // selected starts at the sentinel -1, so the first report listed anywhere in the
                // tree becomes the fallback selection and its name the fallback title.
                if (selected == -1){
                	selected = reportID;
                	selectedTitle = report_name;
                }
                // If the requested report is in the tree, its name replaces the fallback title.
                if (report_id != null && reportID.equals(report_id)) {
                	selectedTitle = report_name;
                }
                report.put("ID", reportID);
                report.put("NAME", report_name);
                report.put("TYPE", (String) row2.get("REP_TYPE"));

                reportsArray.put(report);
            }
            category.put("LIST", reportsArray);

            // A group whose reports were all filtered out or disabled is not added, so the tree
            // never shows an empty category.
            if(reportsArray.length() > 0) {

                treedata.put(category);
                
            }
        }
        JSONObject leftPaneTree = new JSONObject();
        leftPaneTree.put("tree", treedata);
        leftPaneTree.put("count", 1);
        result.put("LEFTPANETREE", leftPaneTree);
        // A positive requested ID is returned as SELECTED even when it was not listed. Then the
        // title stays that of the first listed report. With nothing listed, SELECTED is -1 and the
        // title is null, which org.json's put treats as removing the key.
        if( report_id != null && report_id > 0 ) {
            result.put("SELECTED", report_id);
        } else  {
        	result.put("SELECTED", selected);
        }
        result.put("SELECTED_REPORT_TITILE", selectedTitle);
        return result;
    }

    /**
     * Lists formats that are enabled and have reports available. It is restricted to the given
     * module, or, when no module is known, it covers every module but leaves out the custom report
     * format.
     */
    private static JSONObject getReportFormats(Long selectedModuleId, Long report_id) throws JSONException, DataAccessException {

        JSONObject formats = new JSONObject();
        ProductBundle i18n = ProductBundle.getInstance();

        Long selectedGroupId = null;

        // The format that holds the requested report becomes the preselected one.
        // getGroupIdFromReportId falls back to the custom report format when the report's format
        // is not enabled.
        if( report_id != null && report_id.longValue() != 0 ){
            selectedGroupId = getGroupIdFromReportId(report_id);
        }

        JSONArray groupList = new JSONArray();
        JSONObject group = null;

        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
        
        query.addSelectColumn(Column.getColumn("ReportsFormats","*"));
        
        Criteria cri = new Criteria(Column.getColumn("ReportsFormats","IS_ENABLED"), true, QueryConstants.EQUAL);
        cri = cri.and(new Criteria(Column.getColumn("ReportsFormats","IS_REPORTS_AVAILABLE"), true, QueryConstants.EQUAL));
        
        if( selectedModuleId != null ) {
            cri =cri.and(new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), selectedModuleId, QueryConstants.EQUAL));
        } else {
        	cri = cri.and(new Criteria(Column.getColumn("ReportsFormats","FORMAT_ID"),CustomReportDefaultDetails.getInstance().getFormatID(), QueryConstants.NOT_EQUAL));
        }
        
        query.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
        query.setCriteria(cri);
        
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);

        Iterator<?> it = doo.getRows("ReportsFormats");


        while ( it.hasNext() ) {

            Row row = (Row) it.next();

            group = new JSONObject();
            group.put("id", (Long) row.get("FORMAT_ID"));
            group.put("title", i18n.getString((String) row.get("NAME")));
            group.put("is_predefined", (Boolean) row.get("IS_PREDEFINED"));
            group.put("icon",  (String) row.get("ICON"));

            groupList.put(group);
        }

        formats.put("DATA", groupList);

        // SELECTED is left out when no format matched, and getReportModules then sends no
        // REPORT_GROUPS. A format derived from the report is used without checking that it is in
        // DATA.
        if (groupList.length() > 0) {

            if( selectedGroupId == null ) {
                formats.put("SELECTED", groupList.getJSONObject(0).get("id"));

            } else {

                formats.put("SELECTED", selectedGroupId );
            }
            
           
        }

        return formats;

    }
    
    /**
	 * <b>Description</b>
	 * <p>
	 * This Method is used to fetch the report formats of a module for reports.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
    public static int getReportGroups(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

    	JSONObject result = new JSONObject();
    	
    	Long report_id  = reqJsonObject.optLong("REPORT_ID");
    	
    	Long selectedGroupId = null;
    	
    	if( report_id != null && report_id.longValue() != 0 ){
        	selectedGroupId = getGroupIdFromReportId(report_id);
        }
    	
    	 ProductBundle i18n = ProductBundle.getInstance();
         JSONArray groupList = new JSONArray();
         JSONObject group = null;

         // optLong gives 0 when MODULE is absent, and the null check below always passes, so a
         // missing MODULE filters on MODULE_ID 0.
         Long moduleid = reqJsonObject.optLong("MODULE");
         
         
         SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
         query.addSelectColumn(Column.getColumn("ReportsFormats","*"));
         
         
         
         Criteria cri = new Criteria(Column.getColumn("ReportsFormats","IS_ENABLED"), true, QueryConstants.EQUAL);
         cri = cri.and(new Criteria(Column.getColumn("ReportsFormats","IS_REPORTS_AVAILABLE"), true, QueryConstants.EQUAL));
         
         if(moduleid != null) {
         	cri = cri.and(new Criteria(Column.getColumn("ReportsFormats","MODULE_ID"), moduleid, QueryConstants.EQUAL));
         }
        
         query.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
         query.setCriteria(cri);
         
         DataObject doo = PersistenceDBUtil.getPersistence().get(query);

         Iterator<?> it = doo.getRows("ReportsFormats");


         while ( it.hasNext() ) {

             Row row = (Row) it.next();

             group = new JSONObject();
             group.put("id", (Long) row.get("FORMAT_ID"));
             group.put("title", i18n.getString((String) row.get("NAME")));
             group.put("is_predefined", (Boolean) row.get("IS_PREDEFINED"));
             group.put("icon",  (String) row.get("ICON"));
             groupList.put(group);
         }

         result.put("REPORTGROUPS", groupList);
         if( groupList.length() > 0 ) {
        	 
        	 // The format that holds REPORT_ID wins over the first listed format. It is sent even
        	 // if it is not part of this module's list.
        	 if( selectedGroupId == null ) {
        		 result.put("SELECTED", groupList.getJSONObject(0).get("id"));
        	 } else {
        		 result.put("SELECTED", selectedGroupId);
        	 }
         }

        responseBuilder.setResponse(result);
        return 0;
    }

    
    /**
	 * <b>Description</b>
	 * <p>
	 * This Method is used to fetch the formats of event log type with its types for reports.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
    public static int getAllReportFormats(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

    	 ProductBundle i18n = ProductBundle.getInstance();
         JSONArray formatList = new JSONArray();
         JSONObject format = null;

         Long moduleid = reqJsonObject.optLong("MODULE");
         
         
         SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
         
         query.addSelectColumn(Column.getColumn(null, "*"));
         
         // The module join is needed only so that rows can also be sorted by module ORDER after
         // format ORDER.
         query.addJoin(new Join(Table.getTable("ReportsFormats"), Table.getTable("ReportsModules"), new String[]{"MODULE_ID"},
       			new String[]{"MODULE_ID"}, Join.LEFT_JOIN));
         
         Criteria cri = new Criteria(Column.getColumn("ReportsFormats","IS_REPORTS_AVAILABLE"), true, QueryConstants.EQUAL);
         
       
         // A MODULE of 0, which is also what optLong gives when the key is missing, means all
         // modules.
         if(moduleid != null && moduleid != 0) {
        	 cri = cri.and(new Criteria(Column.getColumn("ReportsFormats","MODULE_ID"), moduleid, QueryConstants.EQUAL));
         }
       
         query.setCriteria(cri);
         
         query.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
         query.addSortColumn(new SortColumn(Column.getColumn("ReportsModules", "ORDER"), true));
         
         DataObject doo = PersistenceDBUtil.getPersistence().get(query);

         Iterator<?> it = doo.getRows("ReportsFormats");


         while ( it.hasNext() ) {

             Row row = (Row) it.next();

             format = new JSONObject();
             format.put("id", (Long) row.get("FORMAT_ID"));
             format.put("title", i18n.getString((String) row.get("NAME")));
             formatList.put(format);
         }

         JSONObject result = new JSONObject();
         result.put("REPORTFORMATS", formatList);
        
        responseBuilder.setResponse(result);
        return 0;
    }
    
    /**
	 * <b>Description</b>
	 * <p>
	 * This Method is used to fetch the report modules other than custom reports
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
    public static int getPredefinedReportModules(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

    	ProductBundle i18n = ProductBundle.getInstance();
        JSONArray modulesList = new JSONArray();
        JSONObject modules = new JSONObject();

        // Leaves out the module stored with the name "Custom Reports" through a NOT_LIKE match. No
        // sort column is set, so the order, and with it the default SELECTED, follows what the
        // persistence layer returns.
        DataObject doo = PersistenceDBUtil.getPersistence().get("ReportsModules", new Criteria(Column.getColumn("ReportsModules", "NAME"), "Custom Reports", QueryConstants.NOT_LIKE));

        Iterator<?> it = doo.getRows("ReportsModules");

        while ( it.hasNext() ) {

            Row row = (Row)it.next();

            JSONObject module = new JSONObject();
            module.put("id", (Long) row.get("MODULE_ID"));
            module.put("title", i18n.getString((String) row.get("NAME")));
            modulesList.put(module);
        }

        modules.put("DATA", modulesList);

        if (modulesList.length() > 0) {

            modules.put("SELECTED", modulesList.getJSONObject(0).get("id"));
        }

        JSONObject result = new JSONObject();
        result.put("REPORT_MODULES", modules);

        responseBuilder.setResponse(result);
        return 0;
    }

    /**
	 * <b>Description</b>
	 * <p>
	 * This Method is used to fetch the reports of a report group.
	 * </p>
	 * @param userID
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
    public static int getReportGroupsReports(Long userID, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

        JSONArray reportsList = new JSONArray();
        JSONObject report = null;
        Long groupID = reqJsonObject.getLong("REPORT_GROUP_ID");
        
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReports"));
        
        query.addSelectColumn(Column.getColumn(null, "*"));
        Join join1 = new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"), new String[]{"IMPID",}, new String[]{"IMPID",}, Join.LEFT_JOIN);
        query.addJoin(join1);
        Criteria crit = new Criteria(Column.getColumn("EventLogReports","IMPGROUPID"), groupID, QueryConstants.EQUAL);
        // Only reports that have a per-user row for this user are returned, sorted by that user's
        // ORDER.
        crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
        
        if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))) {
        	crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "ISADREPORT"), false, QueryConstants.EQUAL));
        }
        
        query.setCriteria(crit);
        
        query.addSortColumn(new SortColumn(Column.getColumn("UserEventLogReports", "ORDER"), true));
        
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        
        ProductBundle i18n = ProductBundle.getInstance();
        
        Iterator<?> it = doo.getRows("EventLogReports");

        while( it.hasNext() ){
            
            Row r = (Row) it.next();
            
            report = new JSONObject();
            
            Boolean isPredefined = (Boolean) r.get("IS_PREDEFINED");
            
            String reportName =  (String) r.get("IMP_REPORTNAME");
            // Predefined reports store a bundle key, and others store literal text.
            if(isPredefined){
                reportName = i18n.getString(reportName);
            }
            
            report.put("name", reportName);
            Long reportID = (Long) r.get("IMPID");
            report.put("id", reportID);
            
            
            // is_enabled is false only when a user row explicitly says IS_ENABLED false. Otherwise
            // it is true.
            Criteria usercrit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"),reportID, QueryConstants.EQUAL);
            usercrit = usercrit.and(new Criteria(Column.getColumn("UserEventLogReports", "IS_ENABLED"), false, QueryConstants.EQUAL));
    		Iterator<?> userit = doo.getRows("UserEventLogReports", usercrit);
    		if( userit.hasNext() ){
    			report.put("is_enabled", false);
    		} else {
    			 report.put("is_enabled", true);
    		}

    		reportsList.put(report);
        }
        
        JSONObject result = new JSONObject();
        result.put("REPORTGROUPS_REPORTS", reportsList);

        responseBuilder.setResponse(result);
        return 0;
    }

    /**
	 * <b>Description</b>
	 * <p>
	 * This Method is used to fetch the tree view in left side for reports
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @param userID
	 * @return
     */
    public static int getReportLeftTree(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws JSONException, DataAccessException {
    
    	
    	// REPORT_ID is 0 when absent, and REPORT_TYPE is "" when absent, which getReportGroups
    	// treats as no type filter. REPORTGROUP is required, and getLong throws a JSONException
    	// without it.
    	Long report_id  = reqJsonObject.optLong("REPORT_ID");
    	String reportType  = reqJsonObject.optString("REPORT_TYPE");
    	Long formatID = reqJsonObject.getLong("REPORTGROUP");
	     
	    JSONObject result = new JSONObject();
	    result = getReportGroups(formatID, report_id, reportType, userID);
	    responseBuilder.setResponse(result);
        return 0;
    }


    /**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the views of a report
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @param result
	 * @return
     */
    public static int getReportViews(JSONObject reqJsonObject, ResponseBuilder responseBuilder, JSONObject result) throws JSONException, DataAccessException {

        Long reportID = reqJsonObject.optLong("REPORTID", 1);

        if(result == null)
            result = new JSONObject();

        List<ReportsViewInfo> viewsList = ReportViewsHandler.getReportViewsForReportID(reportID,result);

        Long defaultViewID = null;

        JSONArray viewList = new JSONArray();
        for (ReportsViewInfo aViewsList : viewsList) {

            // FIELD_COUNT costs one field lookup per view through
            // ReportsFieldHandler.getFieldsForViewID.
            viewList.put(aViewsList.toJSON().put("FIELD_COUNT", ReportsFieldHandler.getFieldsForViewID(aViewsList.getViewID()).size()));

            // If several views are primary, the last one in the list wins.
            if (aViewsList.isPrimary()) {
                defaultViewID = aViewsList.getViewID();
            }

        }
        // -1 tells the client that no view is primary.
        if (defaultViewID == null) {
            defaultViewID = -1L;
        }

        result.put("DATA", viewList);
        result.put("SELECTED", defaultViewID);
        responseBuilder.setResponse(result);
        return 0;

    }
    
    
    /**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the reports for client
	 * </p>
	 * @param userID
	 * @param timeZone
	 * @param request
	 * @param responseBuilder
	 * @param session
	 * @param allowedGroups
	 * @param isLog360Request
	 * @return
     */
	public static int getSummaryReport(Long userID, TimeZone timeZone, JSONObject request, ResponseBuilder responseBuilder, HttpSession session, Set<Long> allowedGroups, boolean isLog360Request) throws Exception {

        ProductBundle i18n = ProductBundle.getInstance();

        JSONObject response = new JSONObject();

        // REPORTID defaults to 1. Negative IDs are the pseudo entries such as -1 and -2, and for
        // them the method returns without setting any response.
        Long reportID = request.optLong("REPORTID", 1);

        if( reportID < 0 ) {
            return 0;
        }
        
        // The view count and the session's last report are updated before any data is built. A
        // later failure still counts the view, and getReportModules then preselects this report.
        ELAReportData.getInstance().updateReportViewCount(reportID);        

        setReportIDInSession(session, reportID);

        /*
        If no view is selected, use the first view of the report as default.
         */

        if( !request.has("VIEWID")) {

            JSONObject views = new JSONObject();

            // The first view in list order becomes the default. This is not the primary view that
            // getReportViews marks.
            List<ReportsViewInfo> viewsList = ReportViewsHandler.getReportViewsForReportID(reportID);
            Long defaultViewID = null;

            JSONArray viewList = new JSONArray();

            for (int viewsLength = 0; viewsLength < viewsList.size(); viewsLength++) {
                ReportsViewInfo view = viewsList.get(viewsLength);
                viewList.put(view.toJSON());
                if (defaultViewID == null) {
                    defaultViewID = view.getViewID();
                }
            }

            views.put("DATA", viewList);
            views.put("SELECTED", defaultViewID);

            response.put("VIEWS", views);

            // With no views, defaultViewID is null, and org.json's put with a null value removes
            // the key, so neither SELECTED nor VIEWID is set.
            request.put("VIEWID", defaultViewID);

        }

        if( !request.has("DEVICES") ) {

            // With no device filter, the devices of the report are used, restricted to
            // allowedGroups. The same object goes into both the response and the request, so the
            // handler filters on exactly what the client is shown.
            JSONObject hostDetailsJson = ReportsUtil.getReportDevices( reportID, allowedGroups);
            response.put("DEVICES", hostDetailsJson);

            request.put("DEVICES", hostDetailsJson);
        } else {

            // A device filter supplied by the client is echoed back, completed by
            // ReportsUtil.setHostViewDetails, and marked IS_AVAILABLE.
            response.put("DEVICES", request.get("DEVICES"));
            ReportsUtil.setHostViewDetails(response.getJSONObject("DEVICES"));
            response.getJSONObject("DEVICES").put("IS_AVAILABLE", true);
        }


        /*
            Returns Top and Least for a report
         */

        String type = request.optString("TYPE");

        // optString never returns null, so the null check is always true. For TOPLEAST the VIEWS
        // and DEVICES built above are not sent, because getTopAndLeast sets its own response.
        if (type != null && !type.isEmpty() && type.equals("TOPLEAST")) {

            return getTopAndLeast(userID, timeZone, request, responseBuilder, session.getId() );
        }

        /*

        From this point, We have reportID, View ID and DeviceID in request which completely identifies a report with filter.
        
         */


        SubReportHandler sbh = ReportsUtil.getReportHandler(userID, timeZone, request, true, session.getId());
        // The Log360 flag must be set before getClientReport, because it applies to that call.
        sbh.setLog360Request(isLog360Request);
        JSONObject data = sbh.getClientReport();
        JSONObject viewData = new JSONObject();
        viewData.put("DATA", data);
        // A graph is added only when the handler has exactly one field. Report type 2 gets a
        // column graph and type 3 gets a matrix graph, both built from the same data, and other
        // types get no GRAPH key.
        if(sbh.getReportType() == 2 && sbh.getFields() != null && sbh.getFields().length == 1) {
            ReportsGraphBuilder rgb = new ReportsGraphBuilder();
            viewData.put("GRAPH", rgb.getColumnGraphFromResult(data, sbh.getFields()[0]));
        }
        if(sbh.getReportType() == 3 && sbh.getFields() != null && sbh.getFields().length == 1) {
                ReportsGraphBuilder rgb = new ReportsGraphBuilder();
                viewData.put("GRAPH", rgb.getMatrixGraphFromResult(data, sbh.getFields()[0]));
        }
        viewData.put("VIEWTYPE", sbh.getReportType());
		response.put("VIEWDATA", viewData);

        // Predefined report names are bundle keys, and custom report names are shown as stored.
        if( sbh.getIsPreDefined() ) {
        
    		response.put("TITLE", i18n.getString(sbh.getReportName()));

        } else {

            response.put("TITLE", sbh.getReportName());

        }
        
        response.put("REPORT_COMPONENT", sbh.getReportComponent());
		
		// HITS is copied to the top level only when the report data contains it.
		if( data.has("HITS") ) {
			response.put("HITS", data.get("HITS"));
		}

        // The banner looks up sbh.getReportID(), the ID the handler resolved, which is not
        // necessarily the raw REPORTID.
        response.put("banner", getBanner(sbh.getReportID()));
        responseBuilder.setResponse(response);
        return 0;
    }

    /**
     * Only the report named "EXTERNAL_THREAT" can carry a banner, and only when threat analytics
     * says one should be shown. Any exception, including the NullPointerException a null name
     * causes in a String switch, gives {"BANNER": false}, so a banner problem never fails the
     * report.
     */
    private static JSONObject getBanner(long reportID) throws JSONException {

        JSONObject banner = new JSONObject();

        try {
            switch (ReportsUtil.getReportName(reportID)){
                case "EXTERNAL_THREAT" : {
                    if(ThreatAnalyticsDataHandler.showThreatAnalyticsBanner()) {
                        banner = ThreatAnalyticsConfigHandler.getAdvancedThreatBannerDetails();
                    } else {
                        banner.put("BANNER",false);
                    }
                    break;
                }
                default : {
                    banner.put("BANNER", false);
                }
            }
        } catch (Exception e ) {
            banner.put("BANNER",false);
            e.printStackTrace();
        }

        return banner;
    }

    /**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the host details for filter purpose
	 * </p>
	 * @param userID
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @param allowedGroups
	 * @return
     */

	public static int getReportDeviceList(Long userID, JSONObject reqJsonObject, ResponseBuilder responseBuilder, Set<Long> allowedGroups) throws DataAccessException, JSONException, BaseStatusCode {
		// Lists every device the allowed groups permit and is not tied to a particular report. The
		// user ID and the request are not consulted.
		JSONObject result = new JSONObject();
		
		JSONObject hostDetailsJson = ReportsUtil.getAllDevices(allowedGroups);

		result.put("deviceDetails", hostDetailsJson);
		responseBuilder.setResponse(result);
		return 0;
	
	}


	/**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the ModuleID corresponding to the report ID.
	 * </p>
	 * @param report_id
	 * @return
     */
    private static Long getModuleIdFromReportId(Long report_id ) throws DataAccessException {
    	
    	DataObject doo=getDOforReportID(report_id);
        if(doo.size("ReportsFormats") != -1) {
            Row r = doo.getFirstRow("ReportsModules");
            return (Long) r.get("MODULE_ID");
        }else
            return CustomReportDefaultDetails.getInstance().getModuleID();

    }
    
    /**
     * Same lookup as getModuleIdFromReportId, but it returns the format ID, falling back to the
     * custom report default format when no enabled format row was fetched.
     */
    private static Long getGroupIdFromReportId(Long report_id ) throws DataAccessException {
    	
        DataObject doo=getDOforReportID(report_id);

        if(doo.size("ReportsFormats") != -1) {
            Row r = doo.getFirstRow("ReportsFormats");
            return (Long) r.get("FORMAT_ID");
        }else
            return CustomReportDefaultDetails.getInstance().getFormatID();
    }

    /**
     * Follows the chain report to group to format to module with left joins, selecting all four
     * tables so that both callers can read their table from one result. The IS_ENABLED filter on
     * ReportsFormats drops rows whose format is disabled or missing.
     */
    private static DataObject getDOforReportID(Long report_id) throws DataAccessException {
        SelectQueryImpl query = null;

        query = new SelectQueryImpl(Table.getTable("EventLogReports"));
        query.addSelectColumn(Column.getColumn("EventLogReports", "*"));
        query.addSelectColumn(Column.getColumn("EventLogReportGroups", "*"));
        query.addSelectColumn(Column.getColumn("ReportsFormats", "*"));
        query.addSelectColumn(Column.getColumn("ReportsModules", "*"));

        Join join1 = new Join(Table.getTable("EventLogReports"), Table.getTable("EventLogReportGroups"), new String[]{"IMPGROUPID"}, new String[]{"IMPGROUPID"}, Join.LEFT_JOIN);
        Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("ReportsFormats"), new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
        Join join3 = new Join(Table.getTable("ReportsFormats"), Table.getTable("ReportsModules"), new String[]{"MODULE_ID"}, new String[]{"MODULE_ID"}, Join.LEFT_JOIN);
        query.addJoin(join1);
        query.addJoin(join2);
        query.addJoin(join3);

        Criteria cri = new Criteria(Column.getColumn("EventLogReports", "IMPID"), report_id, QueryConstants.EQUAL);
        cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "IS_ENABLED"), true, QueryConstants.EQUAL));
        query.setCriteria(cri);
        return  PersistenceDBUtil.getPersistence().get(query);
    }


    /**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the top and least for a report with respect to filters.
	 * </p>
	 * @param userID
	 * @param timeZone
	 * @param request
	 * @param responseBuilder
	 * @param sessionID
	 * @return
     */
	public static int getTopAndLeast(Long userID, TimeZone timeZone, JSONObject request, ResponseBuilder responseBuilder, String sessionID) throws JSONException, ParseException, DataAccessException {
		
        SubReportHandler sbh = ReportsUtil.getReportHandler(userID, timeZone, request, true, sessionID);
        
        Long fieldID = request.getLong("VIEWFIELD");
        
        JSONObject response = new JSONObject();
        FieldDetails feilds = new FieldDetails();
        ReportsFieldInfo<?> fieldInfo = ReportsFieldHandler.getFieldForFieldID(fieldID);
        fieldInfo.setSortBy("COUNT_TOP");
        ArrayList<ReportsFieldInfo<?>> fieldsList = new ArrayList<>();
        fieldsList.add(fieldInfo);
        feilds.setRowFieldList(fieldsList);
        sbh.setFields(feilds);
        sbh.setType(2);
        response.put("TOPDATA", sbh.getClientReport());
        FieldDetails feilds1 = new FieldDetails();
        // The field is fetched a second time for the least pass instead of reusing fieldInfo with
        // a different sort setting.
        ReportsFieldInfo<?> fieldInfo1 = ReportsFieldHandler.getFieldForFieldID(fieldID);
        fieldInfo1.setSortBy("COUNT_LEAST");
        ArrayList<ReportsFieldInfo<?>> fieldsList1 = new ArrayList<>();
        fieldsList1.add(fieldInfo1);
        feilds1.setRowFieldList(fieldsList1);
        sbh.setFields(feilds1);
        sbh.setType(2);
        response.put("LEASTDATA", sbh.getClientReport());
        responseBuilder.setResponse(response);
        return 0;
	}
	
	/**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the fields corresponding to the report.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
	public static int getReportFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		JSONObject result=new JSONObject();
		
		Long reportID= reqJsonObject.getLong("REPORTID");
		
		ProductBundle i18n = ProductBundle.getInstance();

        ArrayList<ReportsFieldInfo<?>> list = ReportsFieldHandler.getFieldsForReportID(reportID);
        JSONObject reportFields = new JSONObject();

        JSONArray availableFields = new JSONArray();
        JSONArray visibleFields = new JSONArray();

        JSONObject eachField = null;

        for (ReportsFieldInfo<?> field : list) {
            eachField = new JSONObject();
            eachField.put("id", field.getFieldKey());
            eachField.put("field", field.getFieldKey());
            eachField.put("title", i18n.getString(field.getDisplayName()));
            availableFields.put(eachField);
            // The same JSON object is added to both arrays, so a view field appears as one shared
            // entry in both.
            if (field.isViewField()) {
                visibleFields.put(eachField);
            }
        }
        
        DataObject doObject =  PersistenceDBUtil.getPersistence().get("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));

        // This assumes REPORTID exists. For an unknown ID, getFirstValue gives null and unboxing
        // it in the check below throws.
        Boolean isPredefined =(Boolean) doObject.getFirstValue("EventLogReports", "IS_PREDEFINED");

        if( !isPredefined ) {
        	
        	JSONObject formats = new JSONObject();
        	 // The keys of the log type map are the format names, and the values are their display
        	 // titles.
        	 Map <?, ?> logDescVsName = LogTypesUtil.getLogTypes();

        	Set<?> formatList = logDescVsName.keySet();
        	
        	Iterator <?> formatIT = formatList.iterator();

            JSONArray groupList = new JSONArray();

            while ( formatIT.hasNext() ) {
            	String formatName = (String) formatIT.next();
                JSONObject group = new JSONObject();
                group.put("id", formatName);
                group.put("title", logDescVsName.get(formatName));
                groupList.put(group);
            }

            formats.put("DATA", groupList);
            // The first log type is the default format. An empty map makes getJSONObject(0) throw.
            formats.put("SELECTED", groupList.getJSONObject(0).get("id"));

            String formatID = null;

            // A FORMAT_ID in the request overrides the default both in the response and in the
            // field lookup below.
            if(reqJsonObject.has("FORMAT_ID")) {
                formatID = reqJsonObject.getString("FORMAT_ID");
                formats.put("SELECTED", formatID);
            } else {
                formatID = formats.getString("SELECTED");
            }
       
            result.put("REPORT_FORMATS", formats);
        
            // When the name resolves to a stored format ID, the lookup uses the ID and the name.
            // Otherwise it uses the name alone.
            Long formatId = DbUtil.get_instance().getFormatId(formatID);

            List<?> formatFields = null;
           
            if(formatId != null){
            	formatFields = FieldRepository.get_instance().getIndexedFields(formatId.toString(), formatID);
            }
            else {
            formatFields =  FieldRepository.get_instance().getIndexedFields(formatID) ;
            }
                     
            // For custom reports the available list is rebuilt from indexed fields, which are
            // localized by field name. SELECTED_FIELDS still comes from the report's own fields
            // above.
            availableFields = new JSONArray();
             
            for(int j=0;j<formatFields.size();j++) {
            	eachField = new JSONObject();
            	String fieldName = (String) formatFields.get(j);
            	eachField.put("id", fieldName);
                eachField.put("field", fieldName);
            	eachField.put("title", i18n.getString(fieldName));
            	availableFields.put(eachField);
            }
        }
        
        reportFields.put("AVAILABLE_FIELDS", availableFields);
        reportFields.put("SELECTED_FIELDS", visibleFields);
        result.put("REPORT_FIELDS", reportFields);
    
        responseBuilder.setResponse(result);

        return 0;
	}
	
	/**
	 * <b>Description</b>
	 * <p>
	 * This method is used save the fields corresponding to the particular report.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
	public static int saveReportFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException, BaseStatusCode {
		
		Long reportID = reqJsonObject.getLong("REPORTID");
		
		String uniqueID = reqJsonObject.getString("UNIQUE_ID");
		
		JSONArray fieldsList = reqJsonObject.getJSONArray("FIELDS");
	
		// Predefined reports keep all their ReportFields rows. Every row is hidden first and the
		// listed ones are shown again, so the fields left out stay hidden but can be chosen later.
		if(ReportsUtil.isPredefinedReport(reportID)) {
			
			UpdateQueryImpl updateQueryImpl = new UpdateQueryImpl("ReportFields");
    		updateQueryImpl.setCriteria(new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID,QueryConstants.EQUAL));
    		updateQueryImpl.setUpdateColumn("IS_SHOW_FIELD", false);
    		PersistenceDBUtil.getPersistence().update(updateQueryImpl);
    		DataObject doo = PersistenceDBUtil.getPersistence().get("ReportFields", new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
			JSONObject field = null;
			Row r = null;
			for( int i=0; i<fieldsList.length(); i++ ) {
				
				field = fieldsList.getJSONObject(i);
				// Every id sent must match an existing FIELD_NAME of the report. getRow returns no
				// row otherwise, and the set call on it then throws.
				r = doo.getRow("ReportFields", new Criteria(Column.getColumn("ReportFields", "FIELD_NAME"), field.getString("id"), QueryConstants.EQUAL));
				r.set("ORDER", i+1);
				r.set("IS_SHOW_FIELD", true);
				doo.updateRow(r);
			}
			PersistenceDBUtil.getPersistence().update(doo);
		
		} else {
			
			// Custom reports own their field rows outright, so they are deleted and recreated in
			// the new order with only the listed fields.
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
		
			DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();
			Row r = null;
			
			for( int i=0; i<fieldsList.length(); i++ ) {
				
				JSONObject field = fieldsList.getJSONObject(i);
				
				r = new Row("ReportFields");
				r.set("FIELD_NAME", field.getString("id"));
				r.set("ORDER", i+1);
				r.set("IS_SHOW_FIELD", true);
				r.set("IMPID", reportID);
				doo.addRow(r);
			}
			PersistenceDBUtil.getPersistence().add(doo);
		}
		
		// getString never returns null, so the cached table structure for UNIQUE_ID is always
		// evicted, and the next client table build reads the new field order.
		if(uniqueID != null)
		ClientTableStructure.removeTableStructureFromCache(uniqueID);

		return 0;
	}
	
	
	/**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the modules for link purpose.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
	public static int getmoduleslink(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
	
        ProductBundle i18n = ProductBundle.getInstance();
        JSONArray modulesList = new JSONArray();
        JSONObject module = null;
        
        DataObject doo = PersistenceDBUtil.getPersistence().get("ReportsModules", (Criteria) null);
        
        Iterator<?> it = doo.getRows("ReportsModules");
 
        while ( it.hasNext() ) {       	
            Row row = (Row) it.next();
            
            module = new JSONObject();
            module.put("id", (Long) row.get("MODULE_ID"));
            module.put("title", i18n.getString((String) row.get("NAME")));
            module.put("name", (String) row.get("NAME"));
            // Each module costs one extra query. A module with no enabled predefined report gets
            // -3.
            module.put("report_id", getReportIdFromId((Long) row.get("MODULE_ID"), true));
            modulesList.put(module);
        }
       
        JSONArray fullList = new JSONArray();
        fullList.put(modulesList);

       
        JSONArray temp = new JSONArray();
        JSONObject tempObject = new JSONObject();

        tempObject.put("id", -1);        	
        tempObject.put("title", i18n.getString("UserReport.Heading"));
        tempObject.put("name", "User Based Reports");
        // The pseudo entries' report_id values are strings, while real modules carry numbers.
        tempObject.put("report_id", "-1");
        temp.put(tempObject);

        tempObject = new JSONObject();
        tempObject.put("id", -2);
        tempObject.put("title", i18n.getString("TopReports.heading"));
        tempObject.put("name", "Top And Trends");
        tempObject.put("report_id", "-2");
        
        temp.put(tempObject);

        fullList.put(temp);

        JSONObject result = new JSONObject();
        result.put("MODULES", fullList);
        responseBuilder.setResponse(result);
        return 0;
    }
	
	/**
	 * Returns the first enabled report in a predefined group, looked up by module ID when moduleId
	 * is true and by format ID otherwise. Rows are sorted by format, then group, then report
	 * ORDER, so the first value is the earliest in display order. -3 is returned when nothing
	 * matches.
	 */
	private static Long getReportIdFromId(Long idValue, boolean moduleId) throws DataAccessException, JSONException {
		Long reportId = -3L;
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
        Join join1 = new Join(Table.getTable("ReportsFormats"), Table.getTable("EventLogReportGroups"), new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
        Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"), new String[]{"IMPGROUPID"}, new String[]{"IMPGROUPID"}, Join.LEFT_JOIN);
        query.addJoin(join1);
        query.addJoin(join2);
        query.addSelectColumn(Column.getColumn("EventLogReportGroups", "*"));
        query.addSelectColumn(Column.getColumn("EventLogReports", "*"));
        SortColumn sort = new SortColumn("ReportsFormats", "ORDER", true);
        query.addSortColumn(sort);
        sort = new SortColumn("EventLogReportGroups", "ORDER", true);
        query.addSortColumn(sort);
        sort = new SortColumn("EventLogReports", "ORDER", true);
        query.addSortColumn(sort);
        
        if(moduleId) {
        	Criteria crit1 = new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), idValue, QueryConstants.EQUAL);
        	// The boolean columns are compared with the literal "t" here, where other queries in
        	// this class pass Java booleans.
        	Criteria crit2 = new Criteria(Column.getColumn("EventLogReportGroups", "IS_PREDEFINED"), "t", QueryConstants.EQUAL);
        	Criteria crit3 = new Criteria(Column.getColumn("EventLogReports", "IS_ENABLED"), "t", QueryConstants.EQUAL);
        	Criteria crit =crit1.and(crit2).and(crit3);
        	query.setCriteria(crit);
        } else {
        	Criteria crit1 = new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), idValue, QueryConstants.EQUAL);
        	Criteria crit2 = new Criteria(Column.getColumn("EventLogReportGroups", "IS_PREDEFINED"), "t", QueryConstants.EQUAL);
        	Criteria crit3 = new Criteria(Column.getColumn("EventLogReports", "IS_ENABLED"), "t", QueryConstants.EQUAL);
        	Criteria crit = crit1.and(crit2).and(crit3);
        	query.setCriteria(crit);
        }
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        // containsTable guards against a result that holds no EventLogReports rows.
        if(!doo.isEmpty() && doo.containsTable("EventLogReports")) {
        	reportId = (Long) doo.getFirstValue("EventLogReports", "IMPID");
        }
		return reportId;
	}
	
	
	/**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch the details of report when report Ids are passed.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
	public static int getSelectedReportsDetails(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		ProductBundle i18n = ProductBundle.getInstance();
        JSONArray reportList = reqJsonObject.getJSONArray("selectedReportIDs");
        String[] IDs = new String[reportList.length()];
        for ( int i =0; i< reportList.length(); i++ ){
            IDs[i] = String.valueOf(reportList.get(i));
        }
        SelectQuery query = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.addJoin(new Join("EventLogReportGroups", "EventLogReports", new String[]{"IMPGROUPID"}, new String[]{"IMPGROUPID"}, Join.LEFT_JOIN));
        Criteria crit = new Criteria(Column.getColumn("EventLogReports","IMPID"), IDs, QueryConstants.IN);
        query.setCriteria(crit);
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        JSONArray groups = new JSONArray();
        Iterator<?> gIT = doo.getRows("EventLogReportGroups");
        while ( gIT.hasNext()) {
            Row gr = (Row) gIT.next();
            JSONObject eachGroup = new JSONObject();
            Long groupID = (Long) gr.get("IMPGROUPID");
            eachGroup.put("groupName", (String) gr.get("IMP_GROUP_NAME"));
            eachGroup.put("groupID", groupID);
            
            // Only the requested reports appear under each group, because the criteria limited the
            // joined rows to those IDs.
            Iterator<?> it = doo.getRows("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"), groupID, QueryConstants.EQUAL));
            
            JSONArray reports = new JSONArray();
            
            while ( it.hasNext() ) {
                Row r = (Row) it.next();
                JSONObject eachReport = new JSONObject();
                eachReport.put("value", (Long) r.get("IMPID"));
                // Report names are always looked up in the bundle, whether or not the report is
                // predefined.
                eachReport.put("title", i18n.getString((String)r.get("IMP_REPORTNAME")));
                reports.put(eachReport);
            }
            eachGroup.put("groupReports", reports);
            groups.put(eachGroup);
        }
        JSONObject selectedReportDetails = new JSONObject();
        selectedReportDetails.put("groups", groups);
        JSONObject result = new JSONObject();
        result.put("selectedReportDetails", selectedReportDetails);
        responseBuilder.setResponse(result);
        return 0;
	}


	/**
	 * Finds a report to open from a log type or from a module name. LOGTYPE is preferred. The
	 * result is -1 when the log type or module lookup finds nothing, and -3 from getReportIdFromId
	 * when a format or module was found but holds no enabled predefined report.
	 */
	public static int getReportID(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		String logType = reqJsonObject.optString("LOGTYPE");
		String module = reqJsonObject.optString("MODULE");
		Long reportId = -1L;
		if(logType != null && !logType.isEmpty() ) {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsFormatsToDeviceTypeMapping"));
	        Join join1 = new Join(Table.getTable("ReportsFormatsToDeviceTypeMapping"), Table.getTable("ReportsFormats"), new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
	        query.addJoin(join1);
	        query.addSelectColumn(Column.getColumn(null, "*"));
        	// A log type is mapped to a format with reports available. If several match, only the
        	// first format is used.
        	Criteria crit1 = new Criteria(Column.getColumn("ReportsFormatsToDeviceTypeMapping", "LOG_TYPE"), logType, QueryConstants.EQUAL);
        	Criteria crit2 = new Criteria(Column.getColumn("ReportsFormats", "IS_REPORTS_AVAILABLE"), "t", QueryConstants.EQUAL);
        	Criteria crit = crit1.and(crit2);
	        	query.setCriteria(crit);
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
			if(!doo.isEmpty()) {
				Long formatID = (Long) doo.getFirstValue("ReportsFormats", "FORMAT_ID");
				reportId = getReportIdFromId(formatID, false);
			}
		} else {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsModules"));
	        query.addSelectColumn(Column.getColumn("ReportsModules", "*"));
        	// Without LOGTYPE, the module is matched by its stored NAME. optString gives "" when
        	// MODULE is absent, which is matched as such.
        	Criteria crit = new Criteria(Column.getColumn("ReportsModules", "NAME"), module, QueryConstants.EQUAL);
	        query.setCriteria(crit);
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
			if(!doo.isEmpty()) {
				Long moduleId = (Long) doo.getFirstValue("ReportsModules", "MODULE_ID");
				reportId = getReportIdFromId(moduleId, true);
			}
		}
		JSONObject result = new JSONObject();
		result.put("REPORT_ID",reportId);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * For predefined reports, returns one criteria group named after the report with its fields as
	 * options. Other reports are answered by ReportManagementManager.getAllViewFields, which then
	 * sets the response and returns the status.
	 */
	public static int getViewFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		JSONObject result = new JSONObject();
		
		Long reportID= reqJsonObject.getLong("REPORTID");

        // These two field keys are never offered as options.
        List excludeFields = Arrays.asList("MESSAGE","ADVANCED_THREAT_ANALYTICS");

		DataObject doObject =  PersistenceDBUtil.getPersistence().get("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
		// The report row must exist, because its flags are read directly from it.
		Row reportRow = doObject.getFirstRow("EventLogReports");

		Boolean isPredefined = (Boolean) reportRow.get("IS_PREDEFINED");
		String reportName = (String) reportRow.get("IMP_REPORTNAME");

		if(isPredefined) {
			ProductBundle i18n = ProductBundle.getInstance();
			ArrayList<ReportsFieldInfo<?>> list = ReportsFieldHandler.getFieldsForReportID(reportID);

			JSONArray options = new JSONArray();

			JSONObject eachoption = null;

			for (ReportsFieldInfo<?> field : list) {
				eachoption = new JSONObject();

				if(excludeFields.contains(field.getFieldKey()))
				    continue;

				eachoption.put("id", field.getFieldKey());
				eachoption.put("title", i18n.getString(field.getDisplayName()));
				options.put(eachoption);
			}

			JSONArray groups = new JSONArray();
			JSONObject eachgroup = new JSONObject();

			// The stored report name serves both as the group id and, localized, as its title.
			eachgroup.put("id",reportName);
			eachgroup.put("title", i18n.getString(reportName));
			eachgroup.put("options", options);

			groups.put(eachgroup);

			JSONObject criteriaFields = new JSONObject();
			criteriaFields.put("groups",groups);
			result.put("criteriaFields",criteriaFields);
			responseBuilder.setResponse(result);
			return 0;
		}

		return ReportManagementManager.getAllViewFields(reqJsonObject,responseBuilder);


		
	}
	
	/**
	 * <b>Description</b>
	 * <p>
	 * This method is used to fetch filter fields for a particular report.
	 * </p>
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @return
     */
	public static int getFilterFields(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		JSONObject result=new JSONObject();
		
		Long reportID= reqJsonObject.getLong("REPORTID");
		
		ProductBundle i18n = ProductBundle.getInstance();

        ArrayList<ReportsFieldInfo<?>> list = ReportsFieldHandler.getFieldsForReportID(reportID);


        JSONObject reportFields = new JSONObject();

        JSONArray availableFields = new JSONArray();

        JSONObject eachField = null;

        for (ReportsFieldInfo<?> field : list) {
        	// The field key is cast to String, so a field whose key has another type would throw
        	// here.
        	String fieldKey =(String) field.getFieldKey();
        	if(!fieldKey.equals("HOSTID") && !fieldKey.equals("TIME") && !fieldKey.equals("ADVANCED_THREAT_ANALYTICS")) {
        		eachField = new JSONObject();
	            eachField.put("id", field.getFieldKey());
	            eachField.put("title", i18n.getString(field.getDisplayName()));
	            if (field.isViewField()) {
	                availableFields.put(eachField);
	            }
        	}
        }

        reportFields.put("AVAILABLE_FIELDS", availableFields);
        result.put("REPORT_FIELDS", reportFields);
        responseBuilder.setResponse(result);
        return 0;
	}

    /**
     * Written by getSummaryReport for each non-negative report ID. The attribute name must match
     * the one read in getReportIDInSession.
     */
    private static void setReportIDInSession(HttpSession session, Long reportId ) {

        session.setAttribute("LAST_REPORT_VIEWED", reportId);
    }

    /**
     * Returns null when no report has been viewed in this session, and getReportModules then falls
     * back to the user's stored default.
     */
    private static Long getReportIDInSession(HttpSession session)  {

        return (Long) session.getAttribute("LAST_REPORT_VIEWED");
    }


}
