package com.calvodex.ela.testsupport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;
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
}
