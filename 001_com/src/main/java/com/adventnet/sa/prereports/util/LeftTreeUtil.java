/*
 * Builds the report tree for the UI as JSON. getReports walks the report groups in query order,
 * looks up each group's category, and gathers the visible reports of each group into category
 * objects, output in the order the categories first appeared. Groups and reports flagged as
 * server-related appear only when the IS_SERVERREPORTS_SHOW system property is true. A group the
 * session user has disabled keeps its entry, but with an empty report list. getReportURLs gives
 * the matching hash route for each report ID, and getInstance hands out one shared instance.
 */
package com.adventnet.sa.prereports.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.tools.prevalent.Wield;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftTreeUtil {
	private static String licenseUser = null;
	private static final Logger LOGGER = Logger.getLogger(LeftTreeUtil.class.getName());

	private Wield w = Wield.getInstance();
	/**
	 * Volatile so that the double-checked locking in getInstance never lets another thread see a
	 * reference to a partly built instance.
	 */
	private static volatile LeftTreeUtil instance = null;
	
	public static LeftTreeUtil getInstance() {
        if (instance == null) {
            synchronized (LeftTreeUtil.class) {
                if (instance == null) {
                    instance = new LeftTreeUtil();
                }
            }
        }
        return instance;
    }

	/**
	 * Returns a new array with every element of arr1 followed by every element of arr2; neither
	 * input is changed.
	 */
	private JSONArray concatArray(JSONArray arr1, JSONArray arr2) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < arr1.length(); i++) {
			result.put(arr1.get(i));
		}
		for (int i = 0; i < arr2.length(); i++) {
			result.put(arr2.get(i));
		}
		return result;
	}

	/**
	 * Needs a Long session attribute USERID for the per-user disable check. Each element of the
	 * result is a category with NAME and LIST, where LIST holds group objects that each have a
	 * NAME and a LIST of report objects.
	 */
	public JSONArray getReports(HttpServletRequest request, ResourceBundle rb) throws Exception {
		Criteria grpCrit = new Criteria(Column.getColumn("EventLogReports", "IMP_GROUP_NAME"),
				Column.getColumn("EventLogReportGroups", "IMP_GROUP_NAME"), QueryConstants.EQUAL);
		DataObject reportData = ReportsUtil.getImpReportsData();
		DataObject groupData = ReportsUtil.getImpGroupData();
		Iterator itr2 = groupData.getRows("EventLogReportGroups");
		String appList = ReportsUtil.getApplist();
		String[] appsArr = appList.split(",");
		LOGGER.log(Level.INFO, "Apps=" + Arrays.toString(appsArr));
		boolean isvCenterConfigured = ReportsUtil.isvCenterConfigured();
		boolean isSecurityAdded = this.getSecurityAdded();
		boolean isThreatAdded=this.getThreatAdded();
		String prevCategName = null;
		JSONObject final_reportsObj = new JSONObject();
		JSONArray final_reportsList = new JSONArray();
		JSONObject oldCategory = new JSONObject();
		JSONArray groupArray = new JSONArray();
		SelectQuery sql = new SelectQueryImpl(Table.getTable("UserEventLogReportGroups"));
		sql.addSelectColumn(Column.getColumn("UserEventLogReportGroups", "*"));
		DataObject userReportGrp = PersistenceDBUtil.getPersistence().get(sql);
		Criteria grpCriteria = null;
		Criteria reportCrit = null;
		ArrayList<String> categories = new ArrayList<String>();
		Long userID = (Long) request.getSession().getAttribute("USERID");

		while (itr2.hasNext()) {
			Row group = (Row) itr2.next();
			Criteria tempCatCrit = new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"),
					String.valueOf(group.get("FORMAT_ID")), QueryConstants.EQUAL);
			// A group's category is the NAME of the ReportsFormats row that shares its FORMAT_ID.
			// It stays null when there is no such row, which the left join in getImpGroupData
			// allows.
			Iterator tempCatItr = groupData.getRows("ReportsFormats", tempCatCrit);
			String tempCat = null;
			if (tempCatItr.hasNext()) {
				Row tempCatRow = (Row) tempCatItr.next();
				tempCat = (String) tempCatRow.get("NAME");
			}
			// Flushes the groups gathered so far into the previous category before the current
			// group is added, so the current group starts a fresh list under its own category.
			if (prevCategName != null && prevCategName != tempCat) {
				if ((groupArray.length() > 0)) {
					try {
						oldCategory.put("NAME", rb.getString(prevCategName));
					} catch (Exception e) {
						oldCategory.put("NAME", prevCategName);
					}
					// A category can be flushed more than once, so each flush is appended to its
					// earlier list rather than replacing it; with all groups shown and categories
					// in the order A, A, B, A, the result is A with three groups, then B.
					if (final_reportsObj.has(prevCategName)) {
						JSONObject oldObj = (JSONObject) final_reportsObj.get(prevCategName);
						groupArray = this.concatArray(oldObj.getJSONArray("LIST"), groupArray);
					}
					oldCategory.put("LIST", groupArray);
					final_reportsObj.put(prevCategName, oldCategory);
					if (!categories.contains(prevCategName)) {
						categories.add(prevCategName);
					}
					groupArray = new JSONArray();
					oldCategory = new JSONObject();
				}
			} else if (prevCategName == null && tempCat != null) {
				// Groups without a category are not listed under the next category.
				groupArray = new JSONArray();
			}
			// A group flagged IS_GROUP_SHOW is listed only when the IS_SERVERREPORTS_SHOW property
			// equals true, ignoring case; an unset property hides it.
			boolean isADReportGroup = (Boolean) group.get("IS_GROUP_SHOW");
			boolean isGroupConfigured = isADReportGroup
					? Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW")).booleanValue()
					: true;

			if (isGroupConfigured) {
				try {
					JSONObject groupObject = new JSONObject();
					JSONArray reportArray = new JSONArray();
					// Looks for a row saying the session user has switched this group off; if one
					// exists, the group is still added below, but with an empty LIST.
					Criteria groupcrit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"),
							String.valueOf(group.get("IMPGROUPID")), QueryConstants.EQUAL);
					groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"),
							userID, QueryConstants.EQUAL));
					groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "IS_ENABLED"),
							Boolean.valueOf(false), QueryConstants.EQUAL));

					Iterator<?> userGroupIT = userReportGrp.getRows("UserEventLogReportGroups", groupcrit);
					if (!userGroupIT.hasNext()) {
						reportCrit = new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"),
								String.valueOf(group.get("IMPGROUPID")), QueryConstants.EQUAL);
						Iterator ittr = reportData.getRows("EventLogReports", reportCrit);
						while (ittr.hasNext()) {
							try {
								Row reptrow = (Row) ittr.next();
								// ISADREPORT is stored as text, and only a value equal to true,
								// ignoring case, ties the report to the same system property as
								// the group flag.
								String isADReport = (String) reptrow.get("ISADREPORT");
								boolean isReportConfigured = Boolean.valueOf(isADReport).booleanValue()
										? Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW")).booleanValue()
										: true;
								if (isReportConfigured) {
									JSONObject reportObject = this.getReportJsonObject(reptrow, rb);
									reportArray.put(reportObject);
								}
							} catch (Exception exp) {
								// A report that fails to convert is left out, and the rest of its
								// group is still processed.
								LOGGER.finer(exp.getMessage());
							}
						}
					}
					groupObject.put("LIST", reportArray);
					try {
						// The label is looked up under the key IMP_GROUP_NAME plus .ReportG, so a
						// group named Audit uses Audit.ReportG; if the lookup fails, the raw name
						// is used.
						groupObject.put("NAME", rb.getString((String) group.get("IMP_GROUP_NAME") + ".ReportG"));
					} catch (Exception e) {
						groupObject.put("NAME", (String) group.get("IMP_GROUP_NAME"));
					}
					groupArray.put(groupObject);
				} catch (Exception e) {
					LOGGER.fine(e.getMessage());
				}
			}
			prevCategName = tempCat;
		}
           // The run of groups after the last flush is added here. Groups with no category are
           // never output, because the loop discards them when a category follows and this step
           // skips them when they come last.
           if(groupArray.length()>0 && prevCategName != null) {
        	   try {
	  	    	    oldCategory.put("NAME", rb.getString(prevCategName.trim()));
	  	       }catch(Exception e) {
	  	    	   oldCategory.put("NAME", prevCategName.trim());
	  	       }
	  	       if(final_reportsObj.has(prevCategName)) { //if already category exist, check and add with old category if the new category name is equal to old
	  	     	 JSONObject oldObj = (JSONObject) final_reportsObj.get(prevCategName);
	  	             groupArray = this.concatArray(oldObj.getJSONArray("LIST"), groupArray);
	  	       }
	  	       oldCategory.put("LIST", groupArray);
	  	       final_reportsObj.put(prevCategName, oldCategory); //category added here
	  	       if(!categories.contains(prevCategName)) { 
	  	       categories.add(prevCategName);
	  	       }
           }
		// The categories list keeps first-appearance order, which the name-keyed JSONObject does
		// not preserve.
		for (int i = 0; i < categories.size(); i++) { // Adding the categories as per the order in ArrayList
			final_reportsList.put(final_reportsObj.get(categories.get(i)));
		}

		return final_reportsList;

	}

	/**
	 * Predefined reports take their label from the bundle, using the report name as the key.
	 * User-made reports, and any failed lookup, use the stored name unchanged.
	 */
	private JSONObject getReportJsonObject(Row r, ResourceBundle rb) throws Exception {
		JSONObject obj = new JSONObject();
		obj.put("ROUTE", "elareports");
		obj.put("REPORT_ID", String.valueOf(r.get("IMPID")));
		try {
			if ((Boolean) r.get("IS_PREDEFINED")) {
				obj.put("NAME", rb.getString(String.valueOf(r.get("IMP_REPORTNAME"))));

			} else {
				obj.put("NAME", String.valueOf(r.get("IMP_REPORTNAME")));
			}
		} catch (Exception e) {
			obj.put("NAME", String.valueOf(r.get("IMP_REPORTNAME")));
		}
		return obj;
	}

	/**
	 * Maps each IMPID in EventLogReports to its client route, for example 42 to #/elareports/42,
	 * matching the ROUTE and REPORT_ID that getReportJsonObject writes into the tree.
	 */
	public JSONObject getReportURLs() throws Exception {
		StringBuilder report_url = null;
		JSONObject js_report_OuterObj = new JSONObject();
		Table t = new Table("EventLogReports");
		SelectQuery sql = new SelectQueryImpl(t);
		Column col = Column.getColumn("EventLogReports", "*");
		sql.addSelectColumn(col);
		DataObject doo = PersistenceDBUtil.getPersistence().get(sql);
		Iterator itr = doo.getRows("EventLogReports");
		while (itr.hasNext()) {
			report_url = new StringBuilder();
			Row reportRow = (Row) itr.next();
			boolean isReportConfigured = true;
			report_url.append("#/elareports/" + reportRow.get("IMPID").toString());
			if (isReportConfigured) {
				js_report_OuterObj.put(reportRow.get("IMPID").toString(), report_url.toString());
			}
		}
		return js_report_OuterObj;

	}

	/**
	 * True when VulnAppDetails has at least one row; a failed query is printed and gives false.
	 */
	private boolean getSecurityAdded() {
		boolean ret = false;
		try {
			SelectQuery sql = new SelectQueryImpl(new Table("VulnAppDetails"));
			sql.addSelectColumn(Column.getColumn("VulnAppDetails", "*"));

			DataObject configDO = PersistenceDBUtil.getPersistence().get(sql);
			ret = configDO.size("VulnAppDetails") > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same check against SyslogAddons: true when it has at least one row, false when it is empty
	 * or the query fails.
	 */
	public boolean getThreatAdded() {

		boolean ret = false;
		try {
			SelectQuery sql = new SelectQueryImpl(new Table("SyslogAddons"));
			sql.addSelectColumn(Column.getColumn("SyslogAddons", "*"));

			DataObject configDO = PersistenceDBUtil.getPersistence().get(sql);
			ret = configDO.size("SyslogAddons") > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
