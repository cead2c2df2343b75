/*
 * Static helpers for the reports module. They read and create report groups, pick view IDs and
 * build a SubReportHandler from a request JSON, assemble a report's device selection, decide
 * whether a report is enabled or addable for a user, and turn working-hour and working-day
 * settings into filter strings or Elasticsearch script clauses. Most methods run one query through
 * PersistenceDBUtil and then read rows from the returned DataObject. The only state shared between
 * calls is the public static fields. In the device path, getAllDevices fills selectedGroups and
 * selectedDevices before passing the same JSON to setHostViewDetails, which needs both arrays to
 * be present. Several methods catch exceptions, print or log them, and then return false or leave
 * their result partly filled instead of rethrowing.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DepartmentUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.util.JSONUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.promotion.DefaultPromotionAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.reports.client.util.CustomReportDefaultDetails;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.zoho.za.dae.elastic.retriever.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.script.Script;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsUtil{

	public static final String EMBER_MULTIREPORTVIEW = "MultiReportView";
	public static final String EMBER_NORMALREPORTVIEW = "TabularView";
	public static final String EMBER_SUMMARYREPORTVIEW = "SummaryView";
	public static final String EMBER_PIVOTREPORTVIEW = "PivotView";
	public static final String DB_MULTI         = "multi";
	public static final String DB_TOP = "top";
	public static final String DB_NORMAL = "normal";
	public static final String DB_VIEW_MATRIX = "MATRIX";
        public static final String DB_VIEW_SUMMARY = "SUMMARY";
	public static final String SEVERITY = "SEVERITY";
	public static final String TOP_AGGREGARTION = "topaggterms"; 
	public static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String PROMOTION_REFERENCE_TABLE_FOR_REPORTS = "ReportsFormats";
	public static final String PROMOTION_REFERENCE_COLUMN_FOR_REPORTS = "FORMAT_ID";
	/**
	 * Evaluated once, when the class is initialised, so later changes to the CSV_Summary
	 * configuration are not seen by this field. Boolean.parseBoolean yields true only for the text
	 * "true" in any case, and false for null or any other value.
	 */
	public static final boolean ENABLE_CSV_SUMMARY = Boolean.parseBoolean((String) CommonUtil.getSysConfiguration("CSV_Summary"));

	/**
	 * The reference is final but the list itself stays modifiable, and every caller shares the
	 * same instance.
	 */
	public static final ArrayList<String> TREND_REPORT_TYPE = new ArrayList<String>(Arrays.asList(
			"WEEKLY",
			"HOURLY"
			));
	/**
	 * Filled with twelve tactic names by the static block below. Lookups are exact, case-sensitive
	 * string matches, and since the set is public and not final, any caller can change its
	 * contents.
	 */
	public static HashSet<String> mitreReportsFormatsKeys = new HashSet<>();
	static{
		mitreReportsFormatsKeys.add("Initial Access");
		mitreReportsFormatsKeys.add("Execution");
		mitreReportsFormatsKeys.add("Persistence");
		mitreReportsFormatsKeys.add("Privilege Escalation");
		mitreReportsFormatsKeys.add("Defense Evasion");
		mitreReportsFormatsKeys.add("Credential Access");
		mitreReportsFormatsKeys.add("Discovery");
		mitreReportsFormatsKeys.add("Lateral Movement");
		mitreReportsFormatsKeys.add("Collection");
		mitreReportsFormatsKeys.add("Exfiltration");
		mitreReportsFormatsKeys.add("Command and Control");
		mitreReportsFormatsKeys.add("Impact");

	}

    /**
     * Returns the ID of the group with this IMP_GROUP_NAME under the custom report format,
     * creating the group on first use. For example, an unknown name "Firewall" produces a new
     * non-predefined row whose name and description are both "Firewall", and all users are then
     * given access to it.
     */
    public static Long getReportGroupID(String creportGroup) throws DataAccessException{
        DataObject doo;
        Long groupID = null;
        SelectQuery query=new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        Join join1=new Join(Table.getTable("EventLogReportGroups"),Table.getTable("ReportsFormats"),new String[]{"FORMAT_ID"},new String[]{"FORMAT_ID"},Join.LEFT_JOIN);
        query.addJoin(join1);
        // The criteria on ReportsFormats.FORMAT_ID keeps only groups whose format matches the
        // custom format ID, even though the join itself is a left join.
        Criteria crit=new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), CustomReportDefaultDetails.getInstance().getFormatID(), QueryConstants.EQUAL);
        crit=crit.and(new Criteria(Column.getColumn("EventLogReportGroups", "IMP_GROUP_NAME"), creportGroup, QueryConstants.EQUAL));
        query.setCriteria(crit);
        doo = PersistenceDBUtil.getPersistence().get(query);
        if(!doo.isEmpty()){
            Row r=doo.getFirstRow("EventLogReportGroups");
            groupID=(Long)r.get("IMPGROUPID");
        }else{
            // group does not exist yet: create it and give all users access
            Row groupRow  = new Row("EventLogReportGroups");
            groupRow.set("FORMAT_ID", CustomReportDefaultDetails.getInstance().getFormatID());
            groupRow.set("IMP_GROUP_NAME", creportGroup);
            groupRow.set("IMP_GROUP_DESC", creportGroup);
            groupRow.set("IS_PREDEFINED", false);
            // The empty DataObject returned by the lookup is reused as the container for the
            // insert.
            doo.addRow(groupRow);
            doo = PersistenceDBUtil.getPersistence().update(doo);
            // The generated IMPGROUPID is read from the object returned by update, not from
            // groupRow, because update returns the stored data.
            groupID  = (Long) doo.getFirstValue("EventLogReportGroups", "IMPGROUPID");
            // This must run after the insert, since the permission assignment needs the generated
            // group ID.
            ReportsPermissionHandler.assignReportGrouptoAllUsers(groupID);
        }
        return groupID;
    }

	public static Long getGrouIDforReportID(Long reportID) throws DataAccessException {
		// Loads the report row by IMPID and returns its IMPGROUPID.
		DataObject repDO = PersistenceDBUtil.getPersistence().get("EventLogReports",new Criteria(Column.getColumn("EventLogReports", "IMPID"),reportID,QueryConstants.EQUAL));
		Row reportRow = repDO.getFirstRow("EventLogReports");
		Long groupID = (Long) reportRow.get("IMPGROUPID");
		return groupID;
	}
	
    public static String getReportName(final Long reportID) throws DataAccessException {
        DataObject repDO = PersistenceDBUtil.getPersistence().get("EventLogReports",new Criteria(Column.getColumn("EventLogReports", "IMPID"),reportID,QueryConstants.EQUAL));
        Row reportRow = repDO.getFirstRow("EventLogReports");
        return (String) reportRow.get("IMP_REPORTNAME");
    }
	    
	
	/**
	 * Resolves the view before building the handler. If VIEWID is present it is used, read with
	 * optLong. If it is absent and isSummary is true, SELECTED_VIEW is used, or failing that the
	 * default view. If it is absent and isSummary is false, the view stays null. For example,
	 * {"REPORTID":5,"SELECTED_VIEW":9} gives view 9 for a summary and null otherwise. REPORTID and
	 * DATE are required, because getLong and getJSONObject throw when they are missing; FILTER and
	 * DEVICES are optional and are passed on as null when absent.
	 */
	public static SubReportHandler getReportHandler(Long userID,TimeZone timeZone,JSONObject request,boolean isSummary,String sessionID) throws JSONException, ParseException, DataAccessException{
		 Long reportId=request.getLong("REPORTID");
		 Long viewId=null;
		 if(!request.has("VIEWID")){
      		    if(isSummary){
      				if(!request.has("SELECTED_VIEW")){
      					viewId =getDefaultViewID(reportId);
      				}else 
      					viewId=request.getLong("SELECTED_VIEW");
      			}
           	}else
           		viewId=request.optLong("VIEWID");
      	  SubReportHandler sbh=new SubReportHandler(reportId,viewId,userID,sessionID);
            sbh.addFilter(request.optJSONObject("FILTER"));
            sbh.setDate(request.getJSONObject("DATE"), timeZone);
            sbh.setTimeZone(timeZone);
   	  		JSONObject devices = request.optJSONObject("DEVICES");
   	  	    sbh.setDevices(devices);
		 return sbh;
	  }

	 /**
	  * Type 1 joins the work-hour list with commas, type 2 joins the non-work-hour list, and any
	  * other type returns null. This matches types 1 and 2 of getWorkingTimeRange, but has no
	  * custom range.
	  */
	 public static String getWorkingHourString(int hourType){
		 String work_timeRange=null;
		 if(hourType ==1){
			 work_timeRange = StringUtils.join(DepartmentUtil.getWorkHourList(), ",");
		 }else if(hourType==2){
			 work_timeRange = StringUtils.join(DepartmentUtil.getNonWorkHourList(), ",");
		 }
		 return work_timeRange;
	 }
	 
	    /**
	     * Views are sorted ascending by ORDER, so the first row is the view with the lowest ORDER.
	     * Unlike getEnabledViewID, this method does not check IS_VISIBLE. It returns null when the
	     * report has no views.
	     */
	    public  static Long getDefaultViewID(Long reportID) throws DataAccessException{
	        SelectQueryImpl selectQuery=new SelectQueryImpl(Table.getTable("ReportsViews"));
	        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
	        selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViews", "ORDER"),true));
	        selectQuery.setCriteria(new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL));
	        DataObject doo=PersistenceDBUtil.getPersistence().get(selectQuery);
	        if(doo.isEmpty())
	            return null;
	        Row row=doo.getFirstRow("ReportsViews");
	        return (Long)row.get("VIEW_ID");
	    }
	    
	    /**
	     * Returns the VIEW_IDs of the report's visible views in ascending ORDER. The raw list
	     * holds Long values and is empty, never null, when no view matches.
	     */
	    public  static ArrayList getEnabledViewID(Long reportID) throws DataAccessException{
	        SelectQueryImpl selectQuery=new SelectQueryImpl(Table.getTable("ReportsViews"));
	        selectQuery.addSelectColumn(Column.getColumn("ReportsViews", "*"));
	        selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViews", "ORDER"),true));
	        Criteria criteria = new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL);
	        selectQuery.setCriteria(criteria.and(new Criteria(Column.getColumn("ReportsViews", "IS_VISIBLE"), true, QueryConstants.EQUAL)));
	        ArrayList<Long> viewArr = new ArrayList<Long>();
	        DataObject doo=PersistenceDBUtil.getPersistence().get(selectQuery);
	        if(doo != null && !doo.isEmpty()) {
	           Iterator<?> views = doo.getRows("ReportsViews");
	    	   while(views.hasNext()){
	        	 Row viewRows = (Row) views.next();
	        	viewArr.add((Long)viewRows.get("VIEW_ID"));
	           }
	        }
	        return viewArr;
	    }

	/**
	 * Passes null as the report ID, so the device selection depends only on the allowed groups.
	 */
	public static JSONObject getAllDevices(Set<Long> allowedGroups) throws JSONException, DataAccessException, BaseStatusCode {
		return getAllDevices(null,allowedGroups);
    }
	
	/**
	 * First collects the group and host IDs that the device handler returns for this report. If
	 * both lists are empty, it instead queries the devices of the allowed groups and adds their
	 * host IDs to selectedDevices. IS_AVAILABLE is true whenever a custom selection exists, or
	 * when the fallback query returns at least one HostGroup row. The result is then enriched by
	 * setHostViewDetails.
	 */
	private static JSONObject getAllDevices(Long reportID,Set<Long> allowedGroups) throws JSONException, DataAccessException, BaseStatusCode {
		JSONObject hostDetailsJson = new JSONObject();
		JSONArray finalGroupArray = new JSONArray();
		JSONArray finalHostArray = new JSONArray();
		DataObject reportGroupDO = ReporstDeviceHandler.getCustomDeviceGroupSelection(reportID,allowedGroups);
		Iterator<?> groupIT = reportGroupDO.getRows("EventLogReports2HostGroup");
		while (groupIT.hasNext()) {
			Row groupRow = (Row) groupIT.next();
			finalGroupArray.put((Long) groupRow.get("GROUP_ID"));
		}
		DataObject reportDeviceDO = ReporstDeviceHandler.getCustomDeviceSelection(reportID,allowedGroups);
		Iterator<?> hostIT = reportDeviceDO.getRows("EventLogReports2Hosts");
		while (hostIT.hasNext()) {
			Row hostRow = (Row) hostIT.next();
			Long hostID = (Long) hostRow.get("HOST_ID");
			finalHostArray.put(hostID);
		}
		// no custom selection: fall back to every device of the allowed groups
		if (finalGroupArray.length() == 0 && finalHostArray.length() == 0) {
			// The same hostDetailsJson is handed to the query builder before the keys below are
			// put, so those later puts replace any same-named keys.
			SelectQuery hostQuery = ReporstDeviceHandler.getReportDeviceSelectQuery(hostDetailsJson, reportID, allowedGroups);
			DataObject hostDO = PersistenceDBUtil.getPersistence().get(hostQuery);
			Iterator<?> it;
			JSONObject hostDetails = null;
			Iterator<?> itr = hostDO.getRows("HostGroup");
			// IS_AVAILABLE depends only on whether any group row came back. A group with no mapped
			// hosts still yields true, with an empty selectedDevices array.
			if (itr.hasNext()) {
				while (itr.hasNext()) {
				// A fresh object is created for each group. Because hosts are keyed by ID, a host
				// is added only once per group, but a host mapped to two groups is added to
				// finalHostArray twice.
				hostDetails = new JSONObject();
				boolean flag = false;
				Row groupRow = (Row)itr.next();
				Long key = (Long) groupRow.get("ID");
				Criteria cri = new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), key, QueryConstants.EQUAL);
				// These lookups filter the rows already held in hostDO, so no further database
				// query is made for each group or host.
				it = hostDO.getRows("HostGroupMapping", cri);
				while (it.hasNext()) {
					Row row = (Row) it.next();
					Criteria critt = new Criteria(Column.getColumn("Hosts", "HOST_ID"), (Long) row.get("HOSTID"), QueryConstants.EQUAL);
					Iterator<?> itrr = hostDO.getRows("Hosts", critt);
					while (itrr.hasNext()) {
						Row r = (Row) itrr.next();
						// Only the keys are used later; the display names stored here are not read
						// again in this method.
						hostDetails.put(r.get("HOST_ID").toString(), (String) r.get("DISPLAY_NAME"));
						flag=true;
					}
				}
				if(flag){
					it = hostDetails.keys();
					while (it.hasNext()) {
						String id = (String) it.next();

						Long hostID = Long.valueOf(id);
						finalHostArray.put(hostID);
					}
				}
			}
				hostDetailsJson.put("IS_AVAILABLE", true);
			} else {
				hostDetailsJson.put("IS_AVAILABLE", false);
			}
		}else {
			hostDetailsJson.put("IS_AVAILABLE", true);
		}
		hostDetailsJson.put("selectedGroups", finalGroupArray);
		hostDetailsJson.put("selectedDevices",  finalHostArray);
		setHostViewDetails(hostDetailsJson);
		return hostDetailsJson;
	}

	/**
	 * Reads the selectedGroups and selectedDevices arrays, which must both exist because
	 * getJSONArray throws otherwise. It then adds two keys. deviceDisplayText lists the selected
	 * group names first and then the device display names. groupEditCount maps each group ID to
	 * the number of selected devices in it; for example, devices 11 and 12 both mapped to group 3
	 * give {"3":2}.
	 */
	public static void setHostViewDetails(JSONObject hostDetailsJson) throws JSONException, DataAccessException {
		JSONArray groups=hostDetailsJson.getJSONArray("selectedGroups");
		// The IDs are converted to strings so they can be used as IN-criteria values.
		String[] groupsList=new String[groups.length()];
		for (int i = 0; i < groups.length(); i++) {
			groupsList[i]=String.valueOf(groups.get(i));
		}
		JSONArray devices=hostDetailsJson.getJSONArray("selectedDevices");

		String[] deviceList=new String[devices.length()];
		for (int i = 0; i < devices.length(); i++) {
			deviceList[i]=String.valueOf(devices.get(i));
		}

		JSONObject groupBasedHostJSONObject=new JSONObject();
		JSONArray hostDisplayTextArray=new JSONArray();
		DataObject hostGroupDO = PersistenceDBUtil.getPersistence().get("HostGroup",new Criteria(Column.getColumn("HostGroup", "ID"),groupsList,QueryConstants.IN));
		Iterator<?> hostGroupItr=hostGroupDO.getRows("HostGroup");
		while (hostGroupItr.hasNext()) {
			Row hostGroupRow = (Row) hostGroupItr.next();
			hostDisplayTextArray.put((String) hostGroupRow.get("NAME"));
		}

		SelectQuery query=new SelectQueryImpl(Table.getTable("Hosts"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		// Both joins are inner joins, so a selected host without a HostGroupMapping or HostDetails
		// row is left out of both the counts and the display text.
		Join join=new Join("Hosts","HostGroupMapping",new String[]{"HOST_ID"},new String[]{"HOSTID"},Join.INNER_JOIN);
		Join join1=new Join("Hosts","HostDetails",new String[]{"HOST_ID"},new String[]{"HOST_ID"},Join.INNER_JOIN);
		query.addJoin(join);
		query.addJoin(join1);
		query.setCriteria(new Criteria(Column.getColumn("Hosts","HOST_ID"), deviceList, QueryConstants.IN));
		DataObject hostDO = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> hostItr=hostDO.getRows("Hosts");
		while (hostItr.hasNext()) {
			Row hostRow = (Row) hostItr.next();
			Long hostID = (Long) hostRow.get("HOST_ID");
			// Only one mapping row is taken for each host, so a host that belongs to several
			// groups is counted under one group only.
			Row hostGroupRow = hostDO.getRow("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), hostID, QueryConstants.EQUAL));
			String groupID=String.valueOf(hostGroupRow.get("GROUPID"));
			// optInt returns 0 for a group not seen yet, so the first host of a group stores 1.
			int hostCount=groupBasedHostJSONObject.optInt(groupID);
			hostCount=hostCount+1;
			groupBasedHostJSONObject.put(groupID, hostCount);
			hostDisplayTextArray.put((String) hostRow.get("DISPLAY_NAME"));
		}
		hostDetailsJson.put("groupEditCount",groupBasedHostJSONObject);
		hostDetailsJson.put("deviceDisplayText", hostDisplayTextArray);


	}



	/**
	 * Same as getAllDevices, but the handler lookups are scoped to this report ID.
	 */
	public static JSONObject getReportDevices(Long reportID,Set<Long> allowedGroups) throws JSONException, DataAccessException, BaseStatusCode {
		return getAllDevices(reportID, allowedGroups);

	}

    /**
     * A null or empty array becomes a null set rather than an empty one before it is passed on.
     * For example, [4,7,7] becomes {4,7}. getLong throws JSONException for an entry that is not a
     * number.
     */
    public static JSONObject getReportDevices(Long reportId, JSONArray allowedGroups) throws BaseStatusCode, DataAccessException, JSONException {
        Set<Long> groups = null;
        if(allowedGroups != null && allowedGroups.length() != 0){
            groups = new HashSet<Long>();
            for(int i=0;i<allowedGroups.length();i++)
                groups.add(allowedGroups.getLong(i));
        }
        return getAllDevices(reportId,groups);
    }

    public static Boolean isPredefinedReport(Long reportID) throws DataAccessException {
    	Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
    	DataObject doo = PersistenceDBUtil.getPersistence().get("EventLogReports", crit);
    	// Returns the IS_PREDEFINED value of the first report row with this IMPID.
    	return (Boolean) doo.getFirstValue("EventLogReports", "IS_PREDEFINED");
    }

	public static Long getModuleIDforFormatID(Long formatID) throws DataAccessException {
        DataObject doo = PersistenceDBUtil.getPersistence().get("ReportsFormats",new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"),formatID,QueryConstants.EQUAL));
        Long moduleID = (Long)doo.getFirstValue("ReportsFormats","MODULE_ID");
		return moduleID;
	}
	
	/**
	 * Six field names are not clickable, and every other name, including unknown ones, is. A null
	 * argument throws NullPointerException, because switch on a String dereferences it.
	 */
	public static boolean isClickableField (final String string){
		boolean isClickable;
		switch(string){
			case "TIME":
			case "HOSTID":
			case "MESSAGE":
			case "SNMPTIMESTAMP":
			case "ADVANCED_THREAT_ANALYTICS":
			case "RAWLOG":
				isClickable = false;
				break;
			default:
				isClickable = true;
				break;
		}
		return isClickable;
	}
	
	/**
	 * Returns a JSON string naming the UI component that renders the field. Threat-analytics and
	 * threat-category fields get their own components, and every other field gets the generic
	 * report-field component. A null name throws NullPointerException.
	 */
	public static String getCustomExpression (final String fieldName){
		String customExpression = StringUtils.EMPTY;
		switch(fieldName) {
			case "ADVANCED_THREAT_ANALYTICS":
				customExpression = "{\"COMPONENT\":{\"NAME\":\"settings/threat-analytics/view-action\"}}";
				break;
			case "THREAT_CATEGORIES":
				customExpression = "{\"COMPONENT\":{\"NAME\":\"reports/reports-detail/multi-value-report-field\"}}";
				break;
			default:
				customExpression = "{\"COMPONENT\":{\"NAME\":\"reports/reports-detail/report-field\"}}";
		}
		
		return customExpression;
	}
	
	/**
	 * Returns true only when a row exists that joins the report to both a UserEventLogReports row
	 * and a UserEventLogReportGroups row for this user. The USER_ID criteria sit on the
	 * left-joined tables, so a missing user mapping removes the row entirely and the method
	 * returns false. Otherwise the format ID is taken from the group row and the four-argument
	 * overload makes the decision.
	 */
	public static boolean isReportEnabled(final Long reportId,final Long userId)throws DataAccessException{
        Table table1 = Table.getTable("EventLogReports");
        Table table2 = Table.getTable("EventLogReportGroups");
        Table table3 = Table.getTable("ReportsFormats");
        Table table4 = Table.getTable("UserEventLogReports");
        Table table5 = Table.getTable("UserEventLogReportGroups");
        SelectQueryImpl query = new SelectQueryImpl(table1);
		query.addSelectColumn(Column.getColumn(null, "*"));
        String[] impID = {"IMPID"};
        String[] impGid = {"IMPGROUPID"};
        String[] formatID ={"FORMAT_ID"};
        Join join1 = new Join(table1,table2,impGid,impGid,Join.LEFT_JOIN);
        Join join2 = new Join(table2,table3,formatID,formatID,Join.LEFT_JOIN);
        Join join3 = new Join(table1,table4,impID,impID,Join.LEFT_JOIN);
        Join join4 = new Join(table1,table5,impGid,impGid,Join.LEFT_JOIN);
        query.addJoin(join1);
        query.addJoin(join2);
        query.addJoin(join3);
        query.addJoin(join4);
        Criteria crit=new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportId, QueryConstants.EQUAL);
        crit=crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userId, QueryConstants.EQUAL));
        crit=crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userId, QueryConstants.EQUAL));
        query.setCriteria(crit);
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        if(doo!=null && !doo.isEmpty()){
           Iterator<?> it = doo.getRows("EventLogReports");
            if(it.hasNext()){
                Row r = (Row)it.next();
                Long repID = (Long)r.get("IMPID");
                // The group row is looked up inside the fetched DataObject, using the report's
                // IMPGROUPID, to find its FORMAT_ID.
                Row rf = (Row) doo.getRow("EventLogReportGroups",new Criteria(
                        Column.getColumn("EventLogReportGroups","IMPGROUPID"), (Long)r.get("IMPGROUPID"),QueryConstants.EQUAL));
                Long format_ID = (Long)rf.get("FORMAT_ID");
                return isReportEnabled(doo,repID,(Long)r.get("IMPGROUPID"),format_ID);
            }
        }
		return false;
	 }
	/**
	 * Checks run in order: the format's IS_ENABLED, then the user's group mapping, then the user's
	 * report mapping, and the first false ends the check. A missing user-level row does not
	 * disable the report. For example, an enabled format with a group mapping set to true and a
	 * report mapping set to false returns false.
	 */
	public static boolean isReportEnabled(final DataObject doo,final Long reportId,final Long groupId,final Long formatId)throws DataAccessException{
		Row rf = (Row) doo.getRow("ReportsFormats",new Criteria(
                Column.getColumn("ReportsFormats","FORMAT_ID"), formatId,QueryConstants.EQUAL));
        if(!(Boolean)rf.get("IS_ENABLED")) return false;
        // The user-level checks are skipped when size() returns -1 for that table.
        if(doo.size("UserEventLogReportGroups")!=-1){
            rf = (Row) doo.getRow("UserEventLogReportGroups",new Criteria(
                    Column.getColumn("UserEventLogReportGroups","IMPGROUPID"), groupId, QueryConstants.EQUAL));
	        if(rf!=null && !(Boolean)rf.get("IS_ENABLED")) return false;
        }
        if(doo.size("UserEventLogReports")!=-1){
            rf = (Row) doo.getRow("UserEventLogReports",new Criteria(
                Column.getColumn("UserEventLogReports","IMPID"), reportId, QueryConstants.EQUAL));
            if(rf!=null && !(Boolean)rf.get("IS_ENABLED")) return false;
        }
		return true;
	}

	/**
	 * Type 1 maps to "COUNT", type 2 to "HITS", and any other value to null.
	 */
	public static String getCountKey(int reportType) {
		String countKey = null;
		switch(reportType){
			case 1:
				countKey = "COUNT";
				break;
			case 2:
				countKey = "HITS";
				break;
		}
		return countKey;
	}

    public static String getReportNameValue(Row r)
    {
        // Only a null DISPLAY_NAME falls back to IMP_REPORTNAME; an empty DISPLAY_NAME is still
        // returned.
        if(r.get("DISPLAY_NAME")==null){
            return (String) r.get("IMP_REPORTNAME");
        }else{
            return (String) r.get("DISPLAY_NAME");
        }
    }


	/**
	 * Any exception is printed and swallowed. If getWorkingTimeRange throws, for example on a
	 * non-numeric HOUR_RANGE_TYPE, neither range is set and the filters object is returned as
	 * created. Without DAYS_OF_WEEK, the day range is set to null.
	 */
	public static ReportQueryFilters getTimeRangeFilters(final JSONObject params){

		ReportQueryFilters timeRangeFilters = new ReportQueryFilters();

		try {
			timeRangeFilters.setWorkTimeRange(getWorkingTimeRange(params));
			String[] work_dayRange=null;

			if (params.has("DAYS_OF_WEEK")){
				JSONArray daysOfWeekJSONArray = params.getJSONArray("DAYS_OF_WEEK");
				work_dayRange = JSONUtil.getStringArray( daysOfWeekJSONArray );
			}
			timeRangeFilters.setWorkDayRange(work_dayRange);
		} catch (Exception e) {
            e.printStackTrace();

		}
		return timeRangeFilters;
	}

	public static String getWorkingTimeRange( JSONObject additionalParamsJSON ) throws NumberFormatException, JSONException
	{

		String work_timeRange = null;
		if(additionalParamsJSON.has("HOUR_RANGE_TYPE")){
			// Going through String.valueOf accepts both the number 3 and the string "3"; text such
			// as "abc" throws NumberFormatException.
			int hourType = Integer.parseInt(String.valueOf(additionalParamsJSON.get("HOUR_RANGE_TYPE")));
			if(hourType == 1){
				work_timeRange = StringUtils.join(DepartmentUtil.getWorkHourList(), ",");
			}else if(hourType == 2){
				work_timeRange = StringUtils.join(DepartmentUtil.getNonWorkHourList(), ",");
			}else if(hourType == 3){
                            //if start and end time selected from UI
				Long startHour = additionalParamsJSON.optLong("START_TIME", 0);
				Long endHour = additionalParamsJSON.optLong("END_TIME", 0);
				// Produces "start-end" from the two values, so START_TIME 9 and END_TIME 17 give
				// "9-17", and missing values give "0-0". Any type other than 1, 2 or 3, or a
				// missing HOUR_RANGE_TYPE, returns null.
				work_timeRange = startHour+"-"+endHour;
			}
		}
		return work_timeRange;
	}
    public static String getGroupNameValue(Row r)
    {
        // As with report names, only a null DISPLAY_NAME falls back to IMP_GROUP_NAME.
        if(r.get("DISPLAY_NAME")==null){
            return (String) r.get("IMP_GROUP_NAME");
        }else{
            return (String) r.get("DISPLAY_NAME");
        }
    }

	/**
	 * Finds the promotion mapped to this FORMAT_ID through the ReportsFormats/FORMAT_ID reference
	 * pair. When one is found, PROMOTION_ID is written into the given object and the adapter's
	 * result is returned; otherwise the input object is returned unchanged. A missing FORMAT_ID
	 * reaches Long.parseLong as null, which throws NumberFormatException.
	 */
	public static JSONObject getPromotions(JSONObject promotionDetails) throws Exception{

		Criteria reportTableCrt =  new  Criteria(new Column("ModuleToPromotionMapping", "MAPPING_REFERENCE_TABLE"),  ReportsUtil.PROMOTION_REFERENCE_TABLE_FOR_REPORTS,  QueryConstants.EQUAL);
		Criteria reportColumnCrt =  new  Criteria(new Column("ModuleToPromotionMapping", "MAPPING_REFERENCE_COLUMN"),  ReportsUtil.PROMOTION_REFERENCE_COLUMN_FOR_REPORTS,  QueryConstants.EQUAL);
		Criteria reportCriteriaForPromo = reportTableCrt.and(reportColumnCrt);

		DataObject reportGroupDataObject = PersistenceDBUtil.getPersistence().get("ModuleToPromotionMapping", new Criteria(new Column("ModuleToPromotionMapping", "MAPPING_CRITERIA"), Long.parseLong(promotionDetails.optString("FORMAT_ID",null)) , QueryConstants.EQUAL).and(reportCriteriaForPromo));
		if(!reportGroupDataObject.isEmpty()){
			Row row =  reportGroupDataObject.getRow("ModuleToPromotionMapping");
			Long promotionId = (Long) row.get("PROMOTION_ID");
			promotionDetails.put("PROMOTION_ID", promotionId);
			DefaultPromotionAdapter promotionAdapter = DefaultPromotionAdapter.getInstance(promotionId);
			return promotionAdapter.getPromotionDetails(promotionDetails);

		}
		return promotionDetails;
	}
	/**
	 * Returns up to three entries: FORMAT_NAME, GROUP_NAME and REPORT_NAME. The joins start at
	 * ReportsFormats, but the IMPID criteria narrows the result to this report's chain. An unknown
	 * report ID gives an empty map.
	 */
	public static Map<String, String> getReportDetails(final Long repID) throws DataAccessException {
		SelectQuery selectQuery=new SelectQueryImpl(Table.getTable("ReportsFormats"));
		selectQuery.addJoin(new Join("ReportsFormats","EventLogReportGroups",new String[]{"FORMAT_ID"},new String[]{"FORMAT_ID"},Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("EventLogReportGroups","EventLogReports",new String[]{"IMPGROUPID"},new String[]{"IMPGROUPID"},Join.LEFT_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("ReportsFormats","*"));
		selectQuery.addSelectColumn(Column.getColumn("EventLogReportGroups", "*"));
		selectQuery.addSelectColumn(Column.getColumn("EventLogReports","*"));
		selectQuery.setCriteria(new Criteria(Column.getColumn("EventLogReports","IMPID"),repID,QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get(selectQuery);
		Row r;
		Map<String,String> reportDetails = new HashMap<String,String>();
		if (doo != null && !doo.isEmpty()) {
		  Iterator<?> itr = doo.getRows("ReportsFormats");
			if (itr.hasNext()) {
				r = (Row) itr.next();
				reportDetails.put("FORMAT_NAME", (String) r.get("NAME"));
			}
		  Iterator<?> it = doo.getRows("EventLogReportGroups");
			if (it.hasNext()) {
				r = (Row) it.next();
				reportDetails.put("GROUP_NAME", (String) r.get("IMP_GROUP_NAME"));
			}
		  Iterator<?> it2 = doo.getRows("EventLogReports");
			if (it2.hasNext()) {
			   r = (Row) it2.next();
			   reportDetails.put("REPORT_NAME", (String) r.get("IMP_REPORTNAME"));
			}
		}
		return reportDetails;
	}

    /**
     * Each non-null setting adds one script query as a must clause, so when both are set a
     * document has to match both the hour script and the day script. The script text is the
     * "script" string inside the "script" object of the JSON returned by Utils. A JSONException is
     * printed and swallowed; if it comes from the hour step, the day clause is not added either.
     */
    public static void addWorkingDayHourFilter(SearchQueryParams sqp, BoolQueryBuilder resultQueryBuilder) {
        try{
        String workingHours = sqp.getWorkingHours();
        String[] workingDays = sqp.getWorkingDays();
        
        if(workingHours!=null){
            String workHourCriteria = Utils.getWorkingHourQuery(workingHours);
            JSONObject json = new JSONObject(workHourCriteria);
            Script script  = new Script(json.getJSONObject("script").optString("script", null));
            resultQueryBuilder.must(QueryBuilders.scriptQuery(script));
            
            
            
        }
        if(workingDays!=null){
            // The day script also receives the query's start and end times together with the
            // selected weekdays.
            String workDayCriteria = Utils.getWeekDaysQuery(sqp.getStartTime(),sqp.getEndTime(), workingDays);
            JSONObject json = new JSONObject(workDayCriteria);
            Script script  = new Script(json.getJSONObject("script").optString("script", null));
            resultQueryBuilder.must(QueryBuilders.scriptQuery(script));
            
        }
        
        }catch(JSONException ee){
        	ee.printStackTrace();
        }
        
    }

	public static boolean hasReportViewAccess(final Long userId) {
		try {
			// Any failure while loading the user's access resource, or while checking it, results
			// in false.
			UserAccessResource accessResource = UserAccessResource.getUserAccessResource(userId);
			return hasReportViewAccess(accessResource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hasReportViewAccess(final UserAccessResource accessResource)  {
    try {
      // Either the regular report-view action or the guest report-view action grants view access.
      return accessResource.isValidAction("VIEW_REPORTS") || accessResource.isValidAction("VIEW_REPORTS_FOR_GUEST");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

	/**
	 * Maps a report format or device type to the permission needed to add it. Matching is exact
	 * and case-sensitive. Any value not listed falls out of the switch and returns false. Any
	 * exception, including the NullPointerException thrown for a null format, is logged with the
	 * user ID and format and also gives false.
	 */
	public static boolean hasAddAccess(final String reportFormat, final Long userId) {
    try {
      UserAccessResource accessResource = UserAccessResource.getUserAccessResource(userId);
      switch(reportFormat){
          case "iis_w3cftp":
          case "iis_w3cweb":
              if(ServerDetailsBean.getInstance().isWindows())
                return accessResource.isValidAction("IIS_SERVERS") ;
          // non-Windows servers fall through to log import access
          case "apache_logs":
		  case "sap_erp_audit_logs":
              return accessResource.isValidAction("MANAGE_LOG_IMPORTS") ;
			  
              
          // Database sources each have their own action: MySQL and SQL Server checks are separate.
          case "mysql_logs":
              return accessResource.isValidAction("MYSQL_SERVERS") ;
          
          case "mssqlauditLogs":
              return accessResource.isValidAction("SQL_SERVERS") ;
          
  		  case "oracleLogs":
              case "TerminalLogs":
              case "printerLogs":
              return accessResource.isValidAction("OTHER_APPS");
              
		// Most syslog vendor device types share the single SYSLOG_DEVICES check below.
		case "SNMP Trap":
			return accessResource.isValidAction("LISTENER_PORTS");
		case "Meraki Device":
		case "pfSense Device":
		case "Stormshield Device":
		case "Barracuda Device":
		case "CheckPoint Device":
		case "SonicWall Device":
              case "F5 Device":
                case "Huawei Device":
		case "Sophos Device":
		case "WatchGuard Device":
		case "NetScreen Device":
		case "FirePower Device":
		case "Fortinet Device":
		case "PaloAlto Device":
		case "Juniper Device":
              case "Cisco Device":
		case "H3C Device":
                case "HP Device":
		case "Unix":
                return accessResource.isValidAction("SYSLOG_DEVICES");
		case "Hypervisor":
								case "IBM AS/400":
		  return accessResource.isValidAction("OTHER_DEVICES");

		// Hyper-V has no return of its own, so it falls through to the Windows device check.
		case "Hyper-V":
					
		case "Windows":
			return accessResource.isValidAction("WINDOWS_DEVICES");
		case "dhcp_linux":
		case "db2_logs":
		case "dhcp_windows":
			return accessResource.isValidAction("MANAGE_LOG_IMPORTS");
		case "Linux_FIM":
		case "Windows_FIM":
		case "FIM":
		  return accessResource.isValidAction("FIM_CONFIG");
		// From here on, threat-analytics sources, vulnerability scanners and vCenter are checked
		// with isAPIAccessible instead of isValidAction.
		case "FireEye":
		case "McAfee":
                case "Malwarebytes":
		case "Symantec Endpoint Protection":
		case "Symantec DLP":
		case "Trend Micro":
                case "CEF Format":
			return accessResource.isAPIAccessible("addthreatAnalysis");
		 case "Qualys":
                case "OpenVas":
                case "Nessus":
		 case "Nexpose":
			 return accessResource.isAPIAccessible("importSecurityLog");
		case "vCenter":
			return accessResource.isAPIAccessible("ADD_ON_HOST_FORM");
		 case "NMAP":
		  return accessResource.isAPIAccessible("importSecurityLog");
		  }


    } catch (Exception e) {
      Logger.getLogger(ReportsUtil.class.getName()).log(Level.WARNING, "Unable to get access detail for {0} {1}", new Object[]{userId, reportFormat});
    }
    return false;
  }

    /**
     * Returns every UserEventLogReports row for this user and report, whatever its IS_ENABLED
     * value.
     */
    public static DataObject getUserReportMappingDO(final Long reportId,final Long userId) throws DataAccessException {
        return getUserReportMappingDO(getUserReportMappingCriteria(reportId,userId));
    }
    private static DataObject getUserReportMappingDO(final Criteria criteria)throws DataAccessException{
       return  PersistenceDBUtil.getPersistence().get("UserEventLogReports", criteria);
    }
    private static Criteria getUserReportMappingCriteria(final Long reportId,final Long userId){
        return new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userId, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportId, QueryConstants.EQUAL));

    }
    /**
     * True when the user has no mapping row for the report with IS_ENABLED true, either because no
     * row exists or because every matching row is disabled.
     */
    public static boolean isReportNotDelegated(final Long reportId,final Long userId) throws DataAccessException {
        Criteria reportCriteria  = getUserReportMappingCriteria(reportId,userId)
                .and(new Criteria(Column.getColumn("UserEventLogReports", "IS_ENABLED"), true, QueryConstants.EQUAL));
        DataObject dataObject  = getUserReportMappingDO(reportCriteria);
        return dataObject.isEmpty();
    }
}
