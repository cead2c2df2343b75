package com.calvodex.ela.server.customparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A custom pattern with named groups is saved for all log types, listed, tried on a log and deleted. */
public class CustomPatternTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("custompattern");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void patternOfAllLogTypesIsSavedTriedAndDeleted() throws Exception {
		ELAClpActions actions = new ELAClpActions();
		actions.savePattern(new JSONObject().put("NAME", "cpOrder").put("PATTERN", "order=(?<ORDERID>\\d+) by (?<BUYER>\\w+)").put("FORMAT", "ALL"));
		assertTrue(actions.getPatterns(null).toString(), actions.getPatterns(null).toString().contains("cpOrder"));

		JSONArray results = actions.validatePattern("order=(?<ORDERID>\\d+) by (?<BUYER>\\w+)", new JSONArray().put("order=4713 by carol"));
		assertEquals("4713", results.getJSONObject(0).getJSONObject("FIELDS").getString("ORDERID"));

		assertTrue(actions.deletePattern("cpOrder"));
		assertEquals(0, actions.getPatterns(null).length());
	}
}
