package com.adventnet.sa.server.imp;

import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts archived logs with AES (CBC, a random IV in front of each record) and writes each
 * record as one Base64 line. The key of a dynamic-key archive ("_dyn" in its name) is the one the
 * user supplied (EncryptedKey.enc in the archive folder); other archives use the key this
 * installation generates once (conf/archive.key).
 */
public abstract class AbstractEncryptionHandler {

	private static volatile boolean dynamicEncryption;
	private static final char LOG_DELIMITER = '\n';
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec key;

	protected AbstractEncryptionHandler(String fileName, int keyBytes) throws IOException {
		byte[] material = fileName != null && fileName.contains("_dyn") ? readDynamicKey() : readInstallationKey();
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(material);
			this.key = new SecretKeySpec(Arrays.copyOf(digest, keyBytes), "AES");
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static void setDynamicEncryption(boolean dynamic) {
		dynamicEncryption = dynamic;
	}

	public static boolean isDynamicEncryption() {
		return dynamicEncryption;
	}

	public char getLogDelimiter() {
		return LOG_DELIMITER;
	}

	/** The next encrypted record, or null at the end. */
	public String readEncryptedLine(BufferedReader reader) throws IOException {
		return reader.readLine();
	}

	public String encryptLog(byte[] data) throws IOException {
		try {
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public byte[] decryptLog(String record) throws IOException {
		try {
			byte[] in = Base64.getDecoder().decode(record.trim());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return cipher.doFinal(in, 16, in.length - 16);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	/** The record decrypted to text. */
	public String decryptLog(String record, boolean asText) throws IOException {
		return new String(decryptLog(record), StandardCharsets.UTF_8);
	}

	private static byte[] readDynamicKey() throws IOException {
		String location = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation();
		File keyFile = new File(location + File.separator + "EncryptedKey.enc");
		if (!keyFile.exists()) {
			throw new IOException("No dynamic encryption key in " + keyFile);
		}
		return Files.readAllBytes(keyFile.toPath());
	}

	private static synchronized byte[] readInstallationKey() throws IOException {
		File keyFile = new File(System.getProperty("server.home") + File.separator + "conf" + File.separator + "archive.key");
		if (!keyFile.exists()) {
			byte[] generated = new byte[32];
			RANDOM.nextBytes(generated);
			keyFile.getParentFile().mkdirs();
			Files.write(keyFile.toPath(), Base64.getEncoder().encode(generated));
		}
		return Files.readAllBytes(keyFile.toPath());
	}
}
