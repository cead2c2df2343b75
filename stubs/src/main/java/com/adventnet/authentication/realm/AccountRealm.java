// Stand-in for the maker's authentication framework (com.adventnet.authentication): the web server's
// sign-in (a Tomcat realm). A form sign-in runs the JAAS login module that conf/jaas.conf names for the
// form's AUTHRULE_NAME (the program's own authenticator), answering the callbacks it asks for: name,
// password, service, the HTTP request of the sign-in and the form's domainName. A refused sign-in
// leaves the module's message in the request attribute login_status; a signed-in user's roles are the
// AaaRole names of the Credential the module's commit keeps in the session.
package com.adventnet.authentication.realm;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.callback.DomainCallback;
import com.adventnet.authentication.callback.ServiceCallback;
import com.adventnet.authentication.callback.ServletCallback;
import com.adventnet.authentication.internal.WritableCredential;
import com.adventnet.authentication.lm.Authenticator;
import com.adventnet.authentication.util.AuthUtil;

import java.io.IOException;
import java.security.Principal;
import java.security.URIParameter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.authenticator.FormAuthenticator;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;

public class AccountRealm extends RealmBase {

	private static final Logger LOGGER = Logger.getLogger(AccountRealm.class.getName());

	/** The sign-in rule of a form that names none (the sign-in page's own default). */
	private static final String DEFAULT_RULE = "Authenticator";
	private static final String SERVICE_NAME = "System";
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

	private Configuration configuration;

	@Override
	public Principal authenticate(String username, String password) {
		HttpServletRequest request = REQUEST.get();
		if (username == null || password == null || request == null) {
			return null;
		}
		String rule = request.getParameter("AUTHRULE_NAME");
		try {
			new LoginContext(rule == null ? DEFAULT_RULE : rule, new Subject(), callbacks -> answer(callbacks, username, password, request), getConfiguration()).login();
		} catch (LoginException e) {
			LOGGER.log(Level.INFO, "Sign-in of {0} refused: {1}", new Object[] {username, e.getMessage()});
			request.setAttribute("login_status", e.getMessage());
			return null;
		}
		Credential credential = (Credential) request.getSession().getAttribute(Authenticator.CREDENTIAL_ATTRIBUTE);
		return credential == null ? null : new GenericPrincipal(credential.getLoginName(), null, credential.getRoles());
	}

	private static void answer(Callback[] callbacks, String username, String password, HttpServletRequest request) throws UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(username);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(password.toCharArray());
			} else if (callback instanceof ServiceCallback) {
				((ServiceCallback) callback).setServiceName(SERVICE_NAME);
			} else if (callback instanceof ServletCallback) {
				((ServletCallback) callback).setHttpServletRequest(request);
			} else if (callback instanceof DomainCallback) {
				((DomainCallback) callback).setDomainName(request.getParameter("domainName"));
			} else {
				throw new UnsupportedCallbackException(callback);
			}
		}
	}

	/** The sign-in rules of conf/jaas.conf (on the class path). */
	private synchronized Configuration getConfiguration() throws LoginException {
		if (configuration == null) {
			try {
				configuration = Configuration.getInstance("JavaLoginConfig", new URIParameter(AccountRealm.class.getClassLoader().getResource("conf/jaas.conf").toURI()));
			} catch (Exception e) {
				throw (LoginException) new LoginException("No sign-in rules: " + e).initCause(e);
			}
		}
		return configuration;
	}

	/** No password is handed out; authenticate has the login module check it. */
	@Override
	protected String getPassword(String username) {
		return null;
	}

	@Override
	protected Principal getPrincipal(String username) {
		WritableCredential writable = new WritableCredential();
		writable.setLoginName(username);
		Credential credential = AuthUtil.transform(writable);
		return new GenericPrincipal(username, null, credential.getRoles());
	}

	/** The container's form sign-in, handing the request it serves to the realm. */
	public static class FormSignIn extends FormAuthenticator {

		@Override
		public void invoke(Request request, Response response) throws IOException, ServletException {
			REQUEST.set(request.getRequest());
			try {
				super.invoke(request, response);
			} finally {
				REQUEST.remove();
			}
		}
	}
}
