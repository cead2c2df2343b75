package com.calvodex.ela.server.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ela.server.common.schedule.config.ELABaseScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.PeriodicScheduleImpl;
import com.calvodex.ela.server.importlog.schedules.ImportedFileCleanUpTask;
import com.calvodex.ela.server.incident.schedule.IncidentCreationCountResetTask;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.File;
import java.nio.file.Files;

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
}
