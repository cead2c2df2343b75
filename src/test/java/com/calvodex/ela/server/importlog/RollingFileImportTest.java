package com.calvodex.ela.server.importlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.calvodex.ela.server.application.webserver.iis.IISLogCollector;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.common.io.file.pattern.filter.DynamicFileNameFilter;
import com.calvodex.ela.server.importlog.datasource.FileSource;
import com.calvodex.ela.server.importlog.parser.ImportParserRuleSet;
import com.calvodex.ela.server.importlog.parser.ParserRule;
import com.calvodex.ela.server.importlog.protocols.BaseProtocolHandler;
import com.calvodex.ela.server.importlog.protocols.ImportFileNameBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.list.S3ImportProtocol;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A scheduled import of a file whose name rolls over by date picks the files that came after the last one; an IIS import
 * files FTP logs under the FTP application of the web application's host; a multi-line format builds each log once.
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
	public void theRunningNumberAfterADateFollowsTheNumberOfTheLastFile() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("app_" + today + "_05.log", PatternUtils.generateNewFileName(new DynamicPattern("app_${yyyy-MM-dd}_${{NUMBER_2}}.log"), "app_" + today + "_04.log", Locale.ENGLISH));
	}

	@Test
	public void aSourceImportedAgainResumesAtItsStoredLineCount() throws Exception {
		FreshDB.sql("INSERT INTO ELAImportSourceConfigurations (SOURCE_ID, FILE_NAME) VALUES (6, 'app.log')");
		// the last run read 10 lines of app.log (the column is text)
		FreshDB.sql("INSERT INTO ELAImportLogAudit (SOURCE_ID, FILE_NAME, NO_OF_LINE_READ, RECORD_MARKER) VALUES (6, 'app.log', '10', 'line 10')");
		assertEquals(Long.valueOf(10), ImportLogAuditDetails.getLatestAuditDetails(6L).getLineCount());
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

	/** Reads the import's file from this machine, as a protocol of the import table names it. */
	public static class LocalFileProtocol extends BaseProtocolHandler {
		public LocalFileProtocol(String filePath, ImportProtocolBean bean, LogProperties properties) {
			super(filePath, bean, properties);
		}

		public boolean checkFileExistence() {
			return new File(filePath).exists();
		}

		public FileSource downloadFile(String location) throws IOException {
			fileSource = new FileSource();
			fileSource.addBufferedReader(new BufferedReader(new FileReader(filePath)), filePath);
			return fileSource;
		}

		public long getFileSize() {
			return new File(filePath).length();
		}

		public ArrayList<ImportFileNameBean> listFiles(String deviceName, String location, JSONObject returnObject, DynamicFileNameFilter filter) {
			return new ArrayList<>();
		}

		public void close() {
			fileSource.close();
		}
	}

	@Test
	public void multiLineLogsAreBuiltOnceEachAndTheLastEndsWithTheFile() throws Exception {
		FreshDB.sql("INSERT INTO ELAImportProtocols (PROTOCOL_ID, PROTOCOL_NAME, PROTOCOL_HANDLER) VALUES (91, 'LOCAL', ?)", LocalFileProtocol.class.getName());
		// logs start with a syslog time, span up to two lines and end with END
		FreshDB.sql("INSERT INTO Parser_LogFormats (FORMAT_ID, FORMAT_NAME, IS_USER_DEFINED, LOG_PREFIX, LOG_SUFFIX, MULTILINE_COUNT) VALUES (901, 'multi', TRUE, '[A-Z][a-z]{2} .*', 'END', 2)");
		File file = Files.createTempFile("multi", ".log").toFile();
		Files.writeString(file.toPath(), "Jan  1 10:00:00 h a1\nJan  1 10:00:01 h b1\nc1\nd1 END\nJan  1 10:00:02 h e1\n");
		LogProperties properties = new LogProperties(new ImportFile(file.getPath(), 1));
		properties.setLogFormatId(901);
		properties.setImportProtocolBean(new ImportProtocolBean(91L));
		LogBuilder builder = new LogBuilder(properties);
		builder.open();
		List<Object> logs = new ArrayList<>();
		builder.iterator().forEachRemaining(logs::add);
		builder.close();
		assertEquals(List.of("Jan  1 10:00:00 h a1", "Jan  1 10:00:01 h b1 c1 d1 END", "Jan  1 10:00:02 h e1"), logs);
	}

	/** Reads the import's file and then a second one beside it (its name and ".2"), as the files of an archive. */
	public static class TwoFileProtocol extends LocalFileProtocol {
		public TwoFileProtocol(String filePath, ImportProtocolBean bean, LogProperties properties) {
			super(filePath, bean, properties);
		}

		public FileSource downloadFile(String location) throws IOException {
			super.downloadFile(location).addBufferedReader(new BufferedReader(new FileReader(filePath + ".2")), filePath + ".2");
			return fileSource;
		}
	}

	@Test
	public void aNextFileOfAnotherFormatFailsTheImportInsteadOfEndingIt() throws Exception {
		FreshDB.sql("INSERT INTO ELAImportProtocols (PROTOCOL_ID, PROTOCOL_NAME, PROTOCOL_HANDLER) VALUES (92, 'LOCAL2', ?)", TwoFileProtocol.class.getName());
		FreshDB.sql("INSERT INTO Parser_LogFormats (FORMAT_ID, FORMAT_NAME, IS_USER_DEFINED) VALUES (902, 'generic_log', FALSE)");
		File file = Files.createTempFile("syslog", ".log").toFile();
		Files.writeString(file.toPath(), "Jan  1 10:00:00 h a1\n");
		Files.writeString(Path.of(file.getPath() + ".2"), "2024-01-01 10:00:00 b1\n");
		LogProperties properties = new LogProperties(new ImportFile(file.getPath(), 1));
		properties.setLogFormatId(39); // syslog, which the second file is not
		properties.setImportProtocolBean(new ImportProtocolBean(92L));
		LogBuilder builder = new LogBuilder(properties);
		builder.open();
		assertThrows(IllegalStateException.class, () -> builder.iterator().forEachRemaining(log -> { }));
		builder.close();
	}

	@Test
	public void anS3ImportResumesAfterAllThatWasReadWhenItsStreamSkipsLessThanAsked() throws Exception {
		LogProperties properties = new LogProperties(new ImportFile("logs/app.log", 1));
		properties.setAlreadyReadSize(6L); // the last run read "line1\n"
		S3ImportProtocol protocol = new S3ImportProtocol("logs/app.log", new ImportProtocolBean("key", "secret", "bucket", "us-east-1"), properties);
		S3Object object = new S3Object();
		// the object's stream skips at most two bytes a call, as a network stream may
		object.setObjectContent(new FilterInputStream(new ByteArrayInputStream("line1\nline2\n".getBytes())) {
			public long skip(long n) throws IOException {
				return super.skip(Math.min(n, 2));
			}
		});
		Field client = S3ImportProtocol.class.getDeclaredField("client");
		client.setAccessible(true);
		client.set(protocol, Proxy.newProxyInstance(AmazonS3.class.getClassLoader(), new Class<?>[] {AmazonS3.class},
				(proxy, method, args) -> method.getName().equals("doesObjectExist") ? Boolean.TRUE : object));
		FileSource source = protocol.downloadFile(Files.createTempDirectory("s3import").toString());
		assertEquals("line2", source.getBufferedReaders().get(0).readLine());
		source.close();
	}

	@Test
	public void aSourceStillWaitingInTheImportQueueCountsAsQueuedWhenItsScheduleRunsAgain() throws Exception {
		// each run of a source's schedule builds its properties anew, as ImportScheduler does
		CommonQueueImpl<LogProperties> queue = new CommonQueueImpl<>();
		LogProperties waiting = new LogProperties(new ImportFile("/logs/", 1));
		waiting.setSourceId(7L);
		queue.add(waiting);
		LogProperties again = new LogProperties(new ImportFile("/logs/", 1));
		again.setSourceId(7L);
		LogProperties other = new LogProperties(new ImportFile("/logs/", 1));
		other.setSourceId(8L);
		assertTrue(queue.contains(again));
		assertFalse(queue.contains(other));
		assertFalse(queue.contains(new LogProperties(new ImportFile("/logs/", 1))));
	}

	@Test
	public void twoRulesOfAFormatThatNameTheSameSubFormatBothGetItsRules() throws Exception {
		// format 9100 applies format 9200 on two fields; 9200 has one regex rule
		FreshDB.sql("INSERT INTO Parser_Rules (RULE_ID, LOCALEMAP_ID, IS_ENABLE, PRIORITY, RULE_CATEGORY, APPLY_ON) VALUES "
				+ "(9101, 9100, TRUE, 2, 'NORMAL', 'MESSAGE'), (9102, 9100, TRUE, 1, 'NORMAL', 'DETAIL'), (9201, 9200, TRUE, 1, 'NORMAL', 'MESSAGE')");
		FreshDB.sql("INSERT INTO Parser_RuleType (RULE_ID, RULE_TYPE, SUB_FORMAT_ID, PATTERN) VALUES "
				+ "(9101, 'LOGFORMAT', 9200, NULL), (9102, 'LOGFORMAT', 9200, NULL), (9201, 'REGEX', NULL, 'id=(\\d+)')");
		List<ParserRule> rules = new ImportParserRuleSet(9100L).getNonSkipParserRuleList();
		assertEquals(2, rules.size());
		for (ParserRule rule : rules) {
			assertEquals(Long.valueOf(9201), rule.getParserRuleType().getParserRules().get(0).getRuleId());
		}
	}
}
