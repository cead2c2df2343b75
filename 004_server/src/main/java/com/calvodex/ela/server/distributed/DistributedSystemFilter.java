/*
 * Guards requests on a distributed server by checking the HANDSHAKE_KEY parameter with another
 * server before letting them through the filter chain. init must run first: it records whether
 * this is the admin server and looks up the authenticator URL that doFilter posts the key to. On
 * the admin server every request except registration is checked against the managed server that
 * owns its startID. On a managed server only requests outside /servlet/distributed are checked,
 * against the admin server. A failed check never reaches the chain and only sets the STATUS_CODE
 * and EXCEPTION_MESSAGE headers.
 */
package com.calvodex.ela.server.distributed;

import HTTPClient.HTTPResponse;

import com.calvodex.ads.fw.api.RestAPIUtil;
import com.calvodex.ads.fw.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class DistributedSystemFilter implements Filter {

	/**
	 * Holds isAdminServer() once init has run, and is shared by all requests because it is static.
	 */
	private static boolean is_hs_required = true;
	private static String servletURL = null;


	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		is_hs_required = DistributedSystemProperties.getInstance().isAdminServer();
		if(!DistributedSystemProperties.getInstance().isDistributedServer()){
			return;
		}
		// optString returns null when the API has no URL, and the admin-server branch rejects a
		// null URL before posting.
		servletURL = RestAPIUtil.getAPIDetails(CommonUtil.getProductId(), "HSKEY_AUTHENTICATOR").optString("API_URL",null);   // No I18N
		DistributedSystemProperties.LOGGER.log(Level.INFO,"DistributedSystemFilter.init() : is_hs_required = {0}, servletURL = {1}",new Object[]{is_hs_required,servletURL}); // No I18N
	}


	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		if(!DistributedSystemProperties.getInstance().isDistributedServer()){
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		// True for any URI not containing /servlet/distributed, so a managed server lets its own
		// distributed-servlet requests pass unchecked.
		boolean isHandshakeRequired = !req.getRequestURI().contains("/servlet/distributed");   // No I18N
		if(is_hs_required || isHandshakeRequired) {
			HttpServletResponse resp = (HttpServletResponse) servletResponse;
			try {
				String handshakeKey = servletRequest.getParameter("HANDSHAKE_KEY"); // No I18N
				if(!is_hs_required && isHandshakeRequired){
					JSONObject reqJson = new JSONObject();
					ArrayList<DistributedSystemServletHandler.HttpParameter> reqParams = new ArrayList<>();
					if (handshakeKey == null) {
						throw new DistributedSystemException.DistributedException("No handshakeKey from Admin Server, Authentication error");   // No I18N
					}
					reqJson.put("HANDSHAKE_KEY", handshakeKey); // No I18N
					reqParams.add(new DistributedSystemServletHandler.HttpParameter("HANDSHAKE_KEY", handshakeKey));
					HTTPResponse response = DistributedSystemServletHandler.adminServerPostRequest(servletURL,reqParams,false);
					String result = RestAPIUtil.getString(response.getInputStream());
					if(!result.equalsIgnoreCase("SUCCESS")) {
						throw new DistributedSystemException.HandshakeKeyMismatchException("HandshakeKey result : " + result);   // No I18N
					}
				}else {
					// A missing or non-numeric process parameter throws NumberFormatException
					// here, which the catch below reports as a handshake mismatch.
					short process = Short.parseShort(servletRequest.getParameter("process"));       // No I18N
					// Registration requests carry no handshake key yet
					if (process == DistributedSystemConstants.Servlet.REGISTER_SERVLET) {
						filterChain.doFilter(servletRequest, servletResponse);
						return;
					}
					String startID = servletRequest.getParameter("startID");    // No I18N
					Long startIDL = DistributedSystemUtil.AdminServerUtil.validateStartID(startID);
					if(startIDL == null  || handshakeKey == null || servletURL == null) {
						throw new DistributedSystemException.DistributedException("No handshakeKey from startIDL = " + startIDL);    // No I18N
					}
					// The key is confirmed with the managed server mapped to this startID rather
					// than with a fixed host.
					Long collectorID = DistributedSystemUtil.AdminServerUtil.getCollectorIDFromStartID(startIDL);
					ArrayList<DistributedSystemServletHandler.HttpParameter> httpParameters = new ArrayList<>();
					httpParameters.add(new DistributedSystemServletHandler.HttpParameter("HANDSHAKE_KEY",handshakeKey));

					HTTPResponse httpResponse = DistributedSystemServletHandler.managedServerPostRequest(collectorID, servletURL,httpParameters);
					String result = RestAPIUtil.getString(httpResponse.getInputStream());
					if (!result.equalsIgnoreCase("SUCCESS")) {
						throw new DistributedSystemException.HandshakeKeyMismatchException("HandshakeKey result : " + result);   // No I18N
					}
				}
				// Reached only when the remote server answered SUCCESS, compared without regard to
				// case.
				filterChain.doFilter(servletRequest, servletResponse);
			}catch (Exception e) {
				// Any failure, including I/O errors of the remote call, stops the request here
				// without calling the chain.
				DistributedSystemUtil.log(e);
				resp.setHeader("STATUS_CODE", String.valueOf(DistributedSystemConstants.StatusCode.HANDSHAKE_KEY_MISMATCH));
				resp.setHeader("EXCEPTION_MESSAGE",e.getMessage());
			}
		} else {
			filterChain.doFilter(servletRequest, servletResponse);
		}
	}


	/**
	 * Nothing to release, since the filter holds only static values.
	 */
	@Override
	public void destroy() {

	}
}
