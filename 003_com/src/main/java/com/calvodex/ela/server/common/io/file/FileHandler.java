package com.calvodex.ela.server.common.io.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * File operations: properties files, serialized objects, deleting and renaming, and zipping
 * (with AES encryption when a password is given).
 */
public class FileHandler {

	private static final Logger LOGGER = Logger.getLogger(FileHandler.class.getName());

	public enum CompressType {
		ZIP
	}

	/**
	 * The properties of the file; empty when the file is missing or unreadable.
	 */
	public static Properties fileToProperties(File file) {
		Properties properties = new Properties();
		if (file == null || !file.isFile()) {
			return properties;
		}
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			properties.load(in);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to read " + file, e); //No I18N
		}
		return properties;
	}

	/**
	 * The properties of the file at the path; a missing or unreadable file fails with
	 * FILE_NOT_FOUND.
	 */
	public static Properties filetoProperties(String path) throws BaseStatusCode {
		File file = new File(path);
		if (!file.isFile()) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
		}
		Properties properties = new Properties();
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			properties.load(in);
		} catch (IOException e) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
		}
		return properties;
	}

	public static void propertiesToFile(Properties properties, File file) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			properties.store(out, null);
		}
	}

	/**
	 * The object serialized in the file; null when it cannot be read.
	 */
	public static Object readObjectFromFile(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			LOGGER.log(Level.WARNING, "Unable to read " + file, e); //No I18N
			return null;
		}
	}

	/**
	 * Serializes the object into the file; a failure is logged.
	 */
	public static boolean storeObjectInFIle(Object object, File file) {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeObject(object);
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to write " + file, e); //No I18N
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		boolean deleted = file.delete();
		if (!deleted) {
			LOGGER.log(Level.INFO, "Unable to delete {0}", file); //No I18N
		}
		return deleted;
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static boolean deleteFiles(File file) {
		if (file == null) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		return deleteFile(file);
	}

	/**
	 * Deletes each file; returns those that could not be deleted.
	 */
	public static List<File> deleteFiles(List<File> files) {
		List<File> left = new ArrayList<>();
		for (File file : files) {
			if (!deleteFiles(file)) {
				left.add(file);
			}
		}
		return left;
	}

	public static boolean renameFile(File source, File target) {
		try {
			Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to rename " + source + " to " + target, e); //No I18N
			return false;
		}
	}

	/**
	 * The named files of the folder zipped in memory.
	 */
	public static byte[] zipFiles(File directory, String[] fileNames) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : fileNames) {
				File file = new File(directory, name);
				if (!file.isFile()) {
					continue;
				}
				zip.putNextEntry(new ZipEntry(name));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	public static void compressFiles(String[] files, CompressType type, String targetFile, String password) {
		List<File> list = new ArrayList<>(files.length);
		for (String file : files) {
			list.add(new File(file));
		}
		compressFiles(list, type, targetFile, password);
	}

	/**
	 * Zips the files into the target (replacing it), AES-256 encrypted when a password is given. A
	 * failure is thrown as UncheckedIOException.
	 */
	public static void compressFiles(List<File> files, CompressType type, String targetFile, String password) {
		File target = new File(targetFile);
		if (target.exists() && !target.delete()) {
			throw new UncheckedIOException(new IOException("Unable to replace " + targetFile)); //No I18N
		}
		try {
			ZipFile zipFile = new ZipFile(target);
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			if (password != null && !password.isEmpty()) {
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				parameters.setPassword(password);
			}
			zipFile.addFiles(new ArrayList<>(files), parameters);
		} catch (ZipException e) {
			throw new UncheckedIOException(new IOException("Unable to zip into " + targetFile, e)); //No I18N
		}
	}
}
