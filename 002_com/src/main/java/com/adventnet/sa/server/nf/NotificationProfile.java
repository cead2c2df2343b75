/*
 * Holds one notification profile loaded by id from NotificationType and its left-joined
 * configuration tables, and builds the set of Notifier objects that NotificationHandler runs for
 * matching records. The constructor loads everything at once; updateProfile and refreshNotifiers
 * clear the set and reload from the database. The advanced timer JSON and expression id are held
 * exactly as passed in, and NotificationHandler changes that JSON in place through
 * getJSonNotifTimer.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.incident.IncidentNotifier;
import com.adventnet.sa.server.nf.incident.workflow.ELAIncidentWFNotifier;
import com.calvodex.ads.fw.incident.imworkflow.IMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONObject;

public class NotificationProfile {

    private static final Logger LOGGER = Logger.getLogger(NotificationProfile.class.getName());

    private Long notifId = null;
    private Long expid = null;
    /**
     * Returned as this same reference, so in-place timer changes made by NotificationHandler are
     * what the next check sees.
     */
    private JSONObject jsonadvanceNotifier = null;
    private String notifName = null;
    /**
     * Overwritten from STATUS on each load; enableNotification and disableNotification change only
     * this in-memory value.
     */
    private boolean isNotifEnabled = true;
    private String criticality = null;
    private Integer occurances = null;
    private Long type = null;
    private Set<Notifier> notifiers = new HashSet<Notifier>();
    private boolean isResNeeded = false;
    
    public NotificationProfile(Long id, Long epxid, JSONObject jsonObject) {
        notifId = id;
        expid = epxid;
        jsonadvanceNotifier = jsonObject;
        setProfileDetails();
    }

    /**
     * The set is cleared first so a reload does not add a second copy of each notifier; if the
     * query fails, the set can be left empty or partial.
     */
    public void updateProfile() {
       notifiers.clear();
       setProfileDetails();
    }

    public JSONObject getJSonNotifTimer() {
        return jsonadvanceNotifier;
    }

    public Long getExpId() {
        return expid;
    }

    /**
     * A single query left-joins all configuration tables on NOTIFID, so a profile without email,
     * SMS, script or workflow settings still loads its NotificationType row.
     */
    private void setProfileDetails() {
        try {
            SelectQuery query = new SelectQueryImpl(new Table("NotificationType"));
            query.addSelectColumn(new Column("NotificationType", "*"));
            query.addSelectColumn(new Column("NotfnConfiguration", "*"));
            query.addSelectColumn(new Column("NotfnConfigurationSms", "*"));
            query.addSelectColumn(new Column("ScriptDetails", "*"));
            query.addSelectColumn(new Column("ELAIncidentWFDetails", "*"));
            query.addSelectColumn(new Column("ELAIncidentWFInputs", "*"));
            query.addJoin(new Join("NotificationType", "NotfnConfiguration", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("NotificationType", "NotfnConfigurationSms", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("NotificationType", "ScriptDetails", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("NotificationType", "ELAIncidentWFDetails", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("NotificationType", "ELAIncidentWFInputs", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.setCriteria(new Criteria(new Column("NotificationType", "NOTIFID"), notifId, QueryConstants.EQUAL));

            DataObject doo = DataAccess.get(query);
            Row r = doo.getRow("NotificationType");

            Boolean isResolveNeeded = (Boolean) r.get("ISRESOLVENEEDED");
            String resolvedName = (String) r.get("NOTIFNAME");
            isResNeeded = false;
            // With resolve needed, NOTIFNAME is used as a bundle key and replaced by its text for
            // the server locale; otherwise the stored name is kept.
            if (isResolveNeeded != null && isResolveNeeded == true) {
                resolvedName = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(), resolvedName);
                isResNeeded = true;
            }
            this.notifName = resolvedName;

            // Only STATUS 1 enables the profile; any other number disables it.
            this.isNotifEnabled = (((Integer)r.get("STATUS")) == 1);
            this.criticality = (String) r.get("CRITICALITY");
            this.occurances = (Integer) r.get("NOOFOCCURRENCE");
            this.type = (Long) r.get("TYPE");

            // Runs after the fields above are set because the email notifier reads occurances,
            // criticality and the resolved name; a null NOTIFNOOFOCCURRENCE would fail there.
            setNotifiers(doo);
            setOtherNotifiers();

        } catch (DataAccessException dae) {
            dae.printStackTrace();
        }
    }

    /**
     * DEFAULT_CONFIGURATION maps profile ids to sets of API ids; one IncidentNotifier is built per
     * id and kept only if it reports being configured. Errors are logged and leave the notifiers
     * already added in place.
     */
    private void setOtherNotifiers() {
        try {
            Map<String, Map<?, ?>> toolDetailsMap = IncidentToolConstants.getInstance().getToolConfigMap();
            ArrayList<Long> apiID = null;
            Map<Long, Set<Long>> apiIDMap = (Map<Long, Set<Long>>) toolDetailsMap.get("DEFAULT_CONFIGURATION");
            if(apiIDMap.containsKey(notifId)) {
                apiID = new ArrayList<>(apiIDMap.get(notifId));
                for(int i = 0; apiID !=null && i<apiID.size(); i++) {
                    IncidentNotifier notifier = new IncidentNotifier(apiID.get(i));
                    if(notifier.isConfigured()) {
                        notifiers.add(notifier);
                    }
                }
            }
        } catch(Exception e) {
            LOGGER.info("Exception occurred while setting notifiers");
            e.printStackTrace();
        }
    }
    
    /**
     * Adds at most one email, one SMS, one script and one workflow notifier, each only when its
     * joined row is present.
     */
    private void setNotifiers(DataObject doo) throws DataAccessException{
        Row r = doo.getRow("NotfnConfiguration");
        if (r != null) {
            Map<String, String> profileDetails = new HashMap();
            profileDetails.put("NoOfOccurances", getOccurances().toString());
            profileDetails.put("Criticality", getCriticality());
            profileDetails.put("AlertName", getNotifName());
            EMailNotifier notifier = new EMailNotifier(r);
            notifier.init(profileDetails);
            notifiers.add(notifier);
        }

        r = doo.getRow("NotfnConfigurationSms");
        if (r != null) {
            notifiers.add(new SmsNotifier(r));
        }

        r = doo.getRow("ScriptDetails");
        if (r != null) {
            notifiers.add(new ScriptNotifier(r));
        }

        r = doo.getRow("ELAIncidentWFDetails");
        Iterator it = doo.getRows("ELAIncidentWFInputs");
        // Input rows are used only when a workflow details row exists.
        if (r != null) {
            Long templateId = (Long) r.get("IM_WF_TEMPLATE_ID");
            Long assignTo = (Long) r.get("ASSIGN_TO");
            HashMap input = new HashMap();
            while (it.hasNext()) {
                Row row = (Row) it.next();
                HashMap inputMap = new HashMap();
                // Inputs are grouped by DATA_BLOCK_ID: rows (5, type A, "x") and (5, type B, "y")
                // give {"5": {name of A: "x", name of B: "y"}}.
                if (input.containsKey(row.get("DATA_BLOCK_ID").toString())) {
                    inputMap = (HashMap) input.get(row.get("DATA_BLOCK_ID").toString());
                }
                inputMap.put(IMUtil.getAttribName((Long) row.get("INPUT_TYPE_ID")), (String)row.get("ATTRIB_VALUE"));
                input.put(row.get("DATA_BLOCK_ID").toString(), inputMap);
            }
            notifiers.add(new ELAIncidentWFNotifier(templateId, assignTo, input, this.notifId));
        }
    }

    Long getNotifId() {
        return notifId;
    }

    public String getNotifName() {
        return notifName;
    }

    String getCriticality() {
        return criticality;
    }

    Integer getOccurances() {
        return occurances;
    }

    Set<Notifier> getNotifiers() {
        return notifiers;
    }

    /**
     * Same reload as updateProfile.
     */
    public void refreshNotifiers() {
        notifiers.clear();
        setProfileDetails();
    }

    public boolean isNotifEnabled() {
        return isNotifEnabled;
    }

    /**
     * Not persisted; the next reload restores the value from STATUS.
     */
    public void enableNotification() {
        isNotifEnabled = true;
    }

    public void disableNotification() {
        isNotifEnabled = false;
    }

    public Long getNotificationType() {
        return this.type;
    }

    public boolean getIsResolveNeeded() {
        return this.isResNeeded;
    }
}
