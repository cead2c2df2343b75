package com.calvodex.ela.server.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.distributed.device.MSDeviceManagementHandler;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.RunHome;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A managed server's changes: ids from its own block, and what a sync sends the admin server. */
public class ManagedServerSyncTest {

	private static File enterprise;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("managedsync");
		enterprise = new File(RunHome.ensure(), "enterprise.txt");
		Files.writeString(enterprise.toPath(), "server.type=DS\nserver.startidrange=1000000000\n");
		DistributedSystemProperties.reinitialize();
		DistributedSystemUtil.ManagedServerUtil.bindDeleteUpdateNotificationListener();
	}

	@AfterClass
	public static void close() {
		System.clearProperty("SequenceGeneratorClass");
		enterprise.delete();
		DistributedSystemProperties.reinitialize();
		FreshDB.close();
	}

	@Test
	public void aNewGroupAndItsRenameReachTheSyncOnceUntilConfirmed() throws Exception {
		Row group = new Row("HostGroup");
		group.set("NAME", "branch");
		DataObject dataObject = new WritableDataObject();
		dataObject.addRow(group);
		DataAccess.add(dataObject);
		long id = (Long) group.get("ID");
		assertTrue("id " + id + " in the block of 1000000000", id > 1_000_000_000L && id < 2_000_000_000L);

		UpdateQueryImpl rename = new UpdateQueryImpl("HostGroup");
		rename.setCriteria(new Criteria(Column.getColumn("HostGroup", "ID"), id, QueryConstants.EQUAL));
		rename.setUpdateColumn("NAME", "branch 'b'");
		DataAccess.update(rename);

		ManagedServerSyncHandler handler = new ManagedServerSyncHandler();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(handler.sync(out));
		String sent = out.toString(StandardCharsets.UTF_8);
		assertTrue(sent, sent.contains("tableData=HostGroup,ID\n"));
		assertTrue(sent, sent.contains("\"ID\":" + id));
		assertTrue(sent, sent.contains("UPDATE HostGroup SET NAME = 'branch ''b''' WHERE HostGroup.ID = " + id + "\n"));

		// Once the admin server confirms, the queue is cleared and nothing is sent again.
		handler.updateStatesOnSyncSuccess();
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM DeleteUpdateQueries")).longValue());
		assertFalse(new ManagedServerSyncHandler().sync(new ByteArrayOutputStream()));
	}

	@Test
	public void aRegistrationTheAdminServerAnswersWithAnErrorIsNotTakenForSuccess() throws Exception {
		HttpServer admin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		admin.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		admin.start();
		File build = new File(RunHome.ensure(), "troubleshooting" + File.separator + "build.properties");
		boolean hadBuild = build.exists();
		build.getParentFile().mkdirs();
		Files.writeString(build.toPath(), "buildnumber=6120\n");
		String before = Files.readString(enterprise.toPath());
		Files.writeString(enterprise.toPath(), before + "webserver.port=8400\nwebserver.protocol=http\nCollectorIP=127.0.0.1\n"
				+ "adminserver.hostname=127.0.0.1\nadminserver.webserver.port=" + admin.getAddress().getPort() + "\n");
		DistributedSystemProperties.reinitialize();
		try {
			assertFalse(DistributedStartUpUtil.registerWithAdminServer("1000000000", false));
		} finally {
			admin.stop(0);
			if (!hadBuild) {
				build.delete();
			}
			Files.writeString(enterprise.toPath(), before);
			DistributedSystemProperties.reinitialize();
		}
	}

	/** A device as the device screens store it: its node (of the domain, if any), host and details rows. */
	private static void device(long id, String name, Long domainId, String sourceProduct, int status) throws Exception {
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME, DOMAIN_ID) VALUES (?, ?, ?)", id, name, domainId);
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DNS_NAME, NODE_INFO_ID) VALUES (?, ?, ?, ?)", id, name, name, id);
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, SOURCE_PRODUCT, ISINHERITED, LOG_COLLECTION_STATUS) VALUES (?, ?, ?, ?, ?)",
				id, domainId == null ? "Syslog Device" : "Windows", sourceProduct, sourceProduct == null ? 0 : 1, status);
		FreshDB.sql("INSERT INTO HostGroupMapping (GROUPID, HOSTID) VALUES (1, ?)", id);
	}

	private static int status(long id) throws Exception {
		return ((Number) FreshDB.value("SELECT LOG_COLLECTION_STATUS FROM HostDetails WHERE HOST_ID = ?", id)).intValue();
	}

	@Test
	public void theAdminServersDeviceUpdateSetsTheStatusOfADomainDeviceAndASyslogDevice() throws Exception {
		FreshDB.sql("INSERT INTO ADSDomainConfiguration (DOMAIN_ID, DOMAIN_NAME) VALUES (7, 'corp.example.test')");
		device(1_000_000_101L, "ws-01", 7L, null, 1);
		device(1_000_000_102L, "ws-02", 7L, "P1", 0);
		device(1_000_000_103L, "10.20.0.12", null, null, 0);
		JSONObject none = new JSONObject();
		MSDeviceManagementHandler.updateDevices(new JSONArray("[{DEVICE_NAME:'ws-01',DOMAIN_NAME:'corp.example.test',DEVICE_STATUS:0}]"), none);
		assertEquals(0, status(1_000_000_101L));
		// a syslog device's entry has no domain
		MSDeviceManagementHandler.updateDevices(new JSONArray("[{DEVICE_NAME:'10.20.0.12',DEVICE_STATUS:1}]"), none);
		assertEquals(1, status(1_000_000_103L));
		// a device another product shares is enabled by the counts and that product's answer the admin server hands on
		JSONObject remote = new JSONObject("{P1:{INHERITED_SERVER_DEVICE_COUNT:0,INHERITED_WKS_DEVICE_COUNT:0,"
				+ "'corp.example.test':{RESULT_FROM_REMOTE_DEVICE:{STATUS:'TRUE'}}}}");
		JSONObject answer = MSDeviceManagementHandler.updateDevices(new JSONArray("[{DEVICE_NAME:'ws-02',DOMAIN_NAME:'corp.example.test',DEVICE_STATUS:1}]"), remote);
		assertTrue(answer.toString(), answer.getBoolean("STATUS"));
		assertEquals(1, status(1_000_000_102L));
	}

	@Test
	public void aDeviceDeletedThroughItsNodeIsDeletedOnTheAdminServerByTheSync() throws Exception {
		device(1_000_000_201L, "10.30.0.11", null, null, 1);
		Row node = new Row("ELANetworkNodeInfo");
		node.set("NODE_INFO_ID", 1_000_000_201L);
		DataAccess.delete(node);
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM Hosts WHERE HOST_ID = 1000000201")).longValue());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(new ManagedServerSyncHandler().sync(out));
		String sent = out.toString(StandardCharsets.UTF_8);
		assertTrue(sent, sent.contains("DELETE FROM ELANetworkNodeInfo WHERE NODE_INFO_ID = 1000000201\n"));
	}
}
