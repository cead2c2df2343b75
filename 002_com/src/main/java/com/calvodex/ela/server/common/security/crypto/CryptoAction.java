/*
 * Shared contract for AES and RSA: String and byte[] encrypt and decrypt with a key string, plus
 * String variants with a third argument that may throw. CHARENCODING is the shared text encoding.
 */
package com.calvodex.ela.server.common.security.crypto;

interface CryptoAction {
    
    static final String CHARENCODING = "UTF-8";
    
    public String encrypt(final String p0, final String p1);
    
    public String decrypt(final String p0, final String p1);
    
    public byte[] encrypt(final byte[] p0, final String p1);
    
    public byte[] decrypt(final byte[] p0, final String p1);

	public String encrypt(String p0, String p1, String p2) throws Exception;

	public String decrypt(String p0, String p1, String p2) throws Exception;
	
}
