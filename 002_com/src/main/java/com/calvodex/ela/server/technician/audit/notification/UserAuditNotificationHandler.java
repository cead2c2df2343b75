/*
 * Reads and writes the per-role audit notification settings and dispatches notifications when an
 * audited action happens. viewConfigurations and getSelectedList join roles, role-to-action links,
 * modules, actions and the NotificationEnabledAuditActions rows into a JSON tree of modules
 * holding actions, each flagged SELECTED. saveConfigurations first wipes every stored notification
 * row through deleteConfigurations and then inserts one row per selected role/action pair, so each
 * save replaces the whole configuration. auditNotify looks up the acting login's notification row,
 * fills the properties object, and runs a notifier class loaded by name on a shared thread pool.
 */
package com.calvodex.ela.server.technician.audit.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuditNotificationHandler {
	/**
	 * ExecutorService to run the notifier instances.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

	/**
	 * To check whether any audit action has notification enabled.
	 * @return - Return a JSONObject
	 * @throws JSONException 
	 */
	public static JSONObject isNotificationEnabled() throws JSONException, DataAccessException{
		JSONObject response = new JSONObject();
		// NOTIFIED starts false so an empty table answers false; one row for any role or notifier
		// is enough to turn it true.
		response.put("NOTIFIED",false);
		if(DBUtil.getCountInt("NotificationEnabledAuditActions", null)>0){
			response.put("NOTIFIED",true);
		}
		return response;
	}
	/**
	 * To view the saved configurations of email/sms notification in UserAudit
	 * @param request - JSONObject Request.
	 * @return JSONObject Response.
	 * @throws DataAccessException 
	 * @throws JSONException 
	 */
	public static JSONObject viewConfigurations(JSONObject request) throws DataAccessException, JSONException{
		Criteria criteria = null;
		Boolean getTechnicianData = request.getBoolean("getTechnicianData");
		JSONObject response = new JSONObject();
		JSONArray technicianRole = new JSONArray();
		JSONArray selectTechnicianRole = new JSONArray();
		JSONArray selectActionData = new JSONArray();
		// UVHValues supplies the generated ids behind the PATTERN keys; if it has no rows the
		// method returns an empty response with no role or action list.
		SelectQuery query = new SelectQueryImpl(Table.getTable("UVHValues"));
		query.addSelectColumn(Column.getColumn("UVHValues", "*"));
		DataObject uvhDataObject = PersistenceDBUtil.getPersistence().get(query);
		if((uvhDataObject != null) && (!uvhDataObject.isEmpty())){
			query = new SelectQueryImpl(Table.getTable("AaaRole"));
			query.addSelectColumn(Column.getColumn("AaaRole", "*"));
			// Three fixed PATTERN keys are resolved to ROLE_IDs and ORed, so only those three
			// roles are offered; any other AaaRole rows are left out.
			criteria = new Criteria(Column.getColumn("AaaRole", "ROLE_ID"), uvhDataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "AaaRole:role_id:4", QueryConstants.EQUAL)).get("GENVALUES"), QueryConstants.EQUAL);
			criteria = criteria.or(new Criteria(Column.getColumn("AaaRole", "ROLE_ID"), uvhDataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "AaaRole:role_id:5", QueryConstants.EQUAL)).get("GENVALUES"), QueryConstants.EQUAL));
			criteria = criteria.or(new Criteria(Column.getColumn("AaaRole", "ROLE_ID"), uvhDataObject.getRow("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), "AaaRole:role_id:6", QueryConstants.EQUAL)).get("GENVALUES"), QueryConstants.EQUAL));
			query.setCriteria(criteria);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
			if((dataObject != null) && !(dataObject.isEmpty())){
				// An unselected ALL entry goes first in the role list, but selectTechnicianRole
				// below receives only the real role names, so ALL is never part of a query.
				JSONObject technicianRoleObject = new JSONObject();
				technicianRoleObject.put("NAME", "ALL");
				technicianRoleObject.put("SELECTED", false);
				technicianRole.put(technicianRoleObject);
				Row row;
				Iterator itr = dataObject.getRows("AaaRole");		
				while(itr.hasNext()){
					row = (Row)itr.next();
					technicianRoleObject = new JSONObject();
					technicianRoleObject.put("NAME", row.get("NAME"));
					technicianRoleObject.put("SELECTED", false);
					technicianRole.put(technicianRoleObject);
					// By default every offered role counts as selected, so a request without roles
					// queries actions for all three.
					selectTechnicianRole.put(row.get("NAME"));	
				}
				// Caller-chosen roles replace the default. Matching is case-insensitive, and a
				// requested name with no entry marks nothing but is still passed on to the query.
				if((request.optJSONArray("technicianRole") != null) && (request.optJSONArray("technicianRole").length()>0)){
					selectTechnicianRole = request.getJSONArray("technicianRole");		
					for(int i=0; i<selectTechnicianRole.length(); i++){
						for(int j=0; j<technicianRole.length(); j++){
							if(technicianRole.getJSONObject(j).getString("NAME").equalsIgnoreCase(selectTechnicianRole.getString(i))){
								technicianRole.getJSONObject(j).put("SELECTED", true);
							}
						}
					}	 
					// getSelectedList mutates technicianRole and selectActionData in place and may
					// also mark further roles that have notifications enabled.
					response = getSelectedList(response, technicianRole, selectTechnicianRole, selectActionData, getTechnicianData);
				}
				else{
					// First pass over all three roles, mainly to find out which roles already have
					// a notification row; those get SELECTED true inside technicianRole.
					response = getSelectedList(response, technicianRole, selectTechnicianRole, selectActionData, getTechnicianData);
					if(getTechnicianData){
						// Collects the names marked in the first pass. For example, if only the
						// second role has a notification row, selectTechnicianRole becomes just
						// that name.
						technicianRole = response.getJSONArray("technicianRole");
						selectTechnicianRole = new JSONArray();
						for(int i=0; i<technicianRole.length(); i++){
							if(technicianRole.getJSONObject(i).getBoolean("SELECTED")){
								selectTechnicianRole.put(technicianRole.getJSONObject(i).getString("NAME"));
							}
						}
						// A second pass with a fresh, empty action list rebuilds selectList from
						// only the configured roles and overwrites the first result. With no
						// configured role, the first pass over all roles stays in the response.
						if(selectTechnicianRole.length()>0){
							selectActionData = new JSONArray();
							response = getSelectedList(response, technicianRole, selectTechnicianRole, selectActionData, getTechnicianData);	
						}
					}
				}
			}
		}
		return response;
	}
	/**
	 * To get the selected list of available actions for the specified technicianRoles. 
	 * @param response - Response.
	 * @param technicianRole - List of available technicianRole.
	 * @param selectTechnicianRole - List of selected technicianRoles.
	 * @param selectActionData - List of selected actions.
	 * @param getTechnicianData - a flag to indicate whether technicianRole list to return.
	 * @return JSONObject
	 * @throws DataAccessException 
	 * @throws JSONException 
	 */
	public static JSONObject getSelectedList(JSONObject response, JSONArray technicianRole, JSONArray selectTechnicianRole, JSONArray selectActionData, Boolean getTechnicianData) throws DataAccessException, JSONException{
		Criteria criteria = null;
		ResourceBundle rb = ProductBundle.getInstance().getBundle(ResourceBundleMgr.getInstance().getLocale());
		// Select-all over the joined tables makes the DataObject hold rows of every joined table,
		// which the loop below picks apart with getRow.
		SelectQuery query = new SelectQueryImpl(Table.getTable("AaaRole"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.addJoin(new Join("AaaRole","TechnicianRoleVsAuditActions",new String[]{"ROLE_ID"},new String[]{"ROLE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("TechnicianRoleVsAuditActions","AuditModulesVsActions",new String[]{"AUDIT_MODULE_VS_ACTION_ID"},new String[]{"AUDIT_MODULE_VS_ACTION_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AuditModulesVsActions","AuditModules",new String[]{"AUDIT_MODULE_ID"},new String[]{"AUDIT_MODULE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AuditModulesVsActions","AuditActions",new String[]{"AUDIT_ACTION_ID"},new String[]{"AUDIT_ACTION_ID"},Join.INNER_JOIN));
		// The left join keeps role/action pairs without a notification row; for them
		// notificationRow below is null, which is how unselected actions are told apart.
		query.addJoin(new Join("TechnicianRoleVsAuditActions","NotificationEnabledAuditActions",new String[]{"ROLE_VS_ACTION_ID"},new String[]{"ROLE_VS_ACTION_ID"},Join.LEFT_JOIN));
		// Sorting by module name and then action name sets the order of the query result.
		query.addSortColumn(new SortColumn(Column.getColumn("AuditModules","AUDIT_MODULE_NAME"),true));
		query.addSortColumn(new SortColumn(Column.getColumn("AuditActions","AUDIT_ACTION_NAME"),true));
		// Role names are ORed into one criteria; with an empty list the criteria stays null and is
		// set as such.
		for(int i=0;i<selectTechnicianRole.length(); i++){
			if(i==0){
				criteria = new Criteria(Column.getColumn("AaaRole", "NAME"), selectTechnicianRole.get(i), QueryConstants.EQUAL);
			}
			else{
				criteria = criteria.or(new Criteria(Column.getColumn("AaaRole", "NAME"), selectTechnicianRole.get(i), QueryConstants.EQUAL));
			}
		}
		query.setCriteria(criteria);
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
		if(dataObject != null && !dataObject.isEmpty()) {
			Row technicianRoleRow;
			Row moduleVsActionRow;
			Row moduleRow;
			Row actionRow;
			Row notificationRow;
			Row roleRow;
			boolean addModule;
			boolean addAction;
			boolean technicianSelect; 
			JSONObject moduleActionObject;
			JSONArray moduleArray;
			// Each TechnicianRoleVsAuditActions row is one role/action pair; the matching module,
			// action, notification and role rows are found by key in the same DataObject.
			Iterator itr = dataObject.getRows("TechnicianRoleVsAuditActions");		
			while(itr.hasNext()){
				addModule = true;
				addAction = true;
				technicianSelect = false;
				technicianRoleRow = (Row)itr.next();
				moduleVsActionRow = dataObject.getRow("AuditModulesVsActions", new Criteria(new Column("AuditModulesVsActions", "AUDIT_MODULE_VS_ACTION_ID"), technicianRoleRow.get("AUDIT_MODULE_VS_ACTION_ID"), QueryConstants.EQUAL));
				moduleRow = dataObject.getRow("AuditModules", new Criteria(new Column("AuditModules", "AUDIT_MODULE_ID"), moduleVsActionRow.get("AUDIT_MODULE_ID"), QueryConstants.EQUAL));
				actionRow = dataObject.getRow("AuditActions", new Criteria(new Column("AuditActions", "AUDIT_ACTION_ID"), moduleVsActionRow.get("AUDIT_ACTION_ID"), QueryConstants.EQUAL));
				notificationRow = dataObject.getRow("NotificationEnabledAuditActions", new Criteria(new Column("NotificationEnabledAuditActions", "ROLE_VS_ACTION_ID"), technicianRoleRow.get("ROLE_VS_ACTION_ID"), QueryConstants.EQUAL));
				roleRow = dataObject.getRow("AaaRole", new Criteria(new Column("AaaRole", "ROLE_ID"), technicianRoleRow.get("ROLE_ID"), QueryConstants.EQUAL));
				moduleActionObject = new JSONObject();
				moduleArray = new JSONArray();
				// The same module and action appear once per role, so existing entries are
				// searched by case-insensitive name to merge them instead of adding duplicates.
				for(int i=0; i<selectActionData.length(); i++){
					if(selectActionData.getJSONObject(i).getString("NAME").equalsIgnoreCase(moduleRow.get("AUDIT_MODULE_NAME").toString())){
						addModule = false;
						moduleArray = selectActionData.getJSONObject(i).getJSONArray("VALUE");
						for(int j=0; j<moduleArray.length(); j++){
							if(moduleArray.getJSONObject(j).getString("NAME").equalsIgnoreCase(actionRow.get("AUDIT_ACTION_NAME").toString())){
								addAction = false;
								// SELECTED is only ever raised here, never reset, so an action is
								// selected if any queried role has it enabled. Example: roles A
								// and B both link to action X, and only A has a notification row;
								// whichever row comes first, X ends with SELECTED true.
								if((notificationRow != null) && (notificationRow.get("ROLE_VS_ACTION_ID") != null)){
									selectActionData.getJSONObject(i).getJSONArray("VALUE").getJSONObject(j).put("SELECTED", true);
									technicianSelect = true;
								}
							}
						}
						// The module exists but this action is not yet under it, so it is appended
						// with the display text from the resource bundle; ResourceBundle.getString
						// throws MissingResourceException if the display key is missing.
						if(addAction){
							moduleActionObject.put("NAME", actionRow.get("AUDIT_ACTION_NAME"));
							moduleActionObject.put("KEY", rb.getString(actionRow.get("AUDIT_ACTION_DISPLAY_KEY").toString()));
							moduleActionObject.put("SELECTED", false);
							if((notificationRow != null) && (notificationRow.get("ROLE_VS_ACTION_ID") != null)){
								moduleActionObject.put("SELECTED", true);
								technicianSelect = true;
							}
							moduleArray.put(moduleActionObject);
						}
						selectActionData.getJSONObject(i).put("VALUE", moduleArray);
					}    					
				}
				// No module of this name was in the list yet, so a new module entry is created
				// holding this action as its first element.
				if(addModule){
					moduleActionObject.put("NAME", actionRow.get("AUDIT_ACTION_NAME"));
					moduleActionObject.put("KEY", rb.getString(actionRow.get("AUDIT_ACTION_DISPLAY_KEY").toString()));
					moduleActionObject.put("SELECTED", false);
					if((notificationRow != null) && (notificationRow.get("ROLE_VS_ACTION_ID") != null)){
						moduleActionObject.put("SELECTED", true);
						technicianSelect = true;
					}
					moduleArray.put(moduleActionObject);
					// moduleActionObject is reused for the module wrapper; the module's own
					// SELECTED is always false here, and only its actions carry the real flag.
					moduleActionObject = new JSONObject();
					moduleActionObject.put("NAME", moduleRow.get("AUDIT_MODULE_NAME"));
					moduleActionObject.put("KEY", rb.getString(moduleRow.get("AUDIT_MODULE_DISPLAY_KEY").toString()));
					moduleActionObject.put("VALUE", moduleArray);
					moduleActionObject.put("SELECTED", false);
					selectActionData.put(moduleActionObject);
				}
				// The role is marked only when technician data is wanted and this pair has a
				// notification row, so notificationRow is non-null when EMAIL_ID and SUBJECT are
				// read.
				if((technicianSelect == true) && (getTechnicianData == true)){
					for(int i=0; i<technicianRole.length(); i++){
						if(technicianRole.getJSONObject(i).getString("NAME").equalsIgnoreCase(roleRow.get("NAME").toString())){
							technicianRole.getJSONObject(i).put("SELECTED", true);
						}
					}
					// These fields hold one value for the whole response, so with several enabled
					// pairs the last one visited sets them.
					response.put("EMAIL_ID", notificationRow.get("EMAIL_ID"));
					response.put("SUBJECT", notificationRow.get("SUBJECT"));
				}	
			}
		}
		// selectList is always put, as an empty array when the query found nothing.
		response.put("selectList", selectActionData);
		if(getTechnicianData){
			response.put("technicianRole",  technicianRole);	
		}
		return response;
	}
	/**
	 * To save the configuration of email/sms notification in UserAudit
	 * @param request - JSONObject Request.
	 * @return JSONObject Response.
	 * @throws DataAccessException 
	 * @throws JSONException 
	 */
	public static JSONObject saveConfigurations(JSONObject request) throws DataAccessException, JSONException{
		Long notifierId = null;
		boolean isSave = request.getBoolean("ACTION_SAVE");
		Criteria criteria = null;
		DataObject saveDO = PersistenceDBUtil.getPersistence().constructDataObject();
		JSONObject response = new JSONObject();
		// The response defaults to a failed save and switches to success only once at least one
		// notification row is queued below.
		response.put("STATUS_MESSAGE", "ember.useraudit.notification.save.failed");
		response.put("STATUS", "FAILED");
		// Existing rows for all roles are deleted before anything else. If that fails the method
		// returns the failed status at once; disabling and saving both start from an empty table.
		if (!deleteConfigurations())
			return response;
		// With ACTION_SAVE false the call is only a disable: the delete above is the whole job,
		// and it reports success.
		if(!isSave){
			response.put("STATUS_MESSAGE", "ember.useraudit.notification.disable.success");
			response.put("STATUS", "SUCCESS"); 
			return response;	
		}
		JSONArray selectTechnicianRole = request.getJSONArray("TECHNICIAN_ROLES");
		JSONArray selectActionData = request.getJSONArray("SELECTED_ACTION");
		SelectQuery query = new SelectQueryImpl(Table.getTable("AuditNotifiers"));
		query.addSelectColumn(Column.getColumn("AuditNotifiers","*"));
		// The notifier is picked by NOTIFIER_TYPE from the request; if several rows match only the
		// first is used, and with none notifierId stays null and no rows are written.
		query.setCriteria(new Criteria(Column.getColumn("AuditNotifiers","NOTIFIER_TYPE"), request.get("NOTIFIER_TYPE"), QueryConstants.EQUAL));
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
		if(dataObject != null && !dataObject.isEmpty() && dataObject.containsTable("AuditNotifiers")){
			Row row =  dataObject.getFirstRow("AuditNotifiers");
			notifierId = (Long) row.get("NOTIFIER_ID");
		}
		query = new SelectQueryImpl(Table.getTable("AaaRole"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.addJoin(new Join("AaaRole","TechnicianRoleVsAuditActions",new String[]{"ROLE_ID"},new String[]{"ROLE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("TechnicianRoleVsAuditActions","AuditModulesVsActions",new String[]{"AUDIT_MODULE_VS_ACTION_ID"},new String[]{"AUDIT_MODULE_VS_ACTION_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AuditModulesVsActions","AuditModules",new String[]{"AUDIT_MODULE_ID"},new String[]{"AUDIT_MODULE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AuditModulesVsActions","AuditActions",new String[]{"AUDIT_ACTION_ID"},new String[]{"AUDIT_ACTION_ID"},Join.INNER_JOIN));
		// Same OR-of-role-names criteria as in getSelectedList; an empty TECHNICIAN_ROLES leaves
		// it null.
		for(int i=0;i<selectTechnicianRole.length(); i++){
			if(i==0){
				criteria = new Criteria(Column.getColumn("AaaRole", "NAME"), selectTechnicianRole.get(i), QueryConstants.EQUAL);
			}
			else{
				criteria = criteria.or(new Criteria(Column.getColumn("AaaRole", "NAME"), selectTechnicianRole.get(i), QueryConstants.EQUAL));
			}
		}
		query.setCriteria(criteria);
		dataObject = PersistenceDBUtil.getPersistence().get(query);
		// Without a notifier id nothing is added, so saveDO stays empty and the status remains
		// FAILED.
		if(dataObject != null && !dataObject.isEmpty() && notifierId != null){
			Row technicianRoleRow;
			Row moduleVsActionRow;
			Row moduleRow;
			Row actionRow;
			Row row;
			JSONArray moduleArray;
			Iterator itr = dataObject.getRows("TechnicianRoleVsAuditActions");		
			while(itr.hasNext()){
				technicianRoleRow = (Row)itr.next();
				moduleVsActionRow = dataObject.getRow("AuditModulesVsActions", new Criteria(new Column("AuditModulesVsActions", "AUDIT_MODULE_VS_ACTION_ID"), technicianRoleRow.get("AUDIT_MODULE_VS_ACTION_ID"), QueryConstants.EQUAL));
				moduleRow = dataObject.getRow("AuditModules", new Criteria(new Column("AuditModules", "AUDIT_MODULE_ID"), moduleVsActionRow.get("AUDIT_MODULE_ID"), QueryConstants.EQUAL));
				actionRow = dataObject.getRow("AuditActions", new Criteria(new Column("AuditActions", "AUDIT_ACTION_ID"), moduleVsActionRow.get("AUDIT_ACTION_ID"), QueryConstants.EQUAL));
				moduleArray = new JSONArray();
				// SELECTED_ACTION uses the selectList shape of modules holding VALUE arrays;
				// module and action names are matched case-insensitively against the joined rows.
				for(int i=0; i<selectActionData.length(); i++){
					if(selectActionData.getJSONObject(i).getString("NAME").equalsIgnoreCase(moduleRow.get("AUDIT_MODULE_NAME").toString())){
						moduleArray = selectActionData.getJSONObject(i).getJSONArray("VALUE");
						for(int j=0; j<moduleArray.length(); j++){
							if(moduleArray.getJSONObject(j).getString("NAME").equalsIgnoreCase(actionRow.get("AUDIT_ACTION_NAME").toString())){
								// A row is written for every selected role that links to the
								// action, so one selected action under two chosen roles yields two
								// NotificationEnabledAuditActions rows.
								if(moduleArray.getJSONObject(j).getBoolean("SELECTED")){
									row = new Row("NotificationEnabledAuditActions");
									row.set("ROLE_VS_ACTION_ID", technicianRoleRow.get("ROLE_VS_ACTION_ID"));
									row.set("NOTIFIER_ID", notifierId);
									// The address is read from the EMAILID key of the request,
									// while the stored column and the view response use EMAIL_ID.
									row.set("EMAIL_ID", request.get("EMAILID"));
									row.set("SUBJECT", request.get("SUBJECT"));
									// NOTIFICATION_PARAMS is set only when PARAMS is present, so
									// the column is left unset otherwise.
									if(request.has("PARAMS")){
										row.set("NOTIFICATION_PARAMS", request.get("PARAMS"));
									}
									saveDO.addRow(row);
									response.put("STATUS_MESSAGE", "ember.useraudit.notification.save.success");
									response.put("STATUS", "SUCCESS"); 

								}	
							}
						}
					}  
				}
			}
		}
		// All queued rows are written in one update call; on the disable path this line is never
		// reached.
		PersistenceDBUtil.getPersistence().update(saveDO);
		response.put("Success", "Notification Updated");
		return response;
	}
	/**
	 * To delete all the saved configuration of email/sms notification in UserAudit
	 * @return true if the configurations were deleted, false on a data access failure.
	 */
	public static boolean deleteConfigurations(){
		try{
			SelectQuery query = new SelectQueryImpl(Table.getTable("NotificationEnabledAuditActions"));
			query.addSelectColumn(Column.getColumn("NotificationEnabledAuditActions","*"));
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
			// A null criteria deletes every loaded row, so the following update removes all
			// notification settings for every role.
			dataObject.deleteRows("NotificationEnabledAuditActions", (Criteria)null);
			PersistenceDBUtil.getPersistence().update(dataObject);
			return true;
		}
		catch(DataAccessException e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Called for one audited action: it resolves the acting login's role and notification row,
	 * fills in names and contact data, and hands the properties to the configured notifier on the
	 * shared pool without waiting for it.
	 */
	public static void auditNotify(UserAuditNotificationProperties auditData) throws DataAccessException, NoSuchMethodException, SecurityException, ClassNotFoundException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException{
		Constructor<?> constructor = null;
		Class<?> dynamicClass = null;
		Criteria criteria = null;
		ResourceBundle rb = ProductBundle.getInstance().getBundle(ResourceBundleMgr.getInstance().getLocale());
		SelectQuery query = new SelectQueryImpl(Table.getTable("AaaLogin"));
		query.addSelectColumn(Column.getColumn("AaaRole", "*"));
		query.addSelectColumn(Column.getColumn("NotificationEnabledAuditActions", "*"));
		query.addSelectColumn(Column.getColumn("AuditNotifiers", "*"));
		query.addSelectColumn(Column.getColumn("AuditModules", "*"));
		query.addSelectColumn(Column.getColumn("AuditActions", "*"));
		query.addJoin(new Join("AaaLogin", "AaaAccount", new String[]{"LOGIN_ID"}, new String[]{"LOGIN_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AaaAccount", "AaaAuthorizedRole", new String[]{"ACCOUNT_ID"}, new String[]{"ACCOUNT_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AaaAuthorizedRole", "AaaRole", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AaaRole", "TechnicianRoleVsAuditActions", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("TechnicianRoleVsAuditActions", "AuditModulesVsActions", new String[]{"AUDIT_MODULE_VS_ACTION_ID"}, new String[]{"AUDIT_MODULE_VS_ACTION_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AuditModulesVsActions", "AuditModules", new String[]{"AUDIT_MODULE_ID"}, new String[]{"AUDIT_MODULE_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("AuditModulesVsActions", "AuditActions", new String[]{"AUDIT_ACTION_ID"}, new String[]{"AUDIT_ACTION_ID"},Join.INNER_JOIN));
		query.addJoin(new Join("TechnicianRoleVsAuditActions", "NotificationEnabledAuditActions", new String[]{"ROLE_VS_ACTION_ID"}, new String[]{"ROLE_VS_ACTION_ID"},Join.LEFT_JOIN));
		query.addJoin(new Join("NotificationEnabledAuditActions", "AuditNotifiers", new String[]{"NOTIFIER_ID"}, new String[]{"NOTIFIER_ID"},Join.LEFT_JOIN));
		// The login NAME and the module/action link id narrow the login-account-role-action join
		// to rows for this one action done by this one technician.
		criteria = new Criteria(Column.getColumn("AaaLogin", "NAME"), auditData.getTechnicianName(), QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("AuditModulesVsActions", "AUDIT_MODULE_VS_ACTION_ID"), Long.valueOf(auditData.getModuleVsActionId()), QueryConstants.EQUAL));
		query.setCriteria(criteria);
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
		// The left joins let the query match even when no notification is configured, so the
		// notification table's presence and, below, a non-null key are checked before anything is
		// sent.
		if((dataObject != null) && !(dataObject.isEmpty()) && (dataObject.containsTable("NotificationEnabledAuditActions"))){
			// With several roles of the login linked to the same action, only the first row of
			// each table is used.
			Row notificationRow = dataObject.getFirstRow("NotificationEnabledAuditActions");
			Row notifierRow = dataObject.getFirstRow("AuditNotifiers");
			Row roleRow = dataObject.getFirstRow("AaaRole");
			Row moduleRow = dataObject.getFirstRow("AuditModules");
			Row actionRow = dataObject.getFirstRow("AuditActions");
			if((notificationRow != null) && (notificationRow.get("ROLE_VS_ACTION_ID")!=null) && (notifierRow != null) && (notifierRow.get("NOTIFIER_ID")!=null)){
				// Module and action names are replaced by their localized display text from the
				// resource bundle, not the stored names.
				auditData.setRoleName(roleRow.get("NAME").toString());
				auditData.setModuleName(rb.getString(moduleRow.get("AUDIT_MODULE_DISPLAY_KEY").toString()));
				auditData.setActionName(rb.getString(actionRow.get("AUDIT_ACTION_DISPLAY_KEY").toString()));
				// A blank or missing NOTIFIER_CLASS leaves constructor null, so nothing is run,
				// although the names above were already set on auditData.
				if((notifierRow.get("NOTIFIER_CLASS") != null) && !notifierRow.get("NOTIFIER_CLASS").toString().trim().isEmpty()){
					auditData.setEmailId((notificationRow.get("EMAIL_ID") == null) ? null : notificationRow.get("EMAIL_ID").toString());
					auditData.setSubject((notificationRow.get("SUBJECT") == null) ? null : notificationRow.get("SUBJECT").toString());
					auditData.setSms((notificationRow.get("SMS") == null) ? null : notificationRow.get("SMS").toString());
					auditData.setParams((notificationRow.get("NOTIFICATION_PARAMS") == null) ? null : notificationRow.get("NOTIFICATION_PARAMS").toString());
					dynamicClass = Class.forName(notifierRow.get("NOTIFIER_CLASS").toString());
					// The notifier class needs a public constructor taking
					// UserAuditNotificationProperties, or getConstructor throws
					// NoSuchMethodException to the caller.
					constructor = dynamicClass.getConstructor(UserAuditNotificationProperties.class); 
				}
				if(constructor != null){
					// The new instance must implement Runnable or the cast throws
					// ClassCastException. It runs later on a pool thread with the same auditData
					// object that was passed in.
					executor.execute((Runnable) constructor.newInstance(auditData));
				}
			}
		}
	}
}
