package com.calvodex.ela.server.application.mysqlserver.collection.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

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

	/** The commands an FTP client sends to the socket, up to the listing of a file, which it is refused. */
	private static String ftp(ServerSocket control) {
		StringBuilder commands = new StringBuilder();
		try (Socket client = control.accept(); ServerSocket data = new ServerSocket(0);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
			client.setSoTimeout(10000);
			OutputStream out = client.getOutputStream();
			out.write("220 ftp\r\n".getBytes(StandardCharsets.US_ASCII));
			for (String line; (line = in.readLine()) != null; ) {
				commands.append(line).append('\n');
				if (line.startsWith("LIST")) {
					break;
				}
				String reply = line.startsWith("USER") ? "331 password" : line.startsWith("PASS") ? "230 in" : line.startsWith("SYST") ? "215 UNIX Type: L8"
						: line.startsWith("PASV") ? "227 (127,0,0,1," + data.getLocalPort() / 256 + "," + data.getLocalPort() % 256 + ")" : "200 ok";
				out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
			}
		} catch (Exception e) {
			commands.append(e);
		}
		return commands.toString();
	}

	@Test
	public void aRunGetsPastTheStoredCredentialToTheLogFile() throws Exception {
		try (ServerSocket control = new ServerSocket(0)) {
			control.setSoTimeout(10000);
			CompletableFuture<String> commands = CompletableFuture.supplyAsync(() -> ftp(control));
			long serverID = server(1, control.getLocalPort());
			new MySQLCollectionProcessor(new CommonQueueImpl<Long>()).process(serverID);
			// the stored user and password log on, and the run asks for the configured log file
			assertTrue(commands.get(), commands.get().startsWith("USER ftpuser\nPASS Secr3t!pw\n") && commands.get().endsWith("LIST /var/log/mysql/error.log\n"));
			// the file is refused: the run and the log end as failed (12197)
			assertEquals(12197L, ((Number) FreshDB.value("SELECT STATUS FROM MySQLLogAuditDetails WHERE SERVER_ID = ?", serverID)).longValue());
			assertEquals(12197L, ((Number) FreshDB.value("SELECT STATUS FROM MySQLLogInfo WHERE LOG_ID = ?", serverID)).longValue());
		}
	}
}
