package com.adventnet.la.tray;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the processes named in the tray configuration file: each Process element gives a name
 * and the command to run for it.
 */
public class ProductStarter {

	private static final Logger LOGGER = Logger.getLogger(ProductStarter.class.getName());
	private final String configFile;

	public ProductStarter(String configFile) {
		this.configFile = configFile;
	}

	/** Starts the named process; logs and returns when the file does not name it. */
	public void executeProcess(String processName) throws Exception {
		String command = getCommand(configFile, processName);
		if (command == null) {
			LOGGER.log(Level.INFO, "No process " + processName + " in " + configFile);
			return;
		}
		new ProcessBuilder(command.trim().split("\\s+")).directory(new File(configFile).getAbsoluteFile().getParentFile()).inheritIO().start();
	}

	static String getCommand(String configFile, String processName) throws Exception {
		File file = new File(configFile);
		if (!file.exists()) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList processes = factory.newDocumentBuilder().parse(file).getElementsByTagName("Process");
		for (int i = 0; i < processes.getLength(); i++) {
			Element process = (Element) processes.item(i);
			if (processName.equals(process.getAttribute("name"))) {
				return process.getAttribute("command");
			}
		}
		return null;
	}
}
