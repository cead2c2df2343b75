package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.settings.client.TagsConfigurationManager;
import com.calvodex.ela.testsupport.FreshDB;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tags on logs: only their owner or an administrator changes them, and new logs follow the change. */
public class LogTagsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("logtags");
		FreshDB.empty("TagNote", "TagDetails");
		// Tag ids 1 and 2, from the table's own sequence.
		FreshDB.sql("INSERT INTO TagDetails (TAG_NAME, TAG_CRITERIA, USER_ID) VALUES "
				+ "('Admin logons', 'USERNAME = admin', 2), ('Failures', 'MESSAGE contains failed', 3)");
		// the tags in memory are read from this database, as at the program's start, not kept from another test's
		Field instance = TagCriteria.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static String tagsOf(String field, String value) {
		Map<String, String> log = new HashMap<>();
		log.put(field, value);
		TagCriteria.getInstance().addTags(log);
		return log.get("TAGS");
	}

	@Test
	public void tagChangesNeedTheOwnerOrAnAdministratorAndApplyToNewLogs() throws Exception {
		assertEquals("Admin logons", tagsOf("USERNAME", "admin"));
		JSONObject edit = new JSONObject().put("TAG_ID", "1")
				.put("CRITERIA", new JSONArray().put(new JSONObject().put("fieldName", "SEVERITY").put("comparator", "5").put("fieldValue", "3")));
		try {
			TagsConfigurationManager.updateTag("Operator", 3L, edit);
			fail("another operator's tag was changed");
		} catch (BaseStatusCode expected) {
			assertEquals("USERNAME = admin", FreshDB.value("SELECT TAG_CRITERIA FROM TagDetails WHERE TAG_ID = 1"));
		}

		TagsConfigurationManager.updateTag("Operator", 2L, edit);
		assertEquals("SEVERITY &gt;= 3", FreshDB.value("SELECT TAG_CRITERIA FROM TagDetails WHERE TAG_ID = 1"));
		assertEquals("Admin logons", tagsOf("SEVERITY", "4"));
		assertNull(tagsOf("USERNAME", "admin"));

		TagsConfigurationManager.deleteTag("Administrator", 1L, new JSONObject().put("TAG_ID", "2"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM TagDetails WHERE TAG_ID = 2")).longValue());
		assertNull(tagsOf("MESSAGE", "logon failed"));
	}

	@Test
	public void anotherUsersTagIsRefusedAsNotPermitted() throws Exception {
		FreshDB.sql("INSERT INTO TagDetails (TAG_NAME, TAG_CRITERIA, USER_ID) VALUES ('Kept', 'USERNAME = guest', 9)");
		Object id = FreshDB.value("SELECT TAG_ID FROM TagDetails WHERE TAG_NAME = 'Kept'");
		try {
			TagsConfigurationManager.deleteTag("Operator", 4L, new JSONObject().put("TAG_ID", id.toString()));
			fail("another user's tag was deleted");
		} catch (BaseStatusCode expected) {
			assertEquals(7426, expected.getOrgStatusCode());
		}
	}

	@Test
	public void tagsAddedByAUserAreStoredListedAndTagNewLogs() throws Exception {
		TagCriteria tags = TagCriteria.getInstance();
		JSONObject add = new JSONObject().put("OPERATION", "ADD_TAG").put("TAG_NAME", "sshinvalid")
				.put("CRITERIA", new JSONArray().put(new JSONObject().put("fieldName", "MSGFIELD").put("comparator", "6").put("fieldValue", "Invalid user")));
		long id = tags.handleRequest(add, false, 4L).getLong("TAG_ID");
		tags.handleRequest(new JSONObject(add.toString()).put("TAG_NAME", "sshok").put("CRITERIA", new JSONArray()
				.put(new JSONObject().put("fieldName", "MESSAGE").put("comparator", "6").put("fieldValue", "Accepted"))
				.put(new JSONObject().put("fieldName", "SEVERITY").put("comparator", "4").put("fieldValue", "5"))), false, 4L);
		assertEquals("MSGFIELD contains Invalid user", FreshDB.value("SELECT TAG_CRITERIA FROM TagDetails WHERE TAG_ID = ?", id));
		// a found log shows its indexed text (MSGFIELD) as MESSAGE
		assertEquals("sshinvalid", tagsOf("MESSAGE", "Invalid user guest from 10.1.2.3"));
		for (JSONObject refused : new JSONObject[] {add, new JSONObject(add.toString()).put("TAG_NAME", "two words"),
				new JSONObject(add.toString()).put("TAG_NAME", "empty").put("CRITERIA", new JSONArray())}) {
			try {
				tags.handleRequest(refused, false, 5L);
				fail("added " + refused);
			} catch (BaseStatusCode expected) {
				assertEquals(7938, expected.getOrgStatusCode());
			}
		}
		// The search page's list (OPERATION TAG) holds the user's own tags.
		JSONArray listed = tags.handleRequest(new JSONObject().put("OPERATION", "TAG"), "Operator", 4L).getJSONArray("TAGS");
		assertEquals(listed.toString(), 2, listed.length());
		assertEquals("sshok", listed.getJSONObject(1).getString("TAG_NAME"));
		// its #name search reads the text where the index holds it
		assertEquals("(MSGFIELD:*Accepted* AND SEVERITY:[* TO 5])", listed.getJSONObject(1).getString("TAG_CRITERIA"));
	}
}
