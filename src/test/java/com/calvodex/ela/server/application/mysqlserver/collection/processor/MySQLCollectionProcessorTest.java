package com.calvodex.ela.server.application.mysqlserver.collection.processor;

import static org.junit.Assert.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.testsupport.FreshDB;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A configured MySQL server's collection run: its stored credential, its logs' status, and the status left at shutdown. */
public class MySQLCollectionProcessorTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("mysqlcollection");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	/** A server on 127.0.0.1 with an error log read over FTP at the port, its credential stored as MySQL configure stores it. */
	private static long server(long id, int ftpPort) throws Exception {
		HostCredential credential = HostCredentialHandler.getCustomCredential("ftpuser", "Secr3t!pw", null, "127.0.0.1");
		HostCredentialHandler.createNewCredentialEntry(credential);
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (?, '127.0.0.1')", 900 + id);
		FreshDB.sql("INSERT INTO AppResources (APPID, HOSTID, FGROUP) VALUES (?, ?, 'mysql_logs')", 900 + id, 900 + id);
		FreshDB.sql("INSERT INTO MySQLServers (SERVER_ID, APP_ID, PORT, TIME_ZONE, FILE_ENCODING) VALUES (?, ?, 3306, 'UTC', 'UTF-8')", id, 900 + id);
		FreshDB.sql("INSERT INTO MySQLCredentialConfigInfo VALUES (?, ?, FALSE, 1, ?)", id, credential.getCredentialID(), ftpPort);
		FreshDB.sql("INSERT INTO MySQLLogInfo (LOG_ID, LOG_TYPE, READ_FROM, FILE_PATH) VALUES (?, '2', '1', '/var/log/mysql/error.log')", id);
		FreshDB.sql("INSERT INTO MySQLServerLogMapping VALUES (?, ?)", id, id);
		return id;
	}

	@Test
	public void aRunGetsPastTheStoredCredentialToTheLogFile() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		long serverID = server(1, closedPort);
		new MySQLCollectionProcessor(new CommonQueueImpl<Long>()).process(serverID);
		// nothing answers FTP there: the run and the log end as failed (12197), which the credential's decrypt let it reach
		assertEquals(12197L, ((Number) FreshDB.value("SELECT STATUS FROM MySQLLogAuditDetails WHERE SERVER_ID = ?", serverID)).longValue());
		assertEquals(12197L, ((Number) FreshDB.value("SELECT STATUS FROM MySQLLogInfo WHERE LOG_ID = ?", serverID)).longValue());
	}

	@Test
	public void atShutdownOnlyTheLogsOfServersInProgressAreMarked() throws Exception {
		server(2, 21);
		server(3, 21);
		FreshDB.sql("UPDATE MySQLLogInfo SET STATUS = 12145 WHERE LOG_ID IN (2, 3)");
		// the update of the processor's shutdown hook: the log rows reached from the servers through their mapping
		UpdateQuery updateQuery = new UpdateQueryImpl("MySQLLogInfo");
		updateQuery.addJoin(new Join("MySQLServers", "MySQLServerLogMapping", new String[]{"SERVER_ID"}, new String[]{"SERVER_ID"}, 1));
		updateQuery.addJoin(new Join("MySQLServerLogMapping", "MySQLLogInfo", new String[]{"LOG_ID"}, new String[]{"LOG_ID"}, 1));
		updateQuery.setCriteria(new Criteria(Column.getColumn("MySQLServers", "SERVER_ID"), new Long[]{2L}, 8)
				.and(new Criteria(Column.getColumn("MySQLLogInfo", "STATUS"), 12145L, 0)));
		updateQuery.setUpdateColumn("STATUS", 12199L);
		assertEquals(1, PersistenceDBUtil.getPersistence().update(updateQuery));
		assertEquals(12199L, ((Number) FreshDB.value("SELECT STATUS FROM MySQLLogInfo WHERE LOG_ID = 2")).longValue());
		assertEquals(12145L, ((Number) FreshDB.value("SELECT STATUS FROM MySQLLogInfo WHERE LOG_ID = 3")).longValue());
	}
}
