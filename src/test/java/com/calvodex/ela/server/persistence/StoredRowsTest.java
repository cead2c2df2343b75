package com.calvodex.ela.server.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.sa.prereports.util.LeftTreeUtil;
import com.adventnet.sa.webclient.AddOnHostDetails;
import com.adventnet.sa.webclient.GetFields;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.compliance.util.ComplianceUtil;
import com.calvodex.ela.server.reports.client.DashboardManager;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rows stored in the database and read back by the program's handlers: criteria, joins, sorting. */
public class StoredRowsTest {

	private static final ResourceBundle NO_LABELS = new ListResourceBundle() {
		@Override
		protected Object[][] getContents() {
			return new Object[0][];
		}
	};

	private static final long LAST_MESSAGE = 1_700_000_000_000L;

	@BeforeClass
	public static void fill() throws Exception {
		FreshDB.open("storedrows");
		FreshDB.empty("AuditPolicyNames", "CompliancePolicy", "ADSLayout", "METrackerViewCompliance", "EventLogReports", "EventLogReportGroups",
				"ReportsFormats", "UserEventLogReportGroups", "FormatFields", "AddOnHostDetails", "AddOnHosts", "AddOnHostGroup",
				"DashboardReports", "DashboardReportGroups");
		FreshDB.sql("INSERT INTO AuditPolicyNames (POLICY_NAME, IS_PREDEFINED) VALUES ('PCI-DSS', TRUE), ('Custom1', FALSE)");
		FreshDB.sql("INSERT INTO ADSLayout (LAYOUT_ID, LAYOUT_NAME) VALUES (10, 'PCI layout'), (11, 'Custom layout')");
		FreshDB.sql("INSERT INTO CompliancePolicy (POLICY_NAME, IS_PREDEFINED, LAYOUT_ID) VALUES ('PCI-DSS', TRUE, 10), ('Custom1', FALSE, 11)");
		// Report groups stored out of id order, over two categories; group 4 is a server-reports group.
		FreshDB.sql("INSERT INTO ReportsFormats (FORMAT_ID, NAME) VALUES (1, 'Windows'), (2, 'Syslog')");
		FreshDB.sql("INSERT INTO EventLogReportGroups (IMPGROUPID, FORMAT_ID, IMP_GROUP_NAME, IS_GROUP_SHOW) VALUES "
				+ "(3, 1, 'Logon', FALSE), (1, 2, 'System Events', FALSE), (2, 1, 'Account', FALSE), (4, 2, 'Servers', TRUE)");
		FreshDB.sql("INSERT INTO EventLogReports (IMPID, IMPGROUPID, IMP_GROUP_NAME, IMP_REPORTNAME, DISPLAY_NAME, IS_PREDEFINED, ISADREPORT) VALUES "
				+ "(7, 2, 'Account', 'Locked accounts', 'Locked accounts', FALSE, FALSE), (8, 2, 'Account', 'Server accounts', 'Server accounts', FALSE, TRUE), "
				+ "(9, 3, 'Logon', 'Failed logons', 'Failed logons', FALSE, FALSE)");
		FreshDB.sql("INSERT INTO FormatFields (FORMATID, FIELDNAME) VALUES (3, 'USERNAME'), (3, 'SITE-ID+2'), (3, 'RAWLOG'), (4, 'SEVERITY')");
		FreshDB.sql("INSERT INTO AddOnHostGroup (NAME) VALUES ('vCenter'), ('Hyper-V')");
		FreshDB.sql("INSERT INTO AddOnHosts (HOST_ID, HOST_NAME) VALUES (1, 'half-added'), (2, 'vc1'), (3, 'vc2')");
		FreshDB.sql("INSERT INTO AddOnHostDetails (HOST_ID, HOST_TYPE, LOG_COLLECTION_STATUS, LAST_MSG_TIME, NEXT_SCAN_TIME) VALUES "
				+ "(2, 'vCenter', 1, ?, 'not yet'), (3, 'vCenter', 0, NULL, NULL)", String.valueOf(LAST_MESSAGE));
		FreshDB.sql("INSERT INTO DashboardReportGroups (GROUP_ID, GROUP_NAME) VALUES (1, 'Windows'), (2, 'Windows Workstation')");
		FreshDB.sql("INSERT INTO DashboardReports (GROUP_ID, IMPID) VALUES (1, 7), (1, 9), (2, 8)");
		// User 5 switched the Logon group off.
		FreshDB.sql("INSERT INTO UserEventLogReportGroups (IMPGROUPID, USER_ID, IS_ENABLED) VALUES ('3', 5, FALSE)");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void complianceViewsAreCountedForPredefinedPoliciesOnly() throws Exception {
		assertTrue(ComplianceUtil.isPredefinedCompliance("PCI-DSS"));
		assertFalse(ComplianceUtil.isPredefinedCompliance("Custom1"));
		assertEquals("PCI layout", ComplianceUtil.getPolicyDetail("PCI-DSS", "CompliancePolicy", "POLICY_NAME", "ADSLayout", "LAYOUT_NAME"));

		ComplianceUtil.addViewedComplianceCount(new JSONObject().put("SELECTED_POLICY", 11L));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM METrackerViewCompliance")).longValue());
		ComplianceUtil.addViewedComplianceCount(new JSONObject().put("SELECTED_POLICY", 10L));
		ComplianceUtil.addViewedComplianceCount(new JSONObject().put("SELECTED_POLICY", 10L));
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM METrackerViewCompliance")).longValue());
		assertEquals(2L, ((Number) FreshDB.value("SELECT COUNT FROM METrackerViewCompliance")).longValue());
	}

	@Test
	public void formatFieldsListTheFieldsOfOneFormatWithoutTheRawMessage() throws Exception {
		StringWriter body = new StringWriter();
		HttpServletRequest request = Requests.request(Collections.emptyMap(), Map.of("formatId", "3"));
		new GetFields().execute(Requests.mapping(), null, request, Requests.response(new ArrayList<>(), body));
		JSONObject fields = new JSONObject(body.toString());
		assertEquals("[\"USERNAME\",\"SITE-ID+2\"]", fields.getJSONArray("fieldList").toString());
		assertEquals("SITE_ID_2", fields.getJSONArray("valueList").getString(1)); // no label: the resource key
	}

	@Test
	public void addOnHostsListJoinsEachHostWithItsDetails() throws Exception {
		StringWriter body = new StringWriter();
		new AddOnHostDetails().execute(Requests.mapping(), null, Requests.request(Collections.emptyMap(), Collections.emptyMap()), Requests.response(new ArrayList<>(), body));
		JSONObject hosts = new JSONObject(body.toString());
		assertEquals("[\"vCenter\",\"Hyper-V\"]", hosts.getJSONArray("List").toString());
		JSONArray result = hosts.getJSONArray("Result");
		assertEquals(2, result.length()); // a host without details is not listed
		JSONObject vc1 = result.getJSONObject(0).getString("HOSTNAME").equals("vc1") ? result.getJSONObject(0) : result.getJSONObject(1);
		assertEquals("vCenter", vc1.getString("HOST_GROUP"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(LAST_MESSAGE)), vc1.getString("LASTMSGTIME"));
		assertEquals("-", vc1.getString("NEXT_SCAN_TIME"));
	}

	@Test
	public void deviceSummaryShowsTheReportsOfTheDeviceType() throws Exception {
		JSONArray server = new JSONArray();
		new DashboardManager().getDeviceSummaryTab(new JSONObject().put("HOSTTYPE", "Windows"), new ResponseBuilder(), server);
		assertEquals(2, server.length());
		assertEquals(7L, server.getJSONObject(0).getLong("reportID"));
		assertEquals("Locked accounts", server.getJSONObject(0).getString("title"));
		assertEquals(9L, server.getJSONObject(1).getLong("reportID"));
		JSONArray workstation = new JSONArray();
		new DashboardManager().getDeviceSummaryTab(new JSONObject().put("HOSTTYPE", "Windows").put("HOSTSUBTYPE", "WKS"), new ResponseBuilder(), workstation);
		assertEquals(1, workstation.length());
		assertEquals(8L, workstation.getJSONObject(0).getLong("reportID"));
	}

	@Test
	public void reportTreeListsGroupsInIdOrderUnderTheirCategory() throws Exception {
		JSONArray tree = LeftTreeUtil.getInstance().getReports(Requests.request(Collections.singletonMap("USERID", 1L), Collections.emptyMap()), NO_LABELS);
		assertEquals(2, tree.length());
		JSONObject syslog = tree.getJSONObject(0);
		JSONObject windows = tree.getJSONObject(1);
		assertEquals("Syslog", syslog.getString("NAME"));
		assertEquals(1, syslog.getJSONArray("LIST").length()); // the server-reports group stays hidden
		assertEquals("Windows", windows.getString("NAME"));
		JSONArray groups = windows.getJSONArray("LIST");
		assertEquals("Account", groups.getJSONObject(0).getString("NAME"));
		assertEquals("Logon", groups.getJSONObject(1).getString("NAME"));
		JSONArray accountReports = groups.getJSONObject(0).getJSONArray("LIST");
		assertEquals(1, accountReports.length()); // the server report stays hidden
		assertEquals("Locked accounts", accountReports.getJSONObject(0).getString("NAME"));
		assertEquals("7", accountReports.getJSONObject(0).getString("REPORT_ID"));
		assertEquals(1, groups.getJSONObject(1).getJSONArray("LIST").length());
	}

	@Test
	public void reportGroupSwitchedOffByTheUserListsNoReports() throws Exception {
		JSONArray tree = LeftTreeUtil.getInstance().getReports(Requests.request(Collections.singletonMap("USERID", 5L), Collections.emptyMap()), NO_LABELS);
		JSONObject logon = tree.getJSONObject(1).getJSONArray("LIST").getJSONObject(1);
		assertEquals("Logon", logon.getString("NAME"));
		assertEquals(0, logon.getJSONArray("LIST").length());
	}

	@Test
	public void reportTreeSkipsALastGroupWithoutLogType() throws Exception {
		FreshDB.sql("INSERT INTO EventLogReportGroups (IMPGROUPID, FORMAT_ID, IMP_GROUP_NAME, IS_GROUP_SHOW) VALUES (5, 99, 'No type', FALSE)");
		try {
			JSONArray tree = LeftTreeUtil.getInstance().getReports(Requests.request(Collections.singletonMap("USERID", 1L), Collections.emptyMap()), NO_LABELS);
			assertEquals(2, tree.length());
			assertEquals(2, tree.getJSONObject(1).getJSONArray("LIST").length());
		} finally {
			FreshDB.sql("DELETE FROM EventLogReportGroups WHERE IMPGROUPID = 5");
		}
	}
}
