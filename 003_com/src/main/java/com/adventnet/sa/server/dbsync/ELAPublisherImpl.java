/*
 * Turns changed database rows into sync events, building one outgoing module row per input row
 * through the inherited createRow, addColumn and addRowtoEvent calls, which must run in that
 * order. Host rows are enriched from the shared host cache in HostDBHandler: resolved short host
 * name, domain or workgroup credentials, category, host type and status. Domain rows get their
 * domain-controller list and credentials, and mail settings are filtered before being passed on.
 * The one-argument addRow publishes every mapped column, and the two-argument addRow publishes
 * only the listed changed columns plus the module's unique columns. Tables not named in either
 * method are handed to the superclass unchanged.
 */
package com.adventnet.sa.server.dbsync;

import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ads.fw.dbsync.DBSyncModulesContainer;
import com.calvodex.ads.fw.dbsync.PublisherImpl;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.license.LicenseManager;
import com.calvodex.ads.fw.mail.MailHandler;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.discovery.windows.domain.DomainDiscoveryListener;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.util.StringUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ELAPublisherImpl extends PublisherImpl{

	private static Logger out = Logger.getLogger("ADSDBSyncLogger");
	/**
	 * Maps a table name to its sync module name and is loaded once at class init; lookups use the
	 * row's table name exactly as returned, while the branches below compare names ignoring case.
	 */
	private static Map<String, String> tableModuleMap = DBSyncModulesContainer.getTableModuleMap();

	static {
		try {
			HostDBHandler.reloadDeviceCache();
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks a branch by the row's original table name, ignoring case; each custom branch opens a
	 * module row, adds the mapped columns and the extra derived columns, then emits the event.
	 */
	@Override
	public void addRow(Row row) throws Exception 
	{
		int operation = row.getOperationIndex();
		String tableName = row.getOriginalTableName();
		if (tableName.equalsIgnoreCase("Hosts"))
		{
			Long host_id = (Long) row.get("HOST_ID");
			String moduleName = tableModuleMap.get(tableName);
			// Read before any cache deletion below, so a row with operation index 3 still carries
			// the host's cached details.
			Properties prop = getHostProperties(host_id);
			
			// Properties.replace only changes an existing key: a "-" domain becomes "WorkGroup",
			// which makes isWorkgroupServer false at the later check, so DOMAIN_NAME is sent as
			// WorkGroup through the else branch; a missing domain stays missing and takes the
			// workgroup credential path.
			if(operation == 3)
			{
				if(isWorkgroupServer(prop))
				{
					prop.replace("DOMAIN_NAME", "WorkGroup");
				}
				HostDBHandler.deleteHostsCache(host_id);
			}
			out.log(Level.FINE,"EVENTLOG Publishing Row :"+row);
			
			// Must come before any addColumn call, because the columns attach to the row opened
			// here.
			createRow(moduleName,operation);
			for (Object columnName : row.getColumns()) 
			{
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName,
						columnName.toString());
				// Columns with no sync mapping for this table are not published.
				if (columnSyncDetails != null) 
				{
					JSONObject column = constructColumn(row, columnSyncDetails);
					// The resolved short host name from the cache replaces the raw row value; the
					// row's original value is still sent alongside it.
					if(column.optString("NAME", null).equals("HOST_NAME") && prop.containsKey("HOST_NAME"))
					{
						String syncValue = prop.getProperty(column.optString("NAME", null));
						addColumn(column.optString("NAME", null), syncValue, column.optString("ORIGINAL_VALUE", null));
						continue;
					}
					addColumn(column.optString("NAME", null), column.optString("VALUE", null), column.optString("ORIGINAL_VALUE", null));
				}
			}
			
			// Workgroup servers get the fixed WorkGroup domain plus credentials; other hosts send
			// the cached domain only when one exists.
			if(isWorkgroupServer(prop))
			{
				addWorkgroupDetails(host_id);
			}
			else
			{
				String domainName = prop.getProperty("DOMAIN_NAME");
				if(domainName != null) {
					addColumn("DOMAIN_NAME",domainName,domainName);
				}
			}
			// Category columns go out only for hosts whose cache entry has a category name;
			// CATEGORY_ID is added only if it is also present.
			if(prop.containsKey("CATEGORY_NAME"))
			{
				if(prop.containsKey("CATEGORY_ID"))
				{
					addColumn("CATEGORY_ID",prop.getProperty("CATEGORY_ID"),prop.getProperty("CATEGORY_ID"));
				}
				addColumn("CATEGORY_NAME",prop.getProperty("CATEGORY_NAME"),prop.getProperty("CATEGORY_NAME"));
				addColumn("CATEGORY_TYPE",prop.getProperty("CATEGORY_TYPE"),prop.getProperty("CATEGORY_TYPE"));
			}
			
			addColumn("PRODUCT_NAME", CommonUtil.getProductName(), null);
			addColumn("PRODUCT_SEQ_NUMBER", ProductUniqueSeqGenerator.getCurrentSeqNumber(), null);
			addColumn("LICENSE_CODE", LicenseManager.getLicenseCode(), null);
			// Defaults to "1" when the cache has no LOG_COLLECTION_STATUS for the host.
			addColumn("HOST_STATUS",prop.getProperty("LOG_COLLECTION_STATUS", "1"),null);
			
			addColumn("HOST_TYPE", getHostType(prop), null);
			addColumn("DEVICE_TYPE", prop.getProperty("TYPE"),null);
			addColumn("ISINHERITED", prop.getProperty("ISINHERITED", "0"), null);
			addRowtoEvent();
		}
		else if(tableName.equalsIgnoreCase(ADSDomainHandler.tableName))
		{
			String moduleName = tableModuleMap.get(tableName);
			List<Object> columnList = row.getColumns();
			
			createRow(moduleName,operation);
			String domain_Name = (String) row.get("DOMAIN_NAME");
			
			for (Object columnName : columnList) 
			{
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName,
						columnName.toString());
				if (columnSyncDetails != null) 
				{
					JSONObject column = constructColumn(row, columnSyncDetails);
					addColumn(column.optString("NAME", null), column.optString("VALUE", null), column.optString("ORIGINAL_VALUE", null));
				}
			}
			
			// The discovery cache is tried first; if listToString yields null, the list is looked
			// up again through ADSDomainHandler.
			String dcList = StringUtil.listToString(DomainDiscoveryListener.getDCCache(domain_Name));
			if (dcList == null)
			{
				dcList = getDCList(domain_Name);
			}
			addColumn("DCList", dcList, null);
			
			addColumn("PRODUCT_NAME", CommonUtil.getProductName(), null);
			
			setCredentailDetails(row);
			addRowtoEvent();
		}
		else if(tableName.equalsIgnoreCase("HostDetails"))
		{
			// Hosts detail rows are handled only by the column-list addRow, which merges them with
			// host cache data.
			out.log(Level.FINE,"Skipping Add HostDetails module ");
		}
		else if(tableName.equalsIgnoreCase("ADSMailSettings"))
		{
			// A clone is changed so the caller's row keeps its real security id.
			Row newRow = (Row) row.clone();
			JSONObject jSecurityIDs = MailHandler.getConnectionSecurity();
			Iterator keys = jSecurityIDs.keys();
			String connectionSecurityID = null;
			// Finds the key whose label is "NO"; if none matches, connectionSecurityID stays null,
			// the equals test below is false and the id is sent unchanged.
			while(keys.hasNext()) 
			{
				String key =(String) keys.next();
				if(jSecurityIDs.optString(key, null).equals("NO"))
				{
					connectionSecurityID = key;
					break;
				}
			}
			
			// A row using that id sends null for CONNECTION_SECURITY_ID instead.
			if(row.get("CONNECTION_SECURITY_ID").toString().equals(connectionSecurityID))
			{
				newRow.set("CONNECTION_SECURITY_ID", null);
			}
			
			// Only a configured mail server whose sender and admin addresses differ from the
			// placeholder defaults is published; other rows are logged and dropped.
			if(com.adventnet.sa.server.util.CommonUtil.isMailServerConfigured() && 
					!row.get("FROM_MAIL_ID").toString().equalsIgnoreCase("noreply@sender.example") &&
					!row.get("ADMIN_MAIL_ID").toString().equalsIgnoreCase("admin@sender.example"))
				super.addRow(newRow);
			else
				out.log(Level.FINE,"Skipping default mail configuration from syncing");
		}
		else if(tableName.equalsIgnoreCase("Collectors") || tableName.equalsIgnoreCase("ASCollectorDomainMapping") || 
				tableName.equalsIgnoreCase("DeviceStatus")|| tableName.equalsIgnoreCase("DeletedDevices") || tableName.equalsIgnoreCase("ELAWorkgroupConfiguration") || 
				tableName.equalsIgnoreCase("ELAWorkgroupComputerDetails") || tableName.equalsIgnoreCase("ELADomainComputerDetails") ||
				tableName.equalsIgnoreCase("ELAOuContainerGeneralDetails"))
		{
			String moduleName = tableModuleMap.get(tableName);
			createRow(moduleName,operation);
			for (Object columnName : row.getColumns()) 
			{
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName,
						columnName.toString());
				if (columnSyncDetails != null) 
				{
					JSONObject column = constructColumn(row, columnSyncDetails);
					addColumn(column.optString("NAME", null), column.optString("VALUE", null), column.optString("ORIGINAL_VALUE", null));
				}
			}
			addColumn("PRODUCT_NAME", CommonUtil.getProductName(), null);
			// Of this group, only DeviceStatus also carries the product sequence number and
			// license code.
			if(tableName.equalsIgnoreCase("DeviceStatus"))
			{
				addColumn("PRODUCT_SEQ_NUMBER", ProductUniqueSeqGenerator.getCurrentSeqNumber(), null);
				addColumn("LICENSE_CODE", LicenseManager.getLicenseCode(), null);
			}
			addRowtoEvent();
		}
		else
		{
			super.addRow(row);
		}
	}
	/**
	 * Returns TYPE unchanged unless TYPE is windows and SUBTYPE is set. For example, SUBTYPE
	 * "Windows Server" with a domain whose DC list contains HOST_NAME gives "101"; the same host
	 * without a domain, or not in that list, gives "201"; a SUBTYPE containing "wks" gives "301".
	 */
	private String getHostType(Properties prop) {
		String subType = prop.getProperty("SUBTYPE", null);
		String type = prop.getProperty("TYPE", null);
		String hostType = type;
		if (type != null && type.equalsIgnoreCase("windows") && subType != null) {
			if (subType.toLowerCase().contains("server")) {
				String hostName = prop.getProperty("HOST_NAME");
				String domainName = prop.getProperty("DOMAIN_NAME");
				if (domainName != null) {
					List<String> dcList = ADSDomainHandler.getDCList(domainName);
					// Compares against the cached HOST_NAME, which getHostProperties has already
					// cut to its first label.
					if (dcList.contains(hostName)) {
						hostType = "101";
					} else {
						hostType = "201";
					}
				} else {
					hostType = "201";
				}
			} else if (subType.toLowerCase().contains("wks")) {
				hostType = "301";
			}
		}
		return hostType;
	}
	
	/**
	 * True only when SUBTYPE and TYPE are both set, TYPE matches the Windows category name
	 * ignoring case, SUBTYPE contains "server", and the domain is missing or "-".
	 */
	private boolean isWorkgroupServer(Properties prop) {
		String subType = prop.getProperty("SUBTYPE", null);
		String hostType = prop.getProperty("TYPE", null);
		String domainName = prop.getProperty("DOMAIN_NAME", null);
		
		if (subType != null && hostType != null) {
			return ("-".equalsIgnoreCase(domainName)|| domainName == null) &&
					hostType.equalsIgnoreCase(DeviceCategory.WINDOWS.getCategoryName()) &&
					subType.toLowerCase().contains("server");
		}
		return false;
	}
	
	private static String getDCList(String domainName) {
		List<String> dcList = ADSDomainHandler.getDCList(domainName);
		return StringUtil.listToString(dcList);
	}
	
	/**
	 * A null id adds nothing. A credential linked in the host details row is used with its
	 * password as returned; otherwise the host's workgroup credential is used and its stored
	 * password is decrypted. Any exception is logged, and columns added before it stay in the row.
	 */
	private void addWorkgroupDetails(Long host_id) {
		if(host_id == null)
		{
			return;
		}
		String password = null;
		try
		{
		    HostCredential credential = null;
			Row row = HostDBHandler.getHostDetailsRow(host_id);
			Long workgroup_id = DeviceUtil.getWorkgroupIdFromDeviceId(host_id);
			// Sent before the credential lookup, so the domain column goes out even if that lookup
			// fails.
			addColumn("DOMAIN_NAME","WorkGroup",null);
			if(row != null && row.get("CREDENTIAL_ID")!=null)
			{
				credential = HostCredentialHandler.getELACredential((Long)row.get("CREDENTIAL_ID"));
				password = credential.getPassword();
			}
			else if(workgroup_id!=null)
			{
			    credential = HostCredentialHandler.getCredentialFromWrkGrupID(workgroup_id);
			    if(credential.getPassword()!=null)
			    {
			        EnDecryptImplSingleton.getInstance();
			        password = CryptoUtil.decrypt(credential.getPassword());
			    }
			    else
			    {
			        password = null;
			    }
			}
			if(credential != null)
			{
				addColumn("USERNAME",credential.getUserName(),null);
				addColumn("PASSWORD",password,null);
			}
		}
		catch (Exception e) {
			out.info("Exception while setting workgroup credentials : "+e.toString());
		}
	}
	
	/**
	 * No CREDENTIAL_ID sends empty user name and password; an id with no matching credential sends
	 * neither column; errors are logged and the row is still emitted by the caller.
	 */
	private void setCredentailDetails(Row row) 
	{
		try 
		{
			Long credentialId =(Long) row.get("CREDENTIAL_ID");
			if(credentialId != null)
			{
				JSONObject credential = ADSDomainHandler.getCredential(credentialId);
				if(credential != null)
				{
					addColumn("UserName", credential.optString("USER_NAME", null),null);
					addColumn("Password", credential.optString("PASSWORD", null),null);
				}
			}
			else
			{
				addColumn("UserName", "", null);
				addColumn("Password", "",null);
			}
		} 
		catch (Exception e) 
		{
			out.severe("Exception in elapublisher set crdentials:"+e);
		}
	}
	
	/**
	 * Yields false only when the host details row exists and its ISINHERITED is 1; a missing row
	 * or any exception leaves it true.
	 */
	private boolean isCanbePublished(Long host_id)
	{
		boolean canbePublished = true;
		try {
			Row row = HostDBHandler.getHostDetailsRow(host_id);
			if(row != null)
			{
				canbePublished = ((Integer) row.get("ISINHERITED")) != 1;
			}
		} catch (Exception e) {
		}
		return canbePublished;
	}
	
	/**
	 * A DataAccessException while reading the row gives "1".
	 */
	private String getLogCollectionStatus(Long host_id) {
		try {
			return findLogCollectionStatus(HostDBHandler.getHostDetailsRow(host_id));
		} catch (DataAccessException e1) {
			e1.printStackTrace();
		}
		return "1";
	}

	/**
	 * A missing row gives "1". A present row with null or 0 status gives "0", and any other number
	 * gives "1", so "2" becomes "1". A non-numeric value throws NumberFormatException, which the
	 * caller does not catch.
	 */
	private String findLogCollectionStatus(Row row) 
	{
		if (row != null) 
		{
			Object collection_status = row.get("LOG_COLLECTION_STATUS");
			int status = collection_status != null ? Integer.parseInt(collection_status.toString()) : 0;
			if (status == 0)
				return "0";
			else
				return "1";
		}
		return "1";
	}

	/**
	 * The caller's columnList is modified in place by the additions below.
	 */
	@Override
	public void addRow(Row row, List<String> columnList) throws Exception {
		String tableName = row.getOriginalTableName();
		out.log(Level.FINE,"EVENTLOG Publishing Row :"+row);
		if(tableName.equalsIgnoreCase("HostDetails") || tableName.equalsIgnoreCase("Hosts")) 
		{
			String moduleName = tableModuleMap.get(tableName);
			// rebuild the host cache
			HostDBHandler.reloadDeviceCache();
			
			Long hostId = (Long) row.get("HOST_ID");
			Properties prop = getHostProperties(hostId);
			
			// Unique columns are appended when missing so the receiver can match the row even if
			// only other columns changed.
			List<String> uniqueColumns = DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName);
			for(String uniqueColumn : uniqueColumns) 
			{
				if(!columnList.contains(uniqueColumn)) 
				{
					columnList.add(uniqueColumn);
				}
			}
			
			createAndAddColumns(row, moduleName, columnList);
			addHostDetails(row, prop, tableName);
			// Inherited hosts get no workgroup credentials. HOST_ID is in prop only when the host
			// was cached; otherwise null is passed and nothing is added.
			if(isWorkgroupServer(prop) && isCanbePublished(hostId))
			{
				addWorkgroupDetails((Long) prop.getOrDefault("HOST_ID", null));
			}
			if(prop.containsKey("CATEGORY_NAME"))
			{
				if(prop.containsKey("CATEGORY_ID"))
				{
					addColumn("CATEGORY_ID",prop.get("CATEGORY_ID").toString(),prop.get("CATEGORY_ID").toString());
				}
				addColumn("CATEGORY_NAME",prop.get("CATEGORY_NAME").toString(),prop.get("CATEGORY_NAME").toString());
				addColumn("CATEGORY_TYPE",prop.get("CATEGORY_TYPE").toString(),prop.get("CATEGORY_TYPE").toString());
			}
			
			// Hosts rows take the type from the cache, while HostDetails rows carry their own TYPE
			// column.
			String hostType = tableName.equalsIgnoreCase("Hosts") ? prop.getProperty("TYPE") : row.get("TYPE").toString();
			addColumn("DEVICE_TYPE", hostType, null);
			addColumn("PRODUCT_NAME", CommonUtil.getProductName(), null);
			addColumn("PRODUCT_SEQ_NUMBER", ProductUniqueSeqGenerator.getCurrentSeqNumber(), null);
			addColumn("LICENSE_CODE", LicenseManager.getLicenseCode(), null);
			addRowtoEvent();
			
		}
		else if(tableName.equalsIgnoreCase(ADSDomainHandler.tableName)) 
		{
			String moduleName = tableModuleMap.get(tableName);
			
			List<String> uniqueColumns = DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName);
			for(String uniqueColumn : uniqueColumns) 
			{
				if(!columnList.contains(uniqueColumn)) 
				{
					columnList.add(uniqueColumn);
				}
			}
			
			// The three authentication columns go out together: if only PASSWORD changed,
			// IS_AUTHENTICATION_REQUIRED and USER_DISTINGUISHED_NAME are appended too.
			String [] authColumns = {"IS_AUTHENTICATION_REQUIRED", "USER_DISTINGUISHED_NAME","PASSWORD" };
			boolean containsAuthChanges = false;
			
			for(String authColumn :authColumns)
			{
				if(columnList.contains(authColumn)) {
					containsAuthChanges = true;
					break;
				}
			}
			if(containsAuthChanges)
			{
				for(String authColumn :authColumns)
				{
					if(!columnList.contains(authColumn)) {
						columnList.add(authColumn);
					}
				}
			}

			createAndAddColumns(row, moduleName, columnList);
			// Unlike the full-row path, this branch reads the DC list from ADSDomainHandler and
			// does not use the discovery cache.
			addColumn("DCList", getDCList(row.get("DOMAIN_NAME").toString()).toString(), null);
			addColumn("PRODUCT_NAME", CommonUtil.getProductName(), null);
			addRowtoEvent();
			
		}
		else if(tableName.equalsIgnoreCase("ELACredentials"))
		{
			String moduleName = tableModuleMap.get(tableName);
			// Only credentials belonging to a workgroup server build a module row; for any other
			// credential, prop is null and no columns are added.
			Properties prop = checkIfWorkgroupCredential(row);
			if(prop != null)
			{
				createAndAddColumns(row, moduleName, columnList);
				addHostDetails(row, prop, "ELACredentials");
			}
			addRowtoEvent();
		}
		else if(tableName.equalsIgnoreCase("Collectors") || tableName.equalsIgnoreCase("ASCollectorDomainMapping") ||
				tableName.equalsIgnoreCase("DeviceStatus") || tableName.equalsIgnoreCase("DeletedDevices") || tableName.equalsIgnoreCase("ELAWorkgroupConfiguration") || 
				tableName.equalsIgnoreCase("ELAWorkgroupComputerDetails") || tableName.equalsIgnoreCase("ELADomainComputerDetails") ||
				tableName.equalsIgnoreCase("ELAOuContainerGeneralDetails"))
		{
			String moduleName = tableModuleMap.get(tableName);
			// Appended without checking for duplicates, unlike the host and domain branches.
			List<String> uniqueCols = DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName);
			if(uniqueCols!= null && uniqueCols.size()>0) {
				columnList.addAll(uniqueCols);
			}
			createAndAddColumns(row, moduleName, columnList);
			addColumn("PRODUCT_NAME", CommonUtil.getProductName(), CommonUtil.getProductName());
			addRowtoEvent();
		}
		else 
		{
			super.addRow(row,columnList);
		}
	}
	
	/**
	 * HOST_NAME and the other optional fields are sent only when cached, but DOMAIN_NAME is always
	 * sent, even as null. HOST_STATUS is read from the host details row rather than the cache.
	 */
	private void addHostDetails(Row row, Properties prop, String tableName) throws Exception {

		String hostName = prop.getProperty("HOST_NAME");
		if(hostName != null) {
			addColumn("HOST_NAME",hostName,hostName);
		}

		String domainName = prop.getProperty("DOMAIN_NAME");
		addColumn("DOMAIN_NAME",domainName,null);

		String displayName = prop.getProperty("DISPLAY_NAME");
		if(displayName != null) {
			addColumn("DISPLAY_NAME",displayName,null);
		}

		String dnsFullName = prop.getProperty("DNS_FULLNAME");
		if(dnsFullName != null) {
			addColumn("DNS_FULLNAME",dnsFullName,null);
		}

		String dnsName = prop.getProperty("DNS_NAME");
		if(dnsName != null) {
			addColumn("DNS_NAME",dnsName,null);
		}

		String hostIpAddress = prop.getProperty("HOST_IPADDRESS");
		if(hostIpAddress != null) {
			addColumn("HOST_IPADDRESS", hostIpAddress, null);
		}
		addColumn("HOST_TYPE", getHostType(prop), null);
		addColumn("PRODUCT_SEQ_NUMBER", ProductUniqueSeqGenerator.getCurrentSeqNumber(), null);
		addColumn("LICENSE_CODE", LicenseManager.getLicenseCode(), null);

		// Read with get because getHostProperties stores HOST_ID as a Long, and
		// Properties.getProperty returns null for non-String values.
		Long hostId = prop.containsKey("HOST_ID") ? (Long) prop.get("HOST_ID") : (Long) row.get("HOST_ID");
		if(hostId != null) {

			addColumn("HOST_STATUS" ,getLogCollectionStatus(hostId),null);
		}
		// Credential rows add their own USERNAME and PASSWORD columns.
		if(tableName.equalsIgnoreCase("ELACredentials"))
		{
			addColumn("USERNAME" ,row.get("USERNAME").toString(),null);
			addColumn("PASSWORD" ,row.get("PASSWORD").toString(),null);
		}
	}
	
	/**
	 * Resolves the host that uses the credential and reloads the cache before reading it. A
	 * workgroup server's properties are returned with DOMAIN_NAME set to "WorkGroup"; any other
	 * case returns null.
	 */
	private Properties checkIfWorkgroupCredential(Row row) throws Exception {
			if(row.get("CREDENTIAL_ID") != null) {
				Long credentialId = (Long) row.get("CREDENTIAL_ID");
				Long hostId = HostDBHandler.getHostIdFromCredentialId(credentialId);
				HostDBHandler.reloadDeviceCache();
				Properties prop = getHostProperties(hostId);
				if(isWorkgroupServer(prop)) {
					prop.put("DOMAIN_NAME", "WorkGroup");
					return prop;
				}
			}
			return null;
	}

	/**
	 * Reads the current and original values by table column name, maps each through getColumnValue
	 * and stores them under the module column name. A null mapped value becomes the string "null",
	 * so a blank original on an insert is sent as "null".
	 */
	protected JSONObject constructColumn(Row row, JSONObject columnSyncDetails) throws Exception {
		JSONObject result = new JSONObject();
		Object originalValue = row.getOriginalValue(columnSyncDetails.optString("COLUMN_NAME", null));
		Object value = row.get(columnSyncDetails.optString("COLUMN_NAME", null));
		
		String stringValue = value == null ? null : value.toString();
		value = DBSyncModulesContainer.getColumnValue(row.getOriginalTableName(),
				columnSyncDetails.optString("COLUMN_NAME", null), stringValue, columnSyncDetails);
		stringValue = originalValue == null ? null : originalValue.toString();
		originalValue = DBSyncModulesContainer.getColumnValue(row.getOriginalTableName(),
				columnSyncDetails.optString("COLUMN_NAME", null), stringValue, columnSyncDetails);
		
		result.put("NAME", columnSyncDetails.optString("MODULE_COLUMN_NAME", null));
		if (value == null) {
			result.put("VALUE", JSONObject.NULL.toString());
		} else {
			result.put("VALUE", value.toString());
		}
		if (originalValue == null) 
		{
			result.put("ORIGINAL_VALUE", JSONObject.NULL.toString());
		} 
		else 
		{
			result.put("ORIGINAL_VALUE", originalValue.toString());
		}
		result.put("IS_UNIQUE",columnSyncDetails.optBoolean("IS_UNIQUE"));
		return result;
	}
	
	/**
	 * Opens the module row and adds only the listed columns that have a sync mapping; unmapped
	 * names are skipped.
	 */
	private void createAndAddColumns(Row row, String moduleName, List<String> columnList) throws Exception {
		int operation = row.getOperationIndex();
		String tableName = row.getOriginalTableName();
		
		createRow(moduleName,operation);
		for (String columnName : columnList) 
		{
			JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName,
					columnName);
			if (columnSyncDetails != null) 
			{
				JSONObject column = constructColumn(row, columnSyncDetails);
				addColumn(column.optString("NAME", null), column.optString("VALUE", null), column.optString("ORIGINAL_VALUE", null));
			}
		}
	}
	
	/**
	 * Returns a copy of the cached entry with HOST_NAME shortened and HOST_ID added. An uncached
	 * host gives an empty set. If name resolution throws, the error is logged and the partly
	 * filled copy is returned, with the unconverted HOST_NAME and no HOST_ID.
	 */
	public static Properties getHostProperties(Long hostID) {
		Properties prop = new Properties();
		try {
			if(HostDBHandler.hostNameVsTypeMap.containsKey(hostID)) {
				prop.putAll(HostDBHandler.hostNameVsTypeMap.get(hostID));
				if(prop.containsKey("HOST_NAME")) {
					prop.put("HOST_NAME", gethostNameFromHostName(prop.getProperty("HOST_NAME")));
				}
				prop.put("HOST_ID", hostID);
			}
		} catch (Exception e) {
			out.info("Exception at ELAPublisherImpl.getHostProperties : " + e.getMessage());
		}
		return prop;
	}
	
	/**
	 * An IPv4 address is reverse-resolved first, and a lookup that still returns an address
	 * throws. Any name is then cut to its first label, so "srv01.corp.example" gives "srv01".
	 */
	private static String gethostNameFromHostName(String hostDNsName) throws Exception{
		if(InetAddressHandler.isValidInet4Address(hostDNsName)){
			InetAddress address = InetAddressHandler.getInetAddress(hostDNsName);
			String hostName = address.getHostName();
			if(InetAddressHandler.isValidInet4Address(hostName)){
				throw new Exception("Unable to resolve Host Name  "+hostName +" hence cannot be synced with ADAP");
			}
			return checkForDNSSuffix(hostName);
		}
		else {
			return checkForDNSSuffix(hostDNsName);
		}
	}
		
	private static String checkForDNSSuffix(String hostName) {
		if(hostName.indexOf(".") !=-1){
			return hostName.substring(0,hostName.indexOf("."));
		}
		return hostName;
	}
}
