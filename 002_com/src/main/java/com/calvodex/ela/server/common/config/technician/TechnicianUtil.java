package com.calvodex.ela.server.common.config.technician;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the technicians (the product's users) from the account tables: AaaLogin (login name and
 * domain), AaaUser, AaaUserStatus, AaaAccount, AaaAuthorizedRole and AaaRole (Administrator,
 * Operator, Guest), and the mail address in AaaUserContactInfo and AaaContactInfo.
 */
public class TechnicianUtil {

    private static final Logger LOGGER = Logger.getLogger(TechnicianUtil.class.getName());

    static final String LOCAL_DOMAIN = "EventLog Authentication";
    static final String SERVICE_NAME = "System";
    private static final String DEFAULT_ADMIN = "admin";
    private static final String GLOBAL_SETTINGS_TABLE = "EmberClientCustomSettings";

    /**
     * Users whose sessions were ended, and when; sessions made before that time are not valid.
     */
    private static final Map<Long, Long> SESSIONS_INVALIDATED_AT = new ConcurrentHashMap<Long, Long>();

    private static Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }

    private static Row getLoginRow(Long userId) throws DataAccessException {
        return userId == null ? null : DataAccess.get("AaaLogin", equal("AaaLogin", "USER_ID", userId)).getFirstRow("AaaLogin");
    }

    /**
     * The user of the built-in "admin" login.
     */
    public static Long getDefaultAdminUserID() {
        try {
            return AuthUtil.getUserId(DEFAULT_ADMIN, LOCAL_DOMAIN);
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the admin user", e);
            return null;
        }
    }

    /**
     * The first administrator (lowest user id holding the Administrator role), whose mail address
     * the product's own notices go to; the built-in admin when none is found.
     */
    public static Long getMickeyAdminID() {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("AaaLogin"));
            query.addJoin(new Join("AaaLogin", "AaaAccount", new String[] {"LOGIN_ID"}, new String[] {"LOGIN_ID"}, Join.INNER_JOIN));
            query.addJoin(new Join("AaaAccount", "AaaAuthorizedRole", new String[] {"ACCOUNT_ID"}, new String[] {"ACCOUNT_ID"}, Join.INNER_JOIN));
            query.addJoin(new Join("AaaAuthorizedRole", "AaaRole", new String[] {"ROLE_ID"}, new String[] {"ROLE_ID"}, Join.INNER_JOIN));
            query.addSelectColumn(Column.getColumn("AaaLogin", "*"));
            query.setCriteria(equal("AaaRole", "NAME", DelegationRoleContainer.UserRole.ADMIN.getRoleString()));
            query.addSortColumn(new SortColumn("AaaLogin", "USER_ID", true));
            DataObject dataObject = DataAccess.get(query);
            if (!dataObject.isEmpty()) {
                return (Long) dataObject.getFirstValue("AaaLogin", "USER_ID");
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the administrators", e);
        }
        return getDefaultAdminUserID();
    }

    public static String getUserName(Long userId) {
        try {
            Row login = getLoginRow(userId);
            return login == null ? null : (String) login.get("NAME");
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the user " + userId, e);
            return null;
        }
    }

    /**
     * The account rows of the user: AaaLogin, AaaUser, AaaUserStatus, AaaAccount, AaaAuthorizedRole,
     * AaaRole and, when present, AaaUserContactInfo and AaaContactInfo. Empty for an unknown user.
     */
    public static DataObject getTechinicianDetailsDO(Long userId) throws DataAccessException {
        DataObject details = new WritableDataObject();
        Row login = getLoginRow(userId);
        if (login == null) {
            return details;
        }
        details.merge(AuthDBUtil.getAccountDO((String) login.get("NAME"), SERVICE_NAME, (String) login.get("DOMAINNAME")));
        Object accountId = details.containsTable("AaaAccount") ? details.getFirstValue("AaaAccount", "ACCOUNT_ID") : null;
        if (accountId != null) {
            DataObject granted = DataAccess.get("AaaAuthorizedRole", equal("AaaAuthorizedRole", "ACCOUNT_ID", accountId));
            details.merge(granted);
            Iterator rows = granted.getRows("AaaAuthorizedRole");
            while (rows.hasNext()) {
                details.merge(DataAccess.get("AaaRole", equal("AaaRole", "ROLE_ID", ((Row) rows.next()).get("ROLE_ID"))));
            }
        }
        DataObject contact = DataAccess.get("AaaUserContactInfo", equal("AaaUserContactInfo", "USER_ID", userId));
        Row contactRow = contact.getFirstRow("AaaUserContactInfo");
        if (contactRow != null) {
            details.merge(contact);
            details.merge(DataAccess.get("AaaContactInfo", equal("AaaContactInfo", "CONTACTINFO_ID", contactRow.get("CONTACTINFO_ID"))));
        }
        return details;
    }

    /**
     * The user's role, or null for an unknown user. A user holding several roles gets the widest.
     */
    public static DelegationRoleContainer.UserRole getUserRole(Long userId) {
        try {
            DataObject details = getTechinicianDetailsDO(userId);
            if (!details.containsTable("AaaRole")) {
                return null;
            }
            DelegationRoleContainer.UserRole widest = null;
            Iterator roles = details.getRows("AaaRole");
            while (roles.hasNext()) {
                DelegationRoleContainer.UserRole role = DelegationRoleContainer.UserRole.getRole((String) ((Row) roles.next()).get("NAME"));
                if (widest == null || role.getRoleID() < widest.getRoleID()) {
                    widest = role;
                }
            }
            return widest;
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the role of user " + userId, e);
            return null;
        }
    }

    /**
     * "Administrator", "Operator" or "Guest"; null for an unknown user.
     */
    public static String getUserType(Long userId) {
        DelegationRoleContainer.UserRole role = getUserRole(userId);
        return role == null ? null : role.getRoleString();
    }

    public static boolean isAdministrator(Long userId) {
        return getUserRole(userId) == DelegationRoleContainer.UserRole.ADMIN;
    }

    public static JSONObject getTechinicianDetailsJSON(Long userId) {
        JSONObject technician = new JSONObject();
        try {
            DataObject details = getTechinicianDetailsDO(userId);
            if (details.isEmpty()) {
                return technician;
            }
            Row login = details.getFirstRow("AaaLogin");
            technician.put("TECHNICIAN_ID", userId);
            technician.put("TECHNICIAN_NAME", login.get("NAME"));
            technician.put("TECHNICIAN_DOMAIN", login.get("DOMAINNAME"));
            technician.put("IS_LOCAL_TECHNICIAN", LOCAL_DOMAIN.equals(login.get("DOMAINNAME")));
            technician.put("USER_TYPE", getUserType(userId));
            if (details.containsTable("AaaUserStatus")) {
                technician.put("STATUS", details.getFirstValue("AaaUserStatus", "STATUS"));
            }
            if (details.containsTable("AaaContactInfo")) {
                technician.put("TECHNICIAN_EMAIL", details.getFirstValue("AaaContactInfo", "EMAILID"));
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read the details of user " + userId, e);
        }
        return technician;
    }

    /**
     * The details with the session's locale (LOCALE, LOCALE_ID) and the user's date format
     * (DATEFORMAT_VALUE, from the system property dateFormat).
     */
    public static JSONObject getTechinicianDetailsJSONLocaleAndTime(Long userId, Locale locale, String localeId) {
        JSONObject technician = getTechinicianDetailsJSON(userId);
        try {
            technician.put("LOCALE", locale == null ? Locale.getDefault().toString() : locale.toString());
            technician.put("LOCALE_ID", localeId);
            technician.put("DATEFORMAT_VALUE", System.getProperty("dateFormat"));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to add the locale of user " + userId, e);
        }
        return technician;
    }

    /**
     * Completes what the properties lack: the login name and domain of a known user id, or the
     * user id of a login name (in the given domain, else the local one).
     */
    public static void loadTechnicianNamingInfo(TechnicianProperties properties) throws DataAccessException {
        if (properties.getUserID() != null) {
            Row login = getLoginRow(properties.getUserID());
            if (login == null) {
                properties.setUserID(null);
                return;
            }
            properties.setTechnicianName((String) login.get("NAME"));
            properties.setDomainName((String) login.get("DOMAINNAME"));
        } else if (properties.getTechnicianName() != null) {
            String domain = properties.getDomainName() == null ? LOCAL_DOMAIN : properties.getDomainName();
            properties.setUserID(AuthUtil.getUserId(properties.getTechnicianName(), domain));
            properties.setDomainName(domain);
        }
    }

    public static boolean isTechnicianExists(String name, String domain) throws DataAccessException {
        return AuthUtil.getUserId(name, domain == null ? LOCAL_DOMAIN : domain) != null;
    }

    /**
     * NAME and EMAIL_ID of the discovered users of the domain with these object GUIDs.
     */
    public static JSONArray getDiscoveredUserDetails(Long domainId, String[] guids) throws DataAccessException {
        JSONArray users = new JSONArray();
        DataObject discovered = DataAccess.get("ELADomainUserDetails",
                equal("ELADomainUserDetails", "DOMAIN_ID", domainId).and(new Criteria(Column.getColumn("ELADomainUserDetails", "OBJECT_GUID"), guids, QueryConstants.IN)));
        Iterator rows = discovered.getRows("ELADomainUserDetails");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            JSONObject user = new JSONObject();
            user.put("NAME", row.get("NAME"));
            user.put("EMAIL_ID", row.get("EMAIL_ID"));
            users.put(user);
        }
        return users;
    }

    /**
     * The users imported by the schedule of this history row, their AaaUserStatus set to DISABLED
     * but not stored: users still found by the import are enabled again with enablePresentUserDO
     * before the object is stored, so only users gone from the directory stay disabled.
     */
    public static DataObject getDisabledDomainUsersDO(Row historyInfo) {
        DataObject users = new WritableDataObject();
        try {
            DataObject imported = DataAccess.get("ELAUserScheduleImportHistory",
                    equal("ELAUserScheduleImportHistory", "SCHEDULE_HISTORY_ID", historyInfo.get("SCHEDULE_HISTORY_ID")));
            Iterator rows = imported.getRows("ELAUserScheduleImportHistory");
            while (rows.hasNext()) {
                Object userId = ((Row) rows.next()).get("USER_ID");
                users.merge(DataAccess.get("AaaLogin", equal("AaaLogin", "USER_ID", userId)));
                DataObject status = DataAccess.get("AaaUserStatus", equal("AaaUserStatus", "USER_ID", userId));
                users.merge(status);
            }
            Iterator statuses = users.getRows("AaaUserStatus");
            while (statuses.hasNext()) {
                Row status = (Row) statuses.next();
                status.set("STATUS", "DISABLED");
                users.updateRow(status);
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the imported users", e);
        }
        return users;
    }

    public static DataObject enablePresentUserDO(String name, DataObject users) throws DataAccessException {
        Iterator logins = users.getRows("AaaLogin");
        while (logins.hasNext()) {
            Row login = (Row) logins.next();
            if (name.equalsIgnoreCase((String) login.get("NAME"))) {
                Iterator statuses = users.getRows("AaaUserStatus");
                while (statuses.hasNext()) {
                    Row status = (Row) statuses.next();
                    if (login.get("USER_ID").equals(status.get("USER_ID"))) {
                        status.set("STATUS", "ACTIVE");
                        users.updateRow(status);
                    }
                }
            }
        }
        return users;
    }

    /**
     * Ends the user's sessions: any session made before now is refused from here on.
     */
    public static void inValidateAllActiveSessions(Long userId) {
        SESSIONS_INVALIDATED_AT.put(userId, System.currentTimeMillis());
        LOGGER.log(Level.INFO, "Sessions of user {0} invalidated", userId);
    }

    /**
     * True for a session of the user made before its sessions were ended.
     */
    public static boolean isSessionInvalidated(Long userId, long sessionCreatedAt) {
        Long endedAt = SESSIONS_INVALIDATED_AT.get(userId);
        return endedAt != null && sessionCreatedAt <= endedAt;
    }

    /**
     * True while the built-in admin still has the default password.
     */
    public static boolean doesAdminHaveDefPassword() {
        try {
            DataObject account = AuthDBUtil.getAccountDO(DEFAULT_ADMIN, SERVICE_NAME, LOCAL_DOMAIN);
            if (!account.containsTable("AaaPassword")) {
                return false;
            }
            Row password = account.getFirstRow("AaaPassword");
            return password.get("PASSWORD").equals(AuthUtil.getEncryptedPassword(DEFAULT_ADMIN, (String) password.get("SALT"), (String) password.get("ALGORITHM")));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to check the admin password", e);
            return false;
        }
    }

    public static int getNumberOfUsers() {
        try {
            return DataAccess.get("AaaLogin", (Criteria) null).size("AaaLogin");
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to count the users", e);
            return 0;
        }
    }

    /**
     * Whether the technician may see the managed server whose ID block starts at startId: all
     * for administrators and for an unrestricted view (UserResourceView "1=1"), else when one of
     * the view's resources lies in the block.
     */
    public static boolean isTechnicianPermittedForCollector(Long userId, long startId) {
        if (isAdministrator(userId)) {
            return true;
        }
        try {
            DataObject view = DataAccess.get("UserResourceView", equal("UserResourceView", "USER_ID", userId));
            String resource = (String) view.getFirstValue("UserResourceView", "VIEW_RESOURCE");
            if (resource == null || "1=1".equals(resource)) {
                return resource != null;
            }
            for (String id : resource.split(",")) {
                long resourceId = Long.parseLong(id.trim());
                if (resourceId >= startId && resourceId < startId + 1000000000L) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read the view of user " + userId, e);
        }
        return false;
    }

    /**
     * The client settings saved for the login, an empty object when none are saved.
     */
    public static JSONObject getCachedGlobalData(Long loginId) throws DataAccessException {
        DataObject saved = DataAccess.get(GLOBAL_SETTINGS_TABLE, equal(GLOBAL_SETTINGS_TABLE, "LOGIN_ID", loginId));
        String settings = saved.isEmpty() ? null : (String) saved.getFirstValue(GLOBAL_SETTINGS_TABLE, "SETTINGS");
        return settings == null ? new JSONObject() : new JSONObject(settings);
    }

    public static void commitGlobalData(JSONObject settings, Long loginId) throws DataAccessException {
        DataObject saved = DataAccess.get(GLOBAL_SETTINGS_TABLE, equal(GLOBAL_SETTINGS_TABLE, "LOGIN_ID", loginId));
        if (saved.isEmpty()) {
            Row row = new Row(GLOBAL_SETTINGS_TABLE);
            row.set("LOGIN_ID", loginId);
            row.set("SETTINGS", settings.toString());
            DataObject added = new WritableDataObject();
            added.addRow(row);
            DataAccess.add(added);
        } else {
            Row row = saved.getFirstRow(GLOBAL_SETTINGS_TABLE);
            row.set("SETTINGS", settings.toString());
            saved.updateRow(row);
            DataAccess.update(saved);
        }
    }
}
