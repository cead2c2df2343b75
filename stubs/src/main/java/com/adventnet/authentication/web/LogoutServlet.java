// Stand-in for the maker's authentication framework (com.adventnet.authentication): sign-out
// (logout.do). It drops the sign-in's keep-me-signed-in key, signs the user out of the container,
// ends the session and leads to the sign-in page with its signed-out note (product=eventlog).
package com.adventnet.authentication.web;

import com.calvodex.ela.server.common.authentication.LoginCrdCacheHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LogoutServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LoginCrdCacheHandler.removeKeepMeSignedIn(request);
		request.logout();
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		response.sendRedirect(request.getContextPath() + "/?product=eventlog");
	}
}
