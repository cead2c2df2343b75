/*
 * Serves file integrity monitoring configuration. It returns file-browser locations and a device's
 * current configuration and auth data, and it adds, edits, enables, disables or deletes FIM on
 * agent devices. After the action permission check, encrypted fields are resolved and OPERATION
 * picks a case. Each case either fills the details object returned to the client or sets a message
 * key. On normal completion SUCCESS is set, a non-empty message key overrides the status text, and
 * details becomes the response body; a thrown BaseStatusCode replaces that status.
 */
package com.calvodex.ela.webclient.ember.servlet.config.fim;

import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.agent.FimHandlerFactory;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.fim.config.FIMConfigHandler;
import com.calvodex.ela.server.fim.constants.FIMConstants;
import com.calvodex.ela.server.fim.manage.FIMStatusManager;
import com.calvodex.ela.server.fim.providers.FIMDataProvider;
import com.calvodex.ela.server.fim.providers.FIMDeviceDataProvider;
import com.calvodex.ela.server.fim.providers.FIMTemplateDataProvider;
import com.calvodex.ela.server.fim.util.FIMUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIMConfigurationServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(FIMConfigurationServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if (request != null) {
			try {
				if(EmberRequestValidator.isActionAllowed(elarequestHandler))
				{
					JSONObject reqJsonObject = new JSONObject(request);
					elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
					String operation = reqJsonObject.getString("OPERATION");
					String customStatusMessageID = "";
					JSONObject details = new JSONObject();
					// All cases share one scope, so platform, slid and fimData are declared in
					// earlier cases and only assigned in later ones. Moving or deleting an earlier
					// case means moving those declarations too.
					switch (operation) {
	
	
						case "GETLOCATION":
							String platform = reqJsonObject.getString("PLATFORM");
							FimHandlerFactory fimHandlerFactory = new FimHandlerFactory(platform);
							// The factory picks the handler for the given platform, and that
							// handler's file browser resolves the locations the request describes.
							details.put("FILES", fimHandlerFactory.fimHandler.fileBrowser.getLocation(reqJsonObject));
							break;
					
						case "CONFIGURATION":
							long slid = reqJsonObject.getLong("ID");
							platform = reqJsonObject.getString("PLATFORM");
							details.put("AUTH",FIMDataProvider.getAuth(slid));
							details.put("TEMPLATES", FIMTemplateDataProvider.getTemplateLocationGroups(platform));
							details.put("SELECTEDTEMPLATES", FIMTemplateDataProvider.getLocationGroupIDs(slid));
							details.put("LOCATIONS", FIMDeviceDataProvider.getDirectLocations(slid));
							details.put("DEVICE",AgentUtil.getHostNameFromSLID(slid));
							break;
	
						case "GETAUTH":
							details.put("AUTH",FIMDataProvider.getAuth(reqJsonObject));
							break;
	
						case "ADD":
							platform = reqJsonObject.getString("PLATFORM");
							new FimHandlerFactory(platform);
							// deviceCount counts the names as requested, before filtering.
							// Comparing it later with the number of added agents reveals names
							// that were filtered out or could not be added.
							int deviceCount = reqJsonObject.getJSONArray("DEVICENAME").length();
							// Captured before addAgents runs, so it reflects the devices that
							// already had FIM before this request.
							Set<Long> existingSLIDs = AgentUtil.getSLIdsForFIM();
							Set<Long> duplicateIDs = new HashSet<Long>();
							JSONArray filteredDevices = FIMUtil.filterFIMDevices(reqJsonObject.getJSONArray("DEVICENAME"),platform);
							// If filtering leaves no devices, the request fails with an
							// already-configured status chosen by platform.
							if(filteredDevices.length()==0){
								if(platform.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {
									throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.WINDOWS_DEVICE_ALREADY_CONFIGURED);
								}else{
									throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.LINUX_DEVICE_ALREADY_CONFIGURED);
								}
							}
	
							// The filtered list replaces the original array, so addAgents only
							// sees the remaining names.
							reqJsonObject.put("DEVICENAME",filteredDevices);
							Set<Long> SLIDs = FIMUtil.addAgents(reqJsonObject);
	
							if (SLIDs.isEmpty()) {
								throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_FIMDEVICE);
							}
							JSONObject fimData = new JSONObject();
							for (long id: SLIDs)
							{
								fimData.put("LOCATION_GROUPS", reqJsonObject.getJSONArray("DATA"));
								// An id that is already in the FIM set, or that equals the
								// server's system event collector id, is not configured again but
								// is counted as a duplicate.
								if (!existingSLIDs.contains(id) && id != ServerDetailsBean.getInstance().getSysEvtColID()) {
									FIMConfigHandler.handleAgentJSON(id, fimData, platform, FIMConstants.Operation.ADD);
								}else{
									duplicateIDs.add(id);
								}
							}
							// Outcome by counts, with 3 names requested: 3 agents added and no
							// duplicates gives addfimsuccess; 2 added and none duplicate gives
							// partialinvalidaddfim; 3 added with 1 duplicate gives
							// partialduplicateaddfim; 2 added and both duplicates throws
							// DUPLICATE_INVALID_FIMDEVICE.
							if(duplicateIDs.isEmpty()){
								if(SLIDs.size()<deviceCount){
									customStatusMessageID= "ela.statuscode.fim.partialinvalidaddfim";
								}else{
									customStatusMessageID = "ela.statuscode.fim.addfimsuccess";
								}
							}else{
								if(duplicateIDs.size()==SLIDs.size()){
									if(SLIDs.size()==deviceCount){
										throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_FIMDEVICE);
									}else{
										throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_INVALID_FIMDEVICE);
									}
								}else{
									if(SLIDs.size()==deviceCount){
										customStatusMessageID= "ela.statuscode.fim.partialduplicateaddfim";
									}else{
										customStatusMessageID= "ela.statuscode.fim.partialinvalidduplicatefim";
									}
								}
							}
							break;
	
						case "EDIT":
							platform = reqJsonObject.getString("PLATFORM");
							JSONArray deviceList = reqJsonObject.getJSONArray("DEVICENAME");
							// EDIT acts on a single device. The name array is reduced to its first
							// entry as a plain string before AgentUtil.getAgentId reads the
							// request; an empty array is left as it is.
							if (deviceList.length() != 0) {
								reqJsonObject.put("DEVICENAME", deviceList.getString(0));
							}
							slid = AgentUtil.getAgentId(reqJsonObject);
							// An agent id of 0 skips the location-group update, but the credential
							// update below still runs and the success message is still set.
							if (slid != 0) {
								fimData = new JSONObject();
								fimData.put("LOCATION_GROUPS", reqJsonObject.getJSONArray("DATA"));
								FIMConfigHandler.handleAgentJSON(slid, fimData, platform, FIMConstants.Operation.MODIFY);
							}
							AgentUtil.updateCredential(reqJsonObject);
							customStatusMessageID = "ela.statuscode.fim.updatefimsuccess";
							break;
	
						case "DISABLE":
							FIMStatusManager.disableFIM(reqJsonObject.getJSONArray("ID"), reqJsonObject.getString("PLATFORM"));
							customStatusMessageID= "ela.statuscode.fim.disablefimsuccess";
							break;
	
						case "ENABLE":
							FIMStatusManager.enableFIM(reqJsonObject.getJSONArray("ID"), reqJsonObject.getString("PLATFORM"));
							customStatusMessageID= "ela.statuscode.fim.enablefimsuccess";
							break;
	
	
						case "DELETE":
							FIMStatusManager.deleteFIM(reqJsonObject.getJSONArray("ID"), reqJsonObject.getString("PLATFORM"));
							customStatusMessageID= "ela.statuscode.fim.deletefimsuccess";
							break;
	
						default:
							// Unknown operations are thrown as JSONException so that they share
							// the INVALID_PARAMETERS mapping below.
							throw new JSONException("Invalid Operation");
					}
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					if (!customStatusMessageID.isEmpty()) {
						responseBuilder.setCustomStatusMsg(customStatusMessageID);
					}
					// Only GETLOCATION, CONFIGURATION and GETAUTH put anything in details; the
					// other operations send an empty object.
					responseBuilder.setResponse(details);
				}
				else
				{
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}

			} catch (BaseStatusCode e) {
				responseBuilder.setStatus(e);
			} catch (JSONException e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				// Any other exception is reported as SQL_PROBLEM, and its stack trace is printed.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
				e.printStackTrace();
			}
			
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
