/*
 * Sends a registered collector its log formats as a zip attachment. After the session check,
 * LCRequestManager builds the archive bytes for that collector, and they are written straight to
 * the response stream. If anything fails, the reply becomes a JSON status message instead.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.request.LCRequestManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LCDownloadLogFormatsServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(LCDownloadLogFormatsServlet.class.getName());	//NO I18N
	
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		ClientRequestHandler elaReqHandler = new ClientRequestHandler(req, res, false);
		try {
			Map.Entry<Long, String> entry = CollectorRequestListener.getInstance().handlePreRequisites(req, CollectorRequestListener.CollectorRequestType.DOWNLOAD_FORMATS);
			Long colID = entry.getKey();
			// The whole zip is built in memory before anything is written, so a failure while
			// zipping still leaves room for a JSON error reply.
			byte[] zip = LCRequestManager.zipLogFormats(colID);
			ServletOutputStream serverOutStream = res.getOutputStream();
			// Content type and disposition are set before the bytes are written, because headers
			// cannot change once the body is committed.
			res.setContentType("application/zip"); //NO I18N
			res.setHeader("Content-Disposition", "attachment; filename=\"LOGFORMATS.ZIP\"");//NO I18N
			serverOutStream.write(zip);
			serverOutStream.flush();
			
		} catch (BaseStatusCode b) {
			// JSON content type is set only on error paths, since the success path sends a zip;
			// the status from the session check is returned as is.
			elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);
			ResponseBuilder resBuilder = new ResponseBuilder();
			resBuilder.setStatus(b);
			elaReqHandler.writeResponse(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse());
			
		}catch (Exception e) {
			// Other exceptions are logged by message only and reported as INVALID_PARAMETERS.
			LOGGER.log(Level.INFO, "Exception occurred while uploading log formats : {0}", e.getMessage()); //NO I18N
			elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);
			ResponseBuilder resBuilder = new ResponseBuilder();
			resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			elaReqHandler.writeResponse(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse());
		}
	}
}
