package com.calvodex.ela.webclient.ember.servlet.data.table;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.EmberTableModelContainer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the rows of an ember table: the "request" parameter is the table request (TABLE_ID, paging,
 * sorting, searches and the table's own keys) that the table's model reads, as the dashboard's table
 * widgets ask it.
 */
public class EmberTableDataServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(EmberTableDataServlet.class.getName());

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            JSONObject request = new JSONObject(elaRequestHandler.getRequestParameter("request"));
            CommonUtil.getAllowedGroups(elaRequestHandler, request);
            TableUniqueIdentifier tableIdentifier = new TableUniqueIdentifier(request, elaRequestHandler.getLocale());
            EmberTableModelContainer.getInstance().getModel(tableIdentifier).execute(elaRequestHandler, request, responseBuilder);
        } catch (BaseStatusCode statusCode) {
            responseBuilder.setStatus(statusCode);
        } catch (JSONException | NullPointerException e) {
            LOGGER.log(Level.INFO, "Unable to read the table request", e);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }
}
