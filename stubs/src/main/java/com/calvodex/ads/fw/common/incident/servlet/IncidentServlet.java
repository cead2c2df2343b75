// Stand-in for the maker's shared framework: the incident requests (POST request=JSON), run through the
// product's details, tab and util adapters and its tab data handler (see IncidentAdapterRegistry).
// OPERATION GET_INCIDENTS: the incidents the user may view, as table rows (ADSIncidents_<column>);
// GET_INCIDENT (INCIDENT_ID, TAB_NAME: the tabs to read, EVIDENCE, NOTES, ACTIVITY): the incident, each
// tab's rows and the ACTORS of its evidence; UPDATE_INCIDENT (INCIDENT_ID, STATUS, DUE_DATE,
// INCIDENT_TAB_DATA: NOTES {NOTES_LIST: [{TEXT}]}, EVIDENCE {ID_LIST: [{ID}]}); DELETE_INCIDENTS
// (INCIDENT_IDS); GET_UNSAVED_EVIDENCE (EVIDENCE_ID: [{ID}]; INCIDENT_ID when adding to one, else the right
// to create incidents is asked): logs shown before they are added.
package com.calvodex.ads.fw.common.incident.servlet;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.common.incident.adapter.IncidentAdapterRegistry;
import com.calvodex.ads.fw.common.incident.adapter.IncidentDetailsAdapter;
import com.calvodex.ads.fw.common.incident.adapter.IncidentTabAdapter;
import com.calvodex.ads.fw.common.incident.adapter.IncidentUtilAdapter;
import com.calvodex.ads.fw.common.incident.data.formatter.IncidentTabParticipantDataFormatter;
import com.calvodex.ads.fw.common.incident.data.updater.IncidentBasicDataUpdater;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncidentServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(IncidentServlet.class.getName());
	private static final String INCIDENTS = "ADSIncidents";

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		IncidentRuleServlet.answer(req, resp, LOGGER, IncidentServlet::handle);
	}

	private static void handle(JSONObject request, ClientRequestHandler handler, ResponseBuilder responseBuilder) throws Exception {
		Long userId = handler.getUserID();
		Locale locale = handler.getLocale();
		TimeZone timeZone = handler.getTimeZone() == null ? TimeZone.getDefault() : handler.getTimeZone();
		IncidentUtilAdapter utilAdapter = IncidentAdapterRegistry.getUtilAdapter();
		IncidentDetailsAdapter detailsAdapter = IncidentAdapterRegistry.getDetailsAdapter();
		IncidentTabAdapter tabAdapter = IncidentAdapterRegistry.getTabAdapter();
		ADSResourceBundle rb = I18N.getInstance().getBundle(locale);
		switch (request.getString("OPERATION")) {
			case "GET_INCIDENTS":
				boolean viewAll = utilAdapter.isAccessGrantedForViewingAllIncidents(userId);
				SelectQuery query = new SelectQueryImpl(Table.getTable(INCIDENTS));
				query.addSelectColumn(Column.getColumn(null, "*"));
				query.addSortColumn(new SortColumn(Column.getColumn(INCIDENTS, "CREATED_TIME"), false));
				JSONArray rows = new JSONArray();
				for (Iterator<?> it = DataAccess.get(query).getRows(INCIDENTS); it.hasNext();) {
					Row incident = (Row) it.next();
					if (viewAll || utilAdapter.isAccessGrantedForViewIncident(userId, (Long) incident.get("INCIDENT_ID"))) {
						JSONObject row = new JSONObject();
						for (Object column : incident.getColumns()) {
							row.put(INCIDENTS + "_" + column, incident.get(column.toString()) == null ? JSONObject.NULL : incident.get(column.toString()));
						}
						detailsAdapter.customizeTableData(row, rb, timeZone);
						rows.put(row);
					}
				}
				responseBuilder.setResponse(rows);
				responseBuilder.setTotalCount(rows.length());
				break;
			case "GET_INCIDENT":
				Long incidentId = request.getLong("INCIDENT_ID");
				if (!utilAdapter.isAccessGrantedForViewIncident(userId, incidentId)) {
					throw BaseStatusCode.getBaseStatusCode(7426);
				}
				Row incident = getIncident(incidentId).getFirstRow(INCIDENTS);
				Long createdTime = (Long) incident.get("CREATED_TIME");
				JSONObject details = incident.getAsJSON();
				JSONArray assigned = new JSONArray();
				for (Iterator<?> it = DataAccess.get("ADSIncidentVsUser", new Criteria(Column.getColumn("ADSIncidentVsUser", "INCIDENT_ID"), incidentId, QueryConstants.EQUAL)).getRows("ADSIncidentVsUser"); it.hasNext();) {
					Long assignee = Long.valueOf(String.valueOf(((Row) it.next()).get("ASSIGN_TO")));
					assigned.put(new JSONObject().put("USER_ID", assignee).put("USER_NAME", detailsAdapter.getUserName(assignee)));
				}
				details.put("ASSIGNED_TO", assigned);
				detailsAdapter.customizeData(details, userId, request, rb, timeZone);
				JSONArray tabs = request.optJSONArray("TAB_NAME");
				for (int i = 0; tabs != null && i < tabs.length(); i++) {
					String tab = tabs.getString(i).trim();
					details.put(tab, IncidentAdapterRegistry.callTabDataHandler("prepareAndGet", request, incidentId, createdTime, tab, userId, locale, timeZone, handler.getDateFormat() != null ? handler.getDateFormat() : "yyyy-MM-dd HH:mm:ss"));
					if ("EVIDENCE".equals(tab)) {
						IncidentTabParticipantDataFormatter.getInstance().formatParticipantData(userId, locale, tab, details);
					}
				}
				responseBuilder.setResponse(details);
				break;
			case "UPDATE_INCIDENT":
				incidentId = request.getLong("INCIDENT_ID");
				if (!utilAdapter.isAccessGrantedForEditIncident(userId, incidentId)) {
					throw BaseStatusCode.getBaseStatusCode(7426);
				}
				responseBuilder.setResponse(updateIncident(userId, incidentId, request, detailsAdapter, tabAdapter, locale, timeZone));
				break;
			case "DELETE_INCIDENTS":
				JSONArray idArray = request.getJSONArray("INCIDENT_IDS");
				Long[] ids = new Long[idArray.length()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = idArray.getLong(i);
				}
				if (ids.length == 0 || !utilAdapter.isAccessGrantedToDeleteIncidents(userId, ids)) {
					throw BaseStatusCode.getBaseStatusCode(ids.length == 0 ? 7428 : 7426);
				}
				tabAdapter.deleteIncidents(ids);
				IncidentBasicDataUpdater.deleteIncident(ids);
				break;
			case "GET_UNSAVED_EVIDENCE":
				if (request.has("INCIDENT_ID") ? !utilAdapter.isAccessGrantedForEditIncident(userId, request.getLong("INCIDENT_ID")) : !utilAdapter.isAccessGrantedToCreateIncident(userId)) {
					throw BaseStatusCode.getBaseStatusCode(7426);
				}
				responseBuilder.setResponse(tabAdapter.getUnsavedIncidentTabData(userId, request, timeZone, locale));
				break;
			default:
				throw BaseStatusCode.getBaseStatusCode(7428);
		}
	}

	/** The incident's ADSIncidents row; 7428 when there is none. */
	private static DataObject getIncident(Long incidentId) throws DataAccessException, BaseStatusCode {
		DataObject incidentDO = DataAccess.get(INCIDENTS, new Criteria(Column.getColumn(INCIDENTS, "INCIDENT_ID"), incidentId, QueryConstants.EQUAL));
		if (incidentDO.isEmpty()) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
		return incidentDO;
	}

	/**
	 * Changes the incident's STATUS (the product's status action, then its activity) and DUE_DATE, and
	 * adds the notes and evidence of INCIDENT_TAB_DATA; the rows added, by tab.
	 */
	private static JSONObject updateIncident(Long userId, Long incidentId, JSONObject request, IncidentDetailsAdapter detailsAdapter, IncidentTabAdapter tabAdapter, Locale locale, TimeZone timeZone) throws Exception {
		DataObject incidentDO = getIncident(incidentId);
		Row incident = incidentDO.getFirstRow(INCIDENTS);
		Long createdTime = (Long) incident.get("CREATED_TIME");
		JSONObject added = new JSONObject();
		if (request.has("STATUS")) {
			String oldStatus = (String) incident.get("STATUS");
			String newStatus = request.getString("STATUS");
			StringBuilder activityName = new StringBuilder();
			detailsAdapter.updateStatusAction(incidentDO, incident, newStatus, oldStatus, activityName);
			if (activityName.length() > 0) {
				incident.set("STATUS", newStatus);
				incidentDO.updateRow(incident);
				DataAccess.update(incidentDO);
				added.put("ACTIVITY", new JSONArray().put(tabAdapter.saveActivityData(incidentId, createdTime, activityName.toString(), userId, oldStatus, newStatus)));
			}
		}
		if (request.has("DUE_DATE")) {
			incident.set("DUE_DATE", request.getLong("DUE_DATE"));
			incidentDO.updateRow(incident);
			DataAccess.update(incidentDO);
		}
		JSONObject tabData = request.optJSONObject("INCIDENT_TAB_DATA");
		long now = System.currentTimeMillis();
		if (detailsAdapter.isNotesAvailable(request) && tabData != null && tabData.has("NOTES")) {
			added.put("NOTES", IncidentAdapterRegistry.callTabDataHandler("saveNotes", userId, incidentId, now, timeZone, locale, tabData.getJSONObject("NOTES"), null));
		}
		if (tabData != null && tabData.has("EVIDENCE")) {
			added.put("EVIDENCE", IncidentAdapterRegistry.callTabDataHandler("saveEvidence", userId, incidentId, now, timeZone, locale, tabData.getJSONObject("EVIDENCE"), null, false));
		}
		return added;
	}
}
