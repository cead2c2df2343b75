package com.calvodex.ela.webclient.ember.servlet.config.application;

import static org.junit.Assert.assertEquals;

import com.adventnet.sa.server.lc.upload.UploadFilterImpl;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.data.custom.application.GetApplicationInfo;

import java.util.List;

import javax.servlet.http.HttpServlet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Applications on devices: one added, listed with its host and removed; the MySQL servers' discovery run to its end. */
public class ApplicationServletsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("applications");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(HttpServlet servlet, JSONObject request) throws Exception {
		return Requests.ember(servlet, "Administrator", request.toString());
	}

	@Test
	public void anApplicationIsAddedListedWithItsHostAndRemoved() throws Exception {
		JSONObject answer = post(new OtherApplicationServlet(), new JSONObject().put("OPERATION", "ADDSERVER").put("APPTYPE", "SyslogApp")
				.put("DEVICE_NAME", "10.20.2.31").put("DEVICE_CATEGORY", "Unix"));
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		Object appID = FreshDB.value("SELECT APPID FROM AppResources WHERE FGROUP = 'SyslogApp'");
		JSONArray hosts = post(new OtherApplicationServlet(), new JSONObject().put("OPERATION", "GETHOSTFROMID").put("APP_ID", List.of(appID))).getJSONArray("response");
		assertEquals(hosts.toString(), "10.20.2.31", hosts.getJSONObject(0).getString("HOST_NAME"));
		assertEquals(0, post(new OtherApplicationServlet(), new JSONObject().put("OPERATION", "DELETESERVER").put("APP_ID", List.of(appID))).getInt("STATUS_CODE"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM AppResources WHERE APPID = ?", appID)).longValue());
	}

	@Test
	public void aWebServersNumberOfSitesIsAnsweredInItsObject() throws Exception {
		FreshDB.sql("INSERT INTO WebServerConfiguration (WEBSERVER_ID, NUMBER_OF_SITES) VALUES (951, 3)");
		JSONObject answer = post(new GetApplicationInfo(), new JSONObject().put("OPERATION", 6).put("WEBSERVER_ID", 951));
		assertEquals(answer.toString(), 3, answer.getJSONObject("response").getLong("NUMBER_OF_SITES"));
	}

	@Test
	public void mySQLDiscoveryLooksThroughThisServerAndEnds() throws Exception {
		assertEquals(0, post(new MySQLConfigServlet(), new JSONObject().put("OPERATION", 0)).getInt("STATUS_CODE"));
		Object status = null;
		for (int i = 0; i < 100 && !"0".equals(status); i++) {
			Thread.sleep(100);
			status = FreshDB.value("SELECT CONF_VALUE FROM SystemConfigurations WHERE CONF_NAME = 'MySQL_Discovery'");
		}
		assertEquals("0", status);
	}

	@Test
	public void theCloudUploadDevicesAreKeptWhenTheHostsCannotBeRead() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (961, 'up961')");
		String selection = "{\"selectedDevices\":[961]}";
		CommonUtil.updateSysConfiguration("CloudUploadDevice", selection, true);
		FreshDB.sql("ALTER TABLE Hosts RENAME TO Hosts961");
		try {
			UploadFilterImpl.getInstance().reviewFilterDevices();
		} finally {
			FreshDB.sql("ALTER TABLE Hosts961 RENAME TO Hosts");
		}
		assertEquals(selection, CommonUtil.getSysConfiguration("CloudUploadDevice"));
	}
}
