/*
 * Keeps one ELANetworkNodeInfo database row per network node and converts between those rows, JSON
 * input and NetworkNodeInfo objects. Lookups match a node by any of its name, IP address or FQDN
 * within the same site, and loosely by domain or workgroup. findNetworkNodeInfo is the main entry
 * point: it reuses a matching row and raises its reference count, or inserts a new row and queues
 * the new serial ID with DeviceIPMonitor. Updates are written only for rows with a known serial
 * ID, and are limited by both that ID and the site ID.
 */
package com.calvodex.ela.server.common.network.node.cache;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.executors.queue.priority.Priority;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.CacheStatusContainer;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logsource.device.monitors.DeviceIPMonitor;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELANodeCacheHandler {
	
	
	/**
	 * Builds the description of the machine this server runs on; the primary host name is used
	 * both as name and display name.
	 */
	public static NetworkNodeInfo getLocalDeviceInfo(){
		InetAddress localDevice = InetAddressHandler.getLocalHost();
		NetworkNodeInfo info = new NetworkNodeInfo();
		info.setDeviceOS(ServerDetailsBean.getInstance().getSystemOS());
		info.setName(localDevice.getHostName());
		info.setDisplayname(localDevice.getHostName());
		info.setFqdn(localDevice.getCanonicalHostName());
		info.setIpaddress(localDevice.getHostAddress());
		List<String> availableAddress = new ArrayList<String>();
		try{
			List<InetAddress> alladdress = InetAddressHandler.getAllLocalIPAddress();
			for(InetAddress address : alladdress){
				// Loopback addresses are skipped. If listing the addresses fails, the error is
				// printed and the node is still returned with its primary address.
				if(!address.isLoopbackAddress()){
					availableAddress.add(address.getHostAddress());
				}
			}
		}catch (Exception exp) {
			exp.printStackTrace();
		}
		// An empty address list is stored as null, so callers and createNewRecord treat it as "no
		// extra addresses" rather than as an empty list.
		info.setAvailableIPAddress(availableAddress.size()>0 ? availableAddress : null);
		return info;
	}
	
	
	public static NetworkNodeInfo findNetworkNodeInfo(NetworkNodeInfo info) throws Exception{
		DataObject exitsing  = getNetworkNodeInfoDO(info);
		NetworkNodeInfo newInfo = null;
		if(exitsing != null && exitsing.containsTable("ELANetworkNodeInfo")){
			// A matching row was found, so its REFERENCE_HIT is raised and saved first, and the
			// returned object is built from that row.
			newInfo = updateRefCountAndGETinfo(exitsing,true);
			Row row = exitsing.getFirstRow("ELANetworkNodeInfo");
			boolean  isUpdateNeeded = false;
			// A non-empty OS on the input always replaces the stored OS.
			if(info.getDeviceOS() != null && !info.getDeviceOS().isEmpty()){
				isUpdateNeeded = true;
				newInfo.setDeviceOS(info.getDeviceOS());
				row.set("OS",info.getDeviceOS());
			}
			// Domain and workgroup are filled in only when the stored row has neither. The
			// returned object was built before this step and keeps the values it was read with.
			if(row.get("DOMAIN_ID") == null && row.get("WORKGROUP_ID") == null){
				isUpdateNeeded = true;
				row.set("DOMAIN_ID",info.getDomainID());
				row.set("WORKGROUP_ID",info.getWorkgroupID());
			}
			if(isUpdateNeeded){
				exitsing.updateRow(row);
				PersistenceDBUtil.getPersistence().update(exitsing);
			}
		}else{
			newInfo = createNetworkNodeInfo(info);
		}
		return newInfo;
	}
	
	
	public static NetworkNodeInfo createNetworkNodeInfo(NetworkNodeInfo info) throws Exception{
		// The row is inserted first so that the serial ID handed to the IP monitor is the one the
		// database generated.
		NetworkNodeInfo newInfo = createNewRecord(info);
		DeviceIPMonitor.getInstance().add(newInfo.getSerialID(), Priority.HIGH);
		return newInfo;
	}
	
	
	public static NetworkNodeInfo updateNetworkNodeInfo(NetworkNodeInfo info, boolean isCompleteUpdate) throws Exception{
		// Without a serial ID there is no row to target, so the input is returned unchanged and
		// nothing is written.
		if(info != null && info.getSerialID() != null){
			return updateExistingRecord(info,isCompleteUpdate);
		}
		return info;
	}
	
	
	public static NetworkNodeInfo updateNetworkNodeInfo(NetworkNodeInfo info) throws Exception{
		return updateNetworkNodeInfo(info, false);
	}
	
	public static NetworkNodeInfo getNetworkNodeInfo(Long deviceCacheID) throws DataAccessException{
		// The list holds at most one entry for a single ID; an empty list yields null.
		List<NetworkNodeInfo>  deviceIdentityInfo = getNetworkNodeInfo_(deviceCacheID);
		if(deviceIdentityInfo != null && !deviceIdentityInfo.isEmpty()) {
			return deviceIdentityInfo.get(0);
		}
		return null;
	}
	
	public static List<NetworkNodeInfo> getNetworkNodeInfo(List<Long> dnsID) throws DataAccessException{
		return getNetworkNodeInfo_(dnsID.toArray(new Long[dnsID.size()]));
	}
	
	public static NetworkNodeInfo getNetworkNodeInfo(String name) throws DataAccessException{
		return getNetworkNodeInfo(null,null,name);
	}
	
	public static NetworkNodeInfo getNetworkNodeInfo(JSONObject json) throws DataAccessException, JSONException{
		NetworkNodeInfo info = new NetworkNodeInfo();
		// SITE_ID is read only when present and non-null; otherwise the site already set on the
		// new object is kept.
		info.setSerialID(json.isNull("NODE_INFO_ID") ? null : json.getLong("NODE_INFO_ID"));
		info.setSiteID(json.isNull("SITE_ID") ? info.getSiteID() :json.optString("SITE_ID",null));
		info.setVendor(json.optString("VENDOR",null));
		String name = json.optString("NAME",null);
		// PRE_DNS_VERIFICATION defaults to true. In that case the name is resolved first, and a
		// resolved address supplies the name, IP and FQDN.
		if(json.optBoolean("PRE_DNS_VERIFICATION", true)) {
			InetAddress inetAddress = DeviceUtil.normalizeHost(name);
			if(inetAddress == null) {
				// Resolution returned nothing, so the short name is taken from the FQDN form of
				// the given name, and FQDN and IP fall back to the raw name when absent. For
				// example, NAME "host1" with no FQDN or IPADDRESS gets FQDN "host1" and IP
				// "host1".
				info.setName(InetAddressHandler.getNameFromFQDN(name));
				info.setFqdn(json.optString("FQDN",name));
				// IPADDRESS may be a JSON array, which fills the list of available addresses, or a
				// single string, which sets the one IP address.
				if(json.optJSONArray("IPADDRESS") instanceof JSONArray) {
					info.setAvailableIPAddress(Arrays.asList(JSONUtil.toStringArray(json.optJSONArray("IPADDRESS"))));
				}else {
					info.setIpaddress(json.optString("IPADDRESS",name));
				}
			}else {
				info.setName(inetAddress.getHostName());
				info.setIpaddress(inetAddress.getHostAddress());
				info.setFqdn(inetAddress.getCanonicalHostName());
			}
		}else {
			info.setName(name);
			info.setFqdn(json.optString("FQDN",name));
			if(json.optJSONArray("IPADDRESS") instanceof JSONArray) {
				info.setAvailableIPAddress(Arrays.asList(JSONUtil.toStringArray(json.optJSONArray("IPADDRESS"))));
			}else {
				info.setIpaddress(json.optString("IPADDRESS",name));
			}
		}
		
	
		// The display name defaults to the name chosen above, so it must be set after the name
		// branches.
		info.setDisplayname(json.optString("DISPLAYNAME",info.getName()));
		info.setDeviceOS(json.optString("OS",null));
		info.setRefeshEnabled(json.optBoolean("REFRESH_ENABLED", true));
		info.setDomainID(json.isNull("DOMAIN_ID") ? null : json.getLong("DOMAIN_ID"));
		info.setWorkgroupID(json.isNull("WORKGROUP_ID") ? null : json.getLong("WORKGROUP_ID"));
		
		return info;
	}
	
	public static NetworkNodeInfo getNetworkNodeInfo(Long domainID, Long workgrpID, String name) throws DataAccessException{
		NetworkNodeInfo info = new NetworkNodeInfo();
		info.setDomainID(domainID);
		info.setWorkgroupID(workgrpID);
		info.setName(name);
		return getNetworkNodeInfo(info);
	}
	
	public static NetworkNodeInfo getNetworkNodeInfo(String siteID, String name) throws DataAccessException{
		NetworkNodeInfo info = new NetworkNodeInfo();
		info.setSiteID(siteID);
		info.setName(name);
		return getNetworkNodeInfo(info);
	}
	
	
	public static NetworkNodeInfo getNetworkNodeInfo(NetworkNodeInfo info) throws DataAccessException {
		return getNetworkNodeInfoFromDO(getNetworkNodeInfoDO(info));
	}
	
	public static DataObject getNetworkNodeInfoDO(NetworkNodeInfo info) throws DataAccessException{
		// The row matches if its NAME, IPADDRESS or FQDN equals any identifier given. A single IP
		// address takes precedence over the list of available addresses.
		Criteria nameCriteria = getNamingCriteria(info.getName());
		if(info.getIpaddress() != null || info.getAvailableIPAddress() != null) {
			if(info.getIpaddress() != null) {
				nameCriteria = nameCriteria.or(getNamingCriteria(info.getIpaddress()));
			}else if(info.getAvailableIPAddress() != null) {
				nameCriteria = nameCriteria.or(getNamingCriteria(info.getAvailableIPAddress().toArray(new String[0])));
			}
		}
		if(info.getFqdn() != null) {
			nameCriteria = nameCriteria.or(getNamingCriteria(info.getFqdn()));
		}
		// The site always has to match. The site criterion is marked so that null values take part
		// in the comparison.
		Criteria criteria = getRegionCriteria(info);
		criteria.treatNullAsValue(true);
		// A domain takes precedence over a workgroup. The row matches on the same domain or on no
		// domain, so domain ID 5 matches rows with DOMAIN_ID 5 or null.
		if(info.getDomainID() != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), info.getDomainID(), QueryConstants.EQUAL).or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), null, QueryConstants.EQUAL)));
		}else if(info.getWorkgroupID() != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), info.getWorkgroupID(), QueryConstants.EQUAL).or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), null, QueryConstants.EQUAL)));
		}
		return PersistenceDBUtil.getPersistence().get("ELANetworkNodeInfo", criteria.and(nameCriteria));
	}
	
	public static NetworkNodeInfo getNetworkNodeInfoRecord(Long deviceCacheID, DataObject dobj) throws DataAccessException{
		Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), deviceCacheID, QueryConstants.EQUAL);
		// Picks the row with this serial ID out of an already fetched DataObject, with no new
		// query.
		return getNetworkNodeInfoRecord(dobj.getRow("ELANetworkNodeInfo",criteria));
	}
	
	public static NetworkNodeInfo getNetworkNodeInfoRecord(Row dnsRow){
		NetworkNodeInfo info = new NetworkNodeInfo();
		info.setSerialID((Long)dnsRow.get("NODE_INFO_ID"));
		info.setSiteID((String)dnsRow.get("SITE_ID"));
		info.setVendor((String)dnsRow.get("VENDOR"));
		info.setDomainID((Long)dnsRow.get("DOMAIN_ID"));
		info.setWorkgroupID((Long)dnsRow.get("WORKGROUP_ID"));
		info.setFqdn((String)dnsRow.get("FQDN"));
		info.setIpaddress((String)dnsRow.get("IPADDRESS"));
		info.setDeviceOS((String)dnsRow.get("OS"));
		info.setName((String)dnsRow.get("NAME"));
		info.setDisplayname((String)dnsRow.get("DISPLAYNAME"));
		info.setRefHitCount((Long)dnsRow.get("REFERENCE_HIT"));
		info.setRefeshEnabled((Boolean)dnsRow.get("IS_REFRESHENABLED"));
		// STATUS is stored as an integer and turned into a NodeStatus value here.
		info.setStatus(CacheStatusContainer.NodeStatus.getStatus((Integer)dnsRow.get("STATUS")));
		return info;
	}
	
	private static NetworkNodeInfo createNewRecord(NetworkNodeInfo info) throws Exception{
		Row row = new Row("ELANetworkNodeInfo");
		row.set("SITE_ID", info.getSiteID());
		row.set("VENDOR", info.getVendor());
		row.set("DOMAIN_ID", info.getDomainID());
		row.set("WORKGROUP_ID", info.getWorkgroupID());
		row.set("NAME", info.getName());
		// Missing FQDN and display name both fall back to the name.
		row.set("FQDN", info.getFqdn() != null ? info.getFqdn() : info.getName());
		row.set("DISPLAYNAME", info.getDisplayname()!= null ? info.getDisplayname() : info.getName());
		row.set("IPADDRESS", info.getIpaddress()!= null ? info.getIpaddress() : info.getAvailableIPAddress()!= null && !info.getAvailableIPAddress().isEmpty() ? info.getAvailableIPAddress().get(0)  : info.getName());
		row.set("OS", info.getDeviceOS());
		row.set("IS_REFRESHENABLED", info.isRefeshEnabled());
		// A new row starts with one reference, and findNetworkNodeInfo raises it on each later
		// match.
		row.set("REFERENCE_HIT", 1l);
		DataObject dobj = DBUtil.createNewRowGETDO(row);
		// The node is re-read from the DataObject returned by the insert so that it carries the
		// generated NODE_INFO_ID.
		NetworkNodeInfo newDetails  = getNetworkNodeInfoFromDO(dobj);
		newDetails.setNewRecord(true);
		return newDetails;
	}
	
	private static NetworkNodeInfo updateExistingRecord(NetworkNodeInfo info, boolean isCompleteUpdate) throws Exception{
		Map<String, Object> data = new HashMap<String, Object>();
		Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), info.getSerialID(), QueryConstants.EQUAL);
		// Limiting the update by site as well as ID means that a serial ID paired with another
		// site's ID updates no row.
		criteria = criteria.and(getRegionCriteria(info));
		// Only non-null fields are written, so a partial object cannot blank out stored values.
		if(info.getDisplayname()!= null){
			data.put("DISPLAYNAME", info.getDisplayname());
		}
		if(info.getIpaddress() != null){
			data.put("IPADDRESS", info.getIpaddress());
		}
		if(info.getDeviceOS() != null){
			data.put("OS", info.getDeviceOS());
		}
		// Name and FQDN are identity fields used in lookups; they are changed only on a complete
		// update and only when not empty.
		if(isCompleteUpdate) {
			if(!Strings.isNullOrEmpty(info.getName())){
				data.put("NAME", info.getName());
			}
			if(!Strings.isNullOrEmpty(info.getFqdn())){
				data.put("FQDN", info.getFqdn());
			}
		}
		// The refresh flag is always written, because a primitive boolean has no "not set" state.
		data.put("IS_REFRESHENABLED", info.isRefeshEnabled());
		DataBaseReqestProcessor.executeUpdateQuery("ELANetworkNodeInfo", data, criteria);
		// The input object is returned as it is, not re-read, so it does not show columns that
		// were not updated.
		return info;
	}
	
	private static NetworkNodeInfo updateRefCountAndGETinfo(DataObject exitsing, boolean flag) throws DataAccessException {
		Row row = exitsing.getFirstRow("ELANetworkNodeInfo");
		// REFERENCE_HIT must be non-null, because the increment unboxes it. For example, a stored
		// count of 4 becomes 5 before the row is saved.
		Long count = (Long)row.get("REFERENCE_HIT");
		row.set("REFERENCE_HIT", ++count);
		exitsing.updateRow(row);
		DBUtil.updateDataObject(exitsing);
		return getNetworkNodeInfoFromDO(exitsing);
	}
	
	public static NetworkNodeInfo getNetworkNodeInfoFromDO(DataObject dobj) throws DataAccessException{
		// Only the first row is converted; null means the query found no row.
		if(dobj.containsTable("ELANetworkNodeInfo")){
			return getNetworkNodeInfoRecord(dobj.getFirstRow("ELANetworkNodeInfo"));
		}else{
			return null;
		}
	}
	
	private static Criteria getNamingCriteria(String name) {
		// The same value is compared against all three identity columns because a caller's
		// identifier may be stored as a name, an IP or an FQDN.
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), name, QueryConstants.EQUAL);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), name, QueryConstants.EQUAL));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), name, QueryConstants.EQUAL));
		return nameCriteria;
	}
	
	private static Criteria getNamingCriteria(String[] ipaddress) {
		// This is the list form of the naming match: a row matches if any of its three identity
		// columns is in the given array.
		Criteria nameCriteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), ipaddress, QueryConstants.IN);
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), ipaddress, QueryConstants.IN));
		nameCriteria = nameCriteria.or(new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), ipaddress, QueryConstants.IN));
		return nameCriteria;
	}
	
	private static List<NetworkNodeInfo> getNetworkNodeInfo_(Long... dnsID) throws DataAccessException{
		List<NetworkNodeInfo> dnsInfo = new ArrayList<NetworkNodeInfo>(dnsID.length);
		// All IDs are fetched in one IN query; IDs with no row are simply absent, and no match
		// gives an empty list.
		Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), dnsID, QueryConstants.IN);
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ELANetworkNodeInfo", criteria);
		Iterator<?> itr = dobj.getRows("ELANetworkNodeInfo");
		while(itr.hasNext()){
			dnsInfo.add(getNetworkNodeInfoRecord((Row)itr.next()));
		}
		return dnsInfo;
	}
	
	private static Criteria getRegionCriteria(NetworkNodeInfo info) {
		// The site is the only region key used both for lookups and for updates.
		Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "SITE_ID"), info.getSiteID(), QueryConstants.EQUAL);
		return criteria;
	}


	/**
	 * Refreshes the node's IP address and fills in a missing FQDN from the given address.
	 */
	public static void checkAndChangeNodeStatus(NetworkNodeInfo deviceInfo, InetAddress addr) {
		// The IP address is refreshed only when one is already set, while the FQDN is filled in
		// only when it is missing. The object is changed in memory and nothing is saved here.
		if(deviceInfo.getIpaddress() != null) {
			deviceInfo.setIpaddress(addr.getHostAddress());
		}
		if(deviceInfo.getFqdn() == null) {
			deviceInfo.setFqdn(addr.getCanonicalHostName());
		}
	}
	
}
