/*
 * Holds the settings needed to create or update a technician account: name or user ID, domain,
 * password, old password, email, delegated role IDs and device group IDs. Instances come only from
 * the three getUserProperties factories, which set the name or ID and the local flag and then call
 * init to fill the rest from the request JSON. The local flag must be set before init runs,
 * because it picks how domain and password are filled. After that, callers adjust fields through
 * the public setters.
 */
package com.calvodex.ela.server.common.config.technician;

import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides getters and setters method to manage common properties for user.
 */
public class TechnicianProperties {
    
    /**
     * Shared by every generatePassword call, so each character pick comes from a cryptographically
     * strong random source.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private String technicianName = null;
    private String password = null;
    private String oldPassword = null;
    private String technicianEmail = null;
    private String domainName = null;

    /**
     * Stays null when the request has no SELECTED_ROLES array. Being a set, it collapses duplicate
     * role IDs into one entry.
     */
    private Set<Long> delegatedRoles = null;

    private Long userID = null;
    /**
     * Null when SELECTED_GROUPS is absent or JSON null. When init fills it from a request, it
     * never ends up empty, because an empty validated result is replaced by the default group.
     */
    private Long groupIDList[] = null;
    private boolean isLocal = false;

    /**
     * Builds properties with neither name nor ID set, so the caller has to supply the technician
     * name later through setTechnicianName.
     */
    public static TechnicianProperties getUserProperties(JSONObject reqJsonObject, boolean isLocal) throws JSONException{
        TechnicianProperties userProperties = new TechnicianProperties();
        userProperties.setLocal(isLocal);
        return  init(userProperties, reqJsonObject);
    }

    public static TechnicianProperties getUserProperties(String name, JSONObject reqJsonObject, boolean isLocal) throws JSONException{
       TechnicianProperties userProperties = new TechnicianProperties(name);
        userProperties.setLocal(isLocal);
        return init(userProperties, reqJsonObject);
    }

    public static TechnicianProperties getUserProperties(Long id, JSONObject reqJsonObject, boolean isLocal) throws JSONException {
        TechnicianProperties userProperties = new TechnicianProperties(id);
        userProperties.setLocal(isLocal);
        return init(userProperties, reqJsonObject);
    }

    /**
     * For a local technician, init sets the fixed local domain label and takes PASSWORD from the
     * request, which is null if absent. Otherwise, when TECHNICIAN_DOMAIN is present, it uses that
     * domain and a generated password. With neither case, domain and password stay null. Example:
     * isLocal false and {"TECHNICIAN_DOMAIN":"CORP"} gives domain CORP and a random 16-character
     * password.
     */
    private static TechnicianProperties init(TechnicianProperties userProperties, JSONObject reqJsonObject) throws JSONException{
        if(userProperties.isLocal())
        {
            userProperties.setDomainName("EventLog Authentication");
            userProperties.setPassword(reqJsonObject.optString("PASSWORD", null));
        }
        else if(reqJsonObject.has("TECHNICIAN_DOMAIN")) {
            userProperties.setDomainName(reqJsonObject.optString("TECHNICIAN_DOMAIN", null));
            userProperties.setPassword(generatePassword());
        }
        // Throws JSONException if any role entry is not a number, and the error propagates out of
        // getUserProperties.
        userProperties.setDelegatedRoles(reqJsonObject.optJSONArray("SELECTED_ROLES"));
        userProperties.setOldPassword(reqJsonObject.optString("OLD_PASSWORD", null));
        userProperties.setTechnicianEmail(reqJsonObject.optString("TECHNICIAN_EMAILID", null));

        // isNull is true both when the key is missing and when it holds JSON null. Example:
        // SELECTED_GROUPS [] or a list whose IDs all fail validation gives length 0, so the
        // default group is used. A list of [5,7] that passes validation is stored as [5,7].
        if (reqJsonObject.isNull("SELECTED_GROUPS")) {
            userProperties.setGroupIDList(null);
        } else {
            Long groupIDs[] = DeviceGroupUtil.getValidatedGroupIDs(reqJsonObject.getJSONArray("SELECTED_GROUPS"));
            if (groupIDs.length > 0) {
                userProperties.setGroupIDList(groupIDs);
            } else {
                userProperties.setGroupIDList(new Long[]{DeviceGroupUtil.getDefaultGroupID()});
            }
        }
        return userProperties;
    }

    /**
     * Returns 16 characters: an uppercase letter, a lowercase letter and a digit at positions 0 to
     * 2, then 13 picks from the combined 57-character pool (24+25+8). The sets leave out I, O, l,
     * 0 and 1.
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
     * All constructors are private, so instances can only be created through the getUserProperties
     * factories.
     */
    private TechnicianProperties() {

    }

    private TechnicianProperties(String name) {
        technicianName = name;
    }

    private TechnicianProperties(Long userID) {
        this.userID = userID;
    }

    public String getTechnicianName() {
        return technicianName;
    }

    public void setTechnicianName(String technicianName) {
        this.technicianName = technicianName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public Long[] getGroupIDList() {
        return groupIDList;
    }

    public void setGroupIDList(Long groupIDList[]) {
        this.groupIDList = groupIDList;
    }

    public String getTechnicianEmail() {
        return technicianEmail;
    }

    public void setTechnicianEmail(String technicianEmail) {
        this.technicianEmail = technicianEmail;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * A null array leaves delegatedRoles null rather than empty, so callers can tell that no roles
     * were sent from an empty selection.
     */
    private void setDelegatedRoles(JSONArray roles) throws JSONException {
        if (roles != null) {
            delegatedRoles = new HashSet<Long>();
            for (int i = 0; i < roles.length(); i++) {
                delegatedRoles.add(roles.getLong(i));
            }
        }
    }

    public Set<Long> getDelegatedRoles() {
        return this.delegatedRoles;
    }
    
    /**
     * Expects roles to have been set from SELECTED_ROLES, since the set is otherwise null. It
     * returns true when the administrator role ID reported by RoleInfoUtil is among them.
     */
    public boolean isAdminUser(){
        return delegatedRoles.contains(RoleInfoUtil.getAdministratorRoleId());
    }
}
