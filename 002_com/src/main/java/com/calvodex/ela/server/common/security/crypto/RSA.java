/*
 * RSA implementation of CryptoAction that takes keys as Base64 strings: X.509-encoded public keys
 * for encryption and PKCS#8 private keys for decryption. A single static Cipher built in the
 * static initializer serves every call. Each use does init and doFinal inside a block synchronized
 * on it. String results use commons-codec Base64, and text uses the platform default charset.
 * Errors are logged, printed and returned as null.
 */
package com.calvodex.ela.server.common.security.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class RSA implements CryptoAction{

	private static final Logger LOGGER = Logger.getLogger(RSA.class.getName());

	private static RSA instance = null;
	private static final String ALGORITHM = "RSA";
	/**
	 * Shared by all threads and all instances. Every init/doFinal pair locks on this object.
	 */
	private static Cipher cipher;

	static {
		try {
			cipher = Cipher.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public static RSA getInstance() {
		if (instance == null) {
			instance = new RSA();
		}
		return instance;
	}

	@Override
	public String encrypt(String input, String publicKey) {
		try {
			// The key string is Base64-decoded and parsed as X.509. A malformed key raises
			// InvalidKeySpecException, and the method returns null.
			PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
			return Base64.encodeBase64String(encrypt(input.getBytes(), key));
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			LOGGER.info("Error while encrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] encrypt(byte[] input, PublicKey publicKey) {
		try {
			// init and doFinal must run as one unit, because another thread calling init in
			// between would change the mode or key before this doFinal.
			synchronized (cipher) {
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				// An input longer than the key's block allows raises IllegalBlockSizeException and
				// yields null.
				return cipher.doFinal(input);
			}
		} catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
			LOGGER.info("Error while encrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes an already parsed PrivateKey. It catches Exception, so a null from the inner decrypt
	 * makes new String throw, and that also ends in null.
	 */
	public String decrypt(String input, PrivateKey privateKey) {
		try {
			byte[] bytes = Base64.decodeBase64(input);
			return new String(decrypt(bytes, privateKey));
		} catch (Exception e) {
			LOGGER.info("Error while decrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String decrypt(String input, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
			byte[] decrypted = decrypt(Base64.decodeBase64(input), key);
			// The inner decrypt returns null on failure, so the check avoids passing null to new
			// String.
			return decrypted == null ? null : new String(decrypted);
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			LOGGER.info("Error while decrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	private byte[] decrypt(byte[] input, PrivateKey privateKey) {
		try {
			synchronized (cipher) {
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				return cipher.doFinal(input);
			}
		} catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
			LOGGER.info("Error while decrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}


	@Override
	public byte[] encrypt(byte[] input, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
			// Returns raw ciphertext bytes, not Base64, unlike the String variant. The byte[]
			// decrypt expects that raw form.
			return encrypt(input, key);
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			LOGGER.info("Error while encrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public byte[] decrypt(byte[] input, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
			// The input is used as raw bytes with no Base64 decoding, matching the byte[] encrypt
			// output.
			return decrypt(input, key);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			LOGGER.info("Error while decrypting: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

    @Override
    public String encrypt(String string, String key, String hashtype) throws Exception {
        // Not supported for RSA; always returns null
        return null;
    }

    @Override
    public String decrypt(String string, String key, String hashtype) throws Exception {
        // Not supported for RSA; always returns null
        return null;
    }

}
