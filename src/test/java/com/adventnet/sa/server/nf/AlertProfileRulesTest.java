package com.adventnet.sa.server.nf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.common.alerts.AlertProfileActionHandler;
import com.calvodex.ela.server.common.exportimporthandler.importprofile.alert.AlertProfileImportActionHandler;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.webclient.ember.servlet.data.table.adstableexport.ClientTableESExportData;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;
import com.zoho.za.dae.utils.DAEUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Which logs an alert profile raises an alert for, the alerts it stores once its threshold is met, and the alerts table's export of them. */
public class AlertProfileRulesTest {

	// A day of its own, so the alerts stored here do not mix with the logs of other tests.
	private static final long NOON = 1_500_000_000_000L / 86_400_000L * 86_400_000L + 43_200_000L;
	private static DAEService service;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("alertrules");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID) VALUES (7), (8), (9)");
		FreshDB.sql("INSERT INTO HostGroup (ID) VALUES (50)");
		FreshDB.sql("INSERT INTO HostGroupMapping (GROUPID, HOSTID) VALUES (50, 8)");
		CustomAlertProfile.populateHostToGroupMap();
		service = new DAEService();
		service.create(null);
		service.start();
	}

	@AfterClass
	public static void close() throws Exception {
		service.stop();
		FreshDB.close();
	}

	private static CustomAlertProfile profile(long id, int threshold, long duration, int triggerTime) {
		CustomAlertProfile profile = new CustomAlertProfile(threshold, duration, triggerTime);
		profile.setNotifId(id);
		profile.setNotificationStatus(1);
		profile.setProfileHosts(new HashSet<>(Set.of(7L)));
		profile.setProfileHostGroups(new HashSet<>(Set.of(50L)));
		profile.addJsonCriteriaObject(new JSONObject().put("matchAll", true));
		return profile;
	}

	private static Map<String, Object> log(long host, long time, Object severity) {
		Map<String, Object> log = new HashMap<>();
		log.put("HOSTID", host);
		log.put("HOSTTYPE", "Unix");
		log.put("TIME", time);
		log.put("SEVERITY", severity);
		log.put("MESSAGE", "failed logon");
		return log;
	}

	@Test
	public void profileMatchesOnlyLogsOfItsHostsSeveritiesAndHours() {
		CustomAlertProfile profile = profile(1, 1, 600_000, 0);
		assertTrue("its host", profile.isCriteriaMatched(log(7, NOON, 3), 7, "12"));
		assertTrue("a host of its group", profile.isCriteriaMatched(log(8, NOON, 3), 8, "12"));
		assertFalse("another host", profile.isCriteriaMatched(log(9, NOON, 3), 9, "12"));

		profile.addSeverity("Error");
		assertTrue(profile.isCriteriaMatched(log(7, NOON, 3), 7, "12"));
		assertTrue("severity written as digits", profile.isCriteriaMatched(log(7, NOON, "3"), 7, "12"));
		assertFalse("another severity", profile.isCriteriaMatched(log(7, NOON, 6), 7, "12"));

		CustomAlertProfile custom = profile(2, 1, 600_000, 3);
		custom.setTriggerHours(new ArrayList<>(List.of(22, 23)));
		assertTrue(custom.isCriteriaMatched(log(7, NOON, 3), 7, "22"));
		assertFalse("outside its hours", custom.isCriteriaMatched(log(7, NOON, 3), 7, "12"));

		profile.setNotificationStatus(0);
		assertFalse("switched off", profile.isCriteriaMatched(log(7, NOON, 3), 7, "12"));
	}

	@Test
	public void severityWrittenAsAWordMatchesWhateverItsCase() {
		CustomAlertProfile profile = profile(4, 1, 600_000, 0);
		profile.addSeverity("Error");
		assertTrue(profile.isCriteriaMatched(log(7, NOON, "Error"), 7, "12"));
	}

	@Test
	public void thresholdAlertsOnlyWhenEnoughLogsFallWithinItsDurationAndStoresThem() throws Exception {
		CustomAlertProfile profile = profile(3, 3, 600_000, 0);
		assertFalse(profile.isCriteriaMatched(log(7, NOON, 3), 7, "12"));
		assertFalse(profile.isCriteriaMatched(log(7, NOON + 500_000, 3), 7, "12"));
		assertFalse("another host counts apart", profile.isCriteriaMatched(log(8, NOON + 550_000, 3), 8, "12"));
		// Third log 11 minutes after the first: too wide, the first is dropped.
		assertFalse(profile.isCriteriaMatched(log(7, NOON + 660_000, 3), 7, "12"));
		Map<String, Object> last = log(7, NOON + 700_000, 3);
		assertTrue(profile.isCriteriaMatched(last, 7, "12"));
		assertEquals("3", last.get("thresholdAlertId"));
		assertEquals(3, new JSONObject((String) last.get("thresholdData")).getJSONArray("id").length());

		LogIndexer.flush();
		Node.getClient().admin().indices().prepareRefresh().get();
		String index = LogIndexer.getIndexName(com.zoho.za.dae.utils.DAEUtils.IndexType.ALERTINDEX, "alerts_", NOON);
		SearchResponse stored = Node.getClient().prepareSearch(index).setSize(10).get();
		assertEquals(3, stored.getHits().getTotalHits());

		// The count starts again after an alert.
		assertFalse(profile.isCriteriaMatched(log(7, NOON + 710_000, 3), 7, "12"));
	}

	@Test
	public void theAlertsTableExportHoldsTheAlertsAndNotTheLogsOfItsTimeRange() throws Exception {
		long time = NOON + 2 * 86_400_000L;
		LogIndexer.indexRecord(LogIndexer.getIndexName(DAEUtils.IndexType.ALERTINDEX, "alerts_", time),
				new JSONObject().put("TIME", time).put("NF_NAME", "Failed logons").put("MESSAGE", "failed logon, user \"root\"").put("STATE", 1).toString(), "u1$5");
		LogIndexer.indexRecord(LogIndexer.getIndexName(time), new JSONObject().put("TIME", time).put("HOSTID", 7).put("MSGFIELD", "failed logon").toString(), "u1");
		LogIndexer.flush();
		Node.getClient().admin().indices().prepareRefresh().get();

		ClientTableESExportData export = new ClientTableESExportData();
		export.init(35L, new JSONObject().put("TABLE_ID", 35).put("TYPE", "csv").put("USER_ID", 1L)
				.put("DATE", new JSONObject().put("startDate", time - 1000).put("endDate", time + 1000)));
		List<String> rows = Files.readAllLines(export.export().toPath());
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.toString(), rows.get(1).contains("Failed logons,"));
		assertTrue(rows.toString(), rows.get(1).contains(",\"failed logon, user \"\"root\"\"\","));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void profileSavedFromTheAlertsPageMatchesTheLogsOfItsDevicesThatMeetItsCriteria() throws Exception {
		JSONObject details = new JSONObject().put("alertName", "Failed logons on two hosts").put("criticality", 0)
				.put("devices", new JSONArray().put(7).put(9)).put("logMessageContains", "failed");
		ResponseBuilder response = new ResponseBuilder();
		AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), response, 1L, true, Locale.US);
		long id = response.getResponseJson().getLong("NOTIFID");

		Field loaded = NotificationManager.class.getDeclaredField("customProfiles");
		loaded.setAccessible(true);
		CustomAlertProfile profile = ((Map<Long, CustomAlertProfile>) loaded.get(NotificationManager.getInstance())).get(id);
		assertTrue(profile.isCriteriaMatched(log(7, NOON, 3), 7, "12"));
		assertTrue(profile.isCriteriaMatched(log(9, NOON, 3), 9, "12"));
		assertFalse("a device of no profile", profile.isCriteriaMatched(log(8, NOON, 3), 8, "12"));
		Map<String, Object> other = log(7, NOON, 3);
		other.put("MESSAGE", "accepted password");
		assertFalse("without the text", profile.isCriteriaMatched(other, 7, "12"));
	}

	@Test
	public void anApplicationOfAFormatJoinsTheProfilesThatTakeNewDevicesOfThatFormat() throws Exception {
		JSONObject details = new JSONObject().put("alertName", "Web server errors").put("criticality", 0).put("devices", new JSONArray().put(7));
		ResponseBuilder response = new ResponseBuilder();
		AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), response, 1L, true, Locale.US);
		long id = response.getResponseJson().getLong("NOTIFID");
		FreshDB.sql("INSERT INTO EnabledPredefinedAlertsVsDeviceTypes (NOTIFID, FORMATID, AUTO_ADD_DEVICE) VALUES (?, 41, TRUE)", id);

		NotificationManager.getInstance().addHostToProfileBasedOnFormatId(41L, 9L);
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM HostNotification WHERE NOTIFID = ? AND HOSTID = 9", id)).longValue());
		NotificationManager.getInstance().addHostToProfileBasedOnFormatId(42L, 8L);
		assertEquals("another format", 0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM HostNotification WHERE HOSTID = 8")).longValue());
	}

	@Test
	public void anEditThatFailsLeavesTheProfileWithItsDevicesAndCriteria() throws Exception {
		JSONObject details = new JSONObject().put("alertName", "Edited in vain").put("devices", new JSONArray().put(7).put(9)).put("logMessageContains", "failed");
		ResponseBuilder response = new ResponseBuilder();
		AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), response, 1L, true, Locale.US);
		long id = response.getResponseJson().getLong("NOTIFID");
		details.put("NOTIFID", id).put("devices", new JSONArray().put(8)).put("isWorkflow", true);
		try {
			AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), new ResponseBuilder(), 1L, true, Locale.US);
			fail("a workflow without its template is saved");
		} catch (JSONException expected) {
		}
		assertEquals(2L, ((Number) FreshDB.value("SELECT COUNT(*) FROM HostNotification WHERE NOTIFID = ?", id)).longValue());
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM LACriteria WHERE CRIT_ID = ?", id)).longValue());
	}

	@Test
	public void anImportWithAnExistingNameSavesNoneOfItsProfiles() throws Exception {
		ResponseBuilder response = new ResponseBuilder();
		AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("alertName", "Already here"), response, 1L, true, Locale.US);
		File file = Files.createTempFile("profiles", ".json").toFile();
		Files.writeString(file.toPath(), new JSONObject().put("IMPORTSOURCE", "AlertProfileImport").put("PROFILES", new JSONArray()
				.put(new JSONObject().put("alertName", "Imported first")).put(new JSONObject().put("alertName", "Already here"))).toString());
		JSONObject result = AlertProfileImportActionHandler.importAlertProfile(1L, null, true, file.getPath(), new JSONObject().put("IMPORTSOURCE", "AlertProfileImport"));
		assertEquals("existingprofile", result.getString("status"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM NotificationType WHERE NOTIFNAME = 'Imported first'")).longValue());
	}
}
