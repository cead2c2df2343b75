/*
 * Serves two device operations chosen by the operation request parameter, each reading its JSON
 * arguments from the raw request body instead of a form field. getRemoteDeviceDetails returns the
 * JSON built by Log360DeviceManagementUtil.getRemoteDeviceCount. switchLocalAndInheritedDevices
 * returns a STATUS field holding the result of InheritedHostHandler.switchHostAndInheritedHost. An
 * unmatched operation sets neither response nor status. A missing operation, or any failure,
 * becomes INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.config.device;

import com.adventnet.sa.server.util.InheritedHostHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.IOUtil;
import com.calvodex.ela.server.distributed.device.Log360DeviceManagementUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ComponentDetailsServlet extends HttpServlet
{

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(request, response, false);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try
        {
            String operation = elaRequestHandler.getRequestParameter("operation");
            if(operation.equalsIgnoreCase("getRemoteDeviceDetails"))
            {
                // The body must be a JSON object, so an empty or non-JSON body throws here and
                // ends as INVALID_PARAMETERS.
                String requestStr = IOUtil.getString(elaRequestHandler.getRequest().getInputStream());
                JSONObject reqJsonObject = new JSONObject(requestStr);
                JSONObject responseJson = Log360DeviceManagementUtil.getRemoteDeviceCount(reqJsonObject);
                responseBuilder.setResponse(responseJson);
            }
            else if(operation.equalsIgnoreCase("switchLocalAndInheritedDevices"))
            {
                String requestStr = IOUtil.getString(elaRequestHandler.getRequest().getInputStream());
                JSONObject reqJsonObject = new JSONObject(requestStr);
                JSONObject responseJson = new JSONObject();
                // For a missing key, optString gives an empty string and optInt gives 0, so absent
                // fields reach the handler as those defaults instead of failing. ISINHERITED is
                // passed as a string.
                responseJson.put("STATUS",InheritedHostHandler.switchHostAndInheritedHost(reqJsonObject.optString("DEVICE_NAME"),reqJsonObject.optString("DOMAIN_NAME"),reqJsonObject.optString("SOURCE_PRODUCT"),reqJsonObject.optString("ISINHERITED"),reqJsonObject.optInt("DEVICE_TYPE"),reqJsonObject.optInt("DEVICE_STATUS")));
                responseBuilder.setResponse(responseJson);
            }

        }
        catch (Exception ex)
        {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            ex.printStackTrace();
        }
        // Written after every branch. For an unmatched operation the reply holds only the
        // builder's initial state.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }
}
