package com.calvodex.ela.server.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.la.SQLConstructor;
import com.adventnet.la.TableDatasetModel;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.webclient.AddScheduleForm;
import com.adventnet.la.webclient.ScheduleUtil;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ela.server.common.schedule.config.ELABaseScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.PeriodicScheduleImpl;
import com.calvodex.ela.server.importlog.schedules.ImportedFileCleanUpTask;
import com.calvodex.ela.server.incident.schedule.IncidentCreationCountResetTask;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The task engine runs the program's tasks on the schedules the program creates. */
public class ScheduledTaskTest {

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("scheduledtask");
		FreshDB.empty("ELAImportLogAudit", "ELAImportLogConfigurations", "ELAImportSourceConfigurations", "IncidentCreatedFromRulePerDay");
		Scheduler.getInstance().start();
		BeanUtil.register("Scheduler", Scheduler.getInstance());
	}

	@AfterClass
	public static void stop() {
		Scheduler.getInstance().stop();
		BeanUtil.unregister("Scheduler");
		FreshDB.close();
	}

	@Test
	public void importedFilesCleanUpKeepsOnlyFilesOfImportsStillRunning() throws Exception {
		FreshDB.sql("INSERT INTO ELAImportSourceConfigurations (SOURCE_ID) VALUES (41), (42)");
		FreshDB.sql("INSERT INTO ELAImportLogAudit (SOURCE_ID, STATUS) VALUES (41, 12145), (42, 12196)");
		File folder = new File(System.getProperty("server.dir"), "server" + File.separator + "imported_files");
		folder.mkdirs();
		File running = new File(folder, "IMP_41_app.log");
		File finished = new File(folder, "IMP_42_app.log");
		File other = new File(folder, "notes.txt");
		for (File f : new File[] {running, finished, other}) {
			Files.writeString(f.toPath(), "log line");
		}

		PeriodicScheduleImpl schedule = new PeriodicScheduleImpl("ImportedFileCleanUp", ImportedFileCleanUpTask.class.getCanonicalName(), "Cleans imported files");
		schedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.SECONDS);
		schedule.setTimePeriod(1);
		schedule.createSchedule();

		for (int i = 0; i < 100 && finished.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(finished.exists());
		Thread.sleep(1500); // later runs keep the other files too
		assertTrue(running.exists());
		assertTrue(other.exists());
	}

	@Test
	public void dailyIncidentCountsAreResetForEveryRule() throws Exception {
		FreshDB.sql("INSERT INTO IncidentCreatedFromRulePerDay (INCIDENT_RULE_ID, CREATED_INCIDENT_COUNT) VALUES (1, 5), (2, 3)");
		PeriodicScheduleImpl schedule = new PeriodicScheduleImpl("IncidentCountReset", IncidentCreationCountResetTask.class.getCanonicalName(), "Resets incident counts");
		schedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.SECONDS);
		schedule.setTimePeriod(1);
		schedule.createSchedule();

		String counted = "SELECT COUNT(*) FROM IncidentCreatedFromRulePerDay WHERE CREATED_INCIDENT_COUNT > 0";
		for (int i = 0; i < 100 && ((Number) FreshDB.value(counted)).longValue() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0L, ((Number) FreshDB.value(counted)).longValue());
	}

	@Test
	public void scheduleStoredThroughThePersistenceWhileTheEngineRunsIsRun() throws Exception {
		FreshDB.sql("INSERT INTO IncidentCreatedFromRulePerDay (INCIDENT_RULE_ID, CREATED_INCIDENT_COUNT) VALUES (3, 4)");
		DataObject schedule = PersistenceDBUtil.getPersistence().constructDataObject();
		Row scheduleRow = new Row("Schedule");
		scheduleRow.set("SCHEDULE_NAME", "Soon");
		schedule.addRow(scheduleRow);
		Row once = new Row("Periodic");
		once.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		once.set("START_DATE", new Timestamp(System.currentTimeMillis() + 1000));
		schedule.addRow(once);
		Row task = new Row("TaskEngine_Task");
		task.set("CLASS_NAME", IncidentCreationCountResetTask.class.getCanonicalName());
		schedule.addRow(task);
		Row input = new Row("Task_Input");
		input.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		input.set("TASK_ID", task.get("TASK_ID"));
		input.set("ADMIN_STATUS", Scheduler.ENABLED);
		schedule.addRow(input);
		PersistenceDBUtil.getPersistence().add(schedule);

		String counted = "SELECT COUNT(*) FROM IncidentCreatedFromRulePerDay WHERE INCIDENT_RULE_ID = 3 AND CREATED_INCIDENT_COUNT > 0";
		for (int i = 0; i < 150 && ((Number) FreshDB.value(counted)).longValue() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0L, ((Number) FreshDB.value(counted)).longValue());
	}

	@Test
	public void weeklyReportScheduleRunsNextOnItsDayAheadAndIsListed() throws Exception {
		FreshDB.sql("INSERT INTO ReportConfig (REPORTID, PROFILENAME, REPORTTYPE) VALUES (5, 'Logons', 'SYSLOG')");
		AddScheduleForm form = new AddScheduleForm();
		form.setTaskName("Weekly logons");
		form.setTaskType("Weekly");
		form.setScheduleTime("00:05");
		form.setDayOfWeek("2");
		new ScheduleUtil().execute(form, "5");

		Timestamp next = (Timestamp) FreshDB.value("SELECT i.SCHEDULE_TIME FROM Task_Input i JOIN Schedule s ON s.SCHEDULE_ID = i.SCHEDULE_ID WHERE s.SCHEDULE_NAME = 'Weekly logons'");
		assertTrue(next.getTime() > System.currentTimeMillis() && next.getTime() < System.currentTimeMillis() + 7 * 86_400_000L);
		assertEquals(java.time.DayOfWeek.MONDAY, next.toLocalDateTime().getDayOfWeek());
		TableDatasetModel listed = (TableDatasetModel) SQLConstructor.generateReport("Task_Details", new HashMap<String, Object>());
		assertEquals("Weekly logons", listed.getValueAt(0, listed.findColumn("TASKNAME")));
		assertEquals("Logons", listed.getValueAt(0, listed.findColumn("PROFILENAME")));
		assertEquals(Scheduler.ENABLED, ((Number) listed.getValueAt(0, listed.findColumn("STATUS"))).intValue());
	}
}
