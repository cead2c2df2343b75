package com.calvodex.ela.webclient.ember.servlet.data.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A table view: the rows of an ember table by its id (EmberTableIdConstants), through the model its start-up table details name. */
public class EmberTableDataServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("tableview");
		FreshDB.empty("TagNote", "TagDetails");
		FreshDB.sql("INSERT INTO TagDetails (TAG_NAME, TAG_CRITERIA, USER_ID) VALUES ('sshfail', 'MESSAGE contains Failed', 3), ('sudo', 'MESSAGE contains sudo', 1), ('su', 'MESSAGE contains su:', 3)");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (901, 's30h1', 's30h1')");
		FreshDB.sql("INSERT INTO SysArchivedFiles (HOST_ID, FILE_NAME, START_TIME, END_TIME, ARCHIVED_TIME, SIZE, UNCOMPRESSED_SIZE, STATUS, FILE_STATUS) VALUES "
				+ "(901, 'a1.zip', 1000, 2000, 3000, 10, 100, 2, 0), (901, 'a2.zip', 2000, 3000, 4000, 10, 100, 2, 4)");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(String request) throws Exception {
		return Requests.ember(new EmberTableDataServlet(), "Administrator", request);
	}

	@Test
	public void tableRowsArePagedSortedAndSearched() throws Exception {
		JSONObject all = post("{\"TABLE_ID\":1108,\"STARTFROM\":1,\"LIMIT\":2,\"SORTBY\":\"TagDetails_TAG_NAME\",\"SORTTYPE\":0}");
		assertEquals(all.toString(), 3, all.getInt("TOTAL_COUNT"));
		JSONArray page = all.getJSONArray("response");
		assertEquals(2, page.length());
		assertEquals("sshfail", page.getJSONObject(0).getString("TagDetails_TAG_NAME"));
		assertEquals("su", page.getJSONObject(1).getString("TagDetails_TAG_NAME"));
		JSONObject searched = post("{\"TABLE_ID\":1108,\"SEARCH\":{\"SEARCH_DATA\":[{\"ID\":\"TagDetails_TAG_NAME\",\"VALUE\":\"SS\"}]}}");
		assertEquals(searched.toString(), 1, searched.getInt("TOTAL_COUNT"));
		assertEquals("MESSAGE contains Failed", searched.getJSONArray("response").getJSONObject(0).getString("TagDetails_TAG_CRITERIA"));
	}

	@Test
	public void tagCriteriaValueKeepsAnInnerComparator() throws Exception {
		FreshDB.sql("INSERT INTO TagDetails (TAG_NAME, TAG_CRITERIA, USER_ID) VALUES ('kv', 'MESSAGE contains user=root', 1)");
		try {
			JSONObject tag = post("{\"TABLE_ID\":1108,\"SEARCH\":{\"SEARCH_DATA\":[{\"ID\":\"TagDetails_TAG_NAME\",\"VALUE\":\"kv\"}]}}");
			JSONObject criteria = tag.getJSONArray("response").getJSONObject(0).getJSONObject("criteria");
			assertEquals(tag.toString(), "user=root", criteria.getJSONArray("fieldValueList").getJSONObject(0).getString("fieldValue"));
		} finally {
			FreshDB.sql("DELETE FROM TagDetails WHERE TAG_NAME = 'kv'");
		}
	}

	@Test
	public void archivedLogsAreListedWithTheirStatus() throws Exception {
		JSONObject archived = post("{\"TABLE_ID\":800,\"STARTFROM\":1,\"LIMIT\":10,\"startTime\":0,\"endTime\":0}");
		assertEquals(archived.toString(), 2, archived.getInt("TOTAL_COUNT"));
		JSONObject first = archived.getJSONArray("response").getJSONObject(0);
		assertEquals("s30h1", first.getString("Hosts_DISPLAY_NAME"));
		assertEquals(2, first.getJSONObject("SysArchivedFiles_STATUS").getInt("STATUS"));
		assertEquals("icn-error-danger", archived.getJSONArray("response").getJSONObject(1).getJSONObject("SysArchivedFiles_FILE_STATUS").getString("ICON"));
	}

	@Test
	public void logCollectorPickerListsTheWindowsDevicesNotYetOnTheCollector() throws Exception {
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME) VALUES (931, 'wpc-1'), (932, 'wpc-2')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, NODE_INFO_ID) VALUES (931, 'wpc-1', 931), (932, 'wpc-2', 932)");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE) VALUES (931, 'Windows'), (932, 'Windows')");
		FreshDB.sql("INSERT INTO HostGroupMapping (HOSTID, GROUPID) VALUES (931, 2), (932, 2)");
		// wpc-1's file integrity (FIM, format 2) is collected too; only its Windows format counts
		FreshDB.sql("INSERT INTO ELAConfiguredLogFormats (FORMAT_CONFIG_ID, DEVICE_ID, FORMAT_ID) VALUES (931, 931, 1), (932, 932, 1), (933, 931, 2)");
		FreshDB.sql("INSERT INTO ELAConfiguredLogCollection (FORMAT_CONFIG_ID, COLLECTOR_ID) VALUES (931, 1), (932, 2), (933, 1)");

		JSONArray groups = post("{\"TABLE_ID\":1003,\"COLLECTOR_ID\":2}").getJSONArray("response");
		assertEquals(groups.toString(), 1, groups.length());
		assertEquals(1, groups.getJSONObject(0).getInt("HostGroup_COUNT"));
		JSONObject devices = post("{\"TABLE_ID\":1004,\"COLLECTOR_ID\":2,\"GROUP_ID\":2}");
		assertEquals(devices.toString(), 1, devices.getInt("TOTAL_COUNT"));
		assertEquals("wpc-1", devices.getJSONArray("response").getJSONObject(0).getString("Hosts_HOST_NAME"));
	}

	@Test
	public void userAuditWithoutATimeRangeListsTheLastDay() throws Exception {
		long now = System.currentTimeMillis();
		FreshDB.sql("INSERT INTO EventLogUserAudit (AUDIT_MODULE_VS_ACTION_ID, RESOURCENAME, STATUS, TIMESTAMP, USERNAME) VALUES (103, 'audit-recent', 1, ?, 'admin'), (103, 'audit-old', 1, ?, 'admin')",
				now - 60_000L, now - 3 * 86_400_000L);
		String audit = post("{\"TABLE_ID\":109,\"STARTFROM\":1,\"LIMIT\":50}").toString();
		assertTrue(audit, audit.contains("audit-recent"));
		assertFalse(audit, audit.contains("audit-old"));
	}

	@Test
	public void requestsWithoutAKnownTableAreRefused() throws Exception {
		assertEquals(7428, post("{\"STARTFROM\":1}").getInt("STATUS_CODE"));
		assertEquals(7428, post("{\"TABLE_ID\":902}").getInt("STATUS_CODE"));
		assertEquals(7428, post("not json").getInt("STATUS_CODE"));
	}
}
