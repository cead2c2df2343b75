package com.calvodex.ela.server.application.mysqlserver.collection.processor;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.testsupport.FreshDB;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A configured MySQL server's collection run: its stored credential and its logs' status. */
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
}
