/*
 * Converts raw column values into display values. One method turns a numeric status code into a
 * localized status JSON, and the other looks up a configured device count from a group id found in
 * the row. Both methods take the same three parameters: the raw value, the row's column-to-value
 * map, and a map of extra arguments.
 */
package com.calvodex.ela.server.common.ember.transformer.config;

import com.adventnet.ds.query.Column;
import com.calvodex.ela.server.common.data.conversion.ConversionConstants;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;

import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class AgentTransformMethodHandler {

	private static final Logger LOGGER = Logger.getLogger(AgentTransformMethodHandler.class.getName());

	public Object convertToErrorStatusWithLink(Object beforeConversion, Map<Column, Object> colToValueMap, Map<Object, Object> transformAdditionalArgs)
	{
		Locale locale =(Locale)transformAdditionalArgs.get("conversionLocale");
						
		ResponseBuilder responseBuilder = new ResponseBuilder();		
		Long statuscode;
		try{
			// A null or non-numeric value throws here. The catch below then sets the code to 0, so
			// for example "abc" is shown as success.
			statuscode = Long.valueOf(beforeConversion.toString());
		}catch(Exception e){
			statuscode = 0L;
			LOGGER.log(Level.FINE, "Exception in data conversion");			
		}			
		try{
			// Code 0 uses the predefined SUCCESS status with a custom message key. Any other code
			// is looked up directly as a base status code.
			if(statuscode==0){
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
				responseBuilder.setCustomStatusMsg("ela.statuscode.displaytext.event.succcess");
			
			}else{
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(statuscode));
			}		
		} catch (JSONException exp) {
			
			LOGGER.log(Level.FINE, "Exception in status update"+exp);
		}
		// Still runs after a JSONException, so a partly filled builder is resolved using the
		// locale taken from "conversionLocale".
		return responseBuilder.resolveStatusMsg(locale).getResponseJson();
	}
	public Object getDeviceCountFromAgent(final Object beforeConversion, final Map<Column, Object> columnToValueMap, final Map<Object, Object> conversionParams) {
		
		Column[] colarray = (Column[]) conversionParams.get(ConversionConstants.DEFAULT_ARGS);
		// The DEFAULT_ARGS array must hold at least one Column. Its first entry is the column
		// whose row value is treated as the group id.
		Object groupIdObj = columnToValueMap.get(colarray[0]);
		Long deviceCount = LogCollectorUtil.getConfiguredDeviceCount(groupIdObj);
		return deviceCount;
	}
}
