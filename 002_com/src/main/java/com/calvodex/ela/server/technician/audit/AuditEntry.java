/*
 * Records one audited action on one or more named resources and persists it. The constructor
 * captures the current login name, or a fixed system name when there is no credential. The id for
 * a module/action pair is looked up in AuditModulesVsActions by a ResourceType display name and an
 * ActionType. commitEntry writes one EventLogUserAudit row per resource and then sends one
 * notification per resource. On an admin server the lookup returns 0 without querying and
 * commitEntry does nothing. The id must be set through a constructor or setter before commitEntry,
 * because a null id makes commitEntry skip the entry.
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
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationHandler;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class AuditEntry {
	
	private static final String ELA_AUDIT_TABLE = "EventLogUserAudit";
	private static final String DEFAULT_USER = "EventLog_System";
	private String userName;
	private List<String> resourceNames;
	private Long moduleVsActionId;
	
	/**
	 * Each display name is matched against AUDIT_MODULE_NAME, with the constant's underscores
	 * written as spaces.
	 */
	public enum ResourceType {
		
		ADMIN_SETTINGS ("ADMIN SETTINGS"),
		AGENT ("AGENT"),
		ALERT ("ALERT"),
		ARCHIVE ("ARCHIVE"),
		CORRELATION_RULE ("CORRELATION RULE"),
		ACTIVITY_RULE ("ACTIVITY RULE"),
		CORRELATION_ACTION ("CORRELATION ACTION"),
		EXPORT ("EXPORT"),
		FILTER ("FILTER"),
		FIM ("FIM"),
		HOST ("HOST"),
		MAIL_NOTIFICATION ("MAIL NOTIFICATION"),
		MYSQL_SERVER ("MYSQL SERVER"),
		REPORT ("REPORT"),
		SCHEDULE ("SCHEDULE"),
		SYSTEM_SETTINGS ("SYSTEM SETTINGS"),
		TAGS ("TAGS"),
		TECHNICIAN ("TECHNICIAN"),
		WORKFLOW ("WORKFLOW"),
		APPLICATION ("APPLICATION");
		
		private String displayName;
		
		ResourceType(String displayName) {
			this.displayName = displayName;
		}
		
		public String displayName() {
			return displayName;
		}
	}
	
	/**
	 * The constant itself is passed as the criteria value compared with AUDIT_ACTION_NAME.
	 */
	public enum ActionType {
		ADDED, 
		DELETED, 
		DISABLED, 
		DOWNLOADED,
		ENABLED, 
		MODIFIED, 
		UPDATED,
		REJECTED
	}
	
	public AuditEntry(Long moduleVsActionId) {
		// Starts from an empty mutable list so that addResource can append to it later.
		this(moduleVsActionId, new ArrayList<String>());
	}
	
	public AuditEntry(Long moduleVsActionId, String resourceName) {
		this(moduleVsActionId, new ArrayList<String>());
		addResource(resourceName);
	}
	
	public AuditEntry(Long moduleVsActionId, List<String> resourceNames) {
		// With no credential for the current caller, the entry is attributed to DEFAULT_USER.
		Credential cred = AuthUtil.getUserCredential();
		this.userName = cred == null ? DEFAULT_USER : cred.getLoginName();
		// The setter takes a primitive long, so a null id is left unset and commitEntry skips the entry.
		if (moduleVsActionId != null) {
			setModuleVsActionId(moduleVsActionId);
		}
		setResourceNames(resourceNames);
	}
	
	//returns the module vs action id for the given resourcetype <String> and actiontype <String>
	public static Long getModuleVsActionId(String type, String action) {
		// valueOf runs outside the lookup's try block, so an unknown name throws
		// IllegalArgumentException and a null name throws NullPointerException back to the caller.
		return getModuleVsActionId(ResourceType.valueOf(type), ActionType.valueOf(action));
	}
	
	//returns the module vs action id for the given resourcetype <ResourceType> and actiontype <ActionType>
	public static Long getModuleVsActionId(ResourceType type, ActionType action) {
		
		try {
			if (ServerDetailsBean.getInstance().isAdminServer()) {
				return new Long(0);
			}
			SelectQuery query = new SelectQueryImpl(Table.getTable("AuditModulesVsActions"));
			query.addSelectColumn(Column.getColumn("AuditModulesVsActions", "*"));
			// Both joins are inner joins, so a pair is found only when both its module row and its
			// action row exist.
			query.addJoin(new Join("AuditModulesVsActions", "AuditModules", new String[] {"AUDIT_MODULE_ID"}, new String[] {"AUDIT_MODULE_ID"}, Join.INNER_JOIN));
			query.addJoin(new Join("AuditModulesVsActions", "AuditActions", new String[] {"AUDIT_ACTION_ID"}, new String[] {"AUDIT_ACTION_ID"}, Join.INNER_JOIN));
			Criteria criteria = new Criteria(Column.getColumn("AuditModules", "AUDIT_MODULE_NAME"), type.displayName(), QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("AuditActions", "AUDIT_ACTION_NAME"), action, QueryConstants.EQUAL));
			query.setCriteria(criteria);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
			if (dataObject != null && !dataObject.isEmpty()) {
				// If several rows match, only the first is used.
				Row r = dataObject.getFirstRow("AuditModulesVsActions");
				if (r != null && r.get("AUDIT_MODULE_VS_ACTION_ID") != null) {
					return (Long) r.get("AUDIT_MODULE_VS_ACTION_ID");
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Null means either no matching pair or a failed query; callers cannot tell these apart.
		return (Long) null;
	}
	
	//changes or sets the List of resources for the auditentry
	public void setResourceNames(List<String> resourceNames) {
		// A null list throws NullPointerException. The caller's list is kept by reference, so
		// later changes to it show up in the entry.
		this.resourceNames = Objects.requireNonNull(resourceNames);
	}
	
	//adds a resourcename to the list of resources in the auditentry
	public void addResource(String resourceName) {
		this.resourceNames.add(Objects.requireNonNull(resourceName));
	}
	
	//sets the username for the auditentry
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	//returns the username for the auditentry
	public String getUserName() {
		return this.userName;
	}
	
	//returns a list of all the resources for this audit entry
	public List<String> getResourceNames() {
		return this.resourceNames;
	}
	
	//returns the module vs action id for this auditentry
	public Long getModuleVsActionId() {
		return this.moduleVsActionId;
	}
	
	//sets the moduleVsActionId of auditentry
	public void setModuleVsActionId(long moduleVsActionId) {
		// Because the parameter is a primitive long, this setter can never clear the id back to
		// null.
		this.moduleVsActionId = moduleVsActionId;
	}
	
	//creates auditlog and inserts it into the eventloguseraudit table
	public void commitEntry() {
		// Entries are skipped entirely on an admin server or when no id is set.
		if(!ServerDetailsBean.getInstance().isAdminServer() && getModuleVsActionId() != null) {
			try {
				// All rows go into one data object and are written with a single add call.
				DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
				for(String resource : getResourceNames()) {
					Row row = new Row(ELA_AUDIT_TABLE);
					row.set("USERNAME", getUserName());
					// Each row reads the clock on its own, so rows in one commit can differ
					// slightly in time.
					row.set("TIMESTAMP", System.currentTimeMillis());
					row.set("RESOURCENAME", resource);
					row.set("AUDIT_MODULE_VS_ACTION_ID", getModuleVsActionId());
					row.set("STATUS", 1L);
					dobj.addRow(row);
				}
				
				// Notifications go out only after the rows are added; if the add throws, none are
				// sent.
				PersistenceDBUtil.getPersistence().add(dobj);
				// With an empty resource list, an empty data object is added and no notification
				// is sent.
				for(String resource : getResourceNames()) {
					UserAuditNotificationProperties auditData = new UserAuditNotificationProperties();
					// The notification time is formatted in the JVM's default time zone.
					auditData.setTime(DateFormatUtil.getDisplayDateString(new Date(System.currentTimeMillis()), TimeZone.getDefault(), DateFormatUtil.getDisplayDateformat()));
					auditData.setTechnicianName(getUserName());
					auditData.setResourceName(resource);
					auditData.setModuleVsActionId(getModuleVsActionId());
					UserAuditNotificationHandler.auditNotify(auditData);
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
