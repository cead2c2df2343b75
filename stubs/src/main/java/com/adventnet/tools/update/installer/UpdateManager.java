// Stand-in for the maker's update installer (com.adventnet.tools.update.installer): the record of
// the service packs installed on a home folder. It reads <home>/Patch/servicepacks.txt (one version
// a line, oldest first) and <home>/Patch/reverted.txt (the last version taken off); a home with no
// such file has none. Installing packs is not part of this build.
package com.adventnet.tools.update.installer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class UpdateManager {

	private static final Logger LOGGER = Logger.getLogger(UpdateManager.class.getName());
	private static final String PATCH_DIR = "Patch";

	/** The installer of the home folder with its configuration folder; only its file names are asked for here. */
	public UpdateManager(String confPath, String home) {
	}

	/** The installed service pack versions, oldest first, or null when none is installed. */
	public static String[] getAllServicePackVersions(String home) {
		List<String> versions = readLines(new File(new File(home, PATCH_DIR), "servicepacks.txt"));
		return versions.isEmpty() ? null : versions.toArray(new String[0]);
	}

	/** The newest installed service pack of server.home, or null. */
	public static String getCurrentServicePackVersion() {
		String[] versions = getAllServicePackVersions(System.getProperty("server.home", "."));
		return versions == null ? null : versions[versions.length - 1];
	}

	/** The service pack last taken off server.home, or null. */
	public static String getLastRevertedVersion() {
		List<String> reverted = readLines(new File(new File(System.getProperty("server.home", "."), PATCH_DIR), "reverted.txt"));
		return reverted.isEmpty() ? null : reverted.get(reverted.size() - 1);
	}

	/** The file name of a service pack version's package in the patch folder. */
	public String getPatchFileName(String version) {
		return version + ".ppm";
	}

	private static List<String> readLines(File file) {
		if (!file.isFile()) {
			return List.of();
		}
		try {
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot read " + file, e);
			return List.of();
		}
	}
}
