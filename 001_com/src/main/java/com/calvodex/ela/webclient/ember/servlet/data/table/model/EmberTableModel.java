package com.calvodex.ela.webclient.ember.servlet.data.table.model;

import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Serves one ember table: reads the table request and fills the response with its rows.
 */
public interface EmberTableModel {

    void execute(ClientRequestHandler elaRequestHandler, JSONObject requestJSON, ResponseBuilder responseBuilder) throws IOException;
}
