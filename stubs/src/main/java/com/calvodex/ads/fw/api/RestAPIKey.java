// Stand-in for the maker's shared framework: the handshake key servers of one setup send each other.
// It is this product's HANDSHAKE_KEY parameter, made at random the first time it is asked for.
package com.calvodex.ads.fw.api;

import com.calvodex.ads.fw.util.CommonUtil;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RestAPIKey {

	private static final Logger LOGGER = Logger.getLogger(RestAPIKey.class.getName());

	private static String key;

	public static synchronized String getKey() {
		if (key == null) {
			key = CommonUtil.getProductParamValue("HANDSHAKE_KEY");
		}
		if (key == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			key = HexFormat.of().formatHex(bytes);
			try {
				CommonUtil.setProductParamValue(String.valueOf(CommonUtil.getProductId()), "HANDSHAKE_KEY", key);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to store the handshake key", e);
			}
		}
		return key;
	}
}
