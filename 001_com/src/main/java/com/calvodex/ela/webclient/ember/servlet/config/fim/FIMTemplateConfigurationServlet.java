/*
 * Handles POST requests for FIM templates: listing a platform's template location groups, reading
 * one template's detail, and adding, editing or deleting a template through FIMConfigHandler.
 * After the action permission check, the JSON request is parsed without encrypted-field resolution
 * and OPERATION picks the case. Read cases set the response body, while write cases set a message
 * key that overrides the SUCCESS text. Two specific thrown status codes are turned back into a
 * SUCCESS response that carries their own message key.
 */
package com.calvodex.ela.webclient.ember.servlet.config.fim;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.fim.config.FIMConfigHandler;
import com.calvodex.ela.server.fim.constants.FIMConstants;
import com.calvodex.ela.server.fim.providers.FIMTemplateDataProvider;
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

public class FIMTemplateConfigurationServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if (request != null) {
			try {
					if(EmberRequestValidator.isActionAllowed(elarequestHandler))
					{
						JSONObject reqJsonObject = new JSONObject(request);
						String operation = reqJsonObject.getString("OPERATION");
						String customStatusMessageID = "";
						switch (operation) {
	
						case "GETDATA":
							String platform = reqJsonObject.getString("PLATFORM");
							JSONObject details = FIMTemplateDataProvider.getTemplateLocationGroups(platform);
							responseBuilder.setResponse(details);
							break;
	
							case "CONFIGURATION":
								long id = reqJsonObject.getLong("ID");
								JSONObject locationGroup = FIMTemplateDataProvider.getTemplateLocationDetail(id);
								responseBuilder.setResponse(locationGroup);
								break;
	
							case "ADD":
								// Without NAME, ADD does nothing yet still reports SUCCESS with no
								// custom message. The handler receives the request with title
								// copied from NAME and locations taken from the first DATA entry,
								// so DATA must hold at least one object with a locations array.
								if (reqJsonObject.has("NAME")) {
									reqJsonObject.put("title", reqJsonObject.getString("NAME"));
									reqJsonObject.put("locations", reqJsonObject.getJSONArray("DATA").getJSONObject(0).getJSONArray("locations"));
									FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.ADD, reqJsonObject);
									customStatusMessageID= "ela.statuscode.fim.addfimtemplatesuccess";
								}
								break;
	
							case "EDIT":
								// Applies the same reshaping as ADD before the MODIFY call, and
								// likewise does nothing when NAME is absent.
								if (reqJsonObject.has("NAME")) {
									reqJsonObject.put("title", reqJsonObject.getString("NAME"));
									reqJsonObject.put("locations", reqJsonObject.getJSONArray("DATA").getJSONObject(0).getJSONArray("locations"));
									FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.MODIFY, reqJsonObject);
									customStatusMessageID = "ela.statuscode.fim.updatefimtempatesuccess";
								}
								break;
	
							case "DELETE":
								// DELETE passes the whole request object to the handler unchanged.
								FIMConfigHandler.handleTemplateJSON(FIMConstants.Operation.DELETE, reqJsonObject);
								customStatusMessageID = "ela.statuscode.fim.deletefimtemplatesuccess";
								break;
	
							default:
								// Thrown as JSONException so that unknown operations map to
								// INVALID_PARAMETERS.
								throw new JSONException("Invalid Operation");
						}
	
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						if (!customStatusMessageID.isEmpty()) {
							responseBuilder.setCustomStatusMsg(customStatusMessageID);
						}
					}
					else
					{
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
					}
			} catch (BaseStatusCode e) {
				// Display texts are compared without regard to case. A partial delete of a default
				// template and a duplicate template are both reported as SUCCESS with their own
				// message key rather than as errors.
				if ((e.getDisplayText().equalsIgnoreCase("ela.statuscode.fim.defaulttemplatedeletepartial"))) {
					try {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						responseBuilder.setCustomStatusMsg("ela.statuscode.fim.defaulttemplatedeletepartial");
					} catch (JSONException e1) {
						// setStatus and setCustomStatusMsg can throw JSONException. Here it is
						// only printed, which leaves the builder in whatever state it had reached.
						e1.printStackTrace();
					}
				}
				else if(e.getDisplayText().equalsIgnoreCase("ela.statuscode.fim.duplicatetemplate")){
					try {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						responseBuilder.setCustomStatusMsg("ela.statuscode.fim.duplicatetemplate");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				else {
					// Any other status code is passed through unchanged.
					responseBuilder.setStatus(e);
				}
			} catch (JSONException e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				// All remaining exceptions become SQL_PROBLEM and are not logged.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
