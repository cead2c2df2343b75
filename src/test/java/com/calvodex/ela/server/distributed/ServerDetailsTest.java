package com.calvodex.ela.server.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.sa.webclient.api.ELAServerDetailsAPI;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.testsupport.RunHome;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** An admin server asks a server for its details: whether it belongs to a distributed setup, and its build. */
public class ServerDetailsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("serverdetails");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject details() throws Exception {
		StringWriter body = new StringWriter();
		new ELAServerDetailsAPI().doPost(Requests.request(Collections.emptyMap(), Collections.emptyMap()), Requests.response(new ArrayList<>(), body));
		return new JSONObject(body.toString());
	}

	@Test
	public void detailsTellTheBuildAndWhetherTheServerIsDistributed() throws Exception {
		File home = new File(RunHome.ensure());
		File build = new File(home, "troubleshooting" + File.separator + "build.properties");
		build.getParentFile().mkdirs();
		Files.writeString(build.toPath(), "buildnumber=6120\n");
		File enterprise = new File(home, "enterprise.txt");
		try {
			JSONObject standalone = details();
			assertFalse(standalone.getBoolean("IS_ELA_DISTRIBUTED"));
			assertEquals(6120, standalone.getInt("BUILD_NUMBER"));

			Files.writeString(enterprise.toPath(), "server.type=DS\n");
			assertTrue(details().getBoolean("IS_ELA_DISTRIBUTED"));
		} finally {
			enterprise.delete();
		}
	}
}
