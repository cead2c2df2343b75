/*
 * Handles POST requests that read or change the user-audit notification settings and always
 * answers in JSON. It reads a "request" parameter holding a JSON object and rejects callers whose
 * role is not ADMIN. It then dispatches on the TYPE field to UserAuditNotificationHandler to
 * report whether notification is enabled, to view the configurations or to save them. Every
 * outcome is recorded on one ResponseBuilder, with failures thrown as BaseStatusCode and caught.
 * The status message is resolved for the caller's locale before the single write.
 */
package com.calvodex.ela.webclient.ember.servlet.technician.audit.notification;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class UserAuditNotificationConfigServlet extends HttpServlet {
    /**
     * Only POST is overridden, so other HTTP methods get HttpServlet's default handling.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req,resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request"); // No I18N
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request!=null){
            try{
                // The JSON is parsed before the role check, so malformed JSON from a non-admin
                // ends in the generic catch as INVALID_PARAMETERS, not ACCESS_DENIED.
                JSONObject reqJsonObject=new JSONObject(request);
                if(elarequestHandler.getUserRole()!= DelegationRoleContainer.UserRole.ADMIN){
                    // The FAILED body is set before throwing so the client gets this message key
                    // together with the ACCESS_DENIED status applied in the catch below.
                    responseBuilder.setResponse(new JSONObject().put("STATUS","FAILED").put("STATUS_MESSAGE","ember.useraudit.notification.access_denied")); //No I18N
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                // TYPE is matched case-insensitively, so "view" and "VIEW" pick the same branch.
                // If TYPE is absent, getString throws and the generic catch reports
                // INVALID_PARAMETERS.
                String method=reqJsonObject.getString("TYPE");
                if(method.equalsIgnoreCase("IS_NOTIFIED")){
                    responseBuilder.setResponse(UserAuditNotificationHandler.isNotificationEnabled());
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                }
                else if(method.equalsIgnoreCase("VIEW")){
                    responseBuilder.setResponse(UserAuditNotificationHandler.viewConfigurations(reqJsonObject));
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                }
                else if(method.equalsIgnoreCase("SAVE")){
                    responseBuilder.setResponse(UserAuditNotificationHandler.saveConfigurations(reqJsonObject));
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                }
                else{
                    responseBuilder.setResponse(new JSONObject().put("STATUS","FAILED").put("STATUS_MESSAGE", "ember.useraudit.notification.invalid_parameters")); //No I18N
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
            } catch (BaseStatusCode e){
                responseBuilder.setStatus(e);
            }catch(Exception e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }
        }
        else{
            // The try only guards JSONObject.put, which declares a checked JSONException.
            try{
                responseBuilder.setResponse(new JSONObject().put("STATUS","FAILED").put("STATUS_MESSAGE", "ember.useraudit.notification.invalid_parameters"));//No I18N
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Reached on every path, so each request produces exactly one JSON write.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
