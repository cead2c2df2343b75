package com.calvodex.ela.server.logcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.testsupport.FreshDB;

import java.util.List;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A collector's session finds its device by name, address or FQDN among the devices of its category; a newer change of a
 * device replaces its pending one in the collector's sync; an upgrade of a collector already at the new version gives back its
 * status.
 */
public class CollectorDeviceTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("collectordevice");
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME, IPADDRESS, FQDN) VALUES (901, 'lcwin01', '127.0.0.2', 'lcwin01.example.test')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, NODE_INFO_ID) VALUES (901, 'lcwin01', 901)");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (901, 'Windows', 1, 0)");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void deviceOfTheCategoryIsFoundByNameAddressOrFqdn() throws Exception {
		assertEquals(Long.valueOf(901), DeviceUtil.getDeviceID("lcwin01", DeviceCategory.WINDOWS));
		assertEquals(Long.valueOf(901), DeviceUtil.getDeviceID("127.0.0.2", DeviceCategory.EXTENDED_APPL_WINDOWS));
		assertEquals(Long.valueOf(901), DeviceUtil.getDeviceID("lcwin01.example.test", null));
		assertNull(DeviceUtil.getDeviceID("lcwin01", DeviceCategory.SYSLOG));
		assertNull(DeviceUtil.getDeviceID("lcwin02", DeviceCategory.WINDOWS));
	}

	@Test
	public void newerChangeOfADeviceReplacesItsPendingOne() throws Exception {
		LCUpdateProcessor processor = new LCUpdateProcessor(new CommonQueueImpl<>());
		processor.process(new LCModifiedData(901L, LCModifiedCategory.DEVICE, LCModifiedOperation.ADD).setCollectorId(7L));
		processor.process(new LCModifiedData(901L, LCModifiedCategory.DEVICE, LCModifiedOperation.DELETE).setCollectorId(7L));
		JSONArray pending = LCUpdateProcessor.getSyncData(7L, 0L, true).getJSONArray("DATA");
		assertEquals(pending.toString(), 1, pending.length());
		assertEquals("DELETE", pending.getJSONObject(0).get("OPERATION"));
	}

	@Test
	public void deletedLogFormatLeavesTheOtherChangedFormatsInTheSync() throws Exception {
		FreshDB.sql("INSERT INTO Parser_LogFormats (FORMAT_ID, FORMAT_NAME, IS_USER_DEFINED) VALUES (902, 'custom902', TRUE)");
		FreshDB.sql("INSERT INTO Parser_LogFormats (FORMAT_ID, FORMAT_NAME, IS_USER_DEFINED) VALUES (903, 'custom903', TRUE)");
		LCUpdateProcessor processor = new LCUpdateProcessor(new CommonQueueImpl<>());
		processor.process(new LCModifiedData().setCollectorId(9L).setOperation(LCModifiedOperation.UPDATE).setCategory(LCModifiedCategory.LOG_FORMAT).setFormatId(902L));
		processor.process(new LCModifiedData().setCollectorId(9L).setOperation(LCModifiedOperation.UPDATE).setCategory(LCModifiedCategory.LOG_FORMAT).setFormatId(903L));
		FreshDB.sql("DELETE FROM Parser_LogFormats WHERE FORMAT_ID = 902");
		JSONArray pending = LCUpdateProcessor.getSyncData(9L, 0L, true).getJSONArray("DATA");
		assertEquals(pending.toString(), 1, pending.length());
		assertEquals("[\"custom903\"]", pending.getJSONObject(0).getJSONArray("VALUE").toString());
	}

	@Test
	public void upgradeOfCollectorsAlreadyAtTheNewVersionGivesBackTheirStatus() throws Exception {
		FreshDB.sql("INSERT INTO ELALogCollectors (COLLECTOR_ID, TYPE_ID, STATUS, MACHINE_IDENTITY) VALUES (904, 3, 1, 901), (905, 3, 51, 901)");
		FreshDB.sql("INSERT INTO ELALogCollectorExtndInfo (COLLECTOR_ID, VERSION, TWOWAY_COM_ENABLED, INSTALL_TYPE) VALUES (904, '1.5', FALSE, 1), (905, '1.5', FALSE, 1)");
		List<LogCollectorDetails> collectors = LogCollectorUtil.getCollectorList(904L, 905L);
		assertEquals(2, collectors.size());
		RLCollectorHandler.getInstance().upgrade(collectors);
		for (int i = 0; i < 100 && ((Number) FreshDB.value("SELECT COUNT(*) FROM ELALogCollectors WHERE STATUS IN (13, 51)")).intValue() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, ((Number) FreshDB.value("SELECT STATUS FROM ELALogCollectors WHERE COLLECTOR_ID = 904")).intValue());
		assertEquals(0, ((Number) FreshDB.value("SELECT STATUS FROM ELALogCollectors WHERE COLLECTOR_ID = 905")).intValue());
	}

	@Test
	public void collectorsNewHomeDirectoryIsTheOneReturned() {
		LCUpdateProcessor.addCollectorHomeDir(8L, "C:\\Collector");
		LCUpdateProcessor.addCollectorHomeDir(8L, "D:\\Collector");
		assertEquals("D:\\Collector", LCUpdateProcessor.getCollectorHomeDir(8L));
	}
}
