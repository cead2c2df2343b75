// Stand-in for the maker's utility library (com.adventnet.utils): file copying, handing on to
// java.nio.
package com.adventnet.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	private FileUtils() {
	}

	/** Copies a file, replacing the target, and creates the target's folder when it is missing. */
	public static void copyFile(String source, String target) throws IOException {
		Path to = Paths.get(target);
		if (to.getParent() != null) {
			Files.createDirectories(to.getParent());
		}
		Files.copy(Paths.get(source), to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}
}
