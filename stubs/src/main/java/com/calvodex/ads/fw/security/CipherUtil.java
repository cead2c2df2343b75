// Stand-in for the maker's shared framework: encryption of stored secrets, handing on to the
// framework crypto stand-in (com.zoho.framework.utils.crypto.CryptoUtil), and MD5 sums (commons-codec).
package com.calvodex.ads.fw.security;

import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class CipherUtil {

	public static String encrypt(String plainText) throws Exception {
		return CryptoUtil.encrypt(plainText);
	}

	public static String decrypt(String cipherText) throws Exception {
		return CryptoUtil.decrypt(cipherText);
	}

	/** Hex MD5 of the file's content. */
	public static String getMD5Sum(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return DigestUtils.md5Hex(in);
		}
	}
}
