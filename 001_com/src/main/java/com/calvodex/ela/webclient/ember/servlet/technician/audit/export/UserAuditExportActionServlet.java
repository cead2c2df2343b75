/*
 * Exports the user audit table as CSV or PDF through TableExportUtil when an admin-permitted user
 * sends an EXPORT operation. The client's EXPORT_REQUEST_PARAMS object is enriched on the server
 * with the user ID, a localized report-contents label, an optional dateFormat and
 * IS_SCHEDULED=false before it is handed to the exporter selected by FORMAT. Unknown operations or
 * formats, and any exception, end as INVALID_PARAMETERS, and every path writes one JSON reply.
 */
package com.calvodex.ela.webclient.ember.servlet.technician.audit.export;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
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

import org.json.JSONObject;

public class UserAuditExportActionServlet extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req,resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		
		String request = elarequestHandler.getRequestParameter("request");		
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		// Checked before the request is parsed, so a disallowed caller gets ACCESS_DENIED even
		// when "request" is missing.
		if(!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
		}		
		else if(request != null) {
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				// A missing OPERATION throws a JSON exception, which is reported as
				// INVALID_PARAMETERS.
				String action = reqJsonObject.getString("OPERATION");
				
				switch(action) {
					case "EXPORT":
					{
						// The client-supplied object is changed in place, and each put overwrites
						// a key of the same name, so JSREPORTUSERID always comes from the session
						// rather than from the client.
						JSONObject requestParams = reqJsonObject.getJSONObject("EXPORT_REQUEST_PARAMS");
						requestParams.put("JSREPORTUSERID", elarequestHandler.getUserID());
						// The same bundle key also supplies the display name below, so the label
						// and the contents list match.
						requestParams.put("REPORT_CONTENT_LIST", ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "ela.tableexportparams.reportcontentslist.useraudit"));
						// Added only when the request carries a dateFormat parameter; otherwise
						// any client-sent value inside the params stays.
						if(elarequestHandler.getRequestParameter("dateFormat") != null) {
							requestParams.put("dateFormat",elarequestHandler.getRequestParameter("dateFormat"));
						}
						String displayName = ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "ela.tableexportparams.reportcontentslist.useraudit");
						// Forced to false whatever the client sent.
						requestParams.put("IS_SCHEDULED", false);
						// Matching is exact and case-sensitive, so for example "csv" falls to the
						// default and is rejected.
						switch(reqJsonObject.getString("FORMAT")) {
							case "CSV":
								TableExportUtil.exportToCSV(displayName,requestParams);
								break;
							case "PDF":
								TableExportUtil.exportToPDF(displayName,requestParams);
								break;
							default:
								throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
						}
						break;
					}
					// Any operation other than EXPORT is rejected.
					default:
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}
			catch(BaseStatusCode statusCode) {
				responseBuilder.setStatus(statusCode);
			}
			catch(Exception e) {
				// Covers malformed JSON, missing keys and exporter failures after the stack trace
				// is printed.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				e.printStackTrace();
			}
		}
		else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Single write point for the denied, missing-parameter and processed paths alike.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
