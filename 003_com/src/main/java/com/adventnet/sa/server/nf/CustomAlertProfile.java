package com.adventnet.sa.server.nf;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LuceneFormatter;
import com.adventnet.la.util.DepartmentUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.google.common.collect.TreeMultiset;
import com.calvodex.ela.server.incident.rule.ELAIncidentRuleHandler;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.ela.logsearch.criteria.JSONCriteriaHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single customized notification (alert) profile and performs the
 * criteria checking and threshold logic for it.
 * 
 * One instance of this class will be created for each Notification profile.
 * Its criteria values can be updated at run-time through updateCustomProfile.
 *
 */
public class CustomAlertProfile {

	private HashSet<Long> profileHosts = null;
	private HashSet<Long> profileHostGroups = null;
	private JSONCriteriaHandler jsonHandler = null;

	private HashSet<String> configServerities = null;
	private HashSet<String> configuredTypes = null;
	private boolean notifEnabled = false;

	/**
	 * Static Map which contains the mappings between the HOSTID to HOST_GROUP_ID.
	 * It is reloaded at run-time when a lookup misses.
	 */
	private static Map<Long, Long> hostToGroupMap = new HashMap();
	private static Map<Long, Long> appToGroupMap = new HashMap();
	private static Map<Long, Long> appToHostMap = new HashMap();

	/**
	 * One static type map which maps the integer type values (which we get from the lookup
	 * table for each type / facility as some integer values) to its corresponding
	 * String values (say FTP etc).
	 */
	private static Map<Integer, String> typeMap = new HashMap();

	private boolean isAS400Profile = false;
	private boolean isDefaultProfile = false; // Represents the default threat alert configuration profile.
	private boolean isCorrelationProfile = false;
	private boolean isDefaultAlertProfile = false;

	private int configuredThresholdLimit = -1;
	private long configuredThresholdDuration = 600 * 1000;	   // 10 minutes in milliseconds
	private int triggerTime = 0;
	private HashMap<Long, TreeMultiset<Long>> hostBasedRunningTime = null;
	private HashMap<Long, TreeMultiset<String>> hostBasedThresholdAlerts =null;
	private HashMap<Long,HashMap<String,Hashtable>> thresholdAlerts= null;
	private ArrayList<Integer> customTriggerHours = null;		   // Specially for Custom work hours.

	private Long notifId = 0L;

	/**
	 * Device types whose logs are matched on TYPE instead of FACILITY.
	 */
	private static List specialLogTypes = Arrays.asList(new String[]{"Oracle", "Printer", "MSSQL"});

	private static final Logger LOGGER = Logger.getLogger(CustomAlertProfile.class.getName());

	static {
		// typeMap is filled first. The host maps and incident rules are loaded when the class is
		// first used.
		populateTypeMap();
		populateHostToGroupMap();
	}

	/**
	 * Creates the current instance with empty hosts, host groups, TYPES and SEVERITIES;
	 * the callers fill in the ones that apply.
	 * 
	 * @param thresholdCount
	 * @param thresholdDurationInMillis 
	 */
	public CustomAlertProfile(int thresholdCount, long thresholdDurationInMillis, int triggerTime) {
		profileHosts = new HashSet();
		profileHostGroups = new HashSet();

		configServerities = new HashSet();
		configuredTypes = new HashSet();

		configuredThresholdLimit = thresholdCount;
		configuredThresholdDuration = thresholdDurationInMillis;
		this.triggerTime = triggerTime;

		hostBasedRunningTime = new HashMap<>();
		hostBasedThresholdAlerts = new HashMap<>();
		thresholdAlerts = new HashMap<>();
		customTriggerHours = new ArrayList<>();
	}

	/**
	 * Update custom alert profile data from the user edited data
	 * 
	 * @param thresholdCount
	 * @param thresholdDurationInMillis
	 * @param triggerTime 
	 */
	public void updateCustomProfile (int thresholdCount, long thresholdDurationInMillis, int triggerTime)	
	{
		LOGGER.log(Level.INFO, "Updating custom alert profile for : "+this.notifId);
		// Every criterion and all threshold state are reset here. Callers must add hosts, groups,
		// types and severities again. jsonHandler and isDefaultAlertProfile are kept.
		profileHosts = new HashSet();
		profileHostGroups = new HashSet();

		configServerities = new HashSet();
		configuredTypes = new HashSet();

		configuredThresholdLimit = thresholdCount;
		configuredThresholdDuration = thresholdDurationInMillis;
		this.triggerTime = triggerTime;

		hostBasedRunningTime = new HashMap<>();
		hostBasedThresholdAlerts = new HashMap<>();
		thresholdAlerts = new HashMap <>();
		customTriggerHours = new ArrayList<>();
		
		// The profile stays disabled until setNotificationStatus is called again.
		notifEnabled = false;
		isAS400Profile = false;
		isDefaultProfile = false;
		isCorrelationProfile = false;
	}
	
	/**
	 * Loads up host to group map for the mentioned HostGroupMapping table.
	 */
	public static void populateHostToGroupMap() {

		Table table = new Table("HostGroupMapping");
		SelectQueryImpl sql = new SelectQueryImpl(table);

		Column colHM = new Column("HostGroupMapping", "*");
		sql.addSelectColumn(colHM);

		try {

			DataObject hostGroupMapDO = DataAccess.get(sql);
			Iterator hgMappingItr = hostGroupMapDO.getRows("HostGroupMapping");

			while (hgMappingItr.hasNext()) {
				Row row = (Row) hgMappingItr.next();
				// Entries are added over the existing map and never cleared, so a mapping absent
				// from the table remains until overwritten.
				hostToGroupMap.put((Long) row.get("HOSTID"), (Long) row.get("GROUPID"));
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
                //populating Application ID to Group ID mapping
                populateAppResourceDetails();
                // Runs after the host mapping, whether or not that load failed, so the app maps
                // and incident rules are refreshed on every reload.
                try {
                    //refresh incident rules
                    ELAIncidentRuleHandler.refreshIncidentRules();
                } catch (DataAccessException e) {
                    LOGGER.log(Level.SEVERE, "Exception while refreshing incident rules : ", e);
                }
	}
    
        private static void populateAppResourceDetails()  {
            Table table = new Table("AppResources");
            SelectQueryImpl sql = new SelectQueryImpl(table);
            
            Column arCol = new Column("AppResources","*");
            Column hgmCol = new Column("HostGroupMapping","*");
            sql.addSelectColumn(arCol);
            sql.addSelectColumn(hgmCol);
            
            String joinCol[] = new String[]{"HOSTID"};
            Join j = new Join(table, new Table("HostGroupMapping"),  joinCol, joinCol, Join.INNER_JOIN);

            sql.addJoin(j);
            
            try {
                DataObject applnDO = DataAccess.get(sql);
                Iterator itr = applnDO.getRows("AppResources");
                
                while(itr.hasNext()) {
                    Row appRow = (Row) itr.next();
                    Long appId = (Long) appRow.get("APPID");
                    Long hostId = (Long) appRow.get("HOSTID");
                    
                    appToHostMap.put(appId, hostId);
                    
                    Row hgmappingRow = applnDO.getRow("HostGroupMapping", appRow);
                    Long groupId = (Long) hgmappingRow.get("GROUPID");
                    
                    appToGroupMap.put(appId, groupId);
                    
                }
            }catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        
        public static Long getHostIdForAppId(Long appId) {
            Long hId = appToHostMap.get(appId);
            // A miss triggers a full reload of the app maps. An app id that stays unknown reloads
            // on every call and returns null.
            if (hId == null) {
                //We will reach this code block if app is newly associated to host and the inital load is not yet done (i.e will happen one)
                populateAppResourceDetails();
                hId = appToHostMap.get(appId);
            }
            return hId;
        }        
	/**
	 * Helps to populate various types / facilities mapping from the integer values
	 * to its corresponding String values.
	 */
	private static void populateTypeMap() {

		typeMap.put(3, "kernel");
		typeMap.put(4, "user");
		typeMap.put(5, "mail");
		typeMap.put(6, "daemon");
		typeMap.put(7, "auth");
		typeMap.put(8, "syslog");
		typeMap.put(9, "lpr");
		typeMap.put(10, "news");
		typeMap.put(11, "uucp");
		typeMap.put(12, "cron");
		typeMap.put(13, "authpriv");
		typeMap.put(14, "ftp");
		typeMap.put(15, "ntp");
		typeMap.put(16, "logaudit");
		typeMap.put(17, "logalert");
		typeMap.put(18, "clock");
		typeMap.put(19, "local0");
		typeMap.put(20, "local1");
		typeMap.put(21, "local2");
		typeMap.put(22, "local3");
		typeMap.put(23, "local4");
		typeMap.put(24, "local5");
		typeMap.put(25, "local6");
		typeMap.put(26, "local7");

		populateWinTypeMap();
	}

	/**
	 * Helps to populate the technology specific type mapping from the
	 * LogTypeMapping lookup table.
	 */
	private static void populateWinTypeMap() {

		Table table = new Table("LogTypeMapping");
		SelectQueryImpl sql = new SelectQueryImpl(table);

		Column col = new Column("LogTypeMapping", "*");
		sql.addSelectColumn(col);

		try {

			DataObject doo = DataAccess.get(sql);
			Iterator it = doo.getRows("LogTypeMapping");

			while (it.hasNext()) {

				Row row = (Row) it.next();
				typeMap.put((Integer) row.get("LVALUE"), ((String) row.get("LTYPE")).toLowerCase());
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public boolean isAS400Profile() {
		return isAS400Profile;
	}

	public void setNotificationStatus(int statusIntVal) {
		// Only 1 enables the profile; any other value disables it.
		notifEnabled = (statusIntVal == 1 ? true : false);
	}

	public void removeConfiguredHost(long hostId) {
		profileHosts.remove(hostId);
	}

	/**
	 * Called for SEVERITY adding - where a single String value of user configured
	 * severity may come for each method call.
	 * 
	 * @param sev 
	 */
	public void addSeverity(String sev) {
		String sevInLower = sev.toLowerCase();

		// Not depending upon this value while perform the criteria checking - as ANY
		// means matching any occurrence ...
		if (!"any".equals(sevInLower)) {
			// Configured severities are stored in lower case. "any" is never stored, so with only
			// "any" the set stays empty and the severity check is skipped.
			configServerities.add(sevInLower);
		}
	}

	public void setNotifId(long notifId) {
		this.notifId = notifId;
	}

	public long getNotifId() {
		return this.notifId;
	}

	public String getJsonCriteriaString() {
		return jsonHandler.getJSONString();
	}

	public void deleteProfile() {
		jsonHandler.deleteProfileClass();
	}
	/**
	 * Sets the hours used when the trigger time is custom.
	 * 
	 */
	public void setTriggerHours(ArrayList<Integer> triggerHours)
	{
		customTriggerHours = triggerHours;
	}

	/**
	 * Checks the given hour against the configured trigger time
	 * (1 = work hours, 2 = non work hours, 3 = custom hours).
	 * 
	 * @param hour
	 * @return true if the action is to be allowed or not
	 */
	public boolean isTriggerTimeMatched(Integer hour) {

		// Any triggerTime other than 1, 2 or 3 falls through to false and blocks every log.
		switch (triggerTime) {
			case 1:
				if (DepartmentUtil.getWorkHourList().contains(hour)) {

					return true;
				}
				break;
			case 2:
				if (DepartmentUtil.getNonWorkHourList().contains(hour)) {

					return true;
				}
				break;
			case 3:
				if (customTriggerHours.contains(hour)) {

					return true;
				}
				break;
		}

		return false;
	}

	/**
	 * Marks the current instance as the default threat alert profile.
	 */
	public void setDefaultProfile() {
		isDefaultProfile = true;
	}

	/**
	 * Marks the current instance as a correlation profile, which skips the
	 * host and host group checks.
	 */
	public void setCorrelationProfile() {
		isCorrelationProfile = true;
	}
	
	public boolean isDefaultProfile() {
		return isDefaultProfile;
	}
	
	public void setDefaultAlertProfile() {
		isDefaultAlertProfile = true;
	}

	public boolean isCorrelationProfile() {
		return isCorrelationProfile;
	}

	HashSet<Long> getProfileHosts() {
		return profileHosts;
	}

	HashSet<Long> getProfileHostGroups() {
		return profileHostGroups;
	}

	/**
	 * For a given single type value, lookup for various different
	 * types / facilities from the givne typeMap (if data exist) for the type value
	 * & stores such values into the configuredTypes set.
	 * 
	 * @param type 
	 */
	public void parseAndAddTypeDetails(long type) {

		// These values are ignored and add nothing to configuredTypes, so the type check stays off
		// unless other types are added.
		if (type == 255 || type < 0 || type == 256 || type == 257 || type == 1) {
			// Return anyway as no need to store these values
			return;
		}

		// The type value may pack several types / facilities, two digits each;
		// all of them are stored within the configuredTypes set.

		boolean repopulated = false;
		long temp = type;

		do {
			// The type packs two decimal digits per type or facility. Example: 1407 gives 7
			// ("auth") and then 14 ("ftp").
			int remain = (int) temp % 100;
			String typeOrFacilityStr = typeMap.get(remain);

			if (typeOrFacilityStr != null) {
				configuredTypes.add(typeOrFacilityStr);
			} else if (!repopulated) {
				LOGGER.log(Level.INFO, "Going to repopulate the LogTypeMapping details into memory");
				// Attempt only once for repopulating the typeMap values on a miss &
				// simply ignoring the type on the subsequent request.
				populateWinTypeMap();
				repopulated = true;
				// In a do-while, continue jumps to the temp > 0 check without dividing. The same
				// two digits are therefore retried once after the reload. A second miss falls
				// through and those digits are skipped.
				continue;
			}

			temp /= 100;

		} while (temp > 0);

		LOGGER.log(Level.INFO, "Parsed Types/Facilities for given NotificationTypes TYPE -> {0} - is/are -> {1}", new Object[]{type, configuredTypes});
	}

	/**
	 * Sets the appropriate hosts for the given notification type instance.
	 * 
	 * @param hosts 
	 */
	public void setProfileHosts(HashSet hosts) {
		// The given set is kept by reference, so later changes the caller makes to it alter this
		// profile's host check.
		profileHosts = hosts;
	}

	public void resetProfileHosts() {
		profileHosts = new HashSet();
	}

	public void setProfileHostGroups(HashSet hostGroups) {
		profileHostGroups = hostGroups;
	}

	public void addJsonCriteriaStr(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			addJsonCriteriaObject(jsonObj);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
	public void markAS400Profile(boolean status) {
		isAS400Profile = status;
	}

	/**
	 * Creates the criteria handler on the first call; later calls update the
	 * existing handler's criteria unless the profile is already mapped to a class.
	 * 
	 * @param jsonObj 
	 */
	public synchronized void addJsonCriteriaObject(JSONObject jsonObj) {
		try {
			
			if (jsonHandler == null) {
				LOGGER.log(Level.FINE, "Creating new class for : "+this.notifId);
				jsonHandler = new JSONCriteriaHandler(jsonObj, notifId);
			} else {
				// When this notification id is already in the handler's class mapping, the new
				// criteria are not applied.
				if(!JSONCriteriaHandler.alertProfileToClassMapping.containsKey(Long.toString(notifId))) {
					
					LOGGER.log(Level.FINE, "Updating existing class for : "+this.notifId);
					jsonHandler.updateCriteria(jsonObj);
				}
			}
			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

     private boolean checkThreatAlertProfile(Map logToBeChecked) {
        try {
            if(logToBeChecked.containsKey("THREAT_SOURCE") && NotificationManager.getInstance().isProfileEnabled(ThreatManagementUtil.getNFID())) {
                ThreatManagementUtil.addMaliciousLogIntoQueue(logToBeChecked);
            }
        } catch (Throwable ee) {
            LOGGER.log(Level.SEVERE, "Exception occurred in checkThreatAlertProfile: ", ee);
        }
        // This always returns false. A matching log is handed to the threat queue instead of being
        // reported as a match of this profile.
        return false;  
    }
    /**
     * Performs the severity, type, criteria and threshold validation for the
     * given log object.
     * This will be only called if the current profile is not a default type profile
     * which is performed via the checkThreatAlertProfile method call instead.
     * 
     * @param log
     * @param deviceID
     * @return 
     */
	private boolean checkCommonAlertProfile(Map log, long deviceID) {
		
		String deviceType = (String) log.get("HOSTTYPE");
		boolean isWindowsType = "Windows".equals(deviceType);
			
		if (!configServerities.isEmpty()) {

			// Check for all the possible various severity values inside the input log &
			// check whether this matches this current notification profile or not - if yes
			// its not rejected & performed other validattions in next criteria
			// checking ...
			String severityStr = "information";
			// The severity defaults to "information" when it is missing, unparseable or has no
			// entry in the severity table. Integer values and all-digit strings are looked up in
			// the Windows or syslog table, chosen by HOSTTYPE.
			try {
				Object sevObj = log.get("SEVERITY");
				if (sevObj != null) {
					String s = null;
					if (sevObj instanceof Integer) {
						int sevInt = (Integer) log.get("SEVERITY");
						if (isWindowsType) {
							s = LuceneFormatter.winSeverity.get(sevInt);
						} else {
							s = LuceneFormatter.sysSeverity.get(sevInt);
						}
					} else {
						s = sevObj + "";
						try {
							if (s.trim().matches("\\d+")) {
								int sevInt = Integer.parseInt(s.trim());
								if (isWindowsType) {
									s = LuceneFormatter.winSeverity.get(sevInt);
								} else {
									s = LuceneFormatter.sysSeverity.get(sevInt);
								}
							}
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					}
					if (s != null) {
						severityStr = s.toLowerCase();
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			// Severity doesnt match the configured values ... no more
			// checking required
			if (!configServerities.contains(severityStr)) {
				return false;
			}
		}

		if (!configuredTypes.isEmpty()) {
			// Windows hosts and the special log types are matched on TYPE; all others on FACILITY.
			// A missing value rejects the log whenever types are configured.
			Object typeVal = (!isWindowsType && (deviceType == null || !specialLogTypes.contains(deviceType)) ? log.get("FACILITY") :log.get("TYPE"));

			if (typeVal == null || (typeVal != null && !configuredTypes.contains((typeVal + "").toLowerCase()))) {

				return false; // Type / Facilitiy doesnt match the configured values ... no more checking required
			}
		}

		// jsonHandler is not null here because isCriteriaMatched returns early when it is.
		boolean matched = jsonHandler.isCriteriaMatched(log);
		// If config criteria-based alert profile matched, then should check for the given log
		// occurrence reaches the specified threshold values or not for the given device ID.
		long logTime = (long) log.get("TIME");
		// The cast unboxes a Long, so TIME must be stored as a Long. Any other type throws
		// ClassCastException.
		matched = matched && hasThresholdReached(deviceID,logTime,log);
		
		if (matched)
			LOGGER.log(Level.FINER, "Given Notification Criteria matched = true - for - ", this);

		return matched;
	}

	/**
	 * Performs the criteria checking for the given log instance & for the
	 * given current notification profile.
	 * 
	 * @param log
	 * @return 
	 */
	public boolean isCriteriaMatched(Map log, long deviceID, String hourString) {
		
		if (!notifEnabled)		// Just stop the code flow & do not check further as
		{
			return false;		// this profile has been disabled ...
		}

		if (jsonHandler == null) {
			return false;
		}

		// Host group and host checks are combined in an OR fashion; the remaining
		// criteria are checked in an AND fashion along with them.
		if (!isCorrelationProfile && (profileHostGroups.isEmpty() || !isHostGroupCritMatched(log)) && (profileHosts.isEmpty() || !isHostCritMatched(log))) {
			// Reached when neither the host group check nor the host check passes. An empty set
			// counts as no match, so a profile with neither hosts nor groups rejects every log
			// unless it is a correlation profile.
			return false;
		}

		// Integer.valueOf throws NumberFormatException for a non-numeric hourString. That can only
		// happen when a trigger time is configured.
		if (triggerTime != 0 && !isTriggerTimeMatched(Integer.valueOf(hourString)))
		{
			return false;
		}
		
		if (isDefaultProfile) {
			return checkThreatAlertProfile(log);
		}
		else {
			return checkCommonAlertProfile(log, deviceID);
		}

	}

	/**
	 * Performs the host group criteria checking belonging to the current instance
	 * for the given log instance. Returns true if any of the given host group belonging
	 * to the current instance matches the given log host ID value in an OR fashion.
	 * 
	 * @param log
	 * @return 
	 */
	private boolean isHostGroupCritMatched(Map log) {

		boolean status = false;
		Object id = log.get("HOSTID");
		if(id != null) {
			// HOSTID takes precedence; APPID is consulted only when HOSTID is absent. Parsing id +
			// "" accepts both Long and String values.
			status = getHostGroupMatchingStatus(hostToGroupMap, Long.parseLong(id+""));
		} else {
			id = log.get("APPID");
			status = id != null ? getHostGroupMatchingStatus(appToGroupMap, Long.parseLong(id+"")) : false;
		}

		LOGGER.log(Level.FINER, "isHostGroupCritMatched -> {0} for Input Log -> {1}", new Object[]{status, log});

		return status;
	}

	
	/**
	 *  Performs the host criteria checking belonging to the current instance
         * for the given log instance. Returns true if any of the given host ID belonging
         * to the current instance matches the given log host ID value in an OR fashion.  
	 * @param log
	 * @return 
	 */
	private boolean isHostCritMatched(Map log) {

		boolean status = false;
                Object hostId = log.get("HOSTID");
                // HOSTID is used when present; otherwise the host is derived from APPID through
                // the app map, with one reload on a miss.
                if (hostId == null) {
                    Object id = log.get("APPID");
                    if (id != null) {
                        hostId = appToHostMap.get(Long.parseLong(id+""));
                        
                        if (hostId == null) {
                            // This will not happen unless the alert and host id are associated very recently and not using correlation 
                            populateAppResourceDetails();
                            hostId = appToHostMap.get(Long.parseLong(id+""));
                        }
                    }
                }

		// Parsing hostId + "" lets a String or Long HOSTID match the Long entries in profileHosts.
		if (hostId != null && profileHosts.contains(Long.parseLong(hostId+""))) {
			status = true;
		}
		
		LOGGER.log(Level.FINER, "isHostCritMatched -> {0} for Input Log -> {1}", new Object[]{status, log});
		return status;
	}

	private boolean getHostGroupMatchingStatus(Map<Long, Long> map, Long hostOrAppId) {

		Long groupId = map.get(hostOrAppId);
		if (groupId == null) {
			// Any miss reloads the host and app mappings and refreshes the incident rules. This
			// happens on every miss, because ids that are still unmapped are not remembered.
			populateHostToGroupMap();
			groupId = map.get(hostOrAppId);
		}
		if (groupId != null && profileHostGroups.contains(groupId)) {
			return true;
		}

		return false;
	}

	/**
	 * Method which contains the logic which helps to find whether the given
	 * host ID point's log occurrence reaches the given user configured threshold
	 * limit within the configured duration bounds or not.
	 * 
	 * returns false in any one case mentioned below :
	 *  (No config specified, no pre-occurrence of logs exceeded, logs exceeeded but time doesn't match)
	 */
	public synchronized boolean hasThresholdReached(long hostId, long logTime, Map log) {

		// A negative limit or duration turns off threshold tracking, and every match is then
		// reported as not reached.
		if (configuredThresholdLimit < 0 || configuredThresholdDuration < 0) {
			return false;
		}

		boolean status = false;
		long treeSetStartTime = logTime;
		long treeSetEndTime = logTime;

		TreeMultiset<Long> criteriaMatchedTimes = hostBasedRunningTime.get(hostId);
		TreeMultiset<String> criteriaMatchedAlerts = hostBasedThresholdAlerts.get(hostId);
		HashMap<String,Hashtable> alerts = thresholdAlerts.get(hostId);

		// Assumes the first entry is left side
		boolean removeFirstEntry = true;

		if (criteriaMatchedTimes == null) {
			criteriaMatchedTimes = TreeMultiset.create();
			criteriaMatchedAlerts = TreeMultiset.create();
			alerts = new HashMap();

			hostBasedRunningTime.put(hostId, criteriaMatchedTimes);
			hostBasedThresholdAlerts.put(hostId, criteriaMatchedAlerts);
			thresholdAlerts.put(hostId, alerts);
		} else if (!criteriaMatchedTimes.isEmpty()) {
			// firstEntry and lastEntry give the smallest and largest times because the multiset is
			// sorted. Equal times are all kept as separate entries.
			treeSetStartTime = criteriaMatchedTimes.firstEntry().getElement();
			treeSetEndTime = criteriaMatchedTimes.lastEntry().getElement();

			if (logTime < treeSetStartTime) {
				treeSetStartTime = logTime;
				removeFirstEntry = false;
			} else if (logTime > treeSetEndTime) {
				treeSetEndTime = logTime;
			}
		}

		// The span is taken between the earliest and latest stored times, widened by this log's
		// time. It is computed before logTime is added, so the new entry is already counted in it.
		long treeSetDiff = treeSetEndTime - treeSetStartTime;
		// The entry is recorded even when no match is reported, so later calls count it toward the
		// threshold.
		criteriaMatchedTimes.add(logTime);

                String indexName = LogIndexer.getIndexName(DAEUtils.IndexType.ALERTINDEX, "alerts_", logTime);

                
                String uuid;
                if(log.containsKey("UUID")){
                    uuid = log.get("UUID").toString();
                } else {
                    uuid = UUID.randomUUID().toString();
                }
                // docId = alert_UUID$notifid
                
                String docId = uuid + "$" + this.notifId;
                criteriaMatchedAlerts.add(indexName+"###"+docId);

                // The flag is set only so the stored copy below carries it. It is removed again
                // afterwards, so the caller's map ends up without it.
                if (configuredThresholdLimit > 1) {
                    // to carry this information further
                    log.put("isThresholdAlert", true);
                }
                
                // A Hashtable refuses null keys and values, so a log map with a null value makes
                // putAll throw here.
                Hashtable ht = new Hashtable();
                ht.putAll(log);
                alerts.put(indexName+"###"+docId, ht);
                
                if (configuredThresholdLimit > 1) {
                    // removing it
                    log.remove("isThresholdAlert");
                }

		// The && binds tighter than ||, so a limit of 1 passes on every call whatever the
		// duration. Other limits need both enough entries and a span within the duration. Example:
		// limit 3, duration 600000, and times 0, 200000, 500000 arrive in turn. On the third call
		// the size is 3 and the span is 500000, so it returns true.
		if (configuredThresholdLimit == 1 || (criteriaMatchedTimes.size() >= configuredThresholdLimit) && (treeSetDiff >= 0 && treeSetDiff <= configuredThresholdDuration)) { // Good case where the threshold values meet ...

			if (configuredThresholdLimit > 1) {
				// Index every alert collected for this threshold window.
                            try{
				JSONObject thrObj = new JSONObject();
				thrObj.put("from", treeSetStartTime);
				thrObj.put("to", treeSetEndTime);

				JSONArray thrArr = new JSONArray();
				criteriaMatchedAlerts.forEach(alert -> thrArr.put(alert));

				thrObj.put("id", thrArr);

				log.put("thresholdAlertId", notifId.toString());
				log.put("configuredThreshold",configuredThresholdLimit);
				log.put("thresholdData", thrObj.toString());
                                
                                // Each key was built as index + "###" + docId. The docId contains
                                // "$" but never "###", so the split yields the index name and the
                                // document id.
                                for(Map.Entry<String,Hashtable> entry : alerts.entrySet()) {
                                    String key = entry.getKey();
                                    String index = key.split("###")[0];
                                    String id = key.split("###")[1];
                                    Hashtable data = entry.getValue();
                                    
                                      JSONObject job = new JSONObject();
                                      for(Object k : data.keySet()) {                                    
                                          job.put(k.toString(), data.get(k.toString()));
                                      }
                                    LogIndexer.indexRecord(index,job.toString(),id);                                
                                }                                
                            } catch(JSONException e){
                                e.printStackTrace();
                            }
				// Once the window fires, all three per-host collections are emptied, so the next
				// threshold count starts from zero.
				criteriaMatchedAlerts.clear();		// make the alerts id list as empty.
				criteriaMatchedTimes.clear();		// Clear the first time so that the entire entries can be omitted for next alerts calculation
                                alerts.clear();
				return true;
			}

			LOGGER.log(Level.FINER, "Notification Threshold matched. Here the criteriaMatchedTimes = {0}", criteriaMatchedTimes);
			criteriaMatchedAlerts.clear();		// make the alerts id list as empty.
			criteriaMatchedTimes.clear();		// Clear the first time so that the entire entries can be omitted for next alerts calculation
                        alerts.clear();
			return true;
		} else if (criteriaMatchedTimes.size() >= configuredThresholdLimit) {	// Occurrence reached but not within the configured duration, so drop the edge entry

			long removedTime = -1;
			// The count is reached but the span is too wide, so one edge entry is dropped to keep
			// the next window near the limit. The earliest entry goes unless this log was older
			// than all stored ones; then the last entry goes instead. The matching alert key and
			// stored copy are dropped with it.
			if (removeFirstEntry) {
				removedTime = criteriaMatchedTimes.pollFirstEntry().getElement();
				String id= findAlertKeyForTime(alerts, removedTime);
				if (id != null) {
					criteriaMatchedAlerts.remove(id);
					alerts.remove(id);
				}
			} else {
				removedTime = criteriaMatchedTimes.pollLastEntry().getElement();
				String id = findAlertKeyForTime(alerts, removedTime);
				if (id != null) {
					criteriaMatchedAlerts.remove(id);
					alerts.remove(id);
				}
			}
			LOGGER.log(Level.FINER, "TimeSet not within configured duration eventhough occurrence reached.Removing the Time -> {0}", removedTime);
		}

		LOGGER.log(Level.FINER, "Atlast in isThresholdMatched(), status = {0} for HOSTID -> {1} && criteriaMatchedTimes = {2} && LogTime --> {3}", new Object[]{status, hostId, criteriaMatchedTimes, logTime});

		return status;
	}

	private String findAlertKeyForTime(HashMap<String, Hashtable> alerts, long time) {
		for (Map.Entry<String, Hashtable> entry : alerts.entrySet()) {
			if (Long.valueOf(time).equals(entry.getValue().get("TIME"))) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * For debugging reference - prints the configured values of this profile.
	 * 
	 * @return 
	 */
	@Override
	public String toString() {
		return "Hosts -> " + this.profileHosts + " && HostGroups -->" + this.profileHostGroups
				+ " && Criteria --> " + this.jsonHandler.toString() + " && TYPES --> " + this.configuredTypes
				+ " && SEVERITIES -- > " + this.configServerities + " && notifEnabled -> " + this.notifEnabled
				+ " && ThresholdTimeMillis -> " + this.configuredThresholdDuration + " && Occurance Value -> " + this.configuredThresholdLimit;
	}
}
