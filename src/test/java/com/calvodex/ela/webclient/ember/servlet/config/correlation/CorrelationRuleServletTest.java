package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calvodex.ela.server.correlation.config.CorrelationRuleHandler;
import com.calvodex.ela.server.correlation.core.listener.NotificationListener;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.util.Hashtable;

import javax.servlet.http.HttpServlet;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Correlation rules made of custom actions on the rule screens, as the correlation engine runs them. */
public class CorrelationRuleServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("correlationrules");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(HttpServlet servlet, String request) throws Exception {
		return Requests.ember(servlet, "Administrator", request);
	}

	private static long count(String query, Object... values) throws Exception {
		return ((Number) FreshDB.value(query, values)).longValue();
	}

	private static Hashtable<String, Object> log(long time) {
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("TIME", time);
		return log;
	}

	@Test
	public void ruleOfTwoCustomActionsMatchesOnceItsActionsHappenInOrder() throws Exception {
		assertEquals(0, post(new CorrCustomActionConfigServlet(), "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Failed logon\",\"CRITERIA\":\"MESSAGE contains failed\"}").getInt("STATUS_CODE"));
		assertEquals(0, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGEACTION\",\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Logon\",\"CRITERIA\":\"MESSAGE contains accepted\"}").getInt("STATUS_CODE"));
		String rule = "{\"RULE_NAME\":\"Brute force\",\"CATEGORY\":\"Custom\",\"ACTIONS\":[{\"ACTION_NAME\":\"Failed logon\",\"THRESHOLD\":2,\"WITHIN\":60},{\"ACTION_NAME\":\"Logon\"}]}";
		assertEquals(0, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":\"CREATERULE\",\"RULE\":" + rule + "}").getInt("STATUS_CODE"));
		assertEquals(7937, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":\"CREATERULE\",\"RULE\":{\"RULE_NAME\":\"Other\",\"ACTIONS\":[{\"ACTION_NAME\":\"No such action\"}]}}").getInt("STATUS_CODE"));
		long ruleId = count("SELECT RULE_ID FROM CorrRuleInfo WHERE RULE_DISPLAY_NAME = 'Brute force'");
		long failed = count("SELECT NOTIFID FROM NotificationType WHERE NOTIFNAME = 'Failed logon'");
		long logon = count("SELECT NOTIFID FROM NotificationType WHERE NOTIFNAME = 'Logon'");
		assertEquals("the rule's actions switch their profiles on", 2, count("SELECT COUNT(*) FROM NotificationType WHERE TYPE = -1001 AND STATUS = 1"));

		// The engine runs only behind the licence check; the test starts it as a licensed start would.
		if (!CorrelationRuleHandler.isCorrelationRulesInitialized()) {
			CorrelationRuleHandler.initializeCorrelationRules();
		}
		NotificationListener.process(logon, log(1_000));
		NotificationListener.process(failed, log(2_000));
		NotificationListener.process(logon, log(3_000));
		assertEquals("one failed logon is not enough", 0, count("SELECT COUNT(*) FROM CorrRuleSuccessHistory"));
		NotificationListener.process(failed, log(4_000));
		NotificationListener.process(logon, log(5_000));
		assertEquals(1, count("SELECT COUNT(*) FROM CorrRuleSuccessHistory WHERE RULE_ID = ? AND START_TIME = 2000 AND END_TIME = 5000", ruleId));

		assertEquals(7939, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGEACTION\",\"ACTION\":\"DELETEACTION\",\"ACTION_ID\":1}").getInt("STATUS_CODE"));
		assertEquals(0, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":\"DELETE\",\"RULE_ID\":" + ruleId + "}").getInt("STATUS_CODE"));
		assertEquals("no rule uses the profiles now", 0, count("SELECT COUNT(*) FROM NotificationType WHERE TYPE = -1001 AND STATUS = 1"));
		assertEquals(0, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGEACTION\",\"ACTION\":\"DELETEACTION\",\"ACTION_ID\":1}").getInt("STATUS_CODE"));
	}

	@Test
	public void ruleChangeNamingAnUnknownActionKeepsTheRuleActions() throws Exception {
		assertEquals(0, post(new CorrCustomActionConfigServlet(), "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Share read\",\"CRITERIA\":\"MESSAGE contains read\"}").getInt("STATUS_CODE"));
		assertEquals(0, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":\"CREATERULE\",\"RULE\":{\"RULE_NAME\":\"Share reads\",\"CATEGORY\":\"Custom\",\"ACTIONS\":[{\"ACTION_NAME\":\"Share read\"}]}}").getInt("STATUS_CODE"));
		long ruleId = count("SELECT RULE_ID FROM CorrRuleInfo WHERE RULE_DISPLAY_NAME = 'Share reads'");
		String change = "{\"RULE_ID\":" + ruleId + ",\"ACTIONS\":[{\"ACTION_NAME\":\"No such action\"}]}";
		assertNotEquals(0, post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":\"RECONFIGURERULE\",\"RULE\":" + change + "}").getInt("STATUS_CODE"));
		assertEquals("the refused change keeps the rule's action", 1, count("SELECT COUNT(*) FROM CorrConfiguredActions WHERE RULE_ID = ?", ruleId));
	}

	@Test
	public void customActionIsAddedByAnAdministratorOnly() throws Exception {
		String action = "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Operator logon\",\"CRITERIA\":\"MESSAGE contains logon\"}";
		assertEquals(7426, Requests.ember(new CorrCustomActionConfigServlet(), "Operator", action).getInt("STATUS_CODE"));
		assertEquals(0, count("SELECT COUNT(*) FROM NotificationType WHERE NOTIFNAME = 'Operator logon'"));
	}

	@Test
	public void customActionWithATermThatIsNoFieldConditionIsRefused() throws Exception {
		String action = "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Any failure\",\"CRITERIA\":\"failed\"}";
		assertEquals(7937, post(new CorrCustomActionConfigServlet(), action).getInt("STATUS_CODE"));
		assertEquals(0, count("SELECT COUNT(*) FROM NotificationType WHERE NOTIFNAME = 'Any failure'"));
	}
}
