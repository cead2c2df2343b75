/*
 * Applies a new license file, first as a standalone EventLog license and, if that fails, by
 * pulling the EventLog component out of a combined license file and applying it the same way.
 * After a successful apply for the product named ME_EVENTLOG_ANALYZER, it refreshes dependent
 * state: license status publishing, the service's license, the correlation engine on a T to R
 * change under premium, group-type selections and correlation rules on non-premium, and
 * reapplication on an admin server. Each follow-up step catches and prints its own exceptions so
 * later steps still run.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.calvodex.ela.server.enterprise.dc.SyncUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.NbaServiceUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;
import com.calvodex.ads.fw.license.LicenseManager;
import com.calvodex.ads.fw.license.LicenseXMLParser;
import com.calvodex.ela.server.correlation.config.CorrelationConfigHandler;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseUtil {

    public static final String ME_EVENTLOG_ANALYZER = "AdventNet CalvoDex EventLog Analyzer";
    public static final String EVENTLOG_ANALYZER = "CalvoDex EventLog Analyzer";

    private static final Logger LOGGER = Logger.getLogger(LicenseUtil.class.getName());

    /**
     * Upgrades the current license to a new license
     */
    public static boolean upgradeLicense(String licensePath) {
        boolean upgradestatus = false;
        // The standalone format is tried first; the combined-license fallback runs only when it
        // returns false.
        upgradestatus = upgradeELALicense(licensePath);
        if (!upgradestatus) {
            upgradestatus = upgradeLog360License(licensePath);
        }
        return upgradestatus;
    }

    public static boolean upgradeELALicense(String licensePath) {
        boolean upgradestatus = false;
        Wield w = Wield.getInstance();
        // Captured before validation so it can be compared with the type afterwards to detect a T
        // to R change.
        String userType = w.getUserType();
        String productHome = System.getProperty("server.home");
        CMDClass cmd = new CMDClass();
        boolean success = false;
        boolean sent = false;
        boolean status = false;
        Validation valid = Validation.getInstance();
        try {

            // Validation uses the first user in the license's user list; an empty list throws and
            // is treated as a failed validation.
            String user = (String) (cmd.getUserList(licensePath)).elementAt(0);
            LUtil.setISMP(true);
            success = w.doValidation(productHome, user, licensePath, false, true);

        } catch (Exception ex) {
            ex.printStackTrace();
            sent = false;
            success = false;
        }
        String productName = valid.getProductName();
        if (success) {
            // On success the file is copied into the product home before the XML is reloaded, so
            // the reload reads the new license.
            valid.copyLicenseFile(productHome, licensePath);
            w.validateInvoke("EventLog License", false);
            w.reloadXmlFile();
            sent = true;
            upgradestatus = true;
        } else {
            w.validateInvoke("EventLog License");
        }
        // Follow-up steps run only after a successful apply, and only for this exact product name.
        if (sent && productName.equals("AdventNet CalvoDex EventLog Analyzer")) {
            try {
                if (InheritedHostHandler.publishLicenseStatus()) {
                    HostDBHandler.synchronizeNow("License Upgrade", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            EAService.getInstance().resetLicense();
            String licenseUsernew = w.getUserType();
            // Boolean.valueOf returns false when the property is missing.
            boolean isPremium = Boolean.valueOf(System.getProperty("isPremium"));
            try {
                // On a change from type T to R under premium, the engine is blocked, the change
                // time is stored in CorrelationEngine_Time, and CorrelationEngine is set to Off.
                if (("T".equals(userType)) && ("R".equals(licenseUsernew)) && (isPremium)) {

                    SimpleDateFormat displayFormat = new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());
                    status = NbaServiceUtil.blockNbaEngine();

                    Date today = new Date();
                    // Formatted with the calendar date pattern from DateFormatUtil.
                    String time_now = displayFormat.format(today.getTime());
                    UpdateQueryImpl uq = new UpdateQueryImpl("SystemConfigurations");
                    uq.setCriteria(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "CorrelationEngine_Time", QueryConstants.EQUAL));
                    uq.setUpdateColumn("CONF_VALUE", time_now);
                    DataAccess.update(uq);

                    uq = new UpdateQueryImpl("SystemConfigurations");
                    uq.setCriteria(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "CorrelationEngine", QueryConstants.EQUAL));
                    uq.setUpdateColumn("CONF_VALUE", "Off");
                    DataAccess.update(uq);

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            if (!isPremium) {
                try {
                    // A null criteria selects and then deletes every UsertoSelGroupType row.
                    DataObject d = DataAccess.get("UsertoSelGroupType", (Criteria) null);
                    d.deleteRows("UsertoSelGroupType", (Criteria) null);
                    DataAccess.update(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    CorrelationConfigHandler.enableDisableCorrelationRule(null, CorrelationStatus.DISABLE, false, Locale.getDefault());
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            // Defaults to "false", so servers without the property skip reapplying.
            if ("true".equals(System.getProperty("isAdminServer", "false"))) {
                try {
                    SyncUtil.getInstance().reApplyLicense();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return upgradestatus;
    }

    public static boolean upgradeLog360License(String licensePath) {
        boolean upgradeStatus = false;
        LicenseManager licenseManager = null;
        try {
            LicenseXMLParser xmlParser = new LicenseXMLParser(licensePath);
            // If the file has no EventLog component, this returns false without trying anything
            // else.
            if (xmlParser.isComponentPresent(EVENTLOG_ANALYZER)) {  // eventlog analyzer
                LOGGER.log(Level.INFO, "Log360 License : Log License is available! Going to upgrade ELA");
                String elaLicense = xmlParser.getComponentLicense(EVENTLOG_ANALYZER);
                licenseManager = new LicenseManager(EVENTLOG_ANALYZER, elaLicense);
                // The extracted component license is applied through the standalone path, so its
                // result is this method's result.
                upgradeStatus = upgradeELALicense(licenseManager.getLicenseFileLocation());
            }
        } catch (Exception e) {
            // Failures are logged at INFO and reported as false rather than thrown.
            LOGGER.log(Level.INFO, "Error while applying Log360 license : " + e.getMessage());
        }
        return upgradeStatus;
    }

}
