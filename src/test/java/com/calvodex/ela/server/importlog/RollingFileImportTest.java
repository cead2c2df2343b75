package com.calvodex.ela.server.importlog;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.server.application.webserver.iis.IISLogCollector;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A scheduled import of a file whose name rolls over by date picks the files that came after the last one; an IIS import
 * files FTP logs under the FTP application of the web application's host.
 */
public class RollingFileImportTest {

	private static final long DAY = 86_400_000L;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("rollingimport");
		FreshDB.empty("ELAImportLogConfigurations", "ELAImportSourceConfigurations");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static String dated(int daysFromToday) {
		return "app_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * DAY)) + ".log";
	}

	@Test
	public void nextFilesAreThoseAfterTheLastImportedUpToToday() throws Exception {
		File folder = Files.createTempDirectory("rolling").toFile();
		String[] names = {dated(-3), dated(-2), dated(-1), dated(0), dated(1), "notes.txt"};
		for (int i = 0; i < names.length; i++) {
			File file = new File(folder, names[i]);
			Files.writeString(file.toPath(), "log line");
			file.setLastModified(1_600_000_000_000L + i * 1000L);
		}
		// The source as stored: its folder and the file imported last.
		FreshDB.sql("INSERT INTO ELAImportSourceConfigurations (SOURCE_ID, DIRECTORY, FILE_NAME) VALUES (5, ?, ?)", folder.getPath() + File.separator, dated(-3));

		ArrayList<DynamicPattern> patterns = new ArrayList<>(List.of(new DynamicPattern("app_${yyyy-MM-dd}.log")));
		List<String> next = PatternUtils.getNewFileList(patterns, new LogProperties(5L));
		assertEquals(List.of(dated(-2), dated(-1), dated(0)), next);
	}

	@Test
	public void iisFtpLogsGoToTheFtpApplicationOfTheSameHost() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (951, 'iis1'), (952, 'iis2')");
		FreshDB.sql("INSERT INTO AppResources (APPID, FGROUP, HOSTID) VALUES (951, 'iis_w3cftp', 952), (952, 'iis_w3c', 951), (953, 'iis_w3cftp', 951)");
		FreshDB.sql("INSERT INTO IISLogAuditDetails (AUDIT_ID) VALUES (951)");
		LogProperties ftpLogs = new LogProperties((ImportFile) null);
		ftpLogs.setReportId(44L); // the report type of the iis_w3cftp format
		new IISLogCollector(951L, "Default Web Site", 952L).initialProcessor(ftpLogs);
		assertEquals(Long.valueOf(953), ftpLogs.getAppId());
	}
}
