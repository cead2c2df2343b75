package com.calvodex.ela.server.common.config.technician;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.discovery.listener.ScheduleObjectDiscoveryListener;

import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to configure discovered domain users as technicians.
 */
public class TechnicianDiscoveryListener implements ScheduleObjectDiscoveryListener {

    private static final Logger LOGGER = Logger.getLogger(TechnicianDiscoveryListener.class.getName());

    private static final SecureRandom RANDOM = new SecureRandom();

    private TechnicianProperties commonProperties = null;
    private JSONObject domainDetails = null;
    private Row historyInfo = null;
    private DataObject domainUserStatusDO = null;
    
    /**
     * commonProperties stays null when additionalInput is null, and then addRow adds no new
     * technicians; it only re-enables users that already exist. It is built with isLocal false, so
     * a password is generated here only if TECHNICIAN_DOMAIN is present.
     */
    public TechnicianDiscoveryListener(JSONObject domainDetails, JSONObject additionalInput, Row historyInfo) throws JSONException {
        this.domainDetails = domainDetails;
        this.historyInfo = historyInfo;
        
        if (additionalInput != null) {
            commonProperties = TechnicianProperties.getUserProperties(additionalInput, false);
        }
    }

    /**
     * This constructor find the user details from AD and configure then as technisian.
     * 
     * @param domainDetails is JSONObject which contains information about given domain details.
     * @param commonProperties this object defines common attribute for a domain or group of User.
     * @param historyInfo responsible to keep track whether corresponding domain user deleted or not.
     */
    public TechnicianDiscoveryListener(JSONObject domainDetails, TechnicianProperties commonProperties, Row historyInfo) {
        this.domainDetails = domainDetails;
        this.commonProperties = commonProperties;
        this.historyInfo = historyInfo;
    }

    /**
     * Add user as technician
     */
    public void addRow(Properties adProperties) {       
         // Directory attribute values may arrive as a String or as a List for multi-valued
         // attributes; getOriginalString reduces either to one string.
         Object samAcntName              = adProperties.get("sAMAccountName");
         Object mailid                   = adProperties.get("mail");    
         
        // sAMAccountName is mandatory; mail may be absent, and the technician is then configured
        // with a null email.
        if (samAcntName != null) {       
        	String sAMAccountName 		 = getOriginalString(samAcntName);                        
            String mail                  = getOriginalString(mailid);
            checkAndConfigureTechnician(sAMAccountName, mail);
        } else {
            LOGGER.info("Invalid object retured or mandatory attribute missing");
        }
    }

    /**
     * Check technician already exists or not.
     * if not exists then add it.
     * 
     * @param name represents technician name.
     * @param mail represents technician emailID.
     */
    private void checkAndConfigureTechnician(String name, String mail) {
        try {
            String domain = this.domainDetails.optString("DOMAIN_FLAT_NAME", null);
            // Existence is checked by name together with DOMAIN_FLAT_NAME, so the same name under
            // another domain counts as new.
            if (!TechnicianUtil.isTechnicianExists(name, domain)) {
                // One commonProperties instance is reused for every discovered user; name, mail
                // and password are overwritten before each add. registerImportedTechnicianInfo
                // runs after the add and records whatever user ID the properties hold at that
                // point.
                if (commonProperties != null) {
                    commonProperties.setDomainName(this.domainDetails.optString("DOMAIN_FLAT_NAME", null));
                    commonProperties.setTechnicianName(name);
                    commonProperties.setTechnicianEmail(mail);
                    commonProperties.setPassword(generatePassword());
                    
                    AddOrUpdateTechnician.addNewTechnician(commonProperties);
                    registerImportedTechnicianInfo(commonProperties);
                }
            } else {
                // User already imported. Enabled the deleted user incase the user deleted in AD and imported in EL and later enabled in AD but not imported.
                // This step ensures the corresponding user will enabled if deleted in EL. use ELAUserScheduleImportHistory table to determinate the diff b/t ELA and AD USER.
                if (this.domainUserStatusDO != null) {
                    this.domainUserStatusDO = TechnicianUtil.enablePresentUserDO(name, this.domainUserStatusDO);
                }

                LOGGER.log(Level.FINE, "Technician already exists {0}", name);
            }
        } catch (Exception exp) {
            // Failures are caught per user so one bad entry does not stop the rest of the
            // discovery.
            LOGGER.log(Level.WARNING, "Exception occurred while processing techician " + name, exp);
        }
    }

    /**
     * Verify the given object is String or List type.
     * If argument object is a list then return first element.
     * 
     * @param originalValue  object represents string or list
     * @return value as string
     */
    private String getOriginalString(Object originalValue){
        if(originalValue == null)
            return null;
        
        if(originalValue instanceof List)
        {
            // Only the first list element is used; an empty list throws IndexOutOfBoundsException.
            return ((List<Object>)originalValue).get(0).toString();
        }
        else{
           return originalValue.toString();
        }
    }

    @Override
    public boolean isCompleted() {
        // Always reports not completed.
        return false;
    }

    /**
     * Builds 16 characters: one each from upper, lower and digits, then 13 from all 57. I, O, l, 0
     * and 1 are left out of the sets. The first three positions always follow that upper, lower,
     * digit order.
     */
    private static String generatePassword() {
        String upper = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        String lower = "abcdefghijkmnopqrstuvwxyz";
        String digits = "23456789";
        String all = upper + lower + digits;
        StringBuilder sb = new StringBuilder();
        sb.append(upper.charAt(RANDOM.nextInt(upper.length())));
        sb.append(lower.charAt(RANDOM.nextInt(lower.length())));
        sb.append(digits.charAt(RANDOM.nextInt(digits.length())));
        for (int i = 0; i < 13; i++) {
            sb.append(all.charAt(RANDOM.nextInt(all.length())));
        }
        return sb.toString();
    }

    /**
     * Assoiate technician with corresponding domain user information.
     * This will help in identifying the purged technician.
     * 
     * @param commonProperties this object defines common attribute for a domain or group of User.
     */
    private void registerImportedTechnicianInfo(TechnicianProperties commonProperties) {
        try {
            // The import history row is written only when a schedule history row was supplied. It
            // links SCHEDULE_HISTORY_ID to the new USER_ID.
            if (historyInfo != null) {
                DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
                Row row = new Row("ELAUserScheduleImportHistory");
                row.set("SCHEDULE_HISTORY_ID", historyInfo.get("SCHEDULE_HISTORY_ID"));
                row.set("USER_ID", commonProperties.getUserID());
                dobj.addRow(row);

                PersistenceDBUtil.getPersistence().add(dobj);
            }
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Exception occurred while adding techician import history {0}", exp);
        }
    }

    @Override
    public void preDiscovery() {
        // Must run before any addRow call; otherwise existing users are never re-enabled.
        if (this.historyInfo != null) {
            this.domainUserStatusDO = TechnicianUtil.getDisabledDomainUsersDO(historyInfo);
        }
    }

    @Override
    public void postDiscovery(boolean discoveryStatus) {
        // On a failed discovery nothing is written, so the states loaded in preDiscovery stay
        // unsaved.
        if (discoveryStatus) {
            try {
                PersistenceDBUtil.getPersistence().update(this.domainUserStatusDO);
            } catch (DataAccessException dae) {
                LOGGER.log(Level.FINE, "Exception occurred while disabling deleted technicians {0}", dae);
            }

        }
    }
}
