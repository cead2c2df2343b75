// Stand-in for the maker's framework crypto helper (com.zoho.framework): encrypts the passwords and
// keys that the program stores, with AES-GCM (javax.crypto) under a key kept in
// <server.home>/conf/crypto.key, which is made on first use. The stored form is Base64 of the
// 12-byte nonce followed by the cipher text.
package com.zoho.framework.utils.crypto;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	private static final int NONCE_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static SecretKey key;

	private CryptoUtil() {
	}

	/** The stored form of the text; null stays null. */
	public static String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] nonce = new byte[NONCE_LENGTH];
			RANDOM.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, nonce));
			byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[NONCE_LENGTH + sealed.length];
			System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
			System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	/**
	 * The text of a stored form made by encrypt; null stays null, and any other text (a password
	 * stored as given, or one already decrypted) comes back as it is.
	 */
	public static String decrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(cipherText);
			if (in.length <= NONCE_LENGTH) {
				return cipherText;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, NONCE_LENGTH));
			return new String(cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | AEADBadTagException e) {
			return cipherText;
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalArgumentException("Decryption failed", e);
		}
	}

	private static synchronized SecretKey key() throws GeneralSecurityException, IOException {
		if (key == null) {
			File file = new File(new File(System.getProperty("server.home", "."), "conf"), "crypto.key");
			if (file.isFile()) {
				key = new SecretKeySpec(Base64.getDecoder().decode(Files.readString(file.toPath()).trim()), "AES");
			} else {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(256, RANDOM);
				SecretKey made = generator.generateKey();
				file.getParentFile().mkdirs();
				Files.writeString(file.toPath(), Base64.getEncoder().encodeToString(made.getEncoded()));
				try {
					Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
				} catch (UnsupportedOperationException e) {
					// not a POSIX file system
				}
				key = made;
			}
		}
		return key;
	}
}
