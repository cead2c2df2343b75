// Stand-in for the maker's authentication framework (com.adventnet.authentication): the JAAS login
// module that the program's authenticators extend. It gathers the sign-in through callbacks,
// checks the password against the program's own account tables, and on commit hands the
// signed-in user to the session: its Credential, its login id (USERID, USER_ID) and locale (USER_LOCALE).
package com.adventnet.authentication.lm;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.UserPrincipal;
import com.adventnet.authentication.callback.DomainCallback;
import com.adventnet.authentication.callback.ServiceCallback;
import com.adventnet.authentication.callback.ServletCallback;
import com.adventnet.authentication.internal.WritableCredential;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Authenticator implements LoginModule {

	/** Session attribute that holds the signed-in user's Credential. */
	public static final String CREDENTIAL_ATTRIBUTE = "com.adventnet.authentication.Credential";

	protected Logger logger = Logger.getLogger(getClass().getName());

	protected Subject subject;
	protected CallbackHandler callbackHandler;
	protected String loginName;
	protected String password;
	protected String serviceName;
	protected String domainName;
	protected HttpServletRequest request;
	protected String serverHostName;
	protected String hostName;
	protected DataObject accountDO;
	protected UserPrincipal principal;

	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
	}

	@Override
	public boolean login() throws LoginException {
		if (callbackHandler == null) {
			throw new LoginException("No callbackHandler specified");
		}
		NameCallback nameCb = new NameCallback("Login name : ");
		PasswordCallback passwordCb = new PasswordCallback("Password : ", false);
		ServiceCallback serviceCb = new ServiceCallback();
		ServletCallback servletCb = new ServletCallback();
		DomainCallback domainCb = new DomainCallback();
		try {
			callbackHandler.handle(new Callback[] {nameCb, passwordCb, serviceCb, servletCb, domainCb});
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occured while handling callbacks", e);
			throw new LoginException("Error occured while handling callbacks");
		}
		loginName = nameCb.getName();
		password = passwordCb.getPassword() == null ? null : new String(passwordCb.getPassword());
		serviceName = serviceCb.getServiceName();
		request = servletCb.getHttpServletRequest();
		domainName = domainCb.getDomainName();
		serverHostName = request == null ? AuthUtil.getLocalHostName() : request.getServerName();
		hostName = request == null ? serverHostName : request.getRemoteHost();
		if (!authenticate()) {
			return false;
		}
		principal = new UserPrincipal(loginName);
		return true;
	}

	/** Checks the password against the account's AaaPassword row; a wrong password throws. */
	public boolean authenticate() throws LoginException {
		try {
			accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
			Row passwordRow = accountDO.isEmpty() ? null : accountDO.getFirstRow("AaaPassword");
			if (passwordRow == null || password == null) {
				throw new FailedLoginException("Invalid login name or password");
			}
			String stored = (String) passwordRow.get("PASSWORD");
			String given = AuthUtil.getEncryptedPassword(password, (String) passwordRow.get("SALT"), (String) passwordRow.get("ALGORITHM"));
			if (!given.equals(stored)) {
				throw new FailedLoginException("Invalid login name or password");
			}
			return true;
		} catch (LoginException e) {
			throw e;
		} catch (Exception e) {
			logger.log(Level.INFO, "Account of " + loginName + " could not be checked", e);
			throw new FailedLoginException("Invalid login name or password");
		}
	}

	/** Adds the principal to the subject and keeps the user's Credential in the session. */
	@Override
	public boolean commit() throws LoginException {
		if (principal == null) {
			return false;
		}
		if (subject != null) {
			subject.getPrincipals().add(principal);
		}
		WritableCredential writable = new WritableCredential();
		writable.setLoginName(loginName);
		writable.setDomainName(domainName);
		Credential credential = AuthUtil.transform(writable);
		AuthUtil.setUserCredential(credential);
		if (request != null) {
			HttpSession session = request.getSession();
			session.setAttribute(CREDENTIAL_ATTRIBUTE, credential);
			// What the program reads of the signed-in user: its login id, its type and its own locale.
			session.setAttribute("USERID", credential.getLoginId());
			session.setAttribute("USER_ID", credential.getLoginId());
			session.setAttribute("USER_TYPE", TechnicianUtil.getUserType(credential.getUserId()));
			session.setAttribute("USER_LOCALE", ResourceBundleMgr.getInstance().getUserLocale(credential.getUserId()));
		}
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		principal = null;
		accountDO = null;
		return true;
	}

	@Override
	public boolean logout() throws LoginException {
		if (subject != null && principal != null) {
			subject.getPrincipals().remove(principal);
		}
		principal = null;
		AuthUtil.setUserCredential(null);
		return true;
	}
}
