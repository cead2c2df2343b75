// Stand-in for the maker's shared framework: the servlet behind a product's HSKEY_AUTHENTICATOR API.
// Another server of the setup asks it whether a HANDSHAKE_KEY it received is this server's key.
package com.calvodex.ads.fw.api;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HSKeyAuthenticatorServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String handshakeKey = req.getParameter("HANDSHAKE_KEY");
		resp.setContentType("text/plain");
		resp.getWriter().print(RestAPIKey.getKey().equals(handshakeKey) ? "SUCCESS" : "FAILURE");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doPost(req, resp);
	}
}
