/*
 * Reads and changes connection (port) settings and handles CSR creation and self-signed
 * certificates through ConnectionSettingsManager, driven by a JSON "request" POST parameter. Any
 * role may run GET. Every other operation needs the ADMIN role and must not be in demo mode.
 * Results and errors go into one ResponseBuilder, which is written as JSON at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.connection;

import com.adventnet.sa.server.util.CommonUtil;
import com.enterprisedt.util.debug.Logger;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.ConnectionSettingsManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ConnectionConfigruationServlet extends HttpServlet {

    /**
     * Instance logger used to record the request handler and the raw HTTP parameter on each POST.
     */
    Logger logger = Logger.getLogger(ConnectionConfigruationServlet.class.getName());

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        logger.info(elaRequestHandler.toString());
        logger.info(req.getParameter("HTTP"));
        String request = elaRequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        CommonUtil.isDemo();
        if (request != null) {
            try{
                int status = 0;
                elaRequestHandler.getUserID();
                boolean isAdmin = elaRequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
                boolean isTechnician = elaRequestHandler.getUserRole()== DelegationRoleContainer.UserRole.GUEST;
                JSONObject reqJsonObject = new JSONObject(request);
                String Operation = reqJsonObject.getString("OPERATION");
                // Examples: GET passes for any role; SAVE from a non-admin is refused; SAVE from
                // an admin is refused too while isDemo() returns true.
                if (!"GET".equals(Operation) && (!isAdmin || CommonUtil.isDemo())) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                
		// CSR and selfsign use this instance, while GET and SAVE call static methods.
		ConnectionSettingsManager connSett = new ConnectionSettingsManager();

                // An unmatched Operation runs no case and goes straight on to set the status
                // below.
                switch (Operation) { 
                    case "GET":
                        ConnectionSettingsManager.fetchPortSettings(responseBuilder);
                        break;
                    case "SAVE":
                        ConnectionSettingsManager.updatePortSettings(reqJsonObject, responseBuilder);
                        break;
                    case "CSR":
                        connSett.createCSRFile(reqJsonObject, responseBuilder);
                        break;
                    case "selfsign":
                        connSett.applySelfSignedCertificate(reqJsonObject, responseBuilder);
                        break;
                }
                // status is never reassigned, so this call always gets 0; the managers add their
                // results to responseBuilder themselves.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
            }
            catch(Exception exp) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
            }
            
            
        } 
        // When "request" is missing, this path sets no status before the response is written.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }
}
