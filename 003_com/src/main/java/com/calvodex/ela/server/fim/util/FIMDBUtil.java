package com.calvodex.ela.server.fim.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row helpers for the file integrity monitoring tables (FIM_AgentRequest, FIM_AgentExclude,
 * FIM_TemplateRequest, FIM_TemplateExclude, FIM_AgentTemplateMapping), named by the caller.
 * Locations are paths: on Windows they are compared without regard to case, elsewhere exactly.
 */
public final class FIMDBUtil {

	private FIMDBUtil() {
	}

	private static boolean isCaseSensitive(String platform) {
		return platform == null || !platform.toLowerCase().startsWith("win"); //No I18N
	}

	/**
	 * The values of locationColumn in the rows whose idColumn is id, in stored order.
	 */
	public static List<String> getLocations(String table, String idColumn, long id, String locationColumn) throws DataAccessException {
		List<String> locations = new ArrayList<String>();
		DataObject dobj = PersistenceDBUtil.getPersistence().get(table, new Criteria(Column.getColumn(table, idColumn), id, QueryConstants.EQUAL));
		Iterator<?> rows = dobj.getRows(table);
		while (rows.hasNext()) {
			locations.add((String) ((Row) rows.next()).get(locationColumn));
		}
		return locations;
	}

	/**
	 * The values of selectColumn in the rows whose criteriaColumn is id.
	 */
	public static List<Long> getIDs(String table, String selectColumn, String criteriaColumn, long id) throws DataAccessException {
		List<Long> ids = new ArrayList<Long>();
		DataObject dobj = PersistenceDBUtil.getPersistence().get(table, new Criteria(Column.getColumn(table, criteriaColumn), id, QueryConstants.EQUAL));
		Iterator<?> rows = dobj.getRows(table);
		while (rows.hasNext()) {
			Object value = ((Row) rows.next()).get(selectColumn);
			if (value != null) {
				ids.add(Long.valueOf(value.toString()));
			}
		}
		return ids;
	}

	/**
	 * The returnColumn value of the row with this location under the id, or null.
	 */
	public static Long getReqIdFromFIM(String location, long id, String platform, String table, String locationColumn, String idColumn, String returnColumn) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn(table, idColumn), id, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(table, locationColumn), location, QueryConstants.EQUAL, isCaseSensitive(platform)));
		DataObject dobj = PersistenceDBUtil.getPersistence().get(table, criteria);
		if (dobj.isEmpty()) {
			return null;
		}
		Object value = dobj.getFirstValue(table, returnColumn);
		return value == null ? null : Long.valueOf(value.toString());
	}

	/**
	 * Deletes the rows with this location under the id (rows that refer to them go with them).
	 */
	public static void deleteFIMRow(long id, String location, String platform, String table, String idColumn, String locationColumn) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn(table, idColumn), id, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(table, locationColumn), location, QueryConstants.EQUAL, isCaseSensitive(platform)));
		PersistenceDBUtil.getPersistence().delete(criteria);
	}
}
