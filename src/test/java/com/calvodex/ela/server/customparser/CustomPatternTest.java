package com.calvodex.ela.server.customparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.la.fieldgen.MultiFieldRegexGenerator;
import com.adventnet.la.fieldgen.SystemCustomPatternHandler;
import com.adventnet.sa.webclient.CustomPatternListAction;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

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

	@Test
	public void deletingOnePatternOfALogTypeKeepsTheIndexedFieldsOfItsOtherPatterns() throws Exception {
		SystemCustomPatternHandler handler = SystemCustomPatternHandler.getInstance();
		long formatId = handler.getNewFormatId("CpShopLog", "CpShopLog", "", false);
		handler.insertMultiPatterns("CpShopLog", formatId, new JSONArray()
				.put(new JSONObject().put("NAME", "pOrder").put("PATTERN", "order=(?<SHOPORDER>\\d+) by (?<SHOPBUYER>\\w+)"))
				.put(new JSONObject().put("NAME", "pDisk").put("PATTERN", "disk (?<SHOPDISK>\\w+) by (?<SHOPBUYER>\\w+)")));
		FreshDB.sql("INSERT INTO NoSqlIndexFields (FIELD_INDEX_NAME) VALUES ('SHOPORDER'), ('SHOPBUYER'), ('SHOPDISK')");
		StringWriter body = new StringWriter();
		new CustomPatternListAction().execute(Requests.mapping(), null, Requests.request(Requests.session("Administrator"),
				Map.of("formatId", String.valueOf(formatId), "action", "delPattern", "patternId", "1")), Requests.response(new ArrayList<>(), body));
		assertEquals("true", body.toString().trim());
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM NoSqlIndexFields WHERE FIELD_INDEX_NAME = 'SHOPORDER'"));
		assertEquals(2L, FreshDB.value("SELECT COUNT(*) FROM NoSqlIndexFields WHERE FIELD_INDEX_NAME IN ('SHOPBUYER', 'SHOPDISK')"));
	}

	@Test
	public void fieldsMarkedInALogGetTheStrictAndTheLoosePatterns() {
		JSONObject input = new JSONObject().put("LOG", "alice 4711").put("FIELDS", new JSONArray()
				.put(new JSONObject().put("FNAME", "BUYER").put("EXTRACTION", "alice"))
				.put(new JSONObject().put("FNAME", "ORDER").put("EXTRACTION", "4711")));
		JSONArray patterns = new JSONObject(new MultiFieldRegexGenerator().getPreparedJSONResult(input.toString())).getJSONArray("GEN_PATTERN");
		assertEquals(patterns.toString(), 3, patterns.length());
		assertEquals("(?<BUYER>.+?)\\s+(?<ORDER>.+?)", patterns.getString(2));
	}
}
