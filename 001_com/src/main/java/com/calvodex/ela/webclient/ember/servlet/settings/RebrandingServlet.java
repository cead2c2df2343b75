/*
 * Accepts POSTed JSON requests that update or revert the product's rebranding details through
 * RebrandingManager. Only callers that pass EmberRequestValidator.isUserAllowedForAdminAction get
 * through. The "OPERATION" field picks UPDATE_REBRAND_DETAILS, which also receives the raw
 * HttpServletRequest, or REVERTCHANGES. The outcome is written as one localised status response.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.RebrandingManager;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class RebrandingServlet extends HttpServlet {
  private static final Logger LOGGER = Logger.getLogger(RebrandingServlet.class.getName());

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
    String req = elarequestHandler.getRequestParameter("request");
    ResponseBuilder responseBuilder = new ResponseBuilder();
    if (req != null) {
      try {
        // The permission check comes before parsing, so an unauthorised caller gets ACCESS_DENIED
        // even when the JSON is malformed.
        if(!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
          throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        JSONObject reqJsonObject = new JSONObject(req);
        elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
        String operation = reqJsonObject.getString("OPERATION");
        if("UPDATE_REBRAND_DETAILS".equals(operation)) {
          // The manager receives the original servlet request as well as the parsed JSON.
          RebrandingManager.updateRebrandingDetails(reqJsonObject,request);
        } else if("REVERTCHANGES".equals(operation)) {
          RebrandingManager.revertChanges();
        }
        // SUCCESS is set only when neither manager call threw. An unrecognised OPERATION also ends
        // here with SUCCESS.
        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
      } catch (BaseStatusCode statusCode) {
        // A status code thrown by the manager or the permission check replaces SUCCESS and reaches
        // the client unchanged.
        responseBuilder.setStatus(statusCode);
      } catch (Exception e) {
        // Any other exception becomes INVALID_PARAMETERS, and its stack trace is printed.
        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        e.printStackTrace();
      }
    } else {
      responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
    }
    elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
  }

}
