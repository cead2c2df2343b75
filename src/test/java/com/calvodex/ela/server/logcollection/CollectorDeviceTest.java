package com.calvodex.ela.server.logcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.testsupport.FreshDB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A collector's session finds its device by name, address or FQDN among the devices of its category. */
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
}
