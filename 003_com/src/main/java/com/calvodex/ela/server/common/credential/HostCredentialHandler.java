/*
 * Builds, loads and saves host login credentials (user name, password, domain, machine name) as
 * HostCredential objects. Credentials come from request JSON, from plain arguments, or from stored
 * records: rows in the ELACredentials table, or ADS credentials reached through a domain or
 * workgroup. The device lookups try the host's own credential ID first, then its domain, then its
 * workgroup. Saving goes through createNewCredentialEntry and updateCredentialEntry. The
 * isEncrypted flags decide whether the password is passed through unchanged or run through
 * CryptoUtil.
 */
package com.calvodex.ela.server.common.credential;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.handlers.workgroup.WorkgroupHandler;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HostCredentialHandler extends BaseCredentialHandler {
	
    /**
     * These fallback values take the place of null fields in addToMap, and they also fill every
     * field in getDefaultCredentials.
     */
    public static final String DEFAULT_USERNAME = "";
	public static final String DEFAULT_PASSWORD = "";
	public static final String DEFAULT_DOMAIN = "";
	
	/**
	 * If the domain record has a null CREDENTIAL_ID, an empty HostCredential is returned rather
	 * than null. This matters to getCredential, whose chain stops at the first non-null result.
	 */
	public static HostCredential getCredentialFromDomainID(Long domainID) throws JSONException {
		final JSONObject domainDetails = ADSDomainHandler.getDomainDetailsFromID(domainID);
		if(!domainDetails.isNull("CREDENTIAL_ID")) {
			return getADSCredential(domainDetails.getLong("CREDENTIAL_ID"), true);
		}
		return new HostCredential();
	}
	
	/**
	 * Workgroup details use the lower-case key credential_id. The lookup passes isDomain false, so
	 * the result carries no domain name.
	 */
	public static HostCredential getCredentialFromWrkGrupID(Long workgroupID) throws JSONException {
		final JSONObject workgroupDetails = WorkgroupHandler.getWorkGroupDetails(workgroupID);
		if(!workgroupDetails.isNull("credential_id")) {
			return getADSCredential(workgroupDetails.getLong("credential_id"), false);
		}
		return new HostCredential();
	}
	
	@Override
	public BaseCredential getCustomCredential(final JSONObject reqJsonObject) throws JSONException {
		final HostCredential instance = new HostCredential();
		// Only a value equal to "false", ignoring case, skips authentication; any other value, or
		// a missing key, goes on to read the fields. In that case the empty instance is returned
		// with nothing set.
		if(!reqJsonObject.isNull("IS_AUTH_REQUIRED") && reqJsonObject.optString("IS_AUTH_REQUIRED").equalsIgnoreCase("FALSE")) {
			return instance;
		}
		// Every field except PASSWORD passes through getValue and is trimmed, so " admin " becomes
		// "admin". The password is kept exactly as sent, including any spaces at either end.
		instance.setMachineName(getValue(reqJsonObject.optString("COMPUTER_NAME", null)));
		instance.setDomain(getValue(reqJsonObject.optString("DOMAIN_NAME", null)));
		instance.setPassword(reqJsonObject.optString("PASSWORD", null)); // No I18N
		instance.setUserName(getValue(reqJsonObject.optString("USERNAME", null)));
		return instance;
	}
	
	public static HostCredential getCustomCredential(final String deviceName, final String userName, final String password) {
		final HostCredential instance = new HostCredential();
		instance.setUserName(userName);
		// resolveDomainAndUserName runs as soon as the user name is set, before the password and
		// machine name are filled in.
		instance.resolveDomainAndUserName();
		instance.setPassword(password);
		instance.setMachineName(deviceName);
		return instance;
	}
	
	/**
	 * Preferrable to send computer name also
	 * 
	 * @param username
	 * @param password
	 * @param domain
	 * @param machineName
	 */
	public static HostCredential getCustomCredential(final String username, final String password, final String domain, final String machineName) {
		final HostCredential instance = new HostCredential();
		// The password is set only together with a non-empty user name. A null or empty user name
		// leaves both unset, whatever password was passed.
		if(isValidString(username)) {
			instance.setPassword(password);
			instance.setUserName(username);
		}
		if(isValidString(domain)) {
			instance.setDomain(domain);
		}
		if(isValidString(machineName)) {
			instance.setMachineName(machineName);
		}
		return instance;
	}
	
	/**
	 * When no credential is found for the ID, the instance comes back empty instead of null. The
	 * domain name is copied only when isDomain is true; workgroup callers pass false.
	 */
	public static HostCredential getADSCredential(final Long adsCredentialID, final boolean isDomain) throws JSONException {
		final JSONObject credential = ADSDomainHandler.getCredential(adsCredentialID);
		final HostCredential instance = new HostCredential();
		if (credential != null) {
			if (isDomain) {
				instance.setDomain(credential.optString("DOMAIN_NAME", null));
			}
			instance.setUserName(credential.optString("USER_NAME", null)); // No I18N
			instance.setPassword(credential.optString("PASSWORD", null)); // No I18N
		}
		return instance;
	}

	/**
	 * Overwrites all three fields, so a null argument clears that field on the instance.
	 */
	public static void setCredentialParameters(final HostCredential instance, String domain, String username, String password) {
		instance.setDomain(domain);
		instance.setUserName(username);
		instance.setPassword(password);
	}
		
	public static void deleteCredential(final Long[] cred) throws DataAccessException {
        Persistence persistenceInstance = PersistenceDBUtil.getPersistence();
        // The IN criteria removes every ELACredentials row whose CREDENTIAL_ID matches any element
        // of the array.
        persistenceInstance.delete(new Criteria(Column.getColumn("ELACredentials", "CREDENTIAL_ID"), cred, QueryConstants.IN)); // No I18N
    }
	
	public static HostCredential getELACredential(final Long credentialID) throws DataAccessException {
		return getELACredential(credentialID, true);
	}
	/**
	 * With isEncrypted true the stored PASSWORD is returned as held in the row. With false it is
	 * decrypted first. The one-argument overload uses true. If no row matches, an empty instance
	 * is returned.
	 */
	public static HostCredential getELACredential(final Long credentialID, final boolean isEncrypted) throws DataAccessException {
		final HostCredential instance = new HostCredential();
		final Row credential = getCredentailRow(credentialID);
		if (credential != null) {
			instance.setDomain((String) credential.get("DOMAIN_NAME")); // No I18N
			instance.setUserName((String) credential.get("USERNAME")); // No I18N
			if(!isEncrypted) {
				// The result of getInstance is discarded; only the call itself is made before
				// CryptoUtil is used.
				EnDecryptImplSingleton.getInstance();
				instance.setPassword(CryptoUtil.decrypt((String) credential.get("PASSWORD"))); // No I18N
			} else {
				instance.setPassword((String) credential.get("PASSWORD")); // No I18N
			}
		}
		return instance;
	}
	
	public static HostCredential findCredential(final DataObject dobj) throws DataAccessException, JSONException {
		// The domain table is checked first, so a DataObject holding both domain and workgroup
		// tables resolves to the domain credential, with its domain name.
		if(dobj.containsTable(ADSDomainHandler.tableName)) {
			return getADSCredential((Long) dobj.getFirstValue(ADSDomainHandler.tableName, "CREDENTIAL_ID"), true); // No I18N
		} else if(dobj.containsTable("ELAWorkgroupConfiguration")) {
			return getADSCredential((Long) dobj.getFirstValue("ELAWorkgroupConfiguration", "CREDENTIAL_ID"), false); // No I18N			
		}
		return new HostCredential();
	}
	
	
	/**
	 * Creates a new ELACredentials entry; the password is stored as given.
	 * @param cred
	 * @throws DataAccessException
	 */
	public static void createNewCredentialEntry(HostCredential cred) throws DataAccessException {
		// The domain and user name are resolved before saving. The entry is then stored with
		// isEncrypted true, so the password is written without further encryption.
		cred.resolveDomainAndUserName();
		final HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
		hostCredentialHandler.createNewCredentialEntry(cred,true);
	}

	@Override
	public Row getExtendedInfoConfigRow(ImportProtocolBean importProtocolBean,
			Long protocolConfigId) throws DataAccessException {
		// The row is only built here, for the protocol's extended table, with its config ID and
		// custom port; this method does not write it to the database.
		String extendedTableName = ImportProtocolUtils.getExtendedTableName(importProtocolBean.getProtocolId());
		Row extendedInfoTable = new Row(extendedTableName);
		extendedInfoTable.set("PROTOCOL_CONFIG_ID", protocolConfigId);
		extendedInfoTable.set("CUSTOM_PORT", importProtocolBean.getPort());
		return extendedInfoTable;
	}

	@Override
	public void createNewCredentialEntry(BaseCredential credential, boolean isEncrypted) throws DataAccessException {
		HostCredential cred = (HostCredential)credential;
        Row rowELACredentials = new Row("ELACredentials");
        rowELACredentials.set("USERNAME", cred.getUserName());
		if(isEncrypted) {
			rowELACredentials.set("PASSWORD", cred.getPassword());
		} else {
			EnDecryptImplSingleton.getInstance();
			// With isEncrypted false the plain password is encrypted before it is stored, which
			// mirrors the decryption in getELACredential.
			rowELACredentials.set("PASSWORD", CryptoUtil.encrypt(cred.getPassword()));
		}
		rowELACredentials.set("DOMAIN_NAME", cred.getDomain());
		// The insert returns a DataObject, and the generated CREDENTIAL_ID is read back from it.
		// Storing that ID on the credential is how callers such as
		// updateCredentialEntryForGroupHosts learn the new key.
		rowELACredentials = DBUtil.createNewRowGETDO(rowELACredentials).getFirstRow("ELACredentials");
		cred.setCredentialID((Long) rowELACredentials.get("CREDENTIAL_ID"));
	}

	@Override
	public void updateCredentialEntry(BaseCredential credential) throws Exception {
		// Delegates with the flag false. The password is written as the credential holds it, with
		// no encryption step in this path.
		updateCredentialEntry(credential,false);
	}
	/**
	 * Updates the existing credential entry
	 * @param credential
	 * 					host credential
	 * @param flag
	 * 					passed on to the update query
	 * @throws Exception
	 */
	public void updateCredentialEntry(BaseCredential credential, boolean... flag) throws Exception{
		HostCredential cred = (HostCredential)credential;
		Criteria criteria = new Criteria(Column.getColumn("ELACredentials", "CREDENTIAL_ID"), cred.getCredentialID(), QueryConstants.EQUAL);
		Map<String, Object> details = new HashMap<String, Object>();
		// Resolution happens before the map is filled, so the resolved user name and domain are
		// what get stored.
		cred.resolveDomainAndUserName();
		details.put("USERNAME", cred.getUserName());
		details.put("PASSWORD", cred.getPassword());
		details.put("DOMAIN_NAME", cred.getDomain());
		// All three columns are overwritten, including with null values, on the row selected by
		// the credential's ID.
		DataBaseReqestProcessor.executeUpdateQuery("ELACredentials", details, criteria, flag);
	}
	private static Row getCredentailRow(final Long credentialID) throws DataAccessException {
		// The first matching row is returned; getCredential treats a null result here as no stored
		// credential for that ID.
		return getCredentailDO(credentialID).getFirstRow("ELACredentials");
	}
	
	private static DataObject getCredentailDO(final Long credentialID) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELACredentials", "CREDENTIAL_ID"), credentialID, QueryConstants.EQUAL);
		return PersistenceDBUtil.getPersistence().get("ELACredentials", criteria);
	}
	
	private static boolean isValidString(String str) {
		// Both null and "" count as invalid. A string holding only spaces passes.
		if(str == null || str.isEmpty() ) {
			return false;
		}
		return true;
	}
	
	private static String getValue(String value) {
		if(value != null) {
			return value.trim();
		}
		return null;
	}

	/**
	 * method to get the device credential
	 * @param deviceId
	 * @return device credential
	 */
	@Deprecated
	public static HostCredential getDeviceCredential(final Long deviceId) {
		if (deviceId == null) {
			return null;
		}
		try {
			DataObject deviceDetailsDO = DeviceUtil.getDeviceDetailsDO(deviceId);
			Long credentialId = -1L;
			if (deviceDetailsDO != null) {
				try {
					credentialId = (Long) deviceDetailsDO.getFirstValue("HostDetails", "CREDENTIAL_ID");
				} catch (DataAccessException de) {
				}
			}
			// Example: if the device row exists but CREDENTIAL_ID is -1, the code falls through to
			// the domain lookup. If that also gives -1, it tries the workgroup lookup.
			if ( deviceDetailsDO == null || !DeviceUtil.isValidId(credentialId)) {
				Long domainId = -1L;
				try {
					domainId = DeviceUtil.getDomainIdFromDeviceId(deviceId);
				} catch (DataAccessException de) {
				}
				if(!DeviceUtil.isValidId(domainId)) {
					Long wrkgrpId = -1L;
					try {
						wrkgrpId = DeviceUtil.getWorkgroupIdFromDeviceId(deviceId);
					} catch (DataAccessException de) {
					}
					if(!DeviceUtil.isValidId(wrkgrpId)) {
						return null;
					} else {
						if (DeviceUtil.isValidId(wrkgrpId)) {
							return getCredentialFromWrkGrupID(wrkgrpId);
						}
					}
				} else {
					if (DeviceUtil.isValidId(domainId)) {
						return getCredentialFromDomainID(domainId);
					}
				}
			} else {
				if(!DeviceUtil.isValidId(credentialId)) {
					return null;
				} else {
					// The stored password is returned as held, through the isEncrypted true
					// overload.
					return getELACredential(credentialId);
				}
			}
		} catch (DataAccessException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * method to get the device credential
	 * @param deviceName
	 * @return device credential
	 */
	@Deprecated
	public static HostCredential getDeviceCredential(final String deviceName) {
		if (deviceName == null) {
			return null;
		}
		try {
			DataObject deviceDetailsDO = DeviceUtil.getDeviceDetailsDO(deviceName);
			Long credentialId = -1L;
			if (deviceDetailsDO != null) {
				try {
					credentialId = (Long) deviceDetailsDO.getFirstValue("HostDetails", "CREDENTIAL_ID");
				} catch (DataAccessException de) {
				}
			}
			if ( deviceDetailsDO == null || !DeviceUtil.isValidId(credentialId)) {
				Long domainId = -1L;
				try {
					domainId = DeviceUtil.getDomainIdFromDeviceName(deviceName);
				} catch (DataAccessException de) {
				}
				if(!DeviceUtil.isValidId(domainId)) {
					Long wrkgrpId = -1L;
					try {
						wrkgrpId = DeviceUtil.getWorkgroupIdFromDeviceName(deviceName);
					} catch (DataAccessException de) {
					}
					if(!DeviceUtil.isValidId(wrkgrpId)) {
						return null;
					} else {
						if (DeviceUtil.isValidId(wrkgrpId)) {
							return getCredentialFromWrkGrupID(wrkgrpId);
						}
					}
				} else {
					if (DeviceUtil.isValidId(domainId)) {
						return getCredentialFromDomainID(domainId);
					}
				}
			} else {
				if(!DeviceUtil.isValidId(credentialId)) {
					return null;
				} else {
					return getELACredential(credentialId);
				}
			}
		} catch (DataAccessException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Method to add to given map.
	 * No Checks added for valid credential
	 * @param credential
	 * @param map
	 */
	public static Map addToMap(HostCredential credential,Map map) {
		// Null fields are replaced with the defaults, so each of the three keys is always put into
		// the map. A null credential puts all three defaults.
		if(credential != null) {
			map.put("USERNAME",credential.getUserName() != null ? credential.getUserName() : DEFAULT_USERNAME);
			map.put("PASSWORD",credential.getPassword() != null ? credential.getPassword() : DEFAULT_PASSWORD);
			// When the user name is null the default domain is written even if a domain is set.
			// For example, domain "CORP" with a null user name still gives DOMAIN_NAME as the
			// default.
			if(credential.getUserName() == null) {
				map.put("DOMAIN_NAME", DEFAULT_DOMAIN);
			}  else {
				map.put("DOMAIN_NAME",credential.getDomain() != null ? credential.getDomain() : DEFAULT_DOMAIN);
			}
		} else {
			map.put("USERNAME",DEFAULT_USERNAME);
			map.put("PASSWORD",DEFAULT_PASSWORD);
			map.put("DOMAIN_NAME",DEFAULT_DOMAIN);
		}
		return map;
	}
	public static boolean isValidCredential(HostCredential credential) {
		// Only null is checked, so the default values from getDefaultCredentials count as valid.
		if(credential.getUserName() != null && credential.getPassword() != null) {
			return true;
		}
		return false;
	}
	public static HostCredential getDefaultCredentials(String machineName) {
		HostCredential credential = new HostCredential();
		credential.setUserName(DEFAULT_USERNAME);
		credential.setPassword(DEFAULT_PASSWORD);
		credential.setDomain(DEFAULT_DOMAIN);
		credential.setMachineName(machineName);
		return credential;
	}
	/**
	 * The same credential object is reused for every host row. Its ID is cleared at the start of
	 * each pass so that a host without a credential gets a newly inserted row instead of reusing
	 * the previous host's ID. Hosts that already have an ID get their existing row overwritten
	 * with these values. The HostDetails rows are written back in one update after the loop.
	 */
	public void updateCredentialEntryForGroupHosts(HostCredential credential, Criteria criteria) throws Exception {
		DataObject dataObject = PersistenceDBUtil.getPersistence().get("HostDetails", criteria);
		Iterator<?> deviceRows = dataObject.getRows("HostDetails");
		while (deviceRows.hasNext()) {
			credential.setCredentialID(null);
			Row deviceRow = (Row) deviceRows.next();
			Long credentialId = (Long) deviceRow.get("CREDENTIAL_ID");
			if (credentialId == null) {
				createNewCredentialEntry(credential);
			} else {
				credential.setCredentialID(credentialId);
				updateCredentialEntry(credential);
			}
			credentialId = credential.getCredentialID();
			deviceRow.set("CREDENTIAL_ID", credentialId);
			dataObject.updateRow(deviceRow);
		}
		PersistenceDBUtil.getPersistence().update(dataObject);
	}
	
	/**
	 * The sources are tried in order: credential ID, device, domain, workgroup, and the first
	 * non-null result wins. getELACredential and getCredentialFromDomainID never return null here,
	 * so the later steps are reached only when the earlier IDs are null or the credential row is
	 * missing. getDeviceCredential can return null, in which case the chain moves on.
	 */
	public static HostCredential getCredential(Long credentialId, Long deviceId, Long domainId, Long workGroupId) throws DataAccessException, JSONException {
		HostCredential credential = null;
		if(credentialId != null && getCredentailRow(credentialId) != null) {
			credential = HostCredentialHandler.getELACredential(credentialId);
		}
		if(credential == null && deviceId != null) {
			credential = HostCredentialHandler.getDeviceCredential(deviceId);
		}
		if(credential == null && domainId != null) {
			credential = HostCredentialHandler.getCredentialFromDomainID(domainId);
		}
		if(credential == null && workGroupId != null) {
			credential = HostCredentialHandler.getCredentialFromWrkGrupID(workGroupId);
		}
		return credential;
	}
	
}
