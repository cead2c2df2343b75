/*
 * Maps a log format ID to its JDK API task ID. The ELACommonJDKAPIInstanceInfo table is read on
 * the first request for a format, and the result is kept in a static cache so later requests can
 * reuse it.
 */
package com.calvodex.ela.server.logcollection.logstore.jdkapi;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.cache.Cache;

public final class JDKAPITaskIDCache {

	private static final Cache<Long, JDKAPIInfo> API_CACHE = new Cache<>();

	private JDKAPITaskIDCache() {
	}

	public static JDKAPIInfo getAPI(Long formatID) throws DataAccessException {
		JDKAPIInfo apiInfo = API_CACHE.get(formatID);
		if (apiInfo == null) {
			apiInfo = getNewAPIInfo(formatID);
			API_CACHE.put(formatID, apiInfo);
		}
		return apiInfo;
	}

	/**
	 * Queries rows whose FORMAT_ID equals the given ID and takes TASK_ID from the first one
	 * returned.
	 */
	private static JDKAPIInfo getNewAPIInfo(Long formatID) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELACommonJDKAPIInstanceInfo", "FORMAT_ID"), formatID,
				QueryConstants.EQUAL);
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ELACommonJDKAPIInstanceInfo", criteria);
		return new JDKAPIInfo((Long) dobj.getFirstValue("ELACommonJDKAPIInstanceInfo", "TASK_ID"));
	}
}
