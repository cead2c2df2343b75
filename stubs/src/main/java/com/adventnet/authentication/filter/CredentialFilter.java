// Stand-in for the maker's authentication framework (com.adventnet.authentication): for each request
// of a signed-in user it makes the user's Credential the one AuthUtil.getUserCredential returns. The
// Credential is kept in the session (attribute com.adventnet.authentication.Credential), made from
// the request's signed-in principal and the account tables the first time.
package com.adventnet.authentication.filter;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.internal.WritableCredential;
import com.adventnet.authentication.lm.Authenticator;
import com.adventnet.authentication.util.AuthUtil;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CredentialFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		Credential credential = null;
		if (request instanceof HttpServletRequest) {
			HttpServletRequest http = (HttpServletRequest) request;
			HttpSession session = http.getSession(false);
			Object kept = session == null ? null : session.getAttribute(Authenticator.CREDENTIAL_ATTRIBUTE);
			Principal principal = http.getUserPrincipal();
			if (kept instanceof Credential && (principal == null || principal.getName().equals(((Credential) kept).getLoginName()))) {
				credential = (Credential) kept;
			} else if (principal != null) {
				WritableCredential writable = new WritableCredential();
				writable.setLoginName(principal.getName());
				credential = AuthUtil.transform(writable);
				http.getSession().setAttribute(Authenticator.CREDENTIAL_ATTRIBUTE, credential);
			}
		}
		AuthUtil.setUserCredential(credential);
		try {
			chain.doFilter(request, response);
		} finally {
			AuthUtil.setUserCredential(null);
		}
	}
}
