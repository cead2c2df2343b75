/*
 * Handles directory objects found by a scheduled domain discovery and turns them into technician
 * accounts. For each object that has a sAMAccountName, it adds a technician when none exists for
 * that name in the domain and records the new account against the schedule history. When the
 * technician already exists, it marks that user enabled in a status DataObject. The call order is
 * preDiscovery, then addRow for each object, then postDiscovery, which writes the status
 * DataObject back only if discovery succeeded. One commonProperties instance is reused and
 * overwritten for every technician added.
 */
package com.calvodex.ela.server.common.config.technician;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.discovery.listener.ScheduleObjectDiscoveryListener;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianDiscoveryListener implements ScheduleObjectDiscoveryListener {

    private static final Logger LOGGER = Logger.getLogger(TechnicianDiscoveryListener.class.getName());

    /**
     * Shared template for every technician this listener adds; while it is null, no technicians
     * are created.
     */
    private TechnicianProperties commonProperties = null;
    private JSONObject domainDetails = null;

    /**
     * Schedule history row; while it is null, import history is not recorded and no status
     * DataObject is loaded.
     */
    private Row historyInfo = null;

    /**
     * Loaded in preDiscovery, edited per existing technician in checkAndConfigureTechnician, and
     * saved in postDiscovery.
     */
    private DataObject domainUserStatusDO = null;

    /**
     *
     * @param domainDetails domain information in JSON format
     * @param additionalInput when commonProperties is not available use this to
     * fill the object
     * @param historyInfo schedule history information
     * @throws JSONException when required key is unavailable
     */
    public TechnicianDiscoveryListener(JSONObject domainDetails, JSONObject additionalInput, Row historyInfo) throws JSONException {
        this.domainDetails = domainDetails;
        this.historyInfo = historyInfo;
        if (additionalInput != null) {
            // Parsed as non-local, so domain and password are filled only if the input has
            // TECHNICIAN_DOMAIN; checkAndConfigureTechnician overwrites both anyway. With null
            // input, commonProperties stays null.
            this.commonProperties = TechnicianProperties.getUserProperties(additionalInput, false);
        }
    }

    public TechnicianDiscoveryListener(JSONObject domainDetails, TechnicianProperties commonProperties, Row historyInfo) {
        this.domainDetails = domainDetails;
        this.commonProperties = commonProperties;
        this.historyInfo = historyInfo;
    }

    /**
     * Skips objects without sAMAccountName; mail may be null and is passed through as null.
     */
    public void addRow(Properties adProperties) {
        Object samAcntName = adProperties.get("sAMAccountName");
        Object mailid = adProperties.get("mail");
        if (samAcntName != null) {
            String sAMAccountName = getOriginalString(samAcntName);
            String mail = getOriginalString(mailid); //optional attribute; may be omitted
            checkAndConfigureTechnician(sAMAccountName, mail);
        } else {
            LOGGER.info("Invalid object retured or mandatory attribute missing");
        }
    }

    private void checkAndConfigureTechnician(String name, String mail) {
        try {
            // A missing DOMAIN_FLAT_NAME throws JSONException, which the catch below logs, so only
            // this object is lost.
            String domain = domainDetails.getString("DOMAIN_FLAT_NAME");
            if (!TechnicianUtil.isTechnicianExists(name, domain)) {
                if (commonProperties != null) {
                    // These setters overwrite the previous technician's values in the shared
                    // template before each add.
                    commonProperties.setDomainName(domainDetails.getString("DOMAIN_FLAT_NAME"));
                    commonProperties.setTechnicianName(name);
                    commonProperties.setTechnicianEmail(mail);
                    commonProperties.setPassword("DEFAULT_PASSWORD_PLACEHOLDER");
                    AddOrUpdateTechnician.addNewTechnician(commonProperties);
                    // Links the schedule history to whatever user ID commonProperties holds after
                    // the add call.
                    registerImportedTechnicianInfo(commonProperties);
                }
            } else {
                if (domainUserStatusDO != null) {
                    domainUserStatusDO = TechnicianUtil.enablePresentUserDO(name, domainUserStatusDO);//keep technicians still present in the domain enabled
                }
                LOGGER.log(Level.FINE, "Technician already exists {0}", name);
            }
        } catch (Exception exp) {
            LOGGER.log(Level.WARNING, "Exception occurred while processing techician " + name, exp);
        }
    }

    private String getOriginalString(Object originalValue) {
        if (originalValue == null) {
            return null;
        }
        if (originalValue instanceof List) { //multi-valued attribute; use the first value
            // For a multi-valued attribute such as ["a", "b"], this returns "a".
            return ((List) originalValue).get(0).toString();
        }
        return originalValue.toString();
    }

    @Override
    public boolean isCompleted() {
        // Returns false unconditionally, so this listener never reports itself done.
        return false;
    }

    private void registerImportedTechnicianInfo(TechnicianProperties commonProperties) {
        try {
            if (historyInfo != null) {
                // Inserts one ELAUserScheduleImportHistory row pairing the schedule history ID
                // with the user ID.
                DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
                Row row = new Row("ELAUserScheduleImportHistory");
                row.set("SCHEDULE_HISTORY_ID", historyInfo.get("SCHEDULE_HISTORY_ID"));
                row.set("USER_ID", commonProperties.getUserID());
                dobj.addRow(row);
                PersistenceDBUtil.getPersistence().add(dobj);
            }
        } catch (Exception exp) {
            // Errors are logged at FINE and swallowed, so the technician that was just added is
            // kept.
            LOGGER.log(Level.FINE, "Exception occurred while adding techician import history {0}", exp);
        }
    }

    @Override
    public void preDiscovery() {
        if (historyInfo != null) {
            // Must run before addRow calls, or existing technicians are not marked enabled.
            domainUserStatusDO = TechnicianUtil.getDisabledDomainUsersDO(historyInfo);
        }
    }

    @Override
    public void postDiscovery(boolean discoveryStatus) {
        // After a failed discovery the edits stay in memory and are never persisted.
        if (discoveryStatus && domainUserStatusDO != null) {
            try {
                PersistenceDBUtil.getPersistence().update(domainUserStatusDO);
            } catch (DataAccessException dae) {
                LOGGER.log(Level.FINE, "Exception occurred while disabling deleted technicians {0}", dae);
            }
        }
    }
}
