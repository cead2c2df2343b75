/*
 * Serves POSTed JSON requests that read or save the product notification settings through
 * ProductNotificationManager. Whether the caller is ADMIN, and whether this server is an admin
 * server, are captured before parsing. These two flags drive both the access check and the manager
 * calls. "OPERATION" selects GET_PRODUCT_NOTIFICATION or SAVE_PRODUCT_NOTIFICATION, and every
 * outcome is written as one localised JSON response.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ProductNotificationServlet extends HttpServlet{

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String req = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        boolean isAdministrator = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
        // Read once per request from the ServerDetailsBean singleton and passed to both manager
        // methods along with isAdministrator.
        boolean isAdminServer = ServerDetailsBean.getInstance().isAdminServer();

        if(req != null){
            try {
                // GUEST is always refused, and on an admin server every role except ADMIN is
                // refused too. For example, a user who is neither admin nor guest passes on a
                // regular server but gets ACCESS_DENIED on an admin server.
                if(elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST || (isAdminServer && !isAdministrator)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                JSONObject reqJsonObject = new JSONObject(req);
                // The fields are resolved before dispatch, so both manager calls see the resolved
                // JSON.
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                String operation = reqJsonObject.getString("OPERATION");
                if("GET_PRODUCT_NOTIFICATION".equals(operation)) {
                    ProductNotificationManager.getProductNotification(responseBuilder,isAdministrator,isAdminServer);
                }else if("SAVE_PRODUCT_NOTIFICATION".equals(operation)){
                    // Only the request JSON is passed, not the builder, so a save adds no data to
                    // the response.
                    ProductNotificationManager.setProductNotification(reqJsonObject,isAdministrator,isAdminServer);
                }
            }catch (BaseStatusCode statusCode){
                // A status code thrown by the manager or the access check reaches the client
                // unchanged.
                responseBuilder.setStatus(statusCode);
            }catch (Exception e){
                // Malformed JSON, a missing "OPERATION" key or any other exception becomes
                // INVALID_PARAMETERS.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }

        }
        else{
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
