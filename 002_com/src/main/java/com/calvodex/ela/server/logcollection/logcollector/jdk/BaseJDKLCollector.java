package com.calvodex.ela.server.logcollection.logcollector.jdk;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.logcollection.logcollector.jdk.worker.JDKLCollectionScheduler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A collector run through a Java API on the schedule of its collection: the scheduled task queues
 * it with JDKLCollectionScheduler, whose threads call begin.
 */
public abstract class BaseJDKLCollector implements JDKCommonCollector, Task {

	private static final Logger LOGGER = Logger.getLogger(BaseJDKLCollector.class.getName());

	protected Long scheduleID = null;

	protected volatile boolean completed = false;

	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		scheduleID = taskContext.getScheduleID();
		try {
			if (!isValid()) {
				LOGGER.log(Level.INFO, "{0} not allowed, schedule {1} skipped", new Object[] {getClass().getSimpleName(), scheduleID});
				return;
			}
			JDKLCollectionScheduler.getInstence().add(this);
		} catch (Exception e) {
			throw new TaskExecutionException(e.getMessage());
		}
	}

	@Override
	public void stopTask() throws TaskExecutionException {
		try {
			stop();
		} catch (Exception e) {
			throw new TaskExecutionException(e.getMessage());
		}
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * The collection of this schedule with its format, device and node rows.
	 */
	protected SelectQuery getBaseQuery() {
		SelectQuery query = new SelectQueryImpl(Table.getTable("ELACommonJDKAPIstoreConfig"));
		query.addJoin(new Join("ELACommonJDKAPIstoreConfig", "ELAConfiguredLogCollection", new String[] {"STORE_ID"}, new String[] {"COLLECTION_CONFIG_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] {"FORMAT_CONFIG_ID"}, new String[] {"FORMAT_CONFIG_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[] {"DEVICE_ID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] {"NODE_INFO_ID"}, new String[] {"NODE_INFO_ID"}, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn("ELACommonJDKAPIstoreConfig", "*"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));
		query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
		query.setCriteria(new Criteria(Column.getColumn("ELACommonJDKAPIstoreConfig", "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
		return query;
	}
}
