// Stand-in for the maker's licence library (com.adventnet.tools.prevalent). The program runs as its
// free edition here: this stand-in accepts no licence file and makes no key.
package com.adventnet.tools.prevalent;

public class LUtil {

	private LUtil() {
	}

	/** The installer mode of the licence check: no licence is read, so it changes nothing. */
	public static void setISMP(boolean value) {
	}

	/** Where licence files are looked for: no licence is read, so it changes nothing. */
	public static void setLicenseDir(String dir) {
	}
}
