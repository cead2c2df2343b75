package com.adventnet.sa.webclient.api;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.session.data.PMPSessionDataHandler;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONObject;

public class GetSessionActivityInfo extends DispatchAction {

    public ActionForward getSessionActivityInfo(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception{

        ResponseBuilder responseBuilder = new ResponseBuilder();

        try{

            JSONObject requestInfoParams = new JSONObject(req.getParameter("request"));

            if(requestInfoParams.has("REQUEST_TYPE") && "getData".equalsIgnoreCase(requestInfoParams.getString("REQUEST_TYPE"))){

                res.setContentType("application/json");

                switch(requestInfoParams.getString("TYPE")){

                    case "GET_ACTIVITY_HISTORY_INFO" : responseBuilder.setResponse(PMPSessionDataHandler.getActivityHistoryInfo(requestInfoParams));
                                                        break;

                    case "GET_ACTIVITY_HISTORY_DATA" : responseBuilder.setResponse(PMPSessionDataHandler.getActivityHistoryData(requestInfoParams));
                                                        break;

                    case "GET_RAW_LOG_DATA" : responseBuilder.setResponse(PMPSessionDataHandler.getRawLogData(requestInfoParams));
                                                        break;

                }

            }
            else{

                res.setContentType("text/html;charset=UTF-8");
                return mapping.findForward("result");

            }

        }
        catch(BaseStatusCode B){

            B.printStackTrace();

            responseBuilder.addKeyPair("IS_TROUBLESHOOT_NEEDED",B.getOrgStatusCode() == PredefinedStatusCodes.SESSION_ID_NOT_FOUND);
            responseBuilder.setStatus(B.resolveDisplayText(Locale.ENGLISH));
            responseBuilder.setCustomStatusMsg(B.getDisplayText());

        }
        catch(Exception e){

            e.printStackTrace();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS).resolveDisplayText(Locale.ENGLISH).getDisplayText());

        }
        finally{

            res.getWriter().write(responseBuilder.getResponse());

        }

        return null;

    }

}
