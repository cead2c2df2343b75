/*
 * Serves POSTed JSON requests for log-collection alert settings: reading the alert details,
 * storing them, or enabling and disabling an alert, each handed to LogCollectionAlertManager. The
 * "OPERATION" field of the JSON in the "request" parameter picks the action. The role check runs
 * after parsing because demo mode allows only the read operation. Every role except GUEST may use
 * it outside demo mode, and a branch that returns normally sets SUCCESS explicitly.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.LogCollectionAlertManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class LogCollectionAlertServlet extends HttpServlet{

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String req = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();

        // Without a "request" parameter nothing is parsed or dispatched, and the reply carries
        // INVALID_PARAMETERS.
        if(req != null){
            try {
                JSONObject reqJsonObject = new JSONObject(req);
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                String operation = reqJsonObject.getString("OPERATION");
                // GUEST is always refused. When CommonUtil.isDemo() is true, every operation
                // except GET_ALERTS_DETAILS is refused as well, so STORE_ALERTS_DETAILS or
                // ENABLE_DISABLE_ALERT in demo mode returns ACCESS_DENIED.
                if(elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST || (CommonUtil.isDemo() && !"GET_ALERTS_DETAILS".equals(operation))) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                if("GET_ALERTS_DETAILS".equals(operation)) {
                    // The read branch fills the response builder directly. The two write branches
                    // below receive only the parsed request.
                    LogCollectionAlertManager.getAlertDetails(responseBuilder);
                }else if("STORE_ALERTS_DETAILS".equals(operation)){
                    LogCollectionAlertManager.storeAlertDetails(reqJsonObject);
                }else if("ENABLE_DISABLE_ALERT".equals(operation)) {
                    LogCollectionAlertManager.enableDisableAlert(reqJsonObject);
                }
                // Reached only if no manager call threw. An OPERATION value that matches none of
                // the three branches also arrives here and is reported as SUCCESS.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            }catch (BaseStatusCode statusCode){
                // A status code thrown by a manager or by the access check replaces SUCCESS,
                // because SUCCESS is set only after the dispatch completes.
                responseBuilder.setStatus(statusCode);
            }catch (Exception e){
                // Malformed JSON, a missing "OPERATION" key or any other unexpected exception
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
