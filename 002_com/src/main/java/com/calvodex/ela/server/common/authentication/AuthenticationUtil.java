/*
 * Helpers for the login flow and for external authentication settings. isValidAccount checks an
 * account data object for its required tables and statuses and accepts only MD5 or bcrypt
 * passwords, turning each failure into a localized LoginException; the request overload also
 * stores the message for display. Active Directory and RADIUS switches are system configuration
 * flags. The RADIUS server settings sit in an AAARadiusConfig row, and adding, updating or
 * deleting it also turns the RADIUS flag on or off. The remaining methods read and write session
 * and request attributes for keep-me-signed-in, user validation and two-factor checks.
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

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationUtil {

    private static final Logger LOGGER = Logger.getLogger(AuthenticationUtil.class.getName());
    private static final String AD_LOGIN_ENABLED = "ActiveDirectoryEnabled";
    private static final String RADIUS_LOGIN_ENABLED = "RadiusServerConfigured";

    public static final String RADIUS_AUTHENTICATION = "Radius Authentication";

    public static final String USERNAME_KEY = "USERNAME";
    public static final String PASSWORD_KEY = "PASSWORD";

    /**
     * Checks run in a fixed order and the first failure wins. A null data object or any missing
     * table gives PAMException. After that, a DISABLED user, a DEACTIVATED or LOCKED account, or
     * an unaccepted algorithm gives a plain LoginException. Only the first row of each status
     * table is read.
     */
    public static boolean isValidAccount(DataObject accountDO, Locale locale) throws LoginException {
        Row userStatusRow = null;
        String userStatus = null;

        Row accountStatusRow = null;
        String accountStatus = null;

        ProductBundle bundle = ProductBundle.getInstance();
        try {
            if (accountDO == null) {
                throw new PAMException(bundle.getString(locale, "ela.login.statmsg_accnt_do_fetched_null"));
            } else if (!accountDO.containsTable("AaaAccount")) {
                throw new PAMException(bundle.getString(locale, "ela.login.statmsg_no_such_accnt_configured_for_user"));
            } else if (!accountDO.containsTable("AaaPassword")) {
                throw new PAMException(bundle.getString(locale, "ela.login.statmsg_no_pwd_configured_for_ths_accnt"));
            } else if (!accountDO.containsTable("AaaUserStatus")) {
                throw new PAMException(bundle.getString(locale, "ela.login.statmsg_no_such_user_configured"));
            } else if (!accountDO.containsTable("AaaAccountStatus")) {
                throw new PAMException(bundle.getString(locale, "ela.login.statmsg_no_such_accnt_configured"));
            } else {
                userStatusRow = accountDO.getFirstRow("AaaUserStatus");
                userStatus = (String) userStatusRow.get("STATUS");
                // Statuses are compared exactly, so any other value or null passes. For example,
                // user status "ACTIVE" with account status "LOCKED" fails at the lock check.
                if ("DISABLED".equals(userStatus)) {
                    throw new LoginException(bundle.getString(locale, "ela.login.statmsg_user_disabled_in_ela"));
                }

                accountStatusRow = accountDO.getFirstRow("AaaAccountStatus");
                accountStatus = (String) accountStatusRow.get("STATUS");
                if ("DEACTIVATED".equals(accountStatus)) {
                    throw new LoginException(bundle.getString(locale, "ela.login.statmsg_user_accnt_disabled_in_ela"));
                }
                if ("LOCKED".equals(accountStatus)) {
                    throw new LoginException(bundle.getString(locale, "ela.login.statmsg_user_accnt_locked_in_ela"));
                }
                // Only MD5 and bcrypt password algorithms are accepted
                Row passwordRow = accountDO.getFirstRow("AaaPassword");
                String algorithm = (String)passwordRow.get("ALGORITHM");
                // Matching is case-sensitive, so "md5" or "BCRYPT" is rejected, and so is a null
                // algorithm.
                if (algorithm != null && (algorithm.equals("MD5") || algorithm.equals("bcrypt"))) {
                    return true;
                }
                else {
                    throw new LoginException(bundle.getString(locale,"ela.login.statmsg_authentication_error_unknown_algorithm_only_MD5_and_bcrypt_is_supported"));
                }
            }
        } catch (DataAccessException dae) {
            // A DataAccessException while reading rows is wrapped in PAMException, with the
            // original kept as its cause.
            throw new PAMException(bundle.getString(locale, "ela.login.statmsg_dataaccessexcep_occured_fetching_dataobj"), dae);
        }
    }

    /**
     * Always marks the request with INITIAL_LOAD_TOKEN. It returns null unless the session flag
     * fromKeepMeSignedIn has the string value "true". In that case it returns the cookie data from
     * LoginCrdCacheHandler and sets AUTHENTICATE_BYEPASS on the request. request.getSession()
     * creates a session if none exists.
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

    /**
     * Adds the keep-me-signed-in entry for a true result and removes it for a false one.
     */
    public static void checkAndHandleKeepMeSignedIn(HttpServletRequest request, boolean result) {
        if (result) {
            LoginCrdCacheHandler.addKeepMeSignedIn(request);
        } else {
            LoginCrdCacheHandler.removeKeepMeSignedIn(request);
        }
    }

    /**
     * Resolves the locale from the request before validating. PAMException is caught first so it
     * passes through without touching the request. Any other LoginException, such as the status or
     * algorithm failures, also has its message copied to the ERROR_MSG request attribute before
     * being rethrown.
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

    /**
     * The flag counts as enabled only when its string form is "true", ignoring case. A missing
     * setting or any other value means disabled.
     */
    public static boolean isADAuthEnabled() {
        Object enableStatus = CommonUtil.getSysConfiguration(AD_LOGIN_ENABLED);
        return enableStatus != null ? Boolean.valueOf(enableStatus.toString()) : false;
    }

    public static boolean isRadiusEnabled() {
        Object enableStatus = CommonUtil.getSysConfiguration(RADIUS_LOGIN_ENABLED);
        return enableStatus != null ? Boolean.valueOf(enableStatus.toString()) : false;
    }

    
    /**
     * These changers store the same state string that the is-enabled methods parse back.
     */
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
     * True when at least one AaaLogin row has a DOMAINNAME other than "EventLog Authentication".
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
     * Returns null when no row exists. Otherwise it returns the first row's name, port, protocol
     * and retries, leaving out SERVER_SECRET.
     */
    public static JSONObject getRadiusServerConfiguration() throws JSONException, DataAccessException {
        JSONObject radiusDetails = null;
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("AAARadiusConfig", (Criteria) null);
        if (!dataObject.isEmpty()) {
            Row row = dataObject.getFirstRow("AAARadiusConfig");
            if (row != null) {
                radiusDetails = new JSONObject();
                radiusDetails.put("SERVER_NAME", (String) row.get("SERVER_NAME"));
                radiusDetails.put("SERVER_PORT", (Integer) row.get("SERVER_PORT"));
                radiusDetails.put("SERVER_PROTOCOL", (String) row.get("SERVER_PROTOCOL"));
                radiusDetails.put("RETRIES", (Integer) row.get("RETRIES"));
            }
        }
        return radiusDetails;
    }

    /**
     * Creates the row when the table is empty, otherwise overwrites the first one. RADIUS login is
     * enabled after either path. A missing or unreadable JSON field raises INVALID_PARAMETERS
     * before anything is stored.
     */
    public static boolean addOrUpdateRadiusConfig(JSONObject radiusDetails) throws DataAccessException, BaseStatusCode {
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("AAARadiusConfig", (Criteria) null);
        Row row = null;
        try {
            if (dataObject.isEmpty()) {
                row = new Row("AAARadiusConfig");
                setRadiusRowValues(row, radiusDetails);

                dataObject.addRow(row);
                PersistenceDBUtil.getPersistence().add(dataObject);
            } else {
                row = dataObject.getFirstRow("AAARadiusConfig");
                setRadiusRowValues(row, radiusDetails);

                dataObject.updateRow(row);
                PersistenceDBUtil.getPersistence().update(dataObject);
            }
            enableRadiusAuth();
        } catch (JSONException ex) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return true;
    }

    /**
     * Throws INVALID_PARAMETERS when no configuration row exists. Otherwise it deletes the first
     * row and then turns the RADIUS flag off.
     */
    public static boolean deleteRadiusConfig() throws DataAccessException, BaseStatusCode {
        DataObject dobj = PersistenceDBUtil.getPersistence().get("AAARadiusConfig", (Criteria) null);
        if (dobj.isEmpty()) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        PersistenceDBUtil.getPersistence().delete(dobj.getFirstRow("AAARadiusConfig"));
        disableRadiusAuth();

        return true;
    }

    /**
     * Every field is required: getString and getInt throw JSONException for an absent key or a
     * value that cannot be read as that type. addOrUpdateRadiusConfig maps that exception to
     * INVALID_PARAMETERS.
     */
    public static void setRadiusRowValues(Row row, JSONObject radiusDetails) throws JSONException {
        row.set("SERVER_NAME", radiusDetails.getString("SERVER_NAME"));
        row.set("SERVER_PORT", radiusDetails.getInt("SERVER_PORT"));
        row.set("SERVER_PROTOCOL", radiusDetails.getString("SERVER_PROTOCOL"));
        row.set("SERVER_SECRET", radiusDetails.getString("SERVER_SECRET"));
        row.set("RETRIES", radiusDetails.getInt("RETRIES"));
    }


    /**
     * The RADIUS configuration is null when nothing is configured, and org.json's put removes a
     * key given null, so RADIUS_SERVER_CONFIGURATION is then absent from the result.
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
     * Removing an attribute that is not bound has no effect, so this can be called whether or not
     * two-factor login was started.
     */
    public static void removeTFASessionAttributes(HttpSession session) {
        session.removeAttribute("MULTI_FACTOR_AUTH");
        session.removeAttribute("MULTI_FACTOR_LOGIN_NAME");
        session.removeAttribute("MULTI_FACTOR_DOMAIN_NAME");
        session.removeAttribute("TFA_LOGIN_NAME");
        session.removeAttribute("TFA_DOMAIN_NAME");
    }

    /**
     * Checks the user only when both names are present and the session is not already marked
     * IS_VALID_USER true. The domain name is first mapped through ADSAuthenticatorUtil. On success
     * the mark is set, so later calls in the same session skip the lookup. On failure it throws
     * LoginException whose message is the key "ads.login.invalid_user_exception".
     */
    public static void isValidUser(ADSAuthInterface authInterface, String loginName, String domainName, HttpSession session) throws LoginException {
        if (loginName != null && domainName != null && (session.getAttribute("IS_VALID_USER") == null || !(Boolean) session.getAttribute("IS_VALID_USER"))) {
            boolean isValidUser = authInterface.isValidUser(loginName, ADSAuthenticatorUtil.getAAAMappingDomainName(domainName));
            if (!isValidUser) {
                throw new LoginException("ads.login.invalid_user_exception");
            } else {
                session.setAttribute("IS_VALID_USER", true);
            }
        }
    }

    /**
     * Copies the clientTimeZoneID and domainName request parameters into the session. An absent
     * parameter is passed as null, and setAttribute with null removes that attribute.
     */
    public static void setCommonSessionAttributes(HttpServletRequest request) {
        HttpSession session = request.getSession();
        String timeZoneOffset = request.getParameter("clientTimeZoneID");
        LOGGER.log(Level.INFO, "clientTimeZoneID:" + timeZoneOffset);
        session.setAttribute("clientTimeZoneID", timeZoneOffset);
        session.setAttribute("domainName", request.getParameter("domainName"));
    }

    /**
     * Returns false in demo mode. Otherwise it returns true unless the setup is distributed and
     * the session's isAdminServerRequest equals "true", ignoring case. For example, a distributed
     * setup with that attribute set to "TRUE" gives false, while a non-distributed setup gives
     * true regardless.
     */
    public static boolean isTFASkippable(HttpSession session) {
        return (!ServerDetailsBean.getInstance().isDistributedSetup() || !"true".equalsIgnoreCase((String) session.getAttribute("isAdminServerRequest"))) && !CommonUtil.isDemo();
    }
}
