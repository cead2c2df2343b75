/*
 * Forwards a request that has no logged-in user to the page for its current authentication factor.
 * The multi-factor configuration is loaded once per session and kept under "MULTI_FACTOR_AUTH".
 * The current factor comes from a "login_status" request attribute that contains "FACTOR_AUTH~"
 * when one is set, and from the configuration otherwise. That factor's authenticator list is
 * published as "CURRENT_AUTHDOS", and the request goes to the first authenticator's redirect URL,
 * or to its configuration URL when it is the only one.
 */
package com.calvodex.ela.server.common.authentication.servlet;

import com.calvodex.ads.fw.authentication.ADSAuthDO;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorServlet;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorUtil;

import java.io.IOException;
import java.security.Principal;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class ELAAuthenticatorServlet extends ADSAuthenticatorServlet {


	private static final long serialVersionUID = 1L;
	private static java.util.logging.Logger logger= Logger.getLogger(ELAAuthenticatorServlet.class.getName());


	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		try {
			HttpSession session		 		= request.getSession();
			Principal principal				= request.getUserPrincipal();
			TreeMap<Long,JSONObject> multiFactorAuth=null;
			// Later requests in the same session reuse the map loaded here, so configuration
			// changes reach a session only if this attribute is cleared.
			if(session.getAttribute("MULTI_FACTOR_AUTH") == null) 
			{
				multiFactorAuth=ADSAuthenticatorUtil.getMultiFactorConfig(); 
				session.setAttribute("MULTI_FACTOR_AUTH", multiFactorAuth);
			}
			else
			{
				multiFactorAuth=(TreeMap<Long,JSONObject>)session.getAttribute("MULTI_FACTOR_AUTH");
			}
			Long currentAuthFactor=null ;
			String login_status = request.getAttribute("login_status") !=null ? (String)request.getAttribute("login_status") : null;
			// A factor carried in login_status takes precedence over the configured one. The
			// attribute is removed so the forwarded page does not see a stale status.
			if(login_status !=null && login_status.contains("FACTOR_AUTH~")) {
				currentAuthFactor = ADSAuthenticatorUtil.getCurrentAuthFactor(login_status);
				request.removeAttribute("login_status");
			}
			else{
				currentAuthFactor = ADSAuthenticatorUtil.getCurrentAuthFactor(multiFactorAuth);
			}
			// A factor missing from the map gives null here. The exception that follows is caught
			// below and only logged, so no forward happens.
			JSONObject currentFactor 		=multiFactorAuth.get(currentAuthFactor);
			List<ADSAuthDO> authDOs 		= (List<ADSAuthDO>) currentFactor.get("AUTHDO_LIST");
			request.setAttribute("CURRENT_AUTHDOS", authDOs);
			// The list must be non-empty, because the first authenticator supplies the default
			// target.
			String redirectUrl=authDOs.get(0).getRedirectURL();
			if(authDOs.size() == 1) //A single authenticator goes straight to its configuration page
			{
				redirectUrl=authDOs.get(0).getConfigURL();
			}
			// Only a request with no principal is forwarded. With a principal set, the method
			// returns without writing a response.
			if(principal == null && currentAuthFactor != null) //Factor Authentication
			{
				RequestDispatcher rd = null;
				if(redirectUrl.contains("TFALogin.do"))
				{
					request.setAttribute("skipCustomSSO",true);
				}
				rd = request.getRequestDispatcher(redirectUrl);
				rd.forward(request, response);
			}
		} catch (ServletException se) {
			throw se;
		} catch (IOException ioexp) {
			throw ioexp;
		} catch (Exception e) {
			logger.log(Level.INFO, "", e);
		}
	}
}
