/*
 * Lists organizational-unit filter entries for the domain named by DOMAIN_NAME in the JSON
 * "request" parameter. If PARENT_OU is given, it lists the entries under that OU. Otherwise it
 * reads the domain's object discovery status; unless that status carries a true STATUS_FLAG, it
 * lists the entries under the domain's default naming context. The discovery status object is then
 * set as the response status. Any exception other than a status code is reported as
 * INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.domain;

import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.clientapi.FilterDataSource;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class OUFilterServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
    protected void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException{
    	ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);    
    	elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
    	String request = elarequestHandler.getRequestParameter("request");
    	ResponseBuilder responseBuilder = new ResponseBuilder();
    	if (request != null) {
    		try {	
    			JSONObject reqJsonObject = new JSONObject(request);
    			
    			JSONObject domainDetails = ADSDomainHandler.getDomainDetails(reqJsonObject.getString("DOMAIN_NAME"));
    			// getLong throws if the domain details lack DOMAIN_ID, and the generic catch turns
    			// that into INVALID_PARAMETERS.
    			long domainID = domainDetails.getLong("DOMAIN_ID");
    			
    			if(!reqJsonObject.isNull("PARENT_OU")) {		
    				responseBuilder.setResponse(FilterDataSource.getOUFilterList(reqJsonObject.getString("PARENT_OU"), domainID));
					}
    			else {
    				JSONObject discoveryStatus = DomainHandler.getObjectsDiscoveryStatus(1, 7, domainDetails.getLong("DOMAIN_ID"), elarequestHandler.getLocale());
    				// A null status, a missing flag or a false flag all lead to listing from the
    				// naming context. A true flag sets no list and sends only the status.
    				if(discoveryStatus == null || discoveryStatus.isNull("STATUS_FLAG") || !discoveryStatus.getBoolean("STATUS_FLAG")) {
    					if(domainDetails.isNull("DEFAULT_NAMING_CONTEXT")) {
    						// Without a default naming context there is no root to list from, so
    						// INVALID_DOMAIN is thrown.
    						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DOMAIN); 
    					} else {
    						responseBuilder.setResponse(FilterDataSource.getOUFilterList(domainDetails.getString("DEFAULT_NAMING_CONTEXT"), domainID));
    					}
    				} 
    				// Runs on every path without PARENT_OU, even when discoveryStatus is null or a
    				// list was just set.
    				responseBuilder.setStatus(discoveryStatus);
    			}
			} catch (BaseStatusCode baseStatusCode) {
				responseBuilder.setStatus(baseStatusCode);
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
    	} else {
    		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
    	}
    	elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
