package com.calvodex.ela.server.common.config.technician;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.webclient.ElaconfigAction;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.delegation.config.ELAStaticResourceHandler;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds, changes, enables, disables and deletes technicians. A technician is a login (AaaLogin)
 * of a user (AaaUser) with an account of the "System" service (AaaAccount), its password
 * (bcrypt, AaaPassword), its Aaa role (Administrator, Operator or Guest, from the delegated roles
 * chosen), the delegated roles (ADSTechnicianDelegatedRoles), its mail address and the device
 * groups it may see (its "All Devices" view).
 */
public class AddOrUpdateTechnician {

    private static final Logger LOGGER = Logger.getLogger(AddOrUpdateTechnician.class.getName());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEFAULT_VIEW = "All Devices";

    private static Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }

    private static Row newRow(DataObject dataObject, String table) throws DataAccessException {
        Row row = new Row(table);
        DataAccess.generateValues(row);
        dataObject.addRow(row);
        return row;
    }

    /**
     * The Aaa role of the delegated roles: Administrator or Operator when one of those roles is
     * among them, else Guest.
     */
    private static DelegationRoleContainer.UserRole getAaaRole(TechnicianProperties properties) {
        Set<Long> roles = properties.getDelegatedRoles();
        if (roles == null || roles.isEmpty()) {
            return DelegationRoleContainer.UserRole.GUEST;
        }
        if (roles.contains(RoleInfoUtil.getAdministratorRoleId())) {
            return DelegationRoleContainer.UserRole.ADMIN;
        }
        if (roles.contains(RoleInfoUtil.getOperatorRoleId())) {
            return DelegationRoleContainer.UserRole.OPERATOR;
        }
        return DelegationRoleContainer.UserRole.GUEST;
    }

    private static Object getRoleId(DelegationRoleContainer.UserRole role) throws DataAccessException {
        return DataAccess.get("AaaRole", equal("AaaRole", "NAME", role.getRoleString())).getFirstValue("AaaRole", "ROLE_ID");
    }

    private static void setPassword(Row passwordRow, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        String saltHex = HexFormat.of().formatHex(salt);
        passwordRow.set("SALT", saltHex);
        passwordRow.set("ALGORITHM", "bcrypt");
        passwordRow.set("PASSWORD", AuthUtil.getEncryptedPassword(password, saltHex, "bcrypt"));
        passwordRow.set("CREATEDTIME", System.currentTimeMillis());
    }

    private static void addMailAddress(DataObject dataObject, Object userId, String mail) throws DataAccessException {
        Row contact = newRow(dataObject, "AaaContactInfo");
        contact.set("EMAILID", mail);
        Row userContact = new Row("AaaUserContactInfo");
        userContact.set("USER_ID", userId);
        userContact.set("CONTACTINFO_ID", contact.get("CONTACTINFO_ID"));
        dataObject.addRow(userContact);
    }

    /**
     * The technician's "All Devices" view: full access without groups, else the groups.
     */
    private static void addView(DataObject dataObject, Object userId, Long[] groupIds) throws DataAccessException {
        Row view = newRow(dataObject, "ELATechnicianViewConfig");
        view.set("USER_ID", userId);
        view.set("VIEW_NAME", DEFAULT_VIEW);
        view.set("IS_SYSTEMGENERATED", true);
        view.set("IS_FULLACCESS", groupIds == null);
        if (groupIds != null) {
            for (Long groupId : groupIds) {
                Row mapping = new Row("ELAViewGroupMapping");
                mapping.set("VIEW_ID", view.get("VIEW_ID"));
                mapping.set("GROUP_ID", groupId);
                dataObject.addRow(mapping);
            }
        }
    }

    /**
     * Adds the technician and sets its user id in the properties; false when the login exists or
     * the rows could not be stored.
     */
    public static boolean addNewTechnician(TechnicianProperties properties) {
        String domain = properties.getDomainName() == null ? TechnicianUtil.LOCAL_DOMAIN : properties.getDomainName();
        try {
            if (TechnicianUtil.isTechnicianExists(properties.getTechnicianName(), domain)) {
                LOGGER.log(Level.INFO, "Technician {0} of {1} exists", new Object[] {properties.getTechnicianName(), domain});
                return false;
            }
            Object serviceId = DataAccess.get("AaaService", equal("AaaService", "NAME", TechnicianUtil.SERVICE_NAME)).getFirstValue("AaaService", "SERVICE_ID");
            DataObject dataObject = new WritableDataObject();
            Row user = newRow(dataObject, "AaaUser");
            user.set("FIRST_NAME", properties.getTechnicianName());
            user.set("CREATEDTIME", System.currentTimeMillis());
            Object userId = user.get("USER_ID");
            Row userStatus = new Row("AaaUserStatus");
            userStatus.set("USER_ID", userId);
            userStatus.set("STATUS", "ACTIVE");
            dataObject.addRow(userStatus);

            Row login = newRow(dataObject, "AaaLogin");
            login.set("USER_ID", userId);
            login.set("NAME", properties.getTechnicianName());
            login.set("DOMAINNAME", domain);
            Row account = newRow(dataObject, "AaaAccount");
            account.set("LOGIN_ID", login.get("LOGIN_ID"));
            account.set("SERVICE_ID", serviceId);
            Row accountStatus = new Row("AaaAccountStatus");
            accountStatus.set("ACCOUNT_ID", account.get("ACCOUNT_ID"));
            accountStatus.set("STATUS", "ACTIVE");
            dataObject.addRow(accountStatus);

            if (properties.getPassword() != null) {
                Row password = newRow(dataObject, "AaaPassword");
                setPassword(password, properties.getPassword());
                Row accPassword = new Row("AaaAccPassword");
                accPassword.set("ACCOUNT_ID", account.get("ACCOUNT_ID"));
                accPassword.set("PASSWORD_ID", password.get("PASSWORD_ID"));
                dataObject.addRow(accPassword);
            }

            Row role = new Row("AaaAuthorizedRole");
            role.set("ACCOUNT_ID", account.get("ACCOUNT_ID"));
            role.set("ROLE_ID", getRoleId(getAaaRole(properties)));
            dataObject.addRow(role);
            if (properties.getDelegatedRoles() != null) {
                ELAStaticResourceHandler.includeDelegatedRolesMapping(dataObject, userId, properties.getDelegatedRoles());
            }
            if (properties.getTechnicianEmail() != null) {
                addMailAddress(dataObject, userId, properties.getTechnicianEmail());
            }
            addView(dataObject, userId, properties.getGroupIDList());
            DataAccess.add(dataObject);
            properties.setUserID((Long) userId);
            LOGGER.log(Level.INFO, "Technician {0} of {1} added", new Object[] {properties.getTechnicianName(), domain});
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to add technician " + properties.getTechnicianName(), e);
            return false;
        }
    }

    /**
     * A technician changing its own account: mail address and, with the old password, the
     * password. An administrator may also change the role, delegated roles and groups.
     */
    public static boolean updateTechnician(TechnicianProperties properties, boolean isAdministrator, Long requestedBy) {
        return update(properties, isAdministrator && !properties.getUserID().equals(TechnicianUtil.getDefaultAdminUserID()), !isAdministrator);
    }

    /**
     * An administrator changes any technician; a guest or operator (limited access) only its own
     * mail address and password, the old password given.
     */
    public static boolean updateTechnician(TechnicianProperties properties, DelegationRoleContainer.UserRole requesterRole, Long requestedBy, boolean isLimitedAccess) {
        boolean mayChangeAccess = !isLimitedAccess && requesterRole == DelegationRoleContainer.UserRole.ADMIN
                && !properties.getUserID().equals(TechnicianUtil.getDefaultAdminUserID());
        return update(properties, mayChangeAccess, isLimitedAccess);
    }

    private static boolean update(TechnicianProperties properties, boolean changeAccess, boolean needsOldPassword) {
        Long userId = properties.getUserID();
        try {
            DataObject details = TechnicianUtil.getTechinicianDetailsDO(userId);
            if (details.isEmpty()) {
                return false;
            }
            if (properties.getPassword() != null && !properties.getPassword().isEmpty()) {
                if (needsOldPassword && properties.getOldPassword() == null) {
                    return false;
                }
                AuthUtil.changePasswordForUser(properties.getTechnicianName(), TechnicianUtil.SERVICE_NAME,
                        needsOldPassword ? properties.getOldPassword() : null, properties.getPassword(), properties.getDomainName());
            }
            DataObject changes = new WritableDataObject();
            if (properties.getTechnicianEmail() != null) {
                if (details.containsTable("AaaContactInfo")) {
                    DataObject contact = DataAccess.get("AaaContactInfo", equal("AaaContactInfo", "CONTACTINFO_ID", details.getFirstValue("AaaContactInfo", "CONTACTINFO_ID")));
                    Row row = contact.getFirstRow("AaaContactInfo");
                    row.set("EMAILID", properties.getTechnicianEmail());
                    contact.updateRow(row);
                    DataAccess.update(contact);
                } else {
                    addMailAddress(changes, userId, properties.getTechnicianEmail());
                }
            }
            if (changeAccess) {
                Object accountId = details.getFirstValue("AaaAccount", "ACCOUNT_ID");
                if (properties.getDelegatedRoles() != null) {
                    DataAccess.delete(equal("AaaAuthorizedRole", "ACCOUNT_ID", accountId));
                    Row role = new Row("AaaAuthorizedRole");
                    role.set("ACCOUNT_ID", accountId);
                    role.set("ROLE_ID", getRoleId(getAaaRole(properties)));
                    changes.addRow(role);
                    DataAccess.delete(equal("ADSTechnicianDelegatedRoles", "USER_ID", userId));
                    ELAStaticResourceHandler.includeDelegatedRolesMapping(changes, userId, properties.getDelegatedRoles());
                }
                DataObject views = DataAccess.get("ELATechnicianViewConfig", equal("ELATechnicianViewConfig", "USER_ID", userId)
                        .and(equal("ELATechnicianViewConfig", "VIEW_NAME", DEFAULT_VIEW)));
                Iterator rows = views.getRows("ELATechnicianViewConfig");
                while (rows.hasNext()) {
                    DataAccess.delete(equal("ELAViewGroupMapping", "VIEW_ID", ((Row) rows.next()).get("VIEW_ID")));
                }
                DataAccess.delete(equal("ELATechnicianViewConfig", "USER_ID", userId).and(equal("ELATechnicianViewConfig", "VIEW_NAME", DEFAULT_VIEW)));
                addView(changes, userId, properties.getGroupIDList());
                TechnicianUtil.inValidateAllActiveSessions(userId);
            }
            if (!changes.isEmpty()) {
                DataAccess.add(changes);
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to update technician " + userId, e);
            return false;
        }
    }

    /**
     * Sets the signed-in user's language.
     */
    public static void updateLanguageDetails(String localeID, HttpServletRequest request) {
        try {
            if (localeID != null) {
                DataObject dataObj = DataAccess.get("EventlogLocaleDetails", equal("EventlogLocaleDetails", "LOCALE_ID", localeID));
                if (!dataObj.isEmpty()) {
                    Row row = dataObj.getFirstRow("EventlogLocaleDetails");
                    ElaconfigAction.updateI18Ndetails((Long) row.get("LOCALE_ID"), row.get("LOCALE_LANGUAGE").toString(), row.get("LOCALE_COUNTRY").toString(), request);
                    Credential credential = AuthUtil.getUserCredential();
                    I18NUtil.setUserLocale(credential.getUserId(), (Long) row.get("LOCALE_ID"));
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to set the language " + localeID, e);
        }
    }

    /**
     * Uses the date format when it is a valid one.
     */
    public static void updateDateTimeFormat(String format) throws JSONException {
        JSONObject result = DateFormatUtil.isValidDate(format);
        if (result.getInt("STATUS_CODE") == 1) {
            return;
        }
        DateFormatUtil.selectDateFormats(format, format);
    }

    /**
     * Adds the discovered users of the domain found in these organizational units (their
     * distinguished name ends with the unit's); true when every one was added.
     */
    public static boolean addOUusers(Long domainId, JSONArray ouDNs, TechnicianProperties properties) throws DataAccessException, JSONException {
        boolean status = true;
        DataObject users = DataAccess.get("ELADomainUserDetails", equal("ELADomainUserDetails", "DOMAIN_ID", domainId));
        for (int index = 0; index < ouDNs.length(); index++) {
            String ouSuffix = ("," + ouDNs.getString(index)).toLowerCase(Locale.ENGLISH);
            Iterator rows = users.getRows("ELADomainUserDetails");
            while (rows.hasNext()) {
                Row user = (Row) rows.next();
                String dn = (String) user.get("DISTINGUISHEDNAME");
                if (dn != null && dn.toLowerCase(Locale.ENGLISH).endsWith(ouSuffix)
                        && !TechnicianUtil.isTechnicianExists((String) user.get("NAME"), properties.getDomainName())) {
                    properties.setTechnicianName((String) user.get("NAME"));
                    properties.setTechnicianEmail((String) user.get("EMAIL_ID"));
                    status &= addNewTechnician(properties);
                }
            }
        }
        return status;
    }

    /**
     * Group members are read from the directory at import time, which needs the Windows
     * directory access this server lacks; refused with 7428.
     */
    public static boolean addGroupUsers(Long domainId, JSONArray groupDNs, TechnicianProperties properties) throws BaseStatusCode {
        LOGGER.log(Level.WARNING, "Import of the members of groups {0} of domain {1} needs directory access", new Object[] {groupDNs, domainId});
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * A scheduled import reads the directory, which needs the Windows directory access this
     * server lacks; refused with 7428.
     */
    public static void configureScheduledDiscovery(JSONObject request) throws BaseStatusCode {
        LOGGER.log(Level.WARNING, "Scheduled technician import needs directory access : {0}", request);
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    /**
     * Enables or disables the technicians, never the requester or the built-in admin.
     */
    public static boolean updateStatus(Long[] userIds, boolean enable, Long requestedBy) {
        try {
            for (Long userId : userIds) {
                if (userId.equals(requestedBy) || userId.equals(TechnicianUtil.getDefaultAdminUserID())) {
                    continue;
                }
                DataObject status = DataAccess.get("AaaUserStatus", equal("AaaUserStatus", "USER_ID", userId));
                Row row = status.getFirstRow("AaaUserStatus");
                if (row != null) {
                    row.set("STATUS", enable ? "ACTIVE" : "DISABLED");
                    status.updateRow(row);
                    DataAccess.update(status);
                }
                if (!enable) {
                    TechnicianUtil.inValidateAllActiveSessions(userId);
                }
            }
            return true;
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to change the status of technicians", e);
            return false;
        }
    }

    /**
     * Deletes the technicians, never the requester or the built-in admin.
     */
    public static boolean delete(Long[] userIds, Long requestedBy) {
        try {
            for (Long userId : userIds) {
                if (userId.equals(requestedBy) || userId.equals(TechnicianUtil.getDefaultAdminUserID())) {
                    continue;
                }
                DataObject details = TechnicianUtil.getTechinicianDetailsDO(userId);
                if (details.isEmpty()) {
                    continue;
                }
                TechnicianUtil.inValidateAllActiveSessions(userId);
                Object accountId = details.getFirstValue("AaaAccount", "ACCOUNT_ID");
                DataObject views = DataAccess.get("ELATechnicianViewConfig", equal("ELATechnicianViewConfig", "USER_ID", userId));
                Iterator rows = views.getRows("ELATechnicianViewConfig");
                while (rows.hasNext()) {
                    DataAccess.delete(equal("ELAViewGroupMapping", "VIEW_ID", ((Row) rows.next()).get("VIEW_ID")));
                }
                DataAccess.delete(equal("ELATechnicianViewConfig", "USER_ID", userId));
                DataAccess.delete(equal("ADSTechnicianDelegatedRoles", "USER_ID", userId));
                if (accountId != null) {
                    DataAccess.delete(equal("AaaAuthorizedRole", "ACCOUNT_ID", accountId));
                    Iterator passwords = DataAccess.get("AaaAccPassword", equal("AaaAccPassword", "ACCOUNT_ID", accountId)).getRows("AaaAccPassword");
                    while (passwords.hasNext()) {
                        Object passwordId = ((Row) passwords.next()).get("PASSWORD_ID");
                        DataAccess.delete(equal("AaaAccPassword", "PASSWORD_ID", passwordId));
                        DataAccess.delete(equal("AaaPassword", "PASSWORD_ID", passwordId));
                    }
                    DataAccess.delete(equal("AaaAccountStatus", "ACCOUNT_ID", accountId));
                    DataAccess.delete(equal("AaaAccount", "ACCOUNT_ID", accountId));
                }
                Iterator contacts = DataAccess.get("AaaUserContactInfo", equal("AaaUserContactInfo", "USER_ID", userId)).getRows("AaaUserContactInfo");
                while (contacts.hasNext()) {
                    Object contactId = ((Row) contacts.next()).get("CONTACTINFO_ID");
                    DataAccess.delete(equal("AaaUserContactInfo", "CONTACTINFO_ID", contactId));
                    DataAccess.delete(equal("AaaContactInfo", "CONTACTINFO_ID", contactId));
                }
                DataAccess.delete(equal("AaaLogin", "USER_ID", userId));
                DataAccess.delete(equal("AaaUserStatus", "USER_ID", userId));
                DataAccess.delete(equal("AaaUser", "USER_ID", userId));
                LOGGER.log(Level.INFO, "Technician {0} deleted", userId);
            }
            return true;
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to delete technicians", e);
            return false;
        }
    }
}
