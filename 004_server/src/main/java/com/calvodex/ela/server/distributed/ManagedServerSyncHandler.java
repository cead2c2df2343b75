/*
 * Writes one sync payload for the admin server as line-oriented text on an OutputStream. Deletes
 * come first, then inserts for each configured table, then updates, then AD changes, each section
 * wrapped in Start/Completed marker lines. Per-table progress is kept as cruncher pointers: a
 * static map loaded from ASTableSyncInfo when the class loads and shared by every instance, plus a
 * per-run map of the new pointers. sync() only records what was sent and the highest IDs involved.
 * Nothing is committed until updateStatesOnSyncSuccess() runs, so a caller must call sync first
 * and call the success method only after the receiver confirms.
 */
package com.calvodex.ela.server.distributed;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

public class ManagedServerSyncHandler {
	/**
	 * Last committed pointer per table, shared by all instances; a table missing from the map
	 * counts as 0.
	 */
	private static HashMap<String, Long> cruncherPointerInMemory;
	/**
	 * Pointers reached by the current run, written back only on confirmed success.
	 */
	private HashMap<String, Long> cruncherPointerToBeUpdated;
	private boolean changesAvailable;
	/**
	 * HostDetails rows sent this run, already marked ISSYNCED = 1 in memory but not yet persisted.
	 */
	private DataObject syncedHostDetailsDO;
	/**
	 * Highest delete, update and AD change IDs sent this run; 0 means nothing of that kind was
	 * sent, so nothing is cleared.
	 */
	private long deleteMaxID;
	private long updateMaxID; 
	private long adChangeMaxID;
	/**
	 * Host tables keyed to their host id column; they are sent together through the ISSYNCED flag
	 * rather than by pointer range.
	 */
	static HashMap<String, String> specialTables = new HashMap<String, String>();
	private DistributedSystemSyncUtil distributedSystemSyncUtil = new DistributedSystemSyncUtil();
	
	static {
		specialTables.put("Hosts", "HOST_ID");
		specialTables.put("HostDetails", "HOST_ID");
		specialTables.put("HostGroupMapping", "HOSTID");
		initializeCruncherPointerInMemory();	
	}
	
	private static void initializeCruncherPointerInMemory() {
		cruncherPointerInMemory = new HashMap<String, Long>();
		final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ASTableSyncInfo"));
		selectQuery.addSelectColumn(Column.getColumn("ASTableSyncInfo", "*"));
		DataObject dataObject;
		try {
			dataObject = DataAccess.get(selectQuery);
			final Iterator rows = dataObject.getRows("ASTableSyncInfo");
			while(rows.hasNext()){
				final Row row = (Row) rows.next();
				// On a DataAccessException the map stays empty or partly filled, and the missing
				// tables then start from pointer 0.
				cruncherPointerInMemory.put(row.get("TABLE_NAME").toString(), (Long) row.get("CRUNCHER_POINTER"));
			}			
		} catch (DataAccessException e) {
			DistributedSystemUtil.log(e);
		}
	}

	/**
	 * Only the in-memory copy is replaced; ASTableSyncInfo is untouched, so every table is read
	 * from 0 until pointers are committed again.
	 */
	static void resetCruncherPointerInMemory() {
		ManagedServerSyncHandler.cruncherPointerInMemory = new HashMap<String, Long>();
	}

	static HashMap<String, Long> getCruncherPointerInMemory() {
		return ManagedServerSyncHandler.cruncherPointerInMemory;
	}
	
	/**
	 * Per-run state is reset first because one handler instance can be synced more than once.
	 */
	boolean sync(final OutputStream outputStream) {
		this.cruncherPointerToBeUpdated = new HashMap<String, Long>();
		this.changesAvailable = false;
		this.syncedHostDetailsDO = null;
		this.deleteMaxID = 0L;
		this.updateMaxID = 0L;
		this.adChangeMaxID = 0L;

		try {
			// The section order is fixed, and the receiver sees the sections in this order.
			syncDeletes(outputStream);
			syncInserts(outputStream);
			syncUpdates(outputStream);
			syncADChanges(outputStream);
		} catch (Exception e) {
			DistributedSystemUtil.log(e);
			// Any failure makes the run report no changes, so the caller does not send a partly
			// written payload.
			this.changesAvailable = false;
		}
		
		return changesAvailable;
	}

	private void syncDeletes(OutputStream outputStream) throws IOException, DataAccessException {
		outputStream.write("deleteSQLsProcessing=Start\n".getBytes());
		this.deleteMaxID = DistributedSystemUtil.ManagedServerUtil.loadQueryToStream(DistributedSystemConstants.Tables.DeleteUpdateQueries.TYPE_DELETE, outputStream);
		// Relational > binds tighter than |, so this ORs in deleteMaxID > 0; a value of 0 leaves
		// the flag unchanged.
		this.changesAvailable = changesAvailable | deleteMaxID > 0;
		outputStream.write("deleteSQLsProcessing=Completed\n".getBytes());
	}
	
	private void syncADChanges(OutputStream outputStream) throws IOException, DataAccessException {
		outputStream.write("ADChangesProcessing=Start\n".getBytes());
		this.adChangeMaxID = DistributedSystemUtil.ManagedServerUtil.loadADChangesToStream(outputStream);
		this.changesAvailable = changesAvailable | adChangeMaxID > 0;
		outputStream.write("ADChangesProcessing=Completed\n".getBytes());
	}

	private void syncUpdates(OutputStream outputStream) throws IOException, DataAccessException {
		outputStream.write("updateSQLsProcessing=Start\n".getBytes());
		this.updateMaxID = DistributedSystemUtil.ManagedServerUtil.loadQueryToStream(DistributedSystemConstants.Tables.DeleteUpdateQueries.TYPE_UPDATE, outputStream);
		this.changesAvailable = changesAvailable | updateMaxID > 0;
		outputStream.write("updateSQLsProcessing=Completed\n".getBytes());
	}

	private void syncInserts(OutputStream outputStream) throws IOException, DataAccessException, MetaDataException, QueryConstructionException, SQLException {
		outputStream.write("insertSQLsProcessing=Start\n".getBytes());
		final LinkedHashMap<String, String> tablesToSyncMap = DistributedSystemProperties.getInstance().getTablesToSyncMap();
		// LinkedHashMap iteration keeps the configured table order in the payload.
		for (final String tableName : tablesToSyncMap.keySet()) {
			syncTables(outputStream, tableName, tablesToSyncMap.get(tableName), getCruncherPointer(tableName));
		}
		outputStream.write("insertSQLsProcessing=Completed\n".getBytes());
		outputStream.flush();
	}
	
	private void syncTables(final OutputStream outputStream, final String tableName, final String columnName, final long cruncherPointer) 
			throws DataAccessException, IOException, MetaDataException, QueryConstructionException, SQLException {
		// Only the HostDetails entry triggers the host sync, which emits all three special tables
		// at once; the Hosts and HostGroupMapping entries emit nothing themselves, and if
		// HostDetails is not configured none of the three is sent.
		if(specialTables.containsKey(tableName)) {
			if("HostDetails".equalsIgnoreCase(tableName)) {
				syncTablesWithISSYNCED(outputStream);
			}
		} else {
			syncTablesWithUVH(outputStream, tableName, columnName, cruncherPointer);
		}
	}

	private void syncTablesWithISSYNCED(final OutputStream outputStream) throws DataAccessException, IOException, MetaDataException, QueryConstructionException, SQLException {
		final Criteria criteria = new Criteria(Column.getColumn("HostDetails", "ISSYNCED"), 0, QueryConstants.EQUAL);
		this.syncedHostDetailsDO = PersistenceDBUtil.getPersistenceLite().get("HostDetails", criteria);
		// With no unsynced hosts, each of the three special tables gets a NoDataFor line.
		if(this.syncedHostDetailsDO.size("HostDetails") < 1) {
			for (final String tableName : specialTables.keySet()) {
				pushNoDataMsg(outputStream, tableName);
			}
			return;
		} else {
			final Iterator it = this.syncedHostDetailsDO.getRows("HostDetails");
			while(it.hasNext()) {
				final Row row = (Row) it.next();
				// The flag changes only in this DataObject; updateStatesOnSyncSuccess persists it.
				row.set("ISSYNCED", 1);
				this.syncedHostDetailsDO.updateRow(row);
			}
			// The current HostDetails row count becomes the recorded pointer for all three special
			// tables.
			final long totalRows = DistributedSystemUtil.getRowsCount("HostDetails", "HOST_ID");
			for (final String tableName : specialTables.keySet()) {
				// Each table is copied with its host id column plus the HostDetails
				// HOST_ID/ISSYNCED = "0" condition, so only rows tied to unsynced hosts are meant
				// to go.
				distributedSystemSyncUtil.copyDataToOutputStream(tableName, specialTables.get(tableName), "HostDetails", "HOST_ID", "ISSYNCED", "0", outputStream);
				this.cruncherPointerToBeUpdated.put(tableName, totalRows);
			}
			this.changesAvailable = true;
		}
	}

	private void syncTablesWithUVH(final OutputStream outputStream, final String tableName, final String columnName, final long cruncherPointer) 
			throws DataAccessException, IOException, MetaDataException, QueryConstructionException, SQLException {
		final long maxID = DistributedSystemUtil.getMaxID(tableName, columnName, cruncherPointer);
		// -1 from getMaxID means there is nothing past the pointer for this table.
		if (maxID == -1L) {
			pushNoDataMsg(outputStream, tableName);
			return;
		}
		// For example, pointer 100 and maxID 250 send the range {100, 250}, and 250 becomes the
		// pending pointer.
		final long[] range = { cruncherPointer, maxID };
		distributedSystemSyncUtil.copyDataToOutputStream(tableName, columnName, range, outputStream);
		this.cruncherPointerToBeUpdated.put(tableName, maxID);
		this.changesAvailable = true;
	}

	private long  getCruncherPointer(final String tableName) {
		// The first time a table is seen it is registered at 0, so the whole table becomes
		// eligible.
		ManagedServerSyncHandler.cruncherPointerInMemory.putIfAbsent(tableName, 0L);
		return ManagedServerSyncHandler.cruncherPointerInMemory.get(tableName);
	}
	
	/**
	 * Call only after the admin server has accepted the payload built by the last sync on this
	 * instance.
	 */
	void updateStatesOnSyncSuccess() throws DataAccessException, DistributedSystemException.InvalidCaseException {
		updateCruncherPointers(this.cruncherPointerToBeUpdated);
		if (this.syncedHostDetailsDO != null && this.syncedHostDetailsDO.size("HostDetails") > 0) {
			PersistenceDBUtil.getPersistenceLite().update(this.syncedHostDetailsDO);
			this.syncedHostDetailsDO = null;
		}

		// Clearing stops at the highest ID that was sent, so records queued after the payload was
		// built stay for the next run.
		if (this.deleteMaxID > 0) {
			DistributedSystemUtil.ManagedServerUtil.clearDeleteUpdateQueries(DistributedSystemConstants.Tables.DeleteUpdateQueries.TYPE_DELETE, this.deleteMaxID);
		}

		if (this.updateMaxID > 0) {
			DistributedSystemUtil.ManagedServerUtil.clearDeleteUpdateQueries(DistributedSystemConstants.Tables.DeleteUpdateQueries.TYPE_UPDATE, this.updateMaxID);
		}

		if (this.adChangeMaxID > 0) {
			DistributedSystemUtil.ManagedServerUtil.clearAdChanges(this.adChangeMaxID);
		}
	}
	
	/**
	 * Only tables that already have an ASTableSyncInfo row are updated; a pending pointer for any
	 * other table is dropped. Exceptions are only logged.
	 */
	private void updateCruncherPointers(final Map<String, Long> cruncherPointerToBeUpdated) {
		try {
			if(cruncherPointerToBeUpdated.isEmpty()) {
				DistributedSystemProperties.LOGGER.log(Level.FINE, "updateCruncherPointers() : cruncherPointerToBeUpdated is empty");
				return;
			}
			final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ASTableSyncInfo"));
			selectQuery.addSelectColumn(new Column("ASTableSyncInfo", "*"));
			final DataObject dataObject = DataAccess.get(selectQuery);
			final Iterator rows = dataObject.getRows("ASTableSyncInfo");
			while(rows.hasNext()){
				final Row row = (Row) rows.next();
				final String tableName = row.get("TABLE_NAME").toString();
				if(cruncherPointerToBeUpdated.containsKey(tableName)) {
					row.set("CRUNCHER_POINTER", cruncherPointerToBeUpdated.get(tableName));
					dataObject.updateRow(row);
					// The in-memory map is updated row by row, ahead of the single persistence
					// update below.
					ManagedServerSyncHandler.cruncherPointerInMemory.put(tableName, cruncherPointerToBeUpdated.get(tableName));
				}
			}
			PersistenceDBUtil.getPersistenceLite().update(dataObject);
		} catch (Exception e) {
			DistributedSystemUtil.log(e);
		}
	}
	
	private void pushNoDataMsg(final OutputStream outputStream, final String tableName) throws IOException {
		// Tells the receiver this table has no rows in this payload.
		outputStream.write(("NoDataFor="+ tableName + "\n").getBytes());
		outputStream.flush();
	}
}
