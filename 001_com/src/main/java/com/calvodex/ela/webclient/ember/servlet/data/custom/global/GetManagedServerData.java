/*
 * Answers a POST whose "request" JSON has OPERATION "BASE_VERSION" with the product base build
 * version and the default admin user ID; any other operation yields a response with no data keys.
 * A malformed request or a failing lookup is logged at INFO and sets status 500. The builder's
 * response is written in every case.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.global;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class GetManagedServerData extends HttpServlet {
    private static final long               serialVersionUID  = 1L;
    private static final Logger             LOGGER            = Logger.getLogger( GetManagedServerData.class.getName());

    /**
     * @see HttpServlet#doPost(HttpServletRequest request,
     *      HttpServletResponse response)
     */
    @Override
	protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler( req, resp );

        elarequestHandler.setContentType( ResponseType.APPLICATIONJSON );

        String request = elarequestHandler.getRequestParameter( "request" );
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            JSONObject reqJsonObject = new JSONObject( request );
            String operation = reqJsonObject.getString( "OPERATION" );
            // Matched by exact case. A null base build version is passed on as is, with no
            // system-configuration fallback.
            if ( operation.equals( "BASE_VERSION") ){
                ServerDetailsBean details = ServerDetailsBean.getInstance();
                responseBuilder.addKeyPair( "BASE_VERSION", details.getProductBaseBuildVersion() );
                responseBuilder.addKeyPair( "ADMINUSERID", Long.valueOf( TechnicianUtil.getDefaultAdminUserID() ));
            }
        } catch ( Exception exp ) {
            LOGGER.log( Level.INFO , "Exception in ManagedServer data " , exp );
            resp.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
        }
        // Runs after the catch, so even an error response carries the resolved status message.
        elarequestHandler.writeResponse( responseBuilder.resolveStatusMsg( elarequestHandler.getLocale() ).getResponse() );
    }
}
