/*
 * Static helpers that turn a log-source request into a LogSourceInfo, check database tables for
 * configuration that already exists, and build or change the Hosts and HostDetails data objects
 * for a device. resolveCommonLogSourceInfo fills a LogSourceInfo from request JSON and the user's
 * access. findConfiguredDeviceEntry and initializeParentConfigDO then read that object, including
 * its identity info, which must be set first. findConfiguredDeviceEntry reports some outcomes by
 * throwing a BaseStatusCode instead of returning. The class holds no state; all shared data goes
 * through the persistence layer, the host cache and the collector update manager.
 */
package com.calvodex.ela.server.logsource.base.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers pass all context in through the LogSourceInfo or JSON
 * arguments.
 */
public class LogSourceConfigUtil {

	/**
	 * Any failure of the cache lookup becomes INVALID_PARAMETERS, so the cause is not kept.
	 */
	public static NetworkNodeInfo resolveNodeInfo(JSONObject info) throws BaseStatusCode {
		try {
			return ELANodeCacheHandler.getNetworkNodeInfo(info);
		} catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	/**
	 * Hands an existing NetworkNodeInfo to the cache's find method and wraps any failure as
	 * INVALID_PARAMETERS, as resolveNodeInfo does.
	 */
	public static NetworkNodeInfo CommitNodeInfo(NetworkNodeInfo networkNodeinfo) throws BaseStatusCode {
		try {
			return ELANodeCacheHandler.findNetworkNodeInfo(networkNodeinfo);
		} catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	/**
	 * Any exception while filling the object becomes INVALID_PARAMETERS, including one from
	 * credential parsing or from a null access.
	 */
	public static LogSourceInfo resolveCommonLogSourceInfo(JSONObject info, DeviceCategory deviceCategory, UserAccessResource access)
			throws BaseStatusCode {
		LogSourceInfo logsourceInfo = new LogSourceInfo();
		try {
			HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
			logsourceInfo.setAccessResource(access);
			logsourceInfo.setCredential((HostCredential) hostCredentialHandler.getCustomCredential(info));
			logsourceInfo.setDeviceCategory(deviceCategory);
			logsourceInfo.setRequestedInfo(info);
			Set<Long> allowedGroup = access.getAllAllowedGroups();
			// The group is the category's default when the user has full data access or is allowed
			// that group. Otherwise it is the first allowed group the set yields, and the global
			// default group if none is allowed. Example: default group 3, allowed {5, 9}, no full
			// access gives 5 or 9, whichever the set iterates first.
			if (access.checkItHasFullDataAccess() || allowedGroup.contains(deviceCategory.getDefaultGrouID())) {
				logsourceInfo.setLogsourceGroup(deviceCategory.getDefaultGrouID());
			} else {
				if (allowedGroup.size() > 0) {
					logsourceInfo.setLogsourceGroup(allowedGroup.iterator().next());
				} else {
					logsourceInfo.setLogsourceGroup(DeviceGroupUtil.getDefaultGroupID());
				}
			}
			// An explicit LOG_FORMAT in the request overrides the category's default format.
			if (info.has("LOG_FORMAT")) {
				logsourceInfo.setLogFormat(ELALogFormats.getFormat(info.optString("LOG_FORMAT", null)));
			} else {
				logsourceInfo.setLogFormat(deviceCategory.getDefaultLogFormat());
			}
			if (info.has("SOURCE_PRODUCT")) {
				logsourceInfo.setSourceProduct(info.optString("SOURCE_PRODUCT", null));
			} else {
				// Without SOURCE_PRODUCT, the current sequence number from
				// ProductUniqueSeqGenerator is used.
				logsourceInfo.setSourceProduct(ProductUniqueSeqGenerator.getCurrentSeqNumber());
			}
			// optBoolean yields false when the key is missing, so these flags default to off.
			logsourceInfo.setSynceddevice(info.optBoolean("IS_SYNCEDDEVICE"));
			logsourceInfo.setAdsSyncFlag(usePersistenceLite(info));
			logsourceInfo.setPrednsVerification(info.optBoolean("PRE_DNS_VERIFICATION"));
			// Without DEVICE_SOURCE_ID the source identity falls back to 100.
			if (info.has("DEVICE_SOURCE_ID")) {
				logsourceInfo.setInitiateSourceIdentity(info.optInt("DEVICE_SOURCE_ID"));
			} else {
				logsourceInfo.setInitiateSourceIdentity(100);
			}
			return logsourceInfo;
		} catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	/**
	 * Returns false when USE_PERSISTENCELITE is absent.
	 */
	public static boolean usePersistenceLite(JSONObject info) {
		return info.optBoolean("USE_PERSISTENCELITE", false);
	}

	/**
	 * Counts HostDetails rows for DEVICE_ID whose SLID joins to a log collector on the Linux
	 * platform. A missing or non-numeric DEVICE_ID raises JSONException and gives false; other
	 * exceptions propagate.
	 */
	public static boolean isLinuxAgentConfigured(JSONObject requestInfo) {
		try {
			Long deviceID = requestInfo.getLong("DEVICE_ID");
			SelectQuery query = new SelectQueryImpl(Table.getTable("HostDetails"));
			query.addSelectColumn(Column.getColumn("HostDetails", "*"));
			query.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
			query.addJoin(new Join("HostDetails", "ELALogCollectors", new String[] { "SLID" },
					new String[] { "COLLECTOR_ID" }, Join.INNER_JOIN));
			Criteria deviceCriteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceID, QueryConstants.EQUAL);
			Criteria linuxCriteria = new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.LINUX.getPlatformId(),
					QueryConstants.EQUAL);
			query.setCriteria(deviceCriteria.and(linuxCriteria));
			// Any matching row, even one, means the device is on a Linux collector.
			long count = DBUtil.getTotalCount(query);
			if (count <= 0) {
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The default native collector returns false at once, without querying.
	 */
	private static boolean isFIMConfigured(long collectorId) {
		if (collectorId == LCCommonDataProvider.getDefaultnativeCollectorID()) {
			return false;
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
		query.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		query.addSelectColumn(Column.getColumn("ELALogFormatDetails", "*"));
		query.addJoin(new Join("ELALogCollectors", "ELAConfiguredLogCollection", new String[] { "COLLECTOR_ID" },
				new String[] { "COLLECTOR_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" },
				new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("ELAConfiguredLogFormats", "ELALogFormatDetails", new String[] { "FORMAT_ID" },
				new String[] { "FORMAT_ID" }, Join.INNER_JOIN));
		// Counts rows joined from the given collector through configured collections and formats to format
		// details with the FIM format id. Any count above zero means true.
		Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.FIM.getFormatID(),
				QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorId, QueryConstants.EQUAL));
		query.setCriteria(criteria);
		long count = DBUtil.getTotalCount(query);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Loads Hosts and HostDetails rows for the node's serial ID. It returns null when there are
	 * none, and returns the loaded data object unchanged when the entry is not convertible. It
	 * converts an extended-application entry to the requested category and then always throws a
	 * status: LOGSOURCE_TO_BE_CONFIGURED or SUCCESS. Callers must treat those thrown codes as
	 * results.
	 */
	public static DataObject findConfiguredDeviceEntry(LogSourceInfo info) throws BaseStatusCode {
		NetworkNodeInfo nodeInfo = info.getLogsourceIdentityInfo();
		Criteria criteria = new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), nodeInfo.getSerialID(), QueryConstants.EQUAL);
		ArrayList<String> tableList = new ArrayList<>();
		tableList.add("Hosts");
		tableList.add("HostDetails");

		DataObject dobj = null;
		try {
			dobj = PersistenceDBUtil.getPersistence().get(tableList, criteria);
			// An empty result means no host exists for this node, and null tells the caller to
			// create one.
			if (dobj.isEmpty()) {
				return null;
			}

			// An extended application entry is switched to the requested category unless FIM is configured on its collector
			String type = (String) dobj.getFirstValue("HostDetails", "TYPE");
			Long collectorId = (Long) dobj.getFirstValue("HostDetails", "SLID");

			// Converts in two cases. First, the request is WINDOWS and the stored type is the
			// extended Windows application. Second, the stored type is the extended syslog
			// application, the request is syslog or WINDOWS, and the collector has no FIM format.
			// Short-circuiting means isFIMConfigured is queried only in the second case.
			if ((info.getDeviceCategory() == DeviceCategory.WINDOWS && type.equals(DeviceCategory.EXTENDED_APPL_WINDOWS.getCategoryName()))
					|| (type.equals(DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName())
							&& ((DeviceCategory.isSyslogDevice(info.getDeviceCategory()) || info.getDeviceCategory() == DeviceCategory.WINDOWS)
									&& !isFIMConfigured(collectorId)))) {
				// Set only when an extended syslog entry becomes a full Windows source. It decides
				// the group move and which status is thrown.
				boolean logSourceToBeConfigured = false;
				Row row = dobj.getFirstRow("HostDetails");
				// TYPE is overwritten here, while the local type still holds the stored value for
				// the checks below and for the cache call later.
				row.set("TYPE", info.getDeviceCategory().getCategoryName());
				if (info.getDeviceCategory() == DeviceCategory.WINDOWS && type.equals(DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName())) {
					boolean syslogDevice = false;
					// A missing SYSLOG_DEVICE counts as false, which sends the entry down the full
					// Windows conversion.
					if (info.getRequestedInfo().has("SYSLOG_DEVICE")) {
						syslogDevice = info.getRequestedInfo().getBoolean("SYSLOG_DEVICE");
					}
					if (!syslogDevice) {
						// The data object is stored on info before the new format row is added.
						info.setLogsourceConfigDO(dobj);
						// Sets a Windows monitoring interval and image and clears the syslog port
						// and protocol.
						row.set("MON_INTERVAL", 10);
						row.set("IMAGE", "images/logo_win.gif");
						row.set("SYSLOG_PORT", null);
						row.set("SYSLOG_PROTOCOL", null);

						// Registers the requested log format for this host in
						// ELAConfiguredLogFormats, written with the update below.
						Row formatRegistration = new Row("ELAConfiguredLogFormats");
						formatRegistration.set("DEVICE_ID", dobj.getFirstValue("Hosts", "HOST_ID"));
						formatRegistration.set("FORMAT_ID", info.getLogFormat().getFormatID());
						dobj.addRow(formatRegistration);
						logSourceToBeConfigured = true;
					}
				}
				HostCredential credential = info.getCredential();
				// Credentials are stored only when a user name is present. A host with no
				// CREDENTIAL_ID gets a new entry, and its id is written back to the row; otherwise
				// the existing id is reused and the entry updated.
				if (credential != null && credential.getUserName() != null) {
					Long credentialId = (Long) row.get("CREDENTIAL_ID");
					if (credentialId == null) {
						HostCredentialHandler.createNewCredentialEntry(credential);
						row.set("CREDENTIAL_ID", credential.getCredentialID());
					} else {
						credential.setCredentialID(credentialId);
						try {
							HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
							hostCredentialHandler.updateCredentialEntry(credential);
						} catch (Exception e) {
							// A failed credential update is only printed, and the host update
							// still goes ahead.
							e.printStackTrace();
						}
					}
				}
				// Marks the changed row and writes the whole data object, including any added
				// format row, in one update.
				dobj.updateRow(row);
				PersistenceDBUtil.getPersistence().update(dobj);
				// Only in the Windows conversion is the host's group mapping moved to the Windows
				// group, through a direct update query.
				if (logSourceToBeConfigured) {
					UpdateQuery uq = new UpdateQueryImpl("HostGroupMapping");
					uq.setCriteria(new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), dobj.getFirstValue("Hosts", "HOST_ID"), QueryConstants.EQUAL));
					uq.setUpdateColumn("GROUPID", DeviceGroupUtil.getWindowsGroupID());
					PersistenceDBUtil.getPersistence().update(uq);
				}
				// The configured device id comes from the HostDetails row's HOST_ID.
				info.setConfiguredDeviceID((Long) row.get("HOST_ID"));
				// Refreshes the host cache and queues a device UPDATE for log collectors before
				// the status is thrown. The type-cache call passes the type read before the
				// overwrite.
				HostDBHandler.addOrUpdateHostsCache(dobj);
				LCUpdateRequestManager.getInstance().handleUpdateRequest(info.getConfiguredDeviceID(), LCModifiedOperation.UPDATE,
						LCModifiedCategory.DEVICE);
				HostDBHandler.updateHostTypeInHostsCache(type, ((Long) row.get("HOST_ID")));
				// Both outcomes leave the method by exception and never reach the return below.
				if (logSourceToBeConfigured) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.LOGSOURCE_TO_BE_CONFIGURED);
				}
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
			}

		} catch (DataAccessException | IllegalAccessException exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		} catch (JSONException je) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		// Reached when a host exists but no conversion applies, so the caller gets the loaded
		// rows.
		return dobj;

	}

	/**
	 * ORs twenty syslog-style format ids on ELAConfiguredLogFormats.FORMAT_ID. A format missing
	 * from this chain is not seen by isSyslogDeviceAlreadyConfigured.
	 */
	private static Criteria getConfiguredSyslogFormatsCriteria() {
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.SYSLOG.getFormatID(),
				QueryConstants.EQUAL);
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.UNIX.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.CISCO.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.BARRACUDA.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FORTINET.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.SONICWALL.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.NETSCREEN.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.CHECKPOINT.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.WATCHGUARD.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.MERAKI.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.HP.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.ARISTA.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.F5.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.HUAWEI.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.JUNIPER.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.PALOALTO.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.SOPHOS.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.H3C.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.PFSENSE.getFormatID(),
				QueryConstants.EQUAL));
		criteria = criteria.or(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FIREPOWER.getFormatID(),
				QueryConstants.EQUAL));
		return criteria;
	}

	/**
	 * Any exception yields false, so a database error looks the same as "not an extended syslog
	 * application".
	 */
	public static boolean isExtendedApplicationSyslogConfigured(Long deviceID) {
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("HostDetails"));
			query.addSelectColumn(Column.getColumn("HostDetails", "*"));
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceID, QueryConstants.EQUAL);
			Criteria typeCriteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName(),
					QueryConstants.EQUAL);
			query.setCriteria(criteria.and(typeCriteria));
			long count = DBUtil.getTotalCount(query);
			if (count <= 0) {
				return false;
			}
			return true;
		} catch(Exception e){
			return false;
		}
	}

	/**
	 * True when the device has at least one ELAConfiguredLogFormats row whose format is in the
	 * syslog set.
	 */
	public static boolean isSyslogDeviceAlreadyConfigured(Long deviceID) {
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
		criteria = criteria.and(getConfiguredSyslogFormatsCriteria());
		return DBUtil.getCountLong("ELAConfiguredLogFormats", criteria) > 0 ? true : false;
	}

	/**
	 * True when the device has the WINDOWS format registered.
	 */
	public static boolean isWindowsDeviceAlreadyConfigured(Long deviceID) {
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
		criteria = criteria
				.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.WINDOWS.getFormatID(), QueryConstants.EQUAL));
		return DBUtil.getCountLong("ELAConfiguredLogFormats", criteria) > 0 ? true : false;
	}

	/**
	 * UNKNOWN drops the format filter, so the result is true if the device has any format at all.
	 * Example: a device with only CISCO gives true for UNKNOWN and false for WINDOWS.
	 */
	public static boolean isFormatAlreadyConfigured(Long deviceID, ELALogFormats format) {
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
		if (format != ELALogFormats.UNKNOWN)
			criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), format.getFormatID(), QueryConstants.EQUAL));

		return DBUtil.getCountLong("ELAConfiguredLogFormats", criteria) > 0 ? true : false;
	}

	/**
	 * Builds an unsaved data object with a new Hosts row from the node's identity and a
	 * HostGroupMapping row. The mapping's HOSTID is copied from the Hosts row so both rows stay
	 * linked within this data object. HOST_NAME and DNS_NAME both take the node's name.
	 */
	public static DataObject initializeParentConfigDO(LogSourceInfo info) throws BaseStatusCode {
		DataObject dobj = null;
		try {
			NetworkNodeInfo nodeInfo = info.getLogsourceIdentityInfo();
			dobj = PersistenceDBUtil.getPersistence().constructDataObject();
			Row row = new Row("Hosts");
			row.set("NODE_INFO_ID", nodeInfo.getSerialID());
			row.set("DISPLAY_NAME", nodeInfo.getDisplayname());
			row.set("HOST_IPADDRESS", nodeInfo.getIpaddress());
			row.set("DNS_FULLNAME", nodeInfo.getFqdn());
			row.set("HOST_NAME", nodeInfo.getName());
			row.set("DNS_NAME", nodeInfo.getName());
			dobj.addRow(row);

			Row deviceGroupMapping = new Row("HostGroupMapping");
			// A null group, which resolveCommonLogSourceInfo never leaves, falls back to the
			// default group.
			if (info.getLogsourceGroup() == null) {
				deviceGroupMapping.set("GROUPID", DeviceGroupUtil.getDefaultGroupID());
			} else {
				deviceGroupMapping.set("GROUPID", info.getLogsourceGroup());
			}
			deviceGroupMapping.set("HOSTID", row.get("HOST_ID"));
			dobj.addRow(deviceGroupMapping);
			return dobj;
		} catch (Exception exp) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}

	}

	/**
	 * Joins node info to Hosts and group mappings with inner joins, so nodes with no host or no
	 * group mapping are left out. The query has no criteria, so callers must add their own.
	 */
	public static SelectQuery getCommonSelectQuery() {
		SelectQuery query = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
		query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));
		query.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "HostGroupMapping", new String[] { "HOST_ID" }, new String[] { "HOSTID" }, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn("HostGroupMapping", "*"));
		return query;
	}

	/**
	 * For each LOGSOURCE_INFO entry having both DEVICE_CATEGORY and NAME, sets TYPE and IMAGE on
	 * every HostDetails row of info's stored config data object and persists it. A later entry
	 * overwrites an earlier one. The config data object must already be set, and all exceptions
	 * are printed and swallowed.
	 */
	public static void checkAndUpdateTypeForSyslogDevice(LogSourceInfo info) {
		try {
			if (info.getRequestedInfo().has("LOGSOURCE_INFO")) {
				JSONArray logSourceinfoArr = info.getRequestedInfo().getJSONArray("LOGSOURCE_INFO");

				for (int i = 0; i < logSourceinfoArr.length(); i++) {
					JSONObject deviceInfo = logSourceinfoArr.getJSONObject(i);
					if (deviceInfo.has("DEVICE_CATEGORY") && deviceInfo.has("NAME")) {
						DataObject dobj = info.getLogsourceConfigDO();
						Iterator hostsDetailsIterator = null;
						hostsDetailsIterator = dobj.getRows("HostDetails");
						while (hostsDetailsIterator.hasNext()) {
							Row hostDetailsRow = (Row) hostsDetailsIterator.next();
							// The category is looked up again for each row, but it depends only on
							// the current entry, so every row gets the same type and image.
							DeviceCategory deviceCategory = DeviceCategory.getCategory(deviceInfo.optString("DEVICE_CATEGORY", null));
							hostDetailsRow.set("TYPE", deviceCategory.getCategoryName());
							hostDetailsRow.set("IMAGE", deviceCategory.getImage());
							dobj.updateRow(hostDetailsRow);
						}

						// Persisted once per qualifying entry, so several entries cause several
						// writes of the same object.
						PersistenceDBUtil.getPersistence().update(dobj);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
