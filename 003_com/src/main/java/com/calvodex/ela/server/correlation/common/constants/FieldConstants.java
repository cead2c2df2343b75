/*
 * Lazily builds one shared FieldConstants that holds option lists for rule fields, mostly as
 * fixed, single-quoted, JSON-like array strings returned by plain getters. getInstence creates the
 * instance and, while hostType is unset, reads every DeviceTypeDetails row into the static
 * deviceObj. It then turns the DEVICE_NAME values of rows with GROUP_ID at most 2 into the
 * hostType JSON array text. getAllDevicedetails reads that same cached deviceObj, so getInstence
 * must have loaded it first; it returns the device choices together with the encoding and time
 * zone lists.
 */
package com.calvodex.ela.server.correlation.common.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.importlog.ImportUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FieldConstants {
	
	private static FieldConstants instence = null;
	private static String hostType = null;
	private static DataObject deviceObj = null;
	
	/**
	 * Synchronized on the class, so concurrent first calls create one instance and run the device
	 * query once. Later calls return at once when both the instance and hostType are set.
	 */
	public static synchronized FieldConstants getInstence()
	{
		if(instence == null || hostType == null )
		{
			if(instence == null )
			{
				instence = new FieldConstants();
			}
			// instence is set before this query runs, so if the query throws, hostType stays null
			// and is loaded again on a later call.
			if(hostType == null )
			{
				try {
					// The whole table is fetched without criteria and kept in deviceObj, so
					// getAllDevicedetails can filter a wider GROUP_ID range from it without
					// another query.
					deviceObj = PersistenceDBUtil.getPersistence().get("DeviceTypeDetails", (Criteria)null);
					Criteria groupFilter = new Criteria(Column.getColumn("DeviceTypeDetails", "GROUP_ID"),2,QueryConstants.LESS_EQUAL);
					Iterator<?> devices = deviceObj.getRows("DeviceTypeDetails", groupFilter);
					JSONArray tempDevices = new JSONArray();
					Row row;
					while(devices.hasNext()) {
						row = (Row) devices.next();
						tempDevices.put(row.get("DEVICE_NAME"));
					}
					// JSONArray.toString gives double-quoted JSON text, for example ["A","B"] for
					// two matching rows, and "[]" when no row matches.
					hostType = tempDevices.toString();
				} catch (DataAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return instence;
	}
	
	/**
	 * Reads the static field through this; the value is null until getInstence has completed a
	 * successful load.
	 */
	public String getHostType() {
		return this.hostType;
	}
	
	private final String logonType = "['2 - Interactive','3 - Network','4 - Batch','5 - Service','7 - Unlock','8 - NetworkCleartext','9 - NewCredentials','10 - RemoteInteractive','11 - CachedInteractive','12 - CachedRemoteInteractive','13 - CachedUnlock']";
	
	public String getLogonType() {
		return this.logonType;
	}
	
	private final String profileType = "['Domain','Private','Public']";
	
	public String getProfileType() {
		return this.profileType;
	}
	
	private final String category = "['Account Logon','Account Management','Detailed Tracking','DS Access','Logon','Logoff',"
									+ "'Object Access','Policy Change','Privilege Use','System']";
	
	public String getCategory() {
		return this.category;
	}
	
	private final String serviceTypeWindows = "['1 - KERNEL_DRIVER','2 - FILE_SYSTEM_DRIVER','4 - ADAPTER','8 - RECOGNIZER_DRIVER',"
			+ "'16 - WIN32_OWN_PROCESS','32 - WIN32_SHARE_PROCESS',"
			+ "'80 - USER_OWN_PROCESS','96 - USER_SHARE_PROCESS','256 - INTERACTIVE_PROCESS']";
	
	public String getServiceTypeWindows() {
		return this.serviceTypeWindows;
	}
	
	private final String serviceTypeWireless = "['Independent','Infrastructure']";
	
	public String getServiceTypeWireless() {
		return this.serviceTypeWireless;
	}
	
	private final String serviceStartType = "['0 - BOOT_START','1 - SYSTEM_START','2 - AUTO_START','3 - DEMAND_START ','4 - DISABLED']";
	
	public String getServiceStartType() {
		return this.serviceStartType;
	}
	
	private final String regType = "['REG_SZ','REG_BINARY','REG_DWORD','REG_QWORD','REG_MULTI_SZ','REG_EXPAND_SZ']";
	
	public String getRegType() {
		return this.regType;
	}
	
	/**
	 * A single range object whose bounds, 0 and 65535, are strings and are both included.
	 */
	private final String port = "[{'min':'0','max':'65535'}]";
	
	public String getPortRange() {
		return this.port;
	}
	
	private final String privilege = "[{'min':'1','max':'15'}]";
	
	public String getPrivilegeRange() {
		return this.privilege;
	}
	
	/**
	 * Builds a JSONObject with the keys ALL_DEVICES, DEVICE_DETAILS, SUPPORTED_ENCODINGS and
	 * TIME_ZONE_LIST. If a DataAccessException or JSONException is thrown, the trace is printed
	 * and whatever keys were added so far are returned.
	 */
	public JSONObject getAllDevicedetails(Locale locale) {
		JSONObject resultDevices = new JSONObject();
		ProductBundle bundle = ProductBundle.getInstance();
		JSONArray devices = new JSONArray();
		JSONArray allDevices = new JSONArray();
		try {
			Criteria deviceCriteria = new Criteria(Column.getColumn("DeviceTypeDetails", "GROUP_ID"), 4, QueryConstants.LESS_EQUAL);
			Iterator<?> devicesItr = deviceObj.getRows("DeviceTypeDetails", deviceCriteria);
			Row deviceRow;
			while(devicesItr.hasNext()) {
				deviceRow = (Row) devicesItr.next();
				// Every row with GROUP_ID up to 4 goes into ALL_DEVICES before the filter below is
				// applied.
				allDevices.put(deviceRow.get("DEVICE_NAME"));
				// Only rows in groups 2 or 3 become selectable entries, and IBM AS/400 is skipped
				// even then; for example, a row in group 1 or 4 appears only in ALL_DEVICES.
				if(!((int) deviceRow.get("GROUP_ID") == 2 || (int) deviceRow.get("GROUP_ID") == 3) || deviceRow.get("DEVICE_NAME").toString().equalsIgnoreCase("IBM AS/400")) {
					continue;
				} else {
					JSONObject device = new JSONObject();
					// The title is the localized text looked up with DISPLAY_NAME as the bundle
					// key, while the value stays the raw DEVICE_NAME.
					device.put("title", bundle.getString(locale, deviceRow.get("DISPLAY_NAME").toString()));
					device.put("value", deviceRow.get("DEVICE_NAME"));
					// Only the Unix entry carries an explicit disabled flag of false; other
					// entries have no disabled key.
					if(deviceRow.get("DEVICE_NAME").toString().equalsIgnoreCase("Unix")) {
						device.put("disabled",false);
					}
					devices.put(device);
				}
			}
			resultDevices.put("ALL_DEVICES",allDevices);
			resultDevices.put("DEVICE_DETAILS", devices);
			resultDevices.put("SUPPORTED_ENCODINGS", ImportUtils.getAllSupportedFileEncodings());
			resultDevices.put("TIME_ZONE_LIST", TimeZoneUtil.getTimeZoneListJsonArray());
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultDevices;
	}
}
