package com.adventnet.sa.server.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads values of installed programs from the Windows registry (their Uninstall entries).
 */
public class RegistryUtil {

	private static final Logger LOGGER = Logger.getLogger(RegistryUtil.class.getName());
	private static final String[] UNINSTALL_KEYS = {"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\",
			"HKLM\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"};

	/** The value of the program's entry, or null when there is none (or not on Windows). */
	public static String getValueByKey(String programName, String valueName) {
		if (programName == null || !System.getProperty("os.name", "").toLowerCase().contains("windows")) {
			return null;
		}
		for (String key : UNINSTALL_KEYS) {
			String value = query(key + programName, valueName);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private static String query(String key, String valueName) {
		try {
			Process process = new ProcessBuilder("reg", "query", key, "/v", valueName).redirectErrorStream(true).start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.trim().split("\\s{2,}|\\t", 3);
					if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName) && parts[1].startsWith("REG_")) {
						return parts[2].trim();
					}
				}
			}
			process.waitFor();
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Unable to read " + key + " " + valueName, e);
		}
		return null;
	}
}
