package com.calvodex.ela.webclient.ember.servlet.data.table;

import static org.junit.Assert.assertEquals;

import com.adventnet.authentication.Credential;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A table view: the rows of an ember table, through the model its table details name. */
public class EmberTableDataServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("tableview");
		FreshDB.empty("TagNote", "TagDetails");
		FreshDB.sql("INSERT INTO TagDetails (TAG_NAME, TAG_CRITERIA, USER_ID) VALUES ('sshfail', 'MESSAGE contains Failed', 3), ('sudo', 'MESSAGE contains sudo', 1), ('su', 'MESSAGE contains su:', 3)");
		FreshDB.sql("INSERT INTO ElaEmberTableDetails (TABLEID, MODEL_CLASS) VALUES (901, 'com.calvodex.ela.webclient.ember.servlet.data.table.model.database.admin.TagEmberTableModel')");
		FreshDB.sql("INSERT INTO ElaEmberColumnConfigurations (TABLEID, COLUMN_TABLENAME, COLUMNNAME, INDEX) VALUES "
				+ "(901, 'TagDetails', 'TAG_ID', '1'), (901, 'TagDetails', 'TAG_NAME', '2'), (901, 'TagDetails', 'TAG_CRITERIA', '3')");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(String request) throws Exception {
		Map<String, Object> session = new HashMap<>();
		session.put("com.adventnet.authentication.Credential", new Credential(1L, 1L, 1L, 1L, "admin", "EventLog Authentication", Locale.US, List.of("Administrator")));
		session.put("USER_TYPE", "Administrator");
		StringWriter body = new StringWriter();
		new EmberTableDataServlet().doPost(Requests.request(session, Map.of("request", request)), Requests.response(new ArrayList<>(), body));
		return new JSONObject(body.toString().trim());
	}

	@Test
	public void tableRowsArePagedSortedAndSearched() throws Exception {
		JSONObject all = post("{\"TABLE_ID\":901,\"STARTFROM\":1,\"LIMIT\":2,\"SORTBY\":\"TagDetails_TAG_NAME\",\"SORTTYPE\":0}");
		assertEquals(all.toString(), 3, all.getInt("TOTAL_COUNT"));
		JSONArray page = all.getJSONArray("response");
		assertEquals(2, page.length());
		assertEquals("sshfail", page.getJSONObject(0).getString("TagDetails_TAG_NAME"));
		assertEquals("su", page.getJSONObject(1).getString("TagDetails_TAG_NAME"));
		JSONObject searched = post("{\"TABLE_ID\":901,\"SEARCH\":{\"SEARCH_DATA\":[{\"ID\":\"TagDetails_TAG_NAME\",\"VALUE\":\"SS\"}]}}");
		assertEquals(searched.toString(), 1, searched.getInt("TOTAL_COUNT"));
		assertEquals("MESSAGE contains Failed", searched.getJSONArray("response").getJSONObject(0).getString("TagDetails_TAG_CRITERIA"));
	}

	@Test
	public void requestsWithoutAKnownTableAreRefused() throws Exception {
		assertEquals(7428, post("{\"STARTFROM\":1}").getInt("STATUS_CODE"));
		assertEquals(7428, post("{\"TABLE_ID\":902}").getInt("STATUS_CODE"));
		assertEquals(7428, post("not json").getInt("STATUS_CODE"));
	}
}
