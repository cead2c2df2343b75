// Stand-in for the maker's shared framework: a client request with the signed-in user's id and
// locale taken from the session.
package com.calvodex.ads.fw.common.client.request.handler;

import com.adventnet.authentication.Credential;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class ClientRequestHandler {

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final HttpSession session;

	public ClientRequestHandler(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
		this.session = request.getSession();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	/** The user of the session's credential; null when no one is signed in. */
	public Long getUserID() {
		Object credential = session.getAttribute("com.adventnet.authentication.Credential");
		return credential instanceof Credential ? ((Credential) credential).getUserId() : null;
	}

	public Locale getLocale() {
		Object locale = session.getAttribute("USER_LOCALE");
		return locale instanceof Locale ? (Locale) locale : I18NUtil.getLocale(request);
	}

	public String getRequestParameter(String key) {
		return request.getParameter(key);
	}

	/** Decodes the request's encoded default fields and the others named, as the product's handler does. */
	public void resolveDefaultEncytdFields(JSONObject json, String... others) throws ServletException {
		new com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler(request, response, false).resolveDefaultEncytdFields(json, others);
	}

	public void setContentType(ResponseType type) {
		if (response != null) {
			response.setContentType(type.getResponseType());
		}
	}

	public void writeResponse(String text) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.getWriter().println(text);
	}
}
