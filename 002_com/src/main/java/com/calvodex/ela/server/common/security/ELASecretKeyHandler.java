/*
 * Stores and reads secret keys in the ELASecretKeyDetails table. Each row holds the key string,
 * its creation time in milliseconds, a validity interval and a default flag. New keys are UUID
 * strings from EnDecryptionHandler.getUniqueKey. The default key is looked up by IS_DEFAULTKEY,
 * created with interval -1 if none exists, and cached in a static field. Public lookups and
 * creations print database errors and return null instead of throwing.
 */
package com.calvodex.ela.server.common.security;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;

public class ELASecretKeyHandler {
	
	/**
	 * 1000*60*60*24 = 86,400,000 ms. This is int arithmetic, and it stays below Integer.MAX_VALUE
	 * (2,147,483,647) before widening to long.
	 */
	private static final long TIMEINTERVAL 	= 1000*60*60*24;	//one day
	/**
	 * Stays null until a lookup succeeds. A failed lookup leaves it null, so the next
	 * getDefaultKey call queries again.
	 */
	private static SecretKeyInfo defaultKey = null;
	
	/**
	 * Synchronized on the class, so concurrent first callers in this JVM cannot both find the
	 * table empty and insert two default rows.
	 */
	public static synchronized SecretKeyInfo getDefaultKey() {
		if(defaultKey == null) {
			defaultKey = checkAndGetDefaultKey();
		}
		return defaultKey;
	}
	
	public static SecretKeyInfo createNewKey() {
		return createNewKey(EnDecryptionHandler.getUniqueKey(), TIMEINTERVAL);
	}
	
	/**
	 * Builds a non-default row with a fresh UUID key and lets DataAccess.generateValues fill its
	 * generated columns. The row is not added to the database here.
	 */
	public static Row geKeyInfoAsTempRow(long interval) throws DataAccessException {
		Row row = getNewKeyRow(EnDecryptionHandler.getUniqueKey(), interval, Boolean.FALSE);
		DataAccess.generateValues(row);
		return row;
	}
	
	public static SecretKeyInfo createNewKey(String key) {
		return createNewKey(key, TIMEINTERVAL);
	}

	/**
	 * Returns null if the insert fails, because the exception is printed and swallowed.
	 */
	public static SecretKeyInfo createNewKey(String key, long validity) {
		SecretKeyInfo info = null ;
		try {
			info = createNewEntry(key, validity);
		}catch(Exception exp) {
			exp.printStackTrace();
		}
		return info;
	}
	
	/**
	 * A null keyID returns null without querying. A missing row or a database error also gives
	 * null.
	 */
	public static SecretKeyInfo getKeyInfo(Long keyID) {
		if(keyID == null) {
			return null;
		}
		SecretKeyInfo info = null;
		try{
			info = getKeyDetails(keyID);
		}catch(Exception exp) {
			exp.printStackTrace();
		}
		return info;
	}
	
	public static void deleteKey(long keyID) {
		Criteria criteria = new Criteria(Column.getColumn("ELASecretKeyDetails", "KEY_ID"), keyID, QueryConstants.EQUAL);
		DBUtil.deleteExistingRows("ELASecretKeyDetails", criteria);
	}
	
	private static SecretKeyInfo getKeyDetails(Long keyID) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELASecretKeyDetails", "KEY_ID"), keyID, QueryConstants.EQUAL);
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ELASecretKeyDetails", criteria);
		// When no row matches KEY_ID, the returned DataObject lacks the table, so this check
		// yields null instead of failing on getFirstRow.
		if(dobj.containsTable("ELASecretKeyDetails")) {
			return SecretKeyInfo.getKeyInfo(dobj.getFirstRow("ELASecretKeyDetails"));
		}
		return null;
	}
	
	private static SecretKeyInfo createNewEntry(String key, long validity) throws DataAccessException {
		return createNewEntry(key, validity, Boolean.FALSE);
	}
	
	private static SecretKeyInfo createDefaultKey(String key) throws DataAccessException {
		// The default key is stored with interval -1 rather than a length of time, and with
		// IS_DEFAULTKEY true.
		return createNewEntry(key, -1, Boolean.TRUE);
	}
	
	private static SecretKeyInfo createNewEntry(String key, long validity, Boolean isDefault) throws DataAccessException {
		Row row = getNewKeyRow(key, validity, isDefault);
		DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
		dobj.addRow(row);
		// The DataObject returned by add is used rather than the one built above, so the info is
		// read from the row as the persistence layer stored it.
		dobj = PersistenceDBUtil.getPersistence().add(dobj);
		return SecretKeyInfo.getKeyInfo(dobj.getFirstRow("ELASecretKeyDetails"));
	}
    
	private static Row getNewKeyRow(String key, long validity, Boolean isDefault) {
		Row row = new Row("ELASecretKeyDetails");
		row.set("KEY", key);
		// Creation time is the current epoch milliseconds. For example, a key created at time T
		// with the one-day interval stores T and 86,400,000.
		row.set("CREATEDTIME", System.currentTimeMillis());
		row.set("TIMEINTERVAL", validity);
		row.set("IS_DEFAULTKEY", isDefault);
		return row;
	}
	
	private static SecretKeyInfo checkAndGetDefaultKey() {
		try {
			Criteria criteria 	= new Criteria(Column.getColumn("ELASecretKeyDetails", "IS_DEFAULTKEY"), Boolean.TRUE, QueryConstants.EQUAL);
			DataObject dobj = PersistenceDBUtil.getPersistence().get("ELASecretKeyDetails", criteria);
			// An empty result means no default key exists yet, so one is created and returned in
			// place of a lookup.
			if(dobj.isEmpty()) {
				return createDefaultKey(EnDecryptionHandler.getUniqueKey());
			}
			return SecretKeyInfo.getKeyInfo(dobj.getFirstRow("ELASecretKeyDetails"));
		}catch(Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
}
