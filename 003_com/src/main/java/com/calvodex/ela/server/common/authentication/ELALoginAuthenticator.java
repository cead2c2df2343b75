/*
 * Authenticates a login attempt against the product's own accounts or an Active Directory domain,
 * using the loginName, domainName, password, request and session fields inherited from
 * ELATFAAuthenticator. authenticate first normalizes the credentials and may take the password
 * from a keep-me-signed-in cookie. It then runs the block and captcha check and routes to
 * productAuthenticate or activeDirectoryAuthenticate. Both routes load the account with
 * AuthDBUtil.getAccountDO, validate it through AuthenticationUtil.isValidAccount and consult the
 * block state kept by ADSAuthenticatorUtil, and every rejection throws a LoginException with the
 * same message key.
 */
package com.calvodex.ela.server.common.authentication;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.authentication.ADSAuthenticator;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorUtil;
import com.calvodex.ads.fw.captcha.CaptchaUtil;
import com.calvodex.ads.fw.jni.ADSNativeHandler;
import com.calvodex.ads.fw.util.StrUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.Properties;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import org.json.JSONObject;

public class ELALoginAuthenticator extends ELATFAAuthenticator {
    @Override
    public boolean authenticate() throws javax.security.auth.login.LoginException {

        try {
            JSONObject loginDetails = StrUtil.parseUserCredential(domainName, loginName);
            
            // With no domain part in the entered name, ADSAuthenticator.ADS_AUTHENTICATION is
            // used, which sends the attempt to productAuthenticate below.
            domainName = loginDetails.has("domainName") ? loginDetails.optString("domainName", null) : ADSAuthenticator.ADS_AUTHENTICATION;
            loginName = loginDetails.optString("loginName", null).toLowerCase();

            JSONObject loginCookie = AuthenticationUtil.getCredentialCookie(request);

            if (loginCookie != null) {
                // A saved keep-me-signed-in credential replaces whatever password was entered.
                password = loginCookie.optString("PASSWORD", null);
            }
        } catch (Exception e) {
            // Parsing errors, including a missing loginName, are only logged, so authentication
            // goes on with whatever field values were set before the failure.
            logger.log(Level.INFO, " Exception while parsing user credential :: ", e);
        }
        
        // The block and captcha check is skipped only for an admin-server request in a distributed
        // setup. This is the same test as AuthenticationUtil.isTFASkippable without its demo
        // check.
        if (!ServerDetailsBean.getInstance().isDistributedSetup() || !"true".equalsIgnoreCase((String) session.getAttribute("isAdminServerRequest"))) {
            captchaAuthenticate();
        }

        boolean result;

        if (domainName.equals(ADSAuthenticator.ADS_AUTHENTICATION)) {
            result = productAuthenticate();
        } else {
            // The AD route needs the ActiveDirectoryEnabled entry to read true in any letter case;
            // otherwise the attempt is rejected before the directory is contacted.
            String isADAuthEnabled = (String) CommonUtil.getSysConfiguration("ActiveDirectoryEnabled");

            if (isADAuthEnabled == null || !isADAuthEnabled.equalsIgnoreCase("true")) {
                throw new LoginException("ads.login.common.error.invalid_login");
            }

            result = activeDirectoryAuthenticate();
        }

        return result;
    }

    protected void captchaAuthenticate() throws javax.security.auth.login.LoginException {
        // A blocked user is rejected before the captcha is verified.
        if (ADSAuthenticatorUtil.isUserBlocked(loginName, domainName)) {
            logger.log(Level.INFO, "Your account has been blocked. Please try after some time.");
            throw new LoginException("ads.login.common.error.invalid_login");
        }
        CaptchaUtil.verifyCaptchaOnLogin(loginName, domainName, request);
    }

    protected boolean productAuthenticate() throws LoginException {

        boolean result;

        logger.log(Level.INFO, "ELALoginAuthenticator productAuthenticate invoked with loginName {0}, domainName {1}", new Object[] {loginName, domainName});

        try {
            accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
            if (AuthenticationUtil.isValidAccount(accountDO, request)) {
                Row pwdRow = accountDO.getFirstRow("AaaPassword");
                String pwdFrmDB = (String) pwdRow.get("PASSWORD");
                String salt = (String) pwdRow.get("SALT");
                String algorithm = (String) pwdRow.get("ALGORITHM");

                // The entered password is hashed with the stored salt and algorithm, and the
                // result is compared with the stored hash as plain strings.
                String encPwd = AuthUtil.getEncryptedPassword(password, salt, algorithm);

                result = pwdFrmDB.equals(encPwd);
                String loginStatus = (result) ? "success" : "failure";
                // Success or failure is recorded only when AuthenticationUtil.isTFASkippable
                // holds, and always before the block check below.
                if(AuthenticationUtil.isTFASkippable(session)) {
                    ADSAuthenticatorUtil.updateLoginStatus(loginName, domainName, request, loginStatus);
                }

                // A blocked user is rejected here even when the password matched. A blocked
                // failure throws before the LOGIN_FAILED audit entry is written.
                if (ADSAuthenticatorUtil.isUserBlocked(loginName, domainName)) {
                    logger.log(Level.INFO, "Your account has been blocked. Please try after some time.");
                    throw new LoginException("ads.login.common.error.invalid_login");
                }

                if (!result) {
                    AuditEntry entry = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.TECHNICIAN, AuditEntry.ActionType.LOGIN_FAILED), request.getRemoteAddr());
                    entry.setUserName(loginName);
                    entry.commitEntry();
                    throw new LoginException("ads.login.common.error.invalid_login");
                }

            } else {
                result = false;
            }
        } catch (DataAccessException dae) {
            logger.log(Level.INFO, " DataAccessException :: ", dae);
            throw new LoginException("ads.login.common.error.invalid_login");
        }
        return result;
    }

    protected boolean activeDirectoryAuthenticate() throws LoginException {

        String authenticationStatus;
        boolean result;

        logger.log(Level.INFO, "ELALoginAuthenticator Domain Authenticate invoked with loginName {0}, domainName {1}", new Object[] {loginName, domainName});

        try {
            accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
            if (AuthenticationUtil.isValidAccount(accountDO, request)) {

                try {
                    // The native directory check reports its outcome as a Status property. A
                    // missing Status, or any exception from the call, is treated as the
                    // invalid-login key.
                    Properties statusProp = ADSNativeHandler.DomainUserADAuth(null, domainName, loginName, password, null);
                    authenticationStatus = statusProp.getProperty("Status");
                    authenticationStatus =  authenticationStatus == null ? "ads.login.common.error.invalid_login" : authenticationStatus;
                 } catch(Exception e) {
                    authenticationStatus = "ads.login.common.error.invalid_login";
                }

                if (authenticationStatus.equals("ads.login.common.error.invalid_login")) {
                    AuditEntry entry = new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.TECHNICIAN, AuditEntry.ActionType.LOGIN_FAILED), request.getRemoteAddr());
                    entry.setUserName(loginName);
                    entry.commitEntry();
                }

                // Only an invalid-login result or a case-insensitive success is recorded. Any
                // other status text is neither recorded nor audited, but it is still rejected
                // below.
                if(authenticationStatus.equals("ads.login.common.error.invalid_login")|| authenticationStatus.equalsIgnoreCase("success")) {
                    ADSAuthenticatorUtil.updateLoginStatus(loginName, domainName, request, authenticationStatus);
                }

                // Any status other than success fails. The block check only decides which line is
                // logged, since both branches throw the same key.
                if (!authenticationStatus.equalsIgnoreCase("success")) {
                    if (ADSAuthenticatorUtil.isUserBlocked(loginName, domainName)) {
                        logger.log(Level.INFO, "Your account has been blocked. Please try after some time.");
                        throw new LoginException("ads.login.common.error.invalid_login");
                    }
                    logger.log(Level.INFO, "Error message: " + authenticationStatus );
                    throw new LoginException("ads.login.common.error.invalid_login");
                }

                result = true;

            } else {
                result = false;
            }

        } catch(DataAccessException e) {
            logger.log(Level.INFO, " DataAccessException :: ", e);
            throw new LoginException("ads.login.common.error.invalid_login");
        }
        return result;
    }
}
