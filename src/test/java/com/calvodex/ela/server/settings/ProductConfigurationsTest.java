package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;

import com.adventnet.sa.server.nf.NotifierUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ProductConfigurationManager;
import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The product settings the program reads and keeps are rows of a new install. */
public class ProductConfigurationsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("productconfigurations");
		// the day's counts start at none, whatever mail or SMS the tests before sent in this JVM
		System.clearProperty("EC_dailyMailSent");
		System.clearProperty("EC_dailySMSSent");
		NotifierUtil.init();
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void exportSettingIsReadAndTheDaysCountsAreKept() throws Exception {
		// The export queue zips reports when EC_pdfReport reads "false".
		assertEquals("false", ProductConfigurationManager.getProductConfiguration("EC_pdfReport"));
		NotifierUtil.updateSentEmailCount(3);
		NotifierUtil.updateSentSmsCount(2);
		assertEquals("3", FreshDB.value("SELECT CONF_VALUE FROM ProductConfigurations WHERE CONF_NAME = 'EC_dailyMailSent'"));
		assertEquals("2", FreshDB.value("SELECT CONF_VALUE FROM ProductConfigurations WHERE CONF_NAME = 'EC_dailySMSSent'"));
	}

	@Test
	public void anAdministratorsResetPutsTheDefaultsBackAndAnswersThem() throws Exception {
		ProductConfigurationManager.setProductConfiguration("EC_showRowsTopN", "25");
		ResponseBuilder response = new ResponseBuilder();
		ProductConfigurationManager.setProductConfiguration(response, new JSONObject(), true, true, true);
		assertEquals("10", FreshDB.value("SELECT CONF_VALUE FROM ProductConfigurations WHERE CONF_NAME = 'EC_showRowsTopN'"));
		assertEquals("10", response.getResponseJson().getJSONObject("response").getString("EC_showRowsTopN"));
	}
}
