/*
 * Unloads archived index data whose archive load finished before a retention cutoff. The
 * constructor reads the retention time and mode once: from the centralized archive configuration
 * on an admin server, and from the default one otherwise. setConfig keeps the process, task config
 * and task and hands them to the superclass. executeProcess measures the cutoff back from today's
 * local midnight and fetches ArchiveLoader rows that are loaded and ended by then. For each index
 * load it deletes the indices, marks the referenced SysArchivedFiles entry unloaded and drops the
 * row, saving all row removals in one update at the end.
 */
package com.adventnet.sa.util.dm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.dm.DMProcessConfig;
import com.adventnet.la.util.dm.DMProcessHandler;
import com.adventnet.la.util.dm.DMTask;
import com.adventnet.la.util.dm.DMTaskConfig;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.scheduler.ArchiveScheduler;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectionStats;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchiveIndexProcessor extends DMProcessHandler{
	private static final Logger LOGGER = Logger.getLogger(ArchiveIndexProcessor.class.getName());
	/**
	 * Both retention fields are fixed at construction, so later changes to the configuration cache
	 * do not reach an existing instance.
	 */
	private Long archiveRetentionTime;
	private String archiveRetentionMode;
	DMProcessConfig config = null;
	DMTaskConfig taskConfig = null;
	DMTask task = null;
	public ArchiveIndexProcessor() {
		LogCollectionStats.printPreviousDayEventStats();
		if(ServerDetailsBean.getInstance().isAdminServer()) {
			archiveRetentionTime = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getLoadedArchiveRetentionTime();
			archiveRetentionMode = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getLoadedArchiveRetentionMode();		
		} else {
			archiveRetentionTime = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getLoadedArchiveRetentionTime();
			archiveRetentionMode = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getLoadedArchiveRetentionMode();
		}	
	}

	public void setConfig(DMProcessConfig config,DMTaskConfig taskConfig,DMTask task) {
		this.config = config;
		this.taskConfig = taskConfig;
		this.task = task;
		super.setConfig(config,taskConfig,task);
	}

	public void executeProcess(Statement statement) throws Exception{
		
		LOGGER.log(Level.INFO,"Updating index time and last retention occurred time to archive");
		// Runs before the query, so the data-available time is refreshed even when no rows
		// qualify.
		ArchiveScheduler.getInstance().updateDataAvailableTime(true);
		Calendar cal = new GregorianCalendar();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// Worked case: if the time and mode convert to seven days (604800000 ms), a run at any
		// hour gives a cutoff of midnight seven days before today.
		Long retentionTime = cal.getTimeInMillis()-ArchiveUtil.getTimeInMillis(archiveRetentionTime, archiveRetentionMode);
		
		// last argument is the query comparison operator code
		Criteria crit = new Criteria(Column.getColumn("ArchiveLoader", "LOAD_END_TIME"), retentionTime, QueryConstants.LESS_EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("ArchiveLoader", "LOAD_STATUS"), ArchiveConstants.ARCHIVE_LOAD_STATUS_LOADED, QueryConstants.EQUAL));
		
		// Rows removed from this DataObject in the loop become deletes only when it is passed to
		// update below.
		DataObject archiveRemoval = PersistenceDBUtil.getPersistence().get("ArchiveLoader", crit);
		Iterator it = archiveRemoval.getRows("ArchiveLoader");
		while(it.hasNext()){
			Row row = (Row)it.next();			
			String indexPrefix = (String)row.get("INDEX_PREFIX");
			Long load_type = (Long)row.get("LOAD_TYPE");
			Long referenceID = (Long)row.get("REF_ID"); 
			
			// for index loads, also remove the archive load entries in this process
			if(load_type.equals(ArchiveConstants.ARCHIVE_LOAD_TYPE_INDEX)){
				ArchiveManager.deleteByIndexPrefix(indexPrefix);
				ArchiveUtil.updateArchiveStatus("SysArchivedFiles", referenceID, "STATUS", ArchiveConstants.ARCHIVE_UNLOADED);
				archiveRemoval.deleteRow(row);				
			}
		}
		// Reached only if every row in the loop succeeded; an exception partway leaves earlier
		// prefixes' indices deleted while their ArchiveLoader rows remain stored.
		PersistenceDBUtil.getPersistence().update(archiveRemoval);
	}

}
