package com.calvodex.ela.server.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.CentralizedArchiveSSHConfiguration;
import com.calvodex.ela.server.enterprise.dc.ELADataCollector;
import com.calvodex.ela.testsupport.FreshDB;

import HTTPClient.Codecs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** What a managed server sends, applied on the admin server: rows by their id, a host's groups each kept. */
public class AdminServerSyncTest {

	private static final long HOST = 1_000_000_005L;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("adminsync");
		FreshDB.sql("INSERT INTO Collectors (CID, START_ID) VALUES (7, 1000000000)");
		FreshDB.sql("INSERT INTO HostGroup (ID, NAME) VALUES (1000000001, 'branch'), (1000000002, 'dmz')");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject apply(String hostName) throws Exception {
		String sent = "insertSQLsProcessing=Start\ntableData=Hosts,HOST_ID\n{\"HOST_ID\":" + HOST + ",\"HOST_NAME\":\"" + hostName + "\"}\n"
				+ "tableData=Completed\ntableData=HostGroupMapping,HOSTID\n{\"GROUPID\":1000000001,\"HOSTID\":" + HOST + "}\n"
				+ "{\"GROUPID\":1000000002,\"HOSTID\":" + HOST + "}\ntableData=Completed\ninsertSQLsProcessing=Completed\n";
		return sync(sent);
	}

	private static JSONObject sync(String sent) throws Exception {
		AdminServerSyncHandler handler = AdminServerSyncHandler.getSingleInstance(1_000_000_000L);
		try {
			return handler.processSyncData(new BufferedReader(new StringReader(sent)), null);
		} finally {
			handler.releaseDataProcessor();
		}
	}

	@Test
	public void aHostInTwoGroupsKeepsBothAndIsUpdatedWhenSentAgain() throws Exception {
		assertEquals(1, apply("edge-1").getInt(DistributedSystemConstants.StatusCode.STATUS_CODE));
		// the same host sent again (changed on the managed server): updated in place, no row doubled
		JSONObject status = apply("edge-1b");
		assertEquals(status.toString(), 1, status.getInt(DistributedSystemConstants.StatusCode.STATUS_CODE));
		assertEquals("edge-1b", FreshDB.value("SELECT HOST_NAME FROM Hosts WHERE HOST_ID = ?", HOST));
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM Hosts")).longValue());
		assertEquals("1000000001,1000000002", FreshDB.value("SELECT LISTAGG(GROUPID, ',') WITHIN GROUP (ORDER BY GROUPID) FROM HostGroupMapping WHERE HOSTID = ?", HOST));
	}

	@Test
	public void queuedChangesApplyWithTheirValuesAndOnlyToTheTablesKeptInStep() throws Exception {
		FreshDB.sql("INSERT INTO HostGroup (ID, NAME) VALUES (1000000003, 'lab'), (1000000004, 'old')");
		JSONObject status = sync("deleteSQLsProcessing=Start\nDELETE FROM HostGroup WHERE (UPPER(NAME) = UPPER('OLD') AND ID IN (1000000004, 1000000009))\n"
				+ "deleteSQLsProcessing=Completed\nupdateSQLsProcessing=Start\nUPDATE HostGroup SET NAME = 'o''neil lab' WHERE ID = 1000000003\nupdateSQLsProcessing=Completed\n");
		assertEquals(status.toString(), 1, status.getInt(DistributedSystemConstants.StatusCode.STATUS_CODE));
		assertEquals("o'neil lab", FreshDB.value("SELECT NAME FROM HostGroup WHERE ID = 1000000003"));
		assertEquals(null, FreshDB.value("SELECT NAME FROM HostGroup WHERE ID = 1000000004"));
		// a managed server keeps no collectors: their delete or rows in a sync are refused, nothing applied
		status = sync("deleteSQLsProcessing=Start\nDELETE FROM Collectors WHERE CID = 7\ndeleteSQLsProcessing=Completed\n");
		assertEquals(DistributedSystemConstants.StatusCode.SYNC_FAILED, status.getInt(DistributedSystemConstants.StatusCode.STATUS_CODE));
		status = sync("insertSQLsProcessing=Start\ntableData=Collectors,CID\n{\"CID\":7,\"START_ID\":5}\ntableData=Completed\ninsertSQLsProcessing=Completed\n");
		assertEquals(DistributedSystemConstants.StatusCode.SYNC_FAILED, status.getInt(DistributedSystemConstants.StatusCode.STATUS_CODE));
		assertEquals(1000000000L, ((Number) FreshDB.value("SELECT START_ID FROM Collectors WHERE CID = 7")).longValue());
	}

	@Test
	public void theCentralArchivePasswordReachesTheManagedServerIntactAndOutsideTheURL() throws Exception {
		List<String> sent = new ArrayList<String>();
		HttpServer managed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		managed.createContext("/", exchange -> {
			sent.add(exchange.getRequestURI().getRawQuery());
			sent.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		managed.start();
		CentralizedArchiveSSHConfiguration.getInstance().setSSHUserName("archiver");
		CentralizedArchiveSSHConfiguration.getInstance().setSSHPassword("p~~~ss");
		CentralizedArchiveSSHConfiguration.getInstance().setSSHPort(22L);
		ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().setCentralizedArchivingEnabled(true);
		try {
			Row collector = new Row("Collectors");
			collector.set("CID", 9L);
			collector.set("HOSTNAME", "127.0.0.1");
			collector.set("WEBSERVERPORT", managed.getAddress().getPort());
			collector.set("USEHTTPS", false);
			new ELADataCollector(collector).run();
		} finally {
			ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().setCentralizedArchivingEnabled(false);
			managed.stop(0);
		}
		// read as the managed server's servlet reads its parameters, from the query and the form body
		String password = null;
		for (String pair : (sent.get(0) + "&" + sent.get(1)).split("&")) {
			password = pair.startsWith("sshPassword=") ? URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8) : password;
		}
		assertEquals("p~~~ss", Codecs.base64Decode(password));
		assertFalse(sent.get(0), sent.get(0).contains("sshPassword"));
	}

	@Test
	public void aSyncRequestIsSentAgainAfterTheManagedServersSessionHadExpired() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		HttpServer managed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		managed.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/servlet/distributed")) {
				boolean first = calls.getAndIncrement() == 0;
				exchange.getResponseHeaders().add(first ? "isLoginPage" : "SCHEDULE_RESPONSE", first ? "true" : "1");
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		managed.start();
		try {
			FreshDB.sql("INSERT INTO Collectors (CID, START_ID, HOSTNAME, WEBSERVERPORT, USEHTTPS, USERNAME, ACCESS_KEY) VALUES (8, 2000000000, '127.0.0.1', ?, FALSE, 'admin', 'key')",
					managed.getAddress().getPort());
			DistributedSystemServletHandler.triggerManagedServerSync(8L);
			assertEquals(2, calls.get());
			assertEquals(DistributedSystemConstants.DataCollectionStatus.IN_PROGRESS, ((Number) FreshDB.value("SELECT COLLECTION_STATUS FROM DataCollectionStatus WHERE CID = 8")).intValue());
		} finally {
			managed.stop(0);
		}
	}
}
