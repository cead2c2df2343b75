/*
 * Runs an incident-management workflow template when a notification profile fires for a log entry.
 * The constructor fixes the template, the assignee and the data-block input, and records whether
 * the profile is a correlation profile. notify() checks that the template is enabled, then copies
 * each data block, filling %MACRO% placeholders from the log. Correlation profiles use the
 * correlation handler's field replacement; other profiles use the local macro table. After the
 * workflow executes, its execution id and any assignee are written back into the log.
 */
package com.adventnet.sa.server.nf.incident.workflow;

import com.adventnet.la.LaUtil;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.nf.NotificationProfile;
import com.adventnet.sa.server.nf.Notifier;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ads.fw.incident.imworkflow.IMDataTemplate;
import com.calvodex.ads.fw.incident.imworkflow.IMUtil;
import com.calvodex.ads.fw.webhook.WebhookTemplate;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.logforwarder.LogForwarderUtils;
import com.calvodex.ela.server.correlation.notification.CorrelationNotificationHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ELAIncidentWFNotifier implements Notifier {
    private static final Logger LOGGER = Logger.getLogger(ELAIncidentWFNotifier.class.getName());
    /**
     * Id of the workflow template; it is checked for enabled status, executed, and its creator
     * decides host authorisation.
     */
    private Long templateId;
    /**
     * Technician to record in the log after execution; null or -1 means no assignee is written.
     */
    private Long assignTo;
    /**
     * Maps each data-block id to that block's attribute-name to value map; notify() reads it and
     * writes substituted values into a fresh copy.
     */
    private HashMap input;
    /**
     * Set once by the constructor from notifId and used to choose which placeholder-substitution
     * path notify() uses.
     */
    private boolean isCorrel = false;
    private Long notifId;

    // Matches %MACRO% placeholders; group 1 is the macro name.
    private static Pattern findPattern = Pattern.compile("\\%(\\w+)\\%");

    /**
     * Strips one pair of surrounding percent signs. For correlation it also drops everything up to
     * and including the first underscore. For example, "%EVENT_ID%" gives "ID" with correlation
     * and "EVENT_ID" without. A value with a percent sign at only one end is left unstripped. Null
     * gives "".
     */
    private static String GetMatchedFieldName(String inputFieldName, boolean isCorrelation) {

        if (inputFieldName != null) {
            String resultInputFieldname = inputFieldName;
            if (resultInputFieldname.length() >= 2
                    && resultInputFieldname.charAt(0) == '%'
                    && resultInputFieldname.charAt(resultInputFieldname.length() - 1) == '%') {
                resultInputFieldname = resultInputFieldname.substring(1, resultInputFieldname.length() - 1);
            }
            if (isCorrelation && resultInputFieldname.indexOf("_") != -1) {
                resultInputFieldname = resultInputFieldname.substring(resultInputFieldname.indexOf("_") + 1);
            }
            return resultInputFieldname;
        }
        return "";
    }

    public ELAIncidentWFNotifier(Long templateId,Long assignTo,HashMap input,Long notifId){
        this.templateId=templateId;
        this.assignTo=assignTo;
        this.input=input;
        this.notifId = notifId;
        this.isCorrel = CorrelationNotificationHandler.getInstance().isCorrelationProfile(this.notifId);
    }

    /**
     * Replaces %ADMINEMAIL% with the administrator's technician email first. Each remaining %NAME%
     * is then resolved through the switch, falling back to the log entry under the same key. A
     * null or empty result, or an exception, becomes "-". For example, "%ALERTNAME% on %HOSTNAME%"
     * with an empty DISPLAY_NAME and HOSTNAME "web1" gives "<profile name> on web1".
     */
    private String replaceMacros(String input,Hashtable log,NotificationProfile profile){
        // If the email lookup throws, the placeholder stays. The regex loop then resolves it as an
        // ordinary log key.
        if (input.contains("%ADMINEMAIL%")) {
            try{
                Long userId = TechnicianUtil.getMickeyAdminID();
                JSONObject techJson = TechnicianUtil.getTechinicianDetailsJSON(userId);
                input = input.replace("%ADMINEMAIL%", techJson.getString("TECHNICIAN_EMAIL"));
            }catch(Exception ex){
                LOGGER.info("Exception while replacing ADMINEMAIL :: " +ex.getMessage());
            }
        }
        Matcher m = findPattern.matcher(input);
        // Built with appendReplacement/appendTail so that text between placeholders is copied
        // unchanged.
        StringBuffer sb = new StringBuffer();

        while(m.find()) {
            String toBeReplaced=m.group(1);
            Object replacement=null;
            try {
                switch(toBeReplaced) {
                case "SOURCE":
                    replacement=log.get("SOURCE");
                    break;
                case "ALERTNAME":
                    // Without a profile the alert name becomes "-", the same value used for
                    // missing fields.
                    replacement=profile!=null?profile.getNotifName():"-";
                    break;
                case "TIME":
                    replacement=log.get("Time");
                    break;
                case "EVENTID": 
                    replacement=log.get("EVENTID");
                    if(replacement==null || replacement.toString().isEmpty()){
                        replacement="N/A";
                    }
                    break;
                case "HOSTNAME" :
                    replacement=log.get("DISPLAY_NAME");
                    if(replacement==null || replacement.toString().isEmpty()) {
                        replacement=log.get("HOSTNAME");
                    }
                    break;
                // These two placeholders are written back unchanged, so they survive for later
                // resolution.
                case "USERHOMEDIR":
                    replacement="%USERHOMEDIR%";
                    break;
                case "SERVER_HOME":
                    replacement="%SERVER_HOME%";
                    break;
                case "SERVICENAME":
                    replacement=log.get("SERVICENAME");
                    if(replacement==null || replacement.toString().isEmpty()) {
                        replacement=log.get("SERVICE_NAME");
                    }
                    break;
                case "LOGFORWARD":
                    replacement = LogForwarderUtils.convertHashtoJson(log);
                    break;
                case "LOGTYPE":
                    // containsValue tests every value in the entry, so any field equal to "FIM"
                    // makes the type FIM. If no branch matches, replacement stays null and becomes
                    // "-".
                    if (log.containsValue("FIM")) {
                        replacement = "FIM";
                    }
                    else if (log.get("HOSTTYPE")!=null) {
                        replacement = log.get("HOSTTYPE").toString();
                    }
                    else if (log.get("FORMATID")!=null) {
                        replacement = LogFormatHandlerImpl.getInstance().getFormatNameForId((Long) log.get("FORMATID"));
                    }
                    break;
                default:
                    replacement=log.get(toBeReplaced);
                    break;
                }
            }catch(Exception e) {
                replacement="-";
                LOGGER.info("Exception while replacing macros in WF");
            }
            if(replacement==null || replacement.toString().isEmpty()) {
                m.appendReplacement(sb, "-");
            }else {
                // quoteReplacement is required because a value containing "$" or "\" would
                // otherwise be read as a group reference or escape by appendReplacement.
                m.appendReplacement(sb,Matcher.quoteReplacement(replacement.toString()));
            }
        }

        m.appendTail(sb);
        String replacedContent = sb.toString();
        return replacedContent;
    }

    /**
     * Returns false without executing if the template is disabled. Otherwise it executes the
     * workflow with whatever blocks were built. It returns false if building threw partway
     * through, and true otherwise.
     */
    public boolean notify(NotificationProfile profile,Hashtable log){
        boolean returnStatus = true;
        if(!IMUtil.getTemplateStatus(templateId, 1)) {
            LOGGER.info("The IM Workflow template is not enabled so skipping template execution...");
            return false;
        }
        HashMap inputCopy = new HashMap();
        try{
            Long createdBy = new IMDataTemplate(templateId).getCreatedBy(); 
            ArrayList<String> hostNameList = new ArrayList<>();
            // Only a creator who is not an admin has device targets checked against the hosts that
            // creator can access.
            boolean isAdminUser = TechnicianUtil.getUserRole(createdBy) == DelegationRoleContainer.UserRole.ADMIN;
            if(!isAdminUser) {
                Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(createdBy);
                Set<Long> hostIdSet = (Set<Long>) accessMap.get("HOSTID");
                // For each accessible host, the name, DNS name, full DNS name and IP are added in
                // lower case. A destination matching any of the four then counts as authorised.
                Iterator hostIt = hostIdSet.iterator();
                while (hostIt.hasNext()) {
                    Long hostId =(Long) hostIt.next();
                    HashMap hostProps = HostDBHandler.hostNameVsTypeMap.get(hostId);
                    hostNameList.add(hostProps.get("HOST_NAME").toString().toLowerCase());
                    hostNameList.add(hostProps.get("DNS_NAME").toString().toLowerCase());
                    hostNameList.add(hostProps.get("DNS_FULLNAME").toString().toLowerCase());
                    hostNameList.add(hostProps.get("HOST_IPADDRESS").toString().toLowerCase());
                }
            }

            Iterator it=input.keySet().iterator(); 
            while(it.hasNext()) {
                String dBlockId=(String) it.next();
                HashMap dataBlockMap=(HashMap) input.get(dBlockId);
                HashMap temp=new HashMap();
                Iterator attribIt=dataBlockMap.keySet().iterator();
                while(attribIt.hasNext()) {
                    String attribName=(String) attribIt.next();
                    // A webhook attribute is replaced by the serialized webhook template. Its URL
                    // and each parameter VALUE have placeholders filled in, using whichever path
                    // matches the profile type.
                    if(attribName.equalsIgnoreCase("webhookId")) {
                        WebhookTemplate template = new WebhookTemplate(Long.parseLong((String) dataBlockMap.get(attribName)));
                        if(!isCorrel){
                            template.setUrl(replaceMacros(template.getUrl(), log, profile));
                        } else {
                            template.setUrl(CorrelationNotificationHandler.getInstance().replaceFields(template.getUrl(), log, false));
                        }
                        JSONArray params = ELAIncidentWFHandler.getWebhookParams(Long.parseLong((String) dataBlockMap.get(attribName)));
                        for(int i=0;i<params.length();i++){
                            JSONObject param = (JSONObject)params.get(i);
                            if(!isCorrel) { 
                                param.put("VALUE",replaceMacros(param.getString("VALUE"), log, profile));
                            } else {
                                param.put("VALUE",CorrelationNotificationHandler.getInstance().replaceFields(param.getString("VALUE"), log, false));
                            }
                        }
                        template.setParams(params);
                        temp.put(attribName,template.serializeToJson());
                    }
                    else {
                        if(isCorrel) {
                            String value =(String) dataBlockMap.get(attribName);

                            // matchedFieldKey is derived from the raw attribute value before
                            // substitution, for example "%HOST_NAME%" becomes "NAME" here.
                            if (attribName.equalsIgnoreCase("matchedField")) {
                                String matchedFieldkey = GetMatchedFieldName(value, true);
                                temp.put("matchedFieldKey", matchedFieldkey);
                            }
                            // The else-if means only one of %ADMINEMAIL% and %LOGFORWARD% is
                            // substituted here. Whatever is left goes to the correlation handler's
                            // replaceFields.
                            if (value.contains("%ADMINEMAIL%")) {
                                try{
                                    Long userId = TechnicianUtil.getMickeyAdminID();
                                    JSONObject techJson = TechnicianUtil.getTechinicianDetailsJSON(userId);
                                    value = value.replace("%ADMINEMAIL%", techJson.getString("TECHNICIAN_EMAIL"));
                                }catch(Exception ex){
                                    LOGGER.info("Exception while replacing replacing ADMINEMAIL :: " +ex.getMessage());
                                }
                            } else if (value.contains("%LOGFORWARD%")) {
                                value = value.replace("%LOGFORWARD%", LogForwarderUtils.convertHashtoJson(log).toString());
                            }
                            temp.put(attribName,CorrelationNotificationHandler.getInstance().replaceFields(value, log, false));
                        } else {
                            // Here the raw value is passed to GetMatchedFieldName without the
                            // correlation prefix stripping, so "%HOST_NAME%" gives "HOST_NAME".
                            temp.put(attribName, replaceMacros((String)dataBlockMap.get(attribName), log, profile));
                            if (attribName.equalsIgnoreCase("matchedField")) {
                                String value = (String) dataBlockMap.get(attribName);
                                String matchedFieldkey = GetMatchedFieldName(value, false);
                                temp.put("matchedFieldKey", matchedFieldkey);
                            }
                        }
                        // Authorisation compares the substituted destination, ignoring case, with
                        // the creator's host names. Admin creators are always authorised.
                        if(attribName.equalsIgnoreCase("destinationDevice")) {
                            if (isAdminUser || hostNameList.contains(temp.get(attribName).toString().toLowerCase())) {
                                temp.put("isAuthorised", true);
                            } else {
                                temp.put("isAuthorised", false);
                            }
                        }
                    }
                }
                inputCopy.put(dBlockId,temp);
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            returnStatus = false;
        }
        // Executes even after an exception, so inputCopy may hold only the blocks completed before
        // the failure.
        Long executionId=IMUtil.executeWorkflow(templateId,profile.getNotifName(),inputCopy);
        log.put("IM_WF_EXEC_ID",executionId);
        // -1 is treated as no assignment, the same as null.
        if(assignTo!=null && !assignTo.equals(-1L)) {
            log.put("IM_WF_ASSIGN_TO",assignTo);
        }
        return returnStatus;
    }
    /**
     * Returns false and does no work; this notifier acts only through notify().
     */
    public synchronized boolean processNotification(Hashtable log)
    {
        return false;
    }
}
