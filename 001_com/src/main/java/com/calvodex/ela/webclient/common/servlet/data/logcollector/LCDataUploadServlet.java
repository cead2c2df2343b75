/*
 * Receives a collector's data-upload POST. After the session check yields the collector id and
 * key, it records the sync time. It then hands the request and key to LCUploadManager.upload,
 * which fills the ResponseBuilder. The reply is written unencrypted in every outcome, unlike a
 * successful sync reply.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUploadManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("javadoc")
public class LCDataUploadServlet extends HttpServlet
 {

	private static final long serialVersionUID = -7240565339637286605L;
	private static final Logger LOGGER = Logger.getLogger(LCDataUploadServlet.class.getName()); // NO I18N

	/**
	 * Public no-argument constructor, so the servlet container can instantiate the class.
	 */
	public LCDataUploadServlet(){
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException{

		ClientRequestHandler elaReqHandler = new ClientRequestHandler(req, res, false);
		elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);

		ResponseBuilder resBuilder = new ResponseBuilder();
		try {
			Map.Entry<Long, String> entry = CollectorRequestListener.getInstance().handlePreRequisites(req, CollectorRequestListener.CollectorRequestType.UPLOAD);
			Long colID = entry.getKey();
			String key = entry.getValue();
			LogCollectorUtil.updateCollectorSyncTime(colID);
			// The request body is not read here; LCUploadManager reads it from req itself.
			LCUploadManager.upload(req, resBuilder, colID, key);
		} catch (BaseStatusCode b) {
			// A status failure, such as an unregistered session, is printed and returned as that
			// same status.
			b.printStackTrace();
			resBuilder.setStatus(b);
		} catch (Exception exp) {
			// Other exceptions are logged at INFO with only their message and answered with
			// INVALID_PARAMETERS.
			LOGGER.log(Level.INFO, "Unable to process RemoteLC DataUpload request : {0}", exp.getMessage()); // NO I18N
			resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}

		elaReqHandler.writeResponse(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse());
	}
}
