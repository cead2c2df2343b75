package com.calvodex.ela.server.archive.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.sa.server.lc.LogDataIndexer;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.load.ArchiveLoadExecutor;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBufferManager;
import com.calvodex.ela.server.archive.store.zip.ZipTask;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.testsupport.FreshDB;
import com.zoho.za.dae.service.DAEService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.elasticsearch.search.SearchHit;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logs of a known device are written to its archive file, zipped and loaded back; logs of unknown devices are not archived. */
public class ArchiveLogTest {

	private static Path location;
	private static DAEService store;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("archivelog");
		location = Files.createTempDirectory("archive");
		FreshDB.sql("UPDATE ArchiveConfigurations SET ARCHIVE_LOCATION = ?, NATIVE_HANDLE_FOR_ARCHIVE = FALSE", location.toString());
		FreshDB.sql("INSERT INTO FormatDetails (FORMATID, FORMATNAME) VALUES (1, 'Unix')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (7, 'fw1')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (7, 'Unix', 1, 0)");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (9, 'db9')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (9, 'Unix', 1, 0)");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (13, 'web13')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (13, 'Unix', 1, 0)");
		// A syslog device as the device screen stores it (no ISINHERITED); its logs' HOSTTYPE is its type.
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (11, 'sw11')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS) VALUES (11, 'Syslog Device', 1)");
		// The logs in the store start after the archived ones, so these can be loaded back.
		FreshDB.sql("UPDATE ExtendedArchiveConfigurations SET INDEX_DATA_AVAILABLE_START_TIME = ?", System.currentTimeMillis() + 86_400_000L);
		store = new DAEService();
		store.create(null);
		store.start();
		// As EAService's start does.
		ArchiveConfigurationManager.loadDefaultArchiveConfigurations();
	}

	@AfterClass
	public static void close() throws Exception {
		store.stop();
		FreshDB.close();
	}

	private static String archived() throws Exception {
		try (Stream<Path> files = Files.walk(location)) {
			List<Path> all = files.filter(Files::isRegularFile).collect(Collectors.toList());
			StringBuilder text = new StringBuilder();
			for (Path file : all) {
				text.append(file.getFileName()).append('\n').append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			}
			return text.toString();
		}
	}

	@Test
	public void logOfAKnownDeviceIsWrittenToItsArchiveFile() throws Exception {
		long now = System.currentTimeMillis();
		ArchiveManager.getInstance().archiveLog(new JSONObject().put("HOSTID", 7L).put("HOSTNAME", "fw1").put("HOSTTYPE", "Unix").put("TIME", now)
				.put("MSGFIELD", "eth0 link down").put("ARCHIVETYPE", "Unix").put("FULLLOG", "kernel: eth0 link down"));
		ArchiveManager.getInstance().archiveLog(new JSONObject().put("HOSTID", 8L).put("HOSTNAME", "ghost").put("HOSTTYPE", "Unix").put("TIME", now)
				.put("MSGFIELD", "unknown device").put("ARCHIVETYPE", "Unix"));
		ArchiveManager.getInstance().archiveLog(new JSONObject().put("HOSTID", 11L).put("HOSTNAME", "sw11").put("HOSTTYPE", "Syslog Device").put("TIME", now)
				.put("MSGFIELD", "port 3 up"));
		ArchiveBufferManager.getInstance().flushRecords(false);
		String text = archived();
		assertTrue(text, text.contains("eth0 link down"));
		assertTrue(text, text.contains("port 3 up"));
		assertEquals(text, -1, text.indexOf("unknown device"));
	}

	@Test
	public void archivedLogsAreZippedAndLoadedBack() throws Exception {
		long now = System.currentTimeMillis();
		// As RecordReader hands a parsed syslog record on: indexed, then archived as the indexer returns it.
		for (String message : List.of("disk full on db9", "disk cleaned on db9")) {
			Hashtable<String, Object> log = new Hashtable<>(Map.of("HOSTID", 9L, "HOSTNAME", "db9", "HOSTTYPE", "Unix", "TIME", now, "MESSAGE", message,
					"FULLLOG", "app: " + message, "MESSAGESTART", "6", "MESSAGELEN", String.valueOf(message.length())));
			ArchiveManager.getInstance().archiveLog(LogDataIndexer.getInstance().indexLogData(log));
		}
		ArchiveBufferManager.getInstance().flushRecords(false);
		ArchiveBufferManager.getInstance().closeAndCreateNewFiles();
		new ZipTask(location.toString(), Collections.emptyMap(), false).run();
		Object afid = FreshDB.value("SELECT AFID FROM SysArchivedFiles WHERE HOST_ID = 9");
		assertTrue(archived(), archived().contains("db9-9_Unix_"));

		SelectQuery archive = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
		archive.addSelectColumn(Column.getColumn("SysArchivedFiles", "*"));
		archive.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), new Long[] {(Long) afid}, QueryConstants.IN));
		ArchiveLoadExecutor.addLoadOperationToExecutor("LOAD", archive, "admin");
		for (int i = 0; i < 100 && !Long.valueOf(2).equals(FreshDB.value("SELECT STATUS FROM SysArchivedFiles WHERE AFID = ?", afid)); i++) {
			Thread.sleep(200);
		}
		assertEquals(2L, FreshDB.value("SELECT STATUS FROM SysArchivedFiles WHERE AFID = ?", afid));
		// Found by a word of their message in the loaded archive's index (the live index holds them too).
		SearchHit[] hits = ReportsQueryExecutor.executeQuery("{\"match\":{\"MSGFIELD\":\"db9\"}}", now - 3_600_000, now + 3_600_000, 0, 10, "archive1", false, "Syslog")
				.getHits().getHits();
		assertEquals(2, Arrays.stream(hits).filter(hit -> hit.getIndex().startsWith("archive_")).count());
	}

	@Test
	public void closedFilesOfDifferingStatusesGoToZipsOfTheirOwn() throws Exception {
		for (String message : List.of("first file of web13", "second file of web13")) {
			ArchiveManager.getInstance().archiveLog(new JSONObject().put("HOSTID", 13L).put("HOSTNAME", "web13").put("HOSTTYPE", "Unix")
					.put("TIME", System.currentTimeMillis()).put("MSGFIELD", message).put("ARCHIVETYPE", "Unix").put("FULLLOG", "app: " + message));
			ArchiveBufferManager.getInstance().flushRecords(false);
			ArchiveBufferManager.getInstance().closeAndCreateNewFiles();
		}
		// The later closed file is marked tampered, so the two closed files are zipped apart, in the same run.
		FreshDB.sql("UPDATE ArchiveFlatFiles SET STATUS = 3 WHERE HOST_ID = 13 AND STATUS = 2 AND FILE_NAME = (SELECT MAX(FILE_NAME) FROM ArchiveFlatFiles WHERE HOST_ID = 13 AND STATUS = 2)");
		new ZipTask(location.toString(), Collections.emptyMap(), false).run();
		assertEquals(2L, ((Number) FreshDB.value("SELECT COUNT(DISTINCT FILE_NAME) FROM SysArchivedFiles WHERE HOST_ID = 13")).longValue());
	}
}
