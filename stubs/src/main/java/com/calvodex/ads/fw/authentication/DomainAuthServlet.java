// Stand-in for the maker's shared framework: the sign-in page's domain requests (/domainAuth).
// GET_POSSIBLE_DOMAINS=true answers the domains of the user's accounts (AaaLogin) that the page offers:
// the program's own domain and, where the licence allows it and domain sign-in is on, the Windows
// domains; DOMAIN names the domain when there is one. KEEPME_SIGNEDIN_CREATE=true hands the
// sign-in's values to the product's keep-me-signed-in cookies.
package com.calvodex.ads.fw.authentication;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.authentication.AuthenticationUtil;
import com.calvodex.ela.server.common.authentication.LoginCrdCacheHandler;
import com.calvodex.ela.server.common.license.LicenseHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainAuthServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(DomainAuthServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			if ("true".equals(request.getParameter("GET_POSSIBLE_DOMAINS"))) {
				JSONArray domains = getPossibleDomains(request.getParameter("username"));
				answer.put("DOMAINS", domains);
				if (domains.length() == 1) {
					answer.put("DOMAIN", domains.get(0));
				}
			} else if ("true".equals(request.getParameter("KEEPME_SIGNEDIN_CREATE"))) {
				LoginCrdCacheHandler.handleKeepMesignedINFlag(request, response);
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to answer the sign-in page's domain request", e);
		}
		response.setContentType("application/json");
		response.getWriter().print(answer);
	}

	private static JSONArray getPossibleDomains(String loginName) throws DataAccessException {
		JSONArray domains = new JSONArray();
		if (loginName == null || loginName.trim().isEmpty()) {
			return domains;
		}
		boolean adAuthEnabled = LicenseHandler.getInstance().isPremiumFeaturesAllowed() && AuthenticationUtil.isADAuthEnabled();
		Iterator<?> rows = DataAccess.get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "NAME"), loginName.trim(), QueryConstants.EQUAL, false)).getRows("AaaLogin");
		while (rows.hasNext()) {
			String domain = (String) ((Row) rows.next()).get("DOMAINNAME");
			if (ADSAuthenticator.ADS_AUTHENTICATION.equals(domain) || adAuthEnabled) {
				domains.put(domain);
			}
		}
		return domains;
	}
}
