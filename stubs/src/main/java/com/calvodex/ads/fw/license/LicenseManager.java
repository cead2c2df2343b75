// Stand-in for the maker's licensing framework. It always refuses: no licence is taken, none is
// made, and the program runs as its free edition.
package com.calvodex.ads.fw.license;

import org.json.JSONObject;

public class LicenseManager {

	/** Refuses every licence. */
	public LicenseManager(String productName, String license) throws Exception {
		throw new Exception("The licence of " + productName + " is not accepted: this build runs as the free edition");
	}

	/** Never reached: no LicenseManager is ever made. */
	public String getLicenseFileLocation() {
		return null;
	}

	/** The free edition's details. */
	public static JSONObject getLicenseDetails() {
		JSONObject details = new JSONObject();
		details.put("LICENSE_TYPE", "Free");
		details.put("LICENSE_TYPE_CODE", getLicenseCode());
		details.put("COMPONENT_DETAILS", new JSONObject());
		return details;
	}

	public static String getLicenseCode() {
		return "F";
	}
}
