package com.calvodex.ela.server.common.io.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;
import java.util.logging.Logger;

import com.calvodex.ela.server.importlog.ImportFileProperties;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FileSource;

/**
 * Checks on file locations, file name clean-up, and the local copy of an imported file.
 */
public class FileUtils {

	private static final Logger LOGGER = Logger.getLogger(FileUtils.class.getName());

	/**
	 * The folder where imported files are copied before they are read.
	 */
	public static final String location = System.getProperty("server.home") + File.separator + "server" + File.separator + "import" + File.separator + "temp"; //No I18N

	/**
	 * The name with the characters a file name cannot hold replaced by '_'.
	 */
	public static String getValidFilename(String name) {
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_"); //No I18N
	}

	public static String getAbsolutePathOfaFileObj(String path) {
		return new File(path).getAbsolutePath();
	}

	/**
	 * Creates the location's folders if needed and a test folder inside it, which is removed
	 * again; false when the location cannot be written.
	 */
	public static boolean createTestDir(String path) {
		File testDir = new File(path, "test_" + System.nanoTime()); //No I18N
		boolean created = testDir.mkdirs();
		if (created && !testDir.delete()) {
			LOGGER.log(Level.INFO, "Unable to delete {0}", testDir); //No I18N
		}
		return created;
	}

	/**
	 * True when a file can be created, read and deleted in the folder.
	 */
	public static boolean checkReadWritePermissionForLocation(File folder) {
		if (folder == null || !folder.isDirectory() || !folder.canRead() || !folder.canWrite()) {
			return false;
		}
		try {
			File test = File.createTempFile("rw_", ".tmp", folder); //No I18N
			boolean readable = test.canRead();
			return test.delete() && readable;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when the folder exists and can be written, so a location inside it can be created.
	 */
	public static boolean checkIfLocationIsValid(File folder) {
		return folder != null && folder.isDirectory() && folder.canWrite();
	}

	/**
	 * Of several copies of a store, the latest one that is not empty (the latest one when all are).
	 */
	public static File getValidFileFromList(File[] files) {
		File valid = null;
		for (File file : files) {
			boolean better = valid == null
					|| (file.length() > 0 && valid.length() == 0)
					|| ((file.length() > 0) == (valid.length() > 0) && file.lastModified() > valid.lastModified());
			if (better) {
				valid = file;
			}
		}
		return valid;
	}

	/**
	 * Copies the remote stream (gunzipped when the properties say it is compressed) to the local
	 * file the import properties name and gives a source that reads it.
	 */
	public static FileSource getBufferReaderList(InputStream inputStream, ImportFileProperties importFileProperties, LogProperties logProperties) throws IOException {
		File localFile = new File(importFileProperties.getFilePath());
		if (localFile.getParentFile() != null) {
			localFile.getParentFile().mkdirs();
		}
		Files.copy(importFileProperties.isCompressed() ? new GZIPInputStream(inputStream) : inputStream, localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(localFile.toPath()), StandardCharsets.UTF_8));
		FileSource fileSource = new FileSource();
		fileSource.addBufferedReader(reader, localFile.getAbsolutePath());
		return fileSource;
	}
}
