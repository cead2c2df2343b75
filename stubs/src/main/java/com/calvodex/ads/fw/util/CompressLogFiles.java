// Stand-in for the maker's shared framework: zips the server's logs folder for a support request.
package com.calvodex.ads.fw.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressLogFiles {

	/** Zips <homeDir>/logs, leaving out zipDir, into zipDir; the zip's file name. */
	public static String compress(String homeDir, String zipDir) throws IOException {
		Path logs = new File(homeDir, "logs").toPath();
		Path target = new File(zipDir).toPath().toAbsolutePath();
		new File(zipDir).mkdirs();
		String name = "logs_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip";
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(zipDir, name).toPath()));
				Stream<Path> files = Files.exists(logs) ? Files.walk(logs) : Stream.empty()) {
			for (Path file : (Iterable<Path>) files.filter(f -> Files.isRegularFile(f) && !f.toAbsolutePath().startsWith(target))::iterator) {
				zip.putNextEntry(new ZipEntry(logs.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
		return name;
	}
}
