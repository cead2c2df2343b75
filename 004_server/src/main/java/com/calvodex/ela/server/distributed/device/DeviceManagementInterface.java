/*
 * Declares the device-management operations a server offers: adding devices found in a domain or
 * workgroup, switching devices between local and inherited, deleting and updating them, and
 * reading allocated devices, status filters, server details and domain names. Most methods return
 * JSON objects or arrays, and many take a Locale so that status and error text can be localized.
 */
package com.calvodex.ela.server.distributed.device;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface DeviceManagementInterface
{
	public JSONObject addDevices(String categoryType, Long categoryId, String categoryName, String [] idList, Integer sourceId, Long cId , Locale locale ) throws Exception;

	public void addDevice(String name, String dns_name, Long domainId, String sourceProduct, String os, int is_synced,
			boolean is_synceddevice, int deviceSourceId, Properties deviceRequest
	) throws Exception;

	/**
	 * The int parameter is written as the inherited flag, and a null logCollectionStatus leaves
	 * that column unchanged in the implementation shown.
	 */
	public boolean convertDeviceToLocalOrInherited(DataObject defaultStatusHostDO, String sourceProduct, Long domainID,
			String domainName, int status, Integer logCollectionStatus) throws DataAccessException;

	public boolean convertAllInheritedDevicesToLocal() ;

	public JSONObject deleteDevice(JSONObject params, ResourceBundle rb, Locale locale) throws Exception;

	/**
	 * Two overloads: one reads device IDs from JSON params, the other reads name, domain and
	 * product fields from Properties.
	 */
	public boolean deleteDevice(Properties deviceDetailsProperties) throws Exception;

	public boolean updateInheritedDevice(Properties deviceProperties) throws Exception;

	public JSONObject retryAddDevice(Long statusId, Locale locale);
	public JSONObject getAllocatedDevices(String categoryName, String categoryType, JSONObject searchCriteria,
			JSONArray array, Locale locale, String deviceType, long offset, long limit);

	public JSONArray getStatusFilterJSON(ProductBundle pb, Locale locale) throws JSONException;

	public JSONObject getServerDetails(Long cId, String operation, Locale locale);

	public JSONArray getDomainNames() throws DataAccessException, JSONException;
}
