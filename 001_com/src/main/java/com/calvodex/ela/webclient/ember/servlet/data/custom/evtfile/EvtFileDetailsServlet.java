/*
 * Serves two read operations on a device's event-file log sources, chosen by OPERATION in the JSON
 * "request" parameter. CONFIGURED_FILE_LIST returns the device's configured files minus the
 * predefined ones. DISCOVERY_STATUS returns the stored discovery flag, code and localized message.
 * Before either runs, the caller must pass the action and delegation checks, and the device must
 * be event-source configurable. Any other operation, failed check or exception yields an error
 * status, and every path ends in one localized JSON write.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.evtfile;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.constants.EvtFileConfigConstants;
import com.calvodex.ela.server.windows.evtfile.util.EvtFileDiscoveryUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class EvtFileDetailsServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Used only by getEvtFilesDiscoveryStatus, to log a failed status lookup before rethrowing it.
	 */
	private static final Logger LOGGER = Logger.getLogger(EvtFileDetailsServlet.class.getName());
    @Override
    protected void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException{
    	
    	ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);    
    	elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
    	String request = elarequestHandler.getRequestParameter("request");
    	ResponseBuilder responseBuilder = new ResponseBuilder();
    	if (request != null) {
    		try {					 
				JSONObject reqJsonObject = new JSONObject(request);
				// resolveDefaultEncytdFields runs on the parsed object before OPERATION and
				// DEVICE_ID are read, so those reads see the object after this call.
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				String operation = reqJsonObject.getString("OPERATION");
				
				Long deviceId = reqJsonObject.getLong("DEVICE_ID");
				
				// The three checks short-circuit left to right, and the first failure throws
				// ACCESS_DENIED.
				if(!EmberRequestValidator.isActionAllowed(elarequestHandler) || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, deviceId) || !DeviceUtil.isEvtSourceConfigurable(deviceId)){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}				
				// The match is exact and case-sensitive; for example, "configured_file_list" falls
				// to the else branch and gets INVALID_PARAMETERS.
				if(operation.equals("CONFIGURED_FILE_LIST")) {
					List<String> configuredList = EvtFileDiscoveryUtil.getConfiguredFileList(deviceId);
					// removeAll edits the returned list in place. The cast below needs it to be an
					// ArrayList, otherwise the ClassCastException ends as INVALID_PARAMETERS.
					configuredList.removeAll(EvtFileConfigConstants.PREDEFINED_EVENTSOURCEFILES);
					// When nothing remains after the predefined files are removed, no
					// CONFIGURED_FILES key is added at all, rather than an empty array.
					if (configuredList.size() > 0) 						
						responseBuilder.addKeyPair("CONFIGURED_FILES", (ArrayList<String>) configuredList);
				} else if(operation.equals("DISCOVERY_STATUS")) {
					// A RuntimeException from the helper falls to the generic catch and is
					// reported as INVALID_PARAMETERS.
					responseBuilder.addKeyPair("DISCOVERY_STATUS", getEvtFilesDiscoveryStatus(deviceId, elarequestHandler.getLocale()));
				} else {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
				
			} catch (BaseStatusCode statusCode) {				
				responseBuilder.setStatus(statusCode);
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
    	} else {
    		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
    	}
    	
    	elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
    /**
     * Reads the device's rows from ELADiscoveryStatus. With no row, it builds a NOT_YET_DISCOVERED
     * entry with STATUS_FLAG false; otherwise it copies the flag, code and message from the first
     * row.
     */
    private static JSONObject getEvtFilesDiscoveryStatus(long deviceId, Locale locale) {
    	JSONObject discoveryStatus = new JSONObject();
    	try {
	    	DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("ELADiscoveryStatus",new Criteria(Column.getColumn("ELADiscoveryStatus", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));		    	
	    	if(dobj.isEmpty()){
	    		BaseStatusCode status = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NOT_YET_DISCOVERED);
	    		discoveryStatus.put("STATUS_FLAG", false);
	    		// The status code string is parsed as base 16, so a code "1A" would be stored as
	    		// the number 26.
	    		discoveryStatus.put("STATUS_CODE", Long.parseLong(status.getStatusCode(), 16));		    		
	    		discoveryStatus.put("STATUS_MESSAGE", status.resolveDisplayText(locale).getDisplayText());
				} else {
		    	// If several rows match the device, only the first is used.
		    	Row row = dobj.getFirstRow("ELADiscoveryStatus");
		    	discoveryStatus.put("STATUS_FLAG",row.get("STATUS_FLAG"));
		    	discoveryStatus.put("STATUS_CODE",row.get("STATUS_CODE"));
		    	// The stored message is used as a key into ProductBundle to get text for the
		    	// caller's locale.
		    	discoveryStatus.put("STATUS_MESSAGE", ProductBundle.getInstance().getString(locale, (String) row.get("STATUS_MESSAGE")));
				}
    	}catch(Exception exp) {
    		// Any failure is logged and rethrown unchecked, so doPost reports it as
    		// INVALID_PARAMETERS.
    		LOGGER.info("Exception while getting Event Files Discovery Status "+exp);
    		throw new RuntimeException(exp);
    	}
    	return discoveryStatus;
    }
}
