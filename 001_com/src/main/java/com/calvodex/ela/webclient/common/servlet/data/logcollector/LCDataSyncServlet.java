/*
 * Handles a collector's sync POST. The encrypted "request" parameter is decrypted with the
 * session's key into a JSON array of sub-requests. Each sub-request is dispatched by its TYPE
 * number, and all results collect in one ResponseBuilder. A successful reply is encrypted with the
 * same key. After the loop the collector's status is refreshed unless the batch reported one
 * itself.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logcollection.logcollector.request.LCRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUploadManager;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("javadoc")
public class LCDataSyncServlet extends HttpServlet {

	private static final long serialVersionUID = -7240565339637286605L;
	private static final Logger LOGGER = Logger.getLogger(LCDataSyncServlet.class.getName()); // NO I18N

	/**
	 * TYPE values a sync batch understands; any other value falls to the default branch and is
	 * skipped.
	 */
	private static final int FETCHALL = 3;
	private static final int FETCH = 4;
	private static final int UPLOAD_REQUEST = 5;
	private static final int ADD_SYSLOG = 9;
	private static final int UPDATE_COLLECTOR_STATUS = 12;
	private static final int FLUSH_DATA_REQUEST = 13;
	/**
	 * Static, so ADD_SYSLOG handling is serialized across all concurrent requests this servlet
	 * class serves.
	 */
	private static final Lock SYSLOG_ADD_UPDATE_LOCK = new ReentrantLock();

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		ClientRequestHandler elaReqHandler = new ClientRequestHandler(req, res, false);
		elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elaReqHandler.getRequestParameter("request");
		ResponseBuilder resBuilder = new ResponseBuilder();
		String response = null;
		try {
			Map.Entry<Long, String> entry = CollectorRequestListener.getInstance().handlePreRequisites(req, CollectorRequestListener.CollectorRequestType.SYNC);
			Long colID = entry.getKey();
			LogCollectorDetails details = LogCollectorUtil.getCollectorDetails(colID);
			String key = entry.getValue();
			// The session entry's value is the key both for decrypting this request and for
			// encrypting the reply at the end.
			request = EnDecryptionHandler.decrypt(request, key);
			if (request == null) {
				LOGGER.info("Unable to decrypt request"); // NO I18N
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
			}
			// Recorded once decryption succeeds and before any sub-request runs, so it is updated
			// even when a later sub-request fails.
			LogCollectorUtil.updateCollectorSyncTime(colID);
			JSONArray jArray = new JSONArray(request);
			// Cleared by an UPDATE_COLLECTOR_STATUS sub-request, so the status the collector
			// reported is not overwritten after the loop.
			boolean updateCollectorStatus = true;
			
			for (int index = 0; index< jArray.length(); index++) {
				// Each element must be a JSON object with an integer TYPE; otherwise the whole
				// batch ends in the INVALID_PARAMETERS catch.
				JSONObject reqJsonObject = (JSONObject) jArray.get(index);
				int reqType = reqJsonObject.getInt("TYPE"); // No i18n
				switch (reqType) {
				case FETCHALL:
					// FETCHALL returns the collector's full details plus OTHERINFO: table details,
					// the current agent version for its platform, the premium flag from the
					// isPremium system property, and the device name.
					LCRequestManager.checkAndUpdateCollectorHomeDirectory(reqJsonObject, colID);
					JSONObject responseJson = RLCDataUtil.getAllDetails(colID);
					JSONObject otherInfo = new JSONObject();
					otherInfo.put("TABLE_DETAILS", LCRequestManager.getAllTableDetails(reqJsonObject));// No i18n
					otherInfo.put("CURRENT_AGENT_VERSION", LCCommonDataProvider.getversion(details.getPlatFormId()));// No i18n
					otherInfo.put("IS_PREMIUM", System.getProperty("isPremium").equals("true"));// No i18n
					otherInfo.put("AGENT_NAME",details.getDeviceInfo().getName());
					responseJson.put("OTHERINFO", otherInfo);// No i18n
					resBuilder.addKeyPair("RESPONSE_PARAMS", responseJson);// No i18n
					break;
				case FETCH:
					LCRequestManager.updateNativeLogCount(reqJsonObject);
					// The marker defaults to 0 when absent and is read before syncDetails runs. A
					// syncDetails failure is printed and skipped, so fetchSyncDetails still
					// answers.
					Long markerId = reqJsonObject.optLong("MARKER_ID", 0);
					try {
						LCRequestManager.syncDetails(reqJsonObject, resBuilder, colID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LCRequestManager.fetchSyncDetails(resBuilder, colID, markerId);
					break;
				case UPLOAD_REQUEST:
					LCUploadManager.uploadRequest(reqJsonObject, resBuilder, colID);
					break;
				case ADD_SYSLOG:
					// An empty result is added under RESPONSE_PARAMS and then filled by
					// autoAddSyslogHost, all while the lock is held; the finally releases the lock
					// even if the add throws.
					SYSLOG_ADD_UPDATE_LOCK.lock();
					try
					{
					JSONObject result = new JSONObject();
					resBuilder.addKeyPair("RESPONSE_PARAMS", result); // NO I18N
					LCRequestManager.autoAddSyslogHost(reqJsonObject, result);
					}
					finally {
						SYSLOG_ADD_UPDATE_LOCK.unlock();
					}
					break;
				case UPDATE_COLLECTOR_STATUS:
					updateCollectorStatus=false;
					// LCSTATUS is a numeric status code. UNINSTALLED deletes the collector, and
					// any other value is stored as its status.
					LogCollectorStatus status = LogCollectorStatus.getLogCollectorStatus(reqJsonObject.getInt("LCSTATUS"));
					if (status == LogCollectorStatus.UNINSTALLED) {
						LogCollectorUtil.deleteLogCollector(colID);
					} else {
						LogCollectorStatusHandler.updateLCStatus(colID, status);
					}
					
					break;
				case FLUSH_DATA_REQUEST:
					// A flush marks the collector STOPPED and then syncs its remaining data.
					// Unlike FETCH, a syncDetails failure here aborts the whole batch.
					LogCollectorStatusHandler.updateLCStatus(colID, LogCollectorStatus.STOPPED);
					LCRequestManager.updateNativeLogCount(reqJsonObject);
					LCRequestManager.syncDetails(reqJsonObject, resBuilder, colID);
					break;
					
				default:break;
				}
			}
			
			if(updateCollectorStatus) {
				LCRequestManager.updateCollectorStatus(details);
			}
			
			// Only this successful response is encrypted; both catch branches below write theirs
			// unencrypted.
			response = EnDecryptionHandler.encrypt(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse(), key);
		} catch (BaseStatusCode b) {
			resBuilder.setStatus(b);
			response = resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse();
		} catch (Exception exp) {
			LOGGER.log(Level.INFO, "Unable to process Remote Collector request : {0}", exp.getMessage()); // NO I18N
			resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			response = resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse();
		}
		elaReqHandler.writeResponse(response);
	}
}
