package com.calvodex.ela.server.common.security;

import com.adventnet.persistence.Row;

/**
 * One ELASecretKeyDetails row: a key, when it was created and for how many milliseconds it is
 * valid.
 */
public class SecretKeyInfo {

	private final Long keyID;
	private final String key;
	private final long createdTime;
	private final long timeInterval;

	private SecretKeyInfo(Long keyID, String key, long createdTime, long timeInterval) {
		this.keyID = keyID;
		this.key = key;
		this.createdTime = createdTime;
		this.timeInterval = timeInterval;
	}

	/**
	 * The key of the row, or null for no row.
	 */
	public static SecretKeyInfo getKeyInfo(Row row) {
		if (row == null) {
			return null;
		}
		Number keyID = (Number) row.get("KEY_ID");
		Number createdTime = (Number) row.get("CREATEDTIME");
		Number timeInterval = (Number) row.get("TIMEINTERVAL");
		return new SecretKeyInfo(keyID == null ? null : keyID.longValue(), (String) row.get("KEY"),
				createdTime == null ? 0L : createdTime.longValue(), timeInterval == null ? 0L : timeInterval.longValue());
	}

	public Long getKeyID() {
		return keyID;
	}

	public String getKey() {
		return key;
	}

	/**
	 * True until the validity interval since creation has passed.
	 */
	public boolean isValid() {
		return System.currentTimeMillis() <= createdTime + timeInterval;
	}
}
