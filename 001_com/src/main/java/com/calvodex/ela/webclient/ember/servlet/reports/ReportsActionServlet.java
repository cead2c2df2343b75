/*
 * Applies changes to report configuration sent as a JSON "request" parameter and returns a JSON
 * status localized to the client. The OPERATION value selects a ReportsActionManager call, and the
 * int it returns becomes the response status. Two switches run in turn on the same OPERATION: the
 * first only for ADMIN users, the second for every role. Their case labels do not overlap, so at
 * most one manager call runs per request. Exceptions are mapped to predefined statuses, and the
 * response is written on every path.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportsActionManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportsActionServlet extends HttpServlet {
@Override
protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
	    throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req,resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request=elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
	
  		if (request != null) {
			
			try {
				
				// Kept when OPERATION matches no case, or when a non-admin asks for a format
				// operation; it is still converted through getBaseStatusCode below.
				int status = 7426;

				boolean adminAccess = ((elarequestHandler.getUserRole()==DelegationRoleContainer.UserRole.ADMIN)?true:false);
				 JSONObject reqJsonObject = new JSONObject(request);
				 // getString throws JSONException when OPERATION is absent, so that request ends
				 // as INVALID_PARAMETERS.
				 String operation = reqJsonObject.getString("OPERATION");
				 // report format operations are restricted to administrators
				 if(adminAccess){
					
					 // A non-admin sending ENABLE_DISABLE_REPORT_FORMATS skips this switch and
					 // matches nothing in the next, so the status stays at its initial value.
					 switch(operation){
					case "ENABLE_DISABLE_REPORT_FORMATS":
						  status = ReportsActionManager.enableOrDisableReportFormats(reqJsonObject,responseBuilder);
						  break;
					case "REPORT_FORMAT_REORDER":
						  status = ReportsActionManager.reorderLogFormats(reqJsonObject,responseBuilder,elarequestHandler.getUserID());
						  break;
					}
				}
				 
				// Runs for admins too, after the first switch. Because no label repeats, an admin
				// format operation is not dispatched twice.
				switch(operation){
				case "ENABLE_DISABLE_REPORT_GROUPS":
					  status = ReportsActionManager.enableOrDisableReportGroups(reqJsonObject,responseBuilder,elarequestHandler.getUserID());
					  break;
				case "ENABLE_DISABLE_REPORTS":
					  status = ReportsActionManager.enableOrDisableReports(reqJsonObject,responseBuilder,elarequestHandler.getUserID());
					  break;
				case "REPORT_GROUP_REORDER":
					  status = ReportsActionManager.reorderReportGroups(reqJsonObject,responseBuilder,elarequestHandler.getUserID());
					  break;
				case "REPORT_REORDER":
					  status = ReportsActionManager.reorderReports(reqJsonObject,responseBuilder,elarequestHandler.getUserID());
					  break;
				case "ENABLE_DISABLE_COMPARISON_REPORT":
					  // Unlike the other calls, this one receives no responseBuilder or user ID,
					  // so it contributes only a status code.
					  status = ReportsActionManager.enableDisableComparisonReport(reqJsonObject);
					  break;
					 }
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			}
			catch(BaseStatusCode e){
	  			responseBuilder.setStatus(e);
	  		}
		  	catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		  	}
		  	catch (Exception e) {
		  		e.printStackTrace();
		  		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
		  	}
	  	} else {
	  		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
	  	}
		// Reached after success, every caught error, and a missing parameter, so the client always
		// gets a status message resolved in its locale.
		elarequestHandler.writeResponse((responseBuilder).resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
