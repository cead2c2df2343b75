/*
 * Handles JSON POST requests that add, delete, update, verify or fetch cloud accounts, and passes
 * each one to AddorUpdateCloudAccount. The "request" parameter is parsed, and its OPERATION is
 * checked against two private allow-lists. An operation that neither list accepts is refused
 * before any account work starts. Every path, success or failure, ends in one JSON response whose
 * status message is resolved for the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.cloudaccounts;

import com.calvodex.ela.server.common.cloud.AddorUpdateCloudAccount;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

public class CloudConfigServlet extends HttpServlet {

    /**
     * Each failure is turned into a status on responseBuilder instead of being thrown, so the
     * client always gets a JSON body.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");

        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request != null) {
            try {
                JSONObject params = new JSONObject(request);
                elarequestHandler.resolveDefaultEncytdFields(params);

                boolean status = true;

                // getString throws when OPERATION or ACCOUNT_TYPE is missing, even for
                // DELETE_ACCOUNT and GET_DETAILS, which never use ACCOUNT_TYPE. The generic catch
                // below turns that into INVALID_PARAMETERS.
                String operation = params.getString("OPERATION");
                String accountType = params.getString("ACCOUNT_TYPE");

                // A request is refused only when both helpers return true. ADD_ACCOUNT gets false
                // from both, and GET_DETAILS gets false from checkAdminPrivilege, so both go on;
                // an unlisted value such as "LIST" gets true from both and is refused.
                if (checkAdminPrivilege(elarequestHandler, operation) && checkDemoPrivilege(operation)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }

                // Only the five listed operations can get past the check above, so the switch
                // needs no default.
                switch (operation){
                    case "ADD_ACCOUNT":
                        AddorUpdateCloudAccount.addCloudAccount(params, accountType);
                        break;

                    case "DELETE_ACCOUNT":
                        // NumberUtils.toLong returns 0 instead of throwing when the string is not
                        // a number, so "abc" reaches deleteAccount as 0.
                        Long accountID = NumberUtils.toLong(params.getString("ACCOUNT_ID"));
                        AddorUpdateCloudAccount.deleteAccount(accountID);
                        break;

                    case "UPDATE_ACCOUNT":
                        AddorUpdateCloudAccount.updateAccount(params, accountType);
                        break;

                    case "VERIFY":
                        AddorUpdateCloudAccount.verifyAccount(params, accountType);
                        break;
                    case "GET_DETAILS":
                        Long accountId = NumberUtils.toLong(params.getString("ACCOUNT_ID"));
                        // GET_DETAILS is the only case that puts data in the response; the others
                        // return just the status.
                        responseBuilder.setResponse(AddorUpdateCloudAccount.getAccountDetails(accountId));
                        break;
                }
            }
            catch(BaseStatusCode baseStatusCode ) {
                baseStatusCode.printStackTrace();
                responseBuilder.setStatus(baseStatusCode);
            }
            catch(Exception e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
        }
        else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }

    /**
     * Returns false for the four operations that change or verify accounts and true for everything
     * else, including GET_DETAILS.
     */
    private Boolean checkDemoPrivilege(String operation) {
        switch (operation) {
            case "ADD_ACCOUNT":
            case "DELETE_ACCOUNT":
            case "UPDATE_ACCOUNT":
            case "VERIFY":
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns false for all five operations that doPost handles and true for any other value.
     */
    private Boolean checkAdminPrivilege(ClientRequestHandler elarequestHandler, String operation) {
        switch (operation) {
            case "GET_DETAILS":
            case "ADD_ACCOUNT":
            case "DELETE_ACCOUNT":
            case "UPDATE_ACCOUNT":
            case "VERIFY":
                return false;
            default:
                return true;
        }
    }


}
