/*
 * Runs an incident-management workflow template as a notification action for one log. For each
 * data block in the configured input it builds a fresh map whose values have their `%NAME%` macros
 * filled from the log, then hands that map to the workflow engine and writes the execution id back
 * into the log. Profiles flagged as correlation profiles at construction send values through the
 * correlation handler's field replacement; all others go through `replaceMacros`. A `webhookId`
 * attribute is swapped for a substituted, serialized webhook template, and a `destinationDevice`
 * value is checked against the hosts the template creator may access.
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
import com.calvodex.ela.server.common.log.CommonSeverityConverter;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ELAIncidentWFNotifier implements Notifier {
    static {
        findPattern = Pattern.compile("\\%(\\w+)\\%");
    }

    private static final Logger LOGGER = Logger.getLogger(ELAIncidentWFNotifier.class.getName());
    /**
     * Id of the workflow template; it is checked for enabled status and passed to
     * `executeWorkflow`.
     */
    private Long templateId;
    /**
     * Maps each data block id to a map of attribute name to string value; `notify` reads it and
     * builds copies, so this map stays unchanged across logs.
     */
    private HashMap input;
    /**
     * Fixed once per instance; it selects which substitution routine every value goes through.
     */
    private boolean isCorrel;
    private Long notifId;
    /**
     * Set by the static block above; declaring it here without an initializer leaves that compiled
     * pattern in place.
     */
    private static Pattern findPattern;

    /**
     * Strips one pair of surrounding percent signs only when the value is longer than one
     * character and starts and ends with `%`. For correlation logs it also drops everything up to
     * and including the first underscore. For example, `%R1_USERNAME%` gives `USERNAME` for
     * correlation and `R1_USERNAME` otherwise. A null input gives an empty string.
     */
    private static String GetMatchedFieldName(final String matchedFieldName, final boolean isCorrelationLog) {
        if (matchedFieldName != null) {
            String resultMatchedFieldname = matchedFieldName;
            if (resultMatchedFieldname.length() > 1 && resultMatchedFieldname.charAt(0) == '%' && resultMatchedFieldname.charAt(resultMatchedFieldname.length() - 1) == '%') {
                resultMatchedFieldname = resultMatchedFieldname.substring(1, resultMatchedFieldname.length() - 1);
            }
            if (isCorrelationLog && resultMatchedFieldname.indexOf("_") != -1) {
                resultMatchedFieldname = resultMatchedFieldname.substring(resultMatchedFieldname.indexOf("_") + 1);
            }
            return resultMatchedFieldname;
        }
        return "";
    }
    
    public ELAIncidentWFNotifier(Long templateId, HashMap input, Long notifId) {
        isCorrel = false;
        this.templateId = templateId;
        this.input = input;
        this.notifId = notifId;
        // Overwrites the false set above; the correlation status is looked up once here from the
        // notification id.
        this.isCorrel = CorrelationNotificationHandler.getInstance().isCorrelationProfile(this.notifId);
    }
    
    /**
     * `value` must not be null. `%ADMINEMAIL%` is resolved first from the admin technician's
     * details, so the general pattern below never sees it unless that lookup threw.
     */
    private String replaceMacros(String value, Hashtable log, NotificationProfile profile) {
        if (value.contains("%ADMINEMAIL%")) {
            try {
                final Long userId = TechnicianUtil.getMickeyAdminID();
                final JSONObject techJson = TechnicianUtil.getTechinicianDetailsJSON(userId);
                value = value.replace("%ADMINEMAIL%", techJson.optString("TECHNICIAN_EMAIL", (String)null));
            }
            catch (Exception ex) {
                ELAIncidentWFNotifier.LOGGER.info("Exception while replacing ADMINEMAIL :: " + ex.getMessage());
            }
        }
        final Matcher m = ELAIncidentWFNotifier.findPattern.matcher(value);
        final StringBuffer sb = new StringBuffer();
        // Each macro is replaced in turn. A null or empty result becomes `-`. For example, with
        // DISPLAY_NAME empty, HOSTNAME `web01` and no `Time`, `Host %HOSTNAME% at %TIME%` becomes
        // `Host web01 at -`.
        while (m.find()) {
            final String toBeReplaced = m.group(1);
            Object replacement = null;
            try {
                switch (toBeReplaced) {
                    case "SOURCE": {
                        replacement = log.get("SOURCE");
                        break;
                    }
                    case "ALERTNAME": {
                        // Without a profile the alert name is a literal dash rather than a lookup.
                        replacement = ((profile != null) ? profile.getNotifName() : "-");
                        break;
                    }
                    case "TIME": {
                        replacement = log.get("Time");
                        break;
                    }
                    case "EVENTID": {
                        replacement = log.get("EVENTID");
                        if (replacement == null || replacement.toString().isEmpty()) {
                            replacement = "N/A";
                        }
                        break;
                    }
                    case "HOSTNAME": {
                        // The display name is preferred, and the raw host name is the fallback
                        // only when the display name is missing or empty.
                        replacement = log.get("DISPLAY_NAME");
                        if (replacement == null || replacement.toString().isEmpty()) {
                            replacement = log.get("HOSTNAME");
                            break;
                        }
                        break;
                    }
                    case "USERHOMEDIR": {
                        // These two macros are written back as their own literal text instead of
                        // being looked up in the log.
                        replacement = "%USERHOMEDIR%";
                        break;
                    }
                    case "SERVER_HOME": {
                        replacement = "%SERVER_HOME%";
                        break;
                    }
                    case "SERVICENAME": {
                        replacement = log.get("SERVICENAME");
                        if (replacement == null || replacement.toString().isEmpty()) {
                            replacement = log.get("SERVICE_NAME");
                            break;
                        }
                        break;
                    }
                    case "LOGFORWARD": {
                        replacement = LogForwarderUtils.convertHashtoJson(log);
                        break;
                    }
                    case "LOGTYPE": {
                        // `containsValue` matches `FIM` under any key of the log. Only if no value
                        // equals `FIM` are HOSTTYPE and then the format name from FORMATID tried.
                        if (log.containsValue("FIM")) {
                            replacement = "FIM";
                            break;
                        }
                        if (log.get("HOSTTYPE") != null) {
                            replacement = log.get("HOSTTYPE").toString();
                            break;
                        }
                        if (log.get("FORMATID") != null) {
                            replacement = LogFormatHandlerImpl.getInstance().getFormatNameForId((Long)log.get("FORMATID"));
                            break;
                        }
                        break;
                    }
                    case "SEVERITY": {
                        replacement = CommonSeverityConverter.convert(log);
                        break;
                    }
                    default: {
                        // Any other macro name is used directly as a case-sensitive log key. For
                        // example, `%USERNAME%` reads `log.get("USERNAME")`.
                        replacement = log.get(toBeReplaced);
                        break;
                    }
                }
            }
            catch (Exception e) {
                // A failing lookup, such as a FORMATID that is not a Long, yields a dash instead
                // of stopping the substitution.
                replacement = "-";
                ELAIncidentWFNotifier.LOGGER.info("Exception while replacing macros in WF");
            }
            if (replacement != null && !replacement.toString().isEmpty()) {
                // `quoteReplacement` keeps `$` and backslashes in log data from being read as
                // group references by `appendReplacement`.
                m.appendReplacement(sb, Matcher.quoteReplacement(replacement.toString()));
            }
            else {
                m.appendReplacement(sb, "-");
            }
        }
        // Copies the text after the last macro, which would otherwise be lost.
        m.appendTail(sb);
        final String replacedContent = sb.toString();
        return replacedContent;
    }

    /**
     * Does no processing and always reports false.
     */
    public synchronized boolean processNotification(final Hashtable log) {
        return false;
    }

    public JSONObject notify(final NotificationProfile profile, final Hashtable log) throws JSONException {
        final JSONObject statusJSON = new JSONObject();
        boolean returnStatus = true;
        // When the template is not enabled, status code 1 is returned without running the workflow
        // or touching the log.
        if (!IMUtil.getTemplateStatus(this.templateId, 1)) {
            ELAIncidentWFNotifier.LOGGER.info("The IM Workflow template is not enabled so skipping template execution...");
            statusJSON.put("STATUS_CODE", 1);
            return statusJSON;
        }
        // Holds the substituted copy of every data block; it is what the workflow actually
        // receives.
        final HashMap inputCopy = new HashMap();
        try {
            final Long createdBy = new IMDataTemplate(this.templateId).getCreatedBy();
            // Names and addresses of the hosts a non-admin template creator may target
            final ArrayList<String> hostNameList = new ArrayList<String>();
            // For a non-administrator creator, each accessible host id adds four lowercase
            // entries: host name, DNS name, full DNS name and IP address. The list stays empty for
            // administrators, who skip the check below.
            final boolean isAdminUser = TechnicianUtil.isAdministrator(createdBy);
            if (!isAdminUser) {
                final Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(createdBy);
                final Set<Long> hostIdSet = (Set<Long>)accessMap.get("HOSTID");
                final Iterator hostIt = hostIdSet.iterator();
                while (hostIt.hasNext()) {
                    final Long hostId = (Long) hostIt.next();
                    final HashMap hostProps = HostDBHandler.hostNameVsTypeMap.get(hostId);
                    hostNameList.add(hostProps.get("HOST_NAME").toString().toLowerCase());
                    hostNameList.add(hostProps.get("DNS_NAME").toString().toLowerCase());
                    hostNameList.add(hostProps.get("DNS_FULLNAME").toString().toLowerCase());
                    hostNameList.add(hostProps.get("HOST_IPADDRESS").toString().toLowerCase());
                }
            }
            final Iterator it = this.input.keySet().iterator();
            while (it.hasNext()) {
                final String dBlockId = (String)it.next();
                final HashMap dataBlockMap = (HashMap)this.input.get(dBlockId);
                final HashMap temp = new HashMap();
                final Iterator attribIt = dataBlockMap.keySet().iterator();
                while (attribIt.hasNext()) {
                    final String attribName = (String)attribIt.next();
                    // The attribute value is a webhook id in string form. The loaded template has
                    // its URL and each parameter VALUE substituted, and its serialized JSON
                    // replaces the id under the same attribute name.
                    if (attribName.equalsIgnoreCase("webhookId")) {
                        final WebhookTemplate template = new WebhookTemplate(Long.parseLong((String) dataBlockMap.get(attribName)));
                        if (!this.isCorrel) {
                            template.setUrl(this.replaceMacros(template.getUrl(), log, profile));
                        }
                        else {
                            template.setUrl(CorrelationNotificationHandler.getInstance().replaceFields(template.getUrl(), log, false));
                        }
                        final JSONArray params = template.getParams();
                        for (int i = 0; i < params.length(); ++i) {
                            final JSONObject param = (JSONObject)params.get(i);
                            if (!this.isCorrel) {
                                param.put("VALUE", (Object)this.replaceMacros(param.optString("VALUE", (String)null), log, profile));
                            }
                            else {
                                param.put("VALUE", (Object)CorrelationNotificationHandler.getInstance().replaceFields(param.optString("VALUE", (String)null), log, false));
                            }
                        }
                        // Parameters were edited in place in the array, which is then set back on
                        // the template before serializing.
                        template.setParams(params);
                        temp.put(attribName, template.serializeToJson());
                    }
                    else if (this.isCorrel) {
                        String value = (String)dataBlockMap.get(attribName);
                        if (attribName.equalsIgnoreCase("matchedField")) {
                            final String matchedFieldkey = GetMatchedFieldName(value, true);
                            // The key is derived from the raw configured value, with the
                            // correlation prefix up to the first underscore removed.
                            temp.put("matchedFieldKey", matchedFieldkey);
                        }
                        if (value.contains("%ADMINEMAIL%")) {
                            try {
                                final Long userId = TechnicianUtil.getMickeyAdminID();
                                final JSONObject techJson = TechnicianUtil.getTechinicianDetailsJSON(userId);
                                value = value.replace("%ADMINEMAIL%", techJson.optString("TECHNICIAN_EMAIL", (String)null));
                            }
                            catch (Exception ex) {
                                ELAIncidentWFNotifier.LOGGER.info("Exception while replacing replacing ADMINEMAIL :: " + ex.getMessage());
                            }
                        }
                        else if (value.contains("%LOGFORWARD%")) {
                            value = value.replace("%LOGFORWARD%", LogForwarderUtils.convertHashtoJson(log).toString());
                        }
                        temp.put(attribName, CorrelationNotificationHandler.getInstance().replaceFields(value, log, false));
                    }
                    else {
                        // The stored value is macro-substituted, while `matchedFieldKey` below is
                        // taken from the unsubstituted value.
                        temp.put(attribName, this.replaceMacros((String)dataBlockMap.get(attribName), log, profile));
                        if (attribName.equalsIgnoreCase("matchedField")) {
                            final String value = (String)dataBlockMap.get(attribName);
                            final String matchedFieldkey = GetMatchedFieldName(value, false);
                            temp.put("matchedFieldKey", matchedFieldkey);
                        }
                    }
                    // Runs after substitution, so the resolved device is compared
                    // case-insensitively. For example, a creator with access to `WEB01` whose
                    // destination resolves to `Web01` gets true, and one resolving to `db02` gets
                    // false. Administrators always get true.
                    if (attribName.equalsIgnoreCase("destinationDevice")) {
                        if (!isAdminUser && !hostNameList.contains(temp.get(attribName).toString().toLowerCase())) {
                            temp.put("isAuthorised", false);
                        }
                        else {
                            temp.put("isAuthorised", true);
                        }
                    }
                }
                inputCopy.put(dBlockId, temp);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            returnStatus = false;
        }
        // `profile` must not be null here. The execution id is stored in the caller's log table,
        // so later handlers of the same log can read it.
        final Long executionId = IMUtil.executeWorkflow(this.templateId, profile.getNotifName(), inputCopy);
        log.put("IM_WF_EXEC_ID", executionId);
        statusJSON.put("STATUS_CODE", returnStatus ? 0 : 1);
        return statusJSON;
    }

    /**
     * Intentionally empty; no status is persisted by this notifier.
     */
    public void updateNotificationStatus(final NotificationProfile profile, final Hashtable log, final JSONObject status) {
    }
}
