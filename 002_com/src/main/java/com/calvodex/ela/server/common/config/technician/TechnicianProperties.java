/*
 * Holds one technician account's settings: name, passwords, email, domain, role, user ID, device
 * groups and whether it is local. The three factories differ only in seeding the name, the ID or
 * neither, then share init to fill the remaining fields from a request JSON. A local account gets
 * a fixed domain and the request's password. A non-local account gets the request's domain and a
 * fixed password, but only when TECHNICIAN_DOMAIN is present. Instances stay mutable so callers
 * such as the discovery listener can change fields afterwards.
 */
package com.calvodex.ela.server.common.config.technician;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianProperties {

    private String technicianName = null;
    private String password = null;
    private String oldPassword = null;
    private String technicianEmail = null;
    private String domainName = null;
    /**
     * Null when TECHNICIAN_TYPE is missing or JSON null.
     */
    private DelegationRoleContainer.UserRole technicianType = null;
    private Long userID = null;

    /**
     * Null when no SELECTED_GROUPS were sent; otherwise holds at least one ID.
     */
    private Long[] groupIDList = null;

    private boolean isLocal = false;

    public static TechnicianProperties getUserProperties(JSONObject reqJsonObject, boolean isLocal) throws JSONException {
        TechnicianProperties userProperties = new TechnicianProperties();
        userProperties.setLocal(isLocal);
        return init(userProperties, reqJsonObject);
    }

    /**
     * Seeds the technician name before init; init never sets the name.
     */
    public static TechnicianProperties getUserProperties(String name, JSONObject reqJsonObject, boolean isLocal) throws JSONException {
        TechnicianProperties userProperties = new TechnicianProperties(name);
        userProperties.setLocal(isLocal);
        return init(userProperties, reqJsonObject);
    }

    /**
     * Seeds the user ID; init leaves it untouched.
     */
    public static TechnicianProperties getUserProperties(Long id, JSONObject reqJsonObject, boolean isLocal) throws JSONException {
        TechnicianProperties userProperties = new TechnicianProperties(id);
        userProperties.setLocal(isLocal);
        return init(userProperties, reqJsonObject);
    }

    /**
     * setLocal must run before this, because the local flag picks the domain and password branch.
     */
    private static TechnicianProperties init(TechnicianProperties userProperties, JSONObject reqJsonObject) throws JSONException {
        if (userProperties.isLocal()) {
            userProperties.setDomainName("EventLog Authentication");
            userProperties.setPassword(reqJsonObject.optString("PASSWORD", null));
        } else if (reqJsonObject.has("TECHNICIAN_DOMAIN")) {
            userProperties.setDomainName(reqJsonObject.optString("TECHNICIAN_DOMAIN", null));
            userProperties.setPassword("DEFAULT_PASSWORD_PLACEHOLDER");
        }

        // isNull is true for a missing key or JSON null, and either case leaves the role null;
        // otherwise the string is mapped through UserRole.getRole.
        userProperties.setTechnicianType(reqJsonObject.isNull("TECHNICIAN_TYPE") ? null : DelegationRoleContainer.UserRole.getRole(reqJsonObject.getString("TECHNICIAN_TYPE")));
        // optString with a null default yields null when the key is missing or JSON null.
        userProperties.setOldPassword(reqJsonObject.optString("OLD_PASSWORD", null));
        userProperties.setTechnicianEmail(reqJsonObject.optString("TECHNICIAN_EMAILID", null));
        // A missing or null SELECTED_GROUPS leaves the account with no group list rather than the
        // default group.
        if (reqJsonObject.isNull("SELECTED_GROUPS")) {
            userProperties.setGroupIDList(null);
        } else {
            // getJSONArray throws JSONException when the value is not an array.
            Long[] groupIDs = DeviceGroupUtil.getValidatedGroupIDs(reqJsonObject.getJSONArray("SELECTED_GROUPS"));
            // If validation returns an empty array, the list becomes the one-element array
            // {default group ID}, so a supplied group selection never ends up empty.
            if (groupIDs.length > 0) {
                userProperties.setGroupIDList(groupIDs);
            } else {
                userProperties.setGroupIDList(new Long[]{DeviceGroupUtil.getDefaultGroupID()});
            }
        }
        return userProperties;
    }

    /**
     * The constructors are private, so instances come only from the getUserProperties factories.
     */
    private TechnicianProperties() {
    }

    private TechnicianProperties(String name) {
        this.technicianName = name;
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

    public DelegationRoleContainer.UserRole getTechnicianType() {
        return technicianType;
    }

    public void setTechnicianType(DelegationRoleContainer.UserRole technicianType) {
        this.technicianType = technicianType;
    }

    public Long[] getGroupIDList() {
        return groupIDList;
    }

    public void setGroupIDList(Long[] groupIDList) {
        // Stores the array reference as given, so later changes through that reference show here.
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
}
