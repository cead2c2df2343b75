/*
 * Returns the details of one device, chosen by DEVICE_ID in the JSON "request" parameter, but only
 * if that device is delegated to the caller. An optional PARTIAL array narrows the lookup to
 * chosen table columns. These are flattened into one list and passed to
 * DeviceDataSource.getDeviceDetails, and the reply also gets an IS_AGENT flag from
 * LogCollectorUtil. JSON errors map to INVALID_PARAMETERS and any other exception maps to
 * SQL_PROBLEM.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.device;

import com.adventnet.ds.query.Column;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logsource.device.clientapi.DeviceDataSource;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceDetailsServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    @Override
    protected void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException{
    	
    	ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);    
    	elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
    	String request = elarequestHandler.getRequestParameter("request");
    	ResponseBuilder responseBuilder = new ResponseBuilder();
    	if (request != null) {
    		try {					 
				JSONObject reqJsonObject = new JSONObject(request);
				// getLong throws JSONException when DEVICE_ID is missing or not numeric, which
				// ends as INVALID_PARAMETERS.
				Long deviceId = reqJsonObject.getLong("DEVICE_ID");
				// Only delegation is checked here, not isActionAllowed. A denial is set as the
				// status directly instead of being thrown.
				if(!EmberRequestValidator.isDeviceDelegated(elarequestHandler, deviceId)){
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
				} else {				
					// Stays null when PARTIAL is missing or JSON null, and getDeviceDetails
					// receives that null.
					ArrayList<Column> columnArrayList = null;
					if(!reqJsonObject.isNull("PARTIAL")){
						// Example: [{"TABLE_NAME":"T","COLUMN_LIST":["A","B"]}] yields columns T.A
						// then T.B. Entries for several tables are appended in order into the same
						// list.
						JSONArray partialList = reqJsonObject.getJSONArray("PARTIAL");
						columnArrayList = new ArrayList<Column>();
						for(int index = 0; index< partialList.length(); index++){
							JSONObject jsonObject = partialList.getJSONObject(index);
							String tableName = jsonObject.getString("TABLE_NAME");
							JSONArray columnArray = jsonObject.getJSONArray("COLUMN_LIST");
							for(int colIndex=0; colIndex < columnArray.length(); colIndex++){
								Column column = Column.getColumn(tableName, columnArray.getString(colIndex));
								columnArrayList.add(column);
							}
						}
					}
					
					JSONObject response = DeviceDataSource.getDeviceDetails(deviceId,columnArrayList);
					// put replaces any IS_AGENT key the fetched details already held.
					response.put("IS_AGENT", LogCollectorUtil.isAgent(deviceId));
					responseBuilder.setResponse(response);
				}
			} catch (BaseStatusCode e) {
				responseBuilder.setStatus(e);
			} catch (JSONException e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
    	} else {
    		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
    	}
    	
    	elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
