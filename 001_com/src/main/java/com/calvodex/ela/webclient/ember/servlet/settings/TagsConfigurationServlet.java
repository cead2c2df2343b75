/*
 * Deletes or updates tags and deletes notes, forwarding the parsed JSON request together with the
 * caller's role string and user ID to TagsConfigurationManager. The request is refused with
 * ACCESS_DENIED when CommonUtil.isDemo() holds on an admin server. Any BaseStatusCode thrown
 * during the work is passed to the reply as its status, other exceptions become
 * INVALID_PARAMETERS, and the reply is written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.TagsConfigurationManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Servlet class for configuring Tags.
 * 
 */
public class TagsConfigurationServlet extends HttpServlet {

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(request,response);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String req = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if(req != null) {
			
			try {
				// Both conditions must hold for a refusal; in demo mode on a non-admin server the
				// request proceeds.
				if(CommonUtil.isDemo() && ServerDetailsBean.getInstance().isAdminServer()){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				JSONObject reqJsonObject = new JSONObject(req);
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				// A missing OPERATION throws here and is reported as INVALID_PARAMETERS.
				String operation = reqJsonObject.getString("OPERATION");
				// The role string and user ID are computed once and passed to every manager call.
				String userType = elarequestHandler.getUserRole().getRoleString();
				Long userID  = elarequestHandler.getUserID();
				
				// An OPERATION matching none of the three branches calls no manager method and
				// goes straight to the final write.
				if("DELETE_TAG".equals(operation)) {
					TagsConfigurationManager.deleteTag(userType, userID, reqJsonObject);
				}
				else if("UPDATE_TAG".equals(operation)) {
					TagsConfigurationManager.updateTag(userType, userID, reqJsonObject);
				}
				else if("DELETE_NOTE".equals(operation)) {
					TagsConfigurationManager.deleteNote(userType, userID, reqJsonObject);
				}
				
			}catch(BaseStatusCode statusCode) {
				// Statuses thrown by the manager or by the demo check reach the client unchanged.
				responseBuilder.setStatus(statusCode);
			}catch(Exception e) {
				// Any other failure, such as malformed JSON, is reported as a parameter error
				// after the stack trace is printed.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				e.printStackTrace();
			}
		}else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// The single write point for every path, including the missing-parameter branch.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
