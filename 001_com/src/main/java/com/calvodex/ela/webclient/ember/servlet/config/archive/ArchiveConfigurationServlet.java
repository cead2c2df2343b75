/*
 * Serves JSON POST requests that read or change archive settings, choosing one
 * ArchiveOperationHandler call from the string OPERATION. Every operation except VIEW_SETTINGS
 * needs a user allowed to take admin actions. Handler results that mean success are rewritten to
 * the SUCCESS status, and their own display text is kept as a custom message. Each outcome, errors
 * included, is written back resolved for the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.archive;

import com.calvodex.ela.server.archive.client.ArchiveOperationHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The servlet used for handling archive configurations
 *
 */
@SuppressWarnings("serial")
public class ArchiveConfigurationServlet extends HttpServlet {
	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp)
			throws ServletException, IOException {
		final ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		final String request = elarequestHandler.getRequestParameter("request");
		elarequestHandler.getUserID();
		elarequestHandler.getViewID();

		final ResponseBuilder responseBuilder = new ResponseBuilder();
		if (request != null) {
			try {
				final JSONObject reqJsonObject = new JSONObject(request);

				// A missing OPERATION throws JSONException here and is answered with
				// INVALID_PARAMETERS.
				String operation = reqJsonObject.getString("OPERATION");

				// The operation is parsed first because the exemption depends on it. A non-admin
				// may still read settings but can do nothing else.
				if (!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)
				        && !operation.equals("VIEW_SETTINGS")) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				else {
					switch (operation) {
						case "VIEW_SETTINGS":
							// Only this branch puts data in the response body; the others report
							// just a status.
							responseBuilder.setResponse(ArchiveOperationHandler.getArchiveSettings(reqJsonObject));
							break;
						case "LOCATION_VERIFY":
							BaseStatusCode location_status = ArchiveOperationHandler.verifyLocation(reqJsonObject);
							responseBuilder.setStatus(location_status);
							// Both valid-location codes become SUCCESS with the specific text as
							// the message, so the client sees success whether the location already
							// existed or was created. Any other code is returned as is.
							if (location_status.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_VALID_EXIST))
							        || location_status.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_VALID_CREATED))) // no i18n
							{
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
								responseBuilder.setCustomStatusMsg(location_status.getDisplayText());
							}
							break;

						case "ZIP_NOW":
							BaseStatusCode zip_status = ArchiveOperationHandler.zipNow(reqJsonObject);
							responseBuilder.setStatus(zip_status);
							// Only the initiated code is rewritten; any other zip result stays as
							// the response status.
							if (zip_status.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_ZIP_CREATION_INITIATED))) // no i18n
							{
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
								responseBuilder.setCustomStatusMsg(zip_status.getDisplayText());
							}
							break;

						case "SAVE_SETTINGS":
							responseBuilder.setStatus(ArchiveOperationHandler.editArchiveConfiguration(reqJsonObject));
							break;

						case "CENTRALIZED_ARCHIVE_STATUS":
							responseBuilder.setStatus(ArchiveOperationHandler.cenrtralizedArchiveStatus(reqJsonObject));
							break;

						case "PORT_AVAILABILTY":
							BaseStatusCode port_status = ArchiveOperationHandler.portAvailability(reqJsonObject);
							responseBuilder.setStatus(port_status);
							if (port_status.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_AVAILABLE))) // no i18n
							{
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
								responseBuilder.setCustomStatusMsg(port_status.getDisplayText());
							}
							break;

						default:
							// Unknown operations are raised as JSONException so that they share
							// the INVALID_PARAMETERS answer below with malformed JSON.
							throw new JSONException("Invalid Operation");
					}
				}
			}

			catch (final BaseStatusCode e) {

				responseBuilder.setStatus(e);
			} catch (final JSONException e) {

				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));

			} catch (final Exception e) {

				// Any other failure is reported as SQL_PROBLEM rather than FAILED.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse((responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse()));
	}
}
