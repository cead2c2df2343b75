package com.adventnet.mfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program, started as the README starts it, signs the admin in and answers a servlet's request. */
public class ProgramStartTest {

	private static Process program;
	private static Path log;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		Path home = Files.createTempDirectory("home");
		FileUtils.copyDirectory(new File("target/home"), home.toFile());
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		log = home.resolve("start.log");
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-Dserver.home=" + home, "-Dhttp.port=" + port, "-cp",
				"target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim(), Starter.class.getName()));
		program = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
		while (!answers() && System.currentTimeMillis() < deadline) {
			assertTrue("the program ended:\n" + Files.readString(log), program.isAlive());
			Thread.sleep(1000);
		}
		CookieHandler.setDefault(new CookieManager());
	}

	private static boolean answers() {
		try {
			return request("GET", "/event/", null).getResponseCode() > 0;
		} catch (IOException e) {
			return false;
		}
	}

	private static HttpURLConnection request(String method, String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		connection.setRequestMethod(method);
		connection.setInstanceFollowRedirects(false);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	@AfterClass
	public static void stop() throws Exception {
		program.destroy();
		program.waitFor(60, TimeUnit.SECONDS);
	}

	@Test
	public void signedInAdminGetsTheServerDetails() throws Exception {
		// The protected URL first: the container keeps it and asks for the sign-in.
		request("POST", "/event/servlet/ELAServerDetailsAPI", "").getResponseCode();
		HttpURLConnection signIn = request("POST", "/event/j_security_check", "j_username=admin&j_password=admin");
		assertEquals(Files.readString(log), 303, signIn.getResponseCode());
		HttpURLConnection details = request("POST", "/event/servlet/ELAServerDetailsAPI", "");
		assertEquals(200, details.getResponseCode());
		JSONObject answer = new JSONObject(new String(details.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(1000, answer.getInt("BUILD_NUMBER"));
		assertEquals(false, answer.getBoolean("IS_ELA_DISTRIBUTED"));
	}
}
