/*
 * Handles dashboard widget add and edit POSTs by passing the whole parsed request JSON to
 * DashboardUtils. The request is refused in demo mode. After the switch a SUCCESS status is set,
 * and parse or status exceptions replace it.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActionServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req,resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (request != null) {
            try {

                // Demo mode is checked before parsing, so nothing is changed there and
                // ACCESS_DENIED is returned.
                if (CommonUtil.isDemo()) throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                JSONObject reqJsonObject = new JSONObject(request);

                final String operation = reqJsonObject.getString("OPERATION");

                // The switch has no default branch, so an unrecognised OPERATION changes nothing
                // yet still reaches the SUCCESS status below.
                switch (operation) {
                    case "ADD_WIDGET":
                        DashboardUtils.addWidget(reqJsonObject);
                        break;

                    case "EDIT_WIDGET":
                        DashboardUtils.editWidget(reqJsonObject);
                        break;

                }
                // This line is reached only when neither dispatch call threw, since an exception
                // skips straight to a catch.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            } catch (JSONException e) {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (BaseStatusCode baseStatusCode) {
                baseStatusCode.printStackTrace();
                responseBuilder.setStatus(baseStatusCode);
            }
            // The write sits inside the null check, so a POST without a "request" parameter gets
            // no JSON body at all.
            elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

        }
    }
}
