/*
 * Handles POST requests that manage the threat-source whitelist. It checks for admin rights,
 * parses the JSON "request" parameter and dispatches on its OPERATION value to the
 * WhitelistDataHandler singleton: add sources, import a CSV file, delete sources, edit
 * descriptions or fetch page data. It then turns any status code into a message and writes the
 * response. The static WhitelistDataHandler.errorSourceValue is shared state: most operations
 * clear it first, and the BaseStatusCode handler appends it to the error text when it is non-null.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.threat;

import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.calvodex.ela.server.threat.data.WhitelistDataHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhitelistDataServlet extends HttpServlet {

	/**
	 * Resolves message keys right away where localized text is built here (the ALERTID success,
	 * the empty-CSV error and the error texts that append the offending value).
	 */
	ProductBundle i18n = ProductBundle.getInstance();
	
	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {

		// Responses default to JSON; only IMPORT_CSV switches the content type.
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String requestString = elaRequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		// Holds a resource key, not text; while it stays empty, the check after the switch sets no
		// custom message, so a message set directly or the status code's own message is kept.
		String statusMessage = "";
		
		try {
			// The admin check runs before the request string is looked at, so a denied user gets
			// ACCESS_DENIED and the method returns before any operation runs, even when "request"
			// is missing.
			if (!EmberRequestValidator.isUserAllowedForAdminAction(elaRequestHandler)) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
		} catch (BaseStatusCode baseStatusCode) {
			baseStatusCode.printStackTrace();
			responseBuilder.setStatus(baseStatusCode);
			elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
			return;
		}
		

		if (requestString != null)
		{
			try {
				JSONObject reqJsonObject = new JSONObject(requestString);
				// A missing OPERATION key throws JSONException, which the handler below maps to
				// INVALID_PARAMETERS.
				String operation = reqJsonObject.getString("OPERATION");

				switch (operation) {
				case "WHITELIST_SOURCE":
					// Clears the shared offending-value holder so that a value left from an
					// earlier request is not appended to this request's error message.
					WhitelistDataHandler.errorSourceValue=null;
					// The first key present wins: THREAT_SOURCE, then ALERTID, then ALERTSOURCES,
					// otherwise the explicit SOURCE_TYPE/SOURCE fields. The first three store "-"
					// as the description.
					if(reqJsonObject.has("THREAT_SOURCE")) {
						// The returned JSON must carry "feed_type" naming a ThreatFeedType
						// constant; any other name makes valueOf throw IllegalArgumentException,
						// which ends up as UNDEFINED.
						JSONObject jsonObject=WhitelistDataHandler.getInstance().getIpUrlCIDRDomainFromSource(reqJsonObject.getString("THREAT_SOURCE"));
						WhitelistDataHandler.getInstance().validateAndAddToWhitelistedSource(new ThreatSourceValue(ThreatFeedType.valueOf(jsonObject.getString("feed_type")),jsonObject.getString("data")), "-", elaRequestHandler.getCredential().getLoginName());
						statusMessage = "ember.ela.whitelisted.successfully";
						break;
					}else if(reqJsonObject.has("ALERTID")) {
						JSONObject jsonObject = ThreatAnalyticsDataHandler.getIpUrlDomainForAlert(reqJsonObject.getString("ALERTID"), true);
						WhitelistDataHandler.getInstance().validateAndAddToWhitelistedSource(new ThreatSourceValue(ThreatFeedType.valueOf(jsonObject.getString("feed_type")),jsonObject.getString("data")), "-", elaRequestHandler.getCredential().getLoginName());
						// Sets already-localized text and leaves statusMessage empty, so the later
						// key-based message does not replace it.
						responseBuilder.setCustomStatusMsg(i18n.getString("ember.ela.whitelisted.successfully"));
						break;
					}else if(reqJsonObject.has("ALERTSOURCES")){
						JSONArray alertSource = reqJsonObject.getJSONArray("ALERTSOURCES");
						// The loop does not undo earlier additions when a later one fails. For
						// ["a","b","a"], the third item raises DUPLICATE_ENTRY, is skipped, and
						// the success key is still set.
						for(int i=0;i<alertSource.length();i++){
							String source = alertSource.get(i).toString();
							JSONObject json=WhitelistDataHandler.getInstance().getIpUrlCIDRDomainFromSource(source);
							try{
								WhitelistDataHandler.getInstance().validateAndAddToWhitelistedSource(new ThreatSourceValue(ThreatFeedType.valueOf(json.getString("feed_type")),json.getString("data")), "-", elaRequestHandler.getCredential().getLoginName());
							}catch (BaseStatusCode baseStatusCode) {
								// duplicate sources are skipped, other failures abort
								if(baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY))) {
									continue;
								}
								else {
									throw baseStatusCode;
								}
							}
						}
						statusMessage = "ember.ela.whitelisted.successfully";
						break;
					}
					
					// Fallback path: the format is checked before anything is stored.
					// VALIDATE_RESULT is returned either way, and an invalid source leaves the
					// "incorrect values" key with no entry added. DESC is required here.
					boolean isSourceFormatValid =WhitelistDataHandler.getInstance().isSourceFormatValid(new ThreatSourceValue(ThreatFeedType.valueOf(reqJsonObject.getString("SOURCE_TYPE")),
							reqJsonObject.getString("SOURCE")));
					responseBuilder.addKeyPair("VALIDATE_RESULT",isSourceFormatValid);
					statusMessage = "ember.ela.incorrect.source.values";
					if(isSourceFormatValid){
						WhitelistDataHandler.getInstance().validateAndAddToWhitelistedSource(new ThreatSourceValue(ThreatFeedType.valueOf(reqJsonObject.getString("SOURCE_TYPE")),
								 reqJsonObject.getString("SOURCE")),reqJsonObject.getString("DESC"), elaRequestHandler.getCredential().getLoginName());
						statusMessage = "ember.ela.whitelisted.successfully";
					}
					break;
				case "IMPORT_CSV":
					elaRequestHandler.setContentType(ResponseType.PLAINORHTML);//return the response as plain text/HTML
					// The file is read from the "whitelistDataFile" upload field. Processing runs
					// only if validation returns without throwing.
					UploadedFileItem fileItem = CommonUtil.getFileItemFromRequest(req, "whitelistDataFile");
					if (fileItem == null) {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS, i18n.getString("ela.whitelist.empty.csv.file"));
					}
					WhitelistDataHandler.getInstance().validateCSVFile(fileItem);
					WhitelistDataHandler.getInstance().processCSVFile(fileItem, elaRequestHandler.getCredential().getLoginName());
					statusMessage = "ember.ela.csv.import.successfully";
					break;
				case "DELETE_SOURCES":
					WhitelistDataHandler.errorSourceValue=null;
					// A SOURCE string, the source derived from an alert, or a SOURCEID array
					// selects what to delete. With none of these keys present, getJSONArray throws
					// JSONException and the result is INVALID_PARAMETERS.
					if (reqJsonObject.has("SOURCE")) {
						WhitelistDataHandler.getInstance().deleteWhitelistedSource(reqJsonObject.getString("SOURCE"));
					} 
					else if(reqJsonObject.has("ALERTID")) { 
						 WhitelistDataHandler.getInstance().deleteWhitelistedSource(ThreatAnalyticsDataHandler.getIpUrlDomainForAlert(reqJsonObject.getString("ALERTID"), true).getString("data")); 
					} 
					else {
						WhitelistDataHandler.getInstance().deleteWhitelistedSource(reqJsonObject.getJSONArray("SOURCEID"));
					}
					statusMessage = "ember.ela.whitelisted.sources_removed";
					break;
				case "UPDATE_DESCRIPTION":
					WhitelistDataHandler.errorSourceValue=null;
					// statusMessage stays empty, so the response carries the default status
					// message.
					WhitelistDataHandler.getInstance().updateDescription(reqJsonObject.getString("SOURCEID"), reqJsonObject.getString("DATA"));
					break;
				case "GET_ALERT_SOURCES_FROM_LOG":
					WhitelistDataHandler.errorSourceValue=null;
					responseBuilder.setResponse(WhitelistDataHandler.getInstance().getAlertSources(reqJsonObject.getJSONArray("ALERTMESSAGES")));
					break;
				case "WHITELIST_PAGE_INFO":
					WhitelistDataHandler.errorSourceValue=null;
					responseBuilder.setResponse(WhitelistDataHandler.getInstance().getPageInfo());
					break;
				default:
					// Any unknown OPERATION is rejected the same way as malformed input.
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
				if(!statusMessage.isEmpty()) {
					responseBuilder.setCustomStatusMsg(statusMessage);
				}
			}catch (JSONException e) {
				WhitelistDataHandler.LOGGER.log(Level.SEVERE, "Exception: ", e);
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (BaseStatusCode baseStatusCode) {
				responseBuilder.setStatus(baseStatusCode);
				try {
					if(baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH))) {
						if(WhitelistDataHandler.errorSourceValue!=null){
							responseBuilder.setCustomStatusMsg(i18n.getString("ember.ela.threat.whitelist.invalidFormat")+" "+WhitelistDataHandler.errorSourceValue);
						}else{
							responseBuilder.setCustomStatusMsg("ember.ela.incorrect.source.values");
						}
					}else if(baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY))) {
						if(WhitelistDataHandler.errorSourceValue!=null){
							responseBuilder.setCustomStatusMsg(i18n.getString("ember.ela.threat.whitelist.duplicateEntry")+" "+WhitelistDataHandler.errorSourceValue);
						}else{
							responseBuilder.setCustomStatusMsg("ember.ela.duplicate.source.values");
						}
					}else if(baseStatusCode.equals(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM))) {
						if(WhitelistDataHandler.errorSourceValue!=null){
							responseBuilder.setCustomStatusMsg(i18n.getString("ember.ela.threat.whitelist.importError")+" "+WhitelistDataHandler.errorSourceValue);
						}
					}
				} catch (JSONException e) {
					WhitelistDataHandler.LOGGER.log(Level.SEVERE, "Exception: ", e);
				}
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Every path except the access-denied return reaches this single write, which resolves the
		// status message for the user's locale.
		elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
	}
}
