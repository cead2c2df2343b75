package com.adventnet.la.tray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes the start-up configuration files (conf/*.conf, properties format).
 */
public class StartupUtil {

	/** The file's properties; empty when the file does not exist. */
	public static Properties getProperties(String fileName) throws IOException {
		Properties props = new Properties();
		File file = new File(fileName);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			}
		}
		return props;
	}

	public static void storeProperties(Properties props, String fileName) throws IOException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			props.store(out, null);
		}
	}
}
