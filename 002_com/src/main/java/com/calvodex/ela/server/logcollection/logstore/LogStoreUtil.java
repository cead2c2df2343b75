/*
 * Runs the database lookups that link a device, its configured log formats and the log collection
 * entries built on them. ELAConfiguredLogFormats ties a DEVICE_ID and FORMAT_ID to a
 * FORMAT_CONFIG_ID, and ELAConfiguredLogCollection refers back through the same column, so the
 * two-table queries inner join on it. Each method builds a query, fetches a DataObject through the
 * shared persistence and copies one column out of the rows. Except for getParentLogStoreID, the
 * methods pass DataAccessException to the caller, and the array builders return null when the
 * result lacks the wanted table.
 */
package com.calvodex.ela.server.logcollection.logstore;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;

import java.util.Iterator;

public class LogStoreUtil {
	/**
	 * The database formats (MSSQL, Oracle, MySQL) that count as extended. They serve as the IN
	 * filter in getExtLogFormatConfigIDs and checkExtendedDeviceConfigured.
	 */
	private static Long[] extendendFormatIDs = new Long[]{
			ELALogFormats.MSSQL.getFormatID(),
			ELALogFormats.ORACLE.getFormatID(),
			ELALogFormats.MYSQL.getFormatID()
	};
	
	/**
	 * Finds the collection entry for one device and format. The inner join drops formats that have
	 * no collection row, and only the first COLLECTION_CONFIG_ID is returned when several match.
	 * Any exception is printed and yields null.
	 */
	public static Long getParentLogStoreID(Long deviceID, Long formatID) {
		try {
			SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
			query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));

			Join join = new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" },
					new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN);			

			query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
			query.addJoin(join);

			Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatID, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL));
			query.setCriteria(criteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			return (Long) dobj.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID");
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;	
	}

	/**
	 * Works like the three-argument form with no format filter: it returns every format config of
	 * the device, without FIM when excludeFim is true.
	 */
	public static Long[] getLogFormatConfigIDs(Long deviceID, boolean excludeFim) throws DataAccessException{
		return getLogFormatConfigIDs(deviceID, null, excludeFim);
	}

	/**
	 * Returns the FORMAT_ID values of the device's configured formats in row order, not their
	 * FORMAT_CONFIG_ID keys.
	 */
	public static Long[] getConfiguredFormatIDs(Long deviceID) throws DataAccessException {
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAConfiguredLogFormats"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);				
		query.setCriteria(criteria);
		Long[] logFormatIds = null;
		DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
		if(dobj != null && dobj.containsTable("ELAConfiguredLogFormats")){
			// The array is sized from the row count, so every slot gets filled without resizing.
			logFormatIds = new Long[dobj.size("ELAConfiguredLogFormats")];
			Iterator<?> itr = dobj.getRows("ELAConfiguredLogFormats");
			int count = 0;

			while(itr.hasNext()){
				Row row = (Row) itr.next();
				logFormatIds[count++] = (Long) row.get("FORMAT_ID");
			}
		}
		return logFormatIds;
	}

	public static Long[] getExtLogFormatConfigIDs(Long deviceID) throws DataAccessException {
		return getLogFormatConfigIDs(deviceID, extendendFormatIDs, true);
	}

	/**
	 * Looks up many devices at once through an IN filter and returns every matching
	 * COLLECTION_CONFIG_ID. The result does not say which device each ID came from.
	 */
	public static Long[] getLogStoreIDs (Long[] deviceID, Long formatID) throws DataAccessException {
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));

		Join join = new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" },
				new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN);			

		query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		query.addJoin(join);

		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatID, QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.IN));
		query.setCriteria(criteria);

		Long[] logStoreIds = null;
		DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
		if(dobj != null && dobj.containsTable("ELAConfiguredLogCollection")){
			logStoreIds = new Long[dobj.size("ELAConfiguredLogCollection")];
			Iterator<?> itr = dobj.getRows("ELAConfiguredLogCollection");
			int count = 0;

			while(itr.hasNext()){
				Row row = (Row) itr.next();
				logStoreIds[count++] = (Long) row.get("COLLECTION_CONFIG_ID");
			}
		}
		return logStoreIds;
	}

	/**
	 * The filters are ANDed. The device filter always applies, format IN formatIDs applies only
	 * when formatIDs is given, and format not FIM applies only when excludeFim is true. For
	 * example, getExtLogFormatConfigIDs passes the three extended formats with excludeFim true, so
	 * the result is the device's MSSQL, Oracle and MySQL config IDs.
	 */
	public static Long[] getLogFormatConfigIDs(Long deviceID, Long[] formatIDs, boolean excludeFim) throws DataAccessException{
		Long[] formatConfigIDs = null;
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAConfiguredLogFormats"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
		if(formatIDs != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), formatIDs, QueryConstants.IN)); 
		}
		if(excludeFim) {
			criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"),ELALogFormats.FIM.getFormatID(), QueryConstants.NOT_EQUAL));
		}

		query.setCriteria(criteria);

		DataObject dobj = PersistenceDBUtil.getPersistence().get(query);

		if(dobj != null && dobj.containsTable("ELAConfiguredLogFormats")){
			formatConfigIDs = new Long[dobj.size("ELAConfiguredLogFormats")];
			Iterator<?> itr = dobj.getRows("ELAConfiguredLogFormats");
			int count = 0;

			while(itr.hasNext()){
				Row row = (Row) itr.next();
				formatConfigIDs[count++] = (Long) row.get("FORMAT_CONFIG_ID");
			}
		}

		return formatConfigIDs;
	}

	public static boolean checkExtendedDeviceConfigured(Long deviceID) throws DataAccessException {
		// Returns true when the device has at least one extended format configured. It counts rows
		// instead of loading them.
		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), extendendFormatIDs, QueryConstants.IN);
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL));
		return DBUtil.getCountInt("ELAConfiguredLogFormats", criteria) > 0;
	}
	
	/**
	 * Matches the given IDs against the collection table's FORMAT_CONFIG_ID and returns the
	 * COLLECTOR_ID of those rows.
	 */
	public static Long[] getLogStoreCollIDs(Long... colConfigIds) throws DataAccessException{
		SelectQuery sq = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
		sq.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID"), colConfigIds, QueryConstants.IN));
		sq.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
		return DBUtil.collectIDListfromDO(dObj, "ELAConfiguredLogCollection", "COLLECTOR_ID");
	}
	
	/**
	 * Collects the COLLECTOR_ID of every collection entry under any format of the device. Only the
	 * collection columns are selected, since the format table is used only to filter by DEVICE_ID.
	 */
	public static Long[] getConfiguredCollectors(Long devID) throws DataAccessException{
		SelectQuery sq = new SelectQueryImpl(Table.getTable("ELAConfiguredLogFormats"));
		sq.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection", new String[]{"FORMAT_CONFIG_ID"}, new String[]{"FORMAT_CONFIG_ID"}, Join.INNER_JOIN));
		sq.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), devID, QueryConstants.EQUAL));
		sq.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
		return DBUtil.collectIDListfromDO(dObj, "ELAConfiguredLogCollection", "COLLECTOR_ID");
	}
	
	/**
	 * Returns a query with no select columns and no criteria, so the caller must add both before
	 * running it. The left joins keep source files that have no provider or event ID rows.
	 */
	public static SelectQuery getSourceFileQuery(){
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAEVTSourceFileConfig"));
		selectQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEVTLogProviderConfig",new String[] { "SOURCE_FILE_ID" }, new String[] { "SOURCE_FILE_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAEVTSourceFileConfig", "ELAEVTLogEventIDConfig", new String[] { "SOURCE_FILE_ID" }, new String[] { "SOURCE_FILE_ID" }, Join.LEFT_JOIN));
		return selectQuery;
	}
}
