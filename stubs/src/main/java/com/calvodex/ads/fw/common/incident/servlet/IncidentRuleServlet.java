// Stand-in for the maker's shared framework: the incident rule requests (POST request=JSON, OPERATION
// SAVE_RULE, GET_RULES, ENABLE_DISABLE_RULES, DELETE_RULES), run through the product's rule and util
// adapters. A rule is its ADSIncidentRules row (INCIDENT_RULE_NAME, IS_ENABLED, INCIDENT_LIMIT_PER_DAY,
// CREATED_BY_USER_ID) and, as CRITERIA, the rows of the tables the rule adapter joins to it (each
// table's rows by its name, ADSF_INCIDENT_RULE_ID left out).
package com.calvodex.ads.fw.common.incident.servlet;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.incident.adapter.IncidentAdapterRegistry;
import com.calvodex.ads.fw.common.incident.adapter.IncidentRuleAdapter;
import com.calvodex.ads.fw.common.incident.adapter.IncidentUtilAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncidentRuleServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(IncidentRuleServlet.class.getName());
	private static final String RULES = "ADSIncidentRules";
	private static final String RULE_ID = "INCIDENT_RULE_ID";

	/** The handling of one incident request: its answer put in the response builder, or its refusal thrown as a status. */
	interface Operation {
		void run(JSONObject request, ClientRequestHandler handler, ResponseBuilder responseBuilder) throws Exception;
	}

	/** Runs the operation on the request and writes the answer: status 0, else the status thrown, 7428 unreadable, 7430 failed. */
	static void answer(HttpServletRequest req, HttpServletResponse resp, Logger logger, Operation operation) throws ServletException, IOException {
		ClientRequestHandler handler = new ClientRequestHandler(req, resp);
		handler.setContentType(ResponseType.APPLICATIONJSON);
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			operation.run(new JSONObject(String.valueOf(handler.getRequestParameter("request"))), handler, responseBuilder);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(0));
		} catch (BaseStatusCode e) {
			responseBuilder.setStatus(e);
		} catch (JSONException | DataAccessException e) {
			logger.log(Level.INFO, "Incident request refused", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(7428));
		} catch (Exception e) {
			logger.log(Level.WARNING, "Incident request failed", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(7430));
		}
		handler.writeResponse(responseBuilder.resolveStatusMsg(handler.getLocale()).getResponse());
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		answer(req, resp, LOGGER, IncidentRuleServlet::handle);
	}

	private static void handle(JSONObject request, ClientRequestHandler handler, ResponseBuilder responseBuilder) throws Exception {
		Long userId = handler.getUserID();
		IncidentRuleAdapter ruleAdapter = IncidentAdapterRegistry.getRuleAdapter();
		IncidentUtilAdapter utilAdapter = IncidentAdapterRegistry.getUtilAdapter();
		switch (request.getString("OPERATION")) {
			case "SAVE_RULE":
				Long ruleId = request.has(RULE_ID) ? request.getLong(RULE_ID) : null;
				if (!(ruleId == null ? utilAdapter.isAccessGrantedToCreateOrEditRule(userId) : utilAdapter.isAccessGrantedToCreateOrEditRule(userId, ruleId))) {
					throw BaseStatusCode.getBaseStatusCode(7426);
				}
				responseBuilder.addKeyPair(RULE_ID, saveRule(ruleAdapter, userId, ruleId, request));
				break;
			case "GET_RULES":
				responseBuilder.setResponse(getRules(ruleAdapter, userId));
				break;
			case "ENABLE_DISABLE_RULES":
				Long[] ids = getIds(request);
				if (!utilAdapter.isAccessGrantedToCreateOrEditRule(userId, ids)) {
					throw BaseStatusCode.getBaseStatusCode(7426);
				}
				boolean enable = request.getBoolean("IS_ENABLED");
				DataObject rules = loadRules(ruleAdapter, userId, ids);
				for (Iterator<?> it = rules.getRows(RULES); it.hasNext();) {
					Row rule = (Row) it.next();
					rule.set("IS_ENABLED", enable);
					rules.updateRow(rule);
				}
				DataAccess.update(rules);
				if (!ruleAdapter.enableOrDisableRules(userId, ids, getNames(rules), enable)) {
					throw BaseStatusCode.getBaseStatusCode(7428);
				}
				break;
			case "DELETE_RULES":
				ids = getIds(request);
				if (!utilAdapter.isAccessGrantedToDeleteRules(userId, ids)) {
					throw BaseStatusCode.getBaseStatusCode(7426);
				}
				ArrayList<String> names = getNames(loadRules(ruleAdapter, userId, ids));
				DataAccess.delete(ruleCriteria(ruleAdapter, userId, ids));
				ruleAdapter.deleteIncidentRules(userId, ids, names);
				break;
			default:
				throw BaseStatusCode.getBaseStatusCode(7428);
		}
	}

	private static Long[] getIds(JSONObject request) throws JSONException {
		JSONArray array = request.getJSONArray("INCIDENT_RULE_IDS");
		Long[] ids = new Long[array.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getLong(i);
		}
		return ids;
	}

	private static ArrayList<String> getNames(DataObject rules) throws DataAccessException {
		ArrayList<String> names = new ArrayList<>();
		for (Iterator<?> it = rules.getRows(RULES); it.hasNext();) {
			names.add((String) ((Row) it.next()).get("INCIDENT_RULE_NAME"));
		}
		return names;
	}

	/** The rules of the ids (all when null) that the user may see. */
	private static Criteria ruleCriteria(IncidentRuleAdapter ruleAdapter, Long userId, Long[] ids) {
		Criteria access = ruleAdapter.getIncidentRuleTableAccessCriteria(userId);
		Criteria criteria = ids == null ? null : new Criteria(Column.getColumn(RULES, RULE_ID), ids, QueryConstants.IN);
		return access == null ? criteria : criteria == null ? access : criteria.and(access);
	}

	private static SelectQuery ruleQuery(IncidentRuleAdapter ruleAdapter, Long userId, Long[] ids) {
		SelectQuery query = new SelectQueryImpl(Table.getTable(RULES));
		query.addSelectColumn(Column.getColumn(null, "*"));
		ruleAdapter.modifyRuleSelectQuery(query);
		query.setCriteria(ruleCriteria(ruleAdapter, userId, ids));
		return query;
	}

	private static DataObject loadRules(IncidentRuleAdapter ruleAdapter, Long userId, Long[] ids) throws DataAccessException {
		return DataAccess.get(ruleQuery(ruleAdapter, userId, ids));
	}

	/** Each rule the user may see, its columns with its CRITERIA rows. */
	private static JSONArray getRules(IncidentRuleAdapter ruleAdapter, Long userId) throws DataAccessException {
		SelectQuery query = ruleQuery(ruleAdapter, userId, null);
		DataObject rules = DataAccess.get(query);
		JSONArray list = new JSONArray();
		for (Iterator<?> it = rules.getRows(RULES); it.hasNext();) {
			Row rule = (Row) it.next();
			JSONObject json = rule.getAsJSON();
			JSONObject criteria = new JSONObject();
			for (Join join : query.getJoins()) {
				String table = join.getReferencedTableName();
				JSONArray rows = new JSONArray();
				for (Iterator<?> rowIt = rules.getRows(table, new Criteria(Column.getColumn(table, "ADSF_INCIDENT_RULE_ID"), rule.get(RULE_ID), QueryConstants.EQUAL)); rowIt.hasNext();) {
					JSONObject row = ((Row) rowIt.next()).getAsJSON();
					row.remove("ADSF_INCIDENT_RULE_ID");
					rows.put(row);
				}
				criteria.put(table, rows);
			}
			list.put(json.put("CRITERIA", criteria));
		}
		return list;
	}

	/**
	 * Adds the rule, or changes the one of the id that the user may see: its columns, and its
	 * criteria replaced by those of the request (tables the rule adapter joins only).
	 */
	private static Long saveRule(IncidentRuleAdapter ruleAdapter, Long userId, Long ruleId, JSONObject request) throws Exception {
		String name = request.optString("INCIDENT_RULE_NAME", "").trim();
		if (name.isEmpty()) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
		boolean isUpdate = ruleId != null;
		ruleAdapter.preIncidentRuleSave(userId, ruleId, name, isUpdate);
		SelectQuery query = ruleQuery(ruleAdapter, userId, new Long[] { ruleId });
		DataObject ruleDO = isUpdate ? DataAccess.get(query) : DataAccess.constructDataObject();
		Row rule = ruleDO.getFirstRow(RULES);
		if (isUpdate && rule == null) {
			throw BaseStatusCode.getBaseStatusCode(7426);
		}
		if (isUpdate) {
			ruleAdapter.clearExistingRuleCriteria(ruleId, ruleDO);
		} else {
			rule = new Row(RULES);
			rule.set("CREATED_BY_USER_ID", userId);
		}
		rule.set("INCIDENT_RULE_NAME", name);
		rule.set("IS_ENABLED", request.optBoolean("IS_ENABLED", true));
		if (request.has("INCIDENT_LIMIT_PER_DAY")) {
			rule.set("INCIDENT_LIMIT_PER_DAY", request.getInt("INCIDENT_LIMIT_PER_DAY"));
		}
		if (isUpdate) {
			ruleDO.updateRow(rule);
		} else {
			ruleDO.addRow(rule);
		}
		JSONObject criteria = request.optJSONObject("CRITERIA");
		List<String> tables = new ArrayList<>();
		for (Join join : query.getJoins()) {
			tables.add(join.getReferencedTableName());
		}
		for (String table : criteria == null ? new ArrayList<String>() : new ArrayList<>(criteria.keySet())) {
			if (!tables.contains(table)) {
				throw BaseStatusCode.getBaseStatusCode(7428);
			}
			JSONArray rows = criteria.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject values = rows.getJSONObject(i);
				Row row = new Row(table);
				for (String column : values.keySet()) {
					row.set(column, values.isNull(column) ? null : values.get(column));
				}
				row.set("ADSF_INCIDENT_RULE_ID", rule.get(RULE_ID));
				ruleDO.addRow(row);
			}
		}
		if (isUpdate) {
			DataAccess.update(ruleDO);
		} else {
			DataAccess.add(ruleDO);
		}
		Long savedId = ((Number) rule.get(RULE_ID)).longValue();
		ruleAdapter.postIncidentRuleSave(userId, savedId, name, isUpdate);
		return savedId;
	}
}
