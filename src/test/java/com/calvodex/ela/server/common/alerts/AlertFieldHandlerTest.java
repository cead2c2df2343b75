package com.calvodex.ela.server.common.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.testsupport.FreshDB;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A user's chosen alert columns. */
public class AlertFieldHandlerTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("alertfields");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void aSaveThatFailsKeepsTheColumnsSavedBefore() throws Exception {
		JSONArray saved = new JSONArray().put(new JSONObject().put("id", "HOSTNAME").put("field", "Host"));
		AlertFieldHandler.saveViewFields(7L, saved, Locale.ENGLISH);
		JSONArray broken = new JSONArray().put(new JSONObject().put("id", "SEVERITY").put("field", "Severity")).put("not a field");
		assertFalse(AlertFieldHandler.saveViewFields(7L, broken, Locale.ENGLISH));
		DataObject rows = DataAccess.get("UserBasedAlertFields", new Criteria(Column.getColumn("UserBasedAlertFields", "USER_ID"), 7L, QueryConstants.EQUAL));
		assertEquals(1, rows.size("UserBasedAlertFields"));
		assertEquals("HOSTNAME", rows.getFirstValue("UserBasedAlertFields", "FIELD_NAME"));
	}
}
