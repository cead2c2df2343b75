/*
 * Purges old index data and incidents using day counts taken from the task parameters. setConfig
 * must be called first, because executeProcess reads the stored process and task configs.
 */
package com.adventnet.sa.util.dm;

import com.adventnet.la.util.dm.DMProcessConfig;
import com.adventnet.la.util.dm.DMProcessHandler;
import com.adventnet.la.util.dm.DMTask;
import com.adventnet.la.util.dm.DMTaskConfig;
import com.calvodex.ela.server.incident.util.IncidentUtil;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LuceneIndexProcessor extends DMProcessHandler{
	private static final Logger LOGGER = Logger.getLogger(LuceneIndexProcessor.class.getName());	
	DMProcessConfig config = null;
	DMTaskConfig taskConfig = null;
	DMTask task = null;

	public void setConfig(DMProcessConfig config,DMTaskConfig taskConfig,DMTask task) {
		this.config = config;
		this.taskConfig = taskConfig;
		this.task = task;
		super.setConfig(config,taskConfig,task);
	}

	public void executeProcess(Statement statement) throws Exception{
		long intime = System.currentTimeMillis();
		LOGGER.log(Level.INFO,"Entering process [{0}]",config.getName());
		LOGGER.log(Level.INFO,"dws:"+taskConfig.getParameter("dws"));
		LOGGER.log(Level.INFO,"alertRetention days:"+taskConfig.getParameter("alertRetention"));
		// Each parameter is a string parsed as an int; a missing or non-numeric value makes
		// parseInt throw and ends the run at that step, skipping the deletions after it.
		ArchiveManager.deleteOldIndices(Integer.parseInt((String)taskConfig.getParameter("dws")));
		// alertRetention serves both the alerts_ prefixed indices and the incidents, so both share
		// one day count.
		ArchiveManager.deleteOldIndices(Integer.parseInt((String)taskConfig.getParameter("alertRetention")),"alerts_");
		IncidentUtil.deleteOldIncident(Integer.parseInt((String)taskConfig.getParameter("alertRetention")));
 		LOGGER.log(Level.INFO,"Time taken for process [{0}] is [{1}]",new Object[]{config.getName(),(System.currentTimeMillis()-intime)});
	}
}
