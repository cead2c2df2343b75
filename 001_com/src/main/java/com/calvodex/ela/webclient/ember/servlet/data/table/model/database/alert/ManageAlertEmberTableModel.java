/*
 * Builds the database criteria and post-processing for a table of notification profiles
 * (NotificationType). Admins see every profile except the correlation types -1001 and -1003, and
 * type -1004 is also hidden unless the product is integrated with integrated solutions. Other
 * users see only the profiles linked to their user ID in UserToNotificationType. An optional
 * comma-separated PROFILE_ID list narrows the rows to those profiles. The returned rows are marked
 * when disabled and sorted by name without regard to case.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.alert;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageAlertEmberTableModel extends BaseClientDBTableModel {

	@Override
	protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		Long userId = elarequestHandler.getUserID();
		boolean isAdmin = EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler);
		if(isAdmin) {
			Criteria correlationCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[] { -1001l , -1003l  }, QueryConstants.NOT_IN);
			// type -1004 is shown only if integrated with integrated solutions
			if(!NotificationManager.isIntegratedWithIntegratedSolutions) {
				// When the integration flag is false, type -1004 is excluded as well as the
				// correlation types.
				correlationCriteria = correlationCriteria.and(new Criteria(Column.getColumn("NotificationType", "TYPE"),Integer.valueOf(-1004),QueryConstants.NOT_EQUAL));
			}
			return correlationCriteria;
		}
		// Users who are not admins are limited to the profiles mapped to their own user ID, with
		// the correlation types still excluded.
		Criteria cri = new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"),userId, QueryConstants.EQUAL);
    	Criteria correlationCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[] {  -1001l , -1003l  }, QueryConstants.NOT_IN);
		return cri.and(correlationCriteria);
	}

	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		Long userId = elarequestHandler.getUserID();
		boolean isAdmin = EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler);
		if(requestHandler.containsParameter("PROFILE_ID")){
			String profiles = requestHandler.getString("PROFILE_ID");
			// PROFILE_ID is split on commas, so "5,7" becomes an IN match on NOTIFID for the
			// strings "5" and "7"; in this branch the type exclusion is not applied.
			Criteria profileCriteria = new Criteria(Column.getColumn("NotificationType", "NOTIFID"), profiles.split(","), QueryConstants.IN);
			if(isAdmin) {
				return profileCriteria;
			}
			return new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"),userId, QueryConstants.EQUAL).and(profileCriteria);
		}
		Criteria correlationCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[] { -1001l  , -1003l  }, QueryConstants.NOT_IN);
		if(isAdmin) {
			return correlationCriteria;
		}

		Criteria cri = new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"),userId, QueryConstants.EQUAL);
		return cri.and(correlationCriteria); // and user profile criteria as well
	}

	@Override
	protected void postSearchAction(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {
		/**
		 * For requests with the PROFILE_ID parameter, reset the offset and send the total count when GET_TOTAL_COUNT is set.
		 */
		try {
			if (requestHandler.containsParameter("PROFILE_ID")) {
				// The offset is reset so that a profile lookup always reads from the first row.
				requestHandler.setOffset(0);

				Object opt = requestHandler.getOptObject("GET_TOTAL_COUNT", null);
				// Boolean.valueOf is true only for the text "true" in any letter case; any other
				// value leaves the default total count in place.
				if (opt != null && Boolean.valueOf(opt.toString()) == true) {
					responseBuilder.setCustomTotalCount(emberTableAdapter.getTotalCount());
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return Column.getColumn("NotificationType", "ISRESOLVENEEDED");
	}

	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		return new SortColumn(Column.getColumn("NotificationType", "NOTIFID"), false);
	}

	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
		JSONArray resultArray = new JSONArray();
		List<JSONObject> tempSortList = new ArrayList<>();
		try {
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject tempObject = resultJsonArray.getJSONObject(i);
				// A STATUS of 0 marks the row as disabled for the client; rows without STATUS are
				// left as they are.
				if (tempObject.has("NotificationType_STATUS")) {
					int enabled = tempObject.getInt("NotificationType_STATUS");
					if(enabled==0) {
						tempObject.put("disabledRow", true);
					}
				}
				tempSortList.add(tempObject);
			}
			// Sorting is ascending unless IS_ASC is given as false.
			boolean isAsc = requestHandler.containsParameter("IS_ASC") ? requestHandler.getBoolean("IS_ASC") : true;
			// Names are lowercased before comparing, so "alpha" and "Beta" sort in alphabetical
			// order; if a name cannot be read, the pair counts as equal, and Collections.sort
			// keeps their current order.
			Collections.sort(tempSortList, (o1, o2) -> {
				try {
					String val1 = o1.getString("NotificationType_NOTIFNAME").toLowerCase();
					String val2 = o2.getString("NotificationType_NOTIFNAME").toLowerCase();
					if(isAsc) {
						return val1.compareTo(val2);
					}
					else {
						return val2.compareTo(val1);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If an exception stops the loop or the sort, the rows collected so far are still returned
		// in their current order.
		for (int i = 0; i < tempSortList.size(); i++) {
			resultArray.put(tempSortList.get(i));
		}
		return resultArray;
	}

}
