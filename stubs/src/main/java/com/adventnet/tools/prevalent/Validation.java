// Stand-in for the maker's licence library (com.adventnet.tools.prevalent). The program runs as its
// free edition here: this stand-in accepts no licence file and makes no key.
package com.adventnet.tools.prevalent;

import java.util.logging.Logger;

public class Validation {

	private static final Logger LOGGER = Logger.getLogger(Validation.class.getName());
	private static final Validation INSTANCE = new Validation();

	private Validation() {
	}

	public static Validation getInstance() {
		return INSTANCE;
	}

	/** No licence is installed, so it names no product. */
	public String getProductName() {
		return "";
	}

	/** Refused: no licence file is installed. */
	public void copyLicenseFile(String productHome, String licenseFile) {
		LOGGER.info("Licence file " + licenseFile + " not installed: this build runs as the free edition");
	}
}
