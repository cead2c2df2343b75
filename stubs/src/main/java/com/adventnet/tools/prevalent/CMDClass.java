// Stand-in for the maker's licence library (com.adventnet.tools.prevalent). The program runs as its
// free edition here: this stand-in accepts no licence file and makes no key.
package com.adventnet.tools.prevalent;

import java.util.Vector;

public class CMDClass {

	/** The users a licence file is issued to: none is accepted, so the list is empty. */
	public Vector getUserList(String licenseFile) {
		return new Vector();
	}
}
