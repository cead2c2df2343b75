/*
 * Handles POST requests that read or change connection settings: port settings, certificate
 * signing requests and self-signed certificates. Guest and operator roles are refused outright,
 * and in demo mode only GET is let through. Otherwise OPERATION selects a
 * ConnectionSettingsManager call that fills the response builder. The outcome is kept as an int
 * code, turned into a BaseStatusCode just before the single response write.
 */
package com.calvodex.ela.webclient.ember.servlet.config.settings.connection;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ConnectionSettingsManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ConnectionConfigruationServlet extends HttpServlet {
					
	Logger logger	= Logger.getLogger(ConnectionConfigruationServlet.class.getName());
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		
		elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
			
		String request	= elaRequestHandler.getRequestParameter("request");
		
		ResponseBuilder responseBuilder	= new ResponseBuilder();
		
		// The role checks happen before the request is parsed, so refused roles are denied even
		// when the parameter is missing.
		boolean isGuest = elaRequestHandler.getUserRole()==DelegationRoleContainer.UserRole.GUEST;
		
		boolean isOperator = elaRequestHandler.getUserRole()==DelegationRoleContainer.UserRole.OPERATOR;
		
		boolean isDemo = CommonUtil.isDemo();
		
		
		
		// Stays 0 unless a denial or an exception changes it. Successful calls and a null request
		// both leave it at 0.
		int status = 0;
		try{
			
			if(isGuest || isOperator){
				status = PredefinedStatusCodes.ACCESS_DENIED;
			}
			else{
		
				if(request != null){
					
					JSONObject reqJsonObject	= new JSONObject(request);
					
					ConnectionSettingsManager connection=new ConnectionSettingsManager();
					
					String Operation = reqJsonObject.getString("OPERATION");
					
					// For example, in demo mode a SAVE gets ACCESS_DENIED while a GET continues.
					if(isDemo && !Operation.equals("GET")){
						status = PredefinedStatusCodes.ACCESS_DENIED;
					}else{
						
						
						if(Operation.equals("SAVE")){
							// Field resolution happens only for SAVE with ENCRYPT_KEYSTOREPASSWORD
							// present. CSR and SELFSIGN requests are passed on as received.
							if(reqJsonObject.has("ENCRYPT_KEYSTOREPASSWORD"))
							elaRequestHandler.resolveDefaultEncytdFields(reqJsonObject, "ENCRYPT_KEYSTOREPASSWORD");
						}
						
						
						// GET and SAVE use static methods, while CSR and SELFSIGN use the instance
						// created above. Any other OPERATION makes no call.
						switch (Operation) {
						case "GET":						//fetching port details
							ConnectionSettingsManager.fetchPortSettings(responseBuilder);						
							break;
						case "SAVE":					//Saving port details
							ConnectionSettingsManager.updatePortSettings(reqJsonObject,responseBuilder);
							break;
						case "CSR":	
							connection.createCSRFile(reqJsonObject,responseBuilder);
							break;
						case "SELFSIGN":
							connection.applySelfSignedCertificate(reqJsonObject, responseBuilder);
							break;
	
						default:
							break;
						}
					}
				}
			}
		} catch(Exception exp){
			exp.printStackTrace();
			// Any exception, including malformed JSON or a missing OPERATION, is reported as
			// ACCESS_DENIED.
			status = PredefinedStatusCodes.ACCESS_DENIED;
		}
		// Applied on every path, whether or not a manager call ran.
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
		elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
		
	}
}
