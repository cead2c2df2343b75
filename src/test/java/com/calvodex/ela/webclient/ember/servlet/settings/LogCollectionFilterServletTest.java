package com.calvodex.ela.webclient.ember.servlet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.sa.server.AS400LogPreProcessor;
import com.calvodex.ela.server.settings.admin.logcollectionfilter.util.LogCollectionFilterImportUtils;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Log collection filters made on their screen, and their effect on the logs of an AS/400 device as its collection checks them. */
public class LogCollectionFilterServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("logcollectionfilters");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(JSONObject request) throws Exception {
		return Requests.ember(new LogCollectionFilterServlet(), "Administrator", request.toString());
	}

	private static JSONObject save(String name, boolean exclude, JSONObject criteria, Object device) {
		return new JSONObject().put("ACTION", "SaveDBFilterConfiguration").put("dbFilterName", name).put("dbFilterLogType", "ibm_as400")
				.put("isDBFilterExcludeCriteriaSelected", exclude).put(exclude ? "dbFilterExcludeCriteriaContainer" : "dbFilterCollectOnlyCriteriaContainer", criteria)
				.put("dbFilterDeviceGroups", new JSONArray()).put("dbFilterDevices", new JSONArray().put(device));
	}

	private static boolean dropped(AS400LogPreProcessor collection, String msgID) {
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("MSGID", msgID);
		log.put("MESSAGE", "job ended");
		return collection.doFilter(log);
	}

	@Test
	public void savedFiltersDropLogsUntilDisabledOrDeleted() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (2701, 'as400a', 'as400a'), (2702, 'as400b', 'as400b')");
		assertEquals(0, post(save("drop CPF1164", true, new JSONObject().put("MSGID", new JSONArray().put("CPF1164")), 2701)).getInt("STATUS_CODE"));
		assertEquals(0, post(save("only CPF2203", false, new JSONObject().put("MSGID", new JSONArray().put("CPF2203")), 2702)).getInt("STATUS_CODE"));
		// names are compared without regard to case
		assertEquals(502, post(save("DROP cpf1164", true, new JSONObject().put("MSGID", "X"), 2701)).getInt("STATUS_CODE"));
		Object excludeID = FreshDB.value("SELECT ID FROM LogFilter WHERE NAME = ?", "drop CPF1164");
		Object collectOnlyID = FreshDB.value("SELECT ID FROM LogFilter WHERE NAME = ?", "only CPF2203");
		JSONObject details = post(new JSONObject().put("ACTION", "GetFilterDetails").put("dbFilterID", collectOnlyID)).getJSONObject("response");
		assertEquals("only CPF2203", details.getString("dbFilterName"));
		assertEquals(2702, details.getJSONArray("dbFilterDevices").getLong(0));

		AS400LogPreProcessor first = AS400LogPreProcessor.getInstance();
		first.initialize("as400a", 2701L);
		AS400LogPreProcessor second = AS400LogPreProcessor.getInstance();
		second.initialize("as400b", 2702L);
		assertTrue(dropped(first, "CPF1164"));
		assertFalse(dropped(first, "CPF2203"));
		assertTrue(dropped(second, "CPF1164"));
		assertFalse(dropped(second, "CPF2203"));

		assertEquals(0, post(new JSONObject().put("ACTION", "DisableMultipleDBFilterProfiles").put("dbFilterIDs", new JSONArray().put(excludeID))).getInt("STATUS_CODE"));
		assertEquals(0, FreshDB.value("SELECT STATUS FROM LogFilter WHERE ID = ?", excludeID));
		assertFalse(dropped(first, "CPF1164"));

		// only admins change filters
		assertEquals(7426, Requests.ember(new LogCollectionFilterServlet(), "Operator", new JSONObject().put("ACTION", "DeleteMultipleDBFilterProfiles")
				.put("dbFilterIDs", new JSONArray().put(collectOnlyID)).toString()).getInt("STATUS_CODE"));
		assertEquals(0, post(new JSONObject().put("ACTION", "DeleteMultipleDBFilterProfiles").put("dbFilterIDs", new JSONArray().put(collectOnlyID))).getInt("STATUS_CODE"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM DeviceToLogFilter WHERE FILTERID = ?", collectOnlyID)).longValue());
		assertFalse(dropped(second, "CPF1164"));
		assertEquals(0, post(new JSONObject().put("ACTION", "GetFilterDetails").put("dbFilterID", collectOnlyID)).getJSONObject("response").length());
	}

	@Test
	public void anOldFilterWithNothingToCarryOverIsSkippedAndTheNextOneImported() throws Exception {
		File file = File.createTempFile("filters", ".xml");
		file.deleteOnExit();
		// the first filter only keeps messages, which the new criteria do not carry over
		Files.write(file.toPath(), ("<Filters><Filter Name=\"keep ok\" EnableStatus=\"1\"><MESSAGE><Exclude Boolean=\"OR\">ok</Exclude></MESSAGE></Filter>"
				+ "<Filter Name=\"drop debug\" EnableStatus=\"1\"><MESSAGE><Include Boolean=\"OR\">debug</Include></MESSAGE></Filter></Filters>").getBytes(StandardCharsets.UTF_8));
		assertEquals(0, LogCollectionFilterImportUtils.importFilters(file, null, 1L).getInt("STATUS_CODE"));
		assertEquals(2L, ((Number) FreshDB.value("SELECT COUNT(*) FROM LogFilter WHERE NAME LIKE 'drop debug - %'")).longValue());
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM LogFilter WHERE NAME LIKE 'keep ok%'")).longValue());
	}

	@Test
	public void anOldFilterWhoseTypesHaveDifferentSeveritiesIsSkipped() throws Exception {
		File file = File.createTempFile("filters", ".xml");
		file.deleteOnExit();
		// auth at any severity and cron at debug only cannot be one criteria; the same severities for both can
		Files.write(file.toPath(), ("<Filters><Filter Name=\"auth or cron debug\" EnableStatus=\"1\"><Syslog><auth>all</auth><cron1>debug</cron1></Syslog></Filter>"
				+ "<Filter Name=\"auth and kern debug\" EnableStatus=\"1\"><Syslog><auth>debug</auth><kern>debug</kern></Syslog></Filter></Filters>").getBytes(StandardCharsets.UTF_8));
		assertEquals(0, LogCollectionFilterImportUtils.importFilters(file, null, 1L).getInt("STATUS_CODE"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM LogFilter WHERE NAME LIKE 'auth or cron%'")).longValue());
		assertEquals("[\"debug\"]", new JSONObject((String) FreshDB.value("SELECT CRITERIA FROM LogFilter WHERE NAME = ?", "auth and kern debug - Syslog")).getJSONArray("SEVERITY").toString());
	}
}
