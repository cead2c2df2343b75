/*
 * Handles the first-factor password check for the multi-factor login flow in ELATFAAuthenticator,
 * which calls authenticate() from login(). It first splits the submitted credential into a login
 * name and a domain, and takes the password from a credential cookie when one is present. Accounts
 * in the application's own domain are checked by the parent authenticator. Accounts in other
 * domains are checked by ELAADAuthenticator. On success it sets the common session attributes.
 */
package com.calvodex.ela.server.common.authentication;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.authentication.ELAADAuthenticator;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ads.fw.util.StrUtil;

import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import org.json.JSONObject;

public class ELALoginAuthenticator extends ELATFAAuthenticator{


    public boolean authenticate() throws LoginException {
        
    	boolean status = false;
    	try {
            
    		// If parsing fails, the exception is only printed, and the login and domain names from
    		// the callbacks are used unchanged.
    		JSONObject loginData = StrUtil.parseUserCredential(domainName, loginName);
    		domainName = loginData.has("domainName") ? loginData.getString("domainName") : ELA_DOMAIN_NAME;
    		loginName = loginData.getString("loginName").toLowerCase();
    		// When a credential cookie exists, its PASSWORD replaces the password from the
    		// callback.
    		JSONObject cookieToDOJSON  = AuthenticationUtil.getCredentialCookie(request);
    		if(cookieToDOJSON != null){
    			password = cookieToDOJSON.getString("PASSWORD");
    		}
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	if (domainName.equals(ELA_DOMAIN_NAME)) {
    		logger.log(Level.INFO, "ADSAuthenticate invoked with loginName {0}, domainName {1}", new Object[]{loginName, domainName});
    		try {
    			this.accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
    			// If isValidAccount is false, no check runs, status stays false, and the method
    			// returns false without throwing.
    			if (AuthenticationUtil.isValidAccount(accountDO, request)) {
    				String statusFailureMsg = null;
    				try {
    					if (!(status = super.authenticate())) {
    						status = false;
    					}
    				} catch (LoginException exp) {
    					statusFailureMsg = exp.getMessage();
    					status = false;
    				} finally {
    					// Runs in finally, so success and failure are both recorded, including
    					// when the parent throws.
    					ADSAuthenticatorUtil.updateLoginStatus(loginName, domainName, request, status ? "success" : "failure");
    				}
    				if (!status) {
    					// The locked-account case is matched by exact message text; any other
    					// failure throws the key "Login.invalidname", which login() resolves
    					// through ProductBundle into ERROR_MSG.
    					if (statusFailureMsg != null && statusFailureMsg.equals("Account has been locked due to BADLOGINS. Contact the administrator.")) {
    						request.setAttribute("ERROR_MSG", ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getLocale(request), "ela.login.statmsg_user_accnt_locked_in_ela"));
    						throw new LoginException(ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getLocale(request), "ela.login.statmsg_user_accnt_locked_in_ela"));
    					}
    					throw new LoginException("Login.invalidname");
    				}
    			}
    		} catch (DataAccessException dae) {
    			// A data-access error is only printed, and status stays false.
    			dae.printStackTrace();
    		}
    	}
    	else{
    		try{
    			this.accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
    			if (AuthenticationUtil.isValidAccount(accountDO, request)) {
    				status  = new ELAADAuthenticator().authenticate(loginName, password, domainName);
    				if(status){
    					// On this path only successful logins are recorded.
    					ADSAuthenticatorUtil.updateLoginStatus(loginName,domainName, request,status ? "success" : "failure");
    				}
    			}            
    		}catch(LoginException exp){
    			throw exp;
    		} catch (Exception exp){        
    			// Any other exception is reduced to the same generic key that the own-domain path
    			// uses.
    			throw new LoginException("Login.invalidname");
    		}
    	}
    	if(status){
    		AuthenticationUtil.setCommonSessionAttributes(request);
    	}
    	return status;
    }

	/**
	 * Read once when the class loads and compared with equals, so a domain that differs only in
	 * case takes the other branch.
	 */
	public static final String ELA_DOMAIN_NAME = CommonUtil.getApplicationDomainName();
}
