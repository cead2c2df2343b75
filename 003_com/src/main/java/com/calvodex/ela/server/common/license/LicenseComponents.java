package com.calvodex.ela.server.common.license;

/**
 * The licence types (by their one-letter user code) and the editions.
 */
public class LicenseComponents {

	public enum LicenseType {
		TRIAL("T"), //No I18N
		EXTENDEDTRIAL("E"), //No I18N
		REGISTERED("R"), //No I18N
		FREE("F"); //No I18N

		private final String licenseCode;

		LicenseType(String licenseCode) {
			this.licenseCode = licenseCode;
		}

		public String getLicenseCode() {
			return licenseCode;
		}
	}

	/**
	 * The category name is the NAME of the edition's row in ELA_LicenseTypes.
	 */
	public enum LicenseCategory {
		PREMIUM("Premium"), //No I18N
		PROFESSIONALNG("Professional"), //No I18N
		FREEEDITION("Free"); //No I18N

		private final String categoryName;

		LicenseCategory(String categoryName) {
			this.categoryName = categoryName;
		}

		public String getCategoryName() {
			return categoryName;
		}
	}
}
