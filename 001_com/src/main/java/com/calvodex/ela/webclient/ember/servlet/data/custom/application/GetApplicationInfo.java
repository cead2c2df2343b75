/*
 * Serves POST requests whose "request" parameter holds a JSON object with an integer OPERATION,
 * and answers web-server, time-zone and logon-account queries as JSON. doPost first works out
 * device ids from the first key present among DEVICE_ID, WEBSERVER_ID, SERVER_ID and DEVICE_NAME,
 * then checks through EmberRequestValidator that the caller is delegated for them. The switch on
 * OPERATION then fills one ResponseBuilder with either a result object or a status. Handled errors
 * become statuses, and the method ends by resolving the status message for the caller's locale and
 * writing the builder's response through the same ClientRequestHandler.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.application;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.application.webserver.iis.IISUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApplicationInfo extends HttpServlet {

    private static final long serialVersionUID = 1L;
    public static final Logger LOGGER = Logger.getLogger(GetApplicationInfo.class.getName());

    /**
     * Errors become statuses rather than HTTP errors. Malformed JSON or a missing or mistyped key
     * gives INVALID_PARAMETERS, and a DataAccessException gives FAILED. A thrown BaseStatusCode,
     * such as ACCESS_DENIED, is set as it is, and an absent request parameter also gives
     * INVALID_PARAMETERS.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req,res);
        // The content type is set on the handler before anything is written, so each branch below
        // answers as JSON.
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        // A null value skips all processing and leads to the INVALID_PARAMETERS status in the
        // outer else.
        String request =  elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request != null) {

            try {
                JSONObject requestJsonObject = new JSONObject(request);
                // Runs before any key is read, so every lookup below works on the object as this
                // call leaves it.
                elarequestHandler.resolveDefaultEncytdFields(requestJsonObject);
                // getInt throws JSONException when OPERATION is absent or not numeric, which ends
                // in INVALID_PARAMETERS.
                int operation =  requestJsonObject.getInt("OPERATION");
                JSONObject response = new JSONObject();
                // deviceIdList stays empty when none of the four keys is present, or when
                // DEVICE_NAME resolves to no usable id.
                JSONArray timeZoneListArray; ArrayList<Long> deviceIdList = new ArrayList<Long>();
                // Only the first key found in this chain is used. For example, a request with
                // DEVICE_ID 5 and WEBSERVER_ID 9 yields the list [5].
                if(requestJsonObject.has("DEVICE_ID")){
                    Long deviceId = requestJsonObject.getLong("DEVICE_ID");
                    deviceIdList.add(deviceId);
                }
                else if(requestJsonObject.has("WEBSERVER_ID")){
                    // optJSONArray is non-null only when the value is an array, so both
                    // {"WEBSERVER_ID":[3,4]} and {"WEBSERVER_ID":3} are accepted. The array form
                    // replaces the list with the one IISUtil returns.
                    if(requestJsonObject.optJSONArray("WEBSERVER_ID")!=null){
                        Long[] webServerIdArray = JSONUtil.toLongArray(requestJsonObject.getJSONArray("WEBSERVER_ID"));
                        deviceIdList = IISUtil.getDeviceIdArrayFromWebserverIdArray(webServerIdArray);
                    }
                    else{
                        Long deviceId = IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("WEBSERVER_ID"));
                        deviceIdList.add(deviceId);
                    }
                }
                else if(requestJsonObject.has("SERVER_ID")){
                    // SERVER_ID is resolved with the same web-server lookups as WEBSERVER_ID, in
                    // both its array and single form.
                    if(requestJsonObject.optJSONArray("SERVER_ID")!=null){
                        Long[] webServerIdArray = JSONUtil.toLongArray(requestJsonObject.getJSONArray("SERVER_ID"));
                        deviceIdList = IISUtil.getDeviceIdArrayFromWebserverIdArray(webServerIdArray);
                    }
                    else{
                        Long deviceId = IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("SERVER_ID"));
                        deviceIdList.add(deviceId);
                    }
                }
                else if(requestJsonObject.has("DEVICE_NAME")){
                    Long deviceId = DeviceUtil.getDeviceID(requestJsonObject.getString("DEVICE_NAME"));
                    // A null or non-positive id is dropped, which leaves the list empty.
                    if( deviceId != null && deviceId > 0L) {
                        deviceIdList.add(deviceId);
                    }
                }
                // An empty list counts as delegated. Operations 1, 4 and 6 also check the device of
                // WEBSERVER_ID, and operation 3 the device it names, before answering for it.
                boolean isDeviceDelegated = deviceIdList.isEmpty() || EmberRequestValidator.isDeviceDelegated(elarequestHandler, deviceIdList.toArray(new Long[deviceIdList.size()]));
                // An OPERATION matching no case leaves the builder untouched, and it is written as
                // it stands.
                switch(operation) {

                    // Both checks must pass. When the general flag is false, the short-circuit
                    // throws ACCESS_DENIED before WEBSERVER_ID is read. Otherwise a missing
                    // WEBSERVER_ID makes getLong throw JSONException, so the result is
                    // INVALID_PARAMETERS even when another key chose the devices.
                    case  1 :  if(!isDeviceDelegated || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, new Long[]{IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("WEBSERVER_ID"))})){
                                                                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                                                                            }
                                                                            Long scheduleId = requestJsonObject.getLong("WEBSERVER_ID");
                                                                            // getServerDetails writes into responseBuilder
                                                                            // itself; nothing is returned to set here.
                                                                            IISUtil.getServerDetails(scheduleId,responseBuilder);
                                                                            break;
                    // Needs no delegation check. The default key is picked from the same array
                    // that is returned under TIME_ZONE_LIST.
                    case  2 :  timeZoneListArray = TimeZoneUtil.getTimeZoneListJsonArray();
                                                                 response.put("TIME_ZONE_LIST",timeZoneListArray);
                                                                 response.put("TIME_ZONE_KEY", TimeZoneUtil.getDefTimeZoneKey(timeZoneListArray));
                                                                 responseBuilder.setResponse(response);
                                                                 break;
                    // The JVM process user is the fallback answer, with LOGON_TYPE 2.
                    case  3:    String logOnUserName = System.getProperty("user.name");
                                                                            if(!requestJsonObject.has("DEVICE_NAME") && !requestJsonObject.has("DEVICENAME")){
                                                                                response.put("USERNAME", logOnUserName);
                                                                                response.put("LOGON_TYPE", 2);
                                                                            }
                                                                            else{
                                                                                Long domainId = null; Long deviceId = null;
                                                                                // When both spellings are sent, DEVICE_NAME wins.
                                                                                String deviceName = requestJsonObject.has("DEVICE_NAME") ? requestJsonObject.getString("DEVICE_NAME") : requestJsonObject.getString("DEVICENAME");
                                                                                deviceId = DeviceUtil.getDeviceID(deviceName);
                                                                                DataObject dObj = DeviceUtil.getDeviceDetailsDO(deviceName);
                                                                                // A domain id is read only when the details object
                                                                                // holds the ELANetworkNodeInfo table, and then from
                                                                                // its first row.
                                                                                if ( dObj != null && dObj.containsTable("ELANetworkNodeInfo")) {
                                                                                    domainId = (Long) dObj.getFirstValue("ELANetworkNodeInfo", "DOMAIN_ID");
                                                                                }
                                                                                HostCredential deviceCredential = null; HostCredential domainCredential = null; HostCredential credential = null;
                                                                                // A device credential is looked up only for a
                                                                                // positive id, and it becomes the first candidate.
                                                                                if(deviceId != null && deviceId > 0L){
                                                                                    deviceCredential = HostCredentialHandler.getDeviceCredential(deviceId);
                                                                                    credential = deviceCredential;
                                                                                }
                                                                                // The domain credential is consulted only when the
                                                                                // device gave none, or gave one without a user name,
                                                                                // and a domain id is known. It replaces the
                                                                                // candidate only if it has a user name.
                                                                                if( ( deviceCredential == null || deviceCredential.getUserName() == null) && domainId != null ){
                                                                                    domainCredential = HostCredentialHandler.getCredentialFromDomainID(domainId);
                                                                                    if(domainCredential.getUserName() != null){
                                                                                        credential = domainCredential;
                                                                                    }
                                                                                }
                                                                                // The stored user is returned only when a credential
                                                                                // with a user name exists and the caller is
                                                                                // delegated. A positive device id is checked on its
                                                                                // own; otherwise the general flag decides. For
                                                                                // example, a name with no device id but domain
                                                                                // details carrying a credential falls to the general
                                                                                // flag, which is true for the empty list.
                                                                                if(credential != null && credential.getUserName() != null && (deviceId != null && deviceId > 0L ? EmberRequestValidator.isDeviceDelegated(elarequestHandler, new Long[]{deviceId}) : isDeviceDelegated)){
                                                                                    response.put("USERNAME", credential.getUserName());
                                                                                    response.put("LOGON_TYPE",1);
                                                                                }
                                                                                else{
                                                                                    response.put("USERNAME", logOnUserName);
                                                                                    response.put("LOGON_TYPE", 2);
                                                                                }
                                                                            }

                                                                            responseBuilder.setResponse(response);
                                                                            break;
                    // Same double check as operation 1; the summary for WEBSERVER_ID becomes the
                    // whole response.
                    case  4: if(!isDeviceDelegated || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, new Long[]{IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("WEBSERVER_ID"))})){
                                                                                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                                                                                }
                                                                                responseBuilder.setResponse(IISUtil.getSummaryInfo(requestJsonObject.getLong("WEBSERVER_ID")));
                                                                                break;
                    // Only the general check applies here, and the whole request object is handed
                    // to getServerStatus.
                    case  5: if(!isDeviceDelegated){
                                                                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                                                                    }
                                                                    responseBuilder.setResponse(IISUtil.getServerStatus(requestJsonObject));
                                                                    break;
                    case  6: if(!isDeviceDelegated || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, new Long[]{IISUtil.getDeviceIdFromWebserverId(requestJsonObject.getLong("WEBSERVER_ID"))})){
                                                                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                                                                }
                                                                // Same double check as operations 1 and 4; the site
                                                                // count is returned under NUMBER_OF_SITES.
                                                                Long numberOfSites = IISUtil.getNumberOfSites(requestJsonObject.getLong("WEBSERVER_ID"));
                                                                response.put("NUMBER_OF_SITES", numberOfSites);
                                                                responseBuilder.setResponse(response);
                                                                break;
                    case  7: if(!isDeviceDelegated){
                                                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                                                        }
                                                        // Unlike the other operations, the result is set as
                                                        // the builder's status rather than as a response
                                                        // object.
                                                        responseBuilder.setStatus(IISUtil.getDiscoveryStatus(requestJsonObject));
                                                        break;

                }
            }
            catch(JSONException e){
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            } catch (DataAccessException e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
                e.printStackTrace();
            } catch (BaseStatusCode e) {
                responseBuilder.setStatus(e);
            }
        }
        else{
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // The status message is resolved for the caller's locale before the response is taken out
        // and written.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }

}
