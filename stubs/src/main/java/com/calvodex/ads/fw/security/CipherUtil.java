// Stand-in for the maker's shared framework: encryption of stored secrets (AES-GCM through
// javax.crypto, key kept in conf/ads.key under the server home, made once on first use) and MD5 sums.
package com.calvodex.ads.fw.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

	private static final int IV_LENGTH = 12;
	private static SecretKey key;

	private static synchronized SecretKey getKey() throws GeneralSecurityException, IOException {
		if (key == null) {
			File file = new File(System.getProperty("server.home", "."), "conf" + File.separator + "ads.key");
			if (file.exists()) {
				key = new SecretKeySpec(Base64.getDecoder().decode(Files.readAllBytes(file.toPath())), "AES");
			} else {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128);
				key = generator.generateKey();
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), Base64.getEncoder().encode(key.getEncoded()));
			}
		}
		return key;
	}

	public static String encrypt(String plainText) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
	}

	public static String decrypt(String cipherText) throws Exception {
		byte[] data = Base64.getDecoder().decode(cipherText);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	/** Hex MD5 of the file's content. */
	public static String getMD5Sum(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
