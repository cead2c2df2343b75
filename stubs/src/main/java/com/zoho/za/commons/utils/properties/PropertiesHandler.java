// Stand-in for the maker's common utilities (com.zoho.za.commons): reads one value from a
// .properties file.
package com.zoho.za.commons.utils.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertiesHandler {

	private static final Logger LOGGER = Logger.getLogger(PropertiesHandler.class.getName());

	private PropertiesHandler() {
	}

	/** The value of the key in the file, or null when the file cannot be read or lacks the key. */
	public static String getPropertyValue(String file, String key) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot read " + file, e);
			return null;
		}
		return properties.getProperty(key);
	}
}
