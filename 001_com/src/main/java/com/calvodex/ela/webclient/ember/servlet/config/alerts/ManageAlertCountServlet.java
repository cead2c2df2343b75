/*
 * Handles JSON POST requests for alert profiles with two operations, selected by the OPERATION
 * field of the "request" parameter. GET_COUNT returns, for each supplied profile ID, the number of
 * alerts raised between the given start and end times. GET_SORTED queries NotificationType rows
 * with the table handler's search filter, the view and the caller's role. It returns one page of
 * ID and name pairs ordered by name, with the total match count. Every path except the
 * access-denied return ends with a single response write built from the shared ResponseBuilder.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet with no fields, so each request keeps its state in locals of doPost.
 */
public class ManageAlertCountServlet extends HttpServlet {

    /**
     * Reads the request, runs one operation into the builder and writes the builder once at the
     * end. An OPERATION other than the two known values leaves the builder untouched, and a
     * missing OPERATION makes equals throw, which the generic catch reports as UNDEFINED.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        String request = elarequestHandler.getRequestParameter("request");
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        boolean isAdmin = elarequestHandler.isAdministrator();

        // Without a "request" parameter no operation runs, and the builder is written in its
        // initial state.
        if (request != null) {
            try {

                // Wraps the same JSON so the table handler can supply the search criteria and the
                // view flags used by GET_SORTED.
                EmberTableRequestHandler requestHandler = new EmberTableRequestHandler(new JSONObject(request), elarequestHandler.getLocale());
                JSONObject reqJsonObject = new JSONObject(request);
                Long userId = elarequestHandler.getUserID();
                String operation = reqJsonObject.optString("OPERATION", null);
                // DATE and its two times are read before branching, so both operations need them;
                // a missing key raises JSONException and an INVALID_PARAMETERS response.
                JSONObject date = reqJsonObject.getJSONObject("DATE");
                Long startDate = date.getLong("startTime");
                Long endDate = date.getLong("endTime");

                if (operation.equals("GET_COUNT")) {

                    JSONObject profiles = reqJsonObject.getJSONObject("ALERT_LIST");

                    ArrayList<Long> profileList = new ArrayList<>();
                    // Only the values of ALERT_LIST are used, and the keys are ignored. Each value
                    // must parse as a long, or NumberFormatException reaches the generic catch.
                    Iterator<?> keysItr = profiles.keys();
                    while (keysItr.hasNext()) {
                        String key = keysItr.next().toString();
                        String value = profiles.optString(key, null);
                        profileList.add(Long.parseLong(value));
                    }

                    // Non-administrators may only ask about alerts that AlertUtil accepts for
                    // their user ID. An empty list skips the check and yields an empty result
                    // array.
                    if (!isAdmin && !profileList.isEmpty() && !AlertUtil.checkIsValidAlertForOperator(new JSONArray(profileList), userId)) {
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
                        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
                        // Returns early because the denial response has already been written, and
                        // falling through would write a second body.
                        return;
                    }

                    JSONArray result = new JSONArray();

                    for (int i = 0; i < profileList.size(); i++) {

                        JSONObject obj = new JSONObject();
                        obj.put("NOTIFID", profileList.get(i));
                        // Counts are fetched one profile at a time over the same start and end
                        // range, so the result keeps the order in which the keys were iterated.
                        obj.put("_ALERT_COUNT", AlertUtil.getAlertCount(profileList.get(i), startDate, endDate));
                        result.put(obj);

                    }

                    responseBuilder.setResponse(result);
                } else if (operation.equals("GET_SORTED")) {

                    boolean isAsc = reqJsonObject.getBoolean("IS_ASC");
                    int limit = reqJsonObject.getInt("LIMIT");
                    int startFrom = reqJsonObject.getInt("STARTFROM");
                    SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("NotificationType"));
                    sql.addSelectColumn(Column.getColumn("NotificationType", "*"));
                    Criteria criteria = requestHandler.getSQLSearchCriteria();
                    boolean isCorrView = requestHandler.getBoolean("correlationAlert");
                    String profileView = requestHandler.getString("profileView");
                    // comparators: 0 = equal, 1 = not equal, 9 = not in
                    Criteria viewCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), -1002, isCorrView ? 0 : 1);
                    if (!profileView.equalsIgnoreCase("all")) {
                        // "enabled" keeps rows whose STATUS equals 1, and any other value except
                        // "all" keeps rows whose STATUS differs from 1.
                        viewCriteria = viewCriteria.and(new Criteria(Column.getColumn("NotificationType", "STATUS"), 1, profileView.equalsIgnoreCase("enabled") ? 0 : 1));
                    }

                    if (isAdmin) {

                        // Administrators see all profiles except TYPE -1001 and -1003, and also
                        // -1004 unless the integration flag is set.
                        Criteria correlationCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[]{-1001L, -1003L}, QueryConstants.NOT_IN);
                        if (criteria == null) {
                            criteria = correlationCriteria;
                        } else {
                            criteria = criteria.and(correlationCriteria);
                        }

                        if (!NotificationManager.isIntegratedWithIntegratedSolutions) {
                            criteria = criteria.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), -1004, QueryConstants.NOT_EQUAL));
                        }

                    } else {

                        // Operators are limited to profiles mapped to their own user ID through
                        // UserToNotificationType, with the same TYPE exclusions.
                        Criteria cri = new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId, QueryConstants.EQUAL);
                        Criteria correlationCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[]{-1001L, -1003L}, QueryConstants.NOT_IN);
                        if (criteria == null) {
                            criteria = cri.and(correlationCriteria);
                        } else {
                            cri = cri.and(correlationCriteria);
                            criteria = criteria.and(cri);
                        }
                    }
                    // Both role branches leave criteria non-null here, so the and call cannot meet
                    // a null receiver.
                    sql.setCriteria(criteria.and(viewCriteria));
                    String[] ntId = {"NOTIFID"};
                    // The inner join on NOTIFID also applies to administrators, so only profiles
                    // with at least one user mapping are returned.
                    sql.addJoin(new Join("NotificationType", "UserToNotificationType", ntId, ntId, Join.INNER_JOIN));
                    TreeSet<String> sortedValues = new TreeSet<String>();
                    List<JSONObject> resultArray = new ArrayList<JSONObject>();
                    try {
                        DataObject dobj = DataAccess.get(sql);
                        Iterator itr = dobj.getRows("NotificationType");
                        while (itr.hasNext()) {
                            JSONObject notifidNameMap = new JSONObject();
                            Row r = (Row) itr.next();
                            String notifName = (String) r.get("NOTIFNAME");
                            boolean isResolveNeeded = (boolean) r.get("ISRESOLVENEEDED");
                            if (isResolveNeeded) {
                                // When ISRESOLVENEEDED is set, the stored name is used as a key
                                // and replaced by its localized text before sorting.
                                notifName = ProductBundle.getInstance().getString(notifName);
                            }
                            sortedValues.add(notifName);
                            notifidNameMap.put("NAME", notifName);
                            notifidNameMap.put("NOTIFID", (Long) r.get("NOTIFID"));
                            resultArray.add(notifidNameMap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Logs, then rethrows to the outer handler, which answers with UNDEFINED
                        // status.
                        throw e;
                    }
                    JSONArray sortedArray = new JSONArray();
                    // Sorts on lower-cased names, so "alpha" and "Beta" order as alpha then Beta.
                    // A missing name makes toLowerCase throw, and the catch treats that pair as
                    // equal.
                    Collections.sort(resultArray, (o1, o2) -> {
                        try {
                            String val1 = (o1.optString("NAME", null)).toLowerCase();
                            String val2 = (o2.optString("NAME", null)).toLowerCase();
                            if (isAsc) {
                                return val1.compareTo(val2);
                            } else {
                                return val2.compareTo(val1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }
                    });
                    int count = 0;
                    // STARTFROM is 1-based. With STARTFROM 11 and LIMIT 10, indices 10 through 19
                    // are copied, and fewer when the list ends first.
                    for (int i = startFrom - 1; i < resultArray.size() && count < limit; ++i, ++count) {
                        JSONObject resultObject = resultArray.get(i);
                        sortedArray.put(resultObject);
                    }
                    responseBuilder.setResponse(sortedArray);
                    // The total is the full sorted list size before paging, so the client can
                    // compute the page count.
                    responseBuilder.setTotalCount(Long.parseLong(String.valueOf(resultArray.size())));
                }

            } catch (JSONException e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (Exception e) {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
            }
        }
        // Resolves the status message in the caller's locale and sends the one response for all
        // non-denied paths.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
