package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.settings.client.TagsConfigurationManager;
import com.calvodex.ela.testsupport.FreshDB;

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
		FreshDB.sql("INSERT INTO TagDetails (TAG_ID, TAG_NAME, TAG_CRITERIA, USER_ID) VALUES "
				+ "(1, 'Admin logons', 'USERNAME = admin', 2), (2, 'Failures', 'MESSAGE contains failed', 3)");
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
}
