/*
 * Sets up log stores collected through a JDK API task. A missing collector ID is replaced with the
 * default JDK collector. includeConfigInfo runs the steps in order: createJDKCollectionSchedule
 * looks up the format's task ID through JDKAPITaskIDCache and builds a periodic schedule,
 * includeNewJDKAPIStoreConfig adds a row tying store, schedule and instance together, and the
 * whole data object is then written with one update.
 */
package com.calvodex.ela.server.logcollection.logstore.jdkapi;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.schedule.config.ELABaseScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.PeriodicScheduleImpl;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logstore.ELABaseLogStoreImpl;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;

import java.util.logging.Logger;

public class JDKAPILogStoreHandler extends ELABaseLogStoreImpl {

	private static JDKAPILogStoreHandler instance = null;
	private static final Logger LOGGER = Logger.getLogger(JDKAPILogStoreHandler.class.getName());

	private JDKAPILogStoreHandler() {
	}

	public static synchronized JDKAPILogStoreHandler getInstance() {
		if (instance == null) {
			instance = new JDKAPILogStoreHandler();
		}
		return instance;
	}

	@Override
	public boolean validateCollectorID(LogStoreInfo storeInfo) throws BaseStatusCode {
		if (storeInfo.getLogCollectorID() == null) {
			storeInfo.setLogCollectorID(LCCommonDataProvider.getDefaultJDKCollectorID());
		}
		return true;
	}

	@Override
	public boolean includeConfigInfo(LogStoreInfo storeInfo) {
		boolean status = true;
		// Any failure, including schedule creation, is logged and reported by returning false,
		// where the syslog and Windows handlers throw instead.
		try {
			DataObject dobj = storeInfo.getConfigDO();
			includeNewJDKAPIStoreConfig(dobj, storeInfo);
			PersistenceDBUtil.getPersistence().update(dobj);
		}
		catch (Exception exp) {
			status = false;
			LOGGER.info("Unable to create Logstore for syslog devices");
			exp.printStackTrace();
		}
		return status;
	}

	private void includeNewJDKAPIStoreConfig(DataObject configDO, LogStoreInfo info) throws DataAccessException, BaseStatusCode {
		// The schedule is made first because the new row needs its SCHEDULE_ID and INSTANCE_ID.
		DataObject scheduleDO = createJDKCollectionSchedule(info);
		Row row = new Row("ELACommonJDKAPIstoreConfig");
		row.set("STORE_ID", configDO.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
		row.set("SCHEDULE_ID", scheduleDO.getFirstValue("Schedule", "SCHEDULE_ID"));
		row.set("INSTANCE_ID", scheduleDO.getFirstValue("Task_Input", "INSTANCE_ID"));
		configDO.addRow(row);
	}

	private DataObject createJDKCollectionSchedule(LogStoreInfo info) throws DataAccessException, BaseStatusCode {
		JDKAPIInfo apiInfo = JDKAPITaskIDCache.getAPI(info.getLogFormat().getFormatID());
		// The name joins the format config ID and the current time: 42 at 123456 ms gives
		// 42_JDKAPI_123456, so setups of one format at different milliseconds get different names.
		String scheduleName = info.getFormatConfigID() + "_JDKAPI_" +System.currentTimeMillis();
		PeriodicScheduleImpl periodicSchedule = new PeriodicScheduleImpl(scheduleName, apiInfo.getTaskID());
		periodicSchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
		// The monitor interval is taken in minutes, so an interval of 5 gives a five-minute
		// period.
		periodicSchedule.setTimePeriod(info.getMonitorinterval());
		return periodicSchedule.createSchedule();
	}

}
