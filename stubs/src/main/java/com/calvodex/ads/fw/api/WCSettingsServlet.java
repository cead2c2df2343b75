// Stand-in for the maker's shared framework: the web client's settings APIs at /RestAPI/WC/<name>:
// SMSSettings, the SMS gateway that SMSHandler reads (ADSSMSProvider: HTTP_URL, HTTP_METHOD), and
// ProxySettings, the proxy server that ProxyHandler reads (ADSProxySettings: SERVER_NAME, PORT,
// USER_NAME, PASSWORD). The product's RestAPIAuthorization (init parameter "authorization") decides
// first whether the request may run; the code of its refusal is answered with the product's
// RestAPIErrorHandler (init parameter "errorHandler"). A POST stores the parameters of those names as
// the one row (none: no row); GET and POST answer the stored row, without its password.
package com.calvodex.ads.fw.api;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.api.RestAPIErrorHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class WCSettingsServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(WCSettingsServlet.class.getName());
	private static final String INVALID_PARAMS = "00000007";
	/** By the path's last part: the table, then its columns. */
	private static final Map<String, String[]> SETTINGS = Map.of(
			"SMSSettings", new String[] {"ADSSMSProvider", "HTTP_URL", "HTTP_METHOD"},
			"ProxySettings", new String[] {"ADSProxySettings", "SERVER_NAME", "PORT", "USER_NAME", "PASSWORD"});

	private transient RestAPIAuthorization authorization;
	private transient RestAPIErrorHandler errorHandler;

	@Override
	public void init() throws ServletException {
		try {
			authorization = (RestAPIAuthorization) Class.forName(getInitParameter("authorization")).getDeclaredConstructor().newInstance();
			errorHandler = (RestAPIErrorHandler) Class.forName(getInitParameter("errorHandler")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String uri = request.getRequestURI();
		String[] setting = SETTINGS.get(uri.substring(uri.lastIndexOf('/') + 1));
		response.setContentType("application/json;charset=UTF-8");
		try {
			if (!authorization.isAuthorized(request)) {
				throw new SecurityException();
			}
		} catch (Exception e) {
			refuse(response, HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			return;
		}
		try {
			if ("POST".equals(request.getMethod())) {
				store(setting, request);
			}
			JSONObject answer = new JSONObject();
			DataObject stored = DataAccess.get(setting[0], (Criteria) null);
			if (!stored.isEmpty()) {
				Row row = stored.getFirstRow(setting[0]);
				for (String column : Arrays.asList(setting).subList(1, setting.length)) {
					if (!"PASSWORD".equals(column)) {
						answer.put(column, row.get(column));
					}
				}
			}
			response.getWriter().print(answer);
		} catch (NumberFormatException e) {
			refuse(response, HttpServletResponse.SC_BAD_REQUEST, INVALID_PARAMS);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to store or read " + setting[0], e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	private static void store(String[] setting, HttpServletRequest request) throws DataAccessException {
		Row row = new Row(setting[0]);
		boolean given = false;
		for (String column : Arrays.asList(setting).subList(1, setting.length)) {
			String value = request.getParameter(column);
			if (value != null && !value.trim().isEmpty()) {
				row.set(column, "PORT".equals(column) ? (Object) Integer.valueOf(value.trim()) : value.trim());
				given = true;
			}
		}
		DataAccess.delete(setting[0], (Criteria) null);
		if (given) {
			DataObject dataObject = DataAccess.constructDataObject();
			dataObject.addRow(row);
			DataAccess.add(dataObject);
		}
	}

	private void refuse(HttpServletResponse response, int status, String code) throws IOException {
		Properties error = code == null ? null : errorHandler.getErrorProperties(code);
		response.setStatus(status);
		response.getWriter().print(error == null ? new JSONObject() : new JSONObject(error));
	}
}
