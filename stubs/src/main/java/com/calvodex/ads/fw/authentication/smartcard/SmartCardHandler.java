// Stand-in for the maker's shared framework: smart-card sign-in, which is not rebuilt; it is never on.
package com.calvodex.ads.fw.authentication.smartcard;

public class SmartCardHandler {

	public static boolean isSmartCardEnabled() {
		return false;
	}

	public static boolean getIsRestartRequired() {
		return false;
	}
}
