/*
 * Serves POSTed JSON requests that read, save or reset the product configuration through
 * ProductConfigurationManager. Whether the caller is ADMIN, and whether the server runs on a
 * non-Windows OS, are worked out once up front and passed to every manager call. GUEST users are
 * refused before the JSON is parsed. The reset operation reuses setProductConfiguration with no
 * request JSON and its final flag set to true.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ProductConfigurationManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ProductConfigurationServlet extends HttpServlet{

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String req = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        // True only for ADMIN. Other roles except GUEST still proceed, with this flag set to
        // false.
        boolean isAdministrator = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
        // The negation of isWindows, so any non-Windows host counts as Linux here.
        boolean isLinux = !ServerDetailsBean.getInstance().isWindows();

        if(req != null){
            try {
                // The role is checked before parsing, so a GUEST gets ACCESS_DENIED even when the
                // JSON is malformed.
                if(elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                JSONObject reqJsonObject = new JSONObject(req);
                String operation = reqJsonObject.getString("OPERATION");
                if("GET_PRODUCT_CONFIGURATION".equals(operation)) {
                    // Reading also writes its result into the response builder, shaped by the
                    // admin and OS flags.
                    ProductConfigurationManager.getProductConfiguration(responseBuilder,isAdministrator,isLinux);
                }else if("SAVE_PRODUCT_CONFIGURATION".equals(operation)){
                    ProductConfigurationManager.setProductConfiguration(responseBuilder,reqJsonObject,isAdministrator,isLinux,false);
                }else if("GET_RESET_PRODUCT_CONFIGURATION".equals(operation)){
                		// Passes null for the request and true as the last flag.
                		// SAVE_PRODUCT_CONFIGURATION, by contrast, passes the parsed JSON and
                		// false.
                		ProductConfigurationManager.setProductConfiguration(responseBuilder,null,isAdministrator,isLinux,true);
                }
            }catch (BaseStatusCode statusCode){
                // A status code thrown by the manager reaches the client unchanged.
                responseBuilder.setStatus(statusCode);
            }catch (Exception e){
                // Malformed JSON, a missing "OPERATION" key or any unexpected manager error
                // becomes INVALID_PARAMETERS.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }

        }
        else{
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
