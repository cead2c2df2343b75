// Stand-in for the maker's shared framework: the Windows domains the program knows, kept in
// ADSDomainConfiguration (DOMAIN_ID, DOMAIN_NAME, DOMAIN_FLAT_NAME, DOMAIN_DNS_NAME, CREDENTIAL_ID),
// their domain controllers in ADSDomainControllers (DOMAIN_ID, DC_NAME) and their credentials in
// ADSCredentials (CREDENTIAL_ID, DOMAIN_NAME, USER_NAME, PASSWORD).
package com.calvodex.ads.fw.domain;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSDomainHandler {

	private static final Logger LOGGER = Logger.getLogger(ADSDomainHandler.class.getName());
	public static final String tableName = "ADSDomainConfiguration";
	public static final String credentialsTableName = "ADSCredentials";
	private static final String DC_TABLE = "ADSDomainControllers";
	private static final String[] COLUMNS = {"DOMAIN_ID", "DOMAIN_NAME", "DOMAIN_FLAT_NAME", "DOMAIN_DNS_NAME", "DEFAULT_NAMING_CONTEXT", "CREDENTIAL_ID"};

	private static JSONObject toJSON(Row row) {
		JSONObject json = new JSONObject();
		for (String col : COLUMNS) {
			json.put(col, row.get(col) == null ? JSONObject.NULL : row.get(col));
		}
		return json;
	}

	private static JSONArray get(Criteria criteria) {
		JSONArray domains = new JSONArray();
		try {
			DataObject dobj = DataAccess.get(tableName, criteria);
			Iterator<?> it = dobj.getRows(tableName);
			while (it.hasNext()) {
				domains.put(toJSON((Row) it.next()));
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the domains", e);
		}
		return domains;
	}

	/** Every domain. */
	public static JSONArray getDomainDetails() {
		return get(null);
	}

	/** The domain known by that name, flat name or DNS name; empty when there is none. */
	public static JSONObject getDomainDetails(String domainName) {
		Criteria criteria = new Criteria(Column.getColumn(tableName, "DOMAIN_NAME"), domainName, QueryConstants.EQUAL, false)
				.or(new Criteria(Column.getColumn(tableName, "DOMAIN_FLAT_NAME"), domainName, QueryConstants.EQUAL, false))
				.or(new Criteria(Column.getColumn(tableName, "DOMAIN_DNS_NAME"), domainName, QueryConstants.EQUAL, false));
		JSONArray domains = get(criteria);
		return domains.length() == 0 ? new JSONObject() : domains.getJSONObject(0);
	}

	public static JSONObject getDomainDetailsFromID(Long domainId) {
		JSONArray domains = get(new Criteria(Column.getColumn(tableName, "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
		return domains.length() == 0 ? new JSONObject() : domains.getJSONObject(0);
	}

	/** The domain controllers of the domain; empty when it has none. */
	public static List<String> getDCList(String domainName) {
		List<String> dcs = new ArrayList<>();
		JSONObject domain = getDomainDetails(domainName);
		if (!domain.has("DOMAIN_ID")) {
			return dcs;
		}
		try {
			DataObject dobj = DataAccess.get(DC_TABLE, new Criteria(Column.getColumn(DC_TABLE, "DOMAIN_ID"), domain.get("DOMAIN_ID"), QueryConstants.EQUAL));
			Iterator<?> it = dobj.getRows(DC_TABLE);
			while (it.hasNext()) {
				dcs.add((String) ((Row) it.next()).get("DC_NAME"));
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the domain controllers of " + domainName, e);
		}
		return dcs;
	}

	/** CREDENTIAL_ID, DOMAIN_NAME, USER_NAME and PASSWORD of the credential; empty when there is none. */
	public static JSONObject getCredential(Long credentialId) {
		JSONObject credential = new JSONObject();
		try {
			DataObject dobj = DataAccess.get(credentialsTableName, new Criteria(Column.getColumn(credentialsTableName, "CREDENTIAL_ID"), credentialId, QueryConstants.EQUAL));
			if (!dobj.isEmpty()) {
				Row row = dobj.getFirstRow(credentialsTableName);
				for (String col : new String[] {"CREDENTIAL_ID", "DOMAIN_NAME", "USER_NAME", "PASSWORD"}) {
					if (row.get(col) != null) {
						credential.put(col, row.get(col));
					}
				}
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read credential " + credentialId, e);
		}
		return credential;
	}
}
