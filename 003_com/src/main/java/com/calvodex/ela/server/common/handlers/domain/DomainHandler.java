package com.calvodex.ela.server.common.handlers.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

/**
 * The Windows domains the server collects from: their configuration (ADSDomainConfiguration, with
 * domain controllers and credential), the discovery of their objects, and its status.
 */
public class DomainHandler {

	private static final Logger LOGGER = Logger.getLogger(DomainHandler.class.getName());
	private static final String DOMAINS = ADSDomainHandler.tableName;
	private static final String CONTROLLERS = "ADSDomainControllers"; //No I18N
	private static final String[] DISCOVERED_TABLES = { "ELADomainComputerDetails", "ELAOuContainerGeneralDetails", "ELADomainUserDetails", "ELADomainGroupDetails" }; //No I18N

	/**
	 * The id of the domain known by that (DNS, flat or full) name; an unknown domain fails with
	 * INVALID_DOMAIN.
	 */
	public static Long getDomainID(String domainName) throws BaseStatusCode {
		JSONObject domain = ADSDomainHandler.getDomainDetails(domainName);
		if (!domain.has("DOMAIN_ID")) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DOMAIN);
		}
		return domain.getLong("DOMAIN_ID");
	}

	public static JSONObject getDomainDetailsJSON(Long domainID) throws BaseStatusCode {
		JSONObject domain = ADSDomainHandler.getDomainDetailsFromID(domainID);
		if (!domain.has("DOMAIN_ID")) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DOMAIN);
		}
		return domain;
	}

	public static String getDomainName(Long domainID) throws BaseStatusCode {
		return getDomainDetailsJSON(domainID).getString("DOMAIN_NAME");
	}

	/**
	 * The domain's settings as properties: its names, DC_LIST (comma separated) and, when it has a
	 * credential, USERNAME, PASSWORD and the credential's DOMAIN_NAME.
	 */
	public static Properties getConfiguredValues(Long domainID) throws BaseStatusCode {
		JSONObject domain = getDomainDetailsJSON(domainID);
		Properties properties = new Properties();
		for (String key : domain.keySet()) {
			if (!domain.isNull(key)) {
				properties.setProperty(key, String.valueOf(domain.get(key)));
			}
		}
		properties.setProperty("DC_LIST", String.join(",", ADSDomainHandler.getDCList(domain.getString("DOMAIN_NAME")))); //No I18N
		if (!domain.isNull("CREDENTIAL_ID")) {
			JSONObject credential = ADSDomainHandler.getCredential(domain.getLong("CREDENTIAL_ID"));
			if (credential.has("USER_NAME")) {
				properties.setProperty("USERNAME", credential.getString("USER_NAME")); //No I18N
				properties.setProperty("PASSWORD", credential.optString("PASSWORD", "")); //No I18N
			}
		}
		return properties;
	}

	/**
	 * Adds the domain with its domain controllers and credential, and starts the discovery of its
	 * computers. Returns the stored domain.
	 */
	public static JSONObject addDomain(String domainName, ArrayList<String> dcList, HostCredential credential) throws Exception {
		if (ADSDomainHandler.getDomainDetails(domainName).has("DOMAIN_ID")) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
		}
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject dataObject = new WritableDataObject();
		Row domain = new Row(DOMAINS);
		String dnsName = domainName.toLowerCase(Locale.ENGLISH);
		domain.set("DOMAIN_NAME", dnsName);
		domain.set("DOMAIN_DNS_NAME", dnsName);
		domain.set("DOMAIN_FLAT_NAME", dnsName.split("\\.")[0].toUpperCase(Locale.ENGLISH));
		domain.set("DEFAULT_NAMING_CONTEXT", "DC=" + String.join(",DC=", dnsName.split("\\."))); //No I18N
		domain.set("CREDENTIAL_ID", addCredential(dataObject, credential, dnsName));
		dataObject.addRow(domain);
		addControllers(dataObject, domain.get("DOMAIN_ID"), dcList);
		persistence.add(dataObject);
		JSONObject details = getDomainDetailsJSON(((Number) domain.get("DOMAIN_ID")).longValue());
		DiscoveryHandler.startWindowsObjectDiscovery(details, true, true, DiscoveryChangesConstant.ObjectType.COMPUTER, 1);
		return details;
	}

	/**
	 * Replaces the domain's controllers and credential.
	 */
	public static void updateDomain(String domainName, ArrayList<String> dcList, HostCredential credential) throws Exception {
		Long domainID = getDomainID(domainName);
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject dataObject = persistence.get(DOMAINS, new Criteria(Column.getColumn(DOMAINS, "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		Row domain = dataObject.getFirstRow(DOMAINS);
		persistence.delete(new Criteria(Column.getColumn(CONTROLLERS, "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		Object oldCredential = domain.get("CREDENTIAL_ID");
		domain.set("CREDENTIAL_ID", addCredential(dataObject, credential, (String) domain.get("DOMAIN_NAME")));
		dataObject.updateRow(domain);
		addControllers(dataObject, domainID, dcList);
		persistence.update(dataObject);
		if (oldCredential != null && !oldCredential.equals(domain.get("CREDENTIAL_ID"))) {
			persistence.delete(new Criteria(Column.getColumn(ADSDomainHandler.credentialsTableName, "CREDENTIAL_ID"), oldCredential, QueryConstants.EQUAL));
		}
	}

	private static Object addCredential(DataObject dataObject, HostCredential credential, String domainName) throws DataAccessException {
		if (credential == null || credential.getUserName() == null || credential.getUserName().isEmpty()) {
			return null;
		}
		Row row = new Row(ADSDomainHandler.credentialsTableName);
		row.set("DOMAIN_NAME", credential.getDomain() != null ? credential.getDomain() : domainName);
		row.set("USER_NAME", credential.getUserName());
		row.set("PASSWORD", credential.getPassword());
		dataObject.addRow(row);
		return row.get("CREDENTIAL_ID");
	}

	private static void addControllers(DataObject dataObject, Object domainID, List<String> dcList) throws DataAccessException {
		for (String dc : dcList) {
			Row row = new Row(CONTROLLERS);
			row.set("DOMAIN_ID", domainID);
			row.set("DC_NAME", dc);
			dataObject.addRow(row);
		}
	}

	/**
	 * Removes the domain, its controllers, credential and discovered objects.
	 */
	public static void deleteDomain(Long domainID) throws DataAccessException {
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject dataObject = persistence.get(DOMAINS, new Criteria(Column.getColumn(DOMAINS, "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		Object credential = dataObject.getFirstValue(DOMAINS, "CREDENTIAL_ID");
		for (String table : DISCOVERED_TABLES) {
			persistence.delete(new Criteria(Column.getColumn(table, "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		}
		persistence.delete(new Criteria(Column.getColumn(CONTROLLERS, "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		persistence.delete(new Criteria(Column.getColumn(DOMAINS, "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		if (credential != null) {
			persistence.delete(new Criteria(Column.getColumn(ADSDomainHandler.credentialsTableName, "CREDENTIAL_ID"), credential, QueryConstants.EQUAL));
		}
		LOGGER.log(Level.INFO, "Domain {0} deleted", domainID); //No I18N
	}

	/**
	 * Discovers the domain's objects of the category again (3 computers, 7 OUs and containers,
	 * 101 users, 102 groups), replacing those found before.
	 */
	public static void reloadDomainObjects(JSONObject domainDetails, int categoryFlag, boolean isThreaded) throws Exception {
		DiscoveryHandler.startWindowsObjectDiscovery(domainDetails, isThreaded, true, categoryFlag, 1);
	}

	/**
	 * The status of the domain's last discovery of the kind: STATUS_FLAG (true while running),
	 * STATUS_CODE and STATUS_MESSAGE in the locale; null when it was never discovered.
	 */
	public static JSONObject getObjectsDiscoveryStatus(int discoveryType, int discoveryOption, long domainID, Locale locale) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELADiscoveryStatus", "DEVICE_ID"), domainID, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("ELADiscoveryStatus", "DISCOVERY_TYPE"), discoveryType, QueryConstants.EQUAL))
				.and(new Criteria(Column.getColumn("ELADiscoveryStatus", "DISCOVERY_OPTION"), discoveryOption, QueryConstants.EQUAL));
		Row row = PersistenceDBUtil.getPersistenceLite().get("ELADiscoveryStatus", criteria).getFirstRow("ELADiscoveryStatus");
		if (row == null) {
			return null;
		}
		JSONObject status = new JSONObject();
		status.put("STATUS_FLAG", Boolean.TRUE.equals(row.get("STATUS_FLAG")));
		status.put("STATUS_CODE", row.get("STATUS_CODE"));
		Object message = row.get("STATUS_MESSAGE");
		status.put("STATUS_MESSAGE", message == null ? JSONObject.NULL : BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS, message.toString()).resolveDisplayText(locale).getDisplayText());
		return status;
	}

	/**
	 * The discovered computers of the domain with the given object GUIDs.
	 */
	public static DataObject getDomainDiscoveredDevicesDO(String[] objectGUIDs, Long domainID) throws DataAccessException {
		String table = DiscoveryChangesConstant.DomainComputerDetails.DOMAIN_COMPUTER_DETAILS;
		Criteria criteria = new Criteria(Column.getColumn(table, DiscoveryChangesConstant.DomainDiscoveryProperties.DOMAIN_ID), domainID, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(table, DiscoveryChangesConstant.DomainDiscoveryProperties.OBJECT_GUID), objectGUIDs, QueryConstants.IN));
		return PersistenceDBUtil.getPersistence().get(table, criteria);
	}
}
