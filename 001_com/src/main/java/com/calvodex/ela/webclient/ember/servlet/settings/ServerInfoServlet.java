/*
 * Returns server details as JSON to callers with the ADMIN role, choosing what to include from the
 * OPERATION field of the JSON "request" parameter. GET_SERVER_DETAILS gathers JVM, system and
 * installation sections unless the "fromOPM" parameter is "true", and adds license info when the
 * session is not marked as a guest. GET_JVM_DETAILS and GET_SYSTEM_DETAILS each return one
 * section. A thrown BaseStatusCode becomes the response status and any other exception maps to
 * INVALID_PARAMETERS, and the response is always written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.util.ServerInfoUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ServerInfoServlet extends HttpServlet {
	private static final Logger LOGGER = Logger.getLogger(ServerInfoServlet.class.getName());
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Request parameters, session attributes, locale, role and the final write all go through
		// this handler.
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(request,response);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String req = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		// Without a "request" parameter nothing is parsed and the reply carries only
		// INVALID_PARAMETERS.
		if(req != null) {
			try {

				// Any role other than ADMIN stops here, and the catch below turns the thrown
				// status into the reply, so no details are gathered.
				if(elarequestHandler.getUserRole()!= DelegationRoleContainer.UserRole.ADMIN) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
					
					JSONObject reqJsonObject = new JSONObject(req);
					elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
					// A missing OPERATION makes getString throw, which the generic catch reports
					// as INVALID_PARAMETERS.
					String operation = reqJsonObject.getString("OPERATION");

					// Defaults to true, so license info is left out only when the session
					// explicitly stores false under "notAGuest".
					boolean notAGuest = true;
					if(elarequestHandler.getSession().getAttribute("notAGuest") != null) {
						notAGuest=(Boolean) elarequestHandler.getSession().getAttribute("notAGuest");
					}
					responseBuilder.addKeyPair("NOT_A_GUEST",notAGuest);
					// Only the exact string "true" sets this, so an absent or differently cased
					// value gives false; both flags are echoed to the client.
					boolean fromOPM = "true".equals(elarequestHandler.getRequestParameter("fromOPM"));
					responseBuilder.addKeyPair("FROM_OPM",fromOPM);

					if("GET_SERVER_DETAILS".equals(operation)) {
						if(!fromOPM){
							responseBuilder.addKeyPair("JVM_INFO",ServerInfoUtil.getJVMMemoryInfo(elarequestHandler.getLocale()));
							// Passes false as the last argument, whereas GET_SYSTEM_DETAILS passes
							// true for the same call.
							responseBuilder.addKeyPair("SYS_INFO",ServerInfoUtil.getSystemInfo(elarequestHandler.getLocale(),elarequestHandler.getRequest().getContextPath(),false));
							responseBuilder.addKeyPair("INSTALL_INFO",ServerInfoUtil.getInstallationInfo(elarequestHandler.getLocale()));
						}
						if(notAGuest) {
							Locale locale = elarequestHandler.getLocale();
							String path = elarequestHandler.getRequest().getContextPath();
							// The counts come from the session as Strings and are passed on as
							// they are, including null when absent; a non-String attribute fails
							// the cast and ends as INVALID_PARAMETERS.
							String deviceCount = (String) elarequestHandler.getSession().getAttribute("deviceCount");
							String hostCount = (String) elarequestHandler.getSession().getAttribute("hostCount");
							String wsCount = (String) elarequestHandler.getSession().getAttribute("workStnCount");
							String inherHosts = (String) elarequestHandler.getSession().getAttribute("inheritedHosts");
							// PRODUCT_NAME is read only on this path, so a request without it
							// fails here with INVALID_PARAMETERS.
							responseBuilder.addKeyPair("LICENSE_INFO",ServerInfoUtil.getLicenseInfo(locale,
									path,deviceCount, hostCount, wsCount, inherHosts,reqJsonObject.getString("PRODUCT_NAME")));
						}
					}else if("GET_JVM_DETAILS".equals(operation)) {
						responseBuilder.addKeyPair("JVM_INFO",ServerInfoUtil.getJVMMemoryInfo(elarequestHandler.getLocale()));
					}else if("GET_SYSTEM_DETAILS".equals(operation)) {
						responseBuilder.addKeyPair("SYS_INFO",ServerInfoUtil.getSystemInfo(elarequestHandler.getLocale(),elarequestHandler.getRequest().getContextPath(),true));
					}
					// Reached by unknown operations too, which then get SUCCESS with only the two
					// flags set.
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
			}catch(BaseStatusCode status) {
				responseBuilder.setStatus(status);
			}catch(Exception exp) {
				exp.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		}else{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// The status message is resolved with the request locale before the single write.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
