package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;

import com.adventnet.sa.server.util.CsrFileGenerator;
import com.adventnet.sym.security.server.EventlogpersUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ConnectionSettingsManager;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.RunHome;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The session expiry of the connection settings is read from the web application's web.xml and changed there; a signing request keeps the HTTPS connector's keystore password. */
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

	@Test
	public void signingRequestUnderANewPasswordKeepsTheHttpsConnectorLoadable() throws Exception {
		Path serverXml = Paths.get(RunHome.ensure(), "conf/server.xml");
		String original = new String(Files.readAllBytes(serverXml), "UTF-8");
		try {
			Files.write(serverXml, original.replace("<Engine", "<Connector name=\"SSL\" scheme=\"https\" port=\"8443\" keystoreFile=\"./conf/server.keystore\" keystorePass=\"${"
					+ EventlogpersUtil.keystorepasswordkey + "}\"/>\n    <Engine").getBytes("UTF-8"));
			EventlogpersUtil.updateKeystorePwd("oldsecret", true);
			JSONObject result = CsrFileGenerator.createCSR(new JSONObject().put("COMMON_NAME", "host.example.test").put("PASSWORD", "newsecret"));
			assertEquals(result.toString(), true, result.has("sSTATUS"));
			try (InputStream in = new FileInputStream(serverXml.resolveSibling("server.keystore").toFile())) {
				KeyStore.getInstance("PKCS12").load(in, EventlogpersUtil.getKeystorePwd().toCharArray());
			}
		} finally {
			Files.write(serverXml, original.getBytes("UTF-8"));
		}
	}
}
