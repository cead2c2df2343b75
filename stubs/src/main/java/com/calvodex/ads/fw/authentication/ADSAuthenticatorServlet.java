// Stand-in for the maker's shared framework: base of the servlet that leads a sign-in to the page of
// its current authentication factor.
package com.calvodex.ads.fw.authentication;

import javax.servlet.http.HttpServlet;

public class ADSAuthenticatorServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
}
