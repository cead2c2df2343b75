/*
 * AES implementation of CryptoAction whose key is derived by hashing a secret string. Each call
 * builds its own Cipher in AES/ECB/PKCS5Padding and gets a 32-byte key from getSKey. Results are
 * Base64 encoded on encryption and decoded before decryption. The four two-argument methods fix
 * the hash to SHA-256, log at fine level and return null on any error. The two three-argument
 * String methods take the hash name and let exceptions propagate. Text is converted with
 * CHARENCODING (UTF-8).
 */
package com.calvodex.ela.server.common.security.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class AES implements CryptoAction {
	
    private static final Logger LOGGER = Logger.getLogger(AES.class.getName());
    
    /**
     * Lazily created single instance returned by getInstence. It holds no per-call state.
     */
    private static AES instence = null;
    private static final String DEFAULT_HASH = "SHA-256";
    
    private AES() {}
    
    public static AES getInstence() {
        if(instence == null) {
            instence = new AES();
        }
        return instence;
    }
    
    /**
     * Hashes the UTF-8 bytes of the secret and forces the result to 32 bytes, giving an AES-256
     * key. SHA-256 yields exactly 32 bytes, so it is unchanged. A 20-byte SHA-1 digest is
     * zero-padded to 32, and a 64-byte SHA-512 digest is cut to its first 32. An unknown hash name
     * throws NoSuchAlgorithmException.
     */
    private SecretKeySpec getSKey(final String orgKey, final String hash) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] key = (orgKey).getBytes(CHARENCODING);
        MessageDigest sha = MessageDigest.getInstance(hash);
        key = sha.digest(key);
        key = Arrays.copyOf(key, 32);
        return new SecretKeySpec(key, "AES");
    }
    
    private String en(final String strToEncrypt, final String secretKey, final String keyhash) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        // A new Cipher is created on each call, so no instance is shared between threads.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.getSKey(secretKey, keyhash));
        // PKCS5 padding rounds up to whole 16-byte blocks. For example, a 5-byte string becomes 16
        // cipher bytes, or 24 Base64 characters, and a 16-byte string becomes 32 bytes, or 44
        // characters.
        return Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes(CHARENCODING)));
    }
    
    private String de(final String strToDecrypt, final String secretKey, final String keyhash) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, this.getSKey(secretKey, keyhash));
        // The input must be Base64 text produced by en. With a wrong key, decryption usually fails
        // on padding, and the public wrappers turn that into null.
        return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(CHARENCODING))), CHARENCODING);
    }
    
    private byte[] en(final byte[] byteToEncrypt, final String secretKey, final String keyhash) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.getSKey(secretKey, keyhash));
        // Returns the Base64 bytes (ASCII) rather than raw ciphertext, and the byte[] de expects
        // that same form.
        return Base64.getEncoder().encode(cipher.doFinal(byteToEncrypt));
    }
    
    private byte[] de(final byte[] byteToDecrypt, final String secretKey, final String keyhash) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, this.getSKey(secretKey, keyhash));
        // Base64 is decoded first, and the raw plaintext bytes are returned without re-encoding.
        return cipher.doFinal(Base64.getDecoder().decode(byteToDecrypt));
    }

    @Override
    public String encrypt(final String strToEncrypt, final String secretKey) {
        try {
        	return this.en(strToEncrypt, secretKey, "SHA-256");
        }catch(Exception e) {
            LOGGER.fine("Error while encrypting: " + e.toString());
            // Every failure cause collapses to null here, so callers must check for null instead
            // of catching exceptions.
            return null;
        }
    }

    @Override
    public String decrypt(final String strToDecrypt, final String secretKey) {
        try {
        	return this.de(strToDecrypt, secretKey, "SHA-256");
        }catch (Exception e) {
            LOGGER.fine("Error while encrypting: " + e.toString());
            return null;
        }
    }

    @Override
    public byte[] decrypt(final byte[] byteToDecrypt, final String secretKey) {
        try {
        	return this.de(byteToDecrypt, secretKey, "SHA-256");
        }catch (Exception e) {
            LOGGER.fine("Error while encrypting: " + e.toString());
            return null;
        }
    }

    @Override
    public byte[] encrypt(final byte[] byteToEncrypt, final String secretKey) {
        try {
        	return this.en(byteToEncrypt, secretKey, "SHA-256");
        }catch (Exception e) {
            LOGGER.fine("Error while encrypting: " + e.toString());
            return null;
        }
    }

	/**
	 * Unlike the two-argument methods, exceptions here reach the caller, including
	 * NoSuchAlgorithmException for an unknown hashType.
	 */
	@Override
	public String encrypt(String strToEncrypt, String secretKey, String hashType)
			throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException,
			IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
		return this.en(strToEncrypt, secretKey, hashType);
	}

	@Override
	public String decrypt(String strToDecrypt, String secretKey,String hashType)
			throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		return this.de(strToDecrypt, secretKey, hashType);
	}
}
