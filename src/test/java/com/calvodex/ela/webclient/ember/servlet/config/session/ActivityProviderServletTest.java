package com.calvodex.ela.webclient.ember.servlet.config.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Activity providers added, changed, switched off, their reports hidden and removed on the activity screen. */
public class ActivityProviderServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("activityproviders");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static int status(String request) throws Exception {
		return Requests.ember(new ActivityConfigServlet(), "Administrator", request).getInt("STATUS_CODE");
	}

	private static Object value(String query) throws Exception {
		return FreshDB.value(query);
	}

	@Test
	public void providersKeepTheirIdsThroughEditSwitchOffHiddenReportAndDelete() throws Exception {
		assertEquals(0, status("{\"ACTION\":\"CREATE_PROVIDER\",\"PROVIDER_CONFIG_INFO\":{\"PROVIDER_ID\":501,\"TYPE\":1,\"INIT_ACTION_ID\":11,\"TERM_ACTION_ID\":12,\"DATA_TIME_LIMIT\":3600}}"));
		assertEquals(0, status("{\"ACTION\":\"CREATE_PROVIDER\",\"PROVIDER_CONFIG_INFO\":{\"TYPE\":1,\"INIT_ACTION_ID\":13,\"TERM_ACTION_ID\":14,\"DATA_TIME_LIMIT\":600}}"));
		Object second = value("SELECT PROVIDER_ID FROM ActivityRuleProviders WHERE INIT_ACTION_ID = 13");
		assertNotNull("a provider without an id gets one", second);

		assertEquals(0, status("{\"ACTION\":\"EDIT_PROVIDER\",\"PROVIDER_CONFIG_INFO\":{\"PROVIDER_ID\":501,\"DATA_TIME_LIMIT\":7200}}"));
		assertEquals(7200L, ((Number) value("SELECT DATA_TIME_LIMIT FROM ActivityRuleProviders WHERE PROVIDER_ID = 501")).longValue());
		assertEquals(7937, status("{\"ACTION\":\"EDIT_PROVIDER\",\"PROVIDER_CONFIG_INFO\":{\"PROVIDER_ID\":999,\"DATA_TIME_LIMIT\":1}}"));

		assertEquals(0, status("{\"ACTION\":\"ENABLE_DISABLE_PROVIDER\",\"PROVIDERS\":[501],\"STATUS\":\"DISABLE\"}"));
		assertEquals(0L, ((Number) value("SELECT STATUS FROM ActivityRuleProviders WHERE PROVIDER_ID = 501")).longValue());
		assertEquals(0, status("{\"ACTION\":\"ENABLE_DISABLE_REPORT\",\"LIST\":[501],\"STATUS\":\"DISABLE\"}"));
		assertEquals(1L, ((Number) value("SELECT COUNT(*) FROM User_RuleExclude WHERE RULE_ID = 501 AND USER_ID = 1")).longValue());
		assertEquals(0, status("{\"ACTION\":\"ENABLE_DISABLE_REPORT\",\"LIST\":[501],\"STATUS\":\"ENABLE\"}"));
		assertEquals(0L, ((Number) value("SELECT COUNT(*) FROM User_RuleExclude")).longValue());

		assertEquals(0, status("{\"ACTION\":\"DELETE_PROVIDER\",\"PROVIDER_ID\":" + second + "}"));
		assertEquals(1L, ((Number) value("SELECT COUNT(*) FROM ActivityRuleProviders")).longValue());
	}

	@Test
	public void anUnknownSwitchValueIsAnsweredAsSuch() throws Exception {
		assertEquals(16387, status("{\"ACTION\":\"ENABLE_DISABLE_PROVIDER\",\"PROVIDERS\":[501],\"STATUS\":\"PAUSE\"}"));
	}
}
