package com.calvodex.ela.webclient.ember.servlet.data.custom.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The values the web client keeps in its session through the global data servlet. */
public class GetGlobalDataTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("globaldata");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void aDynamicValueTheClientNeverStoredReadsAsEmpty() throws Exception {
		// the session keeps its own USER_TYPE; the client stored no value of that name
		JSONObject answer = Requests.ember(new GetGlobalData(), "Guest", new JSONObject().put("OPERATION", "DYNAMICVALUES").put("ACTION", "GET").put("KEY", "USER_TYPE").toString());
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertTrue(answer.toString(), answer.isNull("VALUE"));
	}
}
