/*
 * Looks up one monitored host by its HostDetails HOST_ID and returns its details as a flat
 * JSONObject. It joins the network node, host and host detail tables and selects either a fixed
 * default column set or the caller's columns. It then adjusts the device type, adds encoding and
 * time zone lists, and resolves credential user names. Finally it copies every row column into the
 * result. A missing host raises a status code instead of returning an empty object.
 */
package com.calvodex.ela.server.logsource.device.clientapi;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.importlog.ImportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONObject;

public class DeviceDataSource {
	
	/**
	 * Passing null for columnArrayList selects the full default set. A caller-supplied list must
	 * still contain HostDetails.TYPE, because its value is read with toString() below.
	 */
	public static JSONObject getDeviceDetails(Long deviceID, ArrayList<Column> columnArrayList) throws Exception {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
		selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));

		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceID, QueryConstants.EQUAL);

		selectQuery.setCriteria(criteria);
		// The four key columns are always selected, whichever column set follows.
		ArrayList<Column> columnList = new ArrayList<Column>();
		columnList.add(Column.getColumn("HostDetails", "HOST_ID"));
		columnList.add(Column.getColumn("Hosts", "HOST_ID", "HOST_ID_1"));
		columnList.add(Column.getColumn("Hosts", "NODE_INFO_ID"));
		columnList.add(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID", "NODE_INFO_ID_1"));

		if (columnArrayList == null) {
			columnList.add(Column.getColumn("HostDetails", "TYPE"));
	
			columnList.add(Column.getColumn("ELANetworkNodeInfo", "NAME"));
			columnList.add(Column.getColumn("ELANetworkNodeInfo", "DISPLAYNAME"));
			columnList.add(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"));
			columnList.add(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"));
			columnList.add(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"));
			
			columnList.add(Column.getColumn("Hosts", "DISPLAY_NAME"));

			columnList.add(Column.getColumn("HostDetails", "CREDENTIAL_ID"));
			columnList.add(Column.getColumn("HostDetails", "MON_INTERVAL"));
			columnList.add(Column.getColumn("HostDetails", "SYSLOG_PORT"));
			columnList.add(Column.getColumn("HostDetails", "IMAGE"));
			columnList.add(Column.getColumn("HostDetails", "ENABLESSL"));
			columnList.add(Column.getColumn("HostDetails", "ISINHERITED"));
			columnList.add(Column.getColumn("HostDetails", "ENCODING"));
			columnList.add(Column.getColumn("HostDetails", "TIMEZONE"));
			
		} else {
			columnList.addAll(columnArrayList);
		}
		
		// Sorting on HOST_ID gives a fixed order for the single row requested from offset 0 below.
		selectQuery.addSortColumn(new SortColumn(Column.getColumn("HostDetails", "HOST_ID"), true));
		selectQuery.addSelectColumns(columnList);

		LinkedList<HashMap<Column, Object>> result = DefaultDataSource.getRows(selectQuery, 0, 1);
		JSONObject deviceDetails = new JSONObject();
		if (result.size() > 0) {

			HashMap<Column, Object> hashMap = result.getFirst();
			Column type_colName = Column.getColumn("HostDetails", "TYPE");
			// category keeps the original type even after TYPE is overwritten below, so the later
			// checks still see, for example, EXTENDED_APPL_WINDOWS rather than the generic unknown
			// category.
			DeviceCategory category = DeviceCategory.getCategory(hashMap.get(type_colName).toString());
			Object domainID = hashMap.get(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"));
			Object workgroupID = hashMap.get(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"));
			Object credetialID = hashMap.get(Column.getColumn("HostDetails", "CREDENTIAL_ID"));

			// Unknown types and both extended application types are all reported to the client
			// under the single UNKNOWNCATEGORY name.
			if (category == DeviceCategory.UNKNOWN || category == DeviceCategory.EXTENDED_APPL_SYSLOG || category == DeviceCategory.EXTENDED_APPL_WINDOWS) {
				hashMap.put(type_colName, DeviceCategory.UNKNOWNCATEGORY.getCategoryName());
			}

			// Windows extended application devices get no encoding or time zone data. Every other
			// category gets the full option lists plus its own current values.
			if (category != DeviceCategory.EXTENDED_APPL_WINDOWS) {
				deviceDetails.put("SUPPORTED_ENCODINGS", ImportUtils.getAllSupportedFileEncodings());
				deviceDetails.put("TIME_ZONE_LIST", TimeZoneUtil.getTimeZoneListJsonArray());

				deviceDetails.put("ENCODING", hashMap.get(Column.getColumn("HostDetails", "ENCODING")));
				deviceDetails.put("TIMEZONE", hashMap.get(Column.getColumn("HostDetails", "TIMEZONE")));
			}

			// Credential lookup failures are printed and swallowed, so the device details are
			// still returned, only without the credential keys that were not yet written.
			try { 
				if (credetialID != null) {
					HostCredential crd = HostCredentialHandler.getELACredential((Long) credetialID);
					crd.resolveDomainAndUserName();
					// The user name is stored in the row map rather than in deviceDetails, so the
					// copy loop below emits it under the key USERNAME.
					hashMap.put(Column.getColumn("ELACredentials", "USERNAME"), crd.getUserNameWithDomain());
					
					deviceDetails.put("IS_DEFAULT_AUTHENTICATION", Boolean.TRUE);
				} else {
					deviceDetails.put("IS_DEFAULT_AUTHENTICATION", Boolean.FALSE);
				}

				// Domain and workgroup credentials are not resolved for AS400 devices
				if (category != DeviceCategory.AS400) {
					// A domain ID takes precedence: workgroup credentials are only read when the
					// device has no domain.
					if (domainID != null) {
						HostCredential crd = HostCredentialHandler.getCredentialFromDomainID((Long) domainID);
						crd.resolveDomainAndUserName();
						deviceDetails.put("DOMAIN_DETAILS", new JSONObject().put("USER_NAME", crd.getUserName()));
					} else if (workgroupID != null) {
						HostCredential crd = HostCredentialHandler.getCredentialFromWrkGrupID((Long) workgroupID);
						crd.resolveDomainAndUserName();
						deviceDetails.put("WORKGROUP_DETAILS", new JSONObject().put("USER_NAME", crd.getUserName()));
					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}

			// Keys are bare column names without table names, so row values are written last and
			// replace any earlier key with the same name.
			Set<Column> keySet = hashMap.keySet();
			for (Column column : keySet) {
				deviceDetails.put(column.getColumnName(), hashMap.get(column));
			}
			return deviceDetails;
		} else {
			// Reached when no host has the given ID.
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND);
		}
	}

}
