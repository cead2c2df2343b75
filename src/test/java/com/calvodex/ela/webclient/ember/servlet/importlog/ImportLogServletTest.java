package com.calvodex.ela.webclient.ember.servlet.importlog;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The import screen: a file of a remote server's folder over a listed protocol is stored as an import; an unknown protocol is refused; the cloud accounts are listed. */
public class ImportLogServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("importlogservlet");
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME, IPADDRESS) VALUES (901, 's30h1', '127.0.0.1')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, NODE_INFO_ID) VALUES (901, 's30h1', 901)");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (901, 'Unix', 1, 0)");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject importRequest(String protocol, String path) throws Exception {
		return new JSONObject().put("COMMON_PARAMS", new JSONObject().put("FORMAT_ID", 39).put("TIME_ZONE", "UTC"))
				.put("ACCESS_PARAMS", new JSONObject().put("REMOTE_DEVICE", new JSONObject().put("DEVICE_NAME", "127.0.0.1"))
						.put("PROTOCOL_NAME", protocol).put("USERNAME", "importer").put("PASSWORD", "secret").put("PORT", 1))
				.put("FILES", new org.json.JSONArray().put(new JSONObject().put("TYPE", 1).put("PATH", path)))
				.put("LOG_ATTACHED_DEVICE", new JSONObject().put("DEVICE_ID", 901));
	}

	@Test
	public void importOfARemoteFileIsStoredAndAnUnknownProtocolRefused() throws Exception {
		JSONObject answer = Requests.ember(new ImportLogServlet(), "Administrator", importRequest("SFTP", "/var/log/app/import.log").toString());
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertEquals("import.log", FreshDB.value("SELECT FILE_NAME FROM ELAImportSourceConfigurations WHERE ATTACHED_DEVICE_ID = 901"));
		// the import's schedule rebuilds the file from its folder before it is fetched
		ImportFile file = new ImportFile((String) FreshDB.value("SELECT DIRECTORY FROM ELAImportSourceConfigurations WHERE FILE_NAME = 'import.log'"), 1);
		file.setFilename("import.log");
		assertEquals("/var/log/app/import.log", new LogProperties(file).getCompleteFilePath());
		assertEquals("SFTP", FreshDB.value("SELECT p.PROTOCOL_NAME FROM ELAImportSourceConfigurations s JOIN ELAImportProtocolMapping m ON m.PROTOCOL_CONFIG_ID = s.PROTOCOL_CONFIG_ID"
				+ " JOIN ELAImportProtocols p ON p.PROTOCOL_ID = m.PROTOCOL_ID WHERE s.FILE_NAME = 'import.log'"));

		answer = Requests.ember(new ImportLogServlet(), "Administrator", importRequest("GOPHER", "/var/log/app/other.log").toString());
		assertEquals(12034, answer.getInt("STATUS_CODE"));
	}

	@Test
	public void importScreenListsTheCloudAccounts() throws Exception {
		FreshDB.sql("INSERT INTO CloudAccounts (ACCOUNT_ID, ACCOUNT_NAME, CLOUD_TYPE) VALUES (31, 's3main', 1)");
		JSONObject answer = Requests.ember(new GetImportDetails(), "Administrator", "{\"OPERATION\":3}");
		assertEquals("[{\"CLOUD_ID\":31,\"CLOUD_NAME\":\"s3main\"}]", answer.getJSONArray("response").toString());
	}
}
