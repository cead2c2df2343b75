/*
 * Runs a login-module style, multi-factor login over an HTTP session. initialize stores the
 * subject and callback handler, which login needs, so it must be called first. login collects the
 * credentials through callbacks and rejects a session whose pending multi-factor user differs from
 * the new one. It then creates the implementation class named by MULTI_FACTOR_AUTH_IMPL_CLASS,
 * checks the requested auth rule against the current factor, and calls authenticate(), which
 * subclasses override. If further factors remain, it throws a LoginException whose message names
 * the next factor. Otherwise it builds the account and principal and clears the temporary session
 * attributes.
 */
package com.calvodex.ela.server.common.authentication;

import com.adventnet.authentication.UserPrincipal;
import com.adventnet.authentication.callback.DomainCallback;
import com.adventnet.authentication.callback.ServiceCallback;
import com.adventnet.authentication.callback.ServletCallback;
import com.adventnet.authentication.lm.Authenticator;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.authentication.ADSAuthInterface;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorUtil;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class ELATFAAuthenticator extends Authenticator {
    private static final Logger LOGGER = Logger.getLogger(ELATFAAuthenticator.class.getName());

    public HttpSession session = null;
    /**
     * Read once when the class loads, so a change to the product parameter applies only after a
     * restart.
     */
    public static String className = CommonUtil.getProductParamValue("MULTI_FACTOR_AUTH_IMPL_CLASS");

    /**
     * Intializes the instance variable for the authentication operation
     *
     * @param subject       Subject in which Principal obj required for authentication is created
     * @param callbackHandler CallbackHandler retrieves authentication required details
     * @param sharedState Shared resource b/w Authenticator objects are stored in this obj
     * @param options       options configured for this Authenticator
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        // sharedState and options are only logged and are not kept.
        LOGGER.log(Level.FINEST, "intialized with subject : {0}, cbh : {1}, sharedState : {2} & options : {3}", new Object[]{subject, callbackHandler, sharedState, options});
    }

    /**
     * Authenticates a valid user.
     *
     * @return true if this Authenticator succedded , otherwise false.
     */
    public boolean login() throws LoginException {
        try {
            // Credentials come only through the handler, so nothing can proceed without one.
            if (callbackHandler == null) {
                throw new LoginException("No callbackHandler specified");
            }
            NameCallback nameCb = new NameCallback("Login name : ", "loginname");
            PasswordCallback passwordCb = new PasswordCallback("Password : ", false);
            ServiceCallback serviceCb = new ServiceCallback();
            ServletCallback servletCb = new ServletCallback();
            DomainCallback domainCb = new DomainCallback();
            Callback callbacks[] = new Callback[]{nameCb, passwordCb, serviceCb, servletCb, domainCb};
            try {
                // The handler fills all five callbacks in one call; any exception while handling
                // or reading them becomes a generic LoginException.
                callbackHandler.handle(callbacks);
                loginName = nameCb.getName();
                password = new String(passwordCb.getPassword());
                serviceName = serviceCb.getServiceName();
                request = servletCb.getHttpServletRequest();
                domainName = domainCb.getDomainName();

                LOGGER.log(Level.FINE, "domainName :: [{0}]", domainName);

                // Without a request, the server host is the local host name and the remote host is
                // set to the same value.
                serverHostName = (request == null) ? AuthUtil.getLocalHostName() : request.getServerName();
                hostName = (request == null) ? serverHostName : request.getRemoteHost();
                LOGGER.log(Level.FINEST, "loginName obtained via callbacks are : {0}", loginName);
            } catch (Exception exp) {
                LOGGER.log(Level.SEVERE, "Error occured while handling callbacks: ", exp);
                throw new LoginException("Error occured while handling callbacks");
            }

            session = request.getSession();

            //A pending multi-factor login in the session must belong to the same user and domain
            if (((session.getAttribute("MULTI_FACTOR_LOGIN_NAME") != null) || (session.getAttribute("MULTI_FACTOR_DOMAIN_NAME") != null))) {
                String sessionLoginName = (String) session.getAttribute("MULTI_FACTOR_LOGIN_NAME");
                String sessionDomainName = (String) session.getAttribute("MULTI_FACTOR_DOMAIN_NAME");
                // On a mismatch, the fields switch back to the pending session user, so the
                // finally block reports that user on the request. For example, a pending login of
                // user1 followed by an attempt as user2 leaves LOGIN_NAME set to user1.
                if (!loginName.equalsIgnoreCase(sessionLoginName) || !domainName.equalsIgnoreCase(sessionDomainName)) {
                    loginName = sessionLoginName;
                    domainName = sessionDomainName;
                    session.invalidate();
                    throw new LoginException("ads.login.session_attrib_differs_exception");
                }
            }

            // Static, so it is shared by every instance and replaced on each login call.
            authRule = request.getParameter("AUTHRULE_NAME");

            Class classToInvoke = Class.forName(className);
            // Loaded reflectively on every login through the no-argument constructor.
            ADSAuthInterface authInterface = (ADSAuthInterface)classToInvoke.newInstance();

            AuthenticationUtil.isValidUser(authInterface, loginName, domainName, session);

            boolean authResult;
            TreeMap multiFactorAuth = null;
            // The factor configuration is built once per session and reused on later factor steps,
            // so progress made on earlier requests carries over.
            if (session.getAttribute("MULTI_FACTOR_AUTH") == null) {
                multiFactorAuth = ADSAuthenticatorUtil.getMultiFactorConfig();
                session.setAttribute("MULTI_FACTOR_AUTH", multiFactorAuth);
            } else {
                multiFactorAuth = (TreeMap) session.getAttribute("MULTI_FACTOR_AUTH");
            }

            Long currentAuthFactor = ADSAuthenticatorUtil.getCurrentAuthFactor(multiFactorAuth);
            // The current factor id keys into the TreeMap, and the AUTHDO_LIST of its JSONObject
            // must contain the auth rule from the request.
            List authDOs = (List) ((JSONObject) multiFactorAuth.get(currentAuthFactor)).get("AUTHDO_LIST");
            if (!ADSAuthenticatorUtil.isValidAuthRule(authDOs, authRule)) {
                throw new LoginException("ads.login.page.invalid_auth_rule");
            }

            // This dispatches to the subclass override. The domain is mapped afterwards, so the
            // check uses the submitted domain while the session and principal use the mapped one.
            authResult = authenticate();
            domainName = ADSAuthenticatorUtil.getAAAMappingDomainName(domainName);
            
            if (!authResult) {
                // Failed authentication returns false without creating a principal or changing
                // session factor state.
                return false;
            } else if (AuthenticationUtil.isTFASkippable(session)) {
                // Only when isTFASkippable returns true is the current factor marked complete and
                // the next one looked up; otherwise the flow goes straight to principal creation.
                ADSAuthenticatorUtil.setCurrentAuthFactorStatus(multiFactorAuth, currentAuthFactor, Boolean.TRUE);

                Long nextFactorId = ADSAuthenticatorUtil.getNextFactorAuth(multiFactorAuth, currentAuthFactor, loginName, domainName);

                boolean isCustomTwoFactorAuthenticated = (session.getAttribute("CUSTOM_SSO_TWO_FACTOR_AUTHENTICATED") != null) ?
                        (Boolean) (session.getAttribute("CUSTOM_SSO_TWO_FACTOR_AUTHENTICATED")) : false;
                if (isCustomTwoFactorAuthenticated && (nextFactorId.equals(ADSAuthenticatorUtil.SECOND_FACTOR_AUTH))) {
                    // If a custom sign-on already completed the second factor, that factor is
                    // marked done and the lookup is repeated from the current factor.
                    ADSAuthenticatorUtil.setCurrentAuthFactorStatus(multiFactorAuth, nextFactorId, Boolean.TRUE);
                    nextFactorId = ADSAuthenticatorUtil.getNextFactorAuth(multiFactorAuth, currentAuthFactor, loginName, domainName);
                }

                session.setAttribute("MULTI_FACTOR_AUTH", multiFactorAuth);
                // These names make the mismatch check at the top pass on this user's next factor
                // request.
                session.setAttribute("MULTI_FACTOR_LOGIN_NAME", loginName);
                session.setAttribute("MULTI_FACTOR_DOMAIN_NAME", domainName);

                session.setAttribute("TFA_LOGIN_NAME", loginName);
                session.setAttribute("TFA_DOMAIN_NAME", domainName);

                if (nextFactorId != null) {
                    // Signals the next step instead of returning. For example, id 2 gives
                    // "FACTOR_AUTH~2", which the catch below also resolves as a bundle key before
                    // rethrowing.
                    throw new LoginException("FACTOR_AUTH~" + nextFactorId);
                }

            }
            this.accountDO = authInterface.createUserPrincipal(request, loginName, serviceName, domainName);
            this.principal = new UserPrincipal(loginName);
            if (this.accountDO != null) {
                Row loginRow = this.accountDO.getRow("AaaLogin");
                // The login id from the AaaLogin row is kept in the session as
                // ADS_SESSION_LOGIN_ID.
                Long loginId = (Long) loginRow.get("LOGIN_ID");
                session.setAttribute("ADS_SESSION_LOGIN_ID", loginId);
            }

            AuthenticationUtil.removeTFASessionAttributes(session);
        } catch (LoginException exp) {
        	// The exception message doubles as the resource key for the localized text placed in
        	// ERROR_MSG.
        	request.setAttribute("ERROR_MSG", ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getLocale(request), exp.getMessage()));
            throw exp;
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "", exp);
        } finally {
            // Runs on every exit, so the request always carries the names as they stood, including
            // the ones swapped in after a mismatch.
            request.setAttribute("LOGIN_NAME", loginName);
            request.setAttribute("DOMAIN_NAME", domainName);
        }
        return true;
    }
    public static String authRule = null;
}
