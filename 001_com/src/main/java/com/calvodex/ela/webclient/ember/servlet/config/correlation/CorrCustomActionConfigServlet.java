/*
 * Handles POST requests that create, delete or reconfigure custom correlation actions, or check a
 * criteria string, all sent as one JSON object in the "request" parameter. The JSON is parsed, its
 * default encrypted fields are resolved and the user must pass the admin check before the ACTION
 * value picks a CorrelationConfigHandler call. One ResponseBuilder carries the status and message
 * through every branch, and failures, including a missing parameter, become a status on it rather
 * than escaping. The built JSON response is written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.config.CorrelationConfigHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CorrCustomActionConfigServlet extends HttpServlet
{

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        // The wrapper supplies the parameter, user ID and locale, and writes the response, so
        // every step below goes through it.
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (request != null) {
            try {
                // A string that is not valid JSON throws here and ends in the generic catch,
                // giving INVALID_PARAMETERS.
                JSONObject reqJsonObject = new JSONObject(request);
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                // The access check runs before any action, and the thrown code lands in the outer
                // catch as the response status.
                if (!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }

                // SUCCESS is preset, so the branches below only override it on failure or warning.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                // A missing ACTION yields null, and switching on a null String throws
                // NullPointerException, which the generic catch turns into INVALID_PARAMETERS.
                String action = reqJsonObject.optString("ACTION", null);

                switch (action) {
                    case "CREATEACTION":
                        try {
                            // The handler gets the builder as well as the user ID and locale. A
                            // true result adds a localized success message, and false switches the
                            // status to UNABLE_TO_ADD.
                            if (CorrelationConfigHandler.createCustomAction(reqJsonObject, elarequestHandler.getUserID(), elarequestHandler.getLocale(), responseBuilder)) {
                                responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_created_successfully"));
                            } else {
                                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                            }
                        } catch (BaseStatusCode statusCode) {
                            // Code 1f01 is kept as the status with a criteria warning message.
                            // Code 1451 leaves the preset SUCCESS without a custom message. Any
                            // other code is rethrown to the outer catch.
                            if (statusCode.getStatusCode().equals("1f01")) {
                                responseBuilder.setStatus(statusCode);
                                responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_criteria_warning"));
                            } else if (statusCode.getStatusCode().equals("1451")) {
                                // status 1451 is deliberately ignored
                            } else {
                                throw statusCode;
                            }
                        }
                        break;
                    case "DELETEACTION":
                        // Delete needs only the request and locale. False gives UNABLE_TO_DELETE
                        // with no custom message.
                        if (!CorrelationConfigHandler.deleteCustomAction(reqJsonObject, elarequestHandler.getLocale())) {
                            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE));
                        }
                        break;
                    case "RECONFIGUREACTION":
                        try {
                            // Same pattern as create, but without the user ID. The thrown codes
                            // are handled exactly as in that branch.
                            if (CorrelationConfigHandler.reconfigureCustomAction(reqJsonObject, elarequestHandler.getLocale(), responseBuilder)) {
                                responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_updated_successfully"));
                            } else {
                                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                            }
                        } catch (BaseStatusCode statusCode) {
                            if (statusCode.getStatusCode().equals("1f01")) {
                                responseBuilder.setStatus(statusCode);
                                responseBuilder.setCustomStatusMsg(ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "Corr_action_criteria_warning"));
                            } else if (statusCode.getStatusCode().equals("1451")) {
                                // status 1451 is deliberately ignored
                            } else {
                                throw statusCode;
                            }
                        }
                        break;
                    case "CHECKCRITERIA":
                        // optString passes null when CRITERIA is absent.
                        CorrelationConfigHandler.checkCriteriaValidity(reqJsonObject.optString("CRITERIA", null));
                        // falls through to the default status
                    default:
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
            } catch (BaseStatusCode statusCode) {
                // A thrown status replaces whatever was set before, including the preset SUCCESS.
                responseBuilder.setStatus(statusCode);
            } catch (Exception e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // The status message is resolved for the request locale before the response is serialized,
        // so null-request and error paths also get localized text.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
