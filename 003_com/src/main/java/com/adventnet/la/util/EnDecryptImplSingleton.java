package com.adventnet.la.util;

import com.zoho.framework.utils.crypto.CryptoUtil;

/**
 * Encrypts the secrets the product stores (passwords, keys), in the same stored form as the
 * framework's CryptoUtil, so values written by either can be read by the other.
 */
public class EnDecryptImplSingleton {

	private static final EnDecryptImplSingleton INSTANCE = new EnDecryptImplSingleton();

	public static EnDecryptImplSingleton getInstance() {
		return INSTANCE;
	}

	public String encrypt(String plainText) {
		return CryptoUtil.encrypt(plainText);
	}

	public String decrypt(String cipherText) {
		return CryptoUtil.decrypt(cipherText);
	}
}
