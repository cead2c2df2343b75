package com.adventnet.sa.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The log formats a fresh database starts with, as the fields list and the import screen read them. */
public class LogFormatsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("logformats");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void formatsListTheirFieldsAndTheFilesThatCanBeImported() throws Exception {
		StringWriter body = new StringWriter();
		new GetFields().execute(Requests.mapping(), null, Requests.request(Map.of("USER_LOCALE", Locale.US), Map.of("formatId", "1")), Requests.response(new ArrayList<>(), body));
		List<Object> fields = new JSONObject(body.toString().trim()).getJSONArray("fieldList").toList();
		assertTrue(fields.toString(), fields.contains("EVENTID") && !fields.contains("MESSAGE"));

		String premium = System.getProperty("isPremium");
		System.setProperty("isPremium", "false");
		try {
			JSONArray formats = ImportUtils.getAllSupportedFormatNames();
			assertEquals(formats.toString(), 2, formats.length());
			assertEquals("Syslog Archive File", formats.getJSONObject(0).getString("FormatName"));
			assertEquals("Windows Archive File", formats.getJSONObject(1).getString("FormatName"));
		} finally {
			if (premium == null) {
				System.clearProperty("isPremium");
			} else {
				System.setProperty("isPremium", premium);
			}
		}
	}
}
