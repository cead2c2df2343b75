package com.calvodex.ela.testsupport;

import com.adventnet.mfw.Starter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/** The program started as the README starts it, on a fresh copy of target/home, with the admin signed in. */
public final class RunningProgram {

	private final Process process;
	private final Path log;
	private final int port;

	public RunningProgram() throws Exception {
		Path home = Files.createTempDirectory("home");
		FileUtils.copyDirectory(new File("target/home"), home.toFile());
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		log = home.resolve("start.log");
		process = new ProcessBuilder(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx1500m",
				"-Dserver.home=" + home, "-Dhttp.port=" + port, "-cp",
				"target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim(), Starter.class.getName()))
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
		while (!Files.readString(log).contains("Service WebService started")) {
			if (!process.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("the program did not start:\n" + Files.readString(log));
			}
			Thread.sleep(500);
		}
		signIn("admin", "admin");
	}

	/** A new browser (no cookies) that opens the program and signs in; the sign-in's HTTP status. */
	public int signIn(String user, String password) throws IOException {
		CookieHandler.setDefault(new CookieManager());
		request("GET", "/event/", null).getResponseCode();
		return request("POST", "/event/j_security_check", "j_username=" + user + "&j_password=" + password).getResponseCode();
	}

	/** A request to the program, with the session's cookie; form, when given, is the urlencoded body. */
	public HttpURLConnection request(String method, String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) uri(path).toURL().openConnection();
		connection.setRequestMethod(method);
		connection.setInstanceFollowRedirects(false);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	public URI uri(String path) {
		return URI.create("http://127.0.0.1:" + port + path);
	}

	/** The body of the answer, an error's too. */
	public static String body(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	public String log() throws IOException {
		return Files.readString(log);
	}

	public void stop() throws InterruptedException {
		process.destroy();
		process.waitFor(60, TimeUnit.SECONDS);
	}
}
