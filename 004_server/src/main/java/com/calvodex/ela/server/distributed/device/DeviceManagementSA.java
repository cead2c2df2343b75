/*
 * Implements the device operations over the host tables. Adding devices reads discovered-device
 * rows for a domain or workgroup, builds a LOGSOURCE_INFO array and passes it to
 * LogSourceConfigHandler.addNewDevice. Adding a single device first records a status entry and
 * undoes it in a finally block when the add does not succeed. Conversion, deletion and update
 * methods work on HostDetails rows and branch on whether the domain name is WorkGroup and whether
 * a product sequence number was supplied. The listing method joins node, host and host-detail
 * tables, combines the optional criteria and returns one page of rows plus the total count.
 */
package com.calvodex.ela.server.distributed.device;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.dbsync.host.HostBatchExecutor;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.handlers.workgroup.WorkgroupHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.common.util.ServerUtil;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: the only field is the static logger, so one instance can serve every
 * call.
 */
public class DeviceManagementSA implements DeviceManagementInterface
{
	private static final Logger LOGGER = Logger.getLogger(DeviceManagementSA.class.getName());

	/**
	 * Any categoryType other than DOMAIN, compared ignoring case, is treated as a workgroup.
	 * Discovered rows are fetched by idList and categoryId, and each becomes an entry with NAME,
	 * plus IPADDRESS for workgroups. Exceptions inside the try are logged and returned as an
	 * error-status JSON instead of being thrown.
	 */
	@Override
	public JSONObject addDevices(String categoryType, Long categoryId, String categoryName,
			String[] idList, Integer deviceSourceId, Long logCollectorServerId, Locale locale)
	{
		LOGGER.log(Level.INFO, "addDevicesInSA: adding device for category type:" +
				categoryType + " | categoryId:" + categoryId +" | categoryName:" + categoryName);
		JSONObject retJson;
		try {
			DataObject dao;
			String tableName;
			boolean isWkg = false;
			if (categoryType.equalsIgnoreCase("DOMAIN")) {
				dao = DomainHandler.getDomainDiscoveredDevicesDO(idList, categoryId);
				tableName = "ELADomainComputerDetails";

			} else {
				dao = WorkgroupHandler.getWkgDiscoveredHostsDO(idList, categoryId, null);
				tableName = "ELAWorkgroupComputerDetails";
				isWkg = true;
			}
			JSONArray deviceArr = new JSONArray();
			// The table name must match the handler chosen above, because the domain and workgroup
			// data objects hold rows in different tables.
			Iterator<Row> iter = dao.getRows(tableName);
			Row row;
			JSONObject details;
			while (iter.hasNext()) {
				row = iter.next();
				details = new JSONObject();
				details.put("NAME", row.get("NAME"));
				if (isWkg) {
					details.put("IPADDRESS", row.get("IPADDRESS"));
				}
				deviceArr.put(details);
			}
			LOGGER.log(Level.INFO, "addDevicesInSA::devices:" + deviceArr);
			ResponseBuilder response = new ResponseBuilder();
			JSONObject json = new JSONObject();
			json.put("LOGSOURCE_INFO", deviceArr);
			json.put("USE_PERSISTENCELITE",false);
			json.put("DEVICE_SOURCE_ID", deviceSourceId);
			// Exactly one of WORKGROUP_ID or DOMAIN_ID is sent, matching the branch taken above.
			if(isWkg) {
				json.put("WORKGROUP_ID", categoryId);
			} else {
				json.put("DOMAIN_ID", categoryId);
			}
			// The default admin user's ID is passed along with the device data and the Windows
			// category.
			LogSourceConfigHandler.addNewDevice(json, response, DeviceCategory.WINDOWS, Long.valueOf(TechnicianUtil.getDefaultAdminUserID()));
			LOGGER.log(Level.INFO, "addDevicesInSA::response:" + response.getResponse());
			// The builder's raw response is turned into a localized status message for the caller.
			retJson = Log360DeviceManagementUtil.formStatusMessage(response.getResponseJson(), locale);
		} catch (Exception ex) {
			LOGGER.log(Level.INFO, "addDevicesInSA: unable to add device");
			ex.printStackTrace();
			retJson = CommonUtil.setErrorStatusMessage(ex, false, locale);
		}
		return retJson;
	}

	/**
	 * Records a status entry with code 1 before adding the device, then adds it as a workgroup
	 * server when domainId is null or as a Windows log source otherwise. The returned flag is
	 * passed on to both add paths, sent as USE_PERSISTENCELITE, and decides the rollback in the
	 * finally block. Exceptions are printed and rethrown after the finally block has run.
	 */
	@Override
	public void addDevice(String name, String dns_name, Long domainId, String sourceProduct, String os, int is_synced,
			boolean is_synceddevice, int deviceSourceId, Properties deviceRequest
						  ) throws Exception
	{
		boolean flag = false;
		boolean status = false;
		try {
			// A null deviceRequest fails here with flag still false, so the finally block makes no
			// rollback call.
			flag = Log360DeviceManagementUtil.updateDeviceStatusInLog360(1,
					name, dns_name, domainId, deviceRequest.getProperty("DOMAIN_NAME"),
					"DOMAIN");
			if (domainId == null) {
				LOGGER.log(Level.INFO, "Identified as workgroup server");
				status = WorkgroupHandler.addWorkgroupServer(
						deviceRequest, name, sourceProduct, is_synceddevice, flag);
			} else {
				JSONObject deviceDetails = new JSONObject();
				// NAME holds only the name taken from the FQDN, while FQDN keeps dns_name
				// unchanged.
				deviceDetails.put("NAME", InetAddressHandler.getNameFromFQDN(name));
				deviceDetails.put("FQDN", dns_name);
				deviceDetails.put("DOMAIN_ID", domainId);
				deviceDetails.put("OS", os);
				JSONArray array = new JSONArray().put(deviceDetails);
				JSONObject properties = new JSONObject();
				properties.put("SOURCE_PRODUCT", sourceProduct);
				properties.put("IS_SYNCEDDEVICE", is_synceddevice);
				properties.put("DEVICE_SOURCE_ID", deviceSourceId);
				properties.put("LOGSOURCE_INFO", array);
				properties.put("USE_PERSISTENCELITE", flag);
				// STATUS carries the is_synced code, separate from the boolean IS_SYNCEDDEVICE.
				properties.put("STATUS", is_synced);
				ResponseBuilder response = new ResponseBuilder();
				status = LogSourceConfigHandler.addNewDevice(properties, response, DeviceCategory.WINDOWS);
				LOGGER.log(Level.SEVERE, "status:" + status + " | response:" + response.getResponse());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			// The rollback runs whenever the first status call returned true and status is still
			// false. status is set once either branch has added the device, and a thrown exception
			// leaves it false.
			if (flag && !status)
			{
				LOGGER.log(Level.SEVERE, "addDevice::failed to add inherited device, removing status from log360");
				// Code 3 removes the entry made with code 1 at the start; the result is stored in
				// flag only so that it can be logged.
				flag = Log360DeviceManagementUtil.updateDeviceStatusInLog360(3, name, dns_name,
						domainId, deviceRequest.getProperty("DOMAIN_NAME"), "DOMAIN");
				LOGGER.log(Level.SEVERE, "addDevice::removing status from log360, status:" + flag);
			}
		}
	}

	/**
	 * Only the first HostDetails row of dao is changed, and false is returned without writing when
	 * the data object has none. A null logCollectionStatus keeps the stored value, while
	 * SOURCE_PRODUCT and ISINHERITED are always overwritten.
	 */
	@Override
	public boolean convertDeviceToLocalOrInherited(DataObject dao, String sourceProduct,
			Long domainId, String domainName, int isInherited, Integer logCollectionStatus)
			throws DataAccessException
	{
		boolean retVal = false;
		Row row = dao.getFirstRow("HostDetails");
		if (row != null) {
			row.set("SOURCE_PRODUCT", sourceProduct);
			if (logCollectionStatus != null) {
				row.set("LOG_COLLECTION_STATUS", logCollectionStatus);
			}
			row.set("ISINHERITED", isInherited);
			dao.updateRow(row);
			// The second argument is true on any server that is not a managed server.
			DBUtil.updateDataObject(dao, !DistributedSystemProperties.getInstance().isManagedServer());
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Runs one bulk update on HostDetails rows whose ISINHERITED is 1: it clears the flag, sets
	 * SOURCE_PRODUCT to the current product sequence number and disables log collection. The
	 * method returns true even when no rows match, and returns false only when an exception is
	 * caught and printed.
	 */
	@Override
	public boolean convertAllInheritedDevicesToLocal() {
		boolean status = false;
		LOGGER.log(Level.INFO, "convertAllInheritedDevicesToLocal starts");
		try {
			Criteria cri = new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), Integer.valueOf(1), QueryConstants.EQUAL);
			UpdateQuery updateQuery = new UpdateQueryImpl("HostDetails");
			updateQuery.setUpdateColumn("ISINHERITED", 0);
			updateQuery.setUpdateColumn("SOURCE_PRODUCT", ProductUniqueSeqGenerator.getCurrentSeqNumber());
			updateQuery.setUpdateColumn("LOG_COLLECTION_STATUS", LogCollectionStatus.DISABLED.getStatus());
			updateQuery.setCriteria(cri);
			PersistenceDBUtil.getPersistenceLite().update(updateQuery);
			status = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LOGGER.log(Level.INFO, "convertAllInheritedDevicesToLocal ends, status:"+status);
		return status;
	}

	/**
	 * Expects a deviceIds array in params; forceDeleteInheritedDevice is read with optBoolean, so
	 * a missing key counts as false. Only BaseStatusCode is turned into an error status. Other
	 * exceptions, such as the JSONException raised when deviceIds is absent, propagate to the
	 * caller.
	 */
	@Override
	public JSONObject deleteDevice(JSONObject params, ResourceBundle rb, Locale locale)
			throws Exception
	{
		JSONObject retJson = new JSONObject();
		try {
			JSONArray deviceIdJArr = params.getJSONArray("deviceIds");
			LOGGER.log(Level.INFO, "deleteDevice: deleting devicesId:" + deviceIdJArr);
			Long[] deviceIds = JSONUtil.toLongArray(deviceIdJArr);
			JSONObject status = MSDeviceManagementHandler.deleteDevices(deviceIds,
					params.optBoolean("forceDeleteInheritedDevice"), locale);
			retJson.put("STATUS", status);
			LOGGER.log(Level.INFO, "deleteDevice: device delete status:" + status);
		} catch (BaseStatusCode bsc) {
			LOGGER.log(Level.INFO, "deleteDevice: device delete failed");
			retJson = CommonUtil.setErrorStatusMessage(bsc, true, locale);
		}
		return retJson;
	}

	/**
	 * Returns false without any change when NAME or DOMAIN_NAME is missing. A domain name of
	 * WorkGroup, in any case, goes to the workgroup handler. Otherwise, a missing
	 * PRODUCT_SEQ_NUMBER removes the host with no source check. When the number is present,
	 * validateInheritedHost must first accept the device, domain and product, or the method
	 * returns false before any sync. Each path that deletes ends with synchronizeNow and returns
	 * true.
	 */
	@Override
	public boolean deleteDevice(Properties deviceDetailsProperties) throws Exception
	{
		String deviceName = deviceDetailsProperties.getProperty("NAME");
		String categoryName = deviceDetailsProperties.getProperty("DOMAIN_NAME");
		String sourceProduct =deviceDetailsProperties.getProperty("PRODUCT_SEQ_NUMBER");
		LOGGER.log(Level.INFO, "deleteDevice::deviceName:"+deviceName+", domain:"+categoryName);
		if (deviceName != null && categoryName != null)
		{
			if (categoryName.equalsIgnoreCase("WorkGroup")) {
				WorkgroupHandler.deleteWorkgroupServer(deviceDetailsProperties);
			} else if (sourceProduct == null){
				LOGGER.log(Level.WARNING,"WARNING : Request processed based on Old ADAP request checkAndDeleteHost");
				// A null source product is passed because the request carries no product sequence
				// number to match.
				HostBatchExecutor.removeHost(null, categoryName, deviceName);
				HostDBHandler.deleteSyncedDevice(deviceDetailsProperties);
			} else {
				if (!InheritedHostHandler.validateInheritedHost(deviceName, categoryName, sourceProduct)) {
					LOGGER.log(Level.INFO,"Target Host not found or Source Product Not matching for device : "+deviceName+"  sourceProduct : "+sourceProduct);
					return false;
				}
				HostBatchExecutor.removeHost(sourceProduct, categoryName, deviceName);
				HostDBHandler.deleteSyncedDevice(deviceDetailsProperties);
			}
			HostDBHandler.synchronizeNow("Syncing deleted inherited device");
			return true;
		}
		return false;
	}

	/**
	 * The status is computed from the properties before the name checks run. For workgroups, a
	 * false result from updateWorkgroupServer makes the method add the device as a new inherited
	 * host and return true. Otherwise the host details are loaded through the workgroup host ID,
	 * or by name and domain for domain devices.
	 */
	@Override
	public boolean updateInheritedDevice(Properties deviceProperties) throws Exception
	{
		DataObject hostDetailsDO;
		int status = InheritedHostHandler.getInheritedHostStatus(deviceProperties);
		String deviceName = deviceProperties.getProperty("NAME");
		String sourceProduct = deviceProperties.getProperty("PRODUCT_SEQ_NUMBER");
		String domainName = deviceProperties.getProperty("DOMAIN_NAME");
		if (deviceName != null && domainName != null) {
			if ("WorkGroup".equalsIgnoreCase(domainName)) {
				if (!WorkgroupHandler.updateWorkgroupServer(deviceProperties)){
					InheritedHostHandler.addInheritedHost(deviceProperties);
					return true;
				}
				Long workgroupHostId = HostDBHandler.getWorkGroupHostId(deviceName);
				hostDetailsDO = HostDBHandler.getHostDetailsDO(workgroupHostId);
			} else {
				hostDetailsDO = HostDBHandler.getDeviceDO(deviceName, domainName);
			}
			Row deviceDetails = hostDetailsDO.getFirstRow("HostDetails");
			// The log-collection status alone is updated when either the request or the stored row
			// lacks a product sequence number. The batch update runs only when both have one and
			// validation passes.
			if (sourceProduct == null) {
				LOGGER.log(Level.WARNING, "WARNING : Request processed based on Old ADAP request  updateInheritedDevice");
				InheritedHostHandler.updateLogCollectionStatus(hostDetailsDO, status);
				
			} else if (! InheritedHostHandler.validateInheritedHost(deviceDetails, sourceProduct)) {
				LOGGER.log(Level.WARNING, "Target device not found or Source Product Not matching for device : " + deviceName
						+ "  sourceProduct : " + sourceProduct);
				return false;
			} else {
				// The stored SOURCE_PRODUCT is read as a String and checked separately from the
				// requested one.
				String oldSeqNumber = (String)deviceDetails.get("SOURCE_PRODUCT");
				if (oldSeqNumber == null) {
					LOGGER.log(Level.WARNING, "WARNING : Request processed based on Old ADAP request  updateInheritedDevice");
					InheritedHostHandler.updateLogCollectionStatus(hostDetailsDO, status);
				} else {
					InheritedHostHandler.inheritedHostBatchupdate(hostDetailsDO,status);
				}
			}
			return true;
		}
		LOGGER.log(Level.WARNING, "updateInheritedDevice::returning false since," +
				" deviceName:" + deviceName + ", domain:" + domainName);
		return false;
	}

	@Override
	public JSONObject retryAddDevice(Long statusId, Locale locale)
	{
		return null;
	}

	/**
	 * Inner joins mean a node is listed only when it has both a Hosts row and a HostDetails row.
	 * Results are sorted by display name and paged by offset and limit.
	 */
	@Override
	public JSONObject getAllocatedDevices(String categoryName, String categoryType, JSONObject searchCriteria,
			JSONArray array, Locale locale, String deviceType, long offset, long limit) {
		LOGGER.log(Level.FINER, "getAllocatedDevicesSA: getting allocated devices for category:" + categoryName);
		JSONObject retJson = new JSONObject();
		JSONArray jarr = new JSONArray();
		try {
			ProductBundle bundle = ProductBundle.getInstance();
			SelectQuery sql = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
			sql.addSelectColumns(com.adventnet.sa.server.util.DBUtil.getSelectColumnListWithAlias("ELANetworkNodeInfo",
					new String[] { "NODE_INFO_ID", "NAME", "DISPLAYNAME", "IPADDRESS", "FQDN", "DOMAIN_ID", "WORKGROUP_ID" }));
			sql.addSelectColumns(com.adventnet.sa.server.util.DBUtil.getSelectColumnListWithAlias("Hosts",
					new String[] { "HOST_ID", "HOST_IPADDRESS", "HOST_NAME", "DISPLAY_NAME", "DNS_NAME", "DNS_FULLNAME", "NODE_INFO_ID" }));
			sql.addSelectColumns(com.adventnet.sa.server.util.DBUtil.getSelectColumnListWithAlias("HostDetails",
					new String[] { "HOST_ID", "ISINHERITED", "SOURCE_PRODUCT", "LOG_COLLECTION_STATUS"}));
			sql.addJoin(new Join("ELANetworkNodeInfo", "Hosts",
					new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
			sql.addJoin(new Join("Hosts", "HostDetails",
					new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
			List<String> filterList = JSONUtil.toList(array);
			// The category criteria may be null. The device type match is added with AND when both
			// are present, and it stands alone otherwise.
			Criteria finalCri = Log360DeviceManagementUtil.getCategoryCriteria(categoryName, categoryType);
			if (deviceType != null) {
				Criteria htCri = new Criteria(Column.getColumn("HostDetails", "TYPE"), deviceType, QueryConstants.EQUAL, false);
				finalCri = finalCri != null ? finalCri.and(htCri) : htCri;
			}
			// The filter builder also receives the criteria built so far.
			Criteria filterCri = Log360DeviceManagementUtil.getFilterCriteria(filterList, finalCri);
			// Null parts are skipped: both present gives finalCri AND filterCri, otherwise the
			// non-null one is used, and null is used if both are null.
			finalCri = (filterCri != null && finalCri != null) ? finalCri.and(filterCri) : (finalCri != null ? finalCri : filterCri);
			
			Criteria searchCri = Log360DeviceManagementUtil.getSearchCriteria(searchCriteria, false);
			// When search criteria exist, they are placed first and the remaining criteria are
			// ANDed onto them.
			finalCri = searchCri != null ? searchCri.and(finalCri) : finalCri;
			sql.setCriteria(finalCri);
			sql.addSortColumn(new SortColumn("Hosts", "DISPLAY_NAME", true));
			// The count is taken before the range is set, so it covers every match. For example,
			// 35 matches with offset 20 and limit 10 give totalCount 35 and up to 10 rows.
			int totalCount = DBUtil.getTotalIntCount(sql);
			sql.setRange(new Range((int) offset, (int) limit));
			DataObject deviceDO = DeviceManagementConstants.PERSISTENCE.get(sql);
			if (!deviceDO.isEmpty()) {
				Row row;
				JSONObject json;
				Iterator<Row> iter = deviceDO.getRows("Hosts");
				while (iter.hasNext()) {
					row = iter.next();
					json = new JSONObject();
					Long hostId = (Long) row.get("HOST_ID");
					json.put("Devices_DEVICE_ID", hostId);
					json.put("Devices_DEVICE_NAME", row.get("DISPLAY_NAME"));
					// The details row is looked up by host ID within the same data object that the
					// joined query filled.
					Row hostDetailsRow = HostDBHandler.getHostDetailsRow(deviceDO, hostId);
					// Any non-zero ISINHERITED value counts as inherited.
					boolean isInherited = ((Integer) hostDetailsRow.get("ISINHERITED")).intValue() != 0;
					json.put("Devices_IS_INHERITED", isInherited);
					if (isInherited) {
						json.put("Devices_INHERITED_DEVICE_TITLE", "ads.admin.device_allocation.synced_from_adap");
						json.put("Devices_INHERITED_DEVICE_ICON", "icn-allocate-plus");
					}
					Integer logCollectionStatus = (Integer) hostDetailsRow.get("LOG_COLLECTION_STATUS");
					// A null status counts as not disabled. Only the DISABLED code changes the CSS
					// class and the status text key.
					boolean isDisabled = (logCollectionStatus != null && logCollectionStatus == LogCollectionStatus.DISABLED.getStatus());
					String status = "ela.statuscode.displaytext.allocated";
					if (isDisabled) {
						json.put("Devices_CLASS", "log360-lighter-text");
						status = "ela.statuscode.displaytext.threat.status.disabled";
					}					
					json.put("Devices_SEVERITY", "info");
					// The chosen text key is resolved through the product bundle for the caller's
					// locale.
					json.put("Devices_STATUS", bundle.getString(locale, status));
					jarr.put(json);
				}
			}
			retJson.put("tableData", jarr);
			retJson.put("totalCount", totalCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retJson;
	}

	@Override
	public JSONArray getStatusFilterJSON(ProductBundle bundle, Locale locale) throws JSONException
	{
		return Log360DeviceManagementUtil.getPredefinedStatusValues(bundle, locale);
	}

	/**
	 * The result is keyed by the collector ID as a string. A null cId throws in the try, and the
	 * error is stored under "-1", for example {"-1": error status}.
	 */
	@Override
	public JSONObject getServerDetails(Long cId, String operation, Locale locale) {
		LOGGER.log(Level.INFO, "getServerDetails: getting details from collector:" + cId);
		JSONObject retJson = new JSONObject();
		try {
			retJson.put(cId.toString(), ServerUtil.getServerDetails(operation));
		} catch (Exception ex) {
			LOGGER.log(Level.INFO, "getServerDetails: failed for collector:" + cId);
			com.calvodex.ads.fw.util.JSONUtil.safePut(retJson, cId != null ? cId.toString() : "-1",
					CommonUtil.setErrorStatusMessage(ex, true, locale));
		}
		return retJson;
	}

	/**
	 * A null criteria reads every row of ADSDomainConfiguration, and an empty table gives an empty
	 * array. Each entry copies four columns unchanged.
	 */
	@Override
	public JSONArray getDomainNames() throws DataAccessException, JSONException
	{
		Iterator<Row> iter;
		JSONArray retArr = new JSONArray();
		DataObject dao = DeviceManagementConstants.PERSISTENCE.get("ADSDomainConfiguration", (Criteria) null);
		if (!dao.isEmpty()) {
			iter = dao.getRows("ADSDomainConfiguration");
			while(iter.hasNext()){
				Row row = iter.next();
				JSONObject json = new JSONObject();
				json.put("DOMAIN_ID", row.get("DOMAIN_ID"));
				json.put("DOMAIN_NAME", row.get("DOMAIN_NAME"));
				json.put("DOMAIN_FLAT_NAME", row.get("DOMAIN_FLAT_NAME"));
				json.put("DEFAULT_NAMING_CONTEXT", row.get("DEFAULT_NAMING_CONTEXT"));
				retArr.put(json);
			}
		}
		return retArr;
	}
}
