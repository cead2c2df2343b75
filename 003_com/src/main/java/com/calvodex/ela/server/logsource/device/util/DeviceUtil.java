/*
 * Looks up devices (hosts) in the persistence layer and reshapes their stored details for callers.
 * Most lookups match a host string against the NAME, IPADDRESS or FQDN columns of
 * ELANetworkNodeInfo, or against several Hosts columns, then read the joined ELANetworkNodeInfo,
 * Hosts and HostDetails rows and take the first Hosts row. A second group fills device JSON
 * objects with domain or workgroup IDs, OS text and FQDN from the discovered computer tables, and
 * a two-step migration writes those IDs onto stored Windows devices. The rest builds source-type
 * joins and filters, reads credentials, per-device locale and status, and turns stored status
 * values into a status map.
 */
package com.calvodex.ela.server.logsource.device.util;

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
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.cache.Cache;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.credential.AWSCredentialHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.device.DeviceProperties;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

	/**
	 * Lighter persistence handle shared by the credential, name and ID lookups; most other methods
	 * ask PersistenceDBUtil.getPersistence() for a handle on each query instead.
	 */
	private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
	private static final Logger LOGGER = Logger.getLogger(DeviceUtil.class.getName());
	/**
	 * Per-device locale cache filled only by getDeviceLocale, and only with non-null locales;
	 * nothing in this class removes or refreshes entries, so while an entry is held a later lookup
	 * returns it without re-reading HostDetails.
	 */
	private static Cache<Long, Locale> deviceLocaleCache = new Cache<>();

	/**
	 * Source type codes switched on by getDeviceSourceTypeSelectQuery and
	 * getDeviceSourceTypeCriteria; those switches use the literals 0 to 5 for the first six and
	 * these constants for 6, 7 and 9, so WINDOWS_SERVER_TYPE is 7 while WINDOWS_FIM is 9.
	 */
	public static final int NORMAL = 1;
	public static final int APPLICATION = 2;
	public static final int THREAT = 3;
	public static final int VULNERABILITY = 4;
	public static final int ADDON_DEVICE = 5;
	public static final int LINUX_FIM = 6;
	public static final int WINDOWS_FIM = 9;
	public static final int WINDOWS_SERVER_TYPE = 7;
	public static final int CUSTOM = 0;

	/**
	 * Delegates with a null category, so a device of any type whose name, IP or FQDN equals
	 * logHost qualifies.
	 */
	@Deprecated
	public static Long getDeviceID(String logHost) throws DataAccessException
	{
		return getDeviceID(logHost, null);
	}

	/**
	 * Returns the HOST_ID of the first device whose node NAME, IPADDRESS or FQDN equals logHost,
	 * optionally narrowed by category; the category filter is ANDed after the three-way OR, so it
	 * applies to every identity alternative.
	 */
	@Deprecated
	public static Long getDeviceID(String logHost, DeviceCategory category) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));

		if (category != null)
		{
			// Windows extended-application lookups also accept plain Windows rows, and syslog
			// categories accept any syslog type name plus EXTENDED_APPL_SYSLOG, so a device
			// registered under the related type is still found.
			if (category == DeviceCategory.EXTENDED_APPL_WINDOWS)
			{
				nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), category.getCategoryName(), QueryConstants.EQUAL).or(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL)));
			}
			else if (DeviceCategory.isSyslogDevice(category))
			{
				nameCriteria = nameCriteria.and(getSyslogCriteria().or(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName(), QueryConstants.EQUAL)));
			}
			else
			{
				nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), category.getCategoryName(), QueryConstants.EQUAL));
			}
		}
		List<String> tables = Arrays.asList("ELANetworkNodeInfo", "Hosts", "HostDetails", "ELAConfiguredLogFormats");
		DataObject obj = PersistenceDBUtil.getPersistence().get(tables, nameCriteria);
		// containsTable("Hosts") is false when nothing matched, giving null; with several matches
		// only the first Hosts row's HOST_ID is returned, in whatever order the query yields them.
		if (obj.containsTable("Hosts"))
		{
			return ((Long) obj.getFirstValue("Hosts", "HOST_ID"));
		}
		return null;
	}

	/**
	 * Joins the node through Hosts and HostDetails to ELACredentials by CREDENTIAL_ID and matches
	 * only the node NAME, not IP or FQDN. All joins are inner, so a device without a credential
	 * row gives an empty result and null; getExistingCredential then falls back to domain and
	 * workgroup credentials.
	 */
	public static HostCredential getCredential(String hostName) throws DataAccessException
	{
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
		selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("HostDetails", "ELACredentials", new String[]{"CREDENTIAL_ID"}, new String[]{"CREDENTIAL_ID"}, Join.INNER_JOIN));

		selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
		selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELACredentials", "*"));

		Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), hostName, QueryConstants.EQUAL);
		selectQuery.setCriteria(criteria);

		DataObject dataObject = PERSISTENCELITE.get(selectQuery);
		if (!dataObject.isEmpty())
		{
			Iterator credentialsIterator = dataObject.getRows("ELACredentials");
			if (credentialsIterator.hasNext())
			{
				Row deviceDetailsRow = (Row) credentialsIterator.next();
				String username = (String) deviceDetailsRow.get("USERNAME");
				String password = (String) deviceDetailsRow.get("PASSWORD");
				String domain = (String) deviceDetailsRow.get("DOMAIN_NAME");

				HostCredential credential = null;
				if (domain != null)
				{
					credential = HostCredentialHandler.getCustomCredential(username, password, domain, hostName);
				}
				else
				{
					credential = HostCredentialHandler.getCustomCredential(username, password, null, hostName);
				}
				return credential;
			}
		}
		return null;
	}

	/**
	 * Maps each HOST_ID to its HOST_NAME; delegates with the Hosts column name fixed.
	 */
	public static Map<Long, String> getDeviceNamesFromDeviceIDs(Long[] hostId) throws DataAccessException
	{
	    return getDeviceNamesFromDeviceIDs(hostId, "HOST_NAME");
	}

	@Deprecated
	public static Map<Long, String> getDeviceNamesFromDeviceIDs(Long[] hostId, String fieldName) throws DataAccessException
	{
		// fieldName is read from Hosts rows and cast to String, so it has to name a string column
		// of Hosts; a null from getDeviceDetailsDO (no host matched) yields an empty map rather
		// than null.
		DataObject dataObject = getDeviceDetailsDO(hostId);
		Map<Long, String> temp = new HashMap<>();
		if (dataObject == null)
		{
			return temp;
		}
		Iterator<?> rows = dataObject.getRows("Hosts");
		while (rows.hasNext())
		{
			Row row = (Row) rows.next();
			temp.put((Long) row.get("HOST_ID"), (String) row.get(fieldName));
		}
		return temp;
	}

	/**
	 * To get Device Id from given device Name, matched on the given column
	 */
	public static Long getDeviceId(String deviceName, Column column) throws DataAccessException
	{
		// The caller's column is used in a query over Hosts alone with no joins. Returns -1
		// instead of null when nothing matches; the HOST_ID goes through its string form into
		// NumberUtils.toLong, which yields 0 for text it cannot parse. isValidId treats both -1
		// and 0 as invalid.
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("Hosts"));
		query.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
		query.setCriteria(new Criteria(column, deviceName, QueryConstants.EQUAL));
		DataObject hostDO = PERSISTENCELITE.get(query);
		if (!hostDO.isEmpty())
		{
			Iterator<?> iterator = hostDO.getRows("Hosts");
			if (iterator.hasNext())
			{
				Row row = (Row) iterator.next();
				String deviceId = String.valueOf(row.get("HOST_ID"));
				return NumberUtils.toLong(deviceId);
			}
		}
		return -1L;
	}

	/**
	 * Finds the host on one network node that has the given log format configured, joining
	 * Hosts.HOST_ID to ELAConfiguredLogFormats.DEVICE_ID; format must be non-null since its format
	 * ID is read first.
	 */
	public static Long getDeviceId(Long nodeInfoId, ELALogFormats format) throws DataAccessException
	{
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
		selectQuery.addJoin(new Join("Hosts", "ELAConfiguredLogFormats", new String[]{"HOST_ID"}, new String[]{"DEVICE_ID"}, Join.INNER_JOIN));
		Criteria criteria = new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), nodeInfoId, QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), format.getFormatID(), QueryConstants.EQUAL));
		selectQuery.setCriteria(criteria);
		selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));

		// Only the first HOST_ID is read when several hosts on the node carry the format.
		return ((Long) PersistenceDBUtil.getPersistence().get(selectQuery).getFirstValue("Hosts", "HOST_ID"));
	}

	/**
	 * Identity match restricted to one domain, with the domain table (ADSDomainHandler.tableName)
	 * included in the fetch so callers can read domain rows from the result.
	 */
	public static DataObject getDeviceDetailsDO(Long domainID, String logHost) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), domainID, QueryConstants.EQUAL));

		return DeviceUtil.getDeviceDetailsDO(nameCriteria, true);
	}
	/**
	 * Same identity match, but the domain ID may be any of the listed ones (IN); domainNeeded
	 * decides whether the domain table is fetched as well.
	 */
	public static DataObject getDeviceDetailsDO(List<Long> domainIDList, String logHost, boolean domainNeeded) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"),  domainIDList.toArray(new Long[0]), QueryConstants.IN));

		return DeviceUtil.getDeviceDetailsDO(nameCriteria, domainNeeded);
	}

	/**
	 * Like the list-and-flag overload, but the domain table is never fetched.
	 */
	public static DataObject getDeviceDetailsDO(List<Long> domainIdList, String logHost) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"),  domainIdList.toArray(new Long[0]), QueryConstants.IN));

		return DeviceUtil.getDeviceDetailsDO(nameCriteria);
	}

	/**
	 * Identity match across all domains and categories, so the result can hold several hosts, such
	 * as one name registered under two device types.
	 */
	public static DataObject getDeviceDetailsDO(String logHost) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));

		return DeviceUtil.getDeviceDetailsDO(nameCriteria);
	}

	/**
	 * Narrows the identity match by category; unlike getDeviceID, EXTENDED_APPL_SYSLOG itself is
	 * routed to the syslog branch, and there is no Windows extended-application case.
	 */
	public static DataObject getDeviceDetailsDO(String logHost, DeviceCategory category) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));

		// In the else branch category.getCategoryName() is called, so a null category that
		// isSyslogDevice does not accept throws NullPointerException.
		if (DeviceCategory.isSyslogDevice(category) || category == DeviceCategory.EXTENDED_APPL_SYSLOG)
		{
			nameCriteria = nameCriteria.and(getSyslogCriteria().or(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName(), QueryConstants.EQUAL)));
		}
		else
		{
			nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), category.getCategoryName(), QueryConstants.EQUAL));
		}
		return DeviceUtil.getDeviceDetailsDO(nameCriteria);
	}

	/**
	 * The extra criteria are ANDed onto the three-way identity OR and can refer to
	 * ELANetworkNodeInfo, Hosts and HostDetails columns, the tables the final fetch names.
	 */
	public static DataObject getDeviceDetailsDO(String logHost, Criteria criteria) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), logHost, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), logHost, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), logHost, QueryConstants.EQUAL));

		// criteria build
		return DeviceUtil.getDeviceDetailsDO(nameCriteria.and(criteria));
	}

	/**
	 * Default form without the domain table; all single-criteria lookups end here.
	 */
	public static DataObject getDeviceDetailsDO(Criteria criteria) throws DataAccessException
	{
	    return getDeviceDetailsDO(criteria,false);
	}

	/**
	 * Every getDeviceDetailsDO overload ends in this fetch. It returns null, not an empty object,
	 * when no Hosts row came back, and callers such as getDeviceNamesFromDeviceIDs, getDeviceIds
	 * and getDevicehostIDs test for null.
	 */
	public static DataObject getDeviceDetailsDO(Criteria criteria,boolean domainNeeded) throws DataAccessException
	{
		ArrayList<String> tables = new ArrayList<String>(Arrays.asList("ELANetworkNodeInfo", "Hosts", "HostDetails"));
		if(domainNeeded)
		{
		    tables.add(ADSDomainHandler.tableName);
		}
		DataObject obj = PersistenceDBUtil.getPersistence().get(tables, criteria);
		if (obj.containsTable("Hosts"))
		{
			return obj;
		}
		return null;
	}

	/**
	 * Exact lookup by host ID; the result holds at most that host and its related rows.
	 */
	public static DataObject getDeviceDetailsDO(Long deviceID) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceID, QueryConstants.EQUAL);
		return DeviceUtil.getDeviceDetailsDO(nameCriteria);
	}

	/**
	 * IN over the given IDs; unknown IDs simply produce no rows, and null comes back only when
	 * none of them exist.
	 */
	public static DataObject getDeviceDetailsDO(Long deviceID[]) throws DataAccessException
	{
		Criteria nameCriteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceID, QueryConstants.IN);
		return DeviceUtil.getDeviceDetailsDO(nameCriteria);
	}

	/**
	 * Converts a raw status whose toString is an integer into LogCollectionStatus. For example
	 * Integer 3 becomes "3" and then getStatus(3); null gives ENABLED, and text such as "abc"
	 * raises NumberFormatException, which is logged at FINE and also gives ENABLED.
	 */
	public static LogCollectionStatus getLogCollectionStatus(Object status)
	{
		try
		{
			return status != null ? LogCollectionStatus.getStatus(Integer.valueOf(status.toString())) : LogCollectionStatus.ENABLED;
		}
		catch (Exception exp)
		{
			LOGGER.fine("Exception in logcollection status conversion : " + exp);
		}
		return LogCollectionStatus.ENABLED;
	}

	/**
	 * Runs a WMI query on win32_operatingsystem through the native handler, reading only
	 * ProductType. Returns 2576 only when ProductType is the String "1", the same value
	 * loadedExtendedInformation treats as a workstation OS type; any other value, a missing key or
	 * any exception gives 2561.
	 */
	public static int findDeviceType(String machineIdentity, String username, String password)
	{
		try
		{
			ArrayList<String> keys = new ArrayList<String>();
			boolean isDefaultAuth = false;
			keys.add("ProductType");
			String query = "select * from win32_operatingsystem";
			// Only an empty username selects default authentication; a null username does not,
			// because "".equals(null) is false.
			if ("".equals(username))
			{
				isDefaultAuth = true;
			}
			Properties properties = ELANativeHandler.executeWMIQuery(machineIdentity, username, password, isDefaultAuth, query, keys);
			// ProductType 1 is a workstation
			if ((properties.get("ProductType") != null) && properties.get("ProductType").equals("1"))
			{
				return 2576;
			}
			else
			{
				return 2561;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 2561;
		}
	}

	/**
	 * Adds the joins that getDeviceSourceTypeCriteria's filter columns need, so call it on the
	 * query before applying that criteria. Type 1 adds nothing, since its filter is on
	 * HostDetails, which the caller's query must already include; types 6, 7 and 9 also filter on
	 * HostDetails and get no join here.
	 */
	public static SelectQuery getDeviceSourceTypeSelectQuery(SelectQuery selectQuery,Integer sourceType, String logFormat)
	{
		try
		{
			// Switching on a null Integer throws NullPointerException, which the catch below
			// prints, and the query comes back unchanged.
			switch (sourceType)
			{
				// Only the "SNMP Trap" format adds a join here, and it is inner, so only hosts
				// with an SNMPTrapDevices row remain.
				case 0:
					if ("SNMP Trap".equals(logFormat))
					{
						selectQuery.addJoin(new Join("Hosts", "SNMPTrapDevices", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
					}
					break;
				// Types 2 to 5 use left joins, so hosts without an application, security,
				// vulnerability or add-on row stay in the result with null columns for the joined
				// tables.
				case 2:
					selectQuery.addJoin(new Join("Hosts", "AppResources", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.LEFT_JOIN));
					selectQuery.addJoin(new Join("AppResources", "FormatDetails", new String[]{"FORMATID"}, new String[]{"FORMATID"}, Join.LEFT_JOIN));
					break;
				case 3:
					selectQuery.addJoin(new Join("Hosts", "SyslogAddons", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.LEFT_JOIN));
					selectQuery.addJoin(new Join("SyslogAddons", "SecurityDetails", new String[]{"SECURITYID"}, new String[]{"SECURITYID"}, Join.LEFT_JOIN));
					break;
				case 4:
					selectQuery.addJoin(new Join("Hosts", "VulnAppDetails", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.LEFT_JOIN));
					selectQuery.addJoin(new Join("VulnAppDetails", "SecurityDetails", new String[]{"SECURITYID"}, new String[]{"SECURITYID"}, Join.LEFT_JOIN));
					break;
				case 5:
					selectQuery.addJoin(new Join("Hosts", "AddOnHosts", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.LEFT_JOIN));
					selectQuery.addJoin(new Join("AddOnHosts", "AddOnHostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return selectQuery;
	}

	/**
	 * Adds the filter for the given source type to the criteria.
	 */
	public static Criteria getDeviceSourceTypeCriteria(Criteria criteria,Integer sourceType, String logFormat)
	{
		// Builds one filter per source type. Type 1 filters only when logFormat is non-null, while
		// types 2 to 5 compare with logFormat even when it is null; type 0 and any unlisted code
		// leave the criteria as passed.
		try
		{
			Criteria filterCriteria=null;
			switch (sourceType)
			{
				case 0:
					break;
				case 1:
					if (logFormat != null)
					{
						filterCriteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), logFormat, QueryConstants.EQUAL);
					}
					break;
				case 2:
					filterCriteria = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), logFormat, QueryConstants.EQUAL);
					break;
				case 3:
				case 4: // vulnerability
					filterCriteria = new Criteria(Column.getColumn("SecurityDetails", "SECAPPTYPE"), logFormat, QueryConstants.EQUAL);
					break;
				case 5:
					filterCriteria = new Criteria(Column.getColumn("AddOnHostDetails", "HOST_TYPE"), logFormat, QueryConstants.EQUAL);
					break;
				// Both FIM cases limit hosts to the IDs from AgentUtil.getHostIdsForFIM; LINUX_FIM
				// then excludes the Windows type and WINDOWS_FIM keeps only it.
				case DeviceUtil.LINUX_FIM:
					Criteria fimCritLin = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), AgentUtil.getHostIdsForFIM().toArray(), QueryConstants.IN);
					filterCriteria = fimCritLin.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), ELALogFormats.WINDOWS.getFormatName(),QueryConstants.NOT_EQUAL));
					break;
				case DeviceUtil.WINDOWS_SERVER_TYPE:
					// Wraps logFormat in '*' wildcards for a LIKE on SUBTYPE among Windows hosts;
					// a char plus a String concatenates, so logFormat "Standard" gives the pattern
					// *Standard*.
					filterCriteria = new Criteria(Column.getColumn("HostDetails", "SUBTYPE"),'*'+ logFormat + '*',QueryConstants.LIKE).and(new Criteria(Column.getColumn("HostDetails", "TYPE"), ELALogFormats.WINDOWS.getFormatName(),QueryConstants.EQUAL));
					break;
				case DeviceUtil.WINDOWS_FIM:
					Criteria fimCritWin = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), AgentUtil.getHostIdsForFIM().toArray(), QueryConstants.IN);
					filterCriteria = fimCritWin.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), ELALogFormats.WINDOWS.getFormatName(),QueryConstants.EQUAL));
					break;
			}
            // The filter is ANDed onto the caller's criteria, or becomes the whole criteria when
            // none was given; a null return means no filtering. An exception in the switch skips
            // this step, so the original criteria is returned.
            if(filterCriteria!=null)
            {
                if (criteria != null)
                {
                    criteria=criteria.and(filterCriteria);
                }
                else
                {
                    criteria=filterCriteria;
                }
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return criteria;
	}

	/**
	 * To Get the LOG_COLLECTION_STATUS From HostDetails
	 *
	 * @param deviceDetails
	 * @return
	 */
	public static LogCollectionStatus getLogCollectionStatus(Row deviceDetails)
	{
		// A null row gives ENABLED; a row whose LOG_COLLECTION_STATUS is null throws
		// NullPointerException on toString, which is caught and also gives ENABLED.
		try
		{
			return deviceDetails != null ? LogCollectionStatus.getStatus(Integer.valueOf(deviceDetails.get("LOG_COLLECTION_STATUS").toString())) : LogCollectionStatus.ENABLED;
		}
		catch (Exception exp)
		{
			LOGGER.fine("Exception in logcollection status conversion : " + exp);
		}
		return LogCollectionStatus.ENABLED;
	}

	/**
	 * Null input gives SYSLOG, and so does a name for which getCategory throws; any value
	 * getCategory returns without throwing is passed through.
	 */
	public static DeviceCategory getDeviceCategory(Object category)
	{
		try
		{
			if (category != null)
			{
				return DeviceCategory.getCategory(category.toString());
			}
		}
		catch (Exception exp)
		{
			LOGGER.fine("Exception in getDeviceCategory conversion : " + exp);
		}
		return DeviceCategory.SYSLOG;
	}

	/**
	 * Host strings that ServerDetailsBean recognises as this machine map to the local address;
	 * others go through InetAddressHandler.getInetAddress, which can give null (checkDeviceStatus
	 * tests for that).
	 */
	public static InetAddress normalizeHost(String host)
	{
		if (ServerDetailsBean.getInstance().isLocalHost(host, true))
		{
			return InetAddressHandler.getLocalHost();
		}
		return InetAddressHandler.getInetAddress(host);
	}

	/**
	 * Builds the device list from CUSTOM_DEVICE_DETAILS, or from the
	 * comma separated DEVICE_NAME and DEVICE_NAME_HISTORICCOLLECTION values.
	 *
	 * @param reqJsonObject
	 * @throws JSONException
	 * @throws BaseStatusCode when no device name is given
	 */
	public static JSONArray loadDeviceDetailsFromJSON(JSONObject reqJsonObject) throws BaseStatusCode, JSONException
	{
		// CUSTOM_DEVICE_DETAILS takes precedence: when present it is added as-is and both name
		// lists are ignored. Otherwise names are split on commas and blank pieces dropped, so
		// "hostA, ,hostB" gives two entries. Duplicates are kept, so "a,a" gives two objects.
		JSONArray array = new JSONArray();
		if (!reqJsonObject.isNull("CUSTOM_DEVICE_DETAILS"))
		{
			array.put(reqJsonObject.getJSONObject("CUSTOM_DEVICE_DETAILS"));
		}
		else
		{
			if (!reqJsonObject.isNull("DEVICE_NAME"))
			{
				// Each regular device name also gets DOMAIN_ID or WORKGROUP_ID filled from the
				// discovered computer tables, read from the NAME key because no DEVICE_NAME is
				// present.
				String[] normalDevice = reqJsonObject.optString("DEVICE_NAME", null).split(",");
				for (int index = 0; index < normalDevice.length; index++)
				{
					String name = getValidDeviceName(normalDevice[index]);
					if (name != null)
					{
						JSONObject json = new JSONObject().put("NAME", name.trim());
						fillDiscoveredDomainInfo(json);
						array.put(json);
					}
				}
			}
			// Historic-collection names are flagged ISHISTORICCOLLECTION but get no domain or
			// workgroup lookup, unlike the regular names above.
			if (!reqJsonObject.isNull("DEVICE_NAME_HISTORICCOLLECTION"))
			{
				String[] normalDevice = reqJsonObject.optString("DEVICE_NAME_HISTORICCOLLECTION", null).split(",");
				for (String name : normalDevice)
				{
					name = getValidDeviceName(name);
					if (name != null)
					{
						array.put(new JSONObject().put("NAME", name.trim()).put("ISHISTORICCOLLECTION", Boolean.TRUE));
					}
				}
			}
		}
		// An empty result, including input where every name was blank, is rejected with
		// INVALID_PARAMETERS.
		if (array.length() == 0)
		{
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		return array;
	}

	/**
	 * All device in scanning phase to reset their status
	 *
	 * @param collID
	 */
	public static void resetLogCollectionStatus(Long collID)
	{
		try
		{
			// Moves devices of collector collID that were left in SCANNING or PING back to ENABLED
			// in one update; devices in any other status and other SLID values are untouched, and
			// failures are printed rather than thrown.
			UpdateQuery query = new UpdateQueryImpl("HostDetails");
			Integer[] resetStatus = new Integer[]{LogCollectionStatus.SCANNING.getStatus(), LogCollectionStatus.PING.getStatus()};
			Criteria crt = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), resetStatus, QueryConstants.IN).and(new Criteria(Column.getColumn("HostDetails", "SLID"), collID, QueryConstants.EQUAL));
			query.setCriteria(crt);
			query.setUpdateColumn("LOG_COLLECTION_STATUS", LogCollectionStatus.ENABLED.getStatus());
			DataAccess.update(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void updateExtendedInformation(JSONArray info) throws JSONException
	{

		// getDeviceNameSet trims each NAME and writes it back into the device objects first, so
		// the per-device matches below compare against the trimmed names.
		Set<String> deviceName = getDeviceNameSet(info);
		Criteria domainCriteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), deviceName.toArray(), QueryConstants.IN);
		Criteria workGrpCriteria = new Criteria(Column.getColumn("ELAWorkgroupComputerDetails", "NAME"), deviceName.toArray(), QueryConstants.IN);
		//check is from domain
		try
		{
			DataObject domainDo = PersistenceDBUtil.getPersistence().get("ELADomainComputerDetails", domainCriteria);
			DataObject workGrpDo = PersistenceDBUtil.getPersistence().get("ELAWorkgroupComputerDetails", workGrpCriteria);
			// Two bulk queries load candidate rows once; each device is then matched in memory by
			// exact NAME, and a device with no matching row is left unchanged.
			for (int index = 0; index < info.length(); index++)
			{
				JSONObject device = info.getJSONObject(index);
				//domain computer
				domainCriteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), device.optString("NAME", null), QueryConstants.EQUAL);
				loadedExtendedInformation(domainDo.getRow("ELADomainComputerDetails", domainCriteria), device);
			}
			// The domain pass runs first and sets DOMAIN_ID on matches, so the workgroup pass only
			// fills devices still lacking DOMAIN_ID; a name found in both tables keeps the domain
			// information.
			for (int index = 0; index < info.length(); index++)
			{
				JSONObject device = info.getJSONObject(index);
				//work group computer
				if (!device.has("DOMAIN_ID") || device.get("DOMAIN_ID") == null)
				{
					workGrpCriteria = new Criteria(Column.getColumn("ELAWorkgroupComputerDetails", "NAME"), device.optString("NAME", null), QueryConstants.EQUAL);
					loadedExtendedInformation(workGrpDo.getRow("ELAWorkgroupComputerDetails", workGrpCriteria), device);
				}
			}
		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
		}
		
	}

    /**
     * Domain-only variant: with a non-null domainID the bulk query is limited to that domain, with
     * null it searches every domain.
     */
    public static void updateExtendedInformation(JSONArray info, Long domainID) throws JSONException
    {

        Set<String> deviceName = getDeviceNameSet(info);
        // check is from domain
        Criteria criteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), deviceName.toArray(), QueryConstants.IN);

        if (domainID != null)
        {
            criteria = criteria.and(new Criteria(Column.getColumn("ELADomainComputerDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
        }
        // Any exception here, including a JSONException from a device object, is logged at INFO
        // and ends processing, so later devices in the array are not filled.
        try
        {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("ELADomainComputerDetails", criteria);
            for (int index = 0; index < info.length(); index++)
            {
                JSONObject device = info.getJSONObject(index);

                // domain computer
                criteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), device.optString("NAME", null), QueryConstants.EQUAL);
                loadedExtendedInformation(dobj.getRow("ELADomainComputerDetails", criteria), device);
            }
        }
        catch (Exception exp)
        {
            LOGGER.info("Unable to find device discovered information");
        }
    }

	/**
	 * Normalises each NAME and stamps the given workgroup ID with no lookup; a blank or missing
	 * NAME becomes null, and org.json's put with a null value removes the key, as does a null
	 * workGroupID.
	 */
	public static void fillWorkgroupInfo(JSONArray info, Long workGroupID) throws JSONException
	{
		for (int index = 0; index < info.length(); index++)
		{
			JSONObject json = info.getJSONObject(index);
			String name = getValidDeviceName(json.optString("NAME", null));
			json.put("NAME", name);
			json.put("WORKGROUP_ID", workGroupID);
		}
	}

	/**
	 * Copies discovered details from a domain or workgroup computer row onto a device object; a
	 * null row (no match) leaves the device unchanged.
	 */
	private static void loadedExtendedInformation(Row row, JSONObject device) throws JSONException
	{
		if (row != null)
		{
			String osValue = row.get("OPERATINGSYSTEM") == null ? null : row.get("OPERATINGSYSTEM").toString();
			try
			{
				// A null OS_TYPE defaults to 2576, so an unknown type is treated as a workstation.
				// With OPERATINGSYSTEM "Pro Edition": OS_TYPE null or 2576 gives "Pro Edition
				// WKS", any other type gives "Pro Edition", and a null OPERATINGSYSTEM with 2576
				// gives "WKS". A non-Long OS_TYPE fails the cast, is logged, and OS is not set.
				Long osType = row.get("OS_TYPE") == null ? 2576L : (Long) row.get("OS_TYPE");
				if (osType == 2576L) // workstation
				{
					osValue = osValue != null ? (osValue + " WKS") : ("WKS");
				}
				device.put("OS", osValue);
			}
			catch (Exception exp)
			{
				LOGGER.info("Unable to find device OS type : " + row.get("NAME") + "   osValue : " + osValue);
			}
			// Domain rows set DOMAIN_ID and, when DNS_NAME is present, FQDN; NAME is swapped for
			// the DNS name only when more than one domain computer shares the current name, so
			// identical short names stay distinguishable. getString throws JSONException when NAME
			// is absent.
			if (row.getTableName().equals("ELADomainComputerDetails"))
			{
				device.put("DOMAIN_ID", row.get("DOMAIN_ID"));

				String dnsName = (String) row.get("DNS_NAME");
				//sometimes dns name will be null, so dns name check is necessary
				if (dnsName != null)
				{
					if (isFqdnRequiredForAddition(device.getString("NAME")))
					{
						device.put("NAME", dnsName);
					}
					device.put("FQDN", dnsName);
				}
			}
			else if (row.getTableName().equals("ELAWorkgroupComputerDetails"))
			{
				device.put("WORKGROUP_ID", row.get("WORKGROUP_ID"));
			}
		}
	}

	/**
	 * Counts domain computer rows with exactly this NAME; two domains each holding a computer with
	 * the same name give 2, so the result is true.
	 */
	public static boolean isFqdnRequiredForAddition(String name)
	{
		return DBUtil.getCountInt("ELADomainComputerDetails", new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), name, QueryConstants.EQUAL)) > 1;
	}

	/**
	 * Decides from the OS text rather than OS_TYPE: any text containing "SERVER" in any case is
	 * returned unchanged, "Pro Edition" becomes "Pro Edition WKS", and null becomes "WKS".
	 */
	public static String getWindowsOSFormattedString(String os)
	{
		if (os != null)
		{
			if (os.toUpperCase().contains("SERVER"))
			{
				return os;
			}
			else
			{
				return os + " WKS";
			}
		}
		return "WKS";
	}

	/**
	 * Besides collecting names for IN queries, writes the trimmed name back into each object; a
	 * blank or missing name adds null to the set and removes the NAME key from that object.
	 */
	private static Set<String> getDeviceNameSet(JSONArray deviceDetails) throws JSONException
	{
		Set<String> nameSet = new HashSet<>();
		for (int index = 0; index < deviceDetails.length(); index++)
		{
			JSONObject json = deviceDetails.getJSONObject(index);
			String name = getValidDeviceName(json.optString("NAME", null));

			nameSet.add(name);
			json.put("NAME", name);
		}
		return nameSet;
	}

	/**
	 * Returns the trimmed name, or null for null or whitespace-only input; " a " gives "a" and "
	 * " gives null.
	 */
	private static String getValidDeviceName(String name)
	{
		if (name != null)
		{
			name = name.trim();
			if (!name.isEmpty())
			{
				return name.trim();
			}
		}
		return null;
	}

	/**
	 * A node with a known IP address passes without resolution. Otherwise the name is resolved;
	 * failure throws DEVICE_DNS_ERROR, and success hands the address to ELANodeCacheHandler. The
	 * method never returns false, so callers see failure only as an exception.
	 */
	public static boolean checkDeviceStatus(NetworkNodeInfo deviceInfo) throws BaseStatusCode
	{
		if (deviceInfo.getIpaddress() != null)
		{
			return true;
		}
		InetAddress addr = InetAddressHandler.getInetAddress(deviceInfo.getName());
		if (addr == null)
		{
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_DNS_ERROR);
		}
		ELANodeCacheHandler.checkAndChangeNodeStatus(deviceInfo, addr);
		return true;
	}

	/**
	 * Runs only when at least one domain is known. The order matters: the credential-based pass
	 * sets DOMAIN_ID first, and the name-based pass then selects only Windows devices still
	 * without a domain or workgroup ID.
	 */
	public static void startDeviceDomainIDMigration()
	{
		JSONArray domainDetails = ADSDomainHandler.getDomainDetails();
		try
		{
			if (domainDetails.length() > 0)
			{
				startMigrationFromExistingDomainName(domainDetails);
				startMigrationFromExistingDeviceName();
			}
			else
			{
				LOGGER.info("No matching domains discovered");
			}
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
	}

	/**
	 * Each domain is handled in its own try, so a failure such as a missing DOMAIN_ID on one
	 * domain is printed and the loop continues with the next.
	 */
	private static void startMigrationFromExistingDomainName(JSONArray domainDetails)
	{
		for (int index = 0; index < domainDetails.length(); index++)
		{
			try
			{
				JSONObject domain = domainDetails.getJSONObject(index);
				// A credential's DOMAIN_NAME may match the domain's name, flat name or DNS name,
				// each compared with the case-sensitivity flag set to false; absent alternative
				// names are skipped.
				Criteria criteria = new Criteria(Column.getColumn("ELACredentials", "DOMAIN_NAME"), domain.optString("DOMAIN_NAME", null), QueryConstants.EQUAL, false);
				if (!domain.isNull("DOMAIN_FLAT_NAME"))
				{
					criteria = criteria.or(new Criteria(Column.getColumn("ELACredentials", "DOMAIN_NAME"), domain.optString("DOMAIN_FLAT_NAME", null), QueryConstants.EQUAL, false));
				}
				if (!domain.isNull("DOMAIN_DNS_NAME"))
				{
					criteria = criteria.or(new Criteria(Column.getColumn("ELACredentials", "DOMAIN_NAME"), domain.optString("DOMAIN_DNS_NAME", null), QueryConstants.EQUAL, false));
				}
				// Only Windows devices with both DOMAIN_ID and WORKGROUP_ID null are selected, so
				// already assigned devices keep their IDs and rerunning the pass leaves them
				// unchanged.
				criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), null, QueryConstants.EQUAL));
				criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), null, QueryConstants.EQUAL));
				criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL));

				SelectQuery sq = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
				sq.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
				sq.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
				sq.addJoin(new Join("HostDetails", "ELACredentials", new String[]{"CREDENTIAL_ID"}, new String[]{"CREDENTIAL_ID"}, Join.INNER_JOIN));
				sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
				sq.setCriteria(criteria);

				// Only ELANetworkNodeInfo columns are selected, so the rows set here are the node
				// rows, and each domain's changes are written with one update call.
				DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
				Iterator<?> rows = dObj.getRows("ELANetworkNodeInfo");

				while (rows.hasNext())
				{
					Row row = (Row) rows.next();
					row.set("DOMAIN_ID", domain.getLong("DOMAIN_ID"));
					dObj.updateRow(row);
				}

				PersistenceDBUtil.getPersistence().update(dObj);
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
			}

		}
	}

	/**
	 * Second pass for Windows devices still without domain or workgroup: each node name is looked
	 * up through fillDiscoveredDomainInfo, which sets at most one of the two IDs; nodes found in
	 * neither table are left as they are.
	 */
	private static void startMigrationFromExistingDeviceName()
	{
		try
		{
			ArrayList<String> tableList = new ArrayList<>();
			tableList.add("ELANetworkNodeInfo");
			tableList.add("Hosts");
			tableList.add("HostDetails");
			//for windows only
			Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), null, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), null, QueryConstants.EQUAL));
			criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL));
			// Reads the three tables with a plain criteria fetch; the rows changed in the loop are
			// written back by the single update after it, so an exception mid-loop discards the
			// whole batch.
			DataObject deviceDO = PersistenceDBUtil.getPersistence().get(tableList, criteria);
			Iterator<?> itr = deviceDO.getRows("ELANetworkNodeInfo");
			while (itr.hasNext())
			{
				Row deviceRow = (Row) itr.next();
				String deviceName = (String) deviceRow.get("NAME");
				JSONObject jsonObject = new JSONObject();
				fillDiscoveredDomainInfo(jsonObject.put("DEVICE_NAME", deviceName));
				//check device in domain or workgroup
				if (!jsonObject.isNull("DOMAIN_ID"))
				{
					deviceRow.set("DOMAIN_ID", jsonObject.get("DOMAIN_ID"));
					deviceDO.updateRow(deviceRow);
				}
				else if (!jsonObject.isNull("WORKGROUP_ID"))
				{
					deviceRow.set("WORKGROUP_ID", jsonObject.get("WORKGROUP_ID"));
					deviceDO.updateRow(deviceRow);
				}
			}
			PersistenceDBUtil.getPersistence().update(deviceDO);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
	}

	/**
	 * filling domain and workgroup ids with information of devicecomputerdetails
	 * and workgroupdevices
	 *
	 * @param jsonObject
	 * @throws com.calvodex.ela.server.common.response.BaseStatusCode
     */
	public static void fillDiscoveredDomainInfo(JSONObject jsonObject) throws BaseStatusCode
	{
		// Reads DEVICE_NAME, falling back to NAME and then to the empty string. A domain computer
		// matching on NAME or DNS_NAME wins, taking the first row when several domains hold the
		// name; the workgroup table is checked only when no domain row exists, and on NAME alone.
		// Exceptions are printed, never thrown.
		try
		{
			String deviceName = jsonObject.optString("DEVICE_NAME", jsonObject.optString("NAME")); //optionally from NAME
			Criteria criteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), deviceName, QueryConstants.EQUAL);
			criteria = criteria.or(new Criteria(Column.getColumn("ELADomainComputerDetails", "DNS_NAME"), deviceName, QueryConstants.EQUAL));
			DataObject dataObject = PersistenceDBUtil.getPersistence().get("ELADomainComputerDetails", criteria);
			if (!dataObject.isEmpty())
			{
				Row row = dataObject.getFirstRow("ELADomainComputerDetails");
				jsonObject.put("DOMAIN_ID", row.get("DOMAIN_ID"));
			}
			else
			{
				Criteria criteria1 = new Criteria(Column.getColumn("ELAWorkgroupComputerDetails", "NAME"), deviceName, QueryConstants.EQUAL);
				DataObject dataObject1 = PersistenceDBUtil.getPersistence().get("ELAWorkgroupComputerDetails", criteria1);
				if (!dataObject1.isEmpty())
				{
					Row row = dataObject1.getFirstRow("ELAWorkgroupComputerDetails");
					jsonObject.put("WORKGROUP_ID", row.get("WORKGROUP_ID"));
				}
			}
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
	}

	/**
	 * Runs the credential-based domain migration for one newly added domain, with the same
	 * restriction to unassigned Windows devices.
	 */
	public static void updateExistingDevicesForAddedDomain(JSONObject domainDetails)
	{
		startMigrationFromExistingDomainName(new JSONArray().put(domainDetails));
	}

	/**
	 * Returns HOST_IDs of hosts whose node belongs to the domain; the join key columns are
	 * selected so node and host rows stay linked in the result, and any failure gives null.
	 */
	public static Long[] getDomainDeviceIDs(Long domainID)
	{
		try
		{
			SelectQuery sq = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
			Join join = new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN);
			sq.addJoin(join);
			sq.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
			sq.addSelectColumn(Column.getColumn("Hosts", "NODE_INFO_ID"));
			sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"));
			sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"));
			Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
			sq.setCriteria(criteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(sq);
			return DBUtil.collectIDListfromDO(dobj, "Hosts", "HOST_ID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Workgroup counterpart of getDomainDeviceIDs, built the same way and also giving null on
	 * failure.
	 */
	public static Long[] getWorkGroupDeviceIDs(Long workGroupID)
	{
		try
		{
			SelectQuery sq = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
			Join join = new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN);
			sq.addJoin(join);
			sq.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
			sq.addSelectColumn(Column.getColumn("Hosts", "NODE_INFO_ID"));
			sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"));
			sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"));
			Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), workGroupID, QueryConstants.EQUAL);
			sq.setCriteria(criteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(sq);
			return DBUtil.collectIDListfromDO(dobj, "Hosts", "HOST_ID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True only for a Windows device with no SYSLOG_PORT whose status is ENABLED, SCANNING,
	 * SCHEDULE or PING; an unknown ID counts 0 and gives false.
	 */
	public static boolean isEvtSourceConfigurable(Long devID)
	{
		int[] status = new int[]{LogCollectionStatus.ENABLED.getStatus(),
			LogCollectionStatus.SCANNING.getStatus(), LogCollectionStatus.SCHEDULE.getStatus(), LogCollectionStatus.PING.getStatus()};
		Criteria crit = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), devID, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL));
		crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SYSLOG_PORT"), null, QueryConstants.EQUAL));
		crit = crit.and(new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), status, QueryConstants.IN));
		return DBUtil.getCountInt("HostDetails", crit) > 0;
	}

	/**
	 * Credentials are looked up by the host's DNS_NAME through getExistingCredential (device, then
	 * domain, then workgroup). The node column named by the WINLOGSERVER_NAMESPACEPARAM collector
	 * setting supplies DEVICE_NAME, and DOMAIN_NAME when the credential gave none. A missing
	 * device gives an empty map.
	 */
	public static Map<String, String> getDeviceBasicDetails(Long deviceID) throws DataAccessException, JSONException
	{
		Map<String, String> deviceBasicInfo = new HashMap<>();
		DataObject dobj = DeviceUtil.getDeviceDetailsDO(deviceID);
		if (dobj != null && !dobj.isEmpty())
		{
			String dnsName = (String) dobj.getFirstValue("Hosts", "DNS_NAME");
			HostCredential credential = getExistingCredential(dnsName);
			String nameSpaceParam = (String) CommonUtil.getLogCollectorConfiguration("WINLOGSERVER_NAMESPACEPARAM");
			dnsName = (String) dobj.getFirstValue("ELANetworkNodeInfo", nameSpaceParam);
			HostCredentialHandler.addToMap(credential, deviceBasicInfo);
			if (deviceBasicInfo.get("DOMAIN_NAME") == null)
			{
				deviceBasicInfo.put("DOMAIN_NAME", dnsName);
			}
			deviceBasicInfo.put("DEVICE_NAME", dnsName);
		}
		return deviceBasicInfo;
	}
	
	public static InetAddress updateLocalHostDetails()
	{
		try
		{
			// The node is refreshed only when both the cached "localhost" node and the local
			// address exist; the local address is returned either way, and null comes back on an
			// exception.
			NetworkNodeInfo nodeInfo = ELANodeCacheHandler.getNetworkNodeInfo("localhost");
			InetAddress address = InetAddressHandler.getLocalHost();
			if ((address != null) && (nodeInfo != null))
			{
				LOGGER.info("localhost already added. Updating localhost info");
				nodeInfo.setDisplayname(address.getHostName());
				nodeInfo.setDeviceOS(ServerDetailsBean.getInstance().getSystemOS());
				// NAME is derived from the host name through getNameFromFQDN, while FQDN takes the
				// canonical host name and the IP the host address.
				nodeInfo.setName(InetAddressHandler.getNameFromFQDN(address.getHostName()));
				nodeInfo.setFqdn(address.getCanonicalHostName());
				nodeInfo.setIpaddress(address.getHostAddress());

				// Loopback addresses are left out; if listing the local addresses fails, the error
				// is printed and the node is still updated with the addresses collected so far.
				List<String> availableAddress = new ArrayList<>();
				try
				{
					List<InetAddress> alladdress = InetAddressHandler.getAllLocalIPAddress();
					for (InetAddress ad : alladdress)
					{
						if (!ad.isLoopbackAddress())
						{
							availableAddress.add(ad.getHostAddress());
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				nodeInfo.setAvailableIPAddress(availableAddress);
				ELANodeCacheHandler.updateNetworkNodeInfo(nodeInfo, true);
			}
			return address;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * IN over the syslog category names from DeviceCategory; getDeviceID, getDeviceDetailsDO and
	 * getExistingSyslogHostId use this as the syslog filter.
	 */
	public static Criteria getSyslogCriteria()
	{
		return new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.getSyslogCategoryname(), QueryConstants.IN);
	}

	/**
	 * Same syslog set with ESXI added as one more alternative.
	 */
	public static Criteria getAllSyslogCriteria()
	{
		Criteria esxiCric = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.ESXI.getCategoryName(), QueryConstants.EQUAL);
		return getSyslogCriteria().or(esxiCric);
	}

	/**
	 * NOT IN over DeviceCategory's excluded names, selecting every remaining device type.
	 */
	public static Criteria getOtherDevicesCriteria()
	{
		return new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.getOtherDeviceExcludeCategoryname(), QueryConstants.NOT_IN);
	}

	/**
	 * Matches hostName, and the value getNameFromFQDN derives from it, against HOST_IPADDRESS,
	 * DNS_FULLNAME, HOST_NAME and DNS_NAME: eight alternatives in all. The type filter below is
	 * ANDed on, so only Windows or extended-application Windows hosts qualify, and the first
	 * match's ID is returned.
	 */
	public static Long getExistingWindowsHostId(String hostName, DeviceCategory deviceCategory)
	{
		try
		{
			Criteria hostCrtiteria = new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"), hostName,
					QueryConstants.EQUAL);
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "DNS_FULLNAME"), hostName, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"), hostName, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "DNS_FULLNAME"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "HOST_NAME"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));

			Criteria finalCriteria;
			finalCriteria= hostCrtiteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"),
					DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL)
					.or(new Criteria(Column.getColumn("HostDetails", "TYPE"),
							DeviceCategory.EXTENDED_APPL_WINDOWS.getCategoryName(), QueryConstants.EQUAL)));
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"},Join.INNER_JOIN));
			selectQuery.setCriteria(finalCriteria);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
			if (!dataObject.containsTable("Hosts"))
			{
				return null;
			}
			else
			{
				return (Long)dataObject.getFirstValue("Hosts", "HOST_ID");
			}

		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
			LOGGER.log(Level.INFO, "There is not existing syslog host with name " + hostName);
		}

		return null;
	}

	/**
	 * Adds the caller's fqdn against the same four Hosts columns, so up to twelve alternatives.
	 * Syslog categories use the syslog type set and others need an exact type; a null category
	 * that isSyslogDevice rejects throws NullPointerException, which only a DataAccessException
	 * catch would have handled.
	 */
	public static Long getExistingSyslogHostId(String hostName,String fqdn,DeviceCategory deviceCategory)
	{
		try
		{
			Criteria hostCrtiteria = new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"), hostName,
					QueryConstants.EQUAL);
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "DNS_FULLNAME"), hostName, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"), hostName, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "DNS_FULLNAME"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "HOST_NAME"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"),
					InetAddressHandler.getNameFromFQDN(hostName), QueryConstants.EQUAL));

			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "DNS_FULLNAME"),
					fqdn, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), fqdn, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria
					.or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"), fqdn, QueryConstants.EQUAL));
			hostCrtiteria = hostCrtiteria.or(new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"),
					fqdn, QueryConstants.EQUAL));

			Criteria finalCriteria;
			if(DeviceCategory.isSyslogDevice(deviceCategory)){

				finalCriteria = hostCrtiteria.and(DeviceUtil.getSyslogCriteria());
			}
			else{
				finalCriteria= hostCrtiteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"),
						deviceCategory.getCategoryName(), QueryConstants.EQUAL));
			}
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"},Join.INNER_JOIN));
			selectQuery.setCriteria(finalCriteria);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
			if (!dataObject.containsTable("Hosts"))
			{
				return null;
			}
			else
			{
				return (Long)dataObject.getFirstValue("Hosts", "HOST_ID");
			}

		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
			LOGGER.log(Level.INFO, "There is not existing syslog host with name " + hostName);
		}

		return null;
	}

	/**
	 * Collects the Hosts and HostDetails columns of each host, one entry per distinct value of the given column.
	 */
	public static Map<Object, JSONObject> getDistinctHostDetails(DataObject dataObject, String distinctColumn)
			throws DataAccessException
	{
		// Keeps the first host seen for each distinct value of the column, since computeIfAbsent
		// ignores later hosts with the same value; a null value is a valid key.
		Map<Object, JSONObject> hostDetails = new HashMap<>();
		Iterator hostIter = dataObject.getRows("Hosts");
		while (hostIter.hasNext())
		{
			Row hostRow = (Row) hostIter.next();
			Row hostDetailsRow = dataObject.getRow("HostDetails", hostRow);
			Object val = hostRow.get(distinctColumn);
			// Hosts columns go in first and HostDetails columns second, so a column in both
			// tables, such as HOST_ID, ends with the HostDetails value; null column values leave
			// no key.
			hostDetails.computeIfAbsent(val, key -> {
				try
				{
					JSONObject jsonObject = new JSONObject();
					for(Object column : hostRow.getColumns())
					{
						jsonObject.put((String)column, hostRow.get((String)column));
					}
					// If building the JSON fails the lambda returns null, computeIfAbsent stores
					// nothing, and a later host with the same value can take the slot.
					for(Object column : hostDetailsRow.getColumns())
					{
						jsonObject.put((String)column, hostDetailsRow.get((String)column));
					}
					return jsonObject;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				return null;
			});
		}
		return hostDetails;
	}

	/**
	 * Returns every HOST_ID whose node name, IP or FQDN equals deviceName, across all types; no
	 * match or a failure gives an empty set.
	 */
	public static Set<Long> getDeviceIds(String deviceName)
	{
		Set<Long> deviceIdSet = new HashSet<>();
		try
		{
			DataObject dataObject = getDeviceDetailsDO(deviceName);
			if(dataObject != null && dataObject.containsTable("Hosts"))
			{
				Iterator<?> rows = dataObject.getRows("Hosts");
				while (rows.hasNext())
				{
					Row row = (Row) rows.next();
					deviceIdSet.add((Long) row.get("HOST_ID"));
				}
			}
		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
		}
		return deviceIdSet;
	}

	/**
	 * Sets devices image
	 * @param deviceID
	 * @param category
	 */
	public static void setDeviceImage(Long deviceID, DeviceCategory category)
	{
		// Writes the category's image into HostDetails.IMAGE for one host; a DataAccessException
		// is printed, but a null category throws NullPointerException.
		try
		{
			Criteria criteria = new Criteria(Column.getColumn("HostDetails","HOST_ID"), deviceID, QueryConstants.EQUAL);
			DataBaseReqestProcessor.executeUpdateQuery("HostDetails", "IMAGE", category.getImage(), criteria);
		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param deviceIDs
	 * @return Map<Long,JSONObject> contains device_id and its image and type.
	 */
	public static HashMap<Long, JSONObject> getDeviceImageAndTypeMap(Long[] deviceIDs)
	{
		// Returns null, not an empty map, when no rows match or the query fails; otherwise it maps
		// HOST_ID to IMAGE and TYPE, and a null column is absent from its JSON.
		HashMap<Long, JSONObject> deviceIdMap = null;
		try
		{
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceIDs, QueryConstants.IN);
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID"));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "IMAGE"));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "TYPE"));
			selectQuery.setCriteria(criteria);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
			if (dataObject.containsTable("HostDetails"))
			{
				deviceIdMap = new HashMap<Long, JSONObject>();
				Iterator<Row> deviceDetailsRows = dataObject.getRows("HostDetails");
				while (deviceDetailsRows.hasNext())
				{
					Row deviceDetailRow = deviceDetailsRows.next();
					JSONObject deviceObject = new JSONObject();
					try
					{
						deviceObject.put("IMAGE", deviceDetailRow.get("IMAGE"));
						deviceObject.put("TYPE", deviceDetailRow.get("TYPE"));
						deviceIdMap.put((Long) deviceDetailRow.get("HOST_ID"), deviceObject);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
		}
		return deviceIdMap;
	}

	/**
	 * The cache is checked first; a miss reads LOCALE from HostDetails and parses it with
	 * LocaleUtils, so "en_US" gives language en and country US.
	 */
	public static Locale getDeviceLocale(Long deviceId)
	{
		Locale locale = deviceLocaleCache.get(deviceId);
		if (locale != null)
		{
			return locale;
		}

		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceId, QueryConstants.EQUAL);
		try
		{
			// A null LOCALE gives a null locale that is not cached, so that device is re-queried
			// on every call; text LocaleUtils cannot parse throws IllegalArgumentException, which
			// is not caught here.
			DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("HostDetails", criteria);
			locale = LocaleUtils.toLocale((String)dataObject.getFirstValue("HostDetails", "LOCALE"));
			if (locale != null)
			{
				deviceLocaleCache.put(deviceId, locale);
			}
			return locale;
		}
		catch (DataAccessException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Joins CloudAccounts.AWS_ACCOUNT_ID to ELAAWSCredentials.CREDENTIAL_ID, matches ACCOUNT_NAME
	 * exactly and builds a credential from the first row's key pair; null when no account or
	 * credential matches.
	 */
	public static AWSCredential getAWSCredential(String cloudName) throws DataAccessException
	{
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CloudAccounts"));
		selectQuery.addJoin(new Join("CloudAccounts", "ELAAWSCredentials", new String[]{"AWS_ACCOUNT_ID"}, new String[]{"CREDENTIAL_ID"}, Join.INNER_JOIN));

		selectQuery.addSelectColumn(Column.getColumn("ELAAWSCredentials", "*"));
		selectQuery.addSelectColumn(Column.getColumn("CloudAccounts", "*"));

		Criteria criteria = new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_NAME"), cloudName, QueryConstants.EQUAL);
		selectQuery.setCriteria(criteria);

		DataObject dataObject = PERSISTENCELITE.get(selectQuery);
		if (!dataObject.isEmpty())
		{
			java.util.Iterator credentialIterator = dataObject.getRows("ELAAWSCredentials");
			if (credentialIterator.hasNext())
			{
				Row credentialRow = (Row) credentialIterator.next();
				String accessKey = (String) credentialRow.get("ACCESS_KEY");
				String secretKey = (String) credentialRow.get("SECRET_KEY");

                return AWSCredentialHandler.getCustomCredential(accessKey, secretKey, null, null);
            }
        }
		return null;
	}
	
	/**
	 * Gives the same result as getAWSCredential, null included.
	 */
	public static AWSCredential getAWSExistingCredential(String awsName) throws DataAccessException, JSONException
	{
	    AWSCredential awsCredential = getAWSCredential(awsName);
	    if (awsCredential != null)
	    {
	        return awsCredential; 
	    }
	    return null;
	}

	/**
	 * This method is used to check whether the given Id is valid or not
	 * @param Id
	 * @return boolean - true if valid
	 */
	public static boolean isValidId(Long Id)
	{
	    // Zero and negative IDs are invalid, so the -1 returned by the getDeviceId and ID lookup
	    // methods here counts as invalid.
	    if (Id== null)
        {
            return false;
        }
        if (Id > 0)
        {
            return true;
        }
        return false;
    }
	/**
	 * Matches NAME or DNS_NAME with the case-sensitivity flag off and returns the first row's
	 * DOMAIN_ID; -1 means not found, which getExistingCredential tests with > 0.
	 */
	public static Long getDomainIdFromDeviceName(String registeredName) throws DataAccessException
	{
	    Criteria criteria = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), registeredName, QueryConstants.EQUAL,false);
        criteria = criteria.or(new Criteria(Column.getColumn("ELADomainComputerDetails", "DNS_NAME"), registeredName, QueryConstants.EQUAL, false));
        DataObject dataObject = PERSISTENCELITE.get("ELADomainComputerDetails", criteria);
        Iterator<?> itr = dataObject.getRows("ELADomainComputerDetails");
        if (itr.hasNext())
        {
            Row row = (Row) itr.next();
            return ((Long)row.get("DOMAIN_ID"));
        }
        return -1L;
	}
	
	/**
	 * Returns the node's DOMAIN_ID for a host, or null when the host does not exist or its node
	 * has none.
	 */
	public static Long getDomainIdFromDeviceId(long deviceId) throws DataAccessException
	{
	    Criteria idCri = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceId, QueryConstants.EQUAL);
	    List<String> tables = Arrays.asList("ELANetworkNodeInfo", "Hosts", "HostDetails");
	    DataObject obj = PersistenceDBUtil.getPersistence().get(tables, idCri);
        if (obj.containsTable("ELANetworkNodeInfo"))
        {
            return ((Long) obj.getFirstValue("ELANetworkNodeInfo", "DOMAIN_ID"));
        }
        return null;
	}
	
	/**
	 * Workgroup counterpart of getDomainIdFromDeviceName, matching NAME only and returning -1 when
	 * not found.
	 */
	public static Long getWorkgroupIdFromDeviceName(String registeredName) throws DataAccessException
    {
        Criteria criteria = new Criteria(Column.getColumn("ELAWorkgroupComputerDetails", "NAME"), registeredName, QueryConstants.EQUAL,false);
        DataObject dataObject = PERSISTENCELITE.get("ELAWorkgroupComputerDetails", criteria);
        Iterator<?> itr = dataObject.getRows("ELAWorkgroupComputerDetails");
        if (itr.hasNext())
        {
            Row row = (Row) itr.next();
            return ((Long)row.get("WORKGROUP_ID"));
        }
        return -1L;
    }
	
	/**
	 * Returns the node's WORKGROUP_ID for a host, or null when the host is missing or the node has
	 * none.
	 */
	public static Long getWorkgroupIdFromDeviceId(long deviceId) throws DataAccessException
    {
	    Criteria idCri = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceId, QueryConstants.EQUAL);
	    List<String> tables = Arrays.asList("ELANetworkNodeInfo", "Hosts", "HostDetails");
        DataObject obj = PersistenceDBUtil.getPersistence().get(tables, idCri);
        if (obj.containsTable("ELANetworkNodeInfo"))
        {
            return ((Long) obj.getFirstValue("ELANetworkNodeInfo", "WORKGROUP_ID"));
        }
        return null;
    }
	
	/**
	 * Precedence: the device's own credential when it has a username, then its discovered domain's
	 * credential, then its workgroup's; the fallback credentials get deviceName as machine name,
	 * and null comes back when none applies.
	 */
	public static HostCredential getExistingCredential(String deviceName) throws DataAccessException, JSONException
	{
	    //already device added
	    HostCredential credential = DeviceUtil.getCredential(deviceName);
	    if (credential != null && credential.getUserName()!=null)
	    {
	        return credential;
	    }
        // getCredential matched the node NAME only, while this fallback also accepts the domain
        // computer's DNS_NAME.
        Long domainId = getDomainIdFromDeviceName(deviceName);
        if (domainId > 0)
        {
            HostCredential dcredential = HostCredentialHandler.getCredentialFromDomainID(domainId);
            dcredential.setMachineName(deviceName);
            return dcredential;
        }
        Long workgroupId = getWorkgroupIdFromDeviceName(deviceName);
        if (workgroupId > 0)
        {
            HostCredential wcredential = HostCredentialHandler.getCredentialFromWrkGrupID(workgroupId);
            wcredential.setMachineName(deviceName);
            return wcredential;
        }
	    return null;
	}

	/**
	 * Reads HOST_NAME through String.valueOf, so a null column gives the text "null"; a missing
	 * host throws DEVICE_NOT_FOUND instead of returning null.
	 */
	public static String getDeviceName(Long linkedDeviceId) throws DataAccessException, BaseStatusCode
	{
	    Criteria deviceIdCriteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), linkedDeviceId, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCELITE.get("Hosts", deviceIdCriteria);

        if (!dataObject.isEmpty())
        {
            java.util.Iterator deviceIterator = dataObject.getRows("Hosts");
            if (deviceIterator.hasNext())
            {
                Row deviceRow = (Row) deviceIterator.next();

                return String.valueOf(deviceRow.get("HOST_NAME"));
            }
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND);
	}


	/**
	 * Matches deviceName exactly against five Hosts columns, DISPLAY_NAME included, and returns
	 * every HOST_ID in query order; no match gives an empty list.
	 */
	public static ArrayList<Long> getDeviceIdList(String deviceName) throws DataAccessException
	{
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("Hosts"));
		query.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));

		Criteria criteria= new Criteria(Column.getColumn("Hosts", "HOST_NAME"), deviceName, QueryConstants.EQUAL);
		criteria=criteria.or(new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"), deviceName, QueryConstants.EQUAL));
		criteria=criteria.or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"), deviceName, QueryConstants.EQUAL));
		criteria=criteria.or(new Criteria(Column.getColumn("Hosts", "DNS_FULLNAME"), deviceName, QueryConstants.EQUAL));
		criteria=criteria.or(new Criteria(Column.getColumn("Hosts", "DISPLAY_NAME"), deviceName, QueryConstants.EQUAL));


		query.setCriteria(criteria);

		DataObject hostDO = PERSISTENCELITE.get(query);
		ArrayList<Long> deviceIds=new ArrayList<>();

		if (!hostDO.isEmpty()) {
			Iterator<?> iterator = hostDO.getRows("Hosts");
            while(iterator.hasNext()){
			if (iterator.hasNext()) {
				Row row = (Row) iterator.next();
				deviceIds.add((Long) row.get("HOST_ID"));
			}
            }

			return deviceIds;
		}
		return deviceIds;
	}


	/**
	 * Takes the first ID of getDeviceIdList, so with several matches the pick depends on query
	 * order; -1 when nothing matches.
	 */
	public static Long getDeviceId(String deviceName) throws DataAccessException
	{
		ArrayList<Long> deviceIds =getDeviceIdList(deviceName);
		if(deviceIds.size()>0){
			return deviceIds.get(0);
		}
		return -1L;
	}


	/**
	 * Counts Windows and extended-application Windows hosts with no SYSLOG_PORT; the type names
	 * are literals rather than DeviceCategory values.
	 */
	public static Integer getWMIDeviceCount()
	{
		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), "Windows", QueryConstants.EQUAL);
		criteria = criteria.or(new Criteria(Column.getColumn("HostDetails", "TYPE"), "Extended Application Windows", QueryConstants.EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SYSLOG_PORT"), null, QueryConstants.EQUAL));
		return DBUtil.getCountInt("HostDetails", criteria);
	}

	/**
	 * Counts non-Windows hosts with a SYSLOG_PORT; a Windows host that has a port falls into
	 * neither this count nor getWMIDeviceCount.
	 */
	public static Integer getSyslogDeviceCount()
	{
		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), "Windows", QueryConstants.NOT_EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), "Extended Application Windows", QueryConstants.NOT_EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SYSLOG_PORT"), null, QueryConstants.NOT_EQUAL));
		return DBUtil.getCountInt("HostDetails", criteria);
	}
	
	/**
	 * Returns null when the host does not exist; on an exception the error is printed and the
	 * properties are returned holding only what was set before it, at least the device ID.
	 */
	public static DeviceProperties getDeviceProperties(long deviceId)
	{
	    DeviceProperties properties = new DeviceProperties();
	    properties.setDeviceID(deviceId);
	    Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceId, QueryConstants.EQUAL);
	    try
        {
            DataObject dobj = PersistenceDBUtil.getPersistence().get(Arrays.asList("Hosts", "HostDetails","HostGroupMapping"), criteria);
            if(dobj.isEmpty())
            {
                return null;
            }
            else
            {
                Row device = dobj.getRow("Hosts");
                Row deviceDetails = dobj.getRow("HostDetails");
                Row group = dobj.getRow("HostGroupMapping");
                DeviceCategory category = DeviceCategory.getCategory((String)deviceDetails.get("TYPE"));
                // Known categories get identity fields, log collection status and type; for
                // UNKNOWN and UNKNOWNCATEGORY the branch below sets group and SLID instead of
                // status. Both set the synced flag when ISINHERITED is 1.
                if(category != DeviceCategory.UNKNOWN && category != DeviceCategory.UNKNOWNCATEGORY)
                {
                    properties.setDeviceCategory(category);
                    properties.setDeviceName((String)device.get("HOST_NAME"));
                    properties.setDeviceDns_name((String)device.get("DNS_NAME"));
                    properties.setDeviceAddress((String)device.get("HOST_IPADDRESS"));
                    properties.setDeviceFQDN((String)device.get("DNS_FULLNAME"));
                    properties.setDeviceDisplayName((String)device.get("DISPLAY_NAME"));
                    properties.setDeviceStatus(LogCollectionStatus.getStatus((Integer)deviceDetails.get("LOG_COLLECTION_STATUS")));
                    properties.setDeviceType((String)deviceDetails.get("TYPE"));
    
                    if(( (Integer) deviceDetails.get("ISINHERITED")== 1)){
                    	properties.setSyncedDevice(true);
					}
                    return properties;
                }
                else
                {
                    properties.setDeviceCategory(category);
                    properties.setDeviceName((String) device.get("HOST_NAME"));
                    properties.setDeviceDns_name((String) device.get("DNS_NAME"));
                    properties.setDeviceAddress((String) device.get("HOST_IPADDRESS"));
                    properties.setDeviceFQDN((String) device.get("DNS_FULLNAME"));
                    properties.setDeviceDisplayName((String) device.get("DISPLAY_NAME"));
                    properties.setDeviceGroup((Long) group.get("GROUPID"));
                    properties.setLogCollectorID((Long) deviceDetails.get("SLID"));
                    properties.setDeviceType((String) deviceDetails.get("TYPE"));
                    if (((Integer) deviceDetails.get("ISINHERITED") == 1)) {
                        properties.setSyncedDevice(true);

                    }
                }
            }
        }
        catch (Exception exp)
        {
           exp.printStackTrace();
        }
	    return properties;
	}

	/**
	 * Lists HOST_IDs whose HostDetails TYPE equals type exactly; no match or a failure gives an
	 * empty list.
	 */
	public static ArrayList<Long> getDevicehostIDs(String type) {
		ArrayList<Long> deviceIds = new ArrayList<Long>();
		try {
			Criteria crit = new Criteria(Column.getColumn("HostDetails", "TYPE"), type, QueryConstants.EQUAL);
			DataObject hostDO = getDeviceDetailsDO(crit);
			if (hostDO != null) {
				Iterator<?> iterator = hostDO.getRows("HostDetails");
				while (iterator.hasNext()) {
					Row row = (Row) iterator.next();
					deviceIds.add((Long) row.get("HOST_ID"));
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return deviceIds;
	}

	public static String getGUID(String deviceName, String dnsName, Long domainId) throws DataAccessException
	{
		String guid = null;
		Criteria cri = new Criteria(Column.getColumn("ELADomainComputerDetails", "NAME"), deviceName, QueryConstants.EQUAL, false);
		cri = cri.or(new Criteria(Column.getColumn("ELADomainComputerDetails", "DNS_NAME"), dnsName, QueryConstants.EQUAL, false));
		// The domain filter is ANDed after the NAME-or-DNS_NAME alternatives, so either name must
		// match within that domain; the first row's OBJECT_GUID is returned, or null.
		cri = cri.and(new Criteria(Column.getColumn("ELADomainComputerDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL));

		DataObject dao = PERSISTENCELITE.get("ELADomainComputerDetails", cri);
		if (!dao.isEmpty()) {
			Row row = dao.getFirstRow("ELADomainComputerDetails");
			guid = (String) row.get("OBJECT_GUID");
		}

		return guid;
	}
	
	/**
	 * Starts from a success map (STATUS 0 with the SUCCESS display text), which is kept only when
	 * the query fails; otherwise it is replaced by the computed map.
	 */
	public static HashMap<String, Object> getDeviceStatus(long hostId)
	{
	    HashMap<String, Object> statusMap = new HashMap<>();
	    statusMap.put("STATUS", 0);
        statusMap.put("STATUS_MSG", BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS).getDisplayText());
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
        // Left joins keep the host even without details or a collector; the collector is the one
        // whose MACHINE_IDENTITY equals the device's node ID.
        selectQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "ELALogCollectors", new String[]{"NODE_INFO_ID"}, new String[]{"MACHINE_IDENTITY"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostId, QueryConstants.EQUAL));
        try
        {
            DataObject dataObject = PERSISTENCELITE.get(selectQuery);
            boolean isLiveCollection = false;
            Long statusCode;
            try
            {
                // A missing or non-Long STATUS becomes 0, which the status mapping treats as no
                // stored error code.
                statusCode = (Long) dataObject.getFirstValue("HostDetails", "STATUS");
                if (statusCode == null)
                {
                    statusCode = 0L;
                }
            }
            catch (Exception e)
            {
                statusCode = 0L; 
                LOGGER.log(Level.FINE, "Exception in data conversion");
            }
            LogCollectionStatus loclCollectionstatus = getLogCollectionStatus(dataObject.getFirstValue("HostDetails", "LOG_COLLECTION_STATUS"));
            // The collector status is cast from Integer; with no joined collector row it is read
            // from a null value.
            LogCollectorStatus logCollectorStatus = LogCollectorStatus.getLogCollectorStatus((Integer)dataObject.getFirstValue("ELALogCollectors", "STATUS"));
            boolean isCollectorDown = false;
            DeviceCategory category = getDeviceCategory(dataObject.getFirstValue("HostDetails", "TYPE"));
            // A down collector counts only for Windows devices; other categories ignore collector
            // state here, though SERVICE_STATUS_UNAVAILABLE is still checked in the mapping.
            if(logCollectorStatus != null && category == DeviceCategory.WINDOWS)
            {
                isCollectorDown = LogCollectorStatus.isCollectorDownStatus(logCollectorStatus);
            }
            // A numeric SYSLOG_PORT marks live collection, which selects the listening message
            // when the device ends in the success branch.
            isLiveCollection = isLiveLogCollection(dataObject.getFirstValue("HostDetails", "SYSLOG_PORT"));
            statusMap = getDeviceStatus(statusCode, isCollectorDown, isLiveCollection, loclCollectionstatus, logCollectorStatus, category);
        }
        catch (DataAccessException e)
        {
            e.printStackTrace();
        }
        return statusMap;
	}
	
	/**
     * Check is Live log collection enabled or not
     * @param object
     * @return
     */
    public static boolean isLiveLogCollection(Object object)
    {
        // True when the value is non-null and its text is numeric per NumberUtils.isNumber; 6000
        // gives true, while null or "" gives false.
        try
        {
            return object != null && NumberUtils.isNumber(object.toString());
        }
        catch (Exception e)
        {
            LOGGER.log(Level.FINE, "Exception in parameter convertion");
        }
        return false;
    }
	
	/**
	 * The first matching case wins: collector down, collector status unavailable, unknown
	 * category, not monitored, disabled, scanning, ping, then a stored code, then success. The
	 * unknown-category and stored-code cases set no STATUS_MSG, so callers have to handle a map
	 * without it.
	 */
	public static HashMap<String, Object> getDeviceStatus(Long statusCode, boolean isCollectorDown, boolean isLiveCollection, LogCollectionStatus loclCollectionstatus, LogCollectorStatus logCollectorStatus, DeviceCategory category)
	{
	    HashMap<String, Object> status = new HashMap<>();
	    // Collector problems take precedence over device state, so a disabled Windows device
	    // behind a down collector still reports 12313.
	    if(isCollectorDown)
        {
            status.put("STATUS", 12313);
            status.put("STATUS_MSG", "ela.statuscode.displaytext.agent.agentdown");
        }
        else if(logCollectorStatus == LogCollectorStatus.SERVICE_STATUS_UNAVAILABLE)
        {
            status.put("STATUS", 12313);
            status.put("STATUS_MSG", "Agent.AGENT_STATUS_UNAVAILABLE");
        }
        else if(category == DeviceCategory.UNKNOWN || category == DeviceCategory.UNKNOWNCATEGORY)
        {
            // Unknown categories get 9500 before any log collection status is considered.
            status.put("STATUS", 9500);
        }
        else if (loclCollectionstatus == LogCollectionStatus.DEVICE_NOT_MONITORED)
        {
            status.put("STATUS", 1);
            status.put("STATUS_MSG", "ela.statuscode.displaytext.device.notmonitored");
        }
        else if(loclCollectionstatus == LogCollectionStatus.DISABLED)
        {
            status.put("STATUS", 4097);
            status.put("STATUS_MSG", "ela.statuscode.displaytext.device.disabled");
        }
        else if(loclCollectionstatus == LogCollectionStatus.SCANNING)
        {
            status.put("STATUS", 0);
            status.put("STATUS_MSG", "ela.statuscode.displaytext.devicescanning");
        }
        else if(loclCollectionstatus == LogCollectionStatus.PING)
        {
	        status.put("STATUS", 0);
            status.put("STATUS_MSG", "ela.statuscode.displaytext.deviceping");
        }
        else if(statusCode != 0 && loclCollectionstatus != LogCollectionStatus.DEVICE_MONITORING)
        {
            // A nonzero stored code is reported as-is unless the device is DEVICE_MONITORING; for
            // example code 5 with status ENABLED gives STATUS 5, while code 5 with
            // DEVICE_MONITORING falls through to STATUS 0.
            status.put("STATUS", statusCode);
        }
        else
        {
            status.put("STATUS", 0);
            if(isLiveCollection)
            {
                status.put("STATUS_MSG", "ela.statuscode.displaytext.event.listening");
            }
            else
            {
                status.put("STATUS_MSG", "ela.statuscode.displaytext.event.succcess");
            }
        }
	    return status;
	}
}
