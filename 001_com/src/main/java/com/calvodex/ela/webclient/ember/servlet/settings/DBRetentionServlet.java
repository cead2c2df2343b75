/*
 * Handles POSTed JSON requests that read or store the database retention settings, handing the
 * work to DBRetentionManager. The client sends a JSON string in the "request" parameter, and its
 * "OPERATION" field selects GET_RETENTION_PERIOD or STORE_RETENTION_PERIOD. The access check runs
 * after parsing because the demo-mode rule depends on the operation name. Every path, including
 * rejections and parse failures, ends in one JSON response localised for the caller.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.DBRetentionManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class DBRetentionServlet extends HttpServlet{

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String req = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();

        // A missing "request" parameter skips parsing entirely and is reported as
        // INVALID_PARAMETERS.
        if(req != null){
            try {
                JSONObject reqJsonObject = new JSONObject(req);
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                String operation = reqJsonObject.getString("OPERATION");
                // Denied unless the caller is ADMIN. When CommonUtil.isDemo() is true, only
                // GET_RETENTION_PERIOD may pass, and on an admin server every operation is denied.
                // For example, an ADMIN sending STORE_RETENTION_PERIOD in demo mode gets
                // ACCESS_DENIED.
                if(elarequestHandler.getUserRole() != DelegationRoleContainer.UserRole.ADMIN || (CommonUtil.isDemo() && !"GET_RETENTION_PERIOD".equals(operation)) || ServerDetailsBean.getInstance().isAdminServer()) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                if("GET_RETENTION_PERIOD".equals(operation)) {
                    DBRetentionManager.getRetentionDetails(responseBuilder);
                }else if("STORE_RETENTION_PERIOD".equals(operation)){
                    DBRetentionManager.setRetentionDetails(reqJsonObject);
                }
            }catch (BaseStatusCode statusCode){
                responseBuilder.setStatus(statusCode);
            }catch (Exception e){
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }

        }
        else{
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // resolveStatusMsg turns the status into a message in the caller's locale before the body
        // is written.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
