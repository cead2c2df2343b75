/*
 * Static helpers shared by the login authenticators and the settings code. isValidAccount checks a
 * fetched account DataObject table by table and then status by status. Every failure carries one
 * generic invalid-login message, so callers cannot tell the causes apart. The AD and RADIUS
 * switches are kept as "true" or "false" strings in system configuration. The RADIUS add, update
 * and delete methods flip the RADIUS switch after changing the AAARadiusConfig table, and the
 * remaining methods read or write request and session attributes for the keep-me-signed-in and
 * two-factor steps.
 */
package com.calvodex.ela.server.common.authentication;

import com.adventnet.authentication.PAMException;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.authentication.ADSAuthInterface;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.elasticsearch.common.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationUtil {

    private static final Logger LOGGER = Logger.getLogger(AuthenticationUtil.class.getName());

    private static final String AD_LOGIN_ENABLED = "ActiveDirectoryEnabled";

    private static final String RADIUS_LOGIN_ENABLED = "RadiusServerConfigured";

    public static final String RADIUS_AUTHENTICATION = "Radius Authentication";

    public static final String USERNAME_KEY ="USERNAME";

    public static final String PASSWORD_KEY = "PASSWORD";

    /**
     * Returns true or throws; it never returns false. Missing tables or a DataAccessException give
     * a PAMException. A disabled user, a deactivated or locked account, or an unsupported hash
     * algorithm give a plain LoginException. All of them carry the same localized invalid-login
     * text, and the overload taking a request relies on this split.
     */
    public static boolean isValidAccount(DataObject accountDO, Locale locale) throws LoginException {
        Row userStatusRow = null;
        Row accountStatusRow = null;
        ProductBundle bundle = ProductBundle.getInstance();

        try {
            if (accountDO == null) {
                 LOGGER.log(Level.INFO, "Dataobject fetched is null");
                throw new PAMException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            }
            if (!accountDO.containsTable("AaaAccount")) {
                 LOGGER.log(Level.INFO, "No such account is found");
                throw new PAMException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            } else if (!accountDO.containsTable("AaaPassword")) {
                 LOGGER.log(Level.INFO, "No password is found for the user");
                throw new PAMException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            } else if (!accountDO.containsTable("AaaUserStatus")) {
                 LOGGER.log(Level.INFO, "No such user has been configured");
                throw new PAMException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            } else if (!accountDO.containsTable("AaaAccountStatus")) {
                 LOGGER.log(Level.INFO, "No such account has been configured");
                throw new PAMException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            }
            userStatusRow = accountDO.getFirstRow("AaaUserStatus");
            String userStatus = (String) userStatusRow.get("STATUS");
            // Status values are matched exactly and case-sensitively, so any other user or account
            // status, including null, passes.
            if ("DISABLED".equals(userStatus)) {
                 LOGGER.log(Level.INFO, "This user is disabled in ELA");
                throw new LoginException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            }
            accountStatusRow = accountDO.getFirstRow("AaaAccountStatus");
            String accountStatus = (String) accountStatusRow.get("STATUS");
            if ("DEACTIVATED".equals(accountStatus)) {
                 LOGGER.log(Level.INFO, "This user account is deactivated in ELA");
                throw new LoginException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            } else if ("LOCKED".equals(accountStatus)) {
                 LOGGER.log(Level.INFO, "This user has been locked out of EventLog Analyzer. Please try after some time.");
                throw new LoginException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            }
            Row passwordRow = accountDO.getFirstRow("AaaPassword");
            String algorithm = (String) passwordRow.get("ALGORITHM");
            // Only the exact strings MD5 and bcrypt pass, so md5 in lower case is rejected;
            // productAuthenticate later hands this same value to AuthUtil.getEncryptedPassword.
            if (algorithm == null || (!algorithm.equals("MD5") && !algorithm.equals("bcrypt"))) {
                 LOGGER.log(Level.INFO, "Unknown algorithm only MD5 and bcrypt is supported");
                throw new LoginException(bundle.getString(locale,"ads.login.common.error.invalid_login"));
            }
        } catch (DataAccessException dae) {
             LOGGER.log(Level.INFO, "DataAccessException while fetching DataObject");
            throw new PAMException(bundle.getString(locale,"ads.login.common.error.invalid_login"), dae);
        }
        return true;
    }

    /**
     * Always marks the request with INITIAL_LOAD_TOKEN. Only when the session attribute
     * fromKeepMeSignedIn reads "true" does it load the saved login cookie and set
     * AUTHENTICATE_BYEPASS; otherwise it returns null. getSession() creates a session if none
     * exists.
     */
    public static JSONObject getCredentialCookie(HttpServletRequest request) {

        JSONObject loginCookie = null;

        request.setAttribute("INITIAL_LOAD_TOKEN", "Initialized");

        if (request.getSession().getAttribute("fromKeepMeSignedIn") != null && request.getSession().getAttribute("fromKeepMeSignedIn").toString().equals("true")) {
            loginCookie = LoginCrdCacheHandler.getLoginCookieFromRequest(request);
            request.setAttribute("AUTHENTICATE_BYEPASS", true);
        }
        return loginCookie;
    }

    public static void checkAndHandleKeepMeSignedIn(HttpServletRequest request, boolean result) {

        if(result) {
            LoginCrdCacheHandler.addKeepMeSignedIn(request);
        } else {
            LoginCrdCacheHandler.removeKeepMeSignedIn(request);
        }
    }

    /**
     * Resolves the request's locale and delegates. A PAMException from a missing table or a data
     * access failure is rethrown unchanged. Any other LoginException, such as a locked account,
     * also copies its message to the ERROR_MSG request attribute. The PAMException catch must come
     * first for that split to hold.
     */
    public static boolean isValidAccount(DataObject accountDO, HttpServletRequest request) throws LoginException {
        try {
            Locale locale = ResourceBundleMgr.getInstance().getLocale(request);
            return isValidAccount(accountDO, locale);
        } catch (PAMException e) {
            throw e;
        } catch (LoginException e) {
            request.setAttribute("ERROR_MSG", e.getMessage());
            throw e;
        }
    }

    public static boolean isADAuthEnabled() {

        Object enableStatus = CommonUtil.getSysConfiguration(AD_LOGIN_ENABLED);

        // Boolean.valueOf on the stored value's text ignores case, so TRUE counts as enabled,
        // while a missing entry or any other text yields false.
        return enableStatus != null ? Boolean.valueOf(enableStatus.toString()) : false;
    }

    public static boolean isRadiusEnabled() {

        Object enableStatus  = CommonUtil.getSysConfiguration(RADIUS_LOGIN_ENABLED);

        return enableStatus != null ? Boolean.valueOf(enableStatus.toString()) : false;
    }

    private static void changeADConfig(String state) {
        CommonUtil.updateSysConfiguration(AD_LOGIN_ENABLED, state, true);
    }

    private static void changeRadiusConfig(String state) {
        CommonUtil.updateSysConfiguration(RADIUS_LOGIN_ENABLED, state, true);
    }

    public static void enableADAuth() {
        changeADConfig("true");
    }

    /**
     * True when at least one AaaLogin row has a DOMAINNAME other than the fixed local
     * authentication domain, meaning a login from another domain exists.
     */
    public static boolean isADuserImported() {

        Criteria criteria = new Criteria(Column.getColumn("AaaLogin", "DOMAINNAME"), "EventLog Authentication", QueryConstants.NOT_EQUAL);

        return DBUtil.getCountLong("AaaLogin", criteria) > 0;
    }

    public static void disableADAuth() {
        changeADConfig("false");
    }

    public static void enableRadiusAuth() {
        changeRadiusConfig("true");
    }

    public static void disableRadiusAuth() {
        changeRadiusConfig("false");
    }

    /**
     * Reads the whole AAARadiusConfig table and reports only its first row, returning null when
     * the table is empty. The stored SERVER_SECRET is not copied into the result.
     */
    public static JSONObject getRadiusServerConfiguration() throws JSONException, DataAccessException {

        JSONObject radiusDetails=null;
        String server_name;
        Integer server_port, retries;
        String server_protocol;

        final DataObject dataObject = PersistenceDBUtil.getPersistence().get("AAARadiusConfig",(Criteria)null);

        if(!dataObject.isEmpty()) {

            Row row = dataObject.getFirstRow("AAARadiusConfig");

            if(row != null) {

                radiusDetails = new JSONObject();
                server_name = (String) row.get("SERVER_NAME");
                server_port = (Integer) row.get("SERVER_PORT");
                server_protocol = (String) row.get("SERVER_PROTOCOL");
                retries = (Integer) row.get("RETRIES");

                radiusDetails.put("SERVER_NAME", server_name);
                radiusDetails.put("SERVER_PORT", server_port);
                radiusDetails.put("SERVER_PROTOCOL", server_protocol);
                radiusDetails.put("RETRIES", retries);
            }
        }
        return radiusDetails;
    }

    /**
     * Keeps at most one configuration row: an empty table gets a new row, otherwise the first row
     * is overwritten. Either path commits an ADDED or UPDATED audit entry and then turns the
     * RADIUS switch on, and the method returns true whenever it does not throw.
     */
    public static boolean addOrUpdateRadiusConfig(JSONObject radiusDetails) throws DataAccessException, BaseStatusCode {

        Row row;

        ResourceBundle bundle = ProductBundle.getInstance().getBundle();

        final DataObject dataObject =  PersistenceDBUtil.getPersistence().get("AAARadiusConfig",(Criteria)null);

        try {
            if(dataObject.isEmpty()) {

                row = new Row("AAARadiusConfig");
                // Runs before anything is persisted. A missing or non-numeric SERVER_PORT or
                // RETRIES throws a JSONException here, so no row, audit entry or switch change is
                // written, and the catch below turns it into INVALID_PARAMETERS.
                setRadiusRowValues(row, radiusDetails);
                dataObject.addRow(row);
                PersistenceDBUtil.getPersistence().add(dataObject);
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.LOGONSETTINGS, AuditEntry.ActionType.ADDED), bundle.getString("settings.admin.tech.radiusConfig")).commitEntry();
            } else {

                row = dataObject.getFirstRow("AAARadiusConfig");
                setRadiusRowValues(row, radiusDetails);

                dataObject.updateRow(row);
                PersistenceDBUtil.getPersistence().update(dataObject);
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.LOGONSETTINGS, AuditEntry.ActionType.UPDATED), bundle.getString("settings.admin.tech.radiusConfig")).commitEntry();
            }

            enableRadiusAuth();
            return true;
        } catch (JSONException ex) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Fails with INVALID_PARAMETERS when nothing is configured. Otherwise it deletes the first row
     * and then turns the RADIUS switch off; unlike add and update, it writes no audit entry.
     */
    public static boolean deleteRadiusConfig() throws DataAccessException, BaseStatusCode {

        final DataObject dobj = PersistenceDBUtil.getPersistence().get("AAARadiusConfig",(Criteria)null);

        if(dobj.isEmpty()) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }

        PersistenceDBUtil.getPersistence().delete(dobj.getFirstRow("AAARadiusConfig"));

        disableRadiusAuth();

        return true;
    }

    /**
     * The string fields fall back to null when absent. SERVER_PORT and RETRIES are required:
     * getInt throws a JSONException if either is missing or not numeric. org.json's getInt also
     * accepts numeric strings, so {"SERVER_PORT":"1812"} stores 1812.
     */
    public static void setRadiusRowValues(Row row, JSONObject radiusDetails) throws JSONException {

        row.set("SERVER_NAME", radiusDetails.optString("SERVER_NAME", null));
        row.set("SERVER_PORT", radiusDetails.getInt("SERVER_PORT"));
        row.set("SERVER_PROTOCOL", radiusDetails.optString("SERVER_PROTOCOL", null));
        row.set("SERVER_SECRET", radiusDetails.optString("SERVER_SECRET", null));
        row.set("RETRIES", radiusDetails.getInt("RETRIES"));
    }

    /**
     * Bundles both switches, the current RADIUS row and whether any non-local login exists. When
     * no RADIUS row exists, the null config passed to org.json's put leaves
     * RADIUS_SERVER_CONFIGURATION out of the result.
     */
    public static JSONObject getExternalAuthDetails() throws JSONException, DataAccessException {
        JSONObject externAuthDetails = new JSONObject();

        externAuthDetails.put("AD_LOGIN_ENABLED", isADAuthEnabled());
        externAuthDetails.put("RADIUS_LOGIN_ENABLED", isRadiusEnabled());
        externAuthDetails.put("RADIUS_SERVER_CONFIGURATION", getRadiusServerConfiguration());
        externAuthDetails.put("AD_USER_CONFIGURED", isADuserImported());

        return externAuthDetails;
    }

    /**
     * Clears the five session attributes of a pending two-factor login, so a later attempt starts
     * without them.
     */
    public static void removeTFASessionAttributes(HttpSession session){
        session.removeAttribute("MULTI_FACTOR_AUTH");
        session.removeAttribute("MULTI_FACTOR_LOGIN_NAME");
        session.removeAttribute("MULTI_FACTOR_DOMAIN_NAME");
        session.removeAttribute("TFA_LOGIN_NAME");
        session.removeAttribute("TFA_DOMAIN_NAME");
    }

    /**
     * Checks the user against authInterface only when both names are given and the session has not
     * already recorded a true IS_VALID_USER. A success is cached in the session, so later calls
     * skip the lookup. A failure throws with a message key and leaves the session untouched.
     */
    public static void isValidUser(ADSAuthInterface authInterface, String loginName, String domainName, HttpSession session) throws LoginException {
        if(loginName != null && domainName != null && ((session.getAttribute("IS_VALID_USER") == null) || !(boolean)session.getAttribute("IS_VALID_USER"))) {
            boolean isValidUser = authInterface.isValidUser(loginName, ADSAuthenticatorUtil.getAAAMappingDomainName(domainName));
            if (!isValidUser) {
                throw new LoginException("ads.login.invalid_user_exception");
            }
            session.setAttribute("IS_VALID_USER", true);
        }
    }

    /**
     * clientTimeZoneID is stored only when present and non-empty, so an earlier value survives a
     * request without it. domainName is always overwritten; under the servlet API a missing
     * parameter sets null, which removes the attribute.
     */
    public static void setCommonSessionAttributes(HttpServletRequest request) {
        HttpSession session = request.getSession();

        String timeZoneOffset = request.getParameter("clientTimeZoneID");
        LOGGER.log(Level.INFO, "clientTimeZoneID:" + timeZoneOffset);

        if (!Strings.isNullOrEmpty(timeZoneOffset)) {
            session.setAttribute("clientTimeZoneID", timeZoneOffset);
        }

        session.setAttribute("domainName", request.getParameter("domainName"));
    }

    /**
     * True unless the request is an admin-server request in a distributed setup, and never in demo
     * mode. For example, a distributed setup with isAdminServerRequest set to "TRUE" gives false,
     * while a standalone setup outside demo mode gives true.
     */
    public static boolean isTFASkippable(HttpSession session){
        return (!ServerDetailsBean.getInstance().isDistributedSetup() || !"true".equalsIgnoreCase((String) session.getAttribute("isAdminServerRequest"))) && !CommonUtil.isDemo();
    }
}
