/*
 * Publishes database row changes as sync events, treating host and domain tables specially and
 * passing every other table to the superclass. Each published row is built the same way: createRow
 * with the module name from tableModuleMap, then addColumn for each column, then addRowtoEvent.
 * For host rows, extra columns come from a static host cache in HostDBHandler, which is loaded at
 * class load and reloaded on each partial-column publish. Host names are cut to their first label,
 * and IPv4 names are resolved first. Domain rows also get a domain controller list, and on full
 * inserts they get credentials too.
 */
package com.adventnet.sa.server.dbsync;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ads.fw.dbsync.DBSyncModulesContainer;
import com.calvodex.ads.fw.dbsync.PublisherImpl;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.license.LicenseManager;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ela.server.common.discovery.windows.domain.DomainDiscoveryListener;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.util.StringUtil;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ELAPublisherImpl extends PublisherImpl{
	
	private static Logger out = Logger.getLogger("ADSDBSyncLogger");
	/**
	 * Read once at class load, so table-to-module mappings added to DBSyncModulesContainer later
	 * are not seen here.
	 */
	private static Map<String, String> tableModuleMap = DBSyncModulesContainer.getTableModuleMap();
	static {
		// Fills the host cache before any publish so getHostProperties can find entries; on
		// failure the trace is printed and the class still loads.
		try {
			HostDBHandler.reloadHoastCache();
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addRow(Row row) throws Exception {
		int operation = row.getOperationIndex();
		String tableName = row.getOriginalTableName();
		if(tableName.equalsIgnoreCase("Hosts")){
			Long host_id = (Long) row.get("HOST_ID");
			String moduleName=tableModuleMap.get(tableName);
			// Properties are read before the operation-3 cache eviction below, so that row still
			// carries the cached host name, domain and type.
			Properties prop = getHostProperties(host_id);			
			if(operation == 3) {
				HostDBHandler.deleteHostsCache(host_id);
			}
			// Rows for inherited hosts are dropped here and only logged.
			if(isCanbePublished(host_id)){
				out.log(Level.FINE,"EVENTLOG Publishing Row :"+row);
				List<?> columnList=row.getColumns();
				createRow(moduleName,operation);
				for(Object columnName : columnList){
					JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName, columnName.toString());
					if(columnSyncDetails != null){
						JSONObject column = constructColumn(row, columnSyncDetails);
						// When the cache has a host name, the HOST_NAME value is the short name
						// from getHostProperties, e.g. "web01.corp.local" becomes "web01"; the
						// row's original value is kept as ORIGINAL_VALUE.
						if(column.getString("NAME").equals("HOST_NAME") && prop.containsKey("HOST_NAME")){
							String syncValue =  prop.getProperty(column.getString("NAME"));
							addColumn(column.getString("NAME"), syncValue,column.getString("ORIGINAL_VALUE"));
						}else{
							addColumn(column.getString("NAME"), column.getString("VALUE"),column.getString("ORIGINAL_VALUE"));
						}
					}
				}
				String domainName = prop.getProperty("DOMAIN_NAME");
				if(domainName!=null) {
					addColumn("DOMAIN_NAME", domainName, domainName);
				}
				addColumn("PRODUCT_SEQ_NUMBER", ProductUniqueSeqGenerator.getCurrentSeqNumber(), null);
				addColumn("LICENSE_CODE", LicenseManager.getLicenseCode(), null);
				// Falls back to status "1" when the cache has no LOG_COLLECTION_STATUS; HOST_TYPE
				// may be sent as null.
				addColumn("HOST_STATUS", prop.getProperty("LOG_COLLECTION_STATUS","1"), null);
				addColumn("HOST_TYPE", prop.getProperty("TYPE", null), null);
				addRowtoEvent();
			}else{
				out.log(Level.FINE,"Inherited Host Cannot be Published");
			}
			
		}else if(tableName.equalsIgnoreCase(ADSDomainHandler.tableName)) {
			// On this full-row path only operation 1 is published for domain rows; other
			// operations are dropped without logging.
			if(operation == 1)
			{
				String moduleName=tableModuleMap.get(tableName);
				List<Object> columnList = row.getColumns();
				createRow(moduleName, operation);
				String domain_Name = (String) row.get("DOMAIN_NAME");
				for(Object columnName : columnList){
					JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName, columnName.toString());
					if(columnSyncDetails != null){
						JSONObject column = constructColumn(row, columnSyncDetails);		
						addColumn(column.getString("NAME"), column.getString("VALUE"),column.getString("ORIGINAL_VALUE"));
					}
				}
                // Prefers the discovery cache and asks ADSDomainHandler only when that cache gives
                // null.
                String dcList = StringUtil.listToString(DomainDiscoveryListener.getDCCache(domain_Name));
                if(dcList == null) {
                    dcList=getDCList(domain_Name);
                }
                addColumn("DCList", dcList, null);
                // Credentials must be added before addRowtoEvent so they belong to this row.
                setCredentailDetails(row);
				addRowtoEvent();
			}
		}else if(tableName.equalsIgnoreCase("HostDetails")) {
			out.log(Level.FINE, "Skipping Add HostDetails module ");
		}else if(tableName.equalsIgnoreCase("ADSMailSettings")) {
			// Mail settings rows reach the superclass only after a mail server has been
			// configured.
			if (CommonUtil.isMailServerConfigured()) {
				super.addRow(row);
			}else {
				out.log(Level.FINE, "Skipping default mail configuration from syncing");
			}
		}else {
			super.addRow(row);	
		}
	}
	
	
	/**
	 * Joins the controllers that ADSDomainHandler returns for the domain into one string with
	 * StringUtil.listToString.
	 */
	private static String getDCList(String domainName) {
		List<String> dcList = ADSDomainHandler.getDCList(domainName);    
		return StringUtil.listToString(dcList);
	}
 
    /**
     * A null CREDENTIAL_ID sends empty UserName and Password. An id with no stored credential
     * sends neither column. Any exception is logged and the row is still published without them.
     */
    private void setCredentailDetails(Row row) {
        try 
        {
            Long credentialId = (Long) row.get("CREDENTIAL_ID");
            if(credentialId != null) {
                JSONObject credential= ADSDomainHandler.getCredential(credentialId);
                if(credential != null) {
                    addColumn("UserName",credential.getString("USER_NAME"),null);
                    addColumn("Password",credential.getString("PASSWORD"),null);
                }
            }else {
                addColumn("UserName","",null);
                addColumn("Password","",null);
            }
		} catch (Exception e) {
            out.severe("Exception in elapublisher set crdentials:"+e);
		}
	}


	/**
	 * Defaults to publishable. A missing HostDetails row, or any exception such as a null
	 * ISINHERITED failing to unbox, leaves it true; only ISINHERITED equal to 1 blocks publishing.
	 */
	private boolean isCanbePublished(Long host_id){
		boolean canbePublished= true;
		try{			
			Row row= HostDBHandler.getHostDetailsRow(host_id);
			if(row!=null){
				canbePublished= ((int)(row.get("ISINHERITED")) != 1);				
			}
		}catch(Exception e){}
		return canbePublished;
	}
	
	/**
	 * Returns "1" when the HostDetails lookup throws DataAccessException.
	 */
	private String getLogCollectionStatus(Long host_id){
		try {
			return findLogCollectionStatus(HostDBHandler.getHostDetailsRow(host_id));
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return "1";
	}
	
	/**
	 * A null or 0 LOG_COLLECTION_STATUS gives "0" and any other number gives "1", e.g. "2" becomes
	 * "1"; a null row also gives "1". A non-numeric value throws NumberFormatException to the
	 * caller.
	 */
	private String findLogCollectionStatus(Row row){
		if(row!=null){
			Object collection_status=row.get("LOG_COLLECTION_STATUS");
			int status=(collection_status!=null)?Integer.parseInt(collection_status.toString()):0;
			if(status==0){
				return "0";
			}			
		}
		return "1";
	}


	@Override
	public void addRow (Row row, List<String> columnList) throws Exception {
		int operation = row.getOperationIndex();
		String tableName = row.getOriginalTableName();
		out.log(Level.FINE,"EVENTLOG Publishing Row :"+row);
		if(tableName.equalsIgnoreCase("HostDetails") || tableName.equalsIgnoreCase("Hosts")){
			String moduleName=tableModuleMap.get(tableName);
			// Reloads the whole host cache on every call so the properties below reflect the
			// current database.
			HostDBHandler.reloadHoastCache();
			Properties prop = getHostProperties((Long) row.get("HOST_ID"));
			List<String> uniqueColumns = DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName);
			// Unique columns are always sent so the receiving side can identify the row even when
			// they did not change.
			for(String uniqueColumn : uniqueColumns){
				if(!columnList.contains(uniqueColumn)){
					columnList.add(uniqueColumn);
				}
			}
			createRow(moduleName, operation);
			for(String columnName : columnList){
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName, columnName.toString());
				if(columnSyncDetails != null){
					JSONObject column = constructColumn(row, columnSyncDetails);
					addColumn(column.getString("NAME"), column.getString("VALUE"), column.getString("ORIGINAL_VALUE"));
				}
			}
			String hostName = prop.getProperty("HOST_NAME");
			if(hostName!=null) {
				addColumn("HOST_NAME", hostName, hostName);
			}
			String domainName = prop.getProperty("DOMAIN_NAME");
			if(domainName!=null) {
				addColumn("DOMAIN_NAME", domainName,null);
			}
			
			String displayName = prop.getProperty("DISPLAY_NAME");
			if(displayName!=null) {
				addColumn("DISPLAY_NAME",displayName,null);
			}
			
			String dnsFullName = prop.getProperty("DNS_FULLNAME");
			if(dnsFullName!=null) {
				addColumn("DNS_FULLNAME",dnsFullName,null);
			}
			
			String dnsName = prop.getProperty("DNS_NAME");
			if(dnsName!=null) {
				addColumn("DNS_NAME",dnsName,null);
			}						
			String hostIpAddress = prop.getProperty("HOST_IPADDRESS");
			if(hostIpAddress!=null) {
				addColumn("HOST_IPADDRESS",hostIpAddress,null);
			}
			// Hosts rows take their type from the cache; HostDetails rows take it from their own
			// TYPE column.
			String hostType = (tableName.equalsIgnoreCase("Hosts"))?prop.getProperty("TYPE"):row.get("TYPE").toString();
			addColumn("HOST_TYPE",hostType,null);
			addColumn("PRODUCT_SEQ_NUMBER",ProductUniqueSeqGenerator.getCurrentSeqNumber(),null);
			addColumn("LICENSE_CODE", LicenseManager.getLicenseCode(), null);
			// Status here comes from the HostDetails row in the database, not from the cached
			// property used by the full-row path.
			addColumn("HOST_STATUS", getLogCollectionStatus((Long) row.get("HOST_ID")), null);
			addRowtoEvent();
		}else if(tableName.equalsIgnoreCase(ADSDomainHandler.tableName)) {
			String moduleName=tableModuleMap.get(tableName);
			List<String> uniqueColumns = DBSyncModulesContainer.getUniqueTableColumnsForModule(moduleName);
			for(String uniqueColumn : uniqueColumns){
				if(!columnList.contains(uniqueColumn)){
					columnList.add(uniqueColumn);
				}
			}
			
			// authentication columns are always synced together
			String[] authColumns = {"IS_AUTHENTICATION_REQUIRED","USER_DISTINGUISHED_NAME","PASSWORD"};
			
			// If any one auth column changed, all three are sent, e.g. a list with only "PASSWORD"
			// gains IS_AUTHENTICATION_REQUIRED and USER_DISTINGUISHED_NAME.
			boolean containsAuthChanges = false;
			
			for(String authColumn : authColumns) {
				if(columnList.contains(authColumn)) {
					containsAuthChanges = true;
					break;
				}
			}
			
			if(containsAuthChanges) {
				for(String authColumn : authColumns) {
					if(!columnList.contains(authColumn)) {
						columnList.add(authColumn);
					}
				}
			}
			
			createRow(moduleName, operation);
			for(String columnName : columnList){
				JSONObject columnSyncDetails = DBSyncModulesContainer.getColumnSyncDetails(tableName, columnName);
				if(columnSyncDetails != null){
					JSONObject column = constructColumn(row, columnSyncDetails);
					addColumn(column.getString("NAME"), column.getString("VALUE"),column.getString("ORIGINAL_VALUE"));
				}
			}
			
			// Here the controller list always comes from ADSDomainHandler, never from the
			// discovery cache.
			addColumn("DCList", getDCList(row.get("DOMAIN_NAME").toString()).toString(), null);
			addRowtoEvent();
			
		}else {
			super.addRow(row,columnList);
		}
	}
	
	/**
	 * Reads the current and original values under COLUMN_NAME and converts each through
	 * DBSyncModulesContainer.getColumnValue. It labels the result with MODULE_COLUMN_NAME and
	 * stores nulls as JSONObject.NULL.
	 */
	private JSONObject constructColumn(Row row, JSONObject columnSyncDetails) throws Exception {
		JSONObject result = new JSONObject();
		Object value = null;
		Object originalValue = row.getOriginalValue(columnSyncDetails.getString("COLUMN_NAME"));
		
		if(columnSyncDetails != null){
			value = row.get(columnSyncDetails.getString("COLUMN_NAME"));
			String stringValue = value == null? null: value.toString();
			value = DBSyncModulesContainer.getColumnValue(row.getOriginalTableName(), columnSyncDetails.getString("COLUMN_NAME"), stringValue, columnSyncDetails);
			stringValue = originalValue == null? null: originalValue.toString();
			originalValue = DBSyncModulesContainer.getColumnValue(row.getOriginalTableName(), columnSyncDetails.getString("COLUMN_NAME"), stringValue, columnSyncDetails);
		}
		
		result.put("NAME", columnSyncDetails.getString("MODULE_COLUMN_NAME"));
		if(value != null) {
			result.put("VALUE", value.toString());	
		}else {
			result.put("VALUE", JSONObject.NULL);
		}
		if(originalValue != null) {
			result.put("ORIGINAL_VALUE", originalValue.toString());
		}else {
			result.put("ORIGINAL_VALUE", JSONObject.NULL);
		}
		return result;
	}
	
	/**
	 * Returns a copy of the cached entry with HOST_NAME shortened. An uncached host gives empty
	 * Properties. If the name cannot be resolved, the trace is printed and the copied full
	 * HOST_NAME is kept.
	 */
	public static Properties getHostProperties(Long hostID){
		Properties prop = new Properties();
		try {
			if(HostDBHandler.hostNameVsTypeMap.containsKey(hostID)){
			    prop.putAll(HostDBHandler.hostNameVsTypeMap.get(hostID));
			    if(prop.containsKey("HOST_NAME"))
			    {
                	prop.put("HOST_NAME",gethostNameFromHostName(prop.getProperty("HOST_NAME")));
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}
	


    private static String gethostNameFromHostName(String hostDNsName) throws Exception
    {
        if(!InetAddressHandler.isValidInet4Address(hostDNsName))
        {
            return checkForDNSSuffix(hostDNsName);
        }
        InetAddress address=InetAddressHandler.getInetAddress(hostDNsName);
        String hostName=address.getHostName();
        // an unresolved address comes back as the IP itself
        if(InetAddressHandler.isValidInet4Address(hostName))
        {
            throw new Exception("Unable to resolve Host Name  "+hostName+" hence cannot be synced with ADAP");
        }
        return checkForDNSSuffix(hostName);
    }

    /**
     * Keeps the text before the first dot, e.g. "host.example.com" becomes "host"; a name with no
     * dot is returned unchanged.
     */
    private static String checkForDNSSuffix(String hostName) {
        if(hostName.indexOf(".") != -1)
        {
            return hostName.substring(0,hostName.indexOf("."));
        }
        return hostName;
    }



}
