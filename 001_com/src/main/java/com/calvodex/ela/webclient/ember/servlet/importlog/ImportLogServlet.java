package com.calvodex.ela.webclient.ember.servlet.importlog;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.importlog.ImportScheduler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Schedules the import the import screen sends: the JSON of the request parameter (COMMON_PARAMS,
 * ACCESS_PARAMS, FILES, LOG_ATTACHED_DEVICE and an optional SCHEDULE) goes to
 * ImportHandler.scheduleNewImport, which imports each file at once when no SCHEDULE is given.
 */
public class ImportLogServlet extends HttpServlet {
    private static final Logger LOGGER = Logger.getLogger(ImportLogServlet.class.getName());

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler requestHandler = new ClientRequestHandler(req, resp);
        requestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = requestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            if (request == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            JSONObject params = new JSONObject(StringEscapeUtils.unescapeHtml4(request));
            ImportHandler.scheduleNewImport(params, new ImportScheduler(), requestHandler);
        } catch (BaseStatusCode status) {
            responseBuilder.setStatus(status);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to schedule the import", e);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        requestHandler.writeResponse(responseBuilder.resolveStatusMsg(requestHandler.getLocale()).getResponse());
    }
}
