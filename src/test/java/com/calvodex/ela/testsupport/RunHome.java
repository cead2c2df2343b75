package com.calvodex.ela.testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * One home folder for the whole test run (server.home and server.dir), unless the run names one:
 * the program's classes read it once, so every test class must agree on it, and nothing is
 * written into the working folder.
 */
public final class RunHome {

	private RunHome() {
	}

	public static synchronized String ensure() {
		if (System.getProperty("server.home") == null) {
			try {
				System.setProperty("server.home", Files.createTempDirectory("home").toString());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (System.getProperty("server.dir") == null) {
			System.setProperty("server.dir", System.getProperty("server.home"));
		}
		return System.getProperty("server.home");
	}
}
