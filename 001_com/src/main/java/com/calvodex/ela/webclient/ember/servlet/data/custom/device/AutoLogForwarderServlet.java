/*
 * Answers a POST whose "request" parameter holds JSON with the settings needed to forward logs to
 * this server: its address, name, address list and auto-configurable ports. When the JSON names a
 * "serverIP", it also adds the stored SSH user name and port of the matching Linux device.
 * Permission checks run only in that case, and a failure throws access-denied before any
 * credential is read. Every outcome, whether a result or an error status, ends in one JSON write
 * localized to the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.device;

import com.adventnet.ds.query.Column;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.agent.AgentUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLogForwarderServlet extends HttpServlet {

	@Override
    protected void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException{		
    	ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);    
    	elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
    	String request = elarequestHandler.getRequestParameter("request");
    	ResponseBuilder responseBuilder = new ResponseBuilder();
    	if (request != null) {
    		try {			
				JSONObject reqJsonObject = new JSONObject(request);
				JSONObject resultJSON = new JSONObject();
				
				// org.json's isNull is true for both a missing key and a JSON null, so either case
				// skips the device lookup and the checks, and only server details are returned.
				String serverIP = reqJsonObject.isNull("serverIP") ? null : reqJsonObject.getString("serverIP");
				if(serverIP != null) {
					Column column = Column.getColumn("Hosts", "HOST_IPADDRESS");
					// The device is found by matching serverIP against the host IP address column
					// of the Hosts table.
					Long deviceId = DeviceUtil.getDeviceId(serverIP, column);
					// Both checks must pass. The thrown status is caught below and set on the
					// response, so no credential reaches the result.
					if(!EmberRequestValidator.isActionAllowed(elarequestHandler) || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, deviceId)) {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
					}
					JSONObject credentials = AgentUtil.getLinuxDeviceCredentials(deviceId);
					// Each field is copied only if the stored credentials hold it, so the reply
					// may carry neither, one or both of userName and sshPort.
					if(credentials.has("USERNAME")) {
						resultJSON.put("userName", credentials.get("USERNAME"));
					}
					if(credentials.has("PORT")) {
						resultJSON.put("sshPort", credentials.get("PORT"));
					}
				}					
				resultJSON.put("ports", CommonUtil.getAutoConfigurablePorts());
				String serverBindIP = ServerDetailsBean.getInstance().getServerBindIP();
				// When the bind IP equals the default syslog bind IP setting, the server's own IP
				// address is reported in its place.
				if(serverBindIP.equals(CommonUtil.getDefaultLCConfiguration("SYSLOGSERVER_BINDIP").toString())) {
					serverBindIP = ServerDetailsBean.getInstance().getServerIPAddress();
				}
				resultJSON.put("serverAddress", serverBindIP);
				resultJSON.put("serverName", ServerDetailsBean.getInstance().getServerName());				
				resultJSON.put("serverAddresses", ServerDetailsBean.getInstance().getServerIPAddresses());				
				responseBuilder.setResponse(resultJSON);		
			} catch (BaseStatusCode e) {
				responseBuilder.setStatus(e);
			} catch (JSONException | DataAccessException e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
    	} else {
    		// A missing "request" parameter gets the same status as bad JSON.
    		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
    	}
    	
    	// The status message is resolved for the request locale before the single write.
    	elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
