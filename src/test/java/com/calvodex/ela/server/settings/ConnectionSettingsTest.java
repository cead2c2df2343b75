package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ConnectionSettingsManager;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.RunHome;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The session expiry of the connection settings is read from the web application's web.xml and changed there. */
public class ConnectionSettingsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("connection");
		Path home = Paths.get(RunHome.ensure());
		Path webXml = home.resolve("webapps/event/WEB-INF/web.xml");
		Files.createDirectories(webXml.getParent());
		Files.copy(Paths.get("001_com/src/main/webapp/WEB-INF/web.xml"), webXml, StandardCopyOption.REPLACE_EXISTING);
		Files.createDirectories(home.resolve("conf"));
		Files.copy(Paths.get("home/conf/server.xml"), home.resolve("conf/server.xml"), StandardCopyOption.REPLACE_EXISTING);
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void sessionExpiryIsReadAndChanged() throws Exception {
		JSONObject settings = ConnectionSettingsManager.fetchPortObject();
		assertEquals("30", settings.getString("session_exp"));

		ConnectionSettingsManager.updatePortSettings(new JSONObject().put("SSL", false).put("HTTP", settings.getInt("http_port"))
				.put("HTTPS", 8443).put("SESSION_EXPIRY_TIME", "45"), new ResponseBuilder());
		assertEquals("45", ConnectionSettingsManager.fetchPortObject().getString("session_exp"));
	}
}
