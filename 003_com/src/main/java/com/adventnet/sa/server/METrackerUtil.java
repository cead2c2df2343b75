/*
 * Keeps usage counters in database tables and hands their contents out as numbered Properties
 * maps. updateCount finds a row by the table's primary key columns, then increments its count
 * column or inserts the row with count 1. convertMETrackTableToMap reads every row of a table and
 * then deletes them all. getMETrackDataBasedOnSyncID reads only rows newer than a sync value kept
 * in METrackerProperties, then advances that value. Failures are printed and end in no change or
 * an empty map.
 */
package com.adventnet.sa.server;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.tools.zcutil.METrack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class METrackerUtil {
	private METrackerUtil(){

	}

	/**
	 * Created lazily; getInstance is synchronized so that two threads can't each build an
	 * instance.
	 */
	private static METrackerUtil  instance = null;

	public static synchronized METrackerUtil getInstance(){

		if(instance == null){
			instance = new METrackerUtil();
		}

		return instance;
	}

	/**
	 * Does nothing for null or empty rowData, or when METrack reports no connection. rowData must
	 * hold a value for every primary key column, since each becomes an equality condition. Its
	 * keys are also used as column names when a new row is inserted.
	 */
	public synchronized void updateCount(HashMap<String, String> rowData, String tableName, String countColumn){
		if(rowData == null || rowData.isEmpty() || !METrack.getZCUtil().getConnectStatus()){
			return;
		}
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
			query.addSelectColumn(Column.getColumn(tableName, "*"));

			
			List<String> primaryColumnList = MetaDataUtil.getTableDefinitionByName(tableName).getPrimaryKey().getColumnList();

			// With no primary key the query has no criteria, so getRow below takes the first row
			// of the whole table.
			if (primaryColumnList != null && !primaryColumnList.isEmpty()) {
				Criteria criteria = null;

				for(String primaryColumn : primaryColumnList){

					if(criteria == null)
						criteria = new Criteria(Column.getColumn(tableName, primaryColumn), rowData.get(primaryColumn), QueryConstants.EQUAL);

					criteria = criteria.and(new Criteria(Column.getColumn(tableName, primaryColumn), rowData.get(primaryColumn), QueryConstants.EQUAL));
				}

				query.setCriteria(criteria);
			}
			

			DataObject doo = DataAccess.get(query);

			Row row = doo.getRow(tableName);

			if(row != null){
				// The count column is read as a Long, so a stored count of 4 is written back as 5.
				// A null count throws, is caught below, and leaves the table unchanged.
				Long count = (Long)row.get(countColumn);

				row.set(countColumn, count+1);

				doo.updateRow(row);

			}else{
				row = new Row(tableName);

				for (Map.Entry<String,String> entry : rowData.entrySet()) {
					row.set(entry.getKey(),entry.getValue());
				}

				row.set(countColumn, 1);
				doo.addRow(row);

			}

			PersistenceDBUtil.getPersistence().update(doo);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Drains the table. Each row becomes a Properties of column name to String value, keyed 0, 1,
	 * 2 in read order. Each row is deleted from a clone, so the rows being iterated in doo stay
	 * untouched during the loop.
	 */
	public Map<Integer, Properties> convertMETrackTableToMap(String tableName, String countColumn){
		Map<Integer, Properties> returnMap = new HashMap<Integer, Properties>();
		int i = 0;

		try {

			SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
			query.addSelectColumn(Column.getColumn(tableName, "*"));

			DataObject doo = DataAccess.get(query);

			DataObject udo = (DataObject) doo.clone();

			List<ColumnDefinition> columns = MetaDataUtil.getTableDefinitionByName(tableName).getColumnList();
			String countColumnToCreator = countColumn;

			// A count column named count, in any case, is exported under count_field, as
			// getMETrackDataBasedOnSyncID also does.
			if(countColumn.equalsIgnoreCase("count")){
				countColumnToCreator = countColumn+"_field";
			}

			if(columns != null && !columns.isEmpty()){
				columns.remove(countColumn);

				Iterator iterator = doo.getRows(tableName);

				while (iterator.hasNext()) {
					Row row = (Row) iterator.next();
					Properties prop = new Properties();
					for(ColumnDefinition column : columns){
						String columnName = column.getColumnName();

						if(columnName.equalsIgnoreCase(countColumn)){
							
						}else{
							// String.valueOf turns a null column into the text null rather than
							// leaving the key out.
							String rowValue = String.valueOf(row.get(columnName));
							prop.put(columnName, rowValue);
						}
					}

					// The count value must be a non-null Long; otherwise the exception clears the
					// whole map.
					Long rowCount = (Long)(row.get(countColumn));
					prop.put(countColumnToCreator, rowCount.toString());
					returnMap.put(i++, prop);
					// The deletes only reach the database at the update below. An exception before
					// that leaves every row in place, and an empty map is then returned.
					udo.deleteRow(row);
				}
				
				
				PersistenceDBUtil.getPersistence().update(udo);
			}
		} catch (Exception e) {
			returnMap.clear();
			e.printStackTrace();
		}
		return returnMap;
	}
	
	/**
	 * Incremental read: for a stored value of 100 and rows whose criteriaColumn holds 105 and 120,
	 * both rows are returned as entries 0 and 1 and 120 is stored. The next call then only sees
	 * rows above 120. defaultPropertyValue is the starting point when propertyName has never been
	 * stored.
	 */
	public Map<Integer, Properties> getMETrackDataBasedOnSyncID(String propertyName, Object defaultPropertyValue, String tableName, String criteriaColumn, String... requiredColumns){
		
		Map<Integer, Properties> returnMap = new HashMap<>();
		
		if (requiredColumns == null) {
			return returnMap;
		}
		
		int i = 0;
		Object latestPropValue = null;
		
		try {
			
			Object propertyValue = getMETrackerPropertyValue(propertyName, defaultPropertyValue);
			
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
			
			for(String column : requiredColumns){
				selectQuery.addSelectColumn(Column.getColumn(tableName, column));
			}

			selectQuery.addSelectColumn(Column.getColumn(tableName, criteriaColumn));
			selectQuery.setCriteria(new Criteria(Column.getColumn(tableName, criteriaColumn), propertyValue, QueryConstants.GREATER_THAN));

			DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get(selectQuery);
			
			Iterator<?> rows = dataObject.getRows(tableName);
			
			while (rows.hasNext()) { 
				
				Row row = (Row) rows.next();
				
				// criteriaColumn must hold Long values for this comparison to work.
				if (latestPropValue == null || (Long)row.get(criteriaColumn) > (Long)latestPropValue) {
					latestPropValue = row.get(criteriaColumn);
				}

				Properties prop = new Properties();
				
				for(String column : requiredColumns){
					
					if (column.equalsIgnoreCase("count")) {
						prop.put(column+"_field", String.valueOf(row.get(column)));
					} else {
						prop.put(column, String.valueOf(row.get(column)));
					}
					
				}
				returnMap.put(i++, prop);
				
			}
			

			// With no new rows, the stored value stays as it was.
			if(latestPropValue != null){
				setMETrackerPropertyValue(propertyName, latestPropValue);
			}

		} catch (Exception e) {
			returnMap.clear();
			e.printStackTrace();
		}
		
		return returnMap;
	
		
	}
	
	// Returns the value of the propertyName stored in METrackerProperties Table.
	Object getMETrackerPropertyValue(String propertyName, Object defaultPropertyValue) {
		
		try {
			Criteria criteria = new Criteria(Column.getColumn("METrackerProperties", "PROPERTY_NAME"), propertyName, QueryConstants.EQUAL);
			DataObject dataObject = DataAccess.get("METrackerProperties", criteria);
			
			if (dataObject.isEmpty() || !dataObject.containsTable("METrackerProperties")) {
				return defaultPropertyValue;
			}

			return dataObject.getFirstValue("METrackerProperties", "PROPERTY_VALUE");
			
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		return defaultPropertyValue;
	}

	// Inserts or updates the value of the propertyName in METrackerProperties Table.
	void setMETrackerPropertyValue(String propertyName, Object propertyValue) {
		
		try {
			Criteria criteria = new Criteria(Column.getColumn("METrackerProperties", "PROPERTY_NAME"), propertyName, QueryConstants.EQUAL);
			DataObject dataObject = DataAccess.get("METrackerProperties", criteria);

			Row row;

			// One row per property name; the first call for a name inserts it.
			if (dataObject.isEmpty()) {
				row = new Row("METrackerProperties");
				row.set("PROPERTY_NAME", propertyName);
				dataObject.addRow(row);
			} else {
				row = dataObject.getFirstRow("METrackerProperties");
			}

			row.set("PROPERTY_VALUE", propertyValue);
			dataObject.updateRow(row);
			DataAccess.update(dataObject);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

}
