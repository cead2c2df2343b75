// Stand-in for the maker's licence library (com.adventnet.tools.prevalent). The program runs as its
// free edition here: this stand-in accepts no licence file and makes no key.
package com.adventnet.tools.prevalent;

import java.util.logging.Logger;

public class Wield {

	private static final Logger LOGGER = Logger.getLogger(Wield.class.getName());
	private static final Wield INSTANCE = new Wield();

	/** User type of the free edition (a trial licence is "T", a registered one "R"). */
	public static final String FREE_USER_TYPE = "F";

	private Wield() {
	}

	public static Wield getInstance() {
		return INSTANCE;
	}

	public String getUserType() {
		return FREE_USER_TYPE;
	}

	/** Always false: no licence file is accepted. */
	public boolean doValidation(String productHome, String user, String licenseFile, boolean showMessage, boolean isUpgrade) {
		LOGGER.info("Licence file " + licenseFile + " refused: this build runs as the free edition");
		return false;
	}

	public void validateInvoke(String title) {
		validateInvoke(title, true);
	}

	/** Nothing is validated: the free edition stays in force. */
	public void validateInvoke(String title, boolean showMessage) {
		LOGGER.fine(title + ": free edition");
	}

	/** There is no licence file to read again. */
	public void reloadXmlFile() {
	}
}
