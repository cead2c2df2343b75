package com.calvodex.ela.server.archive.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBufferManager;
import com.calvodex.ela.testsupport.FreshDB;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logs of a known device are written to its archive file; logs of unknown devices are not. */
public class ArchiveLogTest {

	private static Path location;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("archivelog");
		location = Files.createTempDirectory("archive");
		FreshDB.sql("UPDATE ArchiveConfigurations SET ARCHIVE_LOCATION = ?, NATIVE_HANDLE_FOR_ARCHIVE = FALSE", location.toString());
		FreshDB.sql("INSERT INTO FormatDetails (FORMATID, FORMATNAME) VALUES (1, 'Unix')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (7, 'fw1')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (7, 'Unix', 1, 0)");
		// As EAService's start does.
		ArchiveConfigurationManager.loadDefaultArchiveConfigurations();
	}

	@AfterClass
	public static void close() {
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
		ArchiveBufferManager.getInstance().flushRecords(false);
		String text = archived();
		assertTrue(text, text.contains("eth0 link down"));
		assertEquals(text, -1, text.indexOf("unknown device"));
	}
}
