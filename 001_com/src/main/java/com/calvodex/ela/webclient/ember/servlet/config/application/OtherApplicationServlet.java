/*
 * Adds, deletes and looks up application servers from a JSON "request" parameter, choosing the
 * action from its OPERATION field, or a lowercase operation field. ADDSERVER registers the host as
 * a log source through LogSourceConfigHandler, using a device category derived from the request.
 * It then adds the application's log format configuration, but stops early when the host is
 * already configured for the other platform. DELETESERVER and GETHOSTFROMID delegate to
 * ApplicationMgmtUtils. Every outcome, including thrown BaseStatusCode values, JSON errors and
 * other failures, lands in the shared ResponseBuilder, which is written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.application;

import com.calvodex.ela.server.application.others.ApplicationMgmtUtils;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherApplicationServlet extends HttpServlet{
	private static final long serialVersionUID = 1L;
	public static final Logger LOGGER = Logger.getLogger(OtherApplicationServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			if(request != null) {
				JSONObject reqJsonObject = new JSONObject(request);
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				// Passing null as the default lets the lowercase key be tried next. The
				// one-argument optString in org.json returns an empty string when that key is
				// missing too, which falls to the default branch as INVALID_PARAMETERS.
				String tab = reqJsonObject.optString("OPERATION", null);
				if(tab == null) {
					tab = reqJsonObject.optString("operation");

				}
				JSONObject res = new JSONObject();
				JSONArray jarr = new JSONArray();

				// This check follows parsing, so malformed JSON reports INVALID_PARAMETERS before
				// access is considered.
				if (!EmberRequestValidator.isActionAllowed(elarequestHandler)) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}

				switch (tab) {
					case "ADDSERVER":
						String formatname = reqJsonObject.getString("APPTYPE");
						
						JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(reqJsonObject);
						reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
						reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.FALSE);
						// DEVICE_CATEGORY equal to the Windows name gives EXTENDED_APPL_WINDOWS,
						// the Unix name gives EXTENDED_APPL_SYSLOG, and any other value keeps
						// SYSLOG. With no DEVICE_CATEGORY, FORCE_CATEGORY true keeps SYSLOG, while
						// an absent or false value gives UNKNOWN.
						DeviceCategory deviceCategory = DeviceCategory.SYSLOG;
						if(!reqJsonObject.isNull("DEVICE_CATEGORY")) {
							if(reqJsonObject.getString("DEVICE_CATEGORY").equals(DeviceCategory.WINDOWS.getCategoryName())){
								deviceCategory = DeviceCategory.EXTENDED_APPL_WINDOWS;
							} else if(reqJsonObject.getString("DEVICE_CATEGORY").equals(DeviceCategory.UNIX.getCategoryName())){
								deviceCategory = DeviceCategory.EXTENDED_APPL_SYSLOG;
							}
						} else { // If DEVICE_CATEGORY is not passed, decide based on FORCE_CATEGORY
							if(reqJsonObject.isNull("FORCE_CATEGORY") || !reqJsonObject.getBoolean("FORCE_CATEGORY")) {
							deviceCategory = DeviceCategory.UNKNOWN;
							}
						}

						boolean adddevicestsatus = LogSourceConfigHandler.addNewDevice(reqJsonObject, responseBuilder, deviceCategory, elarequestHandler.getUserID());
						// A failed device add does not by itself stop the request; only the two
						// cross-platform conflicts below end it before the format is added.
						if(!adddevicestsatus) {
							if (deviceCategory == DeviceCategory.EXTENDED_APPL_WINDOWS && responseBuilder.hasKey("ALREADY_CONFIGURED_SYSLOG")) {
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
								
								// This break leaves the switch, so no format configuration is
								// attempted.
								break;
							} else if(deviceCategory == DeviceCategory.EXTENDED_APPL_SYSLOG && responseBuilder.hasKey("ALREADY_CONFIGURED_WINDOWS")) {
								// PMP, OPM, SYSLOGAPP and ADAP formats may still proceed on a host
								// already configured for Windows; any other format is refused.
								if(ELALogFormats.getFormat(formatname) != ELALogFormats.PMP && ELALogFormats.getFormat(formatname) != ELALogFormats.OPM && ELALogFormats.getFormat(formatname) != ELALogFormats.SYSLOGAPP && ELALogFormats.getFormat(formatname) != ELALogFormats.ADAP) {
									responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
									
									break;
								}
							} 
						}
						
						// Drops the DUPLICATE_DEVICE key that the device step may have left in the
						// builder before the format step runs.
						responseBuilder.removeKey("DUPLICATE_DEVICE");
						boolean status=LogSourceConfigHandler.addNewFormatConfig(reqJsonObject,responseBuilder,deviceCategory,formatname, elarequestHandler.getUserID());
						// An unknown-device marker takes priority over the format step's result,
						// giving DEVICE_NOT_FOUND even when status is true.
						if (responseBuilder.hasKey("UNKNOW_DEVICE")) {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND));
						} else if(!status) {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
							
						} else {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
							
							if(ELALogFormats.getFormat(formatname) == ELALogFormats.PMP) {
								// Only a successful PMP format add switches on the PMP rules.
								ActivityUtil.enablePMPRules();
							}
						}
						break;
						
					case "DELETESERVER":
						res = ApplicationMgmtUtils.deleteAppServer(reqJsonObject);
						// The utility returns its status code and response text in one JSON
						// object, under STATUS_CODE and RESPONSE.
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(res.getInt("STATUS_CODE")));
						responseBuilder.setResponse(res.getString("RESPONSE"));
						break;
					
					case "GETHOSTFROMID":
						jarr = ApplicationMgmtUtils.getAllHosts(reqJsonObject);
						responseBuilder.setResponse(jarr);
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
						break;

					default:
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}else {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		}catch(BaseStatusCode bse) {
			bse.printStackTrace();
			responseBuilder.setStatus(bse);
		}
		catch(JSONException e) {
			e.printStackTrace();
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure not caught above is reported as SQL_PROBLEM.
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
	
}
