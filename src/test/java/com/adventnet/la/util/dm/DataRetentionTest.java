package com.adventnet.la.util.dm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodex.ela.testsupport.FreshDB;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The DataManagement service deletes the logs older than the stored retention period and keeps the rest. */
public class DataRetentionTest {

	private static final long DAY = 86_400_000L;
	private static DAEService store;

	@BeforeClass
	public static void startStore() throws Exception {
		FreshDB.open("retention");
		store = new DAEService();
		store.create(null);
		store.start();
	}

	@AfterClass
	public static void stopStore() throws Exception {
		store.stop();
		FreshDB.close();
	}

	@Test
	public void logsPastTheRetentionPeriodAreDeleted() throws Exception {
		long now = System.currentTimeMillis();
		String old = LogIndexer.getIndexName(now - 40 * DAY);
		String recent = LogIndexer.getIndexName(now - 20 * DAY);
		for (String index : List.of(old, recent)) {
			LogIndexer.indexRecord(index, new JSONObject().put("TIME", now).put("HOSTNAME", "fw1").put("MESSAGE", index).toString());
		}
		LogIndexer.flush();
		FreshDB.sql("UPDATE DataManagementTiming SET TIMESTAMP = ? WHERE TIMER_NAME = 'SYS_DATA_WINDOW'", "30");

		DataManagementService service = new DataManagementService();
		service.create(null);
		service.executeTaskGroups(List.of("Retention"));

		Set<String> left = ElasticUtils.getIndicesSet(Node.getClient(), "logs_");
		assertFalse(left.toString(), left.contains(old));
		assertTrue(left.toString(), left.contains(recent));
		try {
			service.executeTaskGroups(List.of("NoSuchGroup"));
			fail("an unknown task group ran");
		} catch (Exception expected) {
		}
	}
}
