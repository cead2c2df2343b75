package com.calvodex.ela.server.archive.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The ExtendedArchiveConfigurations row: archive file limits, the loader threads, and from when
 * on the index still holds data (the retention window) together with the time of the last
 * retention run.
 */
public class ExtendedArchiveConfiguration {

	private static final Logger LOGGER = Logger.getLogger(ExtendedArchiveConfiguration.class.getName());
	private static final String TABLE = "ExtendedArchiveConfigurations";
	private static final ExtendedArchiveConfiguration INSTANCE = new ExtendedArchiveConfiguration();

	private String archiveNotifierEmail = null;
	private Long archiveFileSizeLimit = null;
	private String archiveFileSizeMode = null;
	private Long numberOfFilesInArchive = null;
	private long loadingProcessorThreads = 1L;
	private Long lastRetentionScheduleTime = 0L;
	private Long indexDataAvailableStartTime = 0L;

	private ExtendedArchiveConfiguration() {
	}

	public static ExtendedArchiveConfiguration getInstance() {
		return INSTANCE;
	}

	public String getArchiveNotifierEmail() {
		return archiveNotifierEmail;
	}

	public void setArchiveNotifierEmail(String archiveNotifierEmail) {
		this.archiveNotifierEmail = archiveNotifierEmail;
	}

	public Long getArchiveFileSizeLimit() {
		return archiveFileSizeLimit;
	}

	public String getArchiveFileSizeMode() {
		return archiveFileSizeMode;
	}

	public Long getNumberOfFilesInArchive() {
		return numberOfFilesInArchive;
	}

	public void setArchiveFileSizeLimit(Long archiveFileSizeLimit) {
		this.archiveFileSizeLimit = archiveFileSizeLimit;
	}

	public void setArchiveFileSizeMode(String archiveFileSizeMode) {
		this.archiveFileSizeMode = archiveFileSizeMode;
	}

	public void setNumberOfFilesInArchive(Long numberOfFilesInArchive) {
		this.numberOfFilesInArchive = numberOfFilesInArchive;
	}

	public long getLoadingProcessorThreads() {
		return loadingProcessorThreads;
	}

	/**
	 * A missing value keeps one loader thread a processor.
	 */
	public void setLoadingProcessorThreads(Long loadingProcessorThreads) {
		if (loadingProcessorThreads != null && loadingProcessorThreads > 0) {
			this.loadingProcessorThreads = loadingProcessorThreads;
		}
	}

	public Long getLastRetentionScheduleTime() {
		return lastRetentionScheduleTime;
	}

	public void setLastRetentionScheduleTime(Long lastRetentionScheduleTime) {
		this.lastRetentionScheduleTime = lastRetentionScheduleTime == null ? 0L : lastRetentionScheduleTime;
	}

	public Long getIndexDataAvailableStartTime() {
		return indexDataAvailableStartTime;
	}

	public void setIndexDataAvailableStartTime(Long indexDataAvailableStartTime) {
		this.indexDataAvailableStartTime = indexDataAvailableStartTime == null ? 0L : indexDataAvailableStartTime;
	}

	/**
	 * The index holds the last retentionDays days. After a retention run (retentionRun true) both
	 * times move on; at startup only a start time not known yet is set. The times are stored in
	 * the configuration row.
	 */
	public synchronized void setActualIndexAvailableTime(int retentionDays, boolean retentionRun) {
		long now = System.currentTimeMillis();
		if (retentionRun) {
			lastRetentionScheduleTime = now;
			indexDataAvailableStartTime = now - TimeUnit.DAYS.toMillis(retentionDays);
		} else if (indexDataAvailableStartTime == 0L) {
			indexDataAvailableStartTime = now - TimeUnit.DAYS.toMillis(retentionDays);
		} else {
			return;
		}
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable(TABLE));
			query.addSelectColumn(Column.getColumn(TABLE, "*"));
			DataObject configDO = PersistenceDBUtil.getPersistence().get(query);
			Row row = configDO.getFirstRow(TABLE);
			if (row == null) {
				return;
			}
			row.set("INDEX_DATA_AVAILABLE_START_TIME", indexDataAvailableStartTime);
			row.set("LAST_RETENTION_SCHEDULE_TIME", lastRetentionScheduleTime);
			configDO.updateRow(row);
			PersistenceDBUtil.getPersistence().update(configDO);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to store the index available time", e);
		}
	}
}
