/*
 * Lists the custom reports mapped to the requesting user and adds sharing and status details to
 * each result row. The default criteria narrow the base search to the custom-report format and to
 * the caller's UserEventLogReports mappings. After the base class runs that search, each row gets
 * two more database reads. The first collects the report's owner and the users it is shared with.
 * The second reads the caller's enabled flag and the report's shared-to-all flag. Owner and
 * sharing details are written only for admins or the report's owner.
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
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.reports.client.util.CustomReportDefaultDetails;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomReportManagementEmberTableModel extends BaseClientDBTableModel {

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // The two conditions are ANDed, so a row appears only when its format equals the format ID
        // held by CustomReportDefaultDetails and its UserEventLogReports mapping belongs to the
        // requesting user.
        Criteria crit = new Criteria(Column.getColumn("ReportsFormats","FORMAT_ID"),CustomReportDefaultDetails.getInstance().getFormatID(),QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), elarequestHandler.getUserID(), QueryConstants.EQUAL));
      	return crit;
    }

    /**
     * Changes each row object in place and returns the same array. Each row costs two queries, so
     * a page of 10 rows runs 20 database reads.
     */
    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler,
                                               EmberTableRequestHandler requestHandler,
                                               JSONArray resultJsonArray) throws BaseStatusCode {
    	ProductBundle i18n = ProductBundle.getInstance();
        try {
            for(int i=0;i<resultJsonArray.length();i++) {
                JSONObject eachRow = resultJsonArray.getJSONObject(i);
                // getLong throws if the row has no EventLogReports_IMPID. The catch outside the
                // loop then ends enrichment for this row and every later one.
                Long reportID = eachRow.getLong("EventLogReports_IMPID");
                SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReports"));
                Join join3 = new Join(Table.getTable("EventLogReports"),Table.getTable("UserEventLogReports"),new String[] {"IMPID"},new String[] {"IMPID"},Join.LEFT_JOIN);
				query.addJoin(join3);
				query.addSelectColumn(Column.getColumn(null, "*"));
				
				// The sharing query takes every UserEventLogReports mapping of this report,
				// whichever user made the request, joined to the mapped user's login and user
				// rows.
				SelectQueryImpl sharedquery = new SelectQueryImpl(Table.getTable("UserEventLogReports"));
				
				sharedquery.addJoin(new Join(Table.getTable("UserEventLogReports"), Table.getTable("AaaLogin"),new String[] {"USER_ID"},new String[] {"USER_ID"},Join.LEFT_JOIN));
				sharedquery.addJoin(new Join(Table.getTable("AaaLogin"), Table.getTable("AaaUser"),new String[] {"USER_ID"},new String[] {"USER_ID"},Join.LEFT_JOIN));
				
				sharedquery.setCriteria(new Criteria(Column.getColumn("UserEventLogReports","IMPID"),reportID,QueryConstants.EQUAL));
				sharedquery.addSelectColumn(Column.getColumn(null,"*"));
				DataObject Shareddoo = PersistenceDBUtil.getPersistence().get(sharedquery);
				ArrayList<String> username = new ArrayList<String>();
				ArrayList<Long> userId = new ArrayList<Long>();
				// These defaults stay in place when no owner mapping is found: owner ID -1 and
				// owner name "-".
				Long ownerid = -1L;
				String ownerName = "-";
				boolean shareView = false;
				// Filters AaaLogin rows by the joined mapping's IS_OWNER flag to get the owner's
				// login row, or null when no mapping is flagged as owner.
				Row ownerUsers = Shareddoo.getRow("AaaLogin",new Criteria(Column.getColumn("UserEventLogReports","IS_OWNER"),true,QueryConstants.EQUAL));
				if(ownerUsers!=null) {
					ownerName = (String) ownerUsers.get("NAME");
					ownerid = (Long) ownerUsers.get("USER_ID");
				}
				// Users whose FIRST_NAME is "Administrator" never reach the list, and the loop
				// also skips the owner. For example, an owner, an Administrator and two other
				// users give a list of two names.
				Iterator sharedUsers = Shareddoo.getRows("AaaLogin", new Criteria(Column.getColumn("AaaUser", "FIRST_NAME"), "Administrator", QueryConstants.NOT_EQUAL));
				while (sharedUsers.hasNext()) {
					Row r = (Row) sharedUsers.next();
					if(ownerid!=null && ownerid.equals((Long) r.get("USER_ID"))) {
					}
					else {
						username.add((String) r.get("NAME"));
						userId.add((Long) r.get("USER_ID"));
					}
				}
				Long userID = elarequestHandler.getUserID();
				// Admins and the report owner may see sharing details. Any other role gets only
				// EventLogReports_SHARE_ENABLED set to false.
				if (elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN) {
                    shareView = true;
				}
                else if(ownerid!=null && ownerid.equals(userID)){
						shareView = true;
				}
                // Reuses the join built above but filters on this report and the requesting user,
                // so the result holds the caller's own mapping row.
                Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), elarequestHandler.getUserID(), QueryConstants.EQUAL));
                query.setCriteria(crit);
				DataObject doo = PersistenceDBUtil.getPersistence().get(query);
				Iterator it = doo.getRows("EventLogReports");
				if (it.hasNext()) {
					Row r = (Row) it.next();
					Criteria reportcrit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
					Iterator reportIT = doo.getRows("UserEventLogReports",reportcrit);
					// When the caller has no mapping row, the status stays enabled.
					boolean isreportEnabled = true;
					boolean shareToAll=false;
					if(reportIT.hasNext()) {
						Row reportRow = (Row) reportIT.next();
						isreportEnabled = (Boolean) reportRow.get("IS_ENABLED");
					}
					// STATUS and SHARED_TO_ALL are set only when the report row itself was found.
					shareToAll = (Boolean) r.get("SHARED_TO_ALL");
					eachRow.put("EventLogReports_STATUS", isreportEnabled);
					eachRow.put("EventLogReports_SHARED_TO_ALL", shareToAll);
				}
				eachRow.put("EventLogReports_VIEW_REPORT", i18n.getString("ela.report.viewreport"));
				if(shareView) {
					// SHARED_TO is the number of names collected above, so it excludes the owner
					// and Administrator users.
					eachRow.put("UserEventLogReports_SHARED_TO", username.size());
					eachRow.put("UserEventLogReports_SHARED_USERS", new JSONArray(username));
					eachRow.put("UserEventLogReports_SHARED_USERIDS", new JSONArray(userId));
					eachRow.put("UserEventLogReports_REPORT_OWNER", ownerName);
					eachRow.put("UserEventLogReports_REPORT_OWNERID", ownerid);
				}
				eachRow.put("EventLogReports_SHARE_ENABLED", shareView);
            }
        }
        catch (Exception e){
            // The error is only printed. Rows already handled keep their added fields, and the
            // rest are returned as the base search produced them.
            e.printStackTrace();
        }
        return resultJsonArray;
    }

}
