/*
 * Records audit rows for user actions and passes each row on for notification. A static map turns
 * a resource type and an action type, matched by display name, into a module-vs-action id. The map
 * is loaded once from the audit module and action tables, and only on a server that is not the
 * admin server. An entry takes the user name when it is built and collects resource names.
 * commitEntry then writes one row per resource in a single add and sends one notification per
 * resource.
 */
package com.calvodex.ela.server.technician.audit;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationHandler;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class AuditEntry {
	private static final String ELA_AUDIT_TABLE = "EventLogUserAudit";
	private static final String DEFAULT_USER = "EventLog_System";
	/**
	 * Maps a module display name to a map from action display name to id. The static initializer
	 * is the only code that fills it, and lookups read it without locking.
	 */
	private static final HashMap<String, HashMap<String, Long>> MODULEVSACTIONIDCACHE = new HashMap<String, HashMap<String, Long>>();

	static {
		// Runs once, when the class loads. On the admin server the cache stays empty.
		if(!ServerDetailsBean.getInstance().isAdminServer())
			actionIdCacheFromDb();
	}
	
	private static void actionIdCacheFromDb() {

		try {
			SelectQuery query =  new SelectQueryImpl(Table.getTable("AuditModulesVsActions"));
			query.addSelectColumn(Column.getColumn("AuditModules", "*"));
			query.addSelectColumn(Column.getColumn("AuditActions", "*"));
			query.addSelectColumn(Column.getColumn("AuditModulesVsActions", "*"));
			// Inner joins drop any link row whose module or action row is missing, so every cached
			// pair has both names.
			query.addJoin(new Join("AuditModulesVsActions", "AuditModules", new String[] {"AUDIT_MODULE_ID"}, new String[] {"AUDIT_MODULE_ID"}, Join.INNER_JOIN));
			query.addJoin(new Join("AuditModulesVsActions", "AuditActions", new String[] {"AUDIT_ACTION_ID"}, new String[] {"AUDIT_ACTION_ID"}, Join.INNER_JOIN));
			DataObject dataObject= PersistenceDBUtil.getPersistence().get(query);
			if(dataObject!=null && !dataObject.isEmpty()) {
				Iterator it = dataObject.getRows("AuditModulesVsActions");
				while(it.hasNext()) {
					Row row = (Row) it.next();
					// Module and action names are read from rows already fetched in the
					// DataObject, found by id, so no query runs per row.
					String type = (String) dataObject.getRow("AuditModules", new Criteria(Column.getColumn("AuditModules", "AUDIT_MODULE_ID"), row.get("AUDIT_MODULE_ID"), QueryConstants.EQUAL)).get("AUDIT_MODULE_NAME");
					String action_name = (String) dataObject.getRow("AuditActions", new Criteria(Column.getColumn("AuditActions", "AUDIT_ACTION_ID"), row.get("AUDIT_ACTION_ID"), QueryConstants.EQUAL)).get("AUDIT_ACTION_NAME");
	
					// Example: link rows (ALERT, ADDED, 5) and (ALERT, DELETED, 6) give {"ALERT":
					// {"ADDED": 5, "DELETED": 6}}. A repeated action name under the same module
					// overwrites the earlier id.
					if(MODULEVSACTIONIDCACHE.containsKey(type)) {
						MODULEVSACTIONIDCACHE.get(type).put(action_name, (Long)row.get("AUDIT_MODULE_VS_ACTION_ID"));
					}else {
						HashMap<String, Long> hm = new HashMap<String, Long>();
						hm.put(action_name, (Long)row.get("AUDIT_MODULE_VS_ACTION_ID"));
						MODULEVSACTIONIDCACHE.put(type, hm);
					}
				}
			}
		} catch (DataAccessException e) {
			// A database failure is only printed. The cache can then be empty or partly filled,
			// and later lookups for the missing modules return null.
			e.printStackTrace();
		}	
	}
	
	/**
	 * Display names are the cache keys and must equal AUDIT_MODULE_NAME exactly. Most use spaces,
	 * but USER_ROLE and INCIDENT_RULE keep underscores.
	 */
	public enum ResourceType {
		ADMIN_SETTINGS("ADMIN SETTINGS"),
		AGENT("AGENT"),
		ALERT("ALERT"),
		ARCHIVE("ARCHIVE"),
		CORRELATION_RULE("CORRELATION RULE"),
		ACTIVITY_RULE("ACTIVITY RULE"),
		CORRELATION_ACTION("CORRELATION ACTION"),
		EXPORT("EXPORT"),
		FILTER("FILTER"),
		FIM("FIM"),
		HOST("HOST"),
		MAIL_NOTIFICATION("MAIL NOTIFICATION"),
		MYSQL_SERVER("MYSQL SERVER"),
		REPORT("REPORT"),
		SCHEDULE("SCHEDULE"),
		SYSTEM_SETTINGS("SYSTEM SETTINGS"),
		TAGS("TAGS"),
		TECHNICIAN("TECHNICIAN"),
		WORKFLOW("WORKFLOW"),
		APPLICATION("APPLICATION"),
		USER_ROLE("USER_ROLE"),
		COMPLIANCE("COMPLIANCE"),
		INCIDENT_RULE("INCIDENT_RULE"),
		CONNECTION_SETTINGS("CONNECTION SETTINGS"),
		LISTENER_PORTS("LISTENER PORTS"),
		PRODUCT_CONFIGURATIONS("PRODUCT CONFIGURATIONS"),
		PRODUCT_NOTIFICATIONS("PRODUCT NOTIFICATIONS"),
		WORKFLOW_CREDENTIALS("WORKFLOW CREDENTIALS"),
		LOGONSETTINGS("LOGON SETTINGS"),
		CUSTOM_PARSER("CUSTOM PARSER")
		;
		private String displayName;

		private ResourceType(String displayName) {
			this.displayName = displayName;
		}

		public String displayName() {
			return displayName;
		}
	}

	/**
	 * Each display name equals its constant name and is matched against AUDIT_ACTION_NAME.
	 */
	public enum ActionType {
		ADDED("ADDED"),
		DELETED("DELETED"),
		DISABLED("DISABLED"),
		DOWNLOADED("DOWNLOADED"),
		ENABLED("ENABLED"),
		MODIFIED("MODIFIED"),
		UPDATED("UPDATED"),
		REJECTED("REJECTED"),
		SHARED("SHARED"),
		COPIED("COPIED"),
		LOGIN_FAILED("LOGIN_FAILED"),
		;
		private String displayName;

		private ActionType(String displayName) {
			this.displayName = displayName;
		}

		public String displayName() {
			return displayName;
		}
	}

	private String userName;
	private List<String> resourceNames;
	/**
	 * Stays null when no id was given, and commitEntry then writes nothing.
	 */
	private Long moduleVsActionId;

	public AuditEntry(Long moduleVsActionId) {
		this(moduleVsActionId, new ArrayList<String>());
	}

	/**
	 * A null resourceName makes addResource throw NullPointerException after the list is set up.
	 */
	public AuditEntry(Long moduleVsActionId, String resourceName) {
		this(moduleVsActionId, new ArrayList<String>());

		addResource(resourceName);
	}

	public AuditEntry(Long moduleVsActionId, List<String> resourceNames) {
		// The user is captured when the entry is built, not when it is committed. With no
		// credential, DEFAULT_USER is recorded.
		Credential cred = AuthUtil.getUserCredential();
		userName = (cred == null) ? DEFAULT_USER : cred.getLoginName();

		// The setter takes a primitive long, so a null id is left unset and commitEntry skips the entry.
		if(moduleVsActionId != null) {
			this.moduleVsActionId = moduleVsActionId;
		}
		setResourceNames(resourceNames);
	}

	/**
	 * valueOf expects constant names such as "CORRELATION_RULE", not display names. An unknown
	 * name throws IllegalArgumentException here, outside the try of the other overload.
	 */
	public static Long getModuleVsActionId(String type, String action) {
		return getModuleVsActionId(ResourceType.valueOf(type), ActionType.valueOf(action));
	}

	public static Long getModuleVsActionId(ResourceType type, ActionType action) {
		try {
			// On the admin server the result is 0, not null, because the cache there is empty.
			Long actionID = new Long(0);
			// An unknown module makes get return null, which throws on the next call; the catch
			// below turns that into null. An unknown action under a known module returns null
			// directly.
			if(!ServerDetailsBean.getInstance().isAdminServer())
				actionID= MODULEVSACTIONIDCACHE.get(type.displayName()).get(action.displayName());

			return actionID;
		}catch(Exception ex) {
			ex.printStackTrace();
			return (Long) null;
		}
	}

	public void setResourceNames(List<String> resourceNames) {
		// The list is kept as given and not copied, so later changes by the caller show up at
		// commit.
		this.resourceNames = Objects.requireNonNull(resourceNames);
	}

	public void addResource(String resourceName) {
		this.resourceNames.add(Objects.requireNonNull(resourceName));
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return this.userName;
	}

	public List<String> getResourceNames() {
		return this.resourceNames;
	}

	public Long getModuleVsActionId() {
		return moduleVsActionId;
	}

	/**
	 * Takes a primitive, so this setter cannot clear the id back to null.
	 */
	public void setModuleVsActionId(long moduleVsActionId) {
		this.moduleVsActionId = moduleVsActionId;
	}

	public void commitEntry() {
		// The admin server and an unresolved id both mean nothing is stored and nothing is
		// notified.
		if(ServerDetailsBean.getInstance().isAdminServer() || getModuleVsActionId() == null) {
			return;
		}

		try {
			// All rows go into one DataObject and are stored with one add. If add throws, no
			// notifications are sent.
			DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
			for(String resource : this.getResourceNames()) {
				final Row row = new Row(ELA_AUDIT_TABLE);
				row.set("USERNAME", this.getUserName());
				// Each row reads the clock separately, so rows in one commit may differ by a few
				// milliseconds.
				row.set("TIMESTAMP", System.currentTimeMillis());
				row.set("RESOURCENAME", resource);
				row.set("AUDIT_MODULE_VS_ACTION_ID", this.getModuleVsActionId());
				row.set("STATUS", 1L);
				dobj.addRow(row);
			}
			PersistenceDBUtil.getPersistence().add(dobj);
			
			for(String resource : this.getResourceNames()) {
				UserAuditNotificationProperties auditData = new UserAuditNotificationProperties();
				// The notification time is read again here and formatted in the server's default
				// time zone, so it can differ slightly from the stored TIMESTAMP.
				auditData.setTime(DateFormatUtil.getDisplayDateString(new Date(System.currentTimeMillis()), TimeZone.getDefault(), DateFormatUtil.getDisplayDateformat()));
				auditData.setTechnicianName(this.getUserName());
				auditData.setResourceName(resource);
				auditData.setModuleVsActionId(this.getModuleVsActionId());
				UserAuditNotificationHandler.auditNotify(auditData);
			}
		} catch(Exception ex) {
			// Failures are only printed, and the caller is not told that the commit failed.
			ex.printStackTrace();
		}
	}
}
