/*
 * Handles admin POST requests that delete, refresh, add or update directory domains, driven by a
 * JSON string in the "request" parameter. The caller must pass the admin check before any JSON is
 * parsed. The OPERATION field then selects a DomainHandler call, and any BaseStatusCode thrown
 * along the way becomes the response status. Whatever the outcome, the incident workflow cache is
 * reinitialized, and the status message is localized to the request locale before the JSON body is
 * written.
 */
package com.calvodex.ela.webclient.ember.servlet.config.domain;

import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.incident.imworkflow.IMCacheManager;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainOperationServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();

		// Access is checked before the request is read, so a non-admin gets ACCESS_DENIED even
		// when the request parameter is missing or malformed.
		if(!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
		} else if (request != null) {
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				// Fields the client sent in encrypted form are resolved in place here, before
				// values such as DOMAIN_NAME or the credential fields are read from the object.
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				String operation = reqJsonObject.getString("OPERATION");
				
				switch(operation){
				case "DELETE":
					Long domainId = reqJsonObject.getLong("DOMAIN_ID");
					DomainHandler.deleteDomain(domainId);
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					break;
				case "REFRESH":
					Long domainID = reqJsonObject.getLong("DOMAIN_ID");
					JSONObject domainDetails = ADSDomainHandler.getDomainDetailsFromID(domainID);
					// numeric object type codes expected by DomainHandler.reloadDomainObjects
					switch(reqJsonObject.getString("OBJECT_TYPE")) {
						case "USERS":
						DomainHandler.reloadDomainObjects(domainDetails,101,true);
						break;
						case "COMPUTERS":
						DomainHandler.reloadDomainObjects(domainDetails,3,true);
						break;
						case "OU":
						DomainHandler.reloadDomainObjects(domainDetails,7,true);
						break;
						case "GROUPS":
						DomainHandler.reloadDomainObjects(domainDetails,102,true);
						break;
						case "ALL":
						DomainHandler.reloadDomainObjects(domainDetails,10,true);
						break;
					}
					// An OBJECT_TYPE outside the five cases reloads nothing yet still reaches
					// SUCCESS; a missing OBJECT_TYPE throws JSONException instead.
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					break;
				// Every other OPERATION, including unknown ones, lands here, so DOMAIN_NAME and
				// DC_LIST are read and checked before the operation name is. An unknown name with
				// a valid DC_LIST is rejected only after the credential and DC list have been
				// built.
				default:
					String domainName = reqJsonObject.getString("DOMAIN_NAME");
					// Names longer than 100 characters are rejected; a name of exactly 100
					// characters passes.
					if(domainName.length()>100){
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
					HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
					HostCredential cred = (HostCredential) hostCredentialHandler.getCustomCredential(reqJsonObject);
					ArrayList<String> dcList = new ArrayList<String>();
					if(!reqJsonObject.isNull("DC_LIST")){
						JSONArray dcListJsonArray = reqJsonObject.getJSONArray("DC_LIST");
						for (int dcIndex = 0; dcIndex < dcListJsonArray.length(); dcIndex++) {
							// String.valueOf accepts non-string entries, so a numeric entry such
							// as 10 becomes the string "10" rather than failing.
							dcList.add(String.valueOf(dcListJsonArray.get(dcIndex)));
						}
						if(operation.equals("ADD")){
							// ADD returns DomainHandler's result as the response body and sets a
							// message key, but it sets no explicit status here.
							responseBuilder.setResponse(DomainHandler.addDomain(domainName,dcList,cred));
							responseBuilder.setCustomStatusMsg("ads.domain_confg.native.success.configured");
						}else if(operation.equals("UPDATE")){
							DomainHandler.updateDomain(domainName,dcList, cred);
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						}else{
							throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
						}
					}else{
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
				}
			} catch (BaseStatusCode baseStatusCode) {
				// Status codes thrown above, such as INVALID_PARAMETERS for a long name or a
				// missing DC_LIST, pass through unchanged.
				responseBuilder.setStatus(baseStatusCode);
			} catch (JSONException e) {
				// Any parse or missing-field error, including a missing OPERATION or DOMAIN_ID, is
				// reported as INVALID_DOMAIN rather than INVALID_PARAMETERS.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DOMAIN));
			} catch (Exception e) {
				// Other failures carry the exception message as both the status text and the
				// display text.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS, e.getMessage(),e.getMessage(), ""));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Runs on every path, including denied and invalid requests, before the response is
		// written.
		IMCacheManager.getInstance().reInitializeCache();
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
