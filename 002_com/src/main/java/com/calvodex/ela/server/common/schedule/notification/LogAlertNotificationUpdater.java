/*
 * Scheduled task that, on any server other than the admin server, reads the LAlertStatus entry
 * from SystemConfigurations and runs LogAlert unless that value is "1". A static lock makes
 * overlapping runs wait for each other, across all instances. On the admin server it only calls
 * stopTask, whose body is empty.
 */
package com.calvodex.ela.server.common.schedule.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.LogAlert;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class LogAlertNotificationUpdater implements Task {

	private static final Logger LOGGER = Logger.getLogger(LogAlertNotificationUpdater.class.getName());
	/**
	 * Static, so it is shared by every instance of this task, and two schedule firings cannot be
	 * inside sendNotification at once.
	 */
	private static final Lock SYNC = new ReentrantLock();

	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		if(!ServerDetailsBean.getInstance().isAdminServer()) {
			// The lock is taken before the try, so the finally block only unlocks a lock this
			// thread actually holds.
			SYNC.lock();
			try {
				sendNotification(taskContext.getScheduleID());
			}catch (Exception exp) {
				exp.printStackTrace();
			}finally {
				SYNC.unlock();
			}
		}else {
			try {
				this.stopTask();
			}catch(TaskExecutionException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

	/**
	 * If no LAlertStatus row exists, nothing runs. Otherwise any value other than "1" runs
	 * LogAlert, for example "0" or a null CONF_VALUE.
	 */
	private void sendNotification(Long scheduleID) {
		Criteria criteria = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAlertStatus", QueryConstants.EQUAL);
		try {
			DataObject obj = PersistenceDBUtil.getPersistence().get("SystemConfigurations", criteria);
			if(!obj.isEmpty()) {
				String status = (String)obj.getFirstRow("SystemConfigurations").get("CONF_VALUE");
				if(!"1".equals(status)) {
					LogAlert.getInstance().run();
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}
}
