package com.calvodex.ela.server.common.database.actions;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.discovery.DiscoveryParameters;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

/**
 * Common database requests: column updates on the rows a criteria matches, and the attributes
 * and columns a Windows object discovery reads and stores.
 */
public class DataBaseReqestProcessor {

	/**
	 * Sets one column. A false flag runs the update without the persistence layer's listeners
	 * (the lite persistence); no flag or true uses the full one.
	 */
	public static void executeUpdateQuery(String tableName, String columnName, Object value, Criteria criteria, boolean... flag) throws DataAccessException {
		UpdateQuery query = new UpdateQueryImpl(tableName);
		query.setUpdateColumn(columnName, value);
		query.setCriteria(criteria);
		update(query, flag);
	}

	/**
	 * Sets every column of the map to its value.
	 */
	public static void executeUpdateQuery(String tableName, Map<String, Object> details, Criteria criteria, boolean... flag) throws DataAccessException {
		if (details == null || details.isEmpty()) {
			return;
		}
		UpdateQuery query = new UpdateQueryImpl(tableName);
		for (Map.Entry<String, Object> entry : details.entrySet()) {
			query.setUpdateColumn(entry.getKey(), entry.getValue());
		}
		query.setCriteria(criteria);
		update(query, flag);
	}

	private static void update(UpdateQuery query, boolean... flag) throws DataAccessException {
		if (flag != null && flag.length > 0 && !flag[0]) {
			PersistenceDBUtil.getPersistenceLite().update(query);
		} else {
			PersistenceDBUtil.getPersistence().update(query);
		}
	}

	/**
	 * Fills in the LDAP attributes read for the object type and the columns, in dump-file order,
	 * that the discovered values are stored in, plus the connection details of the domain or
	 * workgroup. Unknown types fail with 7428.
	 */
	public static void initializeWindowsAttributes(String objectType, JSONObject details, DiscoveryParameters parameters) throws JSONException, BaseStatusCode {
		switch (objectType) {
		case "WINDOWS_COMPUTERS": //No I18N
			parameters.setAttributes(Arrays.asList("objectGUID", "objectSid", "name", "dNSHostName", "distinguishedName", "operatingSystem", "userAccountControl", "whenChanged", "whenCreated")); //No I18N
			parameters.setColumnOrder(Arrays.asList("OBJECT_GUID", "OBJECT_SID", "NAME", "DNS_NAME", "DISTINGUISHEDNAME", "OPERATINGSYSTEM", "USERACCOUNTCONTROL", "whenChanged", "whenCreated", "DOMAIN_ID")); //No I18N
			break;
		case "WINDOWS_CONTAINERS": //No I18N
			parameters.setAttributes(Arrays.asList("objectGUID", "name", "distinguishedName", "objectClass", "whenChanged", "whenCreated")); //No I18N
			parameters.setColumnOrder(Arrays.asList("OBJECT_GUID", "NAME", "DISTINGUISHEDNAME", "OBJECT_CLASS", "whenChanged", "whenCreated", "DOMAIN_ID")); //No I18N
			break;
		case "WINDOWS_DOMAIN_USERS": //No I18N
			parameters.setAttributes(Arrays.asList("objectGUID", "objectSid", "sAMAccountName", "displayName", "mail", "distinguishedName", "userAccountControl", "whenChanged", "whenCreated")); //No I18N
			parameters.setColumnOrder(Arrays.asList("OBJECT_GUID", "OBJECT_SID", "NAME", "DISPLAY_NAME", "EMAIL_ID", "DISTINGUISHEDNAME", "USERACCOUNTCONTROL", "whenChanged", "whenCreated", "DOMAIN_ID")); //No I18N
			break;
		case "WINDOWS_DOMAIN_GROUPS": //No I18N
			parameters.setAttributes(Arrays.asList("objectGUID", "objectSid", "sAMAccountName", "distinguishedName", "groupType", "whenChanged", "whenCreated")); //No I18N
			parameters.setColumnOrder(Arrays.asList("OBJECT_GUID", "OBJECT_SID", "NAME", "DISTINGUISHEDNAME", "GROUP_TYPE", "whenChanged", "whenCreated", "DOMAIN_ID")); //No I18N
			break;
		case "WINDOWS_WORKGROUP_COMPUTERS": //No I18N
			parameters.setAttributes(Arrays.asList("Name", "IPAddress", "OperatingSystem")); //No I18N
			parameters.setColumnOrder(Arrays.asList("NAME", "IPADDRESS", "OPERATINGSYSTEM", "OS_TYPE", "WORKGROUP_ID")); //No I18N
			break;
		default:
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		parameters.setConnectionDetails(details);
	}
}
