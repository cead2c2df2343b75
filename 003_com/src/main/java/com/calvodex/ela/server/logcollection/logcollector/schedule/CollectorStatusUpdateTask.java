/*
 * On each run outside the admin server, loads every remote native collector joined with its
 * extended info and demotes collectors whose last sync is too old. Active-state collectors become
 * NEEDSYNC after three missed sync intervals, and NEEDSYNC collectors become
 * SERVICE_STATUS_UNAVAILABLE after twelve. Status changes are made on the fetched DataObject and
 * written back in one update at the end. Collectors with no recorded last sync time are skipped.
 */
package com.calvodex.ela.server.logcollection.logcollector.schedule;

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
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Iterator;

public class CollectorStatusUpdateTask implements Task {

	/**
	 * Nothing to stop, since the task keeps no state between runs.
	 */
	@Override
	public void stopTask() throws TaskExecutionException {

	}


	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		if (!ServerDetailsBean.getInstance().isAdminServer()) {
			try {
				// Captured once so every collector is measured against the same instant.
				long currentTime = System.currentTimeMillis();

				SelectQuery query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));

				// The inner join drops collectors that have no extended info row.
				query.addJoin(new Join("ELALogCollectors", "ELALogCollectorExtndInfo",
						new String[] { "COLLECTOR_ID" },
						new String[] { "COLLECTOR_ID" },
						Join.INNER_JOIN));

				Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"),
						LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL);

				query.setCriteria(criteria);
				query.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
				query.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "*"));

				DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
				Iterator<?> iterateSyncInfo = dataObject.getRows("ELALogCollectorExtndInfo");
				while (iterateSyncInfo.hasNext()) {
					Row syncInfoRow = (Row) iterateSyncInfo.next();
					// Finds the collector row that joins to this extended info row.
					Row collectorRow = dataObject.getRow("ELALogCollectors", syncInfoRow);
					// The interval is multiplied by 1000 below and compared with milliseconds, so
					// it is read as seconds; with 60, NEEDSYNC comes 180000 ms after the last sync
					// and SERVICE_STATUS_UNAVAILABLE comes at 720000 ms.
					Long syncInterval = (Long) syncInfoRow.get("SYNC_INTERVAL");
					if (syncInterval == null) {
						syncInterval = LCCommonDataProvider.getDefSyncInterval();
					}
					Long lastSyncTime = (Long) syncInfoRow.get("LAST_SYNC_TIME");
					if (lastSyncTime != null) {
						LogCollectorStatus logCollectorStatus = LogCollectorStatus
								.getLogCollectorStatus((Integer) collectorRow.get("STATUS"));
						// Statuses not listed here are left unchanged.
						switch (logCollectorStatus) {
							case RUNNING:
							case APPROVED:
							case START_MANUAL:
							case STARTACTIONSCHEDULED:
							case STARTING:
							case STOP_MANUAL:
							case STOPACTIONSTARTED:
							case STOPSCHEDULED:
							case RESTART_MANUAL:
							case RESTARTACTIONSTARTED:
							case RESTARTACTIONSCHEDULED:
								// collector has missed three sync intervals
								if (currentTime >= (lastSyncTime + ((long) 3 * syncInterval * 1000))) {
									logCollectorStatus = LogCollectorStatus.NEEDSYNC;
									collectorRow.set("STATUS", logCollectorStatus.getStatus()); // No I18N
									// This only marks the row as changed in memory; the database
									// is written at the end of the loop.
									dataObject.updateRow(collectorRow);
								}
								break;
							case NEEDSYNC:
								// collector has missed twelve sync intervals
								if (currentTime >= (lastSyncTime + ((long) 12 * syncInterval * 1000))) {
									logCollectorStatus = LogCollectorStatus.SERVICE_STATUS_UNAVAILABLE;
									collectorRow.set("STATUS", logCollectorStatus.getStatus()); // No I18N
									dataObject.updateRow(collectorRow);
								}
								break;
						}
					}
				}
				PersistenceDBUtil.getPersistence().update(dataObject);
			} catch (DataAccessException e) {
				// The error is printed and not rethrown, so none of this run's changes are saved.
				e.printStackTrace();
			}
		}
	}

}
