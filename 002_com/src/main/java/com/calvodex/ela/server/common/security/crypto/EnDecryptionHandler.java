/*
 * Static entry point that picks a CryptoAction by type constant and forwards each call, with
 * overloads lacking a type using AES. It also produces random UUID strings used as keys. An
 * unknown type throws BaseStatusCode with INVALID_PARAMETERS, while most failures inside AES and
 * RSA come back as null.
 */
package com.calvodex.ela.server.common.security.crypto;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.UUID;

public class EnDecryptionHandler {
    
    public static final int TYPE_AES = 1;
    public static final int TYPE_RSA = 2;
    
    /**
     * A random UUID string, 36 characters in 8-4-4-4-12 hexadecimal groups.
     */
    public static String getUniqueKey() {
    	return UUID.randomUUID().toString();
    }
    
    public static byte[] encrypt(byte[] data, String key) throws BaseStatusCode {
        return getInstence(TYPE_AES).encrypt(data, key);
    }
    
    public static String encrypt(String string, String key) throws BaseStatusCode {
        return getInstence(TYPE_AES).encrypt(string, key);
    }
    
    /**
     * With TYPE_RSA the key must be a Base64 X.509 public key. The matching decrypt needs a Base64
     * PKCS#8 private key.
     */
    public static String encrypt(String string, String key, int type) throws BaseStatusCode {
        return getInstence(type).encrypt(string, key);
    }
    
    public static byte[] decrypt(byte[] data, String key, int type) throws BaseStatusCode {
        return getInstence(type).decrypt(data, key);
    }
    
    public static String decrypt(String string, String key) throws BaseStatusCode {
        return getInstence(TYPE_AES).decrypt(string, key);
    }
    
    public static String decrypt(String string, String key, int type) throws BaseStatusCode {
        return getInstence(type).decrypt(string, key);
    }
    
    /**
     * Maps 1 to AES and 2 to RSA. Any other value, for example 3, throws before any crypto work is
     * done.
     */
    private static CryptoAction getInstence(int type) throws BaseStatusCode {
    	switch(type) {
    	case TYPE_AES:
    		return AES.getInstence();
    	case TYPE_RSA:
    		return RSA.getInstance();
    	default:
	        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    	}
    }

}
