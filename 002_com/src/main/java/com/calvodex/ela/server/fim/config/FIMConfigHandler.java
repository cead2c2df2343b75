/*
 * Applies an FIM configuration received for one log collector agent. handleAgentJSON splits the
 * location groups into titled templates and plain locations, passes each set to the template and
 * device handlers, and deletes all stored rows of a kind when the request has none of it. For ADD
 * and MODIFY it then queues an FIM enable request for the collector's host, and for ADD it also
 * registers the node as an FIM log source. Each call that gets this far commits an audit entry,
 * ADDED for ADD and MODIFIED for any other operation. handleTemplateJSON only delegates to the
 * template handler.
 */
package com.calvodex.ela.server.fim.config;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.fim.constants.FIMConstants;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIMConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(FIMConfigHandler.class.getName());

    /**
     * slid is the collector id used to find the collector, its network node and its stored FIM
     * rows; templates and locations are written before the collector update request is queued.
     */
    public static void handleAgentJSON(long slid, JSONObject allLocations, String platform, FIMConstants.Operation operation) throws BaseStatusCode {
        JSONArray locations = new JSONArray();
        JSONArray templates = new JSONArray();
        try {
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(slid);
            NetworkNodeInfo nodeInfo = ELANodeCacheHandler.getNetworkNodeInfo(lcDetails.getDeviceInfo().getSerialID());

            // Groups with a title are templates; the rest carry the agent's own locations
            JSONArray locationGroups = allLocations.getJSONArray("LOCATION_GROUPS");
            // Each untitled group replaces the locations array, so with several untitled groups
            // only the last one's locations are applied.
            for (int index = 0; index < locationGroups.length(); index++) {
                JSONObject locationGroup = locationGroups.getJSONObject(index);
                if(locationGroup.has("title")){
                    templates.put(locationGroup);
                }
                else{
                    locations = locationGroup.getJSONArray("locations");
                }
            }

            // An empty template list removes every template request row of this agent, so sending
            // no templates clears existing ones.
            if(templates.length()!=0){
                FIMTemplateConfigHandler.handleAgentTemplateMapping(slid, templates);
            }
            else{
                FIMTemplateConfigHandler.deleteAllTemplateRequestRow(slid);
            }

            // Likewise, an empty location list deletes every FIM_AgentRequest row of the agent.
            if(locations.length()!=0){
                FIMDeviceConfigHandler.handleLocations(slid, locations, platform);
            }
            else{
                FIMDeviceConfigHandler.deleteAllAgentRow(slid);
            }

            // Any operation other than ADD or MODIFY skips the collector update request.
            if(operation==FIMConstants.Operation.MODIFY || operation== FIMConstants.Operation.ADD){
                Long fimDeviceId = LogCollectorUtil.getCollectorHostId(slid);
                LCModifiedData modifiedData = new LCModifiedData(fimDeviceId, LCModifiedCategory.FIM, LCModifiedOperation.ENABLE);
                modifiedData.setCollectorId(slid);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
            }

            // Registration as a log source runs only for ADD; every other operation is audited as
            // MODIFIED.
            if(operation==FIMConstants.Operation.ADD){
                addFIM(nodeInfo, LCPlatforms.getLCPlatform(lcDetails.getPlatFormId()), slid);
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.ADDED),
                        nodeInfo.getDisplayname())
                        .commitEntry();
            } else {
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.MODIFIED),
                        nodeInfo.getDisplayname())
                        .commitEntry();
            }

        } catch (BaseStatusCode e) {
            // Status codes reach the caller. Any other exception is logged and rethrown unchecked,
            // so the call does not return normally.
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "FIMConfigHandler::HandleAgentJSON::Exception while handling agent JSON" + e.getMessage() + " Received Object::" + allLocations, e);
            throw new RuntimeException(e);
        }

    }


    /**
     * Template-only changes bypass the agent handling above: no collector update request and no
     * audit entry are made here.
     */
    public static void handleTemplateJSON(FIMConstants.Operation operation, JSONObject template) throws BaseStatusCode, DataAccessException {
        FIMTemplateConfigHandler.handleTemplateLocations(operation, template);
    }

    /**
     * Registers the node as a log source in the FIM format with one device entry, no DNS check
     * before adding, and a link to the collector, acting as the default admin user. Windows
     * collectors use the WINDOWS category and every other platform uses EXTENDED_APPL_SYSLOG.
     */
    private static void addFIM(NetworkNodeInfo nodeInfo, LCPlatforms platform, Long associatedCollectorId) {
        try {
            ResponseBuilder responseBuilder = new ResponseBuilder();
            JSONObject reqJsonObject = new JSONObject();
            Long userID = TechnicianUtil.getDefaultAdminUserID();
            JSONArray deviceDetails = new JSONArray();
            JSONObject device = new JSONObject();
            device.put("NAME", nodeInfo.getName());
            device.put("SITE_ID", nodeInfo.getSiteID());
            device.put("NODE_INFO_ID", nodeInfo.getSerialID());
            deviceDetails.put(device);
            reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
            reqJsonObject.put("LOG_FORMAT", ELALogFormats.FIM.getFormatName());
            reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.FALSE);
            reqJsonObject.put("ASSOCIATED_COLLECTOR_ID", associatedCollectorId);
            LogSourceConfigHandler.addNewFormatConfig(reqJsonObject, responseBuilder, platform == LCPlatforms.WINDOWS ? DeviceCategory.WINDOWS : DeviceCategory.EXTENDED_APPL_SYSLOG, ELALogFormats.FIM.getFormatName(), userID);
            // The device id exists only after the add above, so the lookup must follow it before
            // the host is attached to the FIM notification profile.
            Long deviceId = DeviceUtil.getDeviceId(nodeInfo.getSerialID(),ELALogFormats.FIM);
            NotificationManager.getInstance().addHostToProfileBasedOnDeviceType(ELALogFormats.FIM.getFormatName(), deviceId);
        } catch (Exception exception) {
            // Failures are printed and not rethrown, so handleAgentJSON still writes its ADDED
            // audit entry.
            exception.printStackTrace();
        }
    }

}
