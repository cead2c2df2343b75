package com.calvodex.ela.testsupport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.adventnet.authentication.Credential;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;
import org.apache.struts.config.impl.ModuleConfigImpl;

/** Requests and responses of the servlet API as the program reads and writes them. */
public final class Requests {

	private Requests() {
	}

	/** The mapping Struts hands an action of the default module. */
	public static ActionMapping mapping() {
		ActionMapping mapping = new ActionMapping();
		mapping.setModuleConfig(new ModuleConfigImpl(""));
		return mapping;
	}

	/** A response that keeps the cookies added to it and writes its body to the given writer. */
	public static HttpServletResponse response(List<Cookie> cookies, StringWriter body) {
		PrintWriter writer = new PrintWriter(body, true);
		return (HttpServletResponse) Proxy.newProxyInstance(Requests.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "addCookie":
				cookies.add((Cookie) a[0]);
				return null;
			case "getWriter":
				return writer;
			default:
				return null;
			}
		});
	}

	/** A request whose session holds the given attributes, with the given parameters and cookies. */
	public static HttpServletRequest request(Map<String, Object> sessionAttributes, Map<String, String> parameters, Cookie... cookies) {
		Map<String, Object> attributes = new HashMap<>(sessionAttributes);
		HttpSession session = (HttpSession) Proxy.newProxyInstance(Requests.class.getClassLoader(), new Class<?>[] {HttpSession.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "getAttribute":
				return attributes.get(a[0]);
			case "setAttribute":
				attributes.put((String) a[0], a[1]);
				return null;
			case "getCreationTime":
				return 0L;
			default:
				return null;
			}
		});
		Map<String, Object> reqAttributes = new HashMap<>();
		return (HttpServletRequest) Proxy.newProxyInstance(Requests.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession":
				return session;
			case "getCookies":
				return cookies.length == 0 ? null : cookies;
			case "getParameter":
				return parameters.get(a[0]);
			case "getRemoteAddr":
				return "127.0.0.1";
			case "isUserInRole":
				return false;
			case "isSecure":
				return false;
			case "getAttribute":
				return reqAttributes.get(a[0]);
			case "setAttribute":
				reqAttributes.put((String) a[0], a[1]);
				return null;
			default:
				return null;
			}
		});
	}

	/** The session attributes of the signed-in admin (user 1) of the given role. */
	public static Map<String, Object> session(String userType) {
		Map<String, Object> session = new HashMap<>();
		session.put("com.adventnet.authentication.Credential", new Credential(1L, 1L, 1L, 1L, "admin", "EventLog Authentication", Locale.US, List.of(userType)));
		session.put("USER_TYPE", userType);
		// the login id, as the sign-in leaves it
		session.put("USERID", 1L);
		session.put("USER_ID", 1L);
		return session;
	}

	/** The answer of an ember servlet to a POST of the request by the signed-in admin (user 1) of the given role. */
	public static JSONObject ember(HttpServlet servlet, String userType, String request) throws Exception {
		return ember(servlet, session(userType), request);
	}

	/** The answer of an ember servlet to a POST of the request in a session of the given attributes. */
	public static JSONObject ember(HttpServlet servlet, Map<String, Object> session, String request) throws Exception {
		StringWriter body = new StringWriter();
		Method doPost = servlet.getClass().getDeclaredMethod("doPost", HttpServletRequest.class, HttpServletResponse.class);
		doPost.setAccessible(true);
		doPost.invoke(servlet, request(session, Map.of("request", request)), response(new ArrayList<>(), body));
		return new JSONObject(body.toString().trim());
	}
}
