package com.calvodex.ela.server.common.license;

import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;

/**
 * The licence in force. No licence file is validated here, so the server runs as its free
 * edition: a licence offered in any format is refused (status 8001), and the edition's limits
 * apply to the configured log sources.
 */
public class LicenseHandler {

	private static final Logger LOGGER = Logger.getLogger(LicenseHandler.class.getName());
	private static final LicenseHandler INSTANCE = new LicenseHandler();

	/**
	 * Log sources the free edition may collect from.
	 */
	private static final int FREE_EDITION_LOG_SOURCES = 5;
	private static final int LICENSE_NOT_APPLIED = 8001;

	private LicenseComponents.LicenseType licenseType = LicenseComponents.LicenseType.FREE;
	private LicenseComponents.LicenseCategory licenseCategory = LicenseComponents.LicenseCategory.FREEEDITION;

	private LicenseHandler() {
	}

	public static LicenseHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void reLoadLicenseCache() {
		licenseType = LicenseComponents.LicenseType.FREE;
		licenseCategory = LicenseComponents.LicenseCategory.FREEEDITION;
		LOGGER.log(Level.INFO, "License loaded : {0} / {1}", new Object[] { licenseType, licenseCategory }); //No I18N
	}

	public LicenseComponents.LicenseType getLicenseType() {
		return licenseType;
	}

	public LicenseComponents.LicenseCategory getLicenseCategory() {
		return licenseCategory;
	}

	public boolean isPremiumFeaturesAllowed() {
		return licenseCategory == LicenseComponents.LicenseCategory.PREMIUM;
	}

	public boolean isAdvanceThreatAnalyticsEnabled() {
		return false;
	}

	public boolean isADServerReportsEnabled() {
		return false;
	}

	/**
	 * Days left on the licence; -1 as the free edition does not expire.
	 */
	public long getRemainingDays() {
		return -1;
	}

	public String getExpiryDateString() {
		return "never"; //No I18N
	}

	public String getAMSExpiryDateString() {
		return null;
	}

	public Date getAMSExpiryDate() {
		return null;
	}

	public int getTotalLicensesForOldCheck() {
		return FREE_EDITION_LOG_SOURCES;
	}

	public Integer getnoOfWindowsServerDevicesForADAP() {
		return 0;
	}

	public Integer getnoOfWindowsWorkstationDevicesForADAP() {
		return 0;
	}

	public int getConfiguredELAWindowsServerDevices() {
		return HostDBHandler.getEabledWindowsDeviceCount(1);
	}

	public int getConfiguredELAWindowsWorkstations() {
		return HostDBHandler.getEabledWindowsDeviceCount(2);
	}

	public int getTotalConfiguredELADevice() throws Exception {
		return DBUtil.getCountInt("HostDetails", null); //No I18N
	}

	public int getTotalConfiguredELAApplicationDevice() throws Exception {
		return DBUtil.getCountInt("AppResources", null); //No I18N
	}

	public int getTotalConfiguredLicensedLogSources() throws Exception {
		return getTotalConfiguredELADevice() + getTotalConfiguredELAApplicationDevice();
	}

	public JSONObject getFormatedLicenseDetails(Locale locale) {
		ProductBundle bundle = ProductBundle.getInstance();
		JSONObject details = new JSONObject();
		details.put("LICENSE_TYPE", bundle.getString(locale, "ela.license.type." + licenseType.name().toLowerCase(Locale.ENGLISH))); //No I18N
		details.put("LICENSE_TYPE_CODE", licenseType.getLicenseCode());
		details.put("LICENSE_CATEGORY", licenseCategory.getCategoryName());
		details.put("EXPIRY_DATE", getExpiryDateString());
		details.put("REMAINING_DAYS", getRemainingDays());
		details.put("NO_OF_LOG_SOURCES", getTotalLicensesForOldCheck());
		return details;
	}

	public boolean upgradeLicenseContentNewFromat(String licenseContent) throws BaseStatusCode {
		return refuse("new"); //No I18N
	}

	public boolean upgradeLicenseContentOldFromat(String licenseContent) throws BaseStatusCode {
		return refuse("old"); //No I18N
	}

	public boolean upgradeLicenseContentLog360Fromat(String licenseContent) throws BaseStatusCode {
		return refuse("Log360"); //No I18N
	}

	public void applyELALicense(String licenseFilePath) throws BaseStatusCode {
		refuse(licenseFilePath);
	}

	private boolean refuse(String what) throws BaseStatusCode {
		LOGGER.log(Level.INFO, "License not applied ({0}): no licence validator is available", what); //No I18N
		throw BaseStatusCode.getBaseStatusCode(LICENSE_NOT_APPLIED);
	}
}
